/*
 * Runs on the background thread started by FileListMouseAdapter for a double-clicked folder: it
 * expands the tree node while table dragging is off, then goes back to the event thread through
 * SelectNodeTask.
 */
package com.lf.commons.vfs.session;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

class ExpandNodeTask implements Runnable {

	ExpandNodeTask(FileListMouseAdapter listener, boolean dragEnabled, DefaultMutableTreeNode node, FileObject file) {
		
		this.listener = listener;
		this.dragEnabled = dragEnabled;
		this.node = node;
		this.file = file;
	}

	public void run() {

		try {
			// Dragging is switched off only if it was on, and SelectNodeTask switches it back on
			// only in that same case.
			if (dragEnabled) {
				listener.panel.table.setDragEnabled(false);
			}
			listener.panel.eventHandler.expandNode(node);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// In finally, so the follow-up selection and drag restore run even when expansion
			// throws.
			SwingUtilities.invokeLater(new SelectNodeTask(this));
		}
	}

	final boolean dragEnabled;

	final DefaultMutableTreeNode node;

	final FileListMouseAdapter listener;

	final FileObject file;
}
