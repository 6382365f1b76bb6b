/*
 * Runs on the event thread after ExpandNodeTask. It looks among the expanded node's children for
 * the one whose FileNode holds the double-clicked file, and selects and reveals it in the tree.
 */
package com.lf.commons.vfs.session;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.filesystem.node.FileNode;

/*
 * Selects the child node of the expanded node that holds the chosen file
 * and restores the table's drag state.
 */
class SelectNodeTask implements Runnable {

	SelectNodeTask(ExpandNodeTask task) {
		this.task = task;
	}

	public void run() {

		Enumeration<?> enm = task.node.children();

		while (enm.hasMoreElements()) {

			DefaultMutableTreeNode dm = (DefaultMutableTreeNode) enm.nextElement();

			// Every child must hold a FileNode whose userObject is a FileObject, or the casts
			// throw. Only the first match is used.
			if (((FileObject) ((FileNode) dm.getUserObject()).userObject).equals(task.file)) {

				TreePath tp1 = new TreePath(dm.getPath());
				task.listener.panel.tree.makeVisible(tp1);
				task.listener.panel.tree.setSelectionPath(tp1);
				task.listener.panel.tree.scrollPathToVisible(tp1);
				break;
			}
		}
		// Mirrors ExpandNodeTask: dragging is re-enabled only if it was on before the expansion.
		if (task.dragEnabled) {
			task.listener.panel.table.setDragEnabled(true);
		}
		// The table selection is cleared even when no child matched, in which case the tree
		// selection stays as it was.
		task.listener.panel.table.clearSelection();
	}

	final ExpandNodeTask task;

}
