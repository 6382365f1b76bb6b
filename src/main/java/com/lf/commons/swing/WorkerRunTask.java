/*
 * Default worker thread body: saves the result of doInBackground, clears the held thread so get
 * stops joining, then queues WorkerInitTask on the EDT.
 */
package com.lf.commons.swing;

import javax.swing.SwingUtilities;

class WorkerRunTask implements Runnable {

	final Runnable task;
	final BackgroundWorker worker;

	public void run() {
		try { this.worker.setResult(this.worker.doInBackground());}
		finally { this.worker.threadHolder.clearThread(); }
		SwingUtilities.invokeLater(this.task);
	}

	WorkerRunTask(BackgroundWorker worker, Runnable task) {
		super();
		this.worker = worker;
		this.task = task;
	}

}
