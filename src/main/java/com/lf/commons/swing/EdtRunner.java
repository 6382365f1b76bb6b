/*
 * Blocks the calling worker thread with invokeAndWait until EdtCheck has run on the EDT, so the
 * init task ends before the main task.
 */
package com.lf.commons.swing;

import javax.swing.SwingUtilities;

class EdtRunner implements Runnable {

	final Thread thread;
	final ImmediateWorker worker;

	public void run() {
		try{SwingUtilities.invokeAndWait(new EdtCheck(this));}
		catch (Exception ignore) {}
	}

	EdtRunner(ImmediateWorker worker, Thread thread) {
		super();
		this.worker = worker;
		this.thread = thread;
	}

}
