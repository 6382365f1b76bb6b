package com.lf.commons.filebrowser2;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Waits for the running connection task of a VfsBrowserPanel, then shows the folder on the event
 * thread.
 */
class UnmountTask implements Runnable {

	final VfsBrowserPanel panel;
	final FileObject folder;

	UnmountTask(VfsBrowserPanel panel, FileObject folder) {
		this.panel = panel;
		this.folder = folder;
	}

	public void run() {
		try {
			if (panel.connectionTask != null) {
				// This waits for the connection task to finish, so it has to run off the event
				// thread.
				panel.connectionTask.awaitDone();
			}
		} catch (Exception e) {
			// show the folder anyway
		}
		// Navigation goes back to the event thread and happens even if the wait failed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.pathPanel.navigateTo(folder);
			}
		});
	}
}
