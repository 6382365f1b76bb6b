/*
 * Runs on the EDT after the default worker's thread ends: calls beforeTask, then sets done even if
 * it throws.
 */
package com.lf.commons.swing;

class WorkerInitTask implements Runnable {

	final BackgroundWorker worker;

	public void run() {
		try {
			this.worker.beforeTask();
		} catch(Exception e) {}
		finally {
			this.worker.done = true;
		}
	}

	WorkerInitTask(BackgroundWorker worker) {
		super();
		this.worker = worker;
	}
}
