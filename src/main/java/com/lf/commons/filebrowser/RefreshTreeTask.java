package com.lf.commons.filebrowser;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.lf.commons.swing.GuiUtils;

/**
 * Updates the file tree in the Event Dispatching Thread
 *
 */
class RefreshTreeTask implements Runnable {

    final FileBrowserController owner;

    RefreshTreeTask(FileBrowserController owner) {
        this.owner = owner;
    }
    
    public void run() {
        // checks if file view or file tree had focus
        if (owner.panel.fileTable.hasFocus()) {
            // only rereads the table
            owner.currentDirectory = null;
            owner.refreshDirectory(true);
            return;
        }
        Vector subdirs = new Vector(0);
        Vector expansion = new Vector(0);
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)owner.panel.treeModel.getRoot();
        DefaultMutableTreeNode node = null;
        String path2 = null;
        String path3 = null;
        GuiUtils.collectExpandedNodes(expansion, rootNode, owner.panel.directoryTree);
        TreePath[] tp = owner.panel.directoryTree.getSelectionPaths();
        // Expanded nodes are collapsed in reverse order so that children close before their
        // parents.
        for (int i = expansion.size() - 1; i >= 0; i--) {
            node = (DefaultMutableTreeNode)expansion.elementAt(i);
            TreePath t1 = new TreePath(node.getPath());
            owner.panel.directoryTree.collapsePath(t1);
        }
        for (int i = 0; i < expansion.size(); i++) {
            node = (DefaultMutableTreeNode)expansion.elementAt(i);
            // collects all nodes to find the one with the same name
            GuiUtils.collectTreeNodes(subdirs, rootNode);
            Iterator it = subdirs.iterator();
            while (it.hasNext()) {
                DefaultMutableTreeNode node2 = (DefaultMutableTreeNode)it.next();
                // Nodes are matched by display text, so when two directories share the same name
                // the first one found is expanded.
                if (node2.toString().equals(node.toString())) {
                    TreePath tp2 = new TreePath(node2.getPath());
                    // ensures that the subdirectories of this node are rendered
                    owner.expandAndWait(node2);
                    owner.panel.directoryTree.makeVisible(tp2);
                    owner.panel.directoryTree.scrollPathToVisible(tp2);
                    break;
                }
            }
            subdirs.removeAllElements();
        }
        expansion.removeAllElements();
        // Old selection paths are swapped for equal paths made of the new nodes; a path with no
        // match keeps its old TreePath.
        if (tp != null) {
            // updates paths for selection
            GuiUtils.collectTreeNodes(subdirs, rootNode);
            for (int i = 0; i < tp.length; i++) {
                path2 = tp[i].toString();
                Iterator it = subdirs.iterator();
                while (it.hasNext()) {
                    DefaultMutableTreeNode candidate = (DefaultMutableTreeNode)it.next();
                    TreePath tq = new TreePath(candidate.getPath());
                    path3 = tq.toString();
                    if (path3.equals(path2)) {
                        tp[i] = tq;
                    }
                }
            }
            subdirs.removeAllElements();
            // recovers the selection
            owner.panel.directoryTree.setSelectionPaths(tp);
        }
        owner.refreshSelectionHighlight();
        // currentTask is cleared before refreshDirectory, which may start a new task.
        owner.currentTask = null;
        // assumes that the selected directory has been changed
        owner.currentDirectory = null;
        // rereads the current directory to update the file table
        owner.refreshDirectory(true);
        owner.updateStatusBar();
        owner.updateButtonStates();
    }
}
