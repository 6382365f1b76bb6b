package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.VfsConnectionDialog;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.IconCache;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.net.VFSUtils;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileObject;

/**
 * This {@link Runnable} implementation checks a given {@link VFSConnection}.
 * In order for this task to complete successfully, the connection must be
 * valid and available.
 * <p>
 * One useful feature of this task is the retry in case connection fails,
 * i.e. resolving a file returns <code>null</code> or an exception is thrown.
 * The behaviour is configured during creation with the task parameters.
 * </p>
 * <p>
 * In the task, we try to resolve the connection URI. If this fails, the
 * connection is deemed to have failed.
 * </p>
 */
public class ConnectionCheckTask implements Runnable {

	/* ################################################################ */
	/* ## PRIVATE VARIABLES ############################################ */
	/* ################################################################ */


	////////////////////////////////////////////////////////////////////////////////
	// Private attributes.
	////////////////////////////////////////////////////////////////////////////////

	/** the connection to check */
	private VFSConnection connection = null;
	/** whether the retry is enabled */
	private boolean keepRetrying = false;
	/** the delay in seconds between retries, no delay if below 1 */
	private int retryDelaySeconds = 5;
	/** the Task object */
	private Task2 task = null;



	/* ################################################################ */
	/* ## METHODS: RUNNABLE ############################################ */
	/* ################################################################ */


	///////////////////////////////////////////////////////////////////////////////
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// validate the connection
		if(!this.isConnectionValid())
			return;

		// Any exception escaping the retry loop, including an interrupt from sleep, is caught by
		// the outer catch and ends the task.
		try {

			////////////////////////
			// init
			VFSFileSystemManager manager = this.connection.getFileSystemManager();
			// A connection without its own manager uses the shared network manager from
			// VFSLibSettings.
			if(manager == null)
				manager = VFSLibSettings.getManagerNetwork();
			// output the action
			this.reportOutput(this.connection.getDisplayURI());

			////////////////////////
			// retry loop
			FileObject root = null;
			// The loop ends only by returning: on success, on failure when retrying is off, or on
			// an interrupt.
			while(true) {

				// resolve the connection URI, if this fails we move on to retry
				try {
					// root keeps its value from the previous pass; it only ever changes when
					// resolveFile returns.
					root = manager.resolveFile(this.connection.getURI(), this.connection);
				} catch(Exception _e) {
					// Every failed attempt prints its trace, so a long retry sequence prints one
					// trace per attempt.
					_e.printStackTrace();
					// An interrupt during resolution returns without reporting any status, unlike
					// an interrupt during the sleep below.
					if(_e.getClass().getName().equals("java.lang.InterruptedException"))
						return;
				}

				// if we got a result (not null) then we successfully opened
				// by resolving the connection URI, thus the connection succeeded
				if(root != null && root.getType() != null) {
					////////////////////////
					// output capabilities
					this.reportOutput(
						CommonsContext.getTextForClass(ConnectionCheckTask.class, "CAPABILITIES")
					);
					// capability status labels
					final String _success = CommonsContext.getTextForClass(ConnectionCheckTask.class, "SUPPORTED");
					// Shown when the file system reports that a capability is missing.
					final String _failure = CommonsContext.getTextForClass(ConnectionCheckTask.class, "NOT_SUPPORTED");
					// Shown when asking for a capability threw an exception, so it is neither
					// supported nor unsupported.
					final String _notAvail = CommonsContext.getTextForClass(ConnectionCheckTask.class, "NOT_AVAILABLE");
					// group data to be output
					final Object[][] data = new Object[Capability.values().length][2];
					///////////
					for(int i=0; i<Capability.values().length; i++) {
						// current capability
						final Capability cap = Capability.values()[i];
						// check for the capability in this FS
						Boolean hasCapability = null;
						// A failure to ask about one capability leaves hasCapability null and does
						// not stop the loop.
						try {
							// Each capability is checked in enum order, one row per value of
							// Capability.
							hasCapability = root.getFileSystem().hasCapability(cap);
						} catch(Exception _ee) { /* ignore */ }
						// null maps to NOT_AVAILABLE, true to SUPPORTED and false to
						// NOT_SUPPORTED.
						data[i][0] = (hasCapability == null)
							? _notAvail
							: (hasCapability.booleanValue())
								? _success : _failure;
						// The second column holds the capability description from VFSUtils.
						data[i][1] = VFSUtils.getCapabilityDescription(cap);
					}
					///////////
					// output the data as a text table
					this.reportOutput(StringUtils.toAsciiTable(data, 3, Character.valueOf('-')));
					////////////////////////
					// success
					// we end with a success and a suitable status message
					this.reportStatus(
						Task2.STATUS_SUCCESS,
						CommonsContext.getTextForClass(ConnectionCheckTask.class, "SUCCESS")
					);
					// Success returns at once, so the retry code below runs only after a failed
					// resolution.
					return;
				}

				// if reach here, resolving failed
				// check whether the retry is enabled at all
				if(!this.keepRetrying) {
					// we end with a failure and a corresponding status message
					this.reportStatus(
						Task2.STATUS_FAILED,
						CommonsContext.getTextForClass(ConnectionCheckTask.class, "FAILED")
					);
					// With retrying off, one failed attempt is final and ends as STATUS_FAILED.
					return;
				}
				// check if a retry delay was defined
				if(this.retryDelaySeconds >= 1) {
					// The delay is in seconds and is multiplied by 1000 to give milliseconds: 5
					// gives a 5000 ms sleep. An interrupt here leaves the loop through the outer
					// catch.
					Thread.sleep(this.retryDelaySeconds * 1000);
				}
				else if(Thread.interrupted())
					throw new InterruptedException();

			} // retry loop
			////////////////////////

		} catch(Exception e) { // UnknownHostException, NumberFormatException...

			// An exact InterruptedException from the sleep ends as STATUS_CANCELLED.
			if(e.getClass().getName().equals("java.lang.InterruptedException")) {
				// we end with a cancellation and a corresponding status message
				this.reportStatus(
					Task2.STATUS_CANCELLED,
					CommonsContext.getTextForClass(ConnectionCheckTask.class, "CANCELLED")
				);
			}
			else { // for anything else....
				// we end with an error and a suitable status message
				this.reportStatus(
					Task2.STATUS_ERROR,
					CommonsContext.getTextForClass(ConnectionCheckTask.class, "UNEXPECTED_ERROR")
				);
				// Only unexpected errors print a trace in this outer handler.
				e.printStackTrace();
			}
		}
	}




	/* ################################################################ */
	/* ## PRIVATE METHODS ############################################## */
	/* ################################################################ */



	/////////////////////////////////////////////////////////////////////
	/**
	 * Reports <code>message</code> with <code>status</code>
	 * as a task output.
	 * @param status
	 * @param message
	 */
	private void reportStatus(int status, String message) {
		// Every report helper ignores calls while task is null.
		if(this.task != null)
			this.task.reportStatus(status, message + com.lf.commons.support.CommonUtils.lineSeparator);
	}

	private void reportOutput(String message) {
		// Appends an informative line with a trailing line separator.
		if(this.task != null)
			this.task.appendLine(message + com.lf.commons.support.CommonUtils.lineSeparator);
	}

	private void reportLine(String message) {
		// Appends the message as is, without adding a line separator.
		if(this.task != null)
			this.task.appendLine(message);
	}

	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Checks the validity and availability of the connection.
	 * @return true if the connection is valid and available, false otherwise
	 */
	private boolean isConnectionValid() {
		// checks for the connection to be valid and not null
		if(this.connection == null || this.connection.isValid(null) != null) {
			// reports the failure and a suitable status message
			this.reportStatus(
				Task2.STATUS_FAILED,
				CommonsContext.getTextForClass(ConnectionCheckTask.class, "CONNECTION_INVALID")
			);
			// A null connection, or one whose isValid(null) returns anything other than null, is
			// rejected before any network access.
			return false;
		}
		// checks for the connection being available
		else if(!this.connection.isAvailable()) {
			// reports the failure and a suitable status message
			this.reportStatus(
				Task2.STATUS_FAILED,
				CommonsContext.getTextForClass(ConnectionCheckTask.class, "CONNECTION_NOT_AVAILABLE")
			);
			// A connection that is valid but not available is also rejected as STATUS_FAILED.
			return false;
		}
		// The connection passed both checks, so run() goes on to resolve it.
		return true;
	}



	/* ################################################################ */
	/* ## PUBLIC STATIC METHODS ######################################## */
	/* ################################################################ */


	/////////////////////////////////////////////////////////////////////
	/**
	 * Creates a {@link Task2} instance for the given
	 * configuration parameters.
	 * @param icon the icon for the task, or <code>null</code> for default
	 * @param category a category identifier or <code>null</code>
	 * @param connection the connection to check (must be valid)
	 * @param limit the global execution limit
	 * @param keepRetrying whether retrying is enabled
	 * @param retryDelaySeconds the delay between retries
	 * @param collectOutput whether the task should collect outputs
	 * @return a new {@link Task2} instance
	 */
	public static Task2 create(
		Icon icon,
		final String category,
		final VFSConnection connection,
		final int limit,
		final boolean keepRetrying,
		final int retryDelaySeconds,
		final boolean collectOutput) {

		// The task and the runnable refer to each other, so the fields are filled after the Task2
		// exists.
		Task2 task;
		ConnectionCheckTask cct;
		// Thread.MIN_PRIORITY sits inside the range the Task2 constructor accepts.
		int priority = Thread.MIN_PRIORITY;
		// The same localized TITLE is used for every connection; the connection name goes into the
		// subtitle instead.
		final String title = CommonsContext.getTextForClass(ConnectionCheckTask.class, "TITLE");
		// The subtitle is passed as the tooltip argument of Task2, which groups tasks for the
		// concurrency limit.
		final String subTitle = "[commons] Network Connection Checker";
		final boolean cancellable = true;
		// The task is modal and closes by itself when done, unlike the download and upload tasks.
		final boolean modal = true;
		// The caller's limit is passed to Task2 unchanged.
		final int _limit = limit;
		final boolean visible = true;
		final boolean autoClose = true;
		final boolean showProgress = false;
		final boolean showIcon = false;
		final boolean autoBackground = false;

		// custom subtitle
		final String displayName = (connection != null) ? connection.getName("?") : "?";
		// Replaces (%name%) in the localized SUBTITLE text with the connection name.
		final String subsubTitle = CommonsContext.getDefaultTextWithReplacements(
			ConnectionCheckTask.class, "SUBTITLE",
			new String[] { "(%name%)" },
			new String[] { displayName }
		);

		// icon
		if(icon == null)
			icon = (ImageIcon)IconCache.getInstance().request(VfsConnectionDialog.iconPlug.toString());

		// The runnable is created empty and its fields are filled only after the Task2 exists.
		cct = new ConnectionCheckTask();
		// The generated subtitle with the connection name goes into the subtitle slot, unlike the
		// other tasks.
		task = new Task2(
			cct,
			title, subsubTitle, subTitle, priority,
			cancellable, modal, _limit, visible,
			icon, autoClose, showProgress, showIcon, autoBackground,
			category, collectOutput
		);

		// assigns objects to the configured task
		cct.task = task;
		// A null connection is accepted here and only reported when run() starts.
		cct.connection = connection;
		// Retry settings are fixed here, at creation.
		cct.keepRetrying = keepRetrying;
		// A delay below 1 makes the retry loop try again at once, with no pause.
		cct.retryDelaySeconds = retryDelaySeconds;

		// fire an event for whoever may want to catch
		// the configured task, then uses it somehow...
		CommonsContext.fireEvent("Commons_VFSConnectionCheckTask", task);

		// The event above is fired before the task is returned.
		return task;
	}
}
