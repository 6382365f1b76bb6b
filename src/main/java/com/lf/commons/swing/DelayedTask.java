/*
 * Sleeps on its own thread for the timed worker's timeout in milliseconds, then runs the wrapped
 * task.
 */
package com.lf.commons.swing;

class DelayedTask implements Runnable {

	final Runnable task;
	final TimedWorker worker;

	public void run() {
		// Wait for the timeout
		try { Thread.sleep(worker.timeout); } catch (Exception ignore) {}
		// Run task
		task.run();
	}

	DelayedTask(TimedWorker worker, Runnable task) {
		super();
		this.worker = worker;
		this.task = task;
	}

}
