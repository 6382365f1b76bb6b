package com.lf.commons.scheduler;

/**
 * This interface can be used to get notified when the status of a task changes.
 *
 * @see Task2
 */
public interface TaskObserver {


	/**
	 * Called when a new task was added to the queue.
	 * @see Task2
	 */
	void taskAdded(Task2 informer);


	/**
	 * Called when a task has been scheduled for execution.
	 * @see Task2
	 */
	void taskScheduled(Task2 informer);


	/**
	 * Called when the task has finished execution.
	 * @see Task2
	 */
	void taskFinished(Task2 informer);


}
