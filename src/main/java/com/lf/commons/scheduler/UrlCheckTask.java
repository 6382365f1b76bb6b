package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.support.CommonUtils;

import java.net.URL;

import javax.swing.Icon;

/**
 * Verifies whether a given URL is accessible.
 * The task can either be launched directly using its <code>run</code> method
 * or indirectly by scheduling through the convenience method <code>createUrlCheckTask</code>.
 * @see Task2
 */
public class UrlCheckTask implements Runnable {


    private String url = null;
    private Task2 task = null;

    /**
     * Creates a new UrlCheckTask object.
     */
    public UrlCheckTask() {
    }


    @Override
    public void run() {
        if (!validateUrl()) return;
        // Only the first 10 bytes are read, enough to show the URL answers without downloading it.
        final int maxLen = 10;
        try {
            reportMessage(url);
            FileUtils.readUrlBytesLimited(new URL(url), maxLen);
            reportStatus(2, CommonsContext.getTextForClass(UrlCheckTask.class, "AVAILABLE"));
        } catch (Exception e) {
            String name = e.getClass().getName();
            // An exact name match, so only InterruptedException itself is reported as cancelled.
            if (name.equals("java.lang.InterruptedException")) {
                // the task has been interrupted
                reportStatus(6, CommonsContext.getTextForClass(UrlCheckTask.class, "CANCELLED"));
            } else if (name.startsWith("java.io.") || name.startsWith("java.net.")) {
                // 	java.io.IOException, java.io.FileNotFoundException
                // java.net.ConnectException
                reportStatus(5, CommonsContext.getTextForClass(UrlCheckTask.class, "NOT_AVAILABLE"));
            } else {
                reportStatus(5, CommonsContext.getTextForClass(UrlCheckTask.class, "UNEXPECTED_ERROR"));
                e.printStackTrace();
            }
        }
    }


    /**
     * Convenience method for reporting a status only.
     * Appends the line separator automatically, no need to pass it
     */
    private void reportStatus(int status, String line) {
        if (task != null)
        	task.reportStatus(status, line + CommonUtils.lineSeparator);
    }


	/**
	 * Appends a line to the detail log. Internal use only!
	 * Line separator is always added.
	 */
	private void reportMessage(String text) {
		if (task != null)
			task.appendLine(text + CommonUtils.lineSeparator);
	}


	/**
	 * Appends a line to the detail log. Internal use only!
	 * Line separator is not added.
	 */
	private void reportText(String text) {
		if (task != null)
			task.appendLine(text);
	}


    private boolean validateUrl() {
        try {
            // Checks syntax only; the URL is not contacted here. A null or malformed url is
            // reported as status 4.
            new URL(url);
            return true;
        } catch (Exception e) {
            reportStatus(4, CommonsContext.getTextForClass(UrlCheckTask.class, "URL_INVALID"));
            return false;
        }
    }


	/**
	 * Null display or detail names fall back to the localized "CHECKING" text.
	 */
	public static Task2 createUrlCheckTask(String url, Icon icon, String groupName, boolean grouped, String displayName, String detailedName) {

		int priority = Thread.MIN_PRIORITY;
        if (displayName == null)
    		displayName = CommonsContext.getTextForClass(UrlCheckTask.class, "CHECKING");
        if (detailedName == null)
            detailedName = CommonsContext.getTextForClass(UrlCheckTask.class, "CHECKING");
		String taskName = "[commons] URL Checker";
		boolean modal = true; // modal task by default
		// Unlike table printing, the check auto-closes, auto-disposes, is observable and hides
		// details.
		boolean autoclose = true;
		int autocloseDelay = 10;

		// init other settings
		boolean autodispose = true;
		boolean observable = true;
		boolean showProgress = true;
		boolean showDetails = false;
        boolean storeProcessing = false;

		UrlCheckTask task = new UrlCheckTask();
		Task2 holder = new Task2(task, displayName, detailedName,
          taskName, priority, modal, autoclose, autocloseDelay, autodispose,
          icon, observable, showProgress, showDetails, storeProcessing, groupName, grouped);

		// Take care of initialization
		task.task = holder;
        task.url = url;

		CommonsContext.fireEvent("Commons_URLCheckTask", holder);
		return holder;
	}


}
