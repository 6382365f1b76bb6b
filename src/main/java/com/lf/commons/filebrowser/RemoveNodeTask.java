/*
 * Removes a tree node on the event thread, as FileTreeCellRenderer posts it when a node's file no
 * longer exists, and tells the model that the parent's structure changed.
 */
package com.lf.commons.filebrowser;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * <font color='blue'>en:</font><font color='gray'>Task to remove a node from the file system tree</font>
 *
 */
class RemoveNodeTask implements Runnable {
    final DefaultMutableTreeNode node;
    final JTree tree;
    final FileTreeCellRenderer renderer;

    RemoveNodeTask(FileTreeCellRenderer renderer, DefaultMutableTreeNode node, JTree tree) {
        this.renderer = renderer;
        this.node = node;
        this.tree = tree;
    }

    public void run() {
        // The parent is read before removal because removeFromParent clears it.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
        node.removeFromParent();
        ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(parent);
    }
}
