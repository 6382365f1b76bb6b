/*
 * Applies a directory read on the event thread: an empty result reports a read error, otherwise
 * the node's children are replaced by its sub directories, each given a placeholder child so it
 * can be expanded and read later. The progress display set up by ShowReadingStateTask is undone in
 * every case, and the shared results vector is emptied for the next read.
 */
package com.lf.commons.filebrowser;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.io.File;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;

/**
 * Replaces a tree node's placeholder by the sub directories read by ReadDirectoryTask2, each with
 * a placeholder child of its own, on the event thread.
 */
class PopulateNodeTask implements Runnable {
    /**
     * Empty after a failed read; otherwise element 0 is the sorted File array.
     */
    final Vector results;
    final File dir;
    final DefaultMutableTreeNode node;
    final MemoryMonitorPanel progress;
    final FileBrowserController owner;

    PopulateNodeTask(FileBrowserController owner, Vector results, File dir, DefaultMutableTreeNode node,
            MemoryMonitorPanel progress) {
        this.owner = owner;
        this.results = results;
        this.dir = dir;
        this.node = node;
        this.progress = progress;
    }

    public void run() {
        try {
            if (results.isEmpty()) {
                String t = CommonsContext.getDefaultTextWithReplacements(
                        FileBrowserController.class,
                        "MSG_READ_ERROR",
                        new String[] {"(%dir%)"},
                        new String[] {FileUtils.escapeBackslashes(String.valueOf(dir))});
                owner.panel.statusBar.setMessage(t);
            } else {
                // Only a node that still holds its placeholder, or that was emptied for a reload,
                // is filled, so a filled node is not read twice.
                if (owner.hasPlaceholderChild(node) || node.getChildCount() == 0) {
                    GuiUtils.pruneTreeNodes(node);
                    for (File f : (File[])results.elementAt(0)) {
                        // Only sub directories are added: for entries a/, b.txt and c/ the node
                        // gets children a and c, each with one placeholder.
                        if (f.isDirectory()) {
                            DefaultMutableTreeNode child = new DefaultMutableTreeNode(FileNode.fromFile(f));
                            child.add(new DefaultMutableTreeNode(FileNode.fromFile(owner.placeholderFile)));
                            node.add(child);
                        }
                    }
                    // One structure change notice covers all added and removed children at once.
                    owner.panel.treeModel.nodeStructureChanged(node);
                }
                owner.panel.statusBar.setMessage(" ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, undoing the wait state shown by ShowReadingStateTask.
            progress.getMemoryBar().setIndeterminate(false);
            ((CardLayout)owner.panel.statusCards.getLayout()).show(
                    owner.panel.statusCards, "label");
            progress.restoreButton();
            owner.panel.setCursor(Cursor.getDefaultCursor());
            // Emptying the shared results lets the same vector serve the next read, where empty
            // again means failure.
            results.removeAllElements();
            owner.updateButtonStates();
        }
    }
}
