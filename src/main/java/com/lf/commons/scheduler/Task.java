package com.lf.commons.scheduler;

import com.lf.commons.dialogs.TaskDialog;

import java.util.Vector;

import javax.swing.Icon;

/**
 * A task as seen by the windows and dialogs that show it: its code, texts, status, output
 * and the flags of its progress window. {@link Task2} is the implementation.
 */
public interface Task {

	/** @return the code the task executes */
	Runnable getRunnable();

	/** @return the title of the task */
	String getTitle();

	/** @return the subtitle of the task */
	String getSubtitle();

	/** @return the status, one of the Task2.STATUS_XXX codes */
	int getStatus();

	/** @return the icon of the task */
	Icon getIcon();

	/** @return the collected output lines, or <code>null</code> */
	Vector getOutputLines();

	/** @return whether the progress window closes at task end */
	boolean isAutoClose();

	/** @param autoClose whether the progress window closes at task end */
	void setAutoClose(boolean autoClose);

	/** @return whether the progress window goes to background after a delay */
	boolean isAutoBackground();

	/** @param autoBackground whether the progress window goes to background after a delay */
	void setAutoBackground(boolean autoBackground);

	/** @return whether a task icon is shown during the task */
	boolean isShowIcon();

	/** @param ownerTaskDialog the dialog showing the task */
	void setOwner(TaskDialog ownerTaskDialog);

	/** @param subTask the subtask callback to add */
	void addSubTask(TaskCallback subTask);
}
