package com.lf.commons.filebrowser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.search.FindWindow;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.message.MessageType;

/**
 * <font color='blue'>en:</font><font color='gray'>Task for processing the selection events of multiple
 * buttons</font>
 *
 */
class ActionDispatcher implements Runnable {

    final ActionEvent event;
    final FileBrowserController owner;

    /**
     * Constructs the action event dispatcher
     *
     * @param event : the ActionEvent to be processed
     */
    ActionDispatcher(FileBrowserController owner, ActionEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        String cmd = event.getActionCommand();
        // searches folders
        if (cmd.equals(owner.panel.buttonSearch_I18N.getActionCommand())) {
            // the find unit's search button searches at once
            if (owner.panel.searchPanel.isShowing() || ((owner.panel.searchOptions != null)
                    && (event.getSource() == owner.panel.searchOptions.getSearchPanel().getSearchButton()))) {
                // validates user input
                if (owner.validateSearchPattern(true) == false) {
                    return;
                }
                owner.searchDirectories();
            } else {
                owner.panel.searchPanel.setVisible(true);
                owner.panel.searchField.requestFocus();
            }
        // hides the sliding search panel
        } else if (cmd.equals(owner.panel.buttonClose_I18N.getActionCommand())) {
            owner.panel.searchPanel.setVisible(false);
            owner.panel.buttonSearch_I18N.setEnabled(true);
            // Only the first FindWindow unit is checked, and it is hidden only when search options
            // exist and the unit is pinned.
            DockUnit arr[] = owner.panel.settings.windowBar.getWindowsOfClass(FindWindow.class);
            if (arr.length >= 1) {
                FindWindow h = (FindWindow)arr[0];
                if ((owner.panel.searchOptions != null) && WindowBar.isPinned(h)) {
                    // A failure while hiding the unit is ignored, so the close action still
                    // completes.
                    try {
                        owner.panel.settings.windowBar.hideWindow((DockUnit) h);
                    } catch (Exception e) {
                    }
                }
            }
        // creates a directory
        } else if (cmd.equals(owner.panel.buttonNewDirectory_I18N.getActionCommand())) {
            owner.createDirectory();
        // creates a file
        } else if (cmd.equals(owner.panel.buttonNewFile_I18N.getActionCommand())) {
            owner.createFile();
        // deletes the file
        } else if (cmd.equals(owner.panel.buttonDelete_I18N.getActionCommand())) {
            // checks for focus in the tree
            if (owner.focusedComponent == owner.panel.directoryTree) {
                owner.deleteSelected();
            // checks for focus in the list
            } else if (owner.focusedComponent == owner.panel.fileTable) {
                owner.deleteEntries();
            }
        // renames the file or directory
        } else if (cmd.equals(owner.panel.buttonRename_I18N.getActionCommand())) {
            owner.renameSelected();
        // navigates one level up
        } else if (cmd.equals(owner.panel.buttonUp_I18N.getActionCommand())) {
            owner.selectParentDirectory();
        // resets the directory tree
        } else if (cmd.equals(owner.panel.buttonReset_I18N.getActionCommand())) {
            // cleans up the root node
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)owner.panel.treeModel.getRoot();
            // The tree is pruned and the model notified on the event thread before the worker
            // rereads the drives.
            if (GuiUtils.pruneTreeNodes(rootNode) >= 1) {
                owner.panel.treeModel.nodeStructureChanged(rootNode);
            }
            // reads the drives
            owner.panel.actionHandler = owner.startUpdate();
            new Thread(
                    new ResetTask(this, rootNode),
                    "[commons] File System Resetter").start();
        // opens the entries with the system
        } else if (cmd.equals(owner.panel.buttonSystemOpen_I18N.getActionCommand())) {
            // This button runs openEntries, and the edit and hex-edit buttons below run editEntries
            // and hexEditEntries.
            owner.openEntries();
        // edits the entries with the system
        } else if (cmd.equals(owner.panel.buttonSystemEdit_I18N.getActionCommand())) {
            owner.editEntries();
        // hexadecimal file editor
        } else if (cmd.equals(owner.panel.buttonSystemHexEdit_I18N.getActionCommand())) {
            owner.hexEditEntries();
        // home folder
        } else if (cmd.equals(owner.panel.buttonHome_I18N.getActionCommand())) {
            owner.panel.showFolder(System.getProperty("user.home"), true);
        // switches to the directory or file in the edit field
        } else if (cmd.equals(owner.panel.buttonGo_I18N.getActionCommand())) {
            // validates user input
            if (owner.validatePathField(true) == false) {
                return;
            }
            // A path that is not a directory is opened as a file.
            File file = new File(owner.panel.pathField.getPath());
            if (file.isDirectory()) {
                owner.panel.showFolder(file.toString(), true);
            } else {
                owner.panel.showFile(file.toString(), true);
            }
        } else if (cmd.equals("copy") || cmd.equals("cut")) {
            owner.panel.copySelection();
        } else if (cmd.equals("paste")) {
            // The argument false reads the clipboard as a copy, and true in the move branch reads
            // it as a move; any returned text is shown for 3000 ms.
            String text = owner.panel.readClipboardForPaste(false);
            // The message is shown only when a window manager exists, because the status panel is
            // reached through it.
            if ((text != null) && (owner.panel.settings.windowBar != null)) {
                owner.panel.settings.windowBar.getDockingManager().showMessage(
                        text,
                        MessageType.INFO,
                        3000);
            }
        } else if (cmd.equals("move")) {
            String text = owner.panel.readClipboardForPaste(true);
            if ((text != null) && (owner.panel.settings.windowBar != null)) {
                owner.panel.settings.windowBar.getDockingManager().showMessage(
                        text,
                        MessageType.INFO,
                        3000);
            }
        }
        // updates state of buttons
        owner.updateButtonStates();
    }
}
