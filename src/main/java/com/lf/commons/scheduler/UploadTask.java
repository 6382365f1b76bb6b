package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.IconCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.Icon;

/**
 * This {@link Runnable} implementation uploads a given file to
 * a given upload URL.
 * <p>
 * After an upload attempt, if requested, the task extracts and stores the
 * response content in byte array form, which can be then accessed using the
 * {@link #getResponse()} getter method.
 * </p>
 */
public class UploadTask implements Runnable {

	/* ################################################################ */
	/* ## GLOBAL CONSTANTS ############################################# */
	/* ################################################################ */


	/////////////////////////////////////////////////////////////////////
	/**
	 * Upload icon.
	 */
	public static final URL uploadIcon = com.lf.commons.scheduler.UploadTask.class.
		getResource("/com/lf/commons/resource/upload_16.png");



	/* ################################################################ */
	/* ## PRIVATE VARIABLES ############################################ */
	/* ################################################################ */


	////////////////////////////////////////////////////////////////////////////////
	// Private attributes.
	////////////////////////////////////////////////////////////////////////////////

	/** the URL to upload the file to */
	private String url = null;
	/** the Task object */
	private Task2 task = null;
	/** the file to upload */
	private File file = null;

	/** the flag determining whether a response should be received or not */
	private boolean receiveResponse = false;
	/** the response received, if any */
	private byte[] response = null;

	/** the custom authentication object, if any */
	private Authenticator authenticator = null;



	/* ################################################################ */
	/* ## METHODS: RUNNABLE ############################################ */
	/* ################################################################ */


	//////////////////////////////////////////////////////////////////
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// validate the URL
		if(!this.isUrlValid())
			return;

		// Declared outside the try so that the finally block can close it.
		FileInputStream fis = null;
		InputStream is = null;
		// One 1 KB buffer serves both for sending the file and for reading the response.
		byte[] buffer = new byte[1024];
		// n holds the count from the latest read; -1 marks the end of a stream.
		int n = 0;

		// Every exception below is turned into a status; nothing is thrown to the thread running
		// this task.
		try {

			// output the action
			this.reportOutput(CommonsContext.getTextForClass(UploadTask.class, "UPLOADING"));


			// create url and connection
			URL urlObj = new URL(this.url);
			// File.length() returns 0 for a missing file, so the header announces 0; the
			// FileInputStream opened below then fails.
			long contentLength = this.file.length();
			// For an HTTP URL, openConnection() returns an HttpURLConnection, which changes the
			// method to POST once output is enabled.
			URLConnection uc = urlObj.openConnection();

			// if we have an authenticator, set it on this connection only
			if(this.authenticator != null && uc instanceof HttpURLConnection)
				((HttpURLConnection) uc).setAuthenticator(this.authenticator);

			// set the properties and the streams
			uc.setRequestProperty("Content-Type", "application/zip");
			// The length is sent as a plain request property matching the file size; the body
			// written below must be exactly that long.
			uc.setRequestProperty("Content-Length", String.valueOf(contentLength));
			// Caches are turned off so that every upload reaches the server.
			uc.setUseCaches(false);
			// Input stays enabled so that getInputStream() below can read the reply.
			uc.setDoInput(true);
			// setDoOutput(true) has to come before getOutputStream(), or that call throws.
			uc.setDoOutput(true);
			// For HTTP, opening the output stream connects to the server, so authentication and
			// connection failures surface from this line.
			OutputStream os = uc.getOutputStream();
			// The file is opened only after the connection, so a missing file leaves an already
			// opened connection behind.
			fis = new FileInputStream(this.file);

			////////////////////////
			// write the file contents to the connection
			while((n = fis.read(buffer)) != -1) {
				// Each write sends only the n bytes read in that pass.
				os.write(buffer, 0, n);
			}
			// close the connection
			os.flush();
			// Closing the output ends the request body; the response cannot be read before this.
			os.close();
			////////////////////////

			// get the response back
			is = uc.getInputStream();

			// check if we need to read it, in order
			// to avoid loading into memory large content
			if(this.receiveResponse) {
				// The whole response is held in memory, so receiveResponse should stay false for
				// large replies.
				this.reportOutput(CommonsContext.getTextForClass(UploadTask.class, "RECEIVING"));
				// ByteArrayOutputStream grows as needed and holds the full response body.
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The response is read to the end of the stream, so a reply that never ends blocks
				// this thread.
				while ((n = is.read(buffer)) != -1) {
					baos.write(buffer, 0, n);
				}
				// is is closed here and closed again below; a second close of an already closed
				// stream does nothing.
				is.close();
				// Flushing a ByteArrayOutputStream has no effect.
				baos.flush();
				// The response is set only on success with receiveResponse true, and otherwise
				// stays null for getResponse().
				this.response = baos.toByteArray();
				// Closing a ByteArrayOutputStream has no effect, so only the input stream matters
				// here.
				try {
					is.close();
					baos.close();
				} catch(Exception _e) {
					// ignore
				}
			}

			// then we end with a success and a suitable status message
			this.reportStatus(
				Task2.STATUS_SUCCESS,
				CommonsContext.getTextForClass(UploadTask.class, "SUCCESSFUL")
			);

		} catch(Exception e) { // UnknownHostException, IOException...

			// Unlike DownloadTask, every failure prints its stack trace, including cancellation.
			e.printStackTrace();
			// The exception is classified by its exact class name, so subclasses are not treated
			// as cancellation.
			final String exception = e.getClass().getName();

			// Without the package checks of DownloadTask, every other exception is reported as
			// NOT_AVAILABLE.
			if(exception.equals("java.lang.InterruptedException")) {

				// we end with a cancellation and a corresponding status message
				this.reportStatus(
					Task2.STATUS_CANCELLED,
					CommonsContext.getTextForClass(UploadTask.class, "CANCELLED")
				);
			}
			else { // for anything else....

				// we end with a failure and a suitable status message
				this.reportStatus(
					Task2.STATUS_ERROR,
					CommonsContext.getTextForClass(UploadTask.class, "NOT_AVAILABLE")
				);
			}

		} finally {

			// fis is still null when the failure came before the file was opened; the
			// NullPointerException that follows is caught here.
			try {
				if(is != null)
					is.close();
			} catch (Exception _e) { /* do nothing */ }
			try {
				// The file stream and the response stream are closed here; the output stream is
				// closed inside the try block.
				fis.close();
			} catch (Exception _e) { /* do nothing */ }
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
			this.task.reportStatus(status, message + CommonUtils.lineSeparator);
	}

	/**
	 * Appends an informative line with a trailing line separator.
	 */
	private void reportOutput(String message) {
		if(this.task != null)
			this.task.appendLine(message + CommonUtils.lineSeparator);
	}

	/**
	 * Appends the message as is, without adding a line separator.
	 */
	private void reportLine(String message) {
		if(this.task != null)
			this.task.appendLine(message);
	}


	
	/* ################################################################ */
	/* ## PUBLIC METHODS ############################################### */
	/* ################################################################ */


	/////////////////////////////////////////////////////////////////////
	/**
	 * Returns the service's response.
	 * @return the response, or <code>null</code>
	 */
	public byte[] getResponse() {
		// Returns the array itself, so a caller that changes it changes what later callers get.
		return this.response;
	}

	/////////////////////////////////////////////////////////////////////
	/**
	 * Checks the validity of the URL.
	 * @return true if the URL is valid, false otherwise
	 */
	private boolean isUrlValid() {
		// Only the URL syntax is checked; the server is contacted later, in run().
		try {
			// new URL is built only to check the syntax, and the object is thrown away.
			new URL(this.url);
		} catch(Exception e) {
			// reports the failure and a suitable status message
			this.reportStatus(
				Task2.STATUS_FAILED,
				CommonsContext.getTextForClass(UploadTask.class, "URL_INVALID")
			);
			// A rejected URL ends as STATUS_FAILED and no connection is opened.
			return false;
		}
		// The URL parsed, so run() goes on to open the connection.
		return true;
	}



	/* ################################################################ */
	/* ## METHODS: PUBLIC STATIC METHODS ############################### */
	/* ################################################################ */


	/////////////////////////////////////////////////////////////////////
	/**
	 * Creates a {@link Task2} instance for a given file
	 * upload.
	 * @param uploadURL the URL to upload <code>file</code> to
	 * @param icon the icon for the task, or <code>null</code> for default
	 * @param file the file to upload
	 * @param receiveResponse whether the service returns a response
	 * @param category a category identifier or <code>null</code>
	 * @param collectOutput whether the task should collect outputs
	 * @param customTitle custom title for the task, or <code>null</code>
	 * @param credentialsUsername upload username, or <code>null</code>
	 * @param credentialsPassword upload password, or <code>null</code>
	 * @return a new {@link Task2} instance
	 */
	public static Task2 create(
		final String uploadURL,
		Icon icon,
		final File file,
		final boolean receiveResponse,
		final String category,
		final boolean collectOutput,
		final String customTitle,
		final String credentialsUsername,
		final String credentialsPassword) {

		// The task and the runnable refer to each other, so the fields are filled after the Task2
		// exists.
		Task2 task;
		UploadTask ut;
		// Thread.MIN_PRIORITY sits inside the range the Task2 constructor accepts.
		int priority = Thread.MIN_PRIORITY;
		// A null customTitle falls back to the same localized UPLOADING text used for the output
		// line.
		final String title = (customTitle == null)
			? CommonsContext.getTextForClass(UploadTask.class, "UPLOADING")
			: customTitle;
		// The subtitle is passed as the tooltip argument of Task2, which groups tasks for the
		// concurrency limit.
		final String subTitle = "[commons] URL Uploader";
		final boolean cancellable = true;
		final boolean modal = false;
		// A limit of -1 is passed for the concurrent run limit.
		final int limit = -1;
		// Upload tasks are visible and show the icon but no progress bar, because run() never
		// reports progress.
		final boolean visible = true;
		final boolean autoClose = false;
		// No progress bar is shown, because run() never reports progress.
		final boolean showProgress = false;
		final boolean showIcon = true;
		final boolean autoBackground = false;

		// Without an icon, the task falls back to the bundled upload icon resource.
		if(icon == null)
			icon = IconCache.loadIcon(uploadIcon.toString());

		// The runnable is created empty and its fields are filled only after the Task2 exists.
		ut = new UploadTask();
		// The title is passed both as title and as subtitle.
		task = new Task2(
			ut,
			title, title, subTitle, priority,
			cancellable, modal, limit, visible,
			icon, autoClose, showProgress, showIcon, autoBackground,
			category, collectOutput
		);

		// assigns objects to the configured task
		ut.task = task;
		// The URL is stored without any check; a bad value is only reported when run() starts.
		ut.url = uploadURL;
		// A null file makes file.length() throw in run(), which is reported as NOT_AVAILABLE.
		ut.file = file;
		// Whether run() reads the reply into memory is fixed here, at creation.
		ut.receiveResponse = receiveResponse;

		// if a credentials username and credentials password are
		// defined, then these are for authentication
		if(credentialsUsername != null && credentialsPassword != null)
			ut.authenticator = new CredentialsAuthenticator(credentialsUsername, credentialsPassword);

		// fire an event for whoever may want to catch
		// the configured task, then uses it somehow...
		CommonsContext.fireEvent("Commons_URLUploadTask", task);

		// The event above is fired before the task is returned.
		return task;
	}
}
