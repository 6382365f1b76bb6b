package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.dialogs.ConnectionDialog;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.IconCache;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Represents a runnable that verifies whether a given database connection
 * works or not
 */
public class ConnectionCheckTask2 implements Runnable {


	/** INSTANCE OF THE CONNECTION TO CHECK */
	private DatabaseConnection connection			= null;


	/** Whether or not to do retry attempts */
	private boolean keepWaiting						= false;


	/** Time to wait between retry attempts */
	private int retryDelaySeconds						= 5;


	/** Progress receiver */
	private Task2 listener									= null;


	/**
	* Default constructor.
	*/
	public ConnectionCheckTask2() {
		super();
	}


	/**
	* Executes the actual task
	*/
	public void run() {

		// PERFORM REQUIRES CHECKS
		if ( !checkConnection()) return;
		// Both start as null so the finally block can tell which steps got as far as opening
		// something.
		AbstractDatabaseConnector vendor = null;
		AbstractDatabaseManager dbm = null;

		// IF ALL FINE DO A TEST
		try {
			// The subtitle line uses an empty default name here, while showConnectionChecker shows
			// "?" for a missing name.
			String t = CommonsContext.getDefaultTextWithReplacements(
				ConnectionCheckTask2.class,
				"SUBTITLE",
				new String[] {"(%name%)"},
				new String[] {
					connection.getConnectionName( "")
				}
			);
			reportLine( t);

			dbm = connection.getConnectionRegistry();
			// Any exception from getting the registry or opening the session goes to the catch
			// block below and is reported as status 5.
			vendor = dbm.openSession( connection, true);
			// CHECK THE REAL CONNECTION
			String url = vendor.getUrl();
			// The loop ends only on success, on a failure without keepWaiting, or on an exception.
			// With keepWaiting set and the check failing every time, only an interrupt during the
			// sleep ends it.
			while ( true) {
				// A result of 0 is taken as success; any other value counts as a failed attempt.
				if ( vendor.resolveVendorType( url) == 0) {
					// EXIT WITH NO PROBLEM
					t = CommonsContext.getTextForClass(
						ConnectionCheckTask2.class, "SUCCESS");
					reportStatus( 2, t);
					break;
				} else {
					// Without keepWaiting the first failed check ends the task.
					if ( !keepWaiting) {
						// EXIT WITH PROBLEM
						t = CommonsContext.getTextForClass(
							ConnectionCheckTask2.class, "FAILED");
						reportStatus( 4, t);
						break;
					} else {
						// RETRY AFTER A WHILE
						// IF SO REQUIRED
						if ( retryDelaySeconds >= 1) {
							// A delay below one second means retries run back to back with no
							// pause, limited only by cancellation.
							Thread.sleep( retryDelaySeconds * 1000);
						}
					}
				}
			}
		} catch ( Exception e) {
			String text;
			// Only an InterruptedException is reported as a cancellation with status 6; every
			// other failure is reported as an error with status 5.
			if ( e.getClass().getName().equals( "java.lang.InterruptedException")) {
				// AN INTERRUPT SIGNAL MEANS THE CHECK WAS CANCELLED
				text = CommonsContext.getTextForClass( ConnectionCheckTask2.class, "CANCELLED");
				reportStatus( 6, text);
			} else {
				text = CommonsContext.getTextForClass( ConnectionCheckTask2.class, "UNEXPECTED_ERROR");
				reportStatus( 5, text);
				// Only unexpected errors print a stack trace; a cancellation is reported without
				// one.
				e.printStackTrace();
			}
		} finally {
			// CLOSE A LOCAL CONNECTION IF NECESSARY
			if ( dbm != null) {
				// The session is closed only if it was opened, so a failure in getManager or
				// openSession leaves nothing to close.
				if ( vendor != null) dbm.closeSession( vendor);
			}
		}
	}


	/**
	* Reports the specified message to the current listener (if any).
	* @param statuscode	the status code to report
	* @param message		the string indicating the current status
	*/
	private void reportStatus( int statuscode, String message) {
		// With no listener every status and message is dropped silently.
		if ( listener != null) {
			// The status codes used here are 2 for success, 4 for failure or invalid connection, 5
			// for an error and 6 for cancellation.
			listener.reportStatus( statuscode, message + CommonUtils.lineSeparator);
		}
	}


	/**
	* Appends the specified text to the current status or writes it
	* there as the first line. A line separator is also appended.
	*/
	private void reportLine( String text) {
		if ( listener != null) {
			// reportLine adds a line separator, so successive calls give separate lines.
			listener.appendLine( text + CommonUtils.lineSeparator);
		}
	}


	/**
	* Appends the specified text to the current status or writes it
	* there as the first line.
	*/
	private void reportText( String text) {
		if ( listener != null) {
			// Unlike reportLine, no separator is added, so the next text continues the same line.
			listener.appendLine( text);
		}
	}


	/**
	* Returns true if the relevant connection is not null and available.
	* Otherwise returns false.
	* @return boolean
	*/
	private boolean checkConnection() {
		// Both a missing and an unavailable connection report status 4 and stop the task before
		// any session is opened.
		if ( connection == null) {
			String text = CommonsContext.getTextForClass(
				ConnectionCheckTask2.class, "CONNECTION_INVALID");
			reportStatus( 4, text);
			return false;
		} else if ( !connection.isConnectorAvailable()) {
			String text = CommonsContext.getTextForClass(
				ConnectionCheckTask2.class, "CONNECTION_NOT_AVAILABLE");
			reportStatus( 4, text);
			return false;
		}
		return true;
	}


	/**
	* Convenience method to show a connection check dialog.
	* @param icon			the parent's icon (or null if the default icon should be used)
	* @param tooltip		tool tip to use
	* @param connection	the corresponding connection
	* @param limit			maximum seconds passed to the dialog
	* @param wait			if true the check is retried until it succeeds
	* @param wait_seconds if wait is true this parameter defines the seconds
	* 							to wait between connection attempts (or 0 if quick checks
	* 							should be done)
	* @param usedialog	the last flag passed to the dialog
	*/
	public static Task2 showConnectionChecker(
		Icon icon, String tooltip, DatabaseConnection connection,
		int limit, boolean wait, int wait_seconds, boolean usedialog) {

		// SET UP PARAMETERS
		String title					= CommonsContext.getTextForClass( ConnectionCheckTask2.class, "TITLE");
		String name						= "[commons] Database Connection Checker";
		int priority					= Thread.MIN_PRIORITY;
		boolean debug					= true;
		boolean allow_abort			= true;
		int max_seconds				= limit;
		boolean dontclose				= true;
		boolean hints					= true;
		boolean shutdown				= false;
		boolean hide					= false;
		boolean show_input			= false;
		boolean register_context	= usedialog;
		// A null connection is accepted here; the subtitle then shows "?" and the run reports
		// CONNECTION_INVALID.
		String s_tmp					= connection != null ? connection.getConnectionName( "?") : "?";
		String subtitle			= CommonsContext.getDefaultTextWithReplacements(
			ConnectionCheckTask2.class,
			"SUBTITLE",
			new String[] { "(%name%)" },
			new String[] { s_tmp }
		);

		// LOAD DEFAULT ICON IF NONE SUPPLIED
		if ( icon == null) {
			icon = (ImageIcon) IconCache.getInstance().request(
				ConnectionDialog.DATA_CONNECTION_ICON.toString()
			);
		}

		// CREATE TASK ENVIRONMENT
		ConnectionCheckTask2 ccheck = new ConnectionCheckTask2();
		// The task object is created and passed to the dialog before its fields are filled in;
		// they are set right after, before the caller gets the dialog back.
		Task2 dialog = new Task2(
			ccheck,
			title,
			subtitle,
			name,
			priority,
			debug,
			allow_abort,
			max_seconds,
			dontclose,
			icon,
			hints,
			shutdown,
			hide,
			show_input,
			tooltip,
			register_context
		);
		// SEND A PRIVATE COPY OF THE STUFF TO THE OBJECT
		ccheck.listener					= dialog;
		// These fields are set after the Task2 is built but before the event is fired and the
		// dialog is returned.
		ccheck.connection				= connection;
		// When wait is true, the retry loop in run only ends on success, interrupt or an
		// exception.
		ccheck.keepWaiting			= wait;
		// run multiplies this by 1000 as an int. Values above 2,147,483 wrap negative;
		// Thread.sleep then throws and run reports status 5.
		ccheck.retryDelaySeconds	= wait_seconds;

		// HAND THE DIALOG TO THE CONTEXT UNDER ITS KEY
		CommonsContext.fireEvent( "Commons_DatabaseConnectionCheckTask", dialog);

		// RETURN THE INSTANCE TO THE CALLER
		return dialog;
	}

	
}
