package com.lf.commons.scheduler;

/**
 * This helper task is used whenever a valid runnable is required but no actual
 * instance is present. It complies with the runnable specifications and does
 * absolutely nothing!
 */
final class NoOpTask implements Runnable {

	/**
	* Exits immediately.
	*/
	public void run() {
	}


}
