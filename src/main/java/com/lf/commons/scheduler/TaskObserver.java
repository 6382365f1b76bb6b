package com.lf.commons.scheduler;

/**
 * This interface can be used to get notified when the status of a task changes.
 * Every method does nothing by default, so an observer implements the events it needs.
 *
 * @see Task2
 */
public interface TaskObserver {


	/**
	 * Called when a new task was added to the queue.
	 * @see Task2
	 */
	default void taskAdded(Task2 informer) {}


	/**
	 * Called when a task has been scheduled for execution.
	 * @see Task2
	 */
	default void taskScheduled(Task2 informer) {}


	/**
	 * Called when the thread of a task has been started.
	 * @see Task2
	 */
	default void taskStarted(Task2 informer) {}


	/**
	 * Called when the task has finished execution.
	 * @see Task2
	 */
	default void taskFinished(Task2 informer) {}


	/**
	 * Called when a task has been removed from its manager.
	 * @see Task2
	 */
	default void taskRemoved(Task2 informer) {}


}
