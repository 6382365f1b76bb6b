/*
 * Takes one node, whose file was found missing by FileTreeCellRenderer, out of the tree on the
 * event queue and notifies the model about its parent.
 */
package com.lf.commons.vfs.session;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class RemoveNodeTask implements Runnable {

	RemoveNodeTask(FileTreeCellRenderer renderer, DefaultMutableTreeNode node, JTree tree) {

		this.renderer = renderer;
		this.node = node;
		this.tree = tree;
	}

	public void run() {

		// The renderer may post several tasks for the same node. A later task finds no parent, and
		// then removeFromParent does nothing and nodeStructureChanged receives null.
		DefaultMutableTreeNode folder = (DefaultMutableTreeNode) node.getParent();
		node.removeFromParent();
		((DefaultTreeModel) tree.getModel()).nodeStructureChanged(folder);
	}

	final DefaultMutableTreeNode node;

	final JTree tree;

	final FileTreeCellRenderer renderer;
}
