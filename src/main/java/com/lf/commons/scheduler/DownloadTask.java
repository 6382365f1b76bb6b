package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.IconCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.swing.Icon;

/**
 * This {@link Runnable} implementation downloads a given URL to a file.
 * <p>
 * The download result is copied to a file. No MIME type check is performed.
 * </p>
 */
public class DownloadTask implements Runnable {

	/* ################################################################ */
	/* ## GLOBAL CONSTANTS ############################################# */
	/* ################################################################ */


	/////////////////////////////////////////////////////////////////////
	/**
	 * Download icon.
	 */
	public static final URL downloadIcon = com.lf.commons.scheduler.DownloadTask.class.
		getResource("/com/lf/commons/resource/download_16.png");



	/* ################################################################ */
	/* ## PRIVATE VARIABLES ############################################ */
	/* ################################################################ */


	////////////////////////////////////////////////////////////////////////////////
	// Private attributes.
	////////////////////////////////////////////////////////////////////////////////

	/** the URL to be downloaded */
	private String url = null;
	/** the Task object */
	private Task2 task = null;
	/** the download target file */
	private File file = null;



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

		// Any failure below is caught, reported as a status and followed by deletion of the target
		// file, so a partial download never stays on disk after an error.
		try {
			// output the action
			this.reportOutput(this.url);

			// open the stream
			final URL src = new URL(this.url);
			// getContentLength() returns -1 when the server sends no length; the loop below then
			// skips progress updates instead of dividing by an unknown size.
			long contentLength = src.openConnection().getContentLength();
			// The stream is opened through a second connection, separate from the one used to read
			// the length above.
			try (InputStream in = src.openStream();
			// The target file is created or truncated here, before any byte arrives, so an
			// existing file is lost even if the download fails later.
			FileOutputStream out = new FileOutputStream(this.file)) {
			////////////////////////
			long downloadedBytes = 0;
			// The count returned by one buffered read, from 1 to 1024 bytes.
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			// read byte by byte
			while(((bytesRead = in.read(buffer)) != -1)) {
				// Only the first bytesRead bytes of the buffer are valid; writing the whole
				// buffer would append stale bytes from an earlier read.
				out.write(buffer, 0, bytesRead);
				// compute percentage and report the progress (only when the length is known)
				downloadedBytes += bytesRead;
				// With a known length of 2048 and 1024 bytes read so far, percentOf gives 50. A
				// server sending more than it announced is capped at 100.
				if(contentLength >= 0) {
					float percentage = Task2.percentOf(0, contentLength, downloadedBytes);
					this.task.setProgress(percentage);
				}
			}
			}
			////////////////////////
			// then we end with a success and a suitable status message
			this.reportStatus(
				Task2.STATUS_SUCCESS,
				CommonsContext.getTextForClass(DownloadTask.class, "SUCCESSFUL")
			);

		} catch(Exception e) { // UnknownHostException, IOException...

			// The exception is classified by class name, so subclasses of InterruptedException
			// fall through to the package checks below.
			final String exception = e.getClass().getName();

			// A cancelled task ends as STATUS_CANCELLED and is kept apart from network failures.
			if(exception.equals("java.lang.InterruptedException")) {
				// we end with a cancellation and a corresponding status message
				this.reportStatus(
					Task2.STATUS_CANCELLED,
					CommonsContext.getTextForClass(DownloadTask.class, "CANCELLED")
				);
			}
			else if(exception.startsWith("java.io.") || exception.startsWith("java.net.")) {
				// we end with a failure and a suitable status message
				this.reportStatus(
					Task2.STATUS_ERROR,
					CommonsContext.getTextForClass(DownloadTask.class, "NOT_AVAILABLE")
				);
			}
			else { // for anything else....
				// we end with an error and a suitable status message
				this.reportStatus(
					Task2.STATUS_ERROR,
					CommonsContext.getTextForClass(DownloadTask.class, "UNEXPECTED_ERROR")
				);
				// Only unexpected exceptions print a stack trace; I/O and network failures are
				// reported to the task alone.
				e.printStackTrace();
			}

			// otherwise, on error, delete the file we created
			try {
				// File.delete() reports failure by returning false, not by throwing, so the catch
				// only covers a null file or a denied security check.
				this.file.delete();
			} catch(Exception _e) {
				// ignore
			}

		} finally {

			// we are done with this task
			this.task.setProgress(100);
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
		// Every report helper ignores calls while task is null, so an instance not built by
		// create() runs without any output.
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

	/////////////////////////////////////////////////////////////////////
	/**
	 * Checks the validity of the URL.
	 * @return true if the URL is valid, false otherwise
	 */
	private boolean isUrlValid() {
		// Only the URL syntax and a known protocol are checked here; the host is not contacted
		// until run() opens the connection.
		try {
			new URL(this.url);
		} catch(Exception e) {
			// reports the failure and a suitable status message
			this.reportStatus(
				Task2.STATUS_FAILED,
				CommonsContext.getTextForClass(DownloadTask.class, "URL_INVALID")
			);
			// A malformed URL ends as STATUS_FAILED, not STATUS_ERROR, and no file is created.
			return false;
		}
		// The URL parsed, so run() goes on to open the connection.
		return true;
	}



	/* ################################################################ */
	/* ## PUBLIC STATIC METHODS ######################################## */
	/* ################################################################ */


	/////////////////////////////////////////////////////////////////////
	/**
	 * Creates a {@link Task2} instance for a given URL
	 * download.
	 * @param url the URL to download
	 * @param icon the icon for the task, or <code>null</code> for default
	 * @param file the output file the URL will be downloaded to
	 * @param category a category identifier or <code>null</code>
	 * @param collectOutput whether the task should collect outputs
	 * @return a new {@link Task2} instance
	 */
		public static Task2 create(
		final String url,
		Icon icon,
		final File file,
		final String category,
		final boolean collectOutput) {

		// The Task2 and its runnable refer to each other: the task is built first and then stored
		// in the runnable.
		Task2 task;
		DownloadTask dt;
		// Thread.MIN_PRIORITY sits inside the range the Task2 constructor accepts; a value outside
		// it throws IllegalArgumentException.
		int priority = Thread.MIN_PRIORITY;
		// A null url throws NullPointerException here, before any task exists. Each backslash
		// becomes a slash, so "a\\b" shows as "a/b" in the title.
		final String title = CommonsContext.getTextForClass(
			com.lf.commons.scheduler.DownloadTask.class,
			"DOWNLOADING"
		).replaceAll("(%url%)", url.replaceAll("([\\\\])", "/")); // backslashes become slashes
		// The subtitle is passed as the tooltip argument of Task2, which together with the title
		// groups tasks for the concurrency limit.
		final String subTitle = "[commons] URL Downloader";
		final boolean cancellable = true;
		final boolean modal = false;
		// A limit of -1 is passed for the concurrent run limit.
		final int limit = -1;
		// Download tasks are created hidden but do show a progress bar, because run() reports
		// progress.
		final boolean visible = false;
		final boolean autoClose = false;
		final boolean showProgress = true;
		final boolean showIcon = false;
		final boolean autoBackground = false;

		// Without an icon, the task falls back to the bundled download icon resource.
		if(icon == null)
			icon = IconCache.loadIcon(downloadIcon.toString());

		// The runnable is created empty and its fields are filled only after the Task2 exists.
		dt = new DownloadTask();
		// The title is passed both as title and as subtitle.
		task = new Task2(
			dt,
			title, title, subTitle, priority,
			cancellable, modal, limit, visible,
			icon, autoClose, showProgress, showIcon, autoBackground,
			category, collectOutput
		);

		// assigns objects to the configured task
		dt.task = task;
		// The url and file are stored without any check; a bad url is only reported when run()
		// starts.
		dt.url = url;
		// A null file makes FileOutputStream throw NullPointerException in run(), which ends as an
		// unexpected error.
		dt.file = file;

		// fire an event for whoever may want to catch
		// the configured task, then uses it somehow...
		CommonsContext.fireEvent("Commons_URLDownloadTask", task);

		// The event above is fired before the task is returned, so listeners see it before the
		// caller does.
		return task;
	}
}
