package com.lf.commons.db.javadb;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ThreadUtils;
import com.lf.commons.swing.IconCache;

import java.beans.Beans;
import java.net.URL;

import javax.swing.Icon;

/**
 * The DatabaseCreatorTask object will create a Java DB database instance
 */

public class DatabaseCreatorTask implements Runnable {

	/**
	 * Associated icon
	 */
	public final static URL iconUrl = DatabaseCreatorTask.class.getResource("/com/lf/commons/resource/data_new_16.png");

	/**
	 * Progress dialog, used to display application status to the user
	 */
	@SuppressWarnings("deprecation")
	private Task2 progressDialog = null;

	/**
	 * Java DB handler
	 */
	private ConnectionEntry connector = null;

	/**
	 * Database creator task
	 */
	public DatabaseCreatorTask() {
		// At design time the constructor returns before logging, so builder tools can instantiate
		// the bean without a running commons context.
		if (Beans.isDesignTime()) {
			return;
		}

		CommonsContext.logObject(this, DatabaseCreatorTask.class);
	}

	/**
	 * Run database creation procedure
	 */
	@Override
	public void run() {
		// Ensure handler available
		if (!validateHandler()) {
			// validateHandler has already reported status 4 when it returns false, so nothing more
			// is reported here.
			return;
		}

		try {
			String message = CommonsContext.getTextForClass(DatabaseCreatorTask.class, "CREATE_PLEASE_WAIT");
			// Status 1 marks the start; each outcome below reports one more status: 2 on success,
			// 5 on failure or unexpected error, 6 on interruption.
			reportStep(1, message);

			// Start the database, creating it if requested
			if (connector.isReadOnly()) {
				// isReadOnly starts the database by opening and closing a connection, creating it
				// when PARAM_DB_CREATE asks for it; true means it started.
				message = CommonsContext.getTextForClass(DatabaseCreatorTask.class, "CREATE_SUCCESS");
				reportStep(2, message);
			} else {
				message = CommonsContext.getTextForClass(DatabaseCreatorTask.class, "CREATE_FAILED");
				reportStep(5, message);
			}

		} catch (Exception e) {
			// Careful of thread interrupted signal
			if (e.getClass().getName().equals("java.lang.InterruptedException")) {
				// Interruption is matched by class name and reported as status 6 without a stack
				// trace.
				String text = CommonsContext.getTextForClass(DatabaseCreatorTask.class, "CANCELLED");
				reportStep(6, text);
			} else {
				String text = CommonsContext.getTextForClass(DatabaseCreatorTask.class, "UNEXPECTED_ERROR");
				reportStep(5, text);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Report that a new step is started
	 * @param status
	 * @param text
	 */
	private void reportStep(int status, String text) {
		// progressDialog is null unless the task was built by createDatabaseTask; reports are then
		// dropped.
		if (progressDialog != null) {
			progressDialog.reportStatus(status, text + CommonUtils.lineSeparator);
		}
	}

	/**
	 * Append a new line of text
	 * @param text
	 */
	private void appendLine(String text) {
		if (progressDialog != null) {
			progressDialog.appendLine(text + CommonUtils.lineSeparator);
		}
	}

	/**
	 * Append line of text without forcing a carriage return
	 * @param text
	 */
	private void append(String text) {
		// Unlike appendLine, no line separator is added, so the next text continues on the same
		// line.
		if (progressDialog != null) {
			progressDialog.appendLine(text);
		}
	}

	/**
	 * Verify that the database handler is usable
	 * @return
	 */
	private boolean validateHandler() {
		// A null connector makes isEnabled throw, which lands in the catch and is reported as an
		// invalid handler, as is a connector already started.
		try {

			// Verify if handler enabled
			if (connector.isEnabled()) {
				throw new IllegalArgumentException();
			}

		} catch (Exception e) {
			String text = CommonsContext.getTextForClass(DatabaseCreatorTask.class, "INVALID_HANDLER");
			reportStep(4, text);
			return false;
		}
		return true;
	}

	/**
	 * Create the task that creates the database handled by the given connector
	 */
	@SuppressWarnings("deprecation")
	public static Task2 createDatabaseTask(Icon icon, String text, ConnectionEntry connector, boolean runOnStartup) {
		int priority = ThreadUtils.getDefaultPriority();
		String windowTitle = CommonsContext.getTextForClass(DatabaseCreatorTask.class, "CREATE_DATABASE");
		String name = "[commons] Java DB Creator";
		boolean isRunningInBackground = false;
		boolean hasProgressBar = true;
		int numberOfSteps = -1;
		boolean hasStatusBar = true;
		boolean isClosable = true;
		boolean started = false;
		boolean cancellable = false;
		boolean checkLoggedUser = false;

		// Check input parameters
		if (icon == null) {
			// Falls back to this class's own icon when none is given.
			icon = IconCache.loadIcon(iconUrl.toString());
		}

		// Create database creation task
		DatabaseCreatorTask creator = new DatabaseCreatorTask();
		// The dialog gets the creator as its runnable, so run() executes when the task runs;
		// connector is set before the task is returned.
		creator.progressDialog = new Task2(creator, windowTitle, windowTitle, name,
				priority, isRunningInBackground, hasProgressBar, numberOfSteps, hasStatusBar, icon,
				isClosable, started, cancellable, checkLoggedUser, text, runOnStartup);
		creator.connector = connector;

		// Pass the created task to the commons context
		CommonsContext.fireEvent("Commons_CreateJavaDBTask", creator.progressDialog);

		return creator.progressDialog;
	}

}
