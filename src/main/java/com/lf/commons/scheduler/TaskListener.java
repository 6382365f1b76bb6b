package com.lf.commons.scheduler;

/**
 * Gets notified when a task starts, changes and ends.
 */
public interface TaskListener {

	/** @param task the task that started */
	void taskStarted(Task task);

	/** @param task the task that changed */
	void taskUpdated(Task task);

	/** @param task the task that ended */
	void taskFinished(Task task);
}
