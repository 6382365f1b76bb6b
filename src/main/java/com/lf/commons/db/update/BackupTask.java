package com.lf.commons.db.update;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.export.DatabaseDataDocument;
import com.lf.commons.scheduler.BackupImportTask;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.xml.XmlUtils;

import java.io.InputStream;
import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipInputStream;

import org.apache.commons.vfs2.FileObject;
import org.jdom.Element;

/**
 * Update task that loads a backup resource, plain or zipped, and restores its table data through a
 * backup import task.
 */
public class BackupTask implements UpdateTask {

	//---------------------------------------------------
	// Constants
	//---------------------------------------------------
	// Package and Resource
	public static final String LOCATOR = "LOCATOR";
	public static final String RESOURCE = "RESOURCE";

	//---------------------------------------------------
	// Instance Fields
	//---------------------------------------------------

	private DatabaseDataDocument parser = null;
	private Element tableDataElement = null;

	//---------------------------------------------------
	// Public Methods
	//---------------------------------------------------

	/**
	 * 		This performs the update task. The generic properties are supplied as parameters. <br>
	 * @param connector
	 * 		The current database connector, for convenience. <br>
	 * @param connection
	 * 		The database connection to be used for the task. <br>
	 * @param properties
	 * 		The supplied task properties. <br>
	 * @return
	 * 		If the task run was successful, the return value is true. <br>
	 * 		If the task run was not successful, the return value is false. <br>
	 */
	@Override
	public boolean run2(AbstractDatabaseConnector connector, Connection connection,
			Properties properties) {

		boolean success = false;

		// Fetch the required properties
		String task_locator = properties.getProperty(LOCATOR, "");
		String task_resource = properties.getProperty(RESOURCE, "");

		// The parser and the table data element are filled by loadTableData and handed to the
		// import task, so this call must come before the task is created.
		success = loadTableData(connector, task_locator, task_resource);
		if (success){

			// Invoke backup import task
			Task2 importTask = BackupImportTask.createImportTask(
					null,
					null,
					null,
					task_resource,
					connector,
					parser,
					this.tableDataElement,
					true);
			// A missing task or runnable is treated as failure rather than an error, so the caller
			// just sees false.
			if ((importTask == null) || (importTask.getRunnable() == null)) {
				success = false;
			} else {
				importTask.getRunnable().run();
				// Only status 2 from the import task counts as success; any other status makes the
				// run fail even when no exception was raised.
				success = (importTask.getStatus() == 2);
				try {
					Vector outputLines = importTask.getOutputLines();
					if (outputLines != null) {
						// Each output line is a pair of message text and kind; lines of kind "err"
						// are logged as warnings and all others as info. A line with fewer than
						// two entries throws, and that is caught below without changing the
						// result.
						for (String[] line : (Vector<String[]>) outputLines) {
							CommonsContext.logMessage(line[1].equals("err") ? Level.WARNING : Level.INFO,
									line[0]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	//---------------------------------------------------
	// Internal Methods
	//---------------------------------------------------

	private boolean loadTableData(AbstractDatabaseConnector connector, String task_locator, String task_resource){
		boolean success = false;
		InputStream is = null;

		try {
			AbstractDatabaseManager conMan = connector.getConnectionPool();
			Vector registrations = conMan.getRegistrations();
			String[] cons = conMan.getConnectionNames();
			this.parser = new DatabaseDataDocument(connector, registrations, cons, null, null,
					true, true, true, null);
			// The resource is looked up relative to the class named by the locator property; an
			// unknown class or a missing resource throws and is caught below, which yields false.
			String path = Class.forName(task_locator).getResource(task_resource).toString();
			FileObject fileObject = CommonsContext.getVfsManager().resolveFile(path);
			is = fileObject.getContent().getInputStream();
			// Try to unzip the stream where appropriate (2: plain stream, 4: zip entry found)
			int sourceFormat = 2;
			ZipInputStream zis = null;
			// A stream is read as zipped only if it has at least one entry; then the parser reads
			// the first entry alone. Failure to read it as a zip is ignored on purpose so that
			// plain files still load.
			try {
				zis = new ZipInputStream(is);
				if (zis.getNextEntry() != null){
					sourceFormat = 4;
					is = zis;
				}
			} catch (Exception e) {
			}
			// Probing for a zip entry has already consumed bytes, so both streams are closed and
			// the file is opened again from the start before parsing.
			if (sourceFormat == 2){
				// Restore the link to the original uncompressed file
				try {
					zis.close();
				} catch (Exception e) {
				}
				try {
					is.close();
				} catch (Exception e) {
				}
				is = fileObject.getContent().getInputStream();
			}
			// Parse the backup
			Properties parsing_properties = new Properties();
			// The backup is always parsed as UTF-8, while the diagnostic output below formats the
			// elements as ISO-8859-1.
			parsing_properties.setProperty("PARAM_ENCODING", "UTF-8");
			this.parser.initReader(is, parsing_properties);
			Element elem_application = this.parser.getApplicationElement();
			CommonsContext.logMessage(Level.CONFIG,
					"elem_application=\n" + XmlUtils.formatElement(elem_application, "ISO-8859-1", null));
			Element elem_database = this.parser.getDatabaseElement();
			CommonsContext.logMessage(Level.CONFIG,
					"elem_database=\n" + XmlUtils.formatElement(elem_database, "ISO-8859-1", null));
			this.tableDataElement = this.parser.getTableDataElement();
			CommonsContext.logMessage(Level.CONFIG,
					"elem_tabledata=\n" + XmlUtils.formatElement(this.tableDataElement, "ISO-8859-1", null));

			// Loading succeeds only when the backup holds a table data element; application and
			// database elements are just logged.
			success = (this.tableDataElement != null);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return success;
	}
}
