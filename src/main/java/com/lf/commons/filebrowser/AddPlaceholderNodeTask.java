package com.lf.commons.filebrowser;

import javax.swing.tree.DefaultMutableTreeNode;

import com.lf.commons.filesystem.node.FileNode;

/**
 * Adds the "reading contents" placeholder below a node that is not read now. Runs on the event
 * thread.
 */
class AddPlaceholderNodeTask implements Runnable {
    final DefaultMutableTreeNode node;
    final FileBrowserController owner;

    AddPlaceholderNodeTask(FileBrowserController owner, DefaultMutableTreeNode node) {
        this.owner = owner;
        this.node = node;
    }

    public void run() {
        DefaultMutableTreeNode placeholder = new DefaultMutableTreeNode(FileNode.fromFile(owner.placeholderFile));
        // The node's children are not checked, so a run on a filled node adds the placeholder
        // after them; the insert is reported so the view updates.
        node.add(placeholder);
        owner.panel.treeModel.nodesWereInserted(node, new int[] {node.getIndex(placeholder)});
    }
}
