package com.lf.commons.filebrowser;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Appends a node to its parent in the directory tree. Runs on the event thread.
 */
class AddNodeTask implements Runnable {
    final DefaultMutableTreeNode parent;
    final DefaultMutableTreeNode node;
    final FileBrowserController owner;

    AddNodeTask(FileBrowserController owner, DefaultMutableTreeNode parent, DefaultMutableTreeNode node) {
        this.owner = owner;
        this.parent = parent;
        this.node = node;
    }

    public void run() {
        parent.add(node);
        // The index is looked up after adding, so the model reports the node's real position to
        // the view.
        owner.panel.treeModel.nodesWereInserted(parent, new int[] {parent.getIndex(node)});
    }
}
