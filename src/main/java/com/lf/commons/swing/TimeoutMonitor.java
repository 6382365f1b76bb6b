/*
 * Posts a TimeoutCheck to the EDT with invokeLater and returns at once, without waiting for the
 * init task.
 */
package com.lf.commons.swing;

import javax.swing.SwingUtilities;

class TimeoutMonitor implements Runnable {

	final Thread thread;
	final TimedWorker worker;

	TimeoutMonitor(TimedWorker worker, Thread thread) {
		super();
		this.worker = worker;
		this.thread = thread;
	}

	public void run() {
		SwingUtilities.invokeLater(new TimeoutCheck(this));
	}

}
