/*
 * Removes the tree nodes of the given files from the panel's tree model and notifies the model
 * about each parent folder.
 */
package com.lf.commons.vfs.session;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

class RemoveFilesTask implements Runnable {

	RemoveFilesTask(FileBrowserController handler, FileObject[] files) {
		this.handler = handler;
		this.files = files;
	}

	public void run() {

		for (int i = 0; i < files.length; i++) {

			// Files that have no node in the tree are skipped.
			DefaultMutableTreeNode node = handler.panel.findNode(files[i]);

			if (node != null) {
				DefaultMutableTreeNode folder = (DefaultMutableTreeNode) node.getParent();
				node.removeFromParent();
				// Notifying the parent makes the tree reread that folder's children. One event is
				// fired per removed node, so three files in one folder produce three events.
				handler.panel.treeModel.nodeStructureChanged(folder);
			}
		}
	}

	final FileObject[] files;

	final FileBrowserController handler;

}
