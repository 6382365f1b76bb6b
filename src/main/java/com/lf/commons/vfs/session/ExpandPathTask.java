/*
 * Opens a folder node: a collapsed path is expanded by the tree itself, and an already expanded
 * one goes to the panel's expandNode instead.
 */
package com.lf.commons.vfs.session;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ExpandPathTask implements Runnable {
    
	ExpandPathTask(FileBrowserController handler, DefaultMutableTreeNode node) {
        this.handler = handler;
        this.node = node;
	}

    public void run() {

        TreePath path = new TreePath(node.getPath());

        if (!handler.panel.tree.isExpanded(path)) {

            // currentFolder is set to null only on this branch, just before the tree expands the
            // path.
            handler.panel.currentFolder = null;
            handler.panel.tree.expandPath(path);

        } else {

            handler.panel.expandNode(node);
        }
    }

    final FileBrowserController handler;

    final DefaultMutableTreeNode node;

}
