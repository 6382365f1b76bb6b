/*
 * Runs after a directory read to show its results: the first table in dirs becomes the file
 * table's data. When expand is set, each File in subdirs becomes a child of node, and the node's
 * path is expanded and scrolled into view. The finally block undoes the busy state set up by
 * ReadDirectoryTask and ReadStartTask: it re-enables the panel, switches the status cards back to
 * the label, restores the default cursor and clears currentTask.
 */
package com.lf.commons.filebrowser;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.filesystem.node.FileNode;

/**
 * Task for rendering the file attributes after the data has been loaded
 *
 */
class ReadCompleteTask implements Runnable {
    final Vector dirs;
    final File dir;
    final boolean expand;
    final Vector subdirs;
    final DefaultMutableTreeNode node;
    final MemoryMonitorPanel progress;
    final FileBrowserController owner;

    ReadCompleteTask(FileBrowserController owner, Vector dirs, File dir, boolean expand, Vector subdirs,
            DefaultMutableTreeNode node, MemoryMonitorPanel progress) {
        this.owner = owner;
        this.dirs = dirs;
        this.dir = dir;
        this.expand = expand;
        this.subdirs = subdirs;
        this.node = node;
        this.progress = progress;
    }

    public void run() {
        try {
            // reports a read error if no data was produced
            if (dirs.isEmpty()) {
                // An empty dirs vector means no table arrived. The message replaces the (%dir%)
                // placeholder with the directory path, backslashes escaped, and an empty table is
                // added so that elementAt(0) below does not fail.
                String t = CommonsContext.getDefaultTextWithReplacements(
                        FileBrowserController.class,
                        "MSG_READ_ERROR",
                        new String[] {"(%dir%)"},
                        new String[] {FileUtils.escapeBackslashes(String.valueOf(dir))});
                owner.panel.statusBar.setMessage(t);
                owner.panel.dataLoader.setValue((Object) null);
                dirs.addElement(new Object[0][owner.panel.columnNames.length]);
            }
            if (dir != null) {
                // resets the file list selection
                owner.panel.fileTable.clearSelection();
            }
            // shows the new table data
            owner.panel.tableData = (Object[][])dirs.elementAt(0);
            ((AbstractTableModel)owner.panel.fileTable.getModel()).fireTableDataChanged();
            owner.panel.fileTable.invalidate();
            owner.panel.fileTable.repaint();

            // updates the tree node
            if (expand) {
                // creates child nodes in the tree from the vector created in the worker thread
                if (!subdirs.isEmpty()) {
                    DefaultMutableTreeNode rootNode = null;
                    File f = null;
                    Iterator iterator = subdirs.iterator();
                    while (iterator.hasNext()) {
                        f = (File)iterator.next();
                        rootNode = new DefaultMutableTreeNode(FileNode.fromFile(f));
                        // Each new directory node gets a placeholder child next, so the tree shows
                        // it as expandable before its contents are read.
                        node.add(rootNode);
                        // adds a placeholder child so that the node can be expanded
                        rootNode.add(new DefaultMutableTreeNode(FileNode.fromFile(owner.placeholderFile)));
                    }
                    // The model is notified once, after all children are added, rather than once
                    // per insertion.
                    owner.panel.treeModel.nodeStructureChanged(node);
                }
                // creates the path to selected directory and expands it
                if (!dirs.isEmpty()) {
                    // dirs holds at least one table at this point, since an empty vector was
                    // filled above, so the path is expanded whenever expand is set.
                    TreePath tp = new TreePath(node.getPath());
                    owner.panel.directoryTree.expandPath(tp);
                    owner.panel.directoryTree.makeVisible(tp);
                    owner.panel.directoryTree.scrollPathToVisible(tp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // enables the user interface
            GuiUtils.setEnabledRecursive(owner.panel, true);
            progress.getMemoryBar().setIndeterminate(false);
            ((CardLayout)owner.panel.statusCards.getLayout()).show(
                    owner.panel.statusCards, "label");
            progress.restoreButton();
            owner.panel.setCursor(Cursor.getDefaultCursor());
            owner.currentTask = null;
            owner.updateButtonStates();
            // Emptying dirs here leaves the vector with no table once this task finishes, whether
            // or not an exception occurred.
            dirs.removeAllElements();
        }
    }
}
