package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.export.DatabaseDataDocument;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.license.License;
import com.lf.commons.license.PgpKeyManager;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.support.StringUtils;
import com.lf.commons.support.ThreadUtils;
import com.lf.commons.swing.StatusBar;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;

/**
 *  BackupCreateTask performs creation of a data file. Actually, a BackupCreateTask is merely
 *  a Runnable object, which has to be wrapped in a Task2 object and then added to
 *  BackgroundTaskManager.startTask(Task2) for execution.
 *
 */
public class BackupCreateTask implements Runnable {


// Common variables:
private Task2 task = null;
/**
 * All fields below are filled in only by createBackupTask, after the task has been constructed.
 */
private File file = null;
private Properties properties = null;
private AbstractDatabaseConnector connector = null;
private Vector exportSchemas = null;
private String[] inspectedSchemas = null;
private ProductInfo options = null;
private License exporter = null;
private StatusBar notifier = null;
public static final String ENCODING = "UTF-8"; // Do not change this.
private int format = -1;
private String key = null;

protected PgpKeyManager cipher = null;
private String password = null;
private boolean encrypt = true;
private String extension = null;


public BackupCreateTask() {
	// In a visual designer the object is only instantiated, so logging is skipped.
	if (Beans.isDesignTime()) return;
	CommonsContext.logObject(this, BackupCreateTask.class);
}

@Override
public void run() {

	// A disconnected or unusable connector reports status 4 and returns before any file is opened.
	if (!validate()) {
		return;
	}
	boolean status = false;

	ZipOutputStream zos = null;
	FileOutputStream fos = null;
	try {

		report(1, CommonsContext.getTextForClass(BackupCreateTask.class, "CREATE_PLEASE_WAIT"));

		DatabaseDataDocument exporter = new DatabaseDataDocument(connector, exportSchemas, inspectedSchemas, options, this.exporter, true, true, true, task);

		// The file is created or truncated before the format is checked. For format 8 or any
		// unknown format it is left empty and the run is reported as failed.
		fos = new FileOutputStream(file);
		if (format == 2) {

			exporter.write(fos, properties);
			status = true;

		}
		else if (format == 4) {

			// zipping an xml file is a decorator over fos:
			zos = new ZipOutputStream(fos);
			zos.setLevel(Deflater.BEST_COMPRESSION);
			// The entry is named from the file name up to its first dot, so "data.v1.zip" gets the
			// entry "data.xml".
			String filename = FileUtils.beforeFirstDot(file.getName())+".xml";
			zos.putNextEntry(new ZipEntry(filename));
			exporter.write(zos, properties);
			status = true;

		}
		else if (format == 8) {

			// Nothing is written for this format; it is reported as failed.
		}
		else if (format == 16) {
			// encrypt xml to outstream, so first change the export to output to a bytearray:
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole export is held in memory before encryption, so memory use grows with the
			// size of the backup.
			exporter.write(baos, properties);
			baos.flush();
			baos.close();
			// Then use the byte buffer to wrap up the binary encryption:
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			// A null extension throws here and ends as UNEXPECTED_ERROR.
			cipher.encryptStream(bais, fos, password, encrypt, file.getName(), extension.trim());
			status = true;

		}

		if (status) {
			String text = CommonsContext.getTextForClass(BackupCreateTask.class, "CREATE_SUCCESS");
			report(2, text);
			// A success message disappears after 5000 ms; a failure message has no timeout.
			if (notifier != null) notifier.showIconMessageFor(text, MessageType.SUCCESS, 5000);
		}
		else {
			String text = CommonsContext.getTextForClass(BackupCreateTask.class, "CREATE_FAILED");
			report(5, text);
			if (notifier != null) notifier.showIconMessage(text, MessageType.FAILURE);
		}
	}
	catch (Exception error) {
		// The exact class name is compared, so subclasses of InterruptedException are not treated
		// as cancellation. The interrupt comes from BackgroundTaskManager.stopTask.
		if (error.getClass().getName().equals("java.lang.InterruptedException")) {
			report(6, CommonsContext.getTextForClass(BackupCreateTask.class, "CANCELLED"));
			return;
		}
		report(5, CommonsContext.getTextForClass(BackupCreateTask.class, "UNEXPECTED_ERROR"));
		error.printStackTrace();
	}
	finally {
		// Close both streams, ignoring any errors (either stream may be null):
		try {
			// this is the open zipentry inside zos, if any:
			zos.closeEntry();
			// For formats other than 4, zos is null and the exception is ignored. Closing zos also
			// closes fos, so errors from the second block are expected and ignored.
			zos.flush();
			zos.close();
		}
		catch (Exception error) {
		}
		try {
			// this is the outer stream, fos:
			fos.flush();
			fos.close();
		}
		catch (Exception error) {
		}
	}

}

private void report(int status, String description) {
	// report and reportMessage end the line with a separator; reportRaw leaves the line open for
	// the next text.
	if (task != null) task.reportStatus(status, description + CommonUtils.lineSeparator);
}

private void reportMessage(String message) {
	if (task != null) task.appendLine(message + CommonUtils.lineSeparator);
}

private void reportRaw(String line) {
	if (task != null) task.appendLine(line);
}

private boolean validate() {
	try {
		// Any exception, including one from a null connector, is reported as an invalid connector.
		if (!connector.isDriverAvailable() || !connector.isConnected()) throw new IllegalArgumentException();
	}
	catch (Exception error) {
		report(4, CommonsContext.getTextForClass(BackupCreateTask.class, "INVALID_CONNECTOR"));
		return false;
	}
	return true;
}

/**
 *  Creates a Task2 descriptor object with the appropriate specifications, to be invoked via
 *  BackgroundTaskManager.startTask(Task2).
 *
 * @param    icon              The icon to show in the display
 * @param    actionCommand     The action command identifier of this task
 * @param    bar               The status bar for notification messages, or null
 * @param    file              The file to create/write
 * @param    properties        Attributes to use for formatting the backup
 * @param    connector         The connector to the database (not null)
 * @param    exportSchemas     The schemas available in the database from which to export data / generate metadata
 * @param    inspectedSchemas  The schemas available in the database against which to check the integrity of the XML data and metadata, not null.
 * @param    options           The options the user has indicated to use for handling the metadata
 * @param    exporter          The user authorization to this exporting
 * @param    format            The format identifier for the destination data dump
 * @param    key               The key for the backup
 * @param    cipher            The cipher object to use for encrypting the data
 * @param    password          The password to use for protecting the encrypted archive
 * @param    encrypt           The encryption flag passed on to the cipher
 * @param    extension         The file extension passed on to the cipher
 * @param    visible           Show the background task to the user (otherwise, just start it)
 * @return                     A task object which can be started
 */
public static Task2 createBackupTask(
		Icon icon,
		String actionCommand,
		StatusBar bar,
		File file,
		Properties properties,

		AbstractDatabaseConnector connector,
		Vector exportSchemas,
		String[] inspectedSchemas,
		ProductInfo options,
		License exporter,

		int format,
		String key,
		PgpKeyManager cipher,
		String password,
		boolean encrypt,
		String extension,
		boolean visible) {

	int priority = ThreadUtils.getDefaultPriority();
	String connectionName = null;
	if (connector != null) {
		AbstractDatabaseManager dbMgr = connector.getConnectionPool();
		// Unlike in the import task, a failure here is not caught and propagates to the caller.
		connectionName = dbMgr.getConnectionForSession(connector).getConnectionName("?");
	}
	String description = CommonsContext.getTextForClass(BackupCreateTask.class, "CREATE_BACKUP_TITLE");
	// The connection name is passed as a replaceAll replacement string, so '$' or '\' in it are
	// treated specially.
	String info = CommonsContext.getTextForClass(BackupCreateTask.class, "CREATE_BACKUP_DESCRIPTION").replaceAll("(%database%)", connectionName != null ? connectionName : "?");
	String tooltip = "[commons] Backup Creator";
	// While this modal task runs, BackgroundTaskManager refuses to start any other task. It is
	// cancellable, so stopTask will interrupt it.
	boolean modal = true;
	boolean reentrant = true;
	int timeout = -1;
	boolean progress = false;
	boolean cancellable = true;
	boolean completed = false;
	boolean showIcon = false;
	boolean dismissed = false;

	BackupCreateTask runnable = new BackupCreateTask();
	Task2 task = new Task2(
			runnable,
			description,
			info,
			tooltip,
			priority,
			modal,
			reentrant,
			timeout,
			progress,
			icon,
			cancellable,
			completed,
			showIcon,
			dismissed,
			actionCommand,
			visible);
	runnable.task = task;
	runnable.notifier = bar;

	runnable.file = file;
	runnable.properties = properties;
	runnable.connector = connector;
	runnable.exportSchemas = exportSchemas;
	runnable.inspectedSchemas = inspectedSchemas;
	runnable.options = options;
	runnable.exporter = exporter;

	runnable.format = format;
	runnable.key = key;

	runnable.cipher = cipher;
	runnable.password = password;
	runnable.encrypt = encrypt;
	runnable.extension = extension;

	try {
		// Logging only. Each element is expected to be a String[], and any error, including a null
		// list, is ignored.
		for (Iterator iterator = exportSchemas.iterator(); iterator.hasNext();) {
			String[] schemas = (String[])iterator.next();
			CommonsContext.logMessage(Level.CONFIG, "exportschemas="+StringUtils.join(schemas, ","));
		}
		CommonsContext.logMessage(Level.CONFIG, "inspectedschemas="+StringUtils.join(inspectedSchemas, ","));
	}
	catch (Exception error) {
	}

	// Global context hook:
	CommonsContext.fireEvent("Commons_CreateBackupTask", task);

	return task;
}

}
