/*
 * Waits for a given thread to finish, then queues an action on the Swing event thread; if the wait
 * is interrupted, the exception is ignored and the action is still queued.
 */
package com.lf.commons.filebrowser;

import javax.swing.SwingUtilities;

class JoinThenInvokeRunnable implements Runnable {
	
	final Thread thread;
	final Runnable action;
	
	final FileSystemWindow panel;
	
	JoinThenInvokeRunnable(FileSystemWindow panel, final Thread thread, final Runnable action) {
		this.panel = panel;
		this.thread = thread;
		this.action = action;
	}

	public void run() {
		try {
			this.thread.join();
		} catch (final Exception e) { }
		SwingUtilities.invokeLater(this.action);
	}
	
}
