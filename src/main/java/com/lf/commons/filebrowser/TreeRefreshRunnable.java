/*
 * Starts the window's action handler, waits for it through awaitDone, then queues the tree
 * initialisation on the Swing event thread, so the tree is set up only after the handler has
 * finished.
 */
package com.lf.commons.filebrowser;

import javax.swing.SwingUtilities;

class TreeRefreshRunnable implements Runnable {
	
	final FileSystemWindow panel;
	
	TreeRefreshRunnable(FileSystemWindow panel) {
		this.panel = panel;
	}
	
	public void run() {
		panel.actionHandler.start();
		panel.actionHandler.awaitDone();
		final TreeInitRunnable runnable = new TreeInitRunnable(this);
		SwingUtilities.invokeLater(runnable);
	}
	
}
