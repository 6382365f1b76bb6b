package com.lf.commons.filebrowser;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.FileSystemDialog;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.search.FindWindow;
import com.lf.commons.search.SearchOptionsPanel;
import com.lf.commons.tabs.TabListener;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.lookandfeel.LookAndFeelMenu;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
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
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

/**
 * Controller class for {@link FileSystemWindow}.
 */
public class FileBrowserController
  implements ActionListener,ListSelectionListener,PopupMenuListener,TreeExpansionListener,TreeSelectionListener
{ // class FileBrowserController

  /** The dummy entry put into tree nodes whose contents have not
    * been read yet. */
  protected File placeholderFile = new File(CommonsContext.getTextForClass(getClass(),
                                                                          "READING_CONTENTS"));

  /** The graphical representation (GUI) of the file browser. */
  protected FileSystemWindow panel = null;

  /* Two variables to take care of differing selections between the directory tree
   * (left part) and the file listing (right part) */

  /** The component that is "in focus", that is either the directory tree
    * or the file table. If neither has the focus or anything is selected, this
    * variable is <code>null</code>. */
  protected Component focusedComponent = null;


  /** The current task, either {@link #startUpdate()} or
    * {@link #refreshDirectory(boolean)}. */
  protected BackgroundWorker currentTask = null;

  /** The directory whose contents is currently being displayed. */
  protected File currentDirectory = null;


  /** Should only be called by the GUI builder!
    * @throws InstantiationException If not called at design time. */
  public FileBrowserController()
    throws InstantiationException
  { // constructor FileBrowserController()
    // Throws unless a GUI builder is instantiating the class, so production code cannot create a
    // controller without a panel.
    if (!Beans.isDesignTime())
      throw new InstantiationException("Do not use this constructor!");


  } // constructor FileBrowserController()


  /**
   * Constructor for the class. Attaches to the given {@link FileSystemWindow panel}.
   *
   * @param panel The graphical representation of the file browser panel that is being controlled.
   */
  public FileBrowserController(FileSystemWindow panel)
  { // constructor FileBrowserController(FileSystemWindow)
    // Every other method dereferences panel without a null check, so this constructor is the only
    // valid way to get a working controller.
    this.panel = panel;

  } // constructor FileBrowserController(FileSystemWindow)

// implementation

  /**
   * Updates the appearance of the file table and the directory tree to conform to
   * the current selection.
   */
  protected void refreshSelectionHighlight()
  { // refreshSelectionHighlight
    // The table wins only while the tree lacks keyboard focus. With rows selected in both and the
    // tree focused, the tree counts as the focused component.
    if (panel.fileTable.getSelectedRowCount() > 0)
      if (!panel.directoryTree.hasFocus())
        focusedComponent = panel.fileTable;
      else
        focusedComponent = panel.directoryTree;
    else if (panel.getSelectedTreeFiles().length > 0)
      focusedComponent = panel.directoryTree;
    else
      focusedComponent = null;

    // Whichever side is not focused gets light gray selection colours, so the user can tell which
    // selection the next command acts on.
    if (focusedComponent == panel.directoryTree)
    { // a directory in the tree has been selected, change colours
      DefaultTreeCellRenderer renderer =
       ((DefaultTreeCellRenderer)panel.directoryTree.getCellRenderer());
      renderer.setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));

      panel.fileTable.setSelectionBackground(Color.LIGHT_GRAY);
    } // if
    else if (focusedComponent == panel.fileTable)
    { // file entries to the right have been selected, change colours
      // Nimbus uses a different UIManager key for the table's selected background. The plain key
      // would give the wrong colour under Nimbus.
      if (LookAndFeelMenu.getInstance().isNimbusActive() == false)
        panel.fileTable.setSelectionBackground(UIManager.getColor("Table.selectionBackground"));
      else
        panel.fileTable.setSelectionBackground(UIManager.getColor("Table[Enabled+Selected].textBackground"));

      DefaultTreeCellRenderer renderer =
       ((DefaultTreeCellRenderer)panel.directoryTree.getCellRenderer());
      renderer.setBackgroundSelectionColor(Color.LIGHT_GRAY);
    } // else if

    // Renderer and selection colours only take effect on the next paint, so both components are
    // repainted even when neither colour changed.
    panel.fileTable.repaint();
    panel.directoryTree.repaint();

  } // refreshSelectionHighlight


  /**
   * Updates the status bar infos (name and size panes) to match the currently selected
   * file. If the directory tree is in focus, nothing is changed. If nothing is in
   * focus, the fields will be emptied.<p>
   *
   * This method uses {@link #focusedComponent} to determine which item to show the
   * information of.
   */
  protected void updateStatusBar()
  { // updateStatusBar
    // When the tree is focused, the status bar is left as it is, because showSelectionStatus fills
    // it for tree selections.
    if (focusedComponent == panel.fileTable)
    { // file entries
      // set the status bar text to the selected file
      File[] files = panel.getSelectedTableFiles();
      if (files.length == 1)
      { // single file (entry) selected
        String tag = "";
        if (files[0].isFile())
          tag = CommonsContext.getTextForClass(FileBrowserController.class,
                                             "FILE")+' ';
        else if (files[0].isDirectory())
        { // hide status bar texts when the parent directory was the only item
          // selected
          if (files[0].toString().trim().equals(".."))
          { // parent directory ".." selected
            // A lone ".." entry shows nothing. The status, preview and size are blanked and the
            // method returns early, before the generic label is written.
            panel.statusBar.showMessage(" ");
            panel.dataLoader.setValue(null);
            panel.sizeLabel.setText(" ");
            return;
          } // if ".." selected
          tag = CommonsContext.getTextForClass(FileBrowserController.class,
                                             "DIRECTORY")+' ';
        } // if directory (not parent!)
        panel.statusBar.showMessage(tag+files[0].toString());
        // set the data loader to update the preview
        panel.dataLoader.setValue(files[0]);
        // if we have a file, show its size; otherwise, empty the size label
        if (files[0].isFile())
        { // show the file's size
          String tag2 =
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "BYTES")+' ';
          // A single file shows its exact length as a formatted byte count, for example 1234567
          // bytes. Several files use formatSize on their sum instead.
          String s = CommonUtils.formatNumber(files[0].length());
          panel.sizeLabel.setText(s+' '+tag2);
        } // if
        else // directory
          panel.sizeLabel.setText("");
      } // if
      else if (files.length > 1)
      { // multiple entries selected, show their total size; set size to -1
        // if one of the selected entries is not a file
        long totalSize = 0;
        // The sentinel -1 marks "not all files". One directory in the selection suppresses the
        // total, because a directory's length() is not its content size.
        for (int i = 0; i < files.length; i++)
        { // loop over each selected file
          if (!files[i].isFile())
          { // a directory or something else, no total size
            // The loop stops at the first non-file, so a partial sum is never shown.
            totalSize = -1;
            break;
          } // if not a file
          else
            totalSize += files[i].length();
        } // for i
        String tag =
         CommonsContext.getTextForClass(FileBrowserController.class,
                                      "ENTRIES_SELECTED");
        // set the status bar text
        panel.statusBar.showMessage(files.length+" "+tag);
        // empty the preview as no specific entry is selected any
        // more
        panel.dataLoader.setValue(null);
        // if we have only files, also show their sizes
        if (totalSize != -1)
        { // sizes can be shown
          String tag2 =
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "TOTALLY");
          String sizeStr = CommonUtils.formatSize(totalSize);
          panel.sizeLabel.setText(tag2+' '+sizeStr);
        } // if
        else // directory
          panel.sizeLabel.setText("");
      } // if
      else // nothing selected
      { // clear status bar and preview (possible old selection)
        // A single space rather than an empty string is used here, which appears intended to keep
        // the label's height.
        panel.statusBar.showMessage(" ");
        // empty the preview
        panel.dataLoader.setValue(null);
        panel.sizeLabel.setText(" ");
      } // else
    } // if
    else if (focusedComponent != panel.directoryTree)
    { // nothing selected
      // empty fields
      panel.statusBar.showMessage(" ");
      // empty the preview
      panel.dataLoader.setValue(null);

      panel.sizeLabel.setText(" ");
    } // else if

  } // updateStatusBar


  /**
   * Updates the directory status field in the status bar.
   *
   * @param files The entries of the current directory or <code>null</code> if
   *        only the selection count of the tree should be shown.
   */
  protected void showSelectionStatus(File[] files)
  { // showSelectionStatus(...)
    // Tree selection paths may be null when nothing is selected. In that case, and with files
    // null, nothing is updated.
    TreePath[] selected = panel.directoryTree.getSelectionPaths();
    // Entry counts are shown only once a directory has been listed (files != null). Otherwise only
    // the number of selected tree directories is reported.
    if ((currentDirectory != null) && (files != null))
    { // a directory is selected
      String amount = "";
      // Zero, one and several entries use separate texts. Only the plural form includes the number
      // itself, for example "(12 <ENTRIES>".
      if (files.length == 0)
        amount = CommonsContext.getTextForClass(FileBrowserController.class,
                                              "EMPTY");
      else if (files.length == 1)
        amount = CommonsContext.getTextForClass(FileBrowserController.class,
                                              "ENTRY");
      else // plural
        amount = "("+files.length+' '+
                 CommonsContext.getTextForClass(FileBrowserController.class,
                                              "ENTRIES");
      String tag2 = CommonsContext.getTextForClass(FileBrowserController.class,
                                                 "DIRECTORY");
      // show the directory's name and the number of its entries
      panel.statusBar.showMessage(tag2+' '+currentDirectory+"  "+amount);
      // set the data loader to update the preview
      panel.dataLoader.setValue(currentDirectory);

      // no size for folders
      panel.sizeLabel.setText(" ");
    } // if
    else if (selected != null)
    { // show the number of selected directories
      String tag2 = CommonsContext.getTextForClass(FileBrowserController.class,
                                                 "DIRS_SELECTED");
      panel.statusBar.showMessage(selected.length+" "+tag2);

      // fields / property view should not contain anything
      panel.dataLoader.setValue(null);

      // no size for folders
      panel.sizeLabel.setText(" ");
    } // else if

  } // showSelectionStatus(...)


  /**
   * Updates whether each of the buttons and the corresponding menu commands
   * are enabled.
   */
  protected void updateButtonStates()
  { // updateButtonStates
    // depending on what is selected, enable or disable the buttons
    // and menu items
    FileSystemView fsv = FileSystemView.getFileSystemView();

    // get the set of selected files, depending on the component that
    // has the focus
    File[] selected = null;
    if (focusedComponent == panel.directoryTree)
      selected = panel.getSelectedTreeFiles();
    else if (focusedComponent == panel.fileTable)
      selected = panel.getSelectedTableFiles();
    else
      selected = new File[0];
 
    // All four flags start true only when something is selected. The loop can then only clear
    // them, so an empty selection disables every action that depends on them.
    boolean directory = (selected.length != 0);
    boolean file = (selected.length != 0);
    boolean writable = (selected.length != 0);
    boolean deletable = (selected.length != 0);
    for (int i = 0; i < selected.length; i++)
    { // loop over all selected entries
      // The ".." pseudo-entry is excluded explicitly, because it is a real directory on disk but
      // must not be a target for creating entries.
      if (!selected[i].isDirectory() ||
          selected[i].equals(FileSystemWindow.PARENT_DIR_FILE))
        // non-directories and the parent directory can't be "new directoried" at all
        directory = false;

      if (selected[i].isDirectory())
        file = false;

      // only check for writability of selected items (for New Directory / File)
      if (!selected[i].canWrite() ||
          selected[i].equals(FileSystemWindow.PARENT_DIR_FILE))
        writable = false;

      // Deletion is blocked for unwritable entries, computer nodes, drives, floppies, file system
      // roots and "..". One such entry blocks deleting the whole selection.
      if (!selected[i].canWrite() ||
          fsv.isComputerNode(selected[i]) ||
          fsv.isDrive(selected[i]) ||
          fsv.isFloppyDrive(selected[i]) ||
          fsv.isFileSystemRoot(selected[i]) ||
          FileUtils.isRoot(selected[i])||
          selected[i].equals(FileSystemWindow.PARENT_DIR_FILE))
        // neither drives, their roots nor the parent ("..") can be deleted
        deletable = false;
    } // for i

    // The Up button depends only on the tree selection, whichever component is focused.
    File[] selectedTree = panel.getSelectedTreeFiles();

    // Any running background task (a load or a listing) disables nearly every action until
    // currentTask is cleared.
    boolean updating = currentTask != null;

    // up is special in a way that only a single entry which is not the
    // root may be selected
    panel.buttonUp_I18N.setEnabled(!updating && (selectedTree.length == 1) &&
     !fsv.isRoot(selectedTree[0]));

    // no need for testing on (a) single selection or (b) directory only
    panel.buttonReset_I18N.setEnabled(!updating);
    panel.buttonHome_I18N.setEnabled(!updating);

    // New directory and new file are offered only from the tree, and only when every selected tree
    // node is a writable real directory.
    panel.buttonNewDirectory_I18N.setEnabled(!updating && directory && writable &&
     (focusedComponent == panel.directoryTree));
    // New File mirrors New Directory exactly, so it must be computed after it.
    panel.buttonNewFile_I18N.setEnabled(panel.buttonNewDirectory_I18N.isEnabled());
    panel.buttonDelete_I18N.setEnabled(!updating && deletable);
    // Delete menu command same as button
    CommandSet cmd = null;

    // The command set is optional. Without it, only the panel's own buttons are updated.
    if (panel.settings.commands != null)
    {
      cmd = CommandSet.findByName(panel.settings.commands, "Delete");
      if (cmd != null)
        cmd.setEnabled(!updating && deletable);
      // Cut is same as Delete
      cmd = CommandSet.findByName(panel.settings.commands, "Cut");
      if (cmd != null)
        cmd.setEnabled(!updating && deletable);
      // Copy is same as Delete (!)
      cmd = CommandSet.findByName(panel.settings.commands, "Copy");
      if (cmd != null)
        cmd.setEnabled(!updating && deletable);
      // Paste depends on the clipboard content and the selection
      cmd = CommandSet.findByName(panel.settings.commands, "Paste");
      // canPasteEntries reads the system clipboard, so this runs on every button-state update.
      if (cmd != null)
        cmd.setEnabled(!updating && canPasteEntries(false));
      // Refresh has no preconditions
      cmd = CommandSet.findByName(panel.settings.commands, "Refresh");
      if (cmd != null)
        cmd.setEnabled(!updating);
    } // if command set present

    // Rename same as Delete, but needs to select exactly one item
    panel.buttonRename_I18N.setEnabled(!updating && deletable &&
     (selected.length == 1));
    if (panel.settings.commands != null)
    {
      cmd = CommandSet.findByName(panel.settings.commands, "Rename");
      if (cmd != null)
        cmd.setEnabled(!updating && deletable &&
         (selected.length == 1));
    } // if command set present

    // Desktop OPEN and EDIT are checked separately, because a platform may support one and not the
    // other.
    boolean useXDG = Desktop.isDesktopSupported() &&
                     Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
    // only files, at least one is required
    panel.buttonSystemOpen_I18N.setEnabled(!updating && useXDG && file &&
     (selected.length >= 1));

    useXDG = Desktop.isDesktopSupported() &&
             Desktop.getDesktop().isSupported(Desktop.Action.EDIT);

    panel.buttonSystemEdit_I18N.setEnabled(!updating && useXDG && file &&
     (selected.length >= 1));

    // the hex editor needs only files, at least one
    panel.buttonSystemHexEdit_I18N.setEnabled(!updating && file && 
     (selected.length >= 1));

    // To close a search, it needs to be present!
    panel.buttonClose_I18N.setEnabled(!updating &&
     (panel.searchPanel.isShowing()));

    // Search needs a window bar, search options and a callback. Without any of them, the Find
    // button stays disabled.
    boolean searchAllowed = (panel.settings.windowBar != null) &&
                            (panel.searchOptions != null) &&
                            (panel.searchCallback != null);
    // only check validity if search pane is actually showing
    boolean patternValid = true;

    // The regular expression is validated only while the search panel is visible, so a hidden
    // invalid pattern does not disable the button.
    if ((panel.settings.windowBar != null) &&
        panel.searchPanel.isShowing())
      patternValid = validateSearchPattern(true);

    // Search also requires that every selected entry is a directory (the directory flag), so mixed
    // or empty selections disable it.
    panel.buttonSearch_I18N.setEnabled(!updating && searchAllowed &&
     patternValid && directory);

    if (panel.searchOptions != null)
    { // also set the state of the search button in the search panel
      boolean searchEnabled = panel.buttonSearch_I18N.isEnabled();
      // The button inside the search options (the find unit) follows the main search button; it
      // searches also while the search panel here is hidden by the find unit.
      panel.searchOptions.getSearchPanel().getSearchButton().setEnabled(!updating &&
       searchEnabled);
    } // if search panel

    // Without a command set the method returns here. The path field is then not
    // updated, which skips validatePathField.
    if (panel.settings.commands == null)
      return;

    { // find command
      AbstractButton[] searchButtons = CommandSet.getButtonsByName(panel.settings.commands,
                                                                   "Find");
      // A missing Find command also ends the method early, skipping the search-panel button and
      // the path validation below.
      if (searchButtons == null)
        return;

      boolean buttonEnabled = panel.buttonSearch_I18N.isEnabled();
      for (AbstractButton button: searchButtons)
        button.setEnabled(!updating && buttonEnabled);
    } // find command

    // (re-)validate path
    validatePathField(false);

  } // updateButtonStates


  /**
   * Creates a {@link BackgroundWorker} that initialises the content
   * of the file browser and updates the button states.
   *
   * @return The task reading the roots of the file system; it is not
   *         started yet.
   */
  protected BackgroundWorker startUpdate()
  { // startUpdate
    // The returned worker is not started here. The caller must start it, yet currentTask is
    // already set, so buttons stay disabled from now on.
    MemoryMonitorPanel progress = panel.statusBar.getProgressPanel();
    currentTask =
     BackgroundWorker.create(1,
                             new ReadStartTask(this,progress),
                             new LoadRootsTask(this),
                             new FinishLoadTask(this,progress));
    // This runs after currentTask is assigned, so the buttons show the busy state at once.
    updateButtonStates();

    return currentTask;
  } // startUpdate


  /**
   * Adds the directories among the given files to the given tree node, reading
   * their contents recursively for the first tree levels.
   *
   * @param filesList The list of files that should be added. Non-directory items
   *        are ignored.
   * @param parent The tree node to which the file list should be added. If either
   *        parameter is <code>null</code>, nothing is done.
   */
  final void addNodesRecursively(File[] filesList,
                                 DefaultMutableTreeNode parent)
  { // addNodesRecursively
    // Either argument null is a no-op, so unreadable directories (entries == null) end the
    // recursion without error.
    if ((filesList == null) || (parent == null))
      return;

    // Recursion stops below level 1. Deeper nodes get only what AddHomeNodeTask adds and load
    // lazily when expanded, which bounds startup reading to two levels.
    if (parent.getLevel() > 1)
    { // run on event dispatch thread as this modifies the tree UI
      try
      {
       // invokeAndWait blocks this background thread until the tree is updated, so it must never
       // be called from the event dispatch thread, or it deadlocks.
       SwingUtilities.invokeAndWait(new AddHomeNodeTask(this,parent));
      } // try
      catch (Exception e)
      { // EDT thread interrupted or invocation target exception
        // ignore it and hope that the tree still displays something
      } // catch

      return;
    } // if deeper than the first level below the root

    // sortFilesDirectoriesFirst is called with false. Non-directories are skipped below, so only
    // the position of directories matters.
    FileSystemView fsv = FileSystemView.getFileSystemView();

    // sort the file list so the directories are in front
    File[] subfiles = FileUtils.sortFilesDirectoriesFirst(filesList,false);

    for (int i = 0; i < subfiles.length; i++)
    { // loop over all subfiles
      if (subfiles[i].isDirectory())
      { // directories are FileNodes we add
        DefaultMutableTreeNode node =
         new DefaultMutableTreeNode(FileNode.fromFile(subfiles[i]));

        // run on event dispatch thread as this modifies the tree UI
        try
        {
         // The node is attached before its children are read, so children added recursively always
         // find their parent in the model.
         SwingUtilities.invokeAndWait(new AddNodeTask(this,parent,node));
        } // try
        catch (Exception e)
        { // EDT thread interrupted or invocation target exception
          // ignore it and hope that the tree still displays something
        } // catch

        // Floppy drives and the computer node are not listed, because listing them may be slow or
        // prompt. They get a placeholder that is loaded on expansion.
        if (fsv.isFloppyDrive(subfiles[i]) ||
            fsv.isComputerNode(subfiles[i]))
        { // floppy drives and the computer node are not read, only get a placeholder
          try
          {
           SwingUtilities.invokeAndWait(new AddPlaceholderNodeTask(this,node));
          } // try
          catch (Exception e)
          { // EDT thread interrupted or invocation target exception
            // ignore it and hope that the tree still displays something
          } // catch
        } // if floppy or computer node
        else
        { // ordinary directory; load its children
          File[] entries = null;

          try
          { // get entries in the directory
            // Failures are swallowed and treated as "no children", so one inaccessible directory
            // does not abort the tree build.
            entries = FileUtils.listFilesSafe(subfiles[i]);
          } // try
          catch (Exception e)
          { // invalid directory (unauthorised or deleted)
            entries = null;
          } // catch

          // The log says OK even when listing failed and entries is null.
          CommonsContext.logCommonsMessage(Level.CONFIG,"Reading entries for "+
           subfiles[i]+": OK");

          // recursively add the entries below the new node
          if (entries != null)
            addNodesRecursively(entries,node);
        } // else ordinary directory
      } // if directory
    } // for each subfile
  } // addNodesRecursively


  /**
   * Expands all parent nodes of the drives so the drive items are
   * visible.
   *
   * @param root The root node of the tree.
   */
  protected void expandParentsOfDrives(DefaultMutableTreeNode root)
  { // expandParentsOfDrives
    // Every node in the tree is scanned, so the cost grows with the number of loaded nodes.
    FileSystemView fsv = FileSystemView.getFileSystemView();

    // get all nodes of the root node
    Vector v = new Vector(0);
    // collectTreeNodes includes the root, which is then removed because the root has no parent to
    // expand.
    GuiUtils.collectTreeNodes(v,root);
    // remove the root itself
    v.remove(root);

    Iterator i = v.iterator();
    while (i.hasNext())
    { // go through each node
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)i.next();
      FileNode userObj = (FileNode)node.getUserObject();
      // This assumes every user object is a FileNode wrapping a File. Any other node type throws a
      // ClassCastException here.
      if (fsv.isDrive((File)userObj.userObject) == false)
      // not a drive, try again
        continue;


      DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
      if (parent == null)
      { // no parent to expand
        continue;
      } // if

      // The parent of a drive is expanded, not the drive itself, so drives become visible without
      // reading their contents.
      TreePath parentPath = new TreePath(parent.getPath());
      // set the parent node as expanded so the user can see the drive
      panel.directoryTree.expandPath(parentPath);

      // make the directory tree scroll to this position as well
      panel.directoryTree.makeVisible(parentPath);
      // With several drives, the last one processed decides the final scroll position.
      panel.directoryTree.scrollPathToVisible(parentPath);
    } // while i hasNext

    // we no longer need the vector
    v.removeAllElements();
  } // expandParentsOfDrives


  /**
   * Reads the children of a node in the tree (given by its directory)
   * asynchronously. The tree node is updated by the background
   * task on completion.
   *
   * @param parent The node of the folder to load.
   * @return The started background task, or <code>null</code> if the
   *         node is <code>null</code>.
   *
   * @see FileNode
   */
  protected BackgroundWorker loadChildrenAsync(DefaultMutableTreeNode parent)
  { // loadChildrenAsync
    // ignore non-existent node
    if (parent == null)
      return null;

    // The user object must be a FileNode holding a File, or this cast fails before any task is
    // created.
    MemoryMonitorPanel progress = panel.statusBar.getProgressPanel();
    File directory = (File)(((FileNode)parent.getUserObject()).userObject);
    CommonsContext.logMessage(Level.CONFIG,
     CommonUtils.getCallerName(false)+": directory="+directory);
    // reads the subdirectory contents in the background
    ShowReadingStateTask stateManager =
     new ShowReadingStateTask(this,progress,directory);
    // myList is shared between the read step, which fills it, and the populate step, which moves
    // it into the tree. Both tasks receive the same vector.
    Vector myList = new Vector(0);
    // The reading-state indicator is delayed by 250 ms, presumably so fast reads do not flicker a
    // progress display. This worker is not stored in currentTask.
    BackgroundWorker task =
     BackgroundWorker.createTimed(1,
                                  stateManager,250,
                                  new ReadDirectoryTask2(this,parent,directory,myList),
                                  new PopulateNodeTask(this,myList,directory,parent,progress));
    // currentTask is not changed by this method, so the button update reflects only the tree
    // listing.
    updateButtonStates();

    // Unlike startUpdate, this starts the worker itself, so callers may await it right away.
    task.start();
    return task;
  } // loadChildrenAsync


  /**
   * Lists the contents of the directory selected in the tree, if the
   * selected directory differs from {@link #currentDirectory}. Otherwise
   * only the selection status is shown.
   *
   * @param async Whether the listing runs as a background task. If
   *        <code>false</code>, the listing is done in the calling thread.
   * @return The started background task, or <code>null</code> if nothing
   *         was started.
   *
   * @see FileNode
   */
  protected BackgroundWorker refreshDirectory(boolean async)
  { // refreshDirectory
    // Only a single selected node is listed. With no selection or several, file and node stay null
    // and the listing is cleared.
    TreePath[] treePaths = panel.directoryTree.getSelectionPaths();

    File file = null; // stays null if we got no single selection
    DefaultMutableTreeNode node = null; // stays null if we got no single selection
    if ((treePaths != null) && (treePaths.length == 1))
    { // single selection
      node = (DefaultMutableTreeNode)treePaths[0].getLastPathComponent();
      // get user info (a FileNode), which in turn contains the file as "userObject"
      file = (File)((FileNode)node.getUserObject()).userObject;
    } // if single selection

    // Final copies are needed because the task objects capture these values. They must not change
    // after the tasks are built.
    final File newFile = file;
    final DefaultMutableTreeNode newNode = node;

    // whether the node still only holds the "reading contents..." placeholder
    final boolean expand = (newNode != null) && hasPlaceholderChild(newNode);

    // currentDirectory is compared null-safely. Callers force a relisting by setting
    // currentDirectory to null first.
    if (!CommonUtils.equalsNullSafe(newFile,currentDirectory))
    { // value changed
      CommonsContext.logMessage(Level.CONFIG,
       "Listing directory "+FileUtils.escapeBackslashes(String.valueOf(newFile)));
      // currentDirectory is updated before the listing starts, so a second call with the same
      // selection returns immediately, even while the first is running.
      currentDirectory = newFile;

      // Both vectors are filled by ListDirectoryTask and read by ReadCompleteTask. The order of
      // the tasks must stay read, then fetch, then complete.
      final Vector listView = new Vector(0);
      final Vector nodes = new Vector(0);
      MemoryMonitorPanel progress = panel.statusBar.getProgressPanel();
    
      Runnable readDirectory =
       new ReadDirectoryTask(this,progress,newFile);
      Runnable fetchDirectory =
       new ListDirectoryTask(this,newFile,expand,newNode,nodes,listView);
      Runnable listDirectory =
       new ReadCompleteTask(this,listView,newFile,expand,nodes,newNode,
                            progress);

      if (async)
      { // run on a background worker
        // The reading indicator appears only after 250 ms.
        currentTask =
         BackgroundWorker.createTimed(1,
                                      readDirectory,250,fetchDirectory,listDirectory);
        // do this now
        updateButtonStates();

        // and send our new task out for running in background
        if (currentTask != null)
          currentTask.start();

        return currentTask;
      } // if async listing

      // blocking run; GUI parts are run on the event dispatch thread
      if (!SwingUtilities.isEventDispatchThread())
        SwingUtilities.invokeLater(readDirectory);
      else
        readDirectory.run();

      // Off the event dispatch thread, readDirectory may not have run yet when this executes,
      // because it was only queued with invokeLater.
      fetchDirectory.run();

      if (!SwingUtilities.isEventDispatchThread())
        SwingUtilities.invokeLater(listDirectory);
      else
        listDirectory.run();
    } // if value changed
    else // value had not changed, show what is selected
      showSelectionStatus(null);

    // The synchronous path and the "unchanged" path both return null. Callers that await the
    // result, such as selectAndWait, must handle null.
    return null;
  } // refreshDirectory


  /**
   * Returns a string describing the type of the file indicated
   * by the parameter.
   *
   * @param file The file whose type to describe.
   * @return A human-readable string naming the file's
   *         type.
   */
  public static String describeFileType(File file)
  { // describeFileType
    FileSystemView fsv = FileSystemView.getFileSystemView();
    // Only an empty system description triggers the fallbacks. The first matching category wins,
    // so the order of the checks decides the label.
    String type = fsv.getSystemTypeDescription(file);
    if ((type == null) || (type.trim().length() == 0))
    { // no system type description, so we guess it ourselves
      if (fsv.isComputerNode(file))
        type = CommonsContext.getTextForClass(FileBrowserController.class,
                                            "COMPUTER_NODE");
      else if (fsv.isDrive(file))
        type = CommonsContext.getTextForClass(FileBrowserController.class,
                                            "DRIVE");
      else if (fsv.isFileSystem(file))
        type = CommonsContext.getTextForClass(FileBrowserController.class,
                                            "FILE_SYSTEM");
      else if (fsv.isFileSystemRoot(file))
        type = CommonsContext.getTextForClass(FileBrowserController.class,
                                            "FILE_SYSTEM_ROOT");
      else if (fsv.isFloppyDrive(file))
        type = CommonsContext.getTextForClass(FileBrowserController.class,
                                            "FLOPPY_DRIVE");
      else if (fsv.isHiddenFile(file))
        type = CommonsContext.getTextForClass(FileBrowserController.class,
                                            "HIDDEN_FILE");
      else if (file.isFile())
        type = CommonsContext.getTextForClass(FileBrowserController.class,
                                            "FILE");
      else if (file.isDirectory())
        type = CommonsContext.getTextForClass(FileBrowserController.class,
                                            "DIRECTORY");
      else
        type = "";
    } // if no system type

    return type;
  } // describeFileType


  /**
   * Checks the search pattern for validity and highlights the text field
   * in case of invalidity.<p>
   *
   * The pattern is only checked as a regular expression if the search mode
   * demands it.
   *
   * @param bypassPre Whether the state of "search on the fly" need not
   *        be consulted.
   * @return Whether the search pattern is valid and has non-zero length.
   *
   * @see SearchOptionsPanel
   */
  protected boolean validateSearchPattern(boolean bypassPre)
  { // validateSearchPattern
    if (panel.searchOptions == null)
      return false;

    String text = panel.searchField.getText();
    SearchOptionsPanel options = panel.searchOptions.getSearchPanel();
    int mode = options.getSearchMode();
    Color texteditBG = UIManager.getDefaults().getColor("TextField.background");

    boolean validity = true;

    // Mode 2 is the only mode checked as a regular expression. It is checked on the fly only when
    // that option is on or bypassPre is set.
    if ((mode == 2) &&
        (text.length() > 0) &&
        (bypassPre || options.isOnTheFly()))
    { // validate the search string as a regular expression
      if (StringUtils.isValidPattern(text) == false)
      { // mark the text box as invalid
        // The component is made opaque so the pink background actually paints, because some text
        // components are not opaque by default.
        panel.searchField.getTextComponent().setOpaque(true);
        panel.searchField.getTextComponent().setBackground(Color.PINK);

        validity = false;

        String tip =
         CommonsContext.getTextForClass(FileBrowserController.class,
                                      "PATTERN_INVALID");
        panel.searchField.setToolTipText(tip);
      } // if invalid search string
      else
      { // reset colour, pattern valid
        panel.searchField.getTextComponent().setBackground(texteditBG);
        panel.searchField.setToolTipText(null);
      } // else
    } // if checking search pattern
    else
    { // no validation; reset the colour
      panel.searchField.getTextComponent().setBackground(texteditBG);
      panel.searchField.setToolTipText(null);

      // Outside regex checking, validity means only non-empty text. Inside it, an empty pattern in
      // mode 2 counts as valid.
      validity = (panel.searchField.getText().length() > 0);
    } // else

    return validity;
  } // validateSearchPattern


  /**
   * Checks the current content of the path text field for validity and
   * enables the "Go" button accordingly. A non-existing path is highlighted
   * with a pink background.
   *
   * @param force Not used.
   * @return Whether the path is empty or an existing path.
   */
  protected boolean validatePathField(boolean force)
  { // validatePathField
    // A relative path is resolved against the process working directory, not against the browsed
    // directory.
    String path = panel.pathField.getText();
    Color texteditBG = UIManager.getDefaults().getColor("TextField.background");

    if (path.length() > 0)
    { // check whether the path exists
      // Go is enabled only for existing paths. An empty field disables Go but still counts as
      // valid, and the method returns true.
      boolean exists = (new File(path)).exists();
      panel.buttonGo_I18N.setEnabled(exists);
      if (!exists)
      { // mark the text box as invalid
        panel.pathField.getTextComponent().setOpaque(true);
        panel.pathField.getTextComponent().setBackground(Color.PINK);

        String tip = CommonsContext.getTextForClass(FileBrowserController.class,
                                                  "PATH_INVALID");
        panel.pathField.setToolTipText(tip);
        return false;
      } // if invalid path
      else
      { // reset colour, path valid
        panel.pathField.getTextComponent().setBackground(texteditBG);
        panel.pathField.setToolTipText(null);
      } // else
    } // if non-zero-length path string
    else
    { // empty path
      panel.buttonGo_I18N.setEnabled(path.length() > 0);
      panel.pathField.getTextComponent().setBackground(texteditBG);
      panel.pathField.setToolTipText(null);
    } // else (still valid)

    return true;
  } // validatePathField


  /**
   * Displays a dialog that asks for the name of the directory to create
   * and creates it below each of the currently selected directories.
   */
  protected void createDirectory()
  { // createDirectory
    // first, check if a directory is selected
    TreePath[] selected = panel.directoryTree.getSelectionPaths();
    // selected is read before the dialog opens. A null selection makes the loop below throw a
    // NullPointerException.
    String prompt = CommonsContext.getTextForClass(FileBrowserController.class,
                                                   "ASK_ENTER_DIR");
    String forbid = CommonsContext.getTextForClass(FileBrowserController.class,
                                                   "UNALLOWED_CHARS");
    InputDialog dialog = InputDialog.create(panel,panel.buttonNewDirectory_I18N.getIcon(),prompt,
                                            forbid);
    dialog.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FOLDER"));
    dialog.bindEscapeKey(KeyEvent.VK_ESCAPE);
    CommonsContext.getInstance().applyMenuToDialog((JDialog)dialog);

    String dialogID = "Commons_FileSystemFolder";
    // The dialog is registered under this ID for the duration of the modal call and must be
    // removed afterwards under the same ID.
    CommonsContext.fireEvent(dialogID,dialog);

    // show dialog to get new folder name
    int result = dialog.showAndGetResult();

    CommonsContext.removeListener(dialogID);

    // 1 is the dialog's accept result. Anything else, including closing the dialog, cancels.
    if (result != 1)
      // user cancelled the dialog, do nothing
      return;

    int count = 0;
    int i;

    // The index is declared outside the loop, because the retry choice decrements i to repeat the
    // same directory.
    for (i = 0; i < selected.length; i++)
    { // loop over all nodes and create this directory in each of them
      try
      { // try to create the folder
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)selected[i].getLastPathComponent();
        // get user info (a FileNode), which in turn contains the file as "userObject"
        File file = (File)((FileNode)node.getUserObject()).userObject;
        // append subfolder name to the given file
        File dir = new File(file+File.separator+dialog.getInputText());
        // exists() is rechecked after mkdir. A mkdir that fails because the directory already
        // exists counts as a failure.
        if (dir.mkdir() && dir.exists())
        { // folder creation succeeded
          count++;
          // Children are pruned first, so the async reload does not duplicate existing nodes.
          int removed = GuiUtils.pruneTreeNodes(node);

          if (removed >= 1)
            panel.treeModel.nodeStructureChanged(node);

          // reload the node's children
          loadChildrenAsync(node);
        } // if success
        else
        { // folder creation failure
          ChoiceDialog choice = ChoiceDialog.showError(panel);
          choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
          String message =
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "DIR_ERROR");
          // replace the "%dir%" in the text with the name of the
          // directory that failed to be created
          message = message.replaceAll("(%dir%)",Matcher.quoteReplacement(dir.toString()));
          choice.setMessage(message);
          choice.bindCloseKey(KeyEvent.VK_ESCAPE);
          CommonsContext.getInstance().applyMenuToDialog((JDialog)choice);
          
          choice.createStandardButton(9);
          // "retry all" only makes sense if there are more directories left
          choice.createStandardButton(8).setEnabled(i+1 < selected.length);
          choice.createStandardButton(2);
          choice.focusButton(0);
          
          dialogID = "Commons_FileSystemFolderError";
          CommonsContext.fireEvent(dialogID,choice);

          result = choice.showAndGetResult();

          CommonsContext.removeListener(dialogID);

          // Result 0 retries through i--, so an endless retry is possible until the user picks
          // another answer. Results 2 and -1 (closed) stop the whole loop.
          if (result == 0)
            // retry this directory
            i--;
          else if ((result == 2) || (result == -1))
            break;
        } // else failure
      } // try
      catch (Exception e)
      { // ignore failures of single directories
      } // catch
    } // for all selected directories

    // only show a message if at least one folder was created successfully
    if (count > 0)
    { // one or more were created
      String tag = null;
      if (count == 1)
        tag = CommonsContext.getTextForClass(FileBrowserController.class,
                                           "DIR_CREATED_SINGLE");
      else
        tag = CommonsContext.getTextForClass(FileBrowserController.class,
                                           "DIR_CREATED_MULTI");
      // replace the "%count%" in the text with the number of created dirs
      tag = tag.replaceAll("(%count%)",String.valueOf(count));
      // default message icon is INFO
      URL icon = MessageType.INFO;
      // The failed count is selection size minus successes, so skipped or aborted items are also
      // reported as failed.
      if (count < selected.length)
      { // not all successful
        tag += ", "+(selected.length-count)+" "+
               CommonsContext.getTextForClass(FileBrowserController.class,
                                            "FAILED");
        icon = MessageType.WARNING;
      } // if not all successful
      panel.settings.windowBar.getDockingManager().showUrlMessageFor(tag,icon,5000);

      refreshSelectionHighlight();
      // currentDirectory is cleared so refreshDirectory relists even though the selection did not
      // change.
      currentDirectory = null;
      refreshDirectory(true);

      // update the directory (text) labels
      updateStatusBar();
    } // count > 0

  } // createDirectory


  /**
   * Displays a dialog that asks for the name of the file to create
   * and creates it in each of the currently selected directories.
   */
  protected void createFile()
  { // createFile
    // first, check if a directory is selected
    TreePath[] selected = panel.directoryTree.getSelectionPaths();
    String prompt = CommonsContext.getTextForClass(FileBrowserController.class,
                                                   "ASK_ENTER_FILE");
    String forbid = CommonsContext.getTextForClass(FileBrowserController.class,
                                                   "UNALLOWED_CHARS");
    InputDialog dialog = InputDialog.create(panel,panel.buttonNewFile_I18N.getIcon(),prompt,
                                            forbid);
    dialog.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FILE"));
    dialog.bindEscapeKey(KeyEvent.VK_ESCAPE);
    CommonsContext.getInstance().applyMenuToDialog((JDialog)dialog);

    String dialogID = "Commons_FileSystemFileCreate";
    CommonsContext.fireEvent(dialogID,dialog);

    // show dialog to get new file name
    int result = dialog.showAndGetResult();

    CommonsContext.removeListener(dialogID);

    if (result != 1)
      // user cancelled the dialog, do nothing
      return;

    int count = 0;
    int i;

    // This loop has the same retry and abort semantics as createDirectory, using createNewFile.
    for (i = 0; i < selected.length; i++)
    { // loop over all nodes and create this file in each of them
      try
      { // try to create the file
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)selected[i].getLastPathComponent();
        // get user info (a FileNode), which in turn contains the file as "userObject"
        File file = (File)((FileNode)node.getUserObject()).userObject;
        // append file name to the given directory
        File dir = new File(file+File.separator+dialog.getInputText());
        // createNewFile returns false when the file already exists, so an existing name is
        // reported as an error, not overwritten.
        if (dir.createNewFile() && dir.exists())
        { // file creation succeeded
          count++;
          int removed = GuiUtils.pruneTreeNodes(node);

          if (removed >= 1)
            panel.treeModel.nodeStructureChanged(node);

          // reload the node's children
          loadChildrenAsync(node);
        } // if succcess
        else
        { // file failure
          ChoiceDialog choice = ChoiceDialog.showError(panel);
          choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
          String message =
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "FILE_ERROR");
          // replace the "%dir%" in the text with the name of the
          // file that failed to be created
          message = message.replaceAll("(%dir%)",Matcher.quoteReplacement(dir.toString()));
          choice.setMessage(message);
          choice.bindCloseKey(KeyEvent.VK_ESCAPE);
          CommonsContext.getInstance().applyMenuToDialog((JDialog)choice);
          
          choice.createStandardButton(9);
          // "retry all" only makes sense if there are more directories left
          choice.createStandardButton(8).setEnabled(i+1 < selected.length);
          choice.createStandardButton(2);
          choice.focusButton(0);
          
          dialogID = "Commons_FileSystemFileCreateError";
          CommonsContext.fireEvent(dialogID,choice);

          result = choice.showAndGetResult();

          CommonsContext.removeListener(dialogID);

          if (result == 0)
            // retry this file
            i--;
          else if ((result == 2) || (result == -1))
            break;
        } // else failure
      } // try
      catch (Exception e)
      { // ignore failures of single files
      } // catch
    } // for all selected directories

    // only show a message if at least one entry was created successfully
    if (count > 0)
    { // one or more were created
      String tag = null;
      if (count == 1)
        tag = CommonsContext.getTextForClass(FileBrowserController.class,
                                           "FILE_CREATED_SINGLE");
      else
        tag = CommonsContext.getTextForClass(FileBrowserController.class,
                                           "FILE_CREATED_MULTI");
      // replace the "%count%" in the text with the number of created files
      tag = tag.replaceAll("(%count%)",String.valueOf(count));
      // default message icon is INFO
      URL icon = MessageType.INFO;
      if (count < selected.length)
      { // not all successful
        tag += ", "+(selected.length-count)+" "+
               CommonsContext.getTextForClass(FileBrowserController.class,
                                            "FAILED");
        icon = MessageType.WARNING;
      } // if not all successful
      panel.settings.windowBar.getDockingManager().showUrlMessageFor(tag,icon,5000);

      refreshSelectionHighlight();
      currentDirectory = null;
      refreshDirectory(true);

      // update the directory (text) labels
      updateStatusBar();
    } // count > 0

  } // createFile


  /**
   * Permanently deletes the currently selected folder(s) recursively
   * from the disk.
   */
  protected void deleteSelected()
  { // deleteSelected
    // Only tree selections are deleted here, and a null selection throws at the loop.
    TreePath[] selected = panel.directoryTree.getSelectionPaths();
    boolean deleteAll = false;
    // retrying skips the confirmation when the same folder is repeated after a failure, and is
    // cleared before each delete attempt.
    boolean retrying = false;
    int removed = 0;

    for (int i = 0; i < selected.length; i++)
    { // loop all selected folders
      try
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)selected[i].getLastPathComponent();
        // get user info (a FileNode), which in turn contains the file as "userObject"
        File dir = (File)((FileNode)node.getUserObject()).userObject;

        // ask for confirmation unless "delete all" was chosen or a failed
        // deletion is being retried
        if (!deleteAll && !retrying)
        {
          ChoiceDialog choice = ChoiceDialog.showWarning(panel);
          choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
          String message =
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "ASK_DELETE");
          message = message.replaceAll("(%dir%)",Matcher.quoteReplacement(dir.toString()));
          choice.setMessage(message);
          choice.bindCloseKey(KeyEvent.VK_ESCAPE);
          CommonsContext.getInstance().applyMenuToDialog((JDialog)choice);
          choice.setSize(new Dimension(600,220));

          choice.addButton(
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "BUTTON_DELETE"));
          // "delete all" only makes sense if there are more folders left
          choice.addButton(
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "BUTTON_DELETE_ALL")).setEnabled(i+1 < selected.length);
          choice.addButton(
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "BUTTON_KEEP"));
          choice.createStandardButton(2);
          // The focus starts on the keep button (index 2), so pressing Enter does not delete.
          choice.focusButton(2);

          String dialogID = "Commons_FileSystemFolderDelete";
          CommonsContext.fireEvent(dialogID,choice);

          int result = choice.showAndGetResult();

          CommonsContext.removeListener(dialogID);

          // Results: 0 deletes this folder, 1 deletes this and all later folders, 2 keeps it, 3 or
          // closing aborts.
          if (result == 1)
            // delete this and all following folders without asking
            deleteAll = true;
          else
          {
            if (result == 2)
              // keep this folder
              continue;
            if ((result == 3) || (result == -1))
              break;
          } // else
        } // if confirmation needed

        retrying = false;
        // delete the folder's contents first
        FileUtils.deleteRecursively(dir,false);
        if (dir.delete() && (dir.exists() == false))
        { // delete successful
          removed++;
          // The parent is fetched before removeFromParent, which clears it, so the model can still
          // be notified.
          DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
          // remove the (deleted) folder's node from the tree view
          node.removeFromParent();
          // and let the view know it has changed
          panel.treeModel.nodeStructureChanged(parent);
        } // if success in deleting folder
        else
        { // delete failed
          ChoiceDialog choice = ChoiceDialog.showError(panel);
          choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
          String message =
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "ERROR_DELETE");
          message = message.replaceAll("(%dir%)",Matcher.quoteReplacement(dir.toString()));
          choice.setMessage(message);
          choice.bindCloseKey(KeyEvent.VK_ESCAPE);
          CommonsContext.getInstance().applyMenuToDialog((JDialog)choice);

          choice.createStandardButton(9);
          // "retry all" only makes sense if there are more folders left
          choice.createStandardButton(8).setEnabled(i+1 < selected.length);
          choice.createStandardButton(2);
          choice.focusButton(0);

          String dialogID = "Commons_FileSystemFolderDeleteError";
          CommonsContext.fireEvent(dialogID,choice);

          int result = choice.showAndGetResult();

          CommonsContext.removeListener(dialogID);

          if (result == 0)
          { // retry this folder without asking again
            i--;
            retrying = true;
          } // if retry
          else if ((result == 2) || (result == -1))
            break;
        } // else failure deleting folder
      } // try
      catch (Exception e)
      { // ignore failures of single folders
      } // catch
    } // for

    // only show a message if at least one folder was deleted successfully
    if (removed > 0)
    { // one or more were deleted
      String tag = null;
      if (removed == 1)
        tag = CommonsContext.getTextForClass(FileBrowserController.class,
                                           "DIR_DELETED_SINGLE");
      else
        tag = CommonsContext.getTextForClass(FileBrowserController.class,
                                           "DIR_DELETED_MULTI");
      // replace the "%count%" in the text with the number of deleted dirs
      tag = tag.replaceAll("(%count%)",String.valueOf(removed));
      // default message icon is INFO
      URL icon = MessageType.INFO;
      if (removed < selected.length)
      { // not all successful
        tag += ", "+(selected.length-removed)+" "+
               CommonsContext.getTextForClass(FileBrowserController.class,
                                            "FAILED");
        icon = MessageType.WARNING;
      } // if not all successful
      panel.settings.windowBar.getDockingManager().showUrlMessageFor(tag,icon,5000);

      refreshSelectionHighlight();
      currentDirectory = null;
      refreshDirectory(true);

      // update the directory (text) labels
      updateStatusBar();
    } // success

  } // deleteSelected


  /**
   * Permanently deletes the currently selected entries (files and/or
   * directories) from the disk.
   */
  protected void deleteEntries()
  { // deleteEntries
    boolean deleteAll = false;
    boolean retrying = false;
    int removed = 0;

    // This uses the table selection, unlike deleteSelected, and the tree is not pruned. The view
    // updates only through refreshDirectory below.
    File[] selected = panel.getSelectedTableFiles();

    for (int i = 0; i < selected.length; i++)
    { // loop all selected entries
      try
      {
        // ask for confirmation unless "delete all" was chosen or a failed
        // deletion is being retried
        if (!deleteAll && !retrying)
        {
          ChoiceDialog choice = ChoiceDialog.showWarning(panel);
          choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
          String message =
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "ASK_DELETE_ENTRY");
          message = message.replaceAll("(%entry%)",Matcher.quoteReplacement(selected[i].toString()));
          choice.setMessage(message);
          choice.bindCloseKey(KeyEvent.VK_ESCAPE);
          CommonsContext.getInstance().applyMenuToDialog((JDialog)choice);
          choice.setSize(new Dimension(600,220));

          choice.addButton(
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "BUTTON_DELETE"));
          // "delete all" only makes sense if there are more entries left
          choice.addButton(
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "BUTTON_DELETE_ALL")).setEnabled(i+1 < selected.length);
          choice.addButton(
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "BUTTON_KEEP"));
          choice.createStandardButton(2);
          choice.focusButton(2);

          String dialogID = "Commons_FileSystemFileDelete";
          CommonsContext.fireEvent(dialogID,choice);

          int result = choice.showAndGetResult();

          CommonsContext.removeListener(dialogID);

          if (result == 1)
            // delete this and all following entries without asking
            deleteAll = true;
          else
          {
            if (result == 2)
              // keep this entry
              continue;
            if ((result == 3) || (result == -1))
              break;
          } // else
        } // if confirmation needed

        // The flow matches deleteSelected: confirmation is skipped while retrying or after "delete
        // all".
        retrying = false;
        // directories need their contents deleted first
        if (selected[i].isDirectory())
          FileUtils.deleteRecursively(selected[i],false);
        if (selected[i].delete() && (selected[i].exists() == false))
        { // delete successful
          removed++;
        } // if success in deleting entry
        else
        { // delete failed
          ChoiceDialog choice = ChoiceDialog.showError(panel);
          choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
          String message =
           CommonsContext.getTextForClass(FileBrowserController.class,
                                        "ERROR_DELETE_ENTRY");
          message = message.replaceAll("(%entry%)",Matcher.quoteReplacement(selected[i].toString()));
          choice.setMessage(message);
          choice.bindCloseKey(KeyEvent.VK_ESCAPE);
          CommonsContext.getInstance().applyMenuToDialog((JDialog)choice);

          choice.createStandardButton(9);
          // "retry all" only makes sense if there are more entries left
          choice.createStandardButton(8).setEnabled(i+1 < selected.length);
          choice.createStandardButton(2);
          choice.focusButton(0);

          String dialogID = "Commons_FileSystemFileDeleteError";
          CommonsContext.fireEvent(dialogID,choice);

          int result = choice.showAndGetResult();

          CommonsContext.removeListener(dialogID);

          if (result == 0)
          { // retry this entry without asking again
            i--;
            retrying = true;
          } // if retry
          else if ((result == 2) || (result == -1))
            break;
        } // else failure deleting entry
      } // try
      catch (Exception e)
      { // ignore failures of single entries
      } // catch
    } // for

    // only show a message if at least one entry was deleted successfully
    if (removed > 0)
    { // one or more were deleted
      String tag = null;
      if (removed == 1)
        tag = CommonsContext.getTextForClass(FileBrowserController.class,
                                           "ENTRY_DELETED_SINGLE");
      else
        tag = CommonsContext.getTextForClass(FileBrowserController.class,
                                           "ENTRY_DELETED_MULTI");
      // replace the "%count%" in the text with the number of deleted entries
      tag = tag.replaceAll("(%count%)",String.valueOf(removed));
      URL icon = MessageType.INFO;
      if (removed < selected.length)
      { // not all successful
        tag += ", "+(selected.length-removed)+" "+
               CommonsContext.getTextForClass(FileBrowserController.class,
                                            "FAILED");
        icon = MessageType.WARNING;
      } // if not all successful
      panel.settings.windowBar.getDockingManager().showUrlMessageFor(tag,icon,5000);
      refreshSelectionHighlight();
      currentDirectory = null;
      refreshDirectory(true);
      // update the directory (text) labels
      updateStatusBar();
    } // success

  } // deleteEntries


  /**
   * Renames the currently selected folder in the directory tree or the
   * currently selected file in the file table.
   */
  protected void renameSelected()
  { // renameSelected
    // With no focused component, selected stays null and nothing happens.
    File[] selected = null;
    if (focusedComponent == panel.directoryTree)
      selected = panel.getSelectedTreeFiles();
    else if (focusedComponent == panel.fileTable)
      selected = panel.getSelectedTableFiles();

    if ((selected != null) && (selected.length == 1))
    { // single file selected
      // get user input for the new selected file's name
      String prompt =
       CommonsContext.getTextForClass(FileBrowserController.class,
                                      "ASK_ENTER_ENTRY");
      String forbid = CommonsContext.getTextForClass(FileBrowserController.class,
                                                     "UNALLOWED_CHARS");
      InputDialog dialog = InputDialog.create(panel,panel.buttonRename_I18N.getIcon(),
                                              prompt,forbid);
      dialog.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_RENAME_ENTRY"));

      dialog.bindEscapeKey(KeyEvent.VK_ESCAPE);
      CommonsContext.getInstance().applyMenuToDialog((JDialog)dialog);

      dialog.setInputText(selected[0].getName(),true);

      String dialogID = "Commons_FileSystemRename";
      CommonsContext.fireEvent(dialogID,dialog);

      // show dialog to get new name
      int result = dialog.showAndGetResult();

      CommonsContext.removeListener(dialogID);

      if (result != 1)
        // user cancelled the dialog, do nothing
        return;

      // The new file is built in the same parent directory. A top-level entry has a null parent,
      // which would produce the path "null/...".
      File newFile = new File(selected[0].getParent()+File.separator+dialog.getInputText());

      boolean decided = false;
      boolean success = false;

      // The loop repeats until success or a decision to stop. Exceptions neither decide nor stop,
      // so a rename that keeps throwing loops forever.
      while (!decided)
      { // rename still undecided
        try
        { // try to rename the selected entry
          if (selected[0].renameTo(newFile) && newFile.exists())
          { // rename succeeded
            success = true;
            decided = true;
          } // if success
          else
          { // rename failure, offer a retry
            ChoiceDialog choice = ChoiceDialog.showError(panel);
            choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_RENAME_RETRY"));
            String message =
             CommonsContext.getTextForClass(FileBrowserController.class,
                                          "ERROR_RENAME_ENTRY");
            message = message.replaceAll("(%entry%)",Matcher.quoteReplacement(selected[0].toString()));
            message = message.replaceAll("(%newentry%)",Matcher.quoteReplacement(dialog.getInputText()));
            choice.setMessage(message);
            choice.bindCloseKey(KeyEvent.VK_ESCAPE);
            CommonsContext.getInstance().applyMenuToDialog((JDialog)choice);

            choice.setSize(new Dimension(400,220));
            choice.createStandardButton(9);
            choice.createStandardButton(2);

            choice.focusButton(0);

            dialogID = "Commons_FileSystemRenameError";
            CommonsContext.fireEvent(dialogID,choice);

            result = choice.showAndGetResult();

            CommonsContext.removeListener(dialogID);

            // any other result tries again
            if ((result == 1) || (result == -1))
              decided = true;
          } // else failure
        } // try
        catch (Exception e)
        { // print the problem and try again
          e.printStackTrace();
        } // catch
      } // while not decided

      if (success)
      { // show a success message and update the views
        String tag = CommonsContext.getTextForClass(FileBrowserController.class,
                                                    "RENAME_SUCCESS");
        panel.settings.windowBar.getDockingManager().showUrlMessageFor(tag,
                                                                             MessageType.INFO,5000);

        if (focusedComponent == panel.directoryTree)
        { // point the selected node to the renamed directory
          TreePath[] selectedPath;
          selectedPath = panel.directoryTree.getSelectionPaths();
          if (selectedPath != null)
          { // user selected a folder
            DefaultMutableTreeNode node =
             (DefaultMutableTreeNode)selectedPath[0].getLastPathComponent();

            // The tree node is rewrapped in place instead of reloaded, so its children keep their
            // old paths until refreshed.
            node.setUserObject(FileNode.fromFile(newFile));
            panel.treeModel.nodeStructureChanged(node);
          } // if had a selection
        } // if directory tree has focus
        else if (focusedComponent == panel.fileTable)
        { // reload the selected directory so the new entry becomes visible
          TreePath[] selectedPath = panel.directoryTree.getSelectionPaths();
          if (selectedPath != null)
          { // a folder is selected
            DefaultMutableTreeNode node =
             (DefaultMutableTreeNode)selectedPath[0].getLastPathComponent();

            // A rename in the table refreshes both the tree node, to show renamed subdirectories,
            // and the listing, after a forced reset of currentDirectory.
            int removed = GuiUtils.pruneTreeNodes(node);

            if (removed >= 1)
              panel.treeModel.nodeStructureChanged(node);

            // reload the node's children
            loadChildrenAsync(node);
          } // if a folder is selected

          refreshSelectionHighlight();
          currentDirectory = null;
          refreshDirectory(true);

          // update the directory (text) labels
          updateStatusBar();
        } // else if table has focus
      } // if everything went OK
    } // if single file selected

  } // renameSelected


  /**
   * Refreshes the file system tree, in a new thread if called from the
   * event dispatch thread.
   *
   * @return The thread that is doing the refreshing, or <code>null</code>
   *         if it was executed in the calling thread.
   */
  protected Thread startRefreshThread()
  { // startRefreshThread
    Runnable refresher = new RefreshTreeTask(this);

    // Refreshing touches the disk, so it is moved off the event dispatch thread. Off that thread
    // it runs inline and null is returned.
    if (SwingUtilities.isEventDispatchThread())
    { // run in background
      Thread thread = new Thread(refresher,"[commons] File System Refresher");
      // start the thread
      thread.start();
      return thread;
    } // if background
    // run in foreground
    refresher.run();
    return null;
  } // startRefreshThread


  /**
   * Selects the parent directory (one level up) in the directory tree.
   */
  protected void selectParentDirectory()
  { // selectParentDirectory
    TreePath[] selectedPaths = panel.directoryTree.getSelectionPaths();

    // Up works only with exactly one selected node. At the root, the parent is null and nothing
    // happens.
    if ((selectedPaths == null) || (selectedPaths.length != 1))
      // multiselection or empty tree selection
      return;
    else
    { // single selection does exist
      DefaultMutableTreeNode selectedNode =
       (DefaultMutableTreeNode)selectedPaths[0].getLastPathComponent();
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode)(selectedNode.getParent());

      if (parent != null)
      { // don't do anything if we hit the root
        TreePath path = new TreePath(parent.getPath());
        panel.directoryTree.setSelectionPath(path);
        // make the directory tree scroll to this position as well
        panel.directoryTree.scrollPathToVisible(path);
      } // if not at root
    } // else

  } // selectParentDirectory


  /**
   * Searches in the selected directories (or, if none are selected, in
   * directories chosen by the user) for the given pattern. The search is
   * run as a {@link Task2 task} executing a {@link FileSearchTask}.
   */
  protected void searchDirectories()
  { // searchDirectories
    File[] selectedDirs = null;
    
    // prefer to search what we have selected
    if (focusedComponent == panel.directoryTree)
      selectedDirs = panel.getSelectedTreeFiles();
    else if (focusedComponent == panel.fileTable)
      selectedDirs = panel.getSelectedTableFiles();

    // Non-directories are dropped. If nothing remains, the user is asked to choose directories.
    if ((selectedDirs != null) && (selectedDirs.length > 0))
    { // filter out all non-directories
      Vector v = new Vector(0);
      for (int i = 0; i < selectedDirs.length; i++)
        if (selectedDirs[i].isDirectory())
          v.addElement(selectedDirs[i]);

      // unpack it again to a regular array
      int size = v.size();
      selectedDirs = new File[size];
      for (int i = 0; i < size; i++)
        selectedDirs[i] = (File)v.elementAt(i);

      v.removeAllElements();
    } // if selectedDirs.length > 0

    if ((selectedDirs == null) || (selectedDirs.length == 0))
    { // let the user choose the directories until all of them are valid
      boolean allValid = false;
      // The selector reopens until every chosen entry is an existing directory. Cancelling returns
      // focus to the search field and aborts.
      while (!allValid)
      { // while at least one directory is invalid
        SearchButtonTextUpdater updater = new SearchButtonTextUpdater(this);

        selectedDirs = FileSystemDialog.chooseFiles(panel,
         CommonsContext.getTextForClass(FileBrowserController.class,
                                      "SPECIFY_DIRS"),
         CommonsContext.getSinkMessage("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_NOSELECT"),
                                                              null,true,null,
                                                              1,true,null,null,
                                                              "Commons_FileSystemSearchDirs",
                                                              FileSystemDialog.ENTER_KEY_CODE,
                                                                                              null,null,null,updater);
        if (selectedDirs == null)
        { // user cancelled the search
          panel.searchField.requestFocus();
          return;
        } // if quit
        else
        { // assume every dir is valid first, then try to prove the opposite
          allValid = true;

          for (int i = 0; i < selectedDirs.length; i++)
            allValid = allValid &&
                       (selectedDirs[i].exists() &&
                        selectedDirs[i].isDirectory());
        } // else at least selectedDirs != null
      } // while at least one selected directory is invalid
    } // if no directory selected

    // hide a pinned find window
    DockUnit[] s = panel.settings.windowBar.getWindowsOfClass(FindWindow.class);

    // Only the first find window is considered, and it is hidden only when pinned, so the search
    // results are not covered.
    if (s.length >= 1)
    { // at least one window found
      FindWindow window = (FindWindow)s[0];
      if ((panel.searchOptions != null) &&
          (WindowBar.isPinned(window)))
      { // options are present
        try
        {
         panel.settings.windowBar.hideWindow(window);
        } // try
        catch (Exception e)
        { // don't hide anything
        } // catch
      } // if pinned
    } // if window found

    // Without a callback the search silently does nothing. searchOptions is dereferenced here
    // without a null check.
    if (panel.searchCallback != null)
    { // we begin the search with the given search callback handler
      String text = panel.searchField.getText();
      Icon icon = panel.buttonSearch_I18N.getIcon();

      // get search parameters from configuration
      PropertyConfiguration config = panel.searchOptions.createPanel();

      Task2 task =
       FileSearchTask.newSearchTask(text,icon,
                                    selectedDirs,config,panel.searchCallback,
                                    CommonsContext.getSinkMessage("COMMONS_HELP_ID_TASK_DIALOG_SEARCHER"),
                                    true);

      // add all listening targets
      for (Iterator i = panel.transferItems.iterator(); i.hasNext();)
        ((FileSearchTask)task.getRunnable()).addListener((TabListener)i.next());

      // run task now
      panel.settings.windowBar.showTaskDialog(task,
       icon,
       "Commons_SearchTaskDialog",null);
    } // if there actually is a search return point

  } // searchDirectories


// interface methods

  /**
   * Empty implementation.
   */
  @Override
  public void treeCollapsed(TreeExpansionEvent e)
  { // treeCollapsed(e)
    // nothing to do here

  } // treeCollapsed(TreeExpansionEvent)


  /**
   * Loads the children of the expanded node, unless it is the single
   * selected node.
   *
   * @param e The event that occured, which was the expansion of
   *        a node and thus contains a reference to the node in question.
   */
  @Override
  public void treeExpanded(TreeExpansionEvent e)
  { // treeExpanded(e)
    // Expanding the single selected node is skipped, because selecting it has already triggered a
    // listing through refreshDirectory.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
    TreePath[] selected = panel.directoryTree.getSelectionPaths();

    // nothing to do if the expanded node is the single selected one
    if ((selected != null) && (selected.length == 1) &&
        ((DefaultMutableTreeNode)selected[0].getLastPathComponent() == node))
      return;

    loadChildrenAsync(node);

  } // treeExpanded


  /**
   * Updates the GUI to reflect the currently selected directory
   * (by calling {@link #refreshDirectory(boolean)}, {@link #updateStatusBar()}
   * and {@link #updateButtonStates()}) and notifies the change listeners
   * of the panel.
   */
  @Override
  public void valueChanged(TreeSelectionEvent e)
  { // valueChanged(e)
    // list the newly selected directory
    refreshDirectory(true);

    // compute the status bar texts and button states
    updateStatusBar();
    // updateStatusBar runs before updateButtonStates, and listeners are notified last, after both.
    updateButtonStates();

    // notify the change listeners
    ChangeEvent changeEvent = new ChangeEvent(panel);
    for (Iterator i = panel.changeListeners.iterator(); i.hasNext();)
      ((ChangeListener)i.next()).stateChanged(changeEvent);

  } // valueChanged(TreeSelectionEvent)


  /**
   * Updates the GUI to reflect the currently selected entries
   * (by calling {@link #updateStatusBar()} and
   * {@link #updateButtonStates()}) and notifies the change listeners
   * of the panel.
   */
  @Override
  public void valueChanged(ListSelectionEvent e)
  { // valueChanged(e)
    // ignore intermediate selection changes
    if (e.getValueIsAdjusting() == false)
    { // not still adjusting
      // compute the status bar texts and button states
      updateStatusBar();
      // Intermediate adjusting events are ignored, so a drag selection triggers one update.
      updateButtonStates();

      // notify the change listeners
      ChangeEvent evt = new ChangeEvent(panel);
      for (Iterator i = panel.changeListeners.iterator();
         i.hasNext();)
        ((ChangeListener)i.next()).stateChanged(evt);
    } // if not adjusting

  } // valueChanged(ListSelectionEvent)


  /**
   * Executes the action associated with the <code>ActionEvent</code>
   * by means of an {@link ActionDispatcher}, run
   * by {@link SwingUtilities#invokeLater(Runnable)}.
   *
   * @param act The action that occurred.
   */
  @Override
  public void actionPerformed(ActionEvent act)
  { // actionPerformed(ActionEvent)
    // Deferring with invokeLater lets the triggering event, for example a menu closing, finish
    // before the action runs.
    SwingUtilities.invokeLater(new ActionDispatcher(this,act));

  } // actionPerformed(ActionEvent)


  /**
   * Empty implementation.
   */
  @Override
  public void popupMenuCanceled(PopupMenuEvent p1)
  { // popupMenuCanceled
    // not used

  } // popupMenuCanceled


  /**
   * Empty implementation.
   */
  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent p1)
  { // popupMenuWillBecomeInvisible
    // we need not clean anything up

  } // popupMenuWillBecomeInvisible


  /**
   * Fills the popup menu with the items of the file action providers
   * and the commands that might be executed on the selected entries.
   */
  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent p1)
  { // popupMenuWillBecomeVisible(PopupMenuEvent)
    // The menu is rebuilt on each opening, so its items reflect the current selection and button
    // states.
    panel.popupMenu.removeAll();

    File[] files;

    if (focusedComponent == panel.directoryTree)
    { // selected directories in the tree
      files = panel.getSelectedTreeFiles();
    } //if dir tree has focus
    else if (focusedComponent == panel.fileTable)
    { // selected entries in the table
      files = panel.getSelectedTableFiles();
    } // else if file table has focus
    else
      files = new File[0];

    // get the external menu items for the selected files
    int listenerCount = panel.fileListeners.size();

    for (int i = 0; i < listenerCount; i++)
    { // add each of the returned menu entries to the menu
      FileActionsProvider fileFunction =
       (FileActionsProvider)panel.fileListeners.elementAt(i);
      JMenuItem[] menuItems = fileFunction.createFileMenuItems(files);

      // A provider may return null for no items, and null elements become separators.
      if (menuItems != null)
      { // add the items; null stands for a separator
        for (JMenuItem item: menuItems)
        {
          if (item != null)
            panel.popupMenu.add(item);
          else
            panel.popupMenu.addSeparator();
        } // for each menu entry
      } // if
    } // for each listener

    // separate external from internal functions
    if (listenerCount > 0)
      panel.popupMenu.addSeparator();

    JMenuItem menu =
     new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                "ITEM_CUT"));
    // Cut puts the selection on the clipboard like Copy; Move here then moves it.
    menu.setEnabled(panel.buttonDelete_I18N.isEnabled());
    menu.setActionCommand("cut");
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                      "ITEM_COPY"));
    // we allow Copy whenever we are allowed to delete
    menu.setEnabled(panel.buttonDelete_I18N.isEnabled());
    menu.setActionCommand("copy");
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                      "ITEM_PASTE"));
    menu.setEnabled(canPasteEntries(false));
    menu.setActionCommand("paste");
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                        "ITEM_MOVE"));
    menu.setEnabled(canPasteEntries(true));
    menu.setActionCommand("move");
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    panel.popupMenu.addSeparator();

    // Open and Edit get a "use system" suffix only when no provider handles any selected entry
    // (canOpenEntries and canEditEntries).
    String text = (canOpenEntries())
                  ? ' '+CommonsContext.getTextForClass(FileBrowserController.class,
                                                       "ITEM_USE_SYSTEM")
                  : "";

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                        "ITEM_SYSTEM_OPEN")+text);
    menu.setEnabled(panel.buttonSystemOpen_I18N.isEnabled());
    menu.setActionCommand(panel.buttonSystemOpen_I18N.getActionCommand());
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    text = (canEditEntries())
                  ? ' '+CommonsContext.getTextForClass(FileBrowserController.class,
                                                       "ITEM_USE_SYSTEM")
                  : "";

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                        "ITEM_SYSTEM_EDIT")+text);
    menu.setEnabled(panel.buttonSystemEdit_I18N.isEnabled());
    menu.setActionCommand(panel.buttonSystemEdit_I18N.getActionCommand());
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                        "ITEM_SYSTEM_HEXEDIT"));
    menu.setEnabled(panel.buttonSystemHexEdit_I18N.isEnabled());
    menu.setActionCommand(panel.buttonSystemHexEdit_I18N.getActionCommand());
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    panel.popupMenu.addSeparator();

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                        "ITEM_CREATE_DIR"));
    menu.setEnabled(panel.buttonNewDirectory_I18N.isEnabled());
    menu.setActionCommand(panel.buttonNewDirectory_I18N.getActionCommand());
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                        "ITEM_CREATE_FILE"));
    menu.setEnabled(panel.buttonNewFile_I18N.isEnabled());
    menu.setActionCommand(panel.buttonNewFile_I18N.getActionCommand());
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                        "ITEM_DELETE"));
    menu.setEnabled(panel.buttonDelete_I18N.isEnabled());
    menu.setActionCommand(panel.buttonDelete_I18N.getActionCommand());
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                        "ITEM_RENAME"));
    menu.setEnabled(panel.buttonRename_I18N.isEnabled());
    menu.setActionCommand(panel.buttonRename_I18N.getActionCommand());
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    panel.popupMenu.addSeparator();

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                        "ITEM_SEARCH"));
    menu.setEnabled(panel.buttonSearch_I18N.isEnabled());
    menu.setActionCommand(panel.buttonSearch_I18N.getActionCommand());
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

    menu = new JMenuItem(CommonsContext.getTextForClass(FileBrowserController.class,
                                                        "ITEM_CLOSE_SEARCH"));
    menu.setEnabled(panel.buttonClose_I18N.isEnabled());
    menu.setActionCommand(panel.buttonClose_I18N.getActionCommand());
    menu.addActionListener(this);
    panel.popupMenu.add(menu);

  } // popupMenuWillBecomeVisible(PopupMenuEvent)

// own methods

  /**
   * Lets the file action providers handle the entries selected in the
   * file table and opens the remaining ones with the system.
   * Does nothing if the directory tree is in focus.
   */
  protected void openEntries()
  { // openEntries
    // do nothing for the tree
    if (focusedComponent == panel.directoryTree)
      return;

    // otherwise, we are inside the table to our right
    File[] selectedFiles = panel.getSelectedTableFiles();

    // The selection is narrowed provider by provider. Each provider sees only the entries earlier
    // providers did not take.
    if ((selectedFiles == null) || (selectedFiles.length == 0))
      return;

    // remove all files handled by one of the providers
    for (Iterator i = panel.fileListeners.iterator(); i.hasNext();)
    { // check all providers
      FileActionsProvider handler = (FileActionsProvider)i.next();
      // false runs the action for real, while the can* methods pass true to probe. Files a
      // provider returns count as handled.
      File[] typedFiles = handler.copyFiles(selectedFiles,false);
      // the files not handled by this provider
      File[] remainFiles = new File[0];

      for (int j = 0; j < selectedFiles.length; j++)
        if (!CommonUtils.arrayContains(selectedFiles[j],typedFiles))
          remainFiles = (File[])CommonUtils.appendToArray(remainFiles,
           selectedFiles[j]);

      selectedFiles = remainFiles;
    } // for each provider

    for (File file : selectedFiles)
    { // open the remaining files with the system
      // Remaining entries are opened one by one through the system.
      final StatusBar dockingManager =
       panel.getModel().getDockingManager();
      GuiUtils.openFile(file, panel, dockingManager);
    } // for each remaining file

  } // openEntries


  /**
   * Checks whether none of the file action providers handles the entries
   * selected in the file table, so {@link #openEntries()} would open all of
   * them with the system.
   *
   * @return Whether entries are selected in the file table and no provider
   *         handles any of them.
   */
  protected boolean canOpenEntries()
  { // canOpenEntries
    // nothing for the tree
    if (focusedComponent == panel.directoryTree)
      return false;

    // otherwise, we are inside the table to our right
    File[] selectedFiles = panel.getSelectedTableFiles();

    if ((selectedFiles == null) || (selectedFiles.length == 0))
      return false;

    for (Iterator i = panel.fileListeners.iterator(); i.hasNext();)
    { // check all providers in probe mode
      FileActionsProvider handler = (FileActionsProvider)i.next();
      // The first provider that claims any file makes this false. The result reports "all
      // unhandled", not "copy possible".
      File[] typedFiles = handler.copyFiles(selectedFiles,true);

      // a provider handles at least one of the files
      if ((typedFiles != null) && (typedFiles.length >= 1))
        return false;
    } // for each provider

    return true;
  } // canOpenEntries


  /**
   * Lets the file action providers handle the entries selected in the
   * file table and edits the remaining ones with the system.
   * Does nothing if the directory tree is in focus.
   */
  protected void editEntries()
  { // editEntries
    // do nothing for the tree
    if (focusedComponent == panel.directoryTree)
      return;

    // otherwise, we are inside the table to the right
    File[] selectedFiles = panel.getSelectedTableFiles();

    if ((selectedFiles == null) || (selectedFiles.length == 0))
      return;

    // remove all files handled by one of the providers
    for (Iterator i = panel.fileListeners.iterator(); i.hasNext();)
    { // check all providers
      FileActionsProvider handler = (FileActionsProvider)i.next();
      // This uses moveFiles with the same narrowing as openEntries, and the remaining entries are
      // opened for editing.
      File[] typedFiles = handler.moveFiles(selectedFiles,false);
      // the files not handled by this provider
      File[] remainFiles = new File[0];

      for (int j = 0; j < selectedFiles.length; j++)
        if (!CommonUtils.arrayContains(selectedFiles[j],typedFiles))
          remainFiles = (File[])CommonUtils.appendToArray(remainFiles,
           selectedFiles[j]);

      selectedFiles = remainFiles;
    } // for each provider

    for (File file : selectedFiles)
    { // edit the remaining files with the system
      final StatusBar dockingManager =
       panel.getModel().getDockingManager();
      GuiUtils.editFile(file,panel,dockingManager);
    } // for each remaining file

  } // editEntries


  /**
   * Checks whether none of the file action providers handles the entries
   * selected in the file table, so {@link #editEntries()} would edit all of
   * them with the system.
   *
   * @return Whether entries are selected in the file table and no provider
   *         handles any of them.
   */
  protected boolean canEditEntries()
  { // canEditEntries
    // nothing for the tree
    if (focusedComponent == panel.directoryTree)
      return false;

    // otherwise, we are inside the table to our right
    File[] selectedFiles = panel.getSelectedTableFiles();

    if ((selectedFiles == null) || (selectedFiles.length == 0))
      return false;

    for (Iterator i = panel.fileListeners.iterator(); i.hasNext();)
    { // check all providers in probe mode
      FileActionsProvider handler = (FileActionsProvider)i.next();
      File[] typedFiles = handler.moveFiles(selectedFiles,true);

      // a provider handles at least one of the files
      if ((typedFiles != null) && (typedFiles.length >= 1))
        return false;
    } // for each provider

    return true;
  } // canEditEntries


  /**
   * Passes the entries selected in the file table to the file action
   * providers, each provider getting the entries not handled by the
   * previous ones. Does nothing if the directory tree is in focus.
   */
  protected void hexEditEntries()
  { // hexEditEntries
    // do nothing for the tree
    if (focusedComponent == panel.directoryTree)
      return;

    // otherwise, we are inside the table to the right
    File[] exclusionList = panel.getSelectedTableFiles();

    if ((exclusionList == null) || (exclusionList.length == 0))
      return;

    for (Iterator i = panel.fileListeners.iterator(); i.hasNext();)
    { // check all providers
      FileActionsProvider handler = (FileActionsProvider)i.next();
      // The remaining list is computed but not used after the loop.
      File[] selectible = handler.getFiles(exclusionList);
      // the files not handled by this provider
      File[] remainFiles = new File[0];

      for (int j = 0; j < exclusionList.length; j++)
        if (!CommonUtils.arrayContains(exclusionList[j],selectible))
          remainFiles = (File[])CommonUtils.appendToArray(remainFiles,
           exclusionList[j]);

      exclusionList = remainFiles;
    } // for each provider

  } // hexEditEntries


  /**
   * Checks whether the entries on the clipboard can be pasted into the
   * currently selected directories. It checks all these conditions:
   * <ul>
   * <li>the clipboard holds a list of entries in a supported format</li>
   * <li>these entries exist and can be read (and, for a move, written)</li>
   * <li>at least one directory is selected (exactly one for a move), and all
   *     selected entries are existing, writable directories</li>
   * </ul>
   *
   * @param move Whether the entries are to be moved.
   * @return Whether the entries on the clipboard can be pasted.
   */
  protected boolean canPasteEntries(boolean move)
  { // canPasteEntries
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    // The order matters: the cheap checks first, then the data is fetched inside try, because the
    // clipboard may change or be unavailable in between.
    if (!GuiUtils.hasClipboardContents(clipboard))
      // no content at all => no paste possible
      return false;

    // we want either a file list or a URL list
    if ((clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor) ||
       clipboard.isDataFlavorAvailable(GuiUtils.URL_LIST_FLAVOR)) == false)
      return false;

    try
    { // check all entries on the clipboard
      Object data;
      // A URL list is preferred over a Java file list when both are offered.
      if (clipboard.isDataFlavorAvailable(GuiUtils.URL_LIST_FLAVOR))
        data = clipboard.getData(GuiUtils.URL_LIST_FLAVOR);
      else
        data = clipboard.getData(DataFlavor.javaFileListFlavor);

      // only a list of entries is accepted
      if (!(data instanceof List))
        return false;

      List contents = (List)data;

      if (contents.isEmpty())
        return false;

      for (Iterator i = contents.iterator(); i.hasNext();)
      { // loop over all clip items
        Object content = i.next();

        // Local files and VFS objects are both accepted. Any other element rejects the entire
        // paste.
        if (content instanceof File)
        { // local file
          File file = (File)content;
          if ((file.exists() == false) ||
              (file.canRead() == false) || (move && (file.canWrite() == false)))
            return false;
        } // if file
        else if (content instanceof FileObject)
        { // VFS entry
          FileObject file = (FileObject)content;

          if ((VFSUtils.exists(file,false) == false) ||
              (VFSUtils.canRead(file,false) == false) ||
              (move && (VFSUtils.canWrite(file,false) == false)))
            return false;
        } // else if VFS entry
        else // unrecognized element
          return false;
      } // for all vector elements on clipboard

      // the selected paste destinations
      File[] nodes = null;

      // No focused component means there is no destination, so the result is false.
      if (focusedComponent == panel.directoryTree)
        nodes = panel.getSelectedTreeFiles();
      else if (focusedComponent == panel.fileTable)
        nodes = panel.getSelectedTableFiles();

      if ((nodes == null) || (nodes.length == 0))
        return false;

      // a move needs a single destination
      if (move && (nodes.length >= 2))
        return false;

      // Every destination must be an existing writable directory. A file selected in the table
      // blocks pasting.
      for (File target : nodes)
        if ((target.exists() == false) || (target.isDirectory() == false) ||
            (target.canWrite() == false))
          return false;

      return true;
    } // try
    catch (Exception e)
    { // unsupported or changed clipboard content
      // Any exception during the clipboard access is read as "cannot paste".
      return false;
    } // catch
  } // canPasteEntries


  /**
   * Checks if this node only holds the "reading contents" placeholder child.
   *
   * @return Whether this node has a placeholder child.
   *
   * @see #getPlaceholderChild
   */
  protected boolean hasPlaceholderChild(DefaultMutableTreeNode node)
  { // hasPlaceholderChild
    return getPlaceholderChild(node) != null;

  } // hasPlaceholderChild


  /**
   * Returns this tree node's placeholder child, that is its only child if
   * that child's file equals {@link #placeholderFile}.
   *
   * @return The placeholder child, else <code>null</code>.
   *
   * @see #hasPlaceholderChild
   */
  protected DefaultMutableTreeNode getPlaceholderChild(
                                                      DefaultMutableTreeNode
                                                        node)
  { // getPlaceholderChild
    // The placeholder counts only as the sole child. A node with the placeholder among real
    // children is not "unloaded".
    if (node.getChildCount() == 1)
    { // single child
      try
      { // check the child's file
        DefaultMutableTreeNode placeholderNode =
         (DefaultMutableTreeNode)node.getChildAt(0);
        FileNode info = (FileNode)placeholderNode.getUserObject();
        // Equality is by file path, built from the localized "reading contents" text, so a real
        // file with that exact name would be misread as the placeholder.
        boolean isPlaceholder = ((File)info.userObject).equals(placeholderFile);

        if (isPlaceholder == false)
          return null;

        return placeholderNode;
      } // try
      catch (Exception e)
      { // invalid child type or content
        // Non-FileNode children or non-File user objects are treated as real children.
        return null;
      } // catch
    } // if single child

    return null;

  } // getPlaceholderChild


  /**
   * Reads the children of the given tree node, waits for that to finish and
   * expands the node. The tree expansion listener is suspended meanwhile.<p>
   *
   * <strong>WARNING:</strong> Do not call this from the event dispatch thread;
   * if doing so, a warning is logged, the stack is dumped and nothing else is done.
   *
   * @param parent The directory node as found in the tree to expand.
   */
  protected void expandAndWait(DefaultMutableTreeNode parent)
  { // expandAndWait(DefaultMutableTreeNode)
    // Waiting on the event dispatch thread would deadlock, because the worker's GUI steps need
    // that thread.
    if (SwingUtilities.isEventDispatchThread())
    { // running in GUI thread
      CommonsContext.logMessage(Level.WARNING,
       "Do not call expandAndWait() from EDT (GUI may block)!");
      Thread.dumpStack();
      return;
    } // if

    try
    { // don't react to our own expansion
      // The listener is removed so that expandPath below does not start a second, redundant load
      // through treeExpanded.
      panel.directoryTree.removeTreeExpansionListener(this);

      BackgroundWorker task = loadChildrenAsync(parent);
      // wait for the children to be read
      task.awaitDone();

      TreePath path = new TreePath(parent.getPath());
      panel.directoryTree.expandPath(path);
    } // try
    catch (Exception e)
    { // interrupted
    } // catch
    finally
    { // re-add the listener
      // finally restores the listener even after an interruption.
      panel.directoryTree.addTreeExpansionListener(this);
    } // finally

  } // expandAndWait(parent)


  /**
   * Selects the given tree node and waits for its contents to be listed.
   * The tree selection listener is suspended meanwhile.<p>
   *
   * <strong>WARNING:</strong> Do not call this from the event dispatch thread;
   * if doing so, a warning is logged, the stack is dumped and nothing else is done.
   *
   * @param parent The directory node as found in the tree to select.
   */
  protected void selectAndWait(DefaultMutableTreeNode parent)
  { // selectAndWait(DefaultMutableTreeNode)
    if (SwingUtilities.isEventDispatchThread())
    { // running in GUI thread
      CommonsContext.logMessage(Level.WARNING,
       "Do not call selectAndWait() from EDT (GUI may block)!");
      Thread.dumpStack();
      return;
    } // if

    try
    { // don't react to our own selection
      // The selection listener is removed, so setSelectionPath does not trigger valueChanged's own
      // refresh in addition to the one below.
      panel.directoryTree.removeTreeSelectionListener(this);

      TreePath path = new TreePath(parent.getPath());

      panel.directoryTree.setSelectionPath(path);

      // make the directory tree scroll to this position as well
      panel.directoryTree.scrollPathToVisible(path);

      // list the directory and wait for it
      BackgroundWorker task = refreshDirectory(true);
      task.awaitDone();
    } // try
    catch (Exception e)
    { // interrupted
    } // catch
    finally
    { // re-add the listener
      panel.directoryTree.addTreeSelectionListener(this);
    } // finally

  } // selectAndWait(DefaultMutableTreeNode)

} // class FileBrowserController
