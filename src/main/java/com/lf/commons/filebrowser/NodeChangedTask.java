package com.lf.commons.filebrowser;

import com.lf.commons.swing.GuiUtils;

/**
 * Task for pruning the children of a tree node and notifying the tree model
 *
 */
class NodeChangedTask implements Runnable {

    final ListDirectoryTask task;

    NodeChangedTask(ListDirectoryTask task) {
        this.task = task;
    }

    public void run() {
        // The model is notified only when at least one node was actually removed.
        if (GuiUtils.pruneTreeNodes(task.parentNode) >= 1) {
            task.owner.panel.treeModel.nodeStructureChanged(task.parentNode);
        }
    }

}
