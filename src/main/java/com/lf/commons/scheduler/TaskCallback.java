package com.lf.commons.scheduler;

/**
 * This interface can be used to obtain a callback when the task status changed.
 */

public interface TaskCallback {

	/**
	 * Called when the task state changed.
	 * @see Task2
	 */
	void onTaskEvent(Task2 informer);


}
