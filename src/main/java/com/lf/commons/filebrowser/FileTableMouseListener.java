/*
 * Handles double-clicks in the file table, where the row's first column holds a FileNode wrapping
 * a File, and acts according to that file. The parent-directory entry moves the browser up. A
 * directory is found and selected among the children of the single selected directory-tree node. A
 * regular file is offered to the registered FileActionsProvider objects, and whatever they leave
 * is opened through GuiUtils. Afterwards the table selection is cleared on a later turn of the
 * event thread.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.filesystem.node.FileNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class FileTableMouseListener extends MouseAdapter {
    final FileSystemWindow owner;

    FileTableMouseListener(FileSystemWindow owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // Only a press with a click count of 2 acts; all other presses do nothing here.
        if (event.getClickCount() == 2) {
            int selectedRow = owner.fileTable.getSelectedRow();
            // With no selected row (-1) the event is ignored, and the selection is not cleared
            // either.
            if (selectedRow == -1) {
                return;
            }
            File selectedFile = null;
            try {
                FileNode fileNode = (FileNode) owner.fileTable.getValueAt(selectedRow, 0);
                selectedFile = (File) fileNode.userObject;
                // Matching the shared PARENT_DIR_FILE constant sends the controller to the parent
                // directory instead of opening anything.
                if (selectedFile.equals(FileSystemWindow.PARENT_DIR_FILE)) {
                    owner.controller.selectParentDirectory();
                } else {
                    TreePath[] selectedPaths = owner.directoryTree.getSelectionPaths();
                    // Exactly one selected tree path is required, because the child search below
                    // starts from it; with none or several, the double click does nothing.
                    if (selectedPaths != null && selectedPaths.length == 1) {
                        if (selectedFile.isDirectory()) {
                            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPaths[0].getLastPathComponent();
                            // The selected node is expanded and scrolled into view before its
                            // children are searched.
                            owner.directoryTree.expandPath(selectedPaths[0]);
                            owner.directoryTree.makeVisible(selectedPaths[0]);
                            owner.directoryTree.scrollPathToVisible(selectedPaths[0]);
                            // Children are matched by File equality with the clicked entry. The
                            // first match becomes the new tree selection; if none matches, only
                            // the expansion remains.
                            for (Enumeration walker = selectedNode.children(); walker.hasMoreElements();) {
                                DefaultMutableTreeNode child = (DefaultMutableTreeNode) walker.nextElement();
                                FileNode fileChild = (FileNode) child.getUserObject();
                                File fileChildFile = (File) fileChild.userObject;
                                if (fileChildFile.equals(selectedFile)) {
                                    TreePath newPath = new TreePath(child.getPath());
                                    owner.directoryTree.makeVisible(newPath);
                                    owner.directoryTree.setSelectionPath(newPath);
                                    owner.directoryTree.scrollPathToVisible(newPath);
                                    break;
                                }
                            }
                        } else if (selectedFile.isFile()) {
                            File[] files = new File[] { selectedFile };
                            // let each registered provider take the files it can open; the rest go on
                            for (FileActionsProvider listener : (Vector<FileActionsProvider>) owner.fileListeners) {
                                File[] copied = listener.copyFiles(files, false);
                                File[] remainingFiles = new File[0];
                                for (File file : files) {
                                    if (!CommonUtils.arrayContains(file, copied)) {
                                        remainingFiles = (File[]) CommonUtils.appendToArray(remainingFiles, file);
                                    }
                                }
                                files = remainingFiles;
                            }
                            // Files that no provider handled are opened through GuiUtils, with the
                            // model's docking manager used as the status bar.
                            for (File file : files) {
                                StatusBar statusBar = owner.getModel().getDockingManager();
                                GuiUtils.openFile(file, owner, statusBar);
                            }
                        }
                    }
                }
            } catch (Exception e) { }
            // Exceptions above are swallowed, so this point is still reached. Queuing the clear
            // runs it after the current event has been processed rather than in the middle of it.
            SwingUtilities.invokeLater(new ClearSelectionTask(this));
        }
    }
}
