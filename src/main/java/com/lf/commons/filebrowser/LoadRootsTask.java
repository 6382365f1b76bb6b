package com.lf.commons.filebrowser;

import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.filesystem.node.FileNode;

/**
 * Reads the roots of the local file system into the directory tree in the worker thread. The
 * tree's root node is the first file system root; its entries are added two levels deep.
 */
class LoadRootsTask implements Runnable {
    final FileBrowserController owner;

    LoadRootsTask(FileBrowserController owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            // Only the first root is used; any further roots are not shown.
            final File root = FileSystemView.getFileSystemView().getRoots()[0];
            // The model is created once; a reset keeps it and refills its pruned root.
            if (owner.panel.treeModel == null) {
                final DefaultTreeModel model = new DefaultTreeModel(
                        new DefaultMutableTreeNode(FileNode.fromFile(root)));
                // invokeAndWait installs the model on the event thread and returns only
                // afterwards, so treeModel is set before getRoot() below reads it.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        owner.panel.treeModel = model;
                        owner.panel.directoryTree.setModel(model);
                    }
                });
            }
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)owner.panel.treeModel.getRoot();
            owner.addNodesRecursively(FileUtils.listFilesSafe(root), rootNode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
