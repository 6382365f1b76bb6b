/*
 * Handles the user actions and selection events of a VFS session tab, which has a folder tree on
 * one side and a table of entries on the other. Tree and table listeners rebuild the status bar,
 * button states and focus colours from the tab's fields. Create, delete, rename and search run
 * their dialogs and remote file work off the event dispatch thread: when called on that thread,
 * each method starts a new thread with a task built from this controller. Those operations then
 * clear the tab's cached folder and file list and reload the table. The context menu, paste checks
 * and system open or edit pass the selection through the tab's registered file action providers
 * first.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.FileSystemDialog;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.dialogs.VfsFileDialog;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.filebrowser.FileActionsProvider;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.lookandfeel.LookAndFeelMenu;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.search.FindWindow;
import com.lf.commons.search.SearchOptionsPanel;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.tabs.TabListener;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

/**
 * Registered as listener for the toolbar and menu items, the table selection, and tree expansion
 * and selection; every handler reads and writes the shared state of one VFSSessionTab.
 */
public class FileBrowserController implements ActionListener, ListSelectionListener, TreeExpansionListener, TreeSelectionListener {

    /**
     * The session tab whose tree, table, text fields, buttons and cached folder state this
     * controller reads and changes. It stays null only when the design-time constructor was used,
     * and every other method dereferences it.
     */
    protected VFSSessionTab panel = null;

    /**
     * No-argument constructor for bean tools: it succeeds only while Beans.isDesignTime() is true
     * and otherwise throws, so runtime code must pass a tab.
     */
    public FileBrowserController() throws java.lang.InstantiationException {
        super();
        if (Beans.isDesignTime() == false) {
            throw new java.lang.InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Binds the controller to its tab; the tab is expected to register this instance on its
     * components.
     */
    public FileBrowserController(VFSSessionTab panel) {
        super();
        this.panel = panel;
    }

    /**
     * Works out whether the tree or the table counts as focused, stores it in
     * panel.focusedComponent, and recolours both selections to match. If the table has selected
     * rows, the table wins unless the tree holds keyboard focus. Otherwise the tree wins when it
     * has selected folders, and focusedComponent becomes null when nothing is selected anywhere.
     */
    protected void updateActiveView() {
        if (panel.table.getSelectedRowCount() > 0) {
            if (panel.tree.hasFocus() == false) {
                panel.focusedComponent = panel.table;
            } else {
                panel.focusedComponent = panel.tree;
            }
        } else {
            if (panel.getSelectedTreeFiles().length > 0) {
                panel.focusedComponent = panel.tree;
            } else {
                panel.focusedComponent = null;
            }
        }
        // The focused view gets the look-and-feel selection colour and the other view gets light
        // gray, so the user can see which selection the actions will use. With a null focus
        // neither colour is changed, but both views are still repainted.
        if (panel.focusedComponent == panel.tree) {
            ((DefaultTreeCellRenderer) panel.tree.getCellRenderer()).setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
            panel.table.setSelectionBackground(Color.LIGHT_GRAY);
        } else if (panel.focusedComponent == panel.table) {
            // Under Nimbus the table selection colour comes from a different UIManager key than
            // under other looks.
            if (LookAndFeelMenu.getInstance().isNimbusActive()) {
                panel.table.setSelectionBackground(UIManager.getColor("Table[Enabled+Selected].textBackground"));
            } else {
                panel.table.setSelectionBackground(UIManager.getColor("Table.selectionBackground"));
            }
            ((DefaultTreeCellRenderer) panel.tree.getCellRenderer()).setBackgroundSelectionColor(Color.LIGHT_GRAY);
        } // end if
        panel.table.repaint();
        panel.tree.repaint();
    }

    /**
     * Fills the status bar message, the status listener value and the size label from the table
     * selection, but only when the table is the focused view. When the tree is focused, nothing is
     * changed here; that case is handled by updateStatusForSelection.
     */
    protected void updateStatusBar() {
        if (panel.focusedComponent == panel.table) {  // Entries in table selected
            FileObject[] fileObjects = panel.getSelectedTableFiles();
            // A single selected entry: shows a localized file or directory prefix plus its display
            // path, and publishes the entry to statusListener.
            if (fileObjects.length == 1) {
                // Display file/directory name and full path
                String localized = "";
                if (VFSUtils.isFile(fileObjects[0], false)) {
                    localized = CommonsContext.getTextForClass(FileBrowserController.class, "NETWORK_FILE") + ' ';
                } else if (VFSUtils.isDirectory(fileObjects[0], false)) {
                    // The table's dummy root directory is matched by identity and treated as no
                    // selection, so its path is never shown.
                    if (fileObjects[0] == VFSSessionTab.dummyRoot) {
                        // Clear status
                        panel.statusBar.showMessage(" ");
                        panel.statusListener.setValue(null);
                        panel.sizeLabel.setText(" ");
                        panel.sizeLabel.setToolTipText(null);
                        return;
                    }
                    localized = CommonsContext.getTextForClass(FileBrowserController.class, "NETWORK_DIRECTORY") + ' ';
                }
                panel.statusBar.showMessage(localized + VFSUtils.getDisplayPath(fileObjects[0], panel.connection));
                panel.statusListener.setValue(fileObjects[0]);

                // Display file size (for files)
                if (VFSUtils.isFile(fileObjects[0], false)) {
                    String label = CommonsContext.getTextForClass(FileBrowserController.class, "BYTES") + ' ';
                    long fileSize = VFSUtils.getLength(fileObjects[0], 0);
                    String s = CommonUtils.formatNumber(fileSize);
                    panel.sizeLabel.setText(s + ' ' + label);
                    panel.sizeLabel.setToolTipText(panel.sizeLabel.getText());
                } else {
                    panel.sizeLabel.setText("");
                    panel.sizeLabel.setToolTipText(null);
                }
            } else if (fileObjects.length > 1) {  // Multiple entries selected
                // Figure out total file size for files in the selection
                long totalSize = -1;
                // totalSize stays -1 until the first file, then becomes a running sum, and any
                // directory resets it to -1 and stops the loop. Example: files of 100 and 250
                // bytes give 350; a file plus a directory gives -1 and the size label is cleared.
                for (int z = 0; z < fileObjects.length; z++) {
                    if (VFSUtils.isFile(fileObjects[z], false)) {
                        if (totalSize == -1) {
                            totalSize = 0;
                        }
                        totalSize += VFSUtils.getLength(fileObjects[z], 0);
                    } else {
                        totalSize = -1;
                        break;
                    }
                }
                String label = CommonsContext.getTextForClass(FileBrowserController.class, "ENTRIES_SELECTED");
                panel.statusBar.showMessage(fileObjects.length + " " + label);
                panel.statusListener.setValue(null);
                // For an all-file selection the label shows the formatted total, and the tooltip
                // gives the exact byte count.
                if (totalSize != -1) {  // Files selected
                    String pre = CommonsContext.getTextForClass(FileBrowserController.class, "TOTALLY");
                    panel.sizeLabel.setText(pre + ' ' + CommonUtils.formatSize(totalSize));
                    String s = CommonUtils.formatNumber(totalSize);
                    String bytes = CommonsContext.getTextForClass(getClass(), "BYTES") + ' ';
                    panel.sizeLabel.setToolTipText(s + ' ' + bytes);
                } else {  // Directory or mixed selection
                    panel.sizeLabel.setText("");
                    panel.sizeLabel.setToolTipText(null);
                }
            } else {  // No entries selected in table
                // Clear status
                panel.statusBar.showMessage(" ");
                panel.statusListener.setValue(null);
                panel.sizeLabel.setText(" ");
                panel.sizeLabel.setToolTipText(null);
            }
        } else if (panel.focusedComponent != panel.tree) {  // Entries neither in tree nor table selected
            // Clear status
            panel.statusBar.showMessage(" ");
            panel.statusListener.setValue(null);
            panel.sizeLabel.setText(" ");
            panel.sizeLabel.setToolTipText(null);
        }
    }

    /**
     * Shows the status for a folder listing. If both currentFolder and fileObjects are set, the
     * message is the folder's display path followed by an entry-count text. Otherwise the number
     * of selected tree paths is shown, and nothing changes when the tree selection is null as
     * well.
     */
    protected void updateStatusForSelection(FileObject[] fileObjects) {
        TreePath[] entries = panel.tree.getSelectionPaths();
        if (panel.currentFolder != null && fileObjects != null) {
            String dirs;
            // The count text is chosen by size: 0 uses EMPTY, 1 uses ENTRY, and larger counts
            // build "(" plus the number plus the ENTRIES text, e.g. 5 entries give "(5 " followed
            // by that text.
            if (fileObjects.length == 0) {
                dirs = CommonsContext.getTextForClass(FileBrowserController.class, "EMPTY");
            } else if (fileObjects.length == 1) {
                dirs = CommonsContext.getTextForClass(FileBrowserController.class, "ENTRY");
            } else {
                dirs = "(" + fileObjects.length + ' ' + CommonsContext.getTextForClass(FileBrowserController.class, "ENTRIES");
            }
            String status = CommonsContext.getTextForClass(FileBrowserController.class, "NETWORK_DIRECTORY");
            panel.statusBar.showMessage(status + ' ' + VFSUtils.getDisplayPath(panel.currentFolder, panel.connection) + "  " + dirs);
            panel.statusListener.setValue(panel.currentFolder);
            panel.sizeLabel.setText(" ");
            panel.sizeLabel.setToolTipText(null);
        } else {
            if (entries != null) {
                String pre = CommonsContext.getTextForClass(FileBrowserController.class, "DIRS_SELECTED");
                panel.statusBar.showMessage(entries.length + " " + pre);
                panel.statusListener.setValue(null);
                panel.sizeLabel.setText(" ");
                panel.sizeLabel.setToolTipText(null);
            }
        }
    }

    /**
     * Returns the localized FILE or DIRECTORY word for an entry, or an empty string when VFSUtils
     * reports neither, e.g. for an entry that no longer exists.
     */
    public static String getEntryTypeLabel(FileObject entry) {
        String result;
        if (VFSUtils.isFile(entry, false)) {
            result = CommonsContext.getTextForClass(FileBrowserController.class, "FILE");
        } else if (VFSUtils.isDirectory(entry, false)) {
            result = CommonsContext.getTextForClass(FileBrowserController.class, "DIRECTORY");
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Checks the search field and colours it. It returns false at once when the tab has no search
     * options panel.
     */
    protected boolean validateFilterField(boolean forceFired) {
        if (panel.searchOptions == null) {
            return false;
        }
        String text = panel.searchField.getText();
        SearchOptionsPanel searchPanel = panel.searchOptions.getSearchPanel();
        int searchMode = searchPanel.getSearchMode();
        Color controlColor = UIManager.getDefaults().getColor("TextField.background");
        // Because && binds tighter than ||, the regex check is skipped when the search mode is
        // anything but 2, when the text is empty, or when the call was not forced and on-the-fly
        // search is off. In those cases the field gets the normal colour and the result is just
        // whether text is present.
        if (searchMode != 2 || text.length() <= 0 || !forceFired && !searchPanel.isOnTheFly()) {
            panel.searchField.getTextComponent().setBackground(controlColor);
            panel.searchField.setToolTipText(null);
            return (panel.searchField.getText().length() > 0);
        }
        // Reached only in mode 2 with text present: an invalid pattern turns the field pink, sets
        // the PATTERN_INVALID tooltip and returns false.
        if (StringUtils.isValidPattern(text) == false) {
            panel.searchField.getTextComponent().setOpaque(true);
            panel.searchField.getTextComponent().setBackground(Color.PINK);
            String loc = CommonsContext.getTextForClass(FileBrowserController.class, "PATTERN_INVALID");
            panel.searchField.setToolTipText(loc);
            return false;
        } else {
            panel.searchField.getTextComponent().setBackground(controlColor);
            panel.searchField.setToolTipText(null);
            return true;
        }
    }

    /**
     * Validates the path field by resolving its text through the connection's file system manager
     * and checking that the result exists. The Go button is enabled only for an existing path.
     */
    protected boolean validatePathField(boolean forceFired) {
        String text = panel.pathField.getText();
        Color normal = UIManager.getDefaults().getColor("TextField.background");
        if (text.length() > 0) {
            boolean hasPath = false;
            try {
                // Any exception during resolving is swallowed and leaves hasPath false, so
                // malformed or unreachable paths are shown as invalid instead of failing.
                hasPath = VFSUtils.exists(panel.getConnection().getFileSystemManager().resolveFile(text, panel.connection));
            } catch (Exception e) {
            }
            panel.buttonGo_I18N.setEnabled(hasPath == true);
            if (hasPath) {
                panel.pathField.getTextComponent().setBackground(normal);
                panel.pathField.setToolTipText(null);
                return true;
            } else {
                panel.pathField.getTextComponent().setOpaque(true);
                panel.pathField.getTextComponent().setBackground(Color.PINK);
                String loc = CommonsContext.getTextForClass(FileBrowserController.class, "PATH_INVALID");
                panel.pathField.setToolTipText(loc);
                return false;
            }
        } else {
            panel.buttonGo_I18N.setEnabled(text.length() > 0);
            panel.pathField.getTextComponent().setBackground(normal);
            panel.pathField.setToolTipText(null);
            return true;
        }
    }

    /**
     * Creates one folder with a user-entered name under every selected tree folder.
     */
    protected void createFolder() {
        // On the event thread it only starts a background thread with a task built from this
        // controller and returns; the dialog and remote work below run only when called off that
        // thread.
        if (SwingUtilities.isEventDispatchThread() == true) {  // Run in thread
            Thread thread = new Thread(new RefreshTreeTask(this), "[commons] VFS Session Creator");
            thread.start();
        } else {  // Run normal
            // The parents are read before the dialog is shown, so the selection at call time is
            // used.
            TreePath[] parents = panel.tree.getSelectionPaths();
            String askForDir = CommonsContext.getTextForClass(FileBrowserController.class, "ASK_ENTER_DIR");
            String charMessage = CommonsContext.getTextForClass(FileBrowserController.class, "UNALLOWED_CHARS");
            InputDialog inDialog = InputDialog.create(panel, panel.buttonNewDirectory_I18N.getIcon(), askForDir, charMessage);
            inDialog.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FOLDER"));
            inDialog.bindEscapeKey(KeyEvent.VK_ESCAPE);
            CommonsContext.getInstance().applyMenuToDialog(inDialog);
            String eventName = "Commons_FileSystemFolder";
            CommonsContext.fireEvent(eventName, inDialog);
            // Only a dialog result of 1 proceeds; every other result ends the method with nothing
            // created.
            int result = inDialog.showAndGetResult();
            CommonsContext.removeListener(eventName);
            if (result != 1) {
                return;
            }
            int newDirs = 0;
            for (int i = 0; i < parents.length; i++) {
                try {
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) parents[i].getLastPathComponent();
                    FileNode fileNode = (FileNode) treeNode.getUserObject();
                    FileObject parent = (FileObject) fileNode.userObject;
                    // The new path is the parent's string form plus '/' plus the entered name,
                    // resolved against the session connection.
                    String path = parent.toString() + '/' + inDialog.getInputText();
                    FileObject dirObj = panel.connection.getFileSystemManager().resolveFile(path, panel.connection);
                    // Failures of createFolder are ignored here. Success is judged afterwards by
                    // whether the folder exists, so an already existing folder also counts as
                    // created.
                    try {
                        dirObj.createFolder();
                    } catch (Exception e) {
                    }
                    Boolean hasDir = VFSUtils.exists(dirObj, false);

                    if (hasDir != null && hasDir) {
                        // Succeeded
                        newDirs++;
                        // With a single parent, its children are replaced by the reading
                        // placeholder so that the queued ExpandPathTask can load them fresh,
                        // including the new folder.
                        if (parents.length == 1) {
                            // Directory exists, expand parent node
                            treeNode.removeAllChildren();
                            treeNode.add(new DefaultMutableTreeNode(FileNode.fromFileObject(VFSSessionTab.readingDummy)));
                            panel.nodeStructureChanged(treeNode);
                            SwingUtilities.invokeLater(new ExpandPathTask(this, treeNode));
                        }
                    } else {
                        // Error
                        ChoiceDialog choice = ChoiceDialog.showError(panel);
                        choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
                        choice.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "DIR_ERROR", new String[]{"(%dir%)"}, new String[]{VFSUtils.getDisplayURIUsernameOnly(parent, panel.connection)}));
                        choice.bindCloseKey(KeyEvent.VK_ESCAPE);
                        CommonsContext.getInstance().applyMenuToDialog(choice);
                        choice.createStandardButton(9);
                        choice.createStandardButton(8).setEnabled((i + 1) < parents.length);
                        choice.createStandardButton(2);
                        choice.focusButton(0);
                        String eventID = "Commons_FileSystemFolderError";
                        CommonsContext.fireEvent(eventID, choice);
                        result = choice.showAndGetResult();
                        CommonsContext.removeListener(eventID);
                        if (result == 0) {
                            i--;
                        } else if (result == 2 || result == -1) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Show status message...
            if (newDirs > 0) {
                String dirs;
                if (newDirs == 1) {
                    dirs = CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "DIR_CREATED_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(newDirs)});
                } else {
                    dirs = CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "DIR_CREATED_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(newDirs)});
                }
                URL iconURL = MessageType.SUCCESS_ICON_URL;
                if (newDirs < parents.length) {
                    dirs = dirs + ", " + (parents.length - newDirs) + ' ' + CommonsContext.getTextForClass(FileBrowserController.class, "FAILED");
                    iconURL = MessageType.WARNING_ICON_URL;
                }
                panel.owner.getWindowBar().getDockingManager().showUrlMessageFor(dirs, iconURL, 5000);

                // Update focus highlighting
                updateActiveView();

                // Force reading again
                panel.currentFolder = null;
                panel.currentFiles = null;

                // Refresh table
                panel.loadChildren((TreeMap) null, true);
                updateStatusBar();
            }
        }
    }

    /**
     * Creates one empty file with a user-entered name in every selected tree folder, using the
     * same dialog, retry and report steps as createFolder but leaving tree nodes unchanged.
     */
    protected void createFile() {
        // On the event thread it only starts a background thread with a task built from this
        // controller; the file work runs when called off that thread.
        if (SwingUtilities.isEventDispatchThread() == true) {  // Run in thread
            Thread thread = new Thread(new NewDirectoryTask(this), "[commons] VFS Session Creator");
            thread.start();
        } else {  // Run normal
            TreePath[] parents = panel.tree.getSelectionPaths();
            String askForFile = CommonsContext.getTextForClass(FileBrowserController.class, "ASK_ENTER_FILE");
            String charMessage = CommonsContext.getTextForClass(FileBrowserController.class, "UNALLOWED_CHARS");
            InputDialog inDialog = InputDialog.create(panel, panel.buttonNewFile_I18N.getIcon(), askForFile, charMessage);
            inDialog.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FILE"));
            inDialog.bindEscapeKey(KeyEvent.VK_ESCAPE);
            CommonsContext.getInstance().applyMenuToDialog(inDialog);
            String eventName = "Commons_FileSystemFileCreate";
            CommonsContext.fireEvent(eventName, inDialog);
            int result = inDialog.showAndGetResult();
            CommonsContext.removeListener(eventName);
            if (result != 1) {
                return;
            }
            int newFiles = 0;
            for (int i = 0; i < parents.length; i++) {
                try {
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) parents[i].getLastPathComponent();
                    FileNode fileNode = (FileNode) treeNode.getUserObject();
                    FileObject parent = (FileObject) fileNode.userObject;
                    // Builds the target path from the parent's string form plus '/' plus the
                    // entered name.
                    String path = parent.toString() + '/' + inDialog.getInputText();
                    FileObject dirObj = panel.connection.getFileSystemManager().resolveFile(path, panel.connection);
                    // createFile errors are ignored; the existence check below decides success, so
                    // a file that already exists counts as created.
                    try {
                        dirObj.createFile();
                    } catch (Exception e) {
                    }
                    Boolean hasDir = VFSUtils.exists(dirObj, false);

                    // A null from the existence check counts as failure, like false.
                    if (hasDir != null && hasDir) {
                        // Succeeded
                        newFiles++;
                    } else {
                        // Error
                        ChoiceDialog choice = ChoiceDialog.showError(panel);
                        choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
                        choice.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "FILE_ERROR", new String[]{"(%dir%)"}, new String[]{VFSUtils.getDisplayURIUsernameOnly(parent, panel.connection)}));
                        choice.bindCloseKey(KeyEvent.VK_ESCAPE);
                        CommonsContext.getInstance().applyMenuToDialog(choice);
                        choice.createStandardButton(9);
                        choice.createStandardButton(8).setEnabled((i + 1) < parents.length);
                        choice.createStandardButton(2);
                        choice.focusButton(0);
                        String eventID = "Commons_FileSystemFileCreateError";
                        CommonsContext.fireEvent(eventID, choice);
                        result = choice.showAndGetResult();
                        CommonsContext.removeListener(eventID);
                        // Result 0 retries the same parent by decrementing i, 2 or -1 aborts the
                        // loop, and any other result skips to the next parent.
                        if (result == 0) {
                            i--;
                        } else if (result == 2 || result == -1) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Show status message...
            if (newFiles > 0) {
                String dirs;
                if (newFiles == 1) {
                    dirs = CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "FILE_CREATED_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(newFiles)});
                } else {
                    dirs = CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "FILE_CREATED_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(newFiles)});
                }
                URL iconURL = MessageType.SUCCESS_ICON_URL;
                // A warning icon and a failed count are added when fewer files than selected
                // parents were created.
                if (newFiles < parents.length) {
                    dirs = dirs + ", " + (parents.length - newFiles) + ' ' + CommonsContext.getTextForClass(FileBrowserController.class, "FAILED");
                    iconURL = MessageType.WARNING_ICON_URL;
                }
                panel.owner.getWindowBar().getDockingManager().showUrlMessageFor(dirs, iconURL, 5000);

                // Update focus highlighting
                updateActiveView();

                // Force reading again
                panel.currentFolder = null;
                panel.currentFiles = null;

                // Refresh table
                panel.loadChildren((TreeMap) null, true);
                updateStatusBar();
            }
        }
    }

    /**
     * Deletes each selected tree folder after confirmation, emptying it first, and removes the
     * matching tree nodes.
     */
    protected void deleteDirectories() {
        // On the event thread it only starts a background thread with a task built from this
        // controller; the deletion runs when called off that thread.
        if (SwingUtilities.isEventDispatchThread() == true) {  // Run in thread
            Thread thread = new Thread(new NewFileTask(this), "[commons] VFS Session Deleter");
            thread.start();
        } else {  // Run normal
            TreePath[] entries = panel.tree.getSelectionPaths();
            // deleteAll suppresses the confirmation for all later folders. retry suppresses it
            // once, so that a folder the user already confirmed is not asked about again after a
            // failed delete.
            boolean deleteAll = false, retry = false;
            int deleted = 0;
            for (int i = 0; i < entries.length; i++) {
                try {
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) entries[i].getLastPathComponent();
                    FileNode fileNode = (FileNode) treeNode.getUserObject();
                    FileObject folder = (FileObject) fileNode.userObject;
                    // Confirmation answers: 1 sets deleteAll, 2 skips this folder, 3 or -1 stops
                    // the loop, and any other answer deletes just this folder. The delete-all
                    // button is enabled only while later folders remain.
                    if (deleteAll == false && retry == false) {
                        ChoiceDialog choice = ChoiceDialog.showWarning(panel);
                        choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
                        choice.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "ASK_DELETE", new String[]{"(%dir%)"}, new String[]{VFSUtils.getDisplayURIUsernameOnly(folder, panel.connection)}));
                        choice.bindCloseKey(KeyEvent.VK_ESCAPE);
                        CommonsContext.getInstance().applyMenuToDialog(choice);
                        choice.setSize(new Dimension(440, 220));
                        choice.addButton(CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_DELETE"));
                        choice.addButton(CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_DELETE_ALL")).setEnabled((i + 1) < entries.length);
                        choice.addButton(CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_KEEP"));
                        choice.createStandardButton(2);
                        choice.focusButton(2);
                        String eventName = "Commons_FileSystemFolderDelete";
                        CommonsContext.fireEvent(eventName, choice);
                        int answer = choice.showAndGetResult();
                        CommonsContext.removeListener(eventName);
                        if (answer == 1) {
                            deleteAll = true;
                        } else if (answer == 2) {
                            continue;
                        } else if (answer == 3 || answer == -1) {
                            break;
                        }
                    }
                    // retry is reset before the delete, so a later failure has to set it again to
                    // skip the next confirmation.
                    retry = false;
                    // The folder is emptied first, because delete() on a folder that still has
                    // children would not remove it.
                    VFSUtils.clearDirectory(folder);
                    try {
                        folder.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success means the folder no longer exists; a null result from the existence
                    // check also counts as deleted.
                    Boolean hasDir = VFSUtils.exists(folder, false);
                    if (hasDir != null && hasDir) {
                        ChoiceDialog choice = ChoiceDialog.showError(panel);
                        choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
                        choice.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "ERROR_DELETE", new String[]{"(%dir%)"}, new String[]{VFSUtils.getDisplayURIUsernameOnly(folder, panel.connection)}));
                        choice.bindCloseKey(KeyEvent.VK_ESCAPE);
                        CommonsContext.getInstance().applyMenuToDialog(choice);
                        choice.createStandardButton(9);
                        choice.createStandardButton(8).setEnabled((i + 1) < entries.length);
                        choice.createStandardButton(2);
                        choice.focusButton(0);
                        String eventName = "Commons_FileSystemFolderDeleteError";
                        CommonsContext.fireEvent(eventName, choice);
                        int answer = choice.showAndGetResult();
                        CommonsContext.removeListener(eventName);
                        // A retry decrements i and sets retry, so the loop comes back to the same
                        // folder without asking for confirmation again.
                        if (answer == 0) {
                            i--;
                            retry = true;
                        } else if (answer == 2 || answer == -1) {
                            break;
                        }
                    } else {
                        deleted++;
                        // The parent is taken before the node is detached, so the model can be
                        // told which subtree changed.
                        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode.getParent();
                        treeNode.removeFromParent();
                        panel.treeModel.nodeStructureChanged(parent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Show status message...
            if (deleted > 0) {
                String dirs;
                if (deleted == 1) {
                    dirs = CommonsContext.getTextForClass(FileBrowserController.class, "DIR_DELETED_SINGLE");
                } else {
                    dirs = CommonsContext.getTextForClass(FileBrowserController.class, "DIR_DELETED_MULTI");
                }
                // The count is put into the localized text with replaceAll, whose first argument
                // is read as a regular expression.
                dirs = dirs.replaceAll("(%count%)", String.valueOf(deleted));
                URL iconURL = MessageType.SUCCESS_ICON_URL;
                if (deleted < entries.length) {
                    dirs = dirs + ", " + (entries.length - deleted) + ' ' + CommonsContext.getTextForClass(FileBrowserController.class, "FAILED");
                    iconURL = MessageType.WARNING_ICON_URL;
                }
                panel.owner.getWindowBar().getDockingManager().showUrlMessageFor(dirs, iconURL, 5000);

                // Update focus highlighting
                updateActiveView();

                // Force reading again
                panel.currentFolder = null;
                panel.currentFiles = null;

                // Refresh table
                panel.loadChildren((TreeMap) null, true);
                updateStatusBar();
            }
        }
    }

    /**
     * Deletes the selected table entries after confirmation. Directories are emptied first, and
     * the table and tree are refreshed afterwards.
     */
    protected void deleteEntries() {
        // On the event thread it only starts a background thread with a task built from this
        // controller; the deletion runs when called off that thread.
        if (SwingUtilities.isEventDispatchThread() == true) {  // Run in thread
            Thread thread = new Thread(new DeleteTask(this), "[commons] VFS Session Deleter");
            thread.start();
        } else {  // Run normal
            FileObject[] entries = panel.getSelectedTableFiles();
            boolean deleteAll = false, retry = false, hasAtLeastOneDir = false;
            int deleted = 0;
            for (int i = 0; i < entries.length; i++) {
                try {
                    // The prompt is skipped after delete-all was chosen, and when the entry is
                    // being retried after a failed delete.
                    if (deleteAll == false && retry == false) {
                        ChoiceDialog choice = ChoiceDialog.showWarning(panel);
                        choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
                        choice.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "ASK_DELETE_ENTRY", new String[]{"(%entry%)"}, new String[]{VFSUtils.getDisplayURIUsernameOnly(entries[i], panel.connection)}));
                        choice.bindCloseKey(KeyEvent.VK_ESCAPE);
                        CommonsContext.getInstance().applyMenuToDialog(choice);
                        choice.setSize(new Dimension(440, 220));
                        choice.addButton(CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_DELETE"));
                        choice.addButton(CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_DELETE_ALL")).setEnabled((i + 1) < entries.length);
                        choice.addButton(CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_KEEP"));
                        choice.createStandardButton(2);
                        choice.focusButton(2);
                        String eventName = "Commons_FileSystemFileDelete";
                        CommonsContext.fireEvent(eventName, choice);
                        int answer = choice.showAndGetResult();
                        CommonsContext.removeListener(eventName);
                        // Answer 1 deletes this entry and all later ones without asking, 2 keeps
                        // this entry, and 3 or -1 stops; any other answer deletes only this entry.
                        if (answer == 1) {
                            deleteAll = true;
                        } else if (answer == 2) {
                            continue;
                        } else if (answer == 3 || answer == -1) {
                            break;
                        }
                    }
                    retry = false;
                    // Directories are emptied before delete() and remembered, because removed
                    // directories also have to disappear from the tree afterwards.
                    if (VFSUtils.isDirectory(entries[i], false)) {
                        // Empty the directory first
                        VFSUtils.clearDirectory(entries[i]);
                        hasAtLeastOneDir = true;
                    }
                    try {
                        entries[i].delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The entry counts as deleted when it no longer exists or when the existence
                    // check returns null.
                    Boolean hasFile = VFSUtils.exists(entries[i], false);
                    if (hasFile != null && hasFile) {
                        ChoiceDialog choice = ChoiceDialog.showError(panel);
                        choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
                        choice.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "ERROR_DELETE_ENTRY", new String[]{"(%entry%)"}, new String[]{VFSUtils.getDisplayURIUsernameOnly(entries[i], panel.connection)}));
                        choice.bindCloseKey(KeyEvent.VK_ESCAPE);
                        CommonsContext.getInstance().applyMenuToDialog(choice);
                        choice.createStandardButton(9);
                        choice.createStandardButton(8).setEnabled((i + 1) < entries.length);
                        choice.createStandardButton(2);
                        choice.focusButton(0);
                        String eventName = "Commons_FileSystemFileDeleteError";
                        CommonsContext.fireEvent(eventName, choice);
                        int answer = choice.showAndGetResult();
                        CommonsContext.removeListener(eventName);
                        // Retry decrements i and sets retry, so the same entry is deleted again
                        // without the confirmation dialog.
                        if (answer == 0) {
                            i--;
                            retry = true;
                        } else if (answer == 2 || answer == -1) {
                            break;
                        }
                    } else {
                        deleted++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Show status message...
            if (deleted > 0) {
                String entriesDeleted;
                if (deleted == 1) {
                    entriesDeleted = CommonsContext.getTextForClass(FileBrowserController.class, "ENTRY_DELETED_SINGLE");
                } else {
                    entriesDeleted = CommonsContext.getTextForClass(FileBrowserController.class, "ENTRY_DELETED_MULTI");
                }
                entriesDeleted = entriesDeleted.replaceAll("(%count%)", String.valueOf(deleted));
                URL iconURL = MessageType.SUCCESS_ICON_URL;
                if (deleted < entries.length) {
                    entriesDeleted = entriesDeleted + ", " + (entries.length - deleted) + ' ' + CommonsContext.getTextForClass(FileBrowserController.class, "FAILED");
                    iconURL = MessageType.WARNING_ICON_URL;
                }
                panel.owner.getWindowBar().getDockingManager().showUrlMessageFor(entriesDeleted, iconURL, 5000);

                // Update focus highlighting
                updateActiveView();

                // Force reading again
                panel.currentFolder = null;
                panel.currentFiles = null;

                // Refresh table
                panel.loadChildren((TreeMap) null, true);
                updateStatusBar();
                // When a directory was among the deleted entries, RemoveFilesTask is queued on the
                // event thread with the whole selection; it is built after the table has been
                // reloaded.
                if (hasAtLeastOneDir == true && entries.length >= 1) {
                    SwingUtilities.invokeLater(new RemoveFilesTask(this, entries));
                }
            }
        }
    }

    /**
     * Renames exactly one selected entry from the tree or table by moving it within the same
     * parent. With any other number of entries it does nothing. The loop repeats until the move
     * succeeds, the user gives up or the target cannot be resolved; a retry tries the same name
     * again, because the dialog is not shown again.
     */
    protected void renameEntry() {
        if (SwingUtilities.isEventDispatchThread() == true) {  // Run in thread
            Thread thread = new Thread(new RenameTask(this), "[commons] VFS Session Renamer");
            thread.start();
        } else {  // Run normal
            // The entry to rename comes from whichever view is focused; with no focused view,
            // entries stays null and the method returns.
            FileObject[] entries = null;
            if (panel.focusedComponent == panel.tree) {
                entries = panel.getSelectedTreeFiles();
            } else if (panel.focusedComponent == panel.table) {
                entries = panel.getSelectedTableFiles();
            } // end if
            if (entries == null || entries.length != 1) {
                return;
            }
            // Remembered before the move, because afterwards the old entry may no longer exist and
            // could not be asked whether it was a directory.
            boolean isDir = VFSUtils.isDirectory(entries[0], false);
            String askForDir = CommonsContext.getTextForClass(FileBrowserController.class, "ASK_ENTER_ENTRY");
            String charMessage = CommonsContext.getTextForClass(FileBrowserController.class, "UNALLOWED_CHARS");
            InputDialog inDialog = InputDialog.create(panel, panel.buttonRename_I18N.getIcon(), askForDir, charMessage);
            inDialog.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_RENAME_ENTRY"));
            inDialog.bindEscapeKey(KeyEvent.VK_ESCAPE);
            CommonsContext.getInstance().applyMenuToDialog(inDialog);
            // The dialog is prefilled with the entry's current base name, and the second argument
            // is passed as true.
            inDialog.setInputText(VFSUtils.getDisplayBaseName(entries[0], panel.connection), true);
            String eventName = "Commons_FileSystemRename";
            CommonsContext.fireEvent(eventName, inDialog);
            int result = inDialog.showAndGetResult();
            CommonsContext.removeListener(eventName);
            if (result != 1) {
                return;
            }
            boolean success = false, accepted = false;
            FileObject target = null;
            while (accepted == false) {
                try {
                    // The target stays in the same parent: the parent's string form plus '/' plus
                    // the entered name, resolved through the connection.
                    String path = entries[0].getParent().toString() + '/' + inDialog.getInputText();
                    target = panel.connection.getFileSystemManager().resolveFile(path, panel.connection);
                    try {
                        entries[0].moveTo(target);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success is judged by the target existing after the move, not by whether
                    // moveTo threw.
                    Boolean hasFile = VFSUtils.exists(target, false);

                    if (hasFile != null && hasFile) {
                        // Succeeded
                        success = true;
                        accepted = true;
                    } else {
                        // Error
                        ChoiceDialog choice = ChoiceDialog.showError(panel);
                        choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_RENAME_RETRY"));
                        choice.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserController.class, "ERROR_RENAME_ENTRY", new String[]{"(%entry%)", "(%newentry%)"}, new String[]{VFSUtils.getDisplayURIWithoutCredentials(entries[0], panel.connection), inDialog.getInputText()}));
                        choice.bindCloseKey(KeyEvent.VK_ESCAPE);
                        CommonsContext.getInstance().applyMenuToDialog(choice);
                        choice.setSize(new Dimension(400, 220));
                        choice.createStandardButton(9);
                        choice.createStandardButton(2);
                        choice.focusButton(0);
                        String eventName2 = "Commons_FileSystemDialogRenameRetry";
                        CommonsContext.fireEvent(eventName2, choice);
                        result = choice.showAndGetResult();
                        CommonsContext.removeListener(eventName2);
                        // Result 1 or -1 gives up and leaves success false; any other result runs
                        // the loop again with the same name.
                        if (result == 1 || result == -1) {
                            accepted = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    accepted = true;
                }
            }

            // Show status message...
            if (success) {
                String message = CommonsContext.getTextForClass(FileBrowserController.class, "RENAME_SUCCESS");
                panel.owner.getWindowBar().getDockingManager().showUrlMessageFor(message, MessageType.SUCCESS_ICON_URL, 5000);

                // Renew cache data
                if (panel.focusedComponent == panel.tree) {
                    TreePath[] selectedNodes = panel.tree.getSelectionPaths();
                    if (selectedNodes != null) {  // Just update the node
                        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) selectedNodes[0].getLastPathComponent();
                        treeNode.setUserObject(FileNode.fromFileObject(target));
                        panel.treeModel.nodeStructureChanged(treeNode);
                    }
                } else if (panel.focusedComponent == panel.table) {
                    TreePath[] selectedNodes = panel.tree.getSelectionPaths();
                    // After renaming a directory from the table, the selected tree node's children
                    // are replaced with the reading placeholder. The node is then expanded if
                    // collapsed, or reloaded through the tab if already open, so the renamed child
                    // appears.
                    if (selectedNodes != null && isDir == true) {  // Update subtree
                        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) selectedNodes[0].getLastPathComponent();
                        treeNode.removeAllChildren();
                        treeNode.add(new DefaultMutableTreeNode(FileNode.fromFileObject(VFSSessionTab.readingDummy)));
                        panel.treeModel.nodeStructureChanged(treeNode);
                        TreePath path = new TreePath(treeNode.getPath());
                        if (panel.tree.isExpanded(path) == false) {
                            panel.tree.expandPath(path);
                        } else {
                            panel.expandNode(treeNode);
                        }
                    }

                    // Update focus highlighting
                    updateActiveView();

                    // Force reading again
                    panel.currentFolder = null;
                    panel.currentFiles = null;

                    // Refresh table
                    panel.loadChildren((TreeMap) null, true);
                    updateStatusBar();
                }
            }
        }
    }

    /**
     * Moves the tree selection to the parent of the single selected node and scrolls it into view.
     * It does nothing when zero or several paths are selected, or when the node is the root, which
     * has no parent.
     */
    protected void selectParent() {
        TreePath[] entries = panel.tree.getSelectionPaths();
        if (entries != null && entries.length == 1) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) entries[0].getLastPathComponent();
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode.getParent();
            if (parent != null) {
                TreePath path = new TreePath(parent.getPath());
                panel.tree.setSelectionPath(path);
                panel.tree.scrollPathToVisible(path);
            }
        }
    }

    /**
     * Starts a search over the selected directories, or asks for them when none are selected, and
     * shows the search as a task dialog.
     */
    protected void searchEntries() {
        // On the event thread it only starts a background thread with a task built from this
        // controller; the prompt and task setup run when called off that thread.
        if (SwingUtilities.isEventDispatchThread() == true) {  // Run in thread
            Thread thread = new Thread(new RefreshAction(this), "[commons] VFS Session Searcher");
            thread.start();
        } else {  // Run normal
            FileObject[] searchDirs = null;

            // Retrieve file objects from selection
            if (panel.focusedComponent == panel.tree) {
                searchDirs = panel.getSelectedTreeFiles();
            } else if (panel.focusedComponent == panel.table) {
                searchDirs = panel.getSelectedTableFiles();
            } // end if
            // Files in the selection are dropped; only directories are copied through the Vector
            // into a new array.
            if (searchDirs != null && searchDirs.length > 0) {

                // Keep only directories
                Vector temp = new Vector(0);
                for (FileObject fileObject : searchDirs) {
                    if (VFSUtils.isDirectory(fileObject, false)) {
                        temp.addElement(fileObject);
                    }
                }
                int size = temp.size();
                searchDirs = new FileObject[size];
                for (int z = 0; z < size; z++) {
                    searchDirs[z] = (FileObject) temp.elementAt(z);
                }
                temp.removeAllElements();
            } // end if
            WindowBar bar = panel.owner.getWindowBar();

            // If there are no search dirs preset, prompt now!
            if (searchDirs == null || searchDirs.length == 0) {
                boolean valid = false;
                while (valid == false) {
                    // Let the user choose the search directories
                    SearchButtonLabeler buttonLabeler = new SearchButtonLabeler(this);
                    Vector initialHosts = new Vector(1);
                    initialHosts.addElement(panel.connection);
                    searchDirs = VfsFileDialog.showFileDialog(panel, CommonsContext.getTextForClass(FileBrowserController.class, "SPECIFY_DIRS"), CommonsContext.getSinkMessage("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_NOSELECT"), null, true, null, 1, true, null, null, "Commons_FileSystemSearchDirs", FileSystemDialog.ENTER_KEY_CODE, null, null, buttonLabeler, initialHosts, panel.connection, bar, false);
                    initialHosts.removeAllElements();
                    // searchDirs holds the directories chosen in the dialog above; an empty array
                    // fails neither check, so valid becomes true with no directories.
                    if (searchDirs == null) {  // No directories chosen
                        panel.searchField.requestFocus();
                        return;
                    } else {  // Verify file objects
                        valid = true;
                        for (FileObject fileObject : searchDirs) {
                            if (!VFSUtils.exists(fileObject, false) || !VFSUtils.isDirectory(fileObject, false)) {
                                valid = false;
                                break;
                            }
                        }
                    } // end if
                }
            } // end if
            // If a find window is docked and pinned while the tab has search options, it is hidden
            // first; failures to hide it are ignored.
            DockUnit[] docks = bar.getWindowsOfClass(FindWindow.class);
            if (docks.length >= 1) {
                FindWindow dock = (FindWindow) docks[0];
                if (panel.searchOptions != null && WindowBar.isPinned(dock)) {
                    try {
                        bar.hideWindow((DockUnit) dock);
                    } catch (Exception e) {
                    }
                } // end if
            } // end if
            // No search is started when the tab has no search listener.
            if (panel.searchListener != null) {
                String filter = panel.searchField.getText();
                Icon icon = panel.buttonSearch_I18N.getIcon();
                PropertyConfiguration config = panel.searchOptions.getSearchPanel().getOptions();

                // Open task window
                String helpID = CommonsContext.getSinkMessage("COMMONS_HELP_ID_TASK_DIALOG_SEARCHER");
                // The search session takes the filter text, the directories, the options from the
                // search panel and the connection.
                Task2 task = SearchTask.createSearchSession(filter, icon, searchDirs, config, panel.searchListener, helpID, true, panel.connection, panel);
                // Each session listener of the tab is attached to the SearchTask inside the task
                // before the dialog is shown.
                for (TabListener listener : (Vector<TabListener>) panel.sessionListeners) {
                    ((SearchTask) task.getRunnable()).addListener(listener);
                }
                bar.showTaskDialog(task, icon, "Commons_SearchTaskDialog", null);
            }
        }
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
    }

    /**
     * Loads a folder's children lazily: only when the expanded node still holds just the reading
     * placeholder is the tab asked to load it.
     */
    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) event.getPath().getLastPathComponent());
        boolean needsRefresh = hasPlaceholderChild(node);
        if (needsRefresh) {
            panel.expandNode(node);
        }
    }

    /**
     * A new tree selection reloads the table for the selected folder, then refreshes the status
     * bar and button states. The reload comes first so the status uses the new table contents.
     */
    @Override
    public void valueChanged(TreeSelectionEvent event) {
        // Trigger update of the list in the table
        panel.loadChildren((TreeMap) null, true);
        updateStatusBar();
        panel.updateButtonStates();

        // The owner is notified only if it is a VFSSessionsUnit. A failed cast or any listener
        // exception is caught and ignored, so selection handling always completes.
        try {
            VFSSessionsUnit unit = (VFSSessionsUnit) panel.owner;
            ChangeEvent eve = new ChangeEvent(panel);
            for (ChangeListener listener : (Vector<ChangeListener>) unit.changeListeners) {
                listener.stateChanged(eve);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Intermediate events while a selection is still being dragged are ignored, so listeners
        // get one update per finished selection.
        if (event.getValueIsAdjusting() == true) {
            return;
        }
        updateStatusBar();
        panel.updateButtonStates();

        try {
            VFSSessionsUnit unit = (VFSSessionsUnit) panel.owner;
            ChangeEvent eve = new ChangeEvent(panel);
            for (ChangeListener listener : (Vector<ChangeListener>) unit.changeListeners) {
                listener.stateChanged(eve);
            }
        } catch (Exception e) {
        }
    }

    /**
     * All menu and toolbar actions are queued on the event thread through ToolbarActionTask, so
     * they run after the current event has finished.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        SwingUtilities.invokeLater(new ToolbarActionTask(this, event));
    }

    /**
     * Rebuilds the popup menu from scratch for the current selection. The file action providers'
     * items come first, and a null item becomes a separator.
     */
    protected void buildContextMenu() {
        panel.popupMenu.removeAll();
        FileObject[] files;
        if (panel.focusedComponent == panel.tree) {
            files = panel.getSelectedTreeFiles();
        } else if (panel.focusedComponent == panel.table) {
            files = panel.getSelectedTableFiles();
        } else {
            files = new FileObject[0];
        } // end if
        // Each provider receives the focused view's selection, or an empty array when no view is
        // focused.
        int size = panel.fileListeners.size();
        for (int i = 0; i < size; i++) {
            FileActionsProvider methodProvider = (FileActionsProvider) panel.fileListeners.elementAt(i);
            JMenuItem[] items = methodProvider.createFileObjectMenuItems(files);
            if (items != null) {
                for (JMenuItem item : items) {
                    if (item != null) {
                        panel.popupMenu.add(item);
                    } else {
                        panel.popupMenu.addSeparator();
                    }
                }
            }
        }
        if (size > 0) {
            panel.popupMenu.addSeparator();
        } // end if
        // Cut uses the delete button's state; it copies the selection for a later move.
        JMenuItem item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_CUT"));
        // Copy and Cut both use the delete button's enabled state as their condition.
        item.setEnabled(panel.buttonDelete_I18N.isEnabled());
        item.setActionCommand("cut");
        item.addActionListener(this);
        panel.popupMenu.add(item);

        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_COPY"));
        item.setEnabled(panel.buttonDelete_I18N.isEnabled());
        item.setActionCommand("copy");
        item.addActionListener(this);
        panel.popupMenu.add(item);

        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_PASTE"));
        // Paste needs readable clipboard files, while Move also needs them writable and exactly
        // one target folder, as checked in canPaste.
        item.setEnabled(canPaste(false));
        item.setActionCommand("paste");
        item.addActionListener(this);
        panel.popupMenu.add(item);

        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_MOVE"));
        item.setEnabled(canPaste(true));
        item.setActionCommand("move");
        item.addActionListener(this);
        panel.popupMenu.add(item);

        panel.popupMenu.addSeparator();
        String params = "";
        // The Open label gets the ITEM_USE_SYSTEM suffix only when no provider claims any of the
        // selected files.
        if (isSystemOpenAvailable()) {
            params = ' ' + CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_USE_SYSTEM");
        }
        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_SYSTEM_OPEN") + params);
        item.setEnabled(panel.buttonSystemOpen_I18N.isEnabled());
        // Each item reuses its toolbar button's action command, so choosing it goes through
        // actionPerformed exactly as the button does.
        item.setActionCommand(panel.buttonSystemOpen_I18N.getActionCommand());
        item.addActionListener(this);
        panel.popupMenu.add(item);

        params = "";
        if (isSystemEditAvailable()) {
            params = ' ' + CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_USE_SYSTEM");
        }
        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_SYSTEM_EDIT") + params);
        item.setEnabled(panel.buttonSystemEdit_I18N.isEnabled());
        item.setActionCommand(panel.buttonSystemEdit_I18N.getActionCommand());
        item.addActionListener(this);
        panel.popupMenu.add(item);

        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_SYSTEM_HEXEDIT"));
        item.setEnabled(panel.buttonSystemHexEdit_I18N.isEnabled());
        item.setActionCommand(panel.buttonSystemHexEdit_I18N.getActionCommand());
        item.addActionListener(this);
        panel.popupMenu.add(item);

        panel.popupMenu.addSeparator();
        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_CREATE_DIR"));
        item.setEnabled(panel.buttonNewDirectory_I18N.isEnabled());
        item.setActionCommand(panel.buttonNewDirectory_I18N.getActionCommand());
        item.addActionListener(this);
        panel.popupMenu.add(item);

        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_CREATE_FILE"));
        item.setEnabled(panel.buttonNewFile_I18N.isEnabled());
        item.setActionCommand(panel.buttonNewFile_I18N.getActionCommand());
        item.addActionListener(this);
        panel.popupMenu.add(item);

        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_DELETE"));
        item.setEnabled(panel.buttonDelete_I18N.isEnabled());
        item.setActionCommand(panel.buttonDelete_I18N.getActionCommand());
        item.addActionListener(this);
        panel.popupMenu.add(item);

        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_RENAME"));
        item.setEnabled(panel.buttonRename_I18N.isEnabled());
        item.setActionCommand(panel.buttonRename_I18N.getActionCommand());
        item.addActionListener(this);
        panel.popupMenu.add(item);

        panel.popupMenu.addSeparator();

        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_SEARCH"));
        item.setEnabled(panel.buttonSearch_I18N.isEnabled());
        item.setActionCommand(panel.buttonSearch_I18N.getActionCommand());
        item.addActionListener(this);
        panel.popupMenu.add(item);

        item = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_CLOSE_SEARCH"));
        item.setEnabled(panel.buttonClose_I18N.isEnabled());
        item.setActionCommand(panel.buttonClose_I18N.getActionCommand());
        item.addActionListener(this);
        panel.popupMenu.add(item);
    }

    /**
     * Opens the selected table entries. It does nothing with tree focus or an empty selection.
     */
    protected void openWithSystemDefault() {
        if (panel.focusedComponent == panel.tree) {
            return;
        }
        FileObject[] fileObjects = panel.getSelectedTableFiles();
        if (fileObjects == null || fileObjects.length == 0) {
            return;
        }
        FileObject[] allFiles = fileObjects;
        FileActionsProvider actionsProvider;
        int size = panel.fileListeners.size();
        // Each provider is offered the entries left over by the previous providers, and what it
        // returns is removed. Example: with files f1, f2 and f3, a first provider returning f1
        // leaves f2 and f3 for the next one.
        for (int i = 0; i < size; i++) {
            actionsProvider = (FileActionsProvider) panel.fileListeners.elementAt(i);
            FileObject[] handled = actionsProvider.copyFileObjects(allFiles, false);
            FileObject[] untouched = new FileObject[0];
            for (FileObject fileObject : allFiles) {
                if (CommonUtils.arrayContains(fileObject, handled) == false) {
                    untouched = (FileObject[]) CommonUtils.appendToArray(untouched, fileObject);
                }
            }
            allFiles = untouched;
        }

        // Try to use system default from here...
        for (FileObject fileObject : allFiles) {
            StatusBar status = panel.owner.getWindowBar().getDockingManager();
            GuiUtils.openFileObject(fileObject, panel, status);
        }
    }

    /**
     * Returns true only when the table is focused, has a selection, and no provider returns any
     * entry from copyFileObjects with true as its second argument. Every provider gets the full
     * selection here, not a remainder.
     */
    protected boolean isSystemOpenAvailable() {
        if (panel.focusedComponent == panel.tree) {
            return false;
        }
        FileObject[] fileObjects = panel.getSelectedTableFiles();
        if (fileObjects == null || fileObjects.length == 0) {
            return false;
        }
        FileObject[] allFiles = fileObjects;
        FileActionsProvider actionsProvider;
        int size = panel.fileListeners.size();
        for (int i = 0; i < size; i++) {
            actionsProvider = (FileActionsProvider) panel.fileListeners.elementAt(i);
            FileObject[] handled = actionsProvider.copyFileObjects(allFiles, true);
            if (handled != null && handled.length >= 1) {
                return false;
            }
        }

        // If we got here, all files may be handled by system default
        return true;
    }

    /**
     * Edits the selected table entries. It follows the same provider chain as
     * openWithSystemDefault, but uses moveFileObjects, and leftovers go to
     * GuiUtils.editFileObject.
     */
    protected void editWithSystemDefault() {
        if (panel.focusedComponent == panel.tree) {
            return;
        }
        FileObject[] fileObjects = panel.getSelectedTableFiles();
        if (fileObjects == null || fileObjects.length == 0) {
            return;
        }
        FileObject[] allFiles = fileObjects;
        FileActionsProvider actionsProvider;
        int size = panel.fileListeners.size();
        for (int i = 0; i < size; i++) {
            actionsProvider = (FileActionsProvider) panel.fileListeners.elementAt(i);
            FileObject[] handled = actionsProvider.moveFileObjects(allFiles, false);
            FileObject[] untouched = new FileObject[0];
            for (FileObject fileObject : allFiles) {
                if (CommonUtils.arrayContains(fileObject, handled) == false) {
                    untouched = (FileObject[]) CommonUtils.appendToArray(untouched, fileObject);
                }
            }
            allFiles = untouched;
        }

        // Try to use system default from here...
        for (FileObject fileObject : allFiles) {
            StatusBar status = panel.owner.getWindowBar().getDockingManager();
            GuiUtils.editFileObject(fileObject, panel, status);
        }
    }

    /**
     * Gives the enabled check for the edit item. It is true only when the table is focused and
     * selected, and no provider returns anything from moveFileObjects with true.
     */
    protected boolean isSystemEditAvailable() {
        if (panel.focusedComponent == panel.tree) {
            return false;
        }
        FileObject[] fileObjects = panel.getSelectedTableFiles();
        if (fileObjects == null || fileObjects.length == 0) {
            return false;
        }
        FileObject[] allFiles = fileObjects;
        FileActionsProvider actionsProvider;
        int size = panel.fileListeners.size();
        for (int i = 0; i < size; i++) {
            actionsProvider = (FileActionsProvider) panel.fileListeners.elementAt(i);
            FileObject[] handled = actionsProvider.moveFileObjects(allFiles, true);
            if (handled != null && handled.length >= 1) {
                return false;
            }
        }

        // If we got here, all files may be handled by system default
        return true;
    }

    /**
     * Passes the selected table entries through each provider's getFileObjects, removing the
     * entries each provider returns before the next provider sees the rest.
     */
    protected void runMenuHandlers() {
        if (panel.focusedComponent == panel.tree) {
            return;
        }
        FileObject[] fileObjects = panel.getSelectedTableFiles();
        if (fileObjects == null || fileObjects.length == 0) {
            return;
        }
        FileObject[] allFiles = fileObjects;
        FileActionsProvider actionsProvider;
        int size = panel.fileListeners.size();
        for (int i = 0; i < size; i++) {
            actionsProvider = (FileActionsProvider) panel.fileListeners.elementAt(i);
            FileObject[] handled = actionsProvider.getFileObjects(allFiles);
            FileObject[] untouched = new FileObject[0];
            for (FileObject fileObject : allFiles) {
                if (CommonUtils.arrayContains(fileObject, handled) == false) {
                    untouched = (FileObject[]) CommonUtils.appendToArray(untouched, fileObject);
                }
            }
            allFiles = untouched;
        }
    }

    /**
     * Decides whether the clipboard can be pasted, or moved when isMove is true, into the focused
     * selection. Any exception while reading the clipboard gives false.
     */
    protected boolean canPaste(boolean isMove) {
        Object transferData;
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        if (GuiUtils.hasClipboardContents(clipboard) == false) {
            return false;
        }
        // Only two clipboard formats are accepted: the URL list flavour or a standard Java file
        // list.
        if (clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor) == false && clipboard.isDataFlavorAvailable(GuiUtils.URL_LIST_FLAVOR) == false) {
            return false;
        }
        try {
            // When both flavours are present, the URL list is read.
            if (clipboard.isDataFlavorAvailable(GuiUtils.URL_LIST_FLAVOR) == true) {
                transferData = clipboard.getData(GuiUtils.URL_LIST_FLAVOR);
            } else {
                transferData = clipboard.getData(DataFlavor.javaFileListFlavor);
            }
            // Only a List is accepted as the data, so other types give false.
            if (transferData instanceof List) {
                List data = (List) transferData;

                // Check if no files in list
                if (data != null && data.isEmpty() == true) {
                    return false;
                }

                // Analyse contained files/URLs...
                for (Object fileObject : data) {
                    // Local files and VFS objects must exist and be readable, and for a move also
                    // writable. An item of any other type rejects the whole paste.
                    if (fileObject instanceof File) {
                        File f = (File) fileObject;
                        if (f.exists() == false || f.canRead() == false || (isMove && f.canWrite() == false)) {
                            return false;
                        }
                    } else if (fileObject instanceof FileObject) {
                        FileObject f = (FileObject) fileObject;
                        if (VFSUtils.exists(f, false) == false || VFSUtils.canRead(f, false) == false || (isMove && VFSUtils.canWrite(f, false) == false)) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }

                // Check selection (see if valid drop target)
                FileObject[] entries = null;
                if (panel.focusedComponent == panel.tree) {
                    entries = panel.getSelectedTreeFiles();
                } else if (panel.focusedComponent == panel.table) {
                    entries = panel.getSelectedTableFiles();
                } // end if
                if (entries == null || entries.length == 0) {
                    return false;  // No drop target
                }
                // A move is allowed into a single target only; a copy may go to several targets.
                if (isMove && entries.length >= 2) {
                    return false;  // No drop on multiple targets
                }
                // Every target must be an existing, writable directory.
                for (FileObject fileObject : entries) {
                    if (VFSUtils.exists(fileObject, false) == false || VFSUtils.isDirectory(fileObject, false) == false || VFSUtils.canWrite(fileObject, false) == false) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the node's only child is the reading placeholder, meaning its contents have not
     * been loaded yet.
     */
    protected boolean hasPlaceholderChild(DefaultMutableTreeNode treeNode) {
        return findPlaceholderChild(treeNode) != null;
    }

    /**
     * Returns the single child whose FileNode wraps the reading placeholder, otherwise null. Nodes
     * with zero or several children never match. A child whose user object does not cast as
     * expected is caught and also gives null.
     */
    protected DefaultMutableTreeNode findPlaceholderChild(DefaultMutableTreeNode treeNode) {
        if (treeNode.getChildCount() == 1) {
            try {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeNode.getChildAt(0);
                FileObject userObject = (FileObject) ((FileNode) child.getUserObject()).userObject;
                if (userObject.equals(VFSSessionTab.readingDummy)) {
                    return child;
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Expands a tree node, loading it first if it only holds the placeholder. The load blocks
     * until done, so this must run off the event thread.
     */
    protected void expandNode(DefaultMutableTreeNode treeNode) {
        if (hasPlaceholderChild(treeNode)) {
            // Need to load...
            if (SwingUtilities.isEventDispatchThread()) {
                // On the event thread a pending load is refused with a logged warning and a stack
                // dump, and the node is not expanded.
                CommonsContext.logMessage(Level.WARNING, "Do not call expandAndWait() from EDT (GUI may block)!");
                Thread.dumpStack();
                return;
            }
            try {
                // The listener is removed during the load so that expandPath does not fire
                // treeExpanded and start a second load of the same node. The finally block re-adds
                // it even when loading fails.
                panel.tree.removeTreeExpansionListener(this);
                panel.expandNode(treeNode).awaitDone();
                TreePath path = new TreePath(treeNode.getPath());
                panel.tree.expandPath(path);
            } catch (Exception e) {
                return;
            } finally {
                panel.tree.addTreeExpansionListener(this);
            }
        } else {
            // An already loaded node only needs its path expanded.
            TreePath path = new TreePath(treeNode.getPath());
            panel.tree.expandPath(path);
        }
    }
}
