/*
 * Runs on the EDT and starts the timed worker's init task only if its worker thread is still alive
 * and not interrupted.
 */
package com.lf.commons.swing;

class TimeoutCheck implements Runnable {

	final TimeoutMonitor monitor;

	public void run() {
		try {
			if (monitor.thread.isAlive() && !monitor.thread.isInterrupted()) {
				monitor.worker.task.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TimeoutCheck(TimeoutMonitor monitor) {
		super();
		this.monitor = monitor;
	}
}
