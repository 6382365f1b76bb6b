package com.lf.commons.scheduler;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DataSet;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.IconCache;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.swing.Icon;

/**
 * The database logger task for the concurrent process execution support of the commons framework.
 */
public class DatabaseLoggerTask implements Runnable
{
	/**
	 * The "normal" state flag.
	 */
	public static final int LEVEL_FLAG_1 = 1;
	/**
	 * The state flag set after a failed database write.
	 */
	public static final int LEVEL_FLAG_2 = 2;
	/**
	 * The "writing to a backup file" state flag, set once the queue grows above the threshold and kept from then on.
	 */
	public static final int LEVEL_FLAG_4 = 4;
	/**
	 * The icon for the docking window button.
	 */
	public static final URL DATA_INTO_ICON = DatabaseLoggerTask.class.getResource("/com/lf/commons/resource/data_into_16.png");
	/**
	 * The database data source that supports the threading from where the descriptor of the required connection for the
	 * insertion is being read.
	 */
	private AbstractDatabaseConnector dataSource = null;
	/**
	 * The directory for rolling saving files.
	 */
	private File outputDir = null;
	/**
	 * The delay in millis between loop iterations. This is a way to set desired performance.
	 */
	private int pauseMillis = 0;
	/**
	 * The task.
	 */
	Task2 task = null;
	/**
	 * The only database connection used for this insertion operation
	 */
	private Connection connection = null;
	/**
	 * All result sets for insertion statements, one result set per dataset. The key of this indexed storage is a string
	 * formed of the connection id followed by an underscore (_) which is followed by the name of the corresponding data
	 * set. The value in this pair is a java.sql.ResultSet.
	 */
	private Hashtable resultSets = null;
	/**
	 * The files used as data sinks when there is a need to store the data to a file.
	 */
	private Hashtable fileStreams = null;
	/**
	 * The execution level that is reported to the caller process. @see LEVEL_FLAG_1
	 */
	private int state = LEVEL_FLAG_1;

	/**
	 * Takes the queued data sets one after another and writes them to the database over a single connection. When the
	 * queue grows above the configured threshold, the remaining data sets are written to files instead.
	 */
	@Override
	public void run()
	{
		// Check the parameters for terminal mistakes
		if (!checkParams())
		{
			// Returns before the try block, so the finally block never runs: no result sets,
			// streams or connection exist yet, and no DockWaiter is started.
			return;
		}
		// Variables
		float lastProgress = -1;
		// Counts data sets written successfully, to the database or to a file; it feeds the status
		// messages and the progress value.
		int actualItems = 0;
		AbstractDatabaseManager conPool = dataSource.getConnectionPool();
		// We're going to store the data sets to a file only when the count of data sets in the queue
		// goes above the preset limit defined as a global event setting.
		boolean status = true;
		// Retry delay in seconds after a failed database write; 10 gives a 10,000 ms sleep.
		int sleepy = 10;
		PropertyConfiguration config = null;
		// Get the object that describes the session (the connection)
		DatabaseConnection dataConn = dataSource.getConnectionPool().getConnectionForSession(dataSource);
		// Only used in the start and end log lines, e.g. " [name]".
		String dbConName = " [" + dataConn.getConnectionName("?") + ']';
		try
		{
			// Prepare the required data structures
			resultSets = new Hashtable(0);
			// Log the start of the file save task
			CommonsContext.logMessage(Level.CONFIG, "DatabaseLogger for " + dbConName + " started");
			// String representations of possible task statuses
			String msgOk = CommonsContext.getTextForClass(DatabaseLoggerTask.class, "MSG_OK");
			String msgError = CommonsContext.getTextForClass(DatabaseLoggerTask.class, "MSG_ERROR");
			// Go
			DataSet actualElem = null;
			// Leaves the loop only on QUEUE_TERMINATOR or on an exception, including the
			// InterruptedException thrown by either sleep.
			for (;;)
			{
				// The count of threshold values for databases write as defined by the end user in advanced settings
				int howMuchIsTooMuch = ((Integer) CommonsContext.getEventValueOrDefault("FileLogThreshold", Integer.valueOf(2500))).intValue();
				// Are we running so far or in backup mode? This is set at the end of this method's loop.
				if (state != LEVEL_FLAG_4)
				{
					// This is the "to database" method
					if (status) // There was no error
					{
						// Status starts true, so the first iteration reports OK with a count of 0;
						// in database mode every iteration logs one line.
						logMessage(msgOk.replaceAll("(%count%)", String.valueOf(actualItems)));
					}
					else // Error in the previous run
					{
						// The losers count is the queue size, which already includes the data set
						// that was pushed back after the failure.
						logWithLevel(LEVEL_FLAG_4, StringUtils.replacePlaceholders(msgError,
								new String[] {"(%count%)", "(%losers%)"},
								new String[] {String.valueOf(actualItems), String.valueOf(conPool.getQueueSize(dataSource))}));
						// Close all result sets
						if (dataSource.isConnected())
						{
							// Dropping every cached result set and the connection makes
							// writeToDatabase reconnect and re-query on the retry, because a null
							// connection and an empty map both trigger that path.
							Enumeration resultSetKeys = resultSets.keys();
							while (resultSetKeys.hasMoreElements())
							{
								ResultSet rs = (ResultSet) resultSets.get(resultSetKeys.nextElement());
								DatabaseHelper.closeResultSetAndStatement(rs);
							}
							// Pour out the Hashtable
							resultSets.clear();
							// Close connection
							DatabaseHelper.closeConnection(connection);
							connection = null;
						}
						// Wait before you retry
						if (conPool.getQueueSize(dataSource) <= howMuchIsTooMuch)
						{
							// Waits only while the queue is within the threshold; a larger queue
							// goes straight to file mode without the delay.
							Thread.sleep(sleepy * 1000);
						}
					}
					// When we reach the threshold, go to the file logger
					if (conPool.getQueueSize(dataSource) <= howMuchIsTooMuch)
					{
						// Get the first element in the set and go
						actualElem = conPool.takeDataSet(dataSource);
						// Have we run out of data sets?
						if (actualElem == AbstractDatabaseManager.QUEUE_TERMINATOR)
						{
							// The connection will be closed in finally
							break;
						}
						// Get the dataset from the database fetch and insert it
						status = writeToDatabase(actualElem);
						// There was an error - insert again
						if (!status)
						{
							// The failed data set goes back to the front of the queue, so it is
							// retried next and the order of later data sets is kept.
							state = LEVEL_FLAG_2;
							// Push the DataSet back to the top of the queue
							conPool.enqueueFirst(dataSource, actualElem);
						}
						else
						{
							state = LEVEL_FLAG_1;
							actualItems++;
						}
						// Report progress
						float newProgress = Task2.percentOf(0, actualItems + conPool.getQueueSize(dataSource), actualItems);
						// Only a changed value is passed to the task, which avoids repeated
						// updates with the same progress.
						if (newProgress != lastProgress)
						{
							task.setProgress(newProgress);
							lastProgress = newProgress;
						}
					}
					else
					// The state does not change back once backup to file mode has been entered, so this block will be
					// executed only once.
					{
						// Set the new state
						state = LEVEL_FLAG_4;
						// Report the file mode
						System.out.println("STATUS_FILEMODE");
						// This iteration takes no data set. From the next iteration on, the file
						// branch runs, and nothing resets state away from LEVEL_FLAG_4.
						logWithLevel(LEVEL_FLAG_4, CommonsContext.getTextForClass(DatabaseLoggerTask.class, "MSG_FILEMODE"));
						// Report progress
						task.setProgress(100);
						// Created only here, so finally skips closing streams when file mode was
						// never entered.
						fileStreams = new Hashtable(0);
						// Every file row is written with this configuration, which holds only the
						// database converter.
						config = new PropertyConfiguration();
						config.clearConverters();
						config.registerConverter(new com.lf.commons.config.converters.DatabaseConverter(conPool));
					}
				}
				else
				// This is the "to backup file" method
				{
					// Get the first element in the set and go
					actualElem = conPool.takeDataSet(dataSource);
					// Have we run out of events?
					if (actualElem == AbstractDatabaseManager.QUEUE_TERMINATOR)
					{
						// The connection will be closed in finally
						break;
					}
					// Get the dataset from the database fetch and insert it
					status = writeToFile(config, actualElem);
					// There was an error - insert again
					if (!status)
					{
						// Push the DataSet back to the top of the queue
						conPool.enqueueFirst(dataSource, actualElem);
					}
					else
					{
						// A failed file write was pushed back and is retried on the next
						// iteration, with no delay other than pauseMillis.
						actualItems++;
					}
					// Report progress
					float newProgress = Task2.percentOf(0, actualItems + conPool.getQueueSize(dataSource), actualItems);
					if (newProgress != lastProgress)
					{
						task.setProgress(newProgress);
						lastProgress = newProgress;
					}
				}
				// Sleep for the amount of time given
				if (pauseMillis < 1)
				{
					// A value below 1 means no pause between iterations.
					continue;
				}
				// An interrupt during this pause ends the task through the catch block.
				Thread.sleep(pauseMillis);
			}
		}
		catch (Exception e)
		{
			// Is this about interruption?
			if (e.getClass().getName().equals("java.lang.InterruptedException"))
			{
				// Cancellation message
				logWithLevel(6, CommonsContext.getTextForClass(DatabaseLoggerTask.class, "CANCELLED"));
			}
			// It's not about interruption
			else
			{
				// Unexpected error
				logWithLevel(5, CommonsContext.getTextForClass(DatabaseLoggerTask.class, "UNEXPECTED_ERROR"));
				// Dump the exception
				e.printStackTrace();
			}
		}
		finally
		{
			// Close all result sets
			Enumeration resultSetKeys = resultSets.keys();
			// resultSets is assigned as the first statement of the try, so it is never null here.
			// This runs after a break, an interrupt or any other exception.
			while (resultSetKeys.hasMoreElements())
			{
				ResultSet rs = (ResultSet) resultSets.get(resultSetKeys.nextElement());
				DatabaseHelper.closeResultSetAndStatement(rs);
			}
			// Pour out the Hashtable
			resultSets.clear();
			// Close connection
			DatabaseHelper.closeConnection(connection);
			// Flush and close files
			if (fileStreams != null)
			{
				// Null when file mode was never entered.
				Enumeration steams = fileStreams.keys();
				while (steams.hasMoreElements())
				{
					// Each stream is flushed and closed on its own, so one failing stream does not
					// keep the others open.
					FileOutputStream out = (FileOutputStream) fileStreams.get(steams.nextElement());
					// Be sure to ignore all exceptions here or things might not proceed
					try
					{
						// Make sure all data has been written out to the file
						out.flush();
						// Explicitly close the streams
						out.close();
					}
					catch (Exception e)
					{
					}
				}
			}
			// Dock the window
			if (task != null)
			{
				// Get the docking manager
				WindowBar dockingManager = (WindowBar) CommonsContext.getEventValueOrDefault("DockingManager", null);
				if (dockingManager != null)
				{
					// Lookup the docking window
					BackgroundTaskManager history = dockingManager.getHistory();
					// Remove the task once it has stopped running
					Runnable plateMounter = new DockWaiter(this, history);
					// run() has not returned yet, so removing the task is left to a thread that
					// polls until the history no longer reports it running.
					Thread mountingChecker = new Thread(plateMounter);
					mountingChecker.start();
				}
			}
		}
		// Log the session closing
		CommonsContext.logMessage(Level.CONFIG, "DatabaseLogger for " + dbConName + " terminated, connections and files closed");
	}

	/**
	 * Writes a single data set to the database. The connection is shared between insertions and held by this class. The
	 * name of the data set is extracted from the actual object.
	 * 
	 * @param aDataSet
	 *          to store in the database
	 * @return true if the row was inserted successfully
	 */
	private boolean writeToDatabase(DataSet aDataSet)
	{
		// Any Throwable, including a failed connect or query, yields false, and the caller then
		// retries the data set.
		boolean dbWriteSuccess = false;
		try
		{
			// The cache key is the connection id, '_' and the data set name; id "7" with name
			// "orders" gives "7_orders".
			String dataSetName = aDataSet.getTargetTable();
			// Create a unique identifying token of the connection-dataset combination
			String dataSetConnName = dataSource.getConnectionPool().getConnectionForSession(dataSource).getConnectionId(dataSource.toString()) + '_' + dataSetName;
			// Check out for a connection
			if (connection == null)
			{
				// Establish a separate connection for insertion
				connection = dataSource.connect3();
			}
			// Do different things depending on whether there is a result set for this dataset already
			ResultSet result = (ResultSet) resultSets.get(dataSetConnName);
			if (result == null)
			{
				// Turn the data set's sql statement to a result
				String dbQuery = aDataSet.getInsertQuery();
				// Opened once per key as an updatable result set and reused for every later row of
				// that data set.
				result = DatabaseHelper.query(connection, dbQuery, ResultSet.CONCUR_UPDATABLE);
				// Put into a hash with name for insertion later
				resultSets.put(dataSetConnName, result);
			}
			// Now insert
			dbWriteSuccess = DatabaseHelper.insertRow(result, aDataSet);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		// False also when insertRow itself reports failure.
		return dbWriteSuccess;
	}

	/**
	 * Writes a single data set to a file, one file per connection-dataset combination.
	 * 
	 * @param config
	 *          the configuration used for writing
	 * @param aDataSet
	 *          to store in the file
	 * @return true if the row was written successfully
	 */
	private boolean writeToFile(PropertyConfiguration config, DataSet aDataSet)
	{
		// Status
		boolean dbWriteSuccess = false;
		try
		{
			String dataSetName = aDataSet.getTargetTable();
			// Create a unique identifying token of the connection-dataset combination
			String dataSetConnName = dataSource.getConnectionPool().getConnectionForSession(dataSource).getConnectionId(dataSource.toString()) + '_' + dataSetName;
			// A stream for this dataset in the connection combination already present ?
			FileOutputStream stream = (FileOutputStream) fileStreams.get(dataSetConnName);
			// Create a temp file
			if (stream == null)
			{
				// One new temp file in outputDir per connection-dataset key; its stream stays open
				// until the finally block of run().
				File f = FileUtils.createTempFile(outputDir, null, "data");
				stream = new FileOutputStream(f);
				// Keep the stream open for the following data sets of this combination
				fileStreams.put(dataSetConnName, stream);
			}
			// Writing
			dbWriteSuccess = DatabaseHelper.writeRow(stream, config, aDataSet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// False on any exception, including a failed file creation; the caller pushes the data set
		// back.
		return dbWriteSuccess;
	}

	/**
	 * Getter.
	 * 
	 * @return the state of operation or LEVEL_FLAG_1, LEVEL_FLAG_2 or LEVEL_FLAG_4
	 */
	public int getState()
	{
		return state;
	}

	/**
	 * Logs to the target defined in the listener. Appends a line separator to the text line.
	 */
	private void logWithLevel(int aLevel, String aText)
	{
		if (task != null)
		{
			task.reportStatus(aLevel, aText + CommonUtils.lineSeparator);
		}
	}

	/**
	 * Logs to the target defined in the listener. Appends a line separator to the text line.
	 */
	private void logMessage(String aText)
	{
		if (task != null)
		{
			task.appendLine(aText + CommonUtils.lineSeparator);
		}
	}

	/**
	 * Logs to the target defined in the listener. Does not append a line separator to the text line.
	 */
	private void logPlain(String aText)
	{
		if (task != null)
		{
			task.appendLine(aText);
		}
	}

	/**
	 * Performs a short preflight check of the parameters. Reports an error to the task if the data source is missing or
	 * the output directory does not exist.
	 * 
	 * @return whether the params are plausible
	 */
	private boolean checkParams()
	{
		try
		{
			if (dataSource == null)
			{
				throw new NullPointerException();
			}
			// The output directory must exist even when file mode is never used.
			if (outputDir == null || !outputDir.exists())
			{
				throw new IllegalArgumentException();
			}
		}
		catch (Exception e)
		{
			// Parameter errors are reported at status level 4 and the task ends without running.
			logWithLevel(4, CommonsContext.getTextForClass(DatabaseLoggerTask.class, "PARAMS_INVALID"));
			return false;
		}
		return true;
	}

	/**
	 * Creates and returns the task.
	 * 
	 * @param aDataSource
	 * @param anOutputDir
	 * @param aPauseMillis
	 * @param aCustomIcon
	 * @param aHostPreferences
	 *          where this task will be registered in the list of history
	 * @param aWindowDocTitle
	 *          the title of the task, defaults to the logging title
	 * @param aMessage
	 *          the message of the task, defaults to the logging title
	 * @return a non-null task object
	 */
	public static Task2 create(AbstractDatabaseConnector aDataSource, File anOutputDir, int aPauseMillis, Icon aCustomIcon, String aHostPreferences, boolean listenerEnabled, String aWindowDocTitle,
			String aMessage)
	{
		String windowDockTitle = null;
		// Task priority
		int priority = 1;
		// The connection name is appended only when a data source is given.
		windowDockTitle = CommonsContext.getTextForClass(DatabaseLoggerTask.class, "LOGGING");
		// Attempt to customize the message with some trailing info about the connection
		if (aDataSource != null)
		{
			DatabaseConnection dataConn = aDataSource.getConnectionPool().getConnectionForSession(aDataSource);
			// For example a "LOGGING" text of "Logging" and a connection named "main" give
			// "Logging [main]".
			windowDockTitle += " [" + dataConn.getConnectionName("?") + ']';
		}
		// Message for notification
		if (aWindowDocTitle == null)
		{
			aWindowDocTitle = windowDockTitle;
		}
		if (aMessage == null)
		{
			aMessage = windowDockTitle;
		}
		// The icon
		Icon customIcon = aCustomIcon;
		if (customIcon == null)
		{
			// Used when the caller passes no icon.
			customIcon = IconCache.loadIcon(DATA_INTO_ICON.toString());
		}
		String toolTip = "[commons] Database Logger";
		// Do not close the notification automatically
		boolean canBeClosed = false;
		boolean showInFrame = false;
		int cancelTimeout = 10;
		boolean allowCancel = false;
		// Indicate busy
		boolean indicateProgress = true;
		boolean moveOK = false;
		boolean alertWhenFinished = false;
		boolean background = true;
		Task2 logTask = null;
		// The runnable that does the work
		DatabaseLoggerTask dummyTask = new DatabaseLoggerTask();
		// Create the task
		logTask = new Task2(dummyTask, aWindowDocTitle, aMessage, toolTip, priority, showInFrame, canBeClosed, cancelTimeout, allowCancel, customIcon, background, alertWhenFinished, moveOK,
				indicateProgress, aHostPreferences, listenerEnabled);
		// Parameters
		dummyTask.task = logTask;
		dummyTask.dataSource = aDataSource;
		dummyTask.outputDir = anOutputDir;
		// A value below 1 makes run() skip the pause between iterations.
		dummyTask.pauseMillis = aPauseMillis;
		// Register the task under its event key
		CommonsContext.fireEvent("Commons_DatabaseLoggerTask", logTask);
		// Return back to the caller
		return logTask;
	}
}
