package com.lf.commons.filebrowser;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.lf.commons.support.CommonUtils;

/**
 * <font color='blue'>en:</font><font color='gray'>Task to update the file system tree in the worker
 * thread</font>
 *
 */
class ResetTask implements Runnable {
    final DefaultMutableTreeNode node;
    final ActionDispatcher task;

    ResetTask(ActionDispatcher task, DefaultMutableTreeNode node) {
        this.task = task;
        this.node = node;
    }

    public void run() {
        // reads the drives into the tree
        task.owner.panel.actionHandler.start();
        task.owner.panel.actionHandler.awaitDone();
        // The tree is refreshed from the root so that all drive nodes appear before the root path
        // is expanded.
        task.owner.panel.treeModel.nodeStructureChanged(node);
        TreePath tp = new TreePath(node.getPath());
        task.owner.panel.directoryTree.expandPath(tp);
        task.owner.panel.directoryTree.makeVisible(tp);
        task.owner.panel.directoryTree.scrollPathToVisible(tp);
        // On Windows the parents of the drive nodes are also expanded so that the drives
        // themselves are visible.
        if (CommonUtils.isWindows()) {
            // expands the parents of the drive nodes
            task.owner.expandParentsOfDrives(node);
        }
    }
}
