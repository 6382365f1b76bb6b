package com.lf.commons.filebrowser;

import javax.swing.tree.DefaultMutableTreeNode;

import com.lf.commons.filesystem.node.FileNode;

/**
 * Gives a node below the first tree levels a placeholder child, so it shows an expand handle and
 * its contents are read when it is expanded. Runs on the event thread.
 */
class AddHomeNodeTask implements Runnable {
    final DefaultMutableTreeNode parent;
    final FileBrowserController owner;

    AddHomeNodeTask(FileBrowserController owner, DefaultMutableTreeNode parent) {
        this.owner = owner;
        this.parent = parent;
    }

    public void run() {
        // Only an empty node gets a placeholder, so a repeated run, or a node already read, gets
        // no second one.
        if (parent.getChildCount() == 0) {
            parent.add(new DefaultMutableTreeNode(FileNode.fromFile(owner.placeholderFile)));
        }
    }
}
