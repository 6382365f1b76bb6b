/*
 * Reads a backup XML document table by table and inserts each row into the database, reporting
 * text, status codes and progress to the Task2 that wraps it. createImportTask builds that modal,
 * non-cancellable Task2 and fills the runnable's fields, which run relies on once
 * BackgroundTaskManager starts its thread. run checks its inputs, reads totals from the root
 * element, then pulls elements from the reader in document order: a table, its columns, then one
 * row element per counted row. A single connection is opened on first need with auto-commit on,
 * and it is closed in the finally block along with the reader.
 */
package com.lf.commons.scheduler;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.db.export.DatabaseDataDocument;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ThreadUtils;
import com.lf.commons.swing.StatusBar;

import java.beans.Beans;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Icon;

import org.jdom.Element;

/**
 *  BackupImportTask performs the reading of a data file. Actually, a BackupImportTask is merely
 *  a Runnable object, which has to be wrapped in a Task2 object and then added to
 *  BackgroundTaskManager.startTask(Task2) for execution.
 *
 */
@DbQueries(queries = {
	@DbQuery(key = "FETCH_NONE", value = "select * from %table% where 1=0", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class BackupImportTask implements Runnable {


// Common variables:
private Task2 task = null;
private String fileName = null;
private AbstractDatabaseConnector connector = null;
private StatusBar notifier = null;
// Set only by createImportTask; run consumes its table, columns and row elements sequentially, so
// the order of the get calls in run matters.
private DatabaseDataDocument xmlReader = null;
// Must carry numeric "tables" and "rows" attributes, which run parses before importing anything.
private Element root = null;


public BackupImportTask() {
	if (Beans.isDesignTime()) return;
	CommonsContext.logObject(this, BackupImportTask.class);
}

@Override
public void run() {

	if (!validate()) {
		return;
	}
	boolean status = false;

	int tables = 0;
	int rows = 0;
	int records = 0;
	ResultSet result = null;
	Connection connection = null;
	try {

		reportMessage(CommonsContext.getDefaultTextWithReplacements(BackupImportTask.class, "IMPORT_FILE", new String[] { "(%file%)" }, new String[] { fileName }));

		// Determine metrics to display:
		tables = Integer.parseInt(root.getAttributeValue("tables"));
		// A missing or non-numeric attribute throws NumberFormatException, which the catch reports
		// as status 5 with the unexpected-error text.
		records = Integer.parseInt(root.getAttributeValue("rows"));
		// Progress starts at 0 rows out of the total record count and is advanced after each
		// inserted row.
		task.updateProgress(0, records, rows);
		reportMessage(CommonsContext.getDefaultTextWithReplacements(BackupImportTask.class, "IMPORT_STATS", new String[] { "(%tables%)", "(%rows%)" }, new String[] {
				String.valueOf(tables), String.valueOf(records) }));

		report(1, CommonsContext.getTextForClass(BackupImportTask.class, "IMPORT_PLEASE_WAIT"));
		// Fill the connector's schema caches:
		AbstractDatabaseManager connectionManager = connector.getConnectionPool();
		// With no connection pool, the schema caches are not filled and the import goes on without
		// them.
		if (connectionManager != null) {
			connector.cacheTableSchemas(connectionManager.getConnectionNames());
			connector.cacheViewSchemas(connectionManager.getConnectionNames());
		}

		Element table = xmlReader.getTableElement();
		// IllegalAccessException serves here as a general failure signal that ends the import
		// through the catch with status 5.
		if (table == null) throw new IllegalAccessException("Expected <table> element not found");

		while (table != null) {

			// Determine data dimensions:
			String tablename = table.getAttributeValue("name");
			boolean seq = Boolean.parseBoolean(table.getAttributeValue("sequence"));
			// nextval is parsed even when sequence is false, so every table element needs a
			// numeric nextval.
			int seqval = Integer.parseInt(table.getAttributeValue("nextval"));
			int count = Integer.parseInt(table.getAttributeValue("count"));
			reportRaw(CommonsContext.getDefaultTextWithReplacements(BackupImportTask.class, "IMPORT_TABLE_STATS", new String[] { "(%table%)", "(%rows%)" }, new String[] { tablename, String.valueOf(count) }));
			// Restore data:
			Element columns = xmlReader.getColumnsElement();
			if (columns == null) throw new IllegalAccessException("Expected <columns> element not found");
			// Tables with a count of 0 run no query and do not open the connection.
			if (count >= 1) {
				String sql0 = CommonsContext.getTextForClassDbFlag(BackupImportTask.class, "FETCH_NONE", connector, true);
				// For table orders, "select * from %table% where 1=0" becomes "select * from
				// %orders% where 1=0" before the connector replaces the token.
				sql0 = sql0.replaceAll("(%table%)", '%' + tablename + '%');
				String sql = connector.replaceTableToken(sql0, tablename);
				// Opened once and reused for later tables; auto-commit means each inserted row is
				// committed on its own.
				if (connection == null) {
					connection = connector.connect3();
					connection.setAutoCommit(true); // no transactions for import!
				}
				// Rows are inserted through the result set, so it has to be updatable:
				int concurrency = ResultSet.CONCUR_UPDATABLE;
				// The where 1=0 query returns no rows, giving an empty result set with the table's
				// columns that importRow can insert into.
				result = DatabaseHelper.query(connection, sql, concurrency);
				for (int i=1; i<=count; i++) {
					Element rec = xmlReader.getRowElement();
					boolean b = importRow(result, rec, columns, tablename, i);
					// The first failed row aborts the whole import; rows already inserted stay,
					// since nothing is rolled back.
					if (!b) throw new IllegalAccessException("Error importing row "+i+" for table "+tablename);
					++rows;
					task.updateProgress(0, records, rows);
				}
			}
			DatabaseHelper.closeResultSetAndStatement(result);
			reportMessage(' '+CommonsContext.getTextForClass(BackupImportTask.class, "IMPORT_DONE"));
			// A negative nextval means the sequence is left as it is.
			if (seq && seqval >= 0) {
				// Reset sequence:
				String message = CommonsContext.getDefaultTextWithReplacements(BackupImportTask.class, "IMPORT_SEQUENCE", new String[] { "(%table%)" }, new String[] { tablename });
				reportRaw(message);
				CommonsContext.logMessage(Level.CONFIG, message+" nextval="+seqval);
				boolean success = connector.setSequenceValue(connector.getTableSchema(tablename), tablename, seqval);
				if (!success) throw new IllegalAccessException("Sequence for "+tablename+" could not be reset to "+seqval);
				reportMessage(' '+CommonsContext.getTextForClass(BackupImportTask.class, "IMPORT_DONE"));
			}
			xmlReader.getTableElement();
			table = xmlReader.getTableElement();
		}
		status = true;

		if (status) {
			String text = CommonsContext.getTextForClass(BackupImportTask.class, "IMPORT_SUCCESS");
			report(2, text);
			reportMessage(CommonsContext.getTextForClass(BackupImportTask.class, "IMPORT_REFRESH"));
			if (notifier != null) notifier.showIconMessageFor(text, MessageType.SUCCESS, 5000);
		}
		else {
			String text = CommonsContext.getTextForClass(BackupImportTask.class, "IMPORT_FAILED");
			report(5, text);
			if (notifier != null) notifier.showIconMessage(text, MessageType.FAILURE);
		}

	}
	catch (Exception error) {
		// The exception is matched by class name and reported as status 6; the finally block still
		// runs.
		if (error.getClass().getName().equals("java.lang.InterruptedException")) {
			report(6, CommonsContext.getTextForClass(BackupImportTask.class, "CANCELLED"));
			return;
		}
		report(5, CommonsContext.getTextForClass(BackupImportTask.class, "UNEXPECTED_ERROR"));
		error.printStackTrace();
	}
	finally {
		// Set on every exit path after validation, including failure and cancellation.
		task.setProgress(100);
		try { xmlReader.closeReader(); }
		catch (Exception error) { }
		DatabaseHelper.closeResultSetAndStatement(result);
		DatabaseHelper.closeConnection(connection);
	}

}

// Returns false instead of throwing, so run can name the failing row number and table.
private boolean importRow(ResultSet result, Element row, Element columns, String table, int rownum) {
	try {

		result.moveToInsertRow();
		Iterator it = columns.getChildren("column").iterator();
		List list = row.getChildren("field");
		int count = list.size();
		int current = 1;
		// Columns and fields are paired by position and the loop runs over the field count: a row
		// with more fields than columns throws from it.next() and returns false, while extra
		// columns are simply not written.
		for (Iterator it2 = list.iterator(); current<=count; ++current) {
			Element column = (Element)it.next();
			Element field = (Element)it2.next();
			String name = column.getAttributeValue("name");
			String nullvalue = field.getAttributeValue("null");
			// A field marked null="true" writes SQL null; otherwise its element text is written,
			// which is an empty string for an empty element.
			String value = (nullvalue != null && nullvalue.equals("true")) ? null : field.getText();
			connector.writeField(result, name, value);
		}
		connector.insertRow(result);
		return true;

	}
	catch (Exception error) {
		error.printStackTrace();
		return false;
	}
}

// Sets the task's status code along with a line of text; codes used here are 1 while working, 2 on
// success, 4 for invalid input, 5 on error and 6 when cancelled.
private void report(int status, String description) {
	if (task != null) task.reportStatus(status, description + CommonUtils.lineSeparator);
}

private void reportMessage(String message) {
	if (task != null) task.appendLine(message + CommonUtils.lineSeparator);
}

// Adds no line separator, so the text from the next reportMessage call, such as the leading-space
// done text, continues on the same output line.
private void reportRaw(String line) {
	if (task != null) task.appendLine(line);
}

// Any missing piece, including a null connector, is reported as status 4 and run returns before
// progress is touched.
private boolean validate() {
	try {
		if (!connector.isDriverAvailable() || !connector.isConnected()) throw new IllegalArgumentException();
		if (xmlReader == null) throw new NullPointerException();
		if (root == null) throw new NullPointerException();
	}
	catch (Exception error) {
		report(4, CommonsContext.getTextForClass(BackupImportTask.class, "INVALID_PARAMS"));
		return false;
	}
	return true;
}

/**
 *  Creates a Task2 descriptor object with the appropriate specifications, to be invoked via
 *  BackgroundTaskManager.startTask(Task2).
 *
 * @param    icon              The icon to show in the display
 * @param    actionCommand     The action command identifier for the task
 * @param    bar               The status bar for notification messages, or null
 * @param    fileName          The filename of the data dump
 * @param    connector         The connector to the database (not null)
 * @param    xmlreader         The reader for the backup data
 * @param    doc               The root element of the XML data file
 * @param    visible           Show the background task to the user (otherwise, just start it)
 * @return                     A task object which can be started
 */
public static Task2 createImportTask(Icon icon, String actionCommand, StatusBar bar, String fileName, AbstractDatabaseConnector connector, DatabaseDataDocument xmlreader, Element doc, boolean visible) {

	int priority = ThreadUtils.getDefaultPriority();
	String connectionName = null;
	if (connector != null) {
		// Any failure while looking up the connection name is ignored, and the description then
		// shows "?" for the database.
		try {
			AbstractDatabaseManager dbMgr = connector.getConnectionPool();
			connectionName = dbMgr.getConnectionForSession(connector).getConnectionName("?");
		}
		catch (Exception error) {
		}
	}
	String description = CommonsContext.getTextForClass(BackupImportTask.class, "IMPORT_BACKUP_TITLE");
	String info = CommonsContext.getTextForClass(BackupImportTask.class, "IMPORT_BACKUP_DESCRIPTION").replaceAll("(%database%)", connectionName != null ? connectionName : "?");
	String tooltip = "[commons] Backup Importer";
	// While this modal task's thread is alive, startTask and restartTask return null instead of
	// starting other tasks.
	boolean modal = true;
	boolean reentrant = true;
	int timeout = -1;
	boolean progress = false;
	// Not cancellable, so stopTask returns null for this task and isIdle reports false while it
	// runs.
	boolean cancellable = false;
	boolean completed = false;
	boolean showIcon = false;
	boolean dismissed = false;

	BackupImportTask runnable = new BackupImportTask();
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
	// The runnable's fields are filled only after the Task2 exists, and they must be in place
	// before the manager starts the task's thread.
	runnable.task = task;
	runnable.notifier = bar;

	runnable.fileName = fileName;
	runnable.connector = connector;
	runnable.xmlReader = xmlreader;
	runnable.root = doc;

	// Global context hook:
	CommonsContext.fireEvent("Commons_ImportBackupTask", task);

	return task;
}

}
