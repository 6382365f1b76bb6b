package com.lf.commons.scheduler;

/**
 * A task handed to a task manager for execution (see {@link BackgroundTaskManager}).
 * {@link Task2} is the implementation.
 */
public interface ScheduledTask extends Task {

	/**
	 * Adds a callback told when the task has ended; the same as {@link #addSubTask(TaskCallback)}.
	 * @param callback the callback
	 */
	void addCallback(TaskCallback callback);
}
