/*
 * Run on the EDT, runs the immediate worker's init task only if its worker thread is alive and not
 * interrupted.
 */
package com.lf.commons.swing;

class EdtCheck implements Runnable {

	final EdtRunner monitor;

	public void run() {
		try {
			if (monitor.thread.isAlive() && !monitor.thread.isInterrupted()) {
				monitor.worker.task.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	EdtCheck(EdtRunner monitor) {
		super();
		this.monitor = monitor;
	}
}
