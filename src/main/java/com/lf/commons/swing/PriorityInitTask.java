/*
 * Runs on the EDT after the work: calls beforeTask, then sets done even if it throws, which ends
 * the awaitDone loop.
 */
package com.lf.commons.swing;

class PriorityInitTask implements Runnable {

	final BackgroundWorker worker;

	public void run() {
		try {
			this.worker.beforeTask();
		} catch(Exception e) {}
		finally {
			this.worker.done = true;
		}
	}

	PriorityInitTask(BackgroundWorker worker) {
		super();
		this.worker = worker;
	}

}
