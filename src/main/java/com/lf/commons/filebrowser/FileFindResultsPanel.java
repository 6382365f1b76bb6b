/*
 * Shows a list of found files as a six-column table beside a vertical toolbar and two status
 * labels, and runs as a tab that passes its tab callbacks on to registered TabListeners. The
 * caller's Vector of File objects is the single source of data: updateTableModel turns it into
 * rowData, in find order or re-sorted while the sort toggle is on, and then notifies the table
 * model. Selection changes refresh button enablement and the status labels. Toolbar and popup
 * actions are deferred through ActionCommandRunnable, and menu commands arrive by name through
 * addItem. Delete and rename act on disk, then drop entries that no longer exist from the Vector
 * and rebuild rows, labels and buttons in that order.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.docking.filelist.FileListPanel;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabListener;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.swing.table.DateCellRenderer;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.NodeSource;
import com.lf.commons.swing.StatusBar;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;

public class FileFindResultsPanel
  extends JPanel
  implements TabComponent, NodeSource, ProjectUnit, ActionListener, ListSelectionListener, PopupMenuListener
{
  /**
   * Serves as both the tab title and its tooltip.
   */
  protected String title = null;
  protected Icon icon = null;
  /**
   * Handed back unchanged by getFileHandle.
   */
  protected LabeledIcon host = null;
  /**
   * Set only by attach and null before it; Close Tab, Hide Window and the Help lookup all go
   * through it.
   */
  protected TabbedPanel unit = null;
  /**
   * Starts true and is what isClosable reports.
   */
  protected boolean active = true;
  /**
   * Localized header texts built in the constructor; their count of six also sets the width of
   * every rowData row, so cells 0 to 5 must stay in step with it.
   */
  protected String[] columnNames = null;
  /**
   * Lists the cell classes in the order updateTableModel fills a row: FileNode for name and parent
   * directory, String permissions, Long size, String type and Date modified.
   */
  protected Class[] columnClasses = { FileNode.class, FileNode.class, String.class, Long.class, String.class,
      Date.class };
  /**
   * One row per listed file, rebuilt from scratch on every updateTableModel call.
   */
  protected Object[][] rowData = null;
  /**
   * The Vector the caller passed in, held by reference, so the pruning done after refresh, delete
   * and rename also changes the caller's list.
   */
  protected Vector files = null;
  protected JPopupMenu popupMenu;
  /**
   * Filled only while sorting is on, and left as it was once sorting is switched off.
   */
  protected File[] sortedFiles = null;
  /**
   * Copied from the sort toggle at the start of each updateTableModel call.
   */
  protected boolean sortAlphabetically = false;
  /**
   * Returned by getNames; addItem, setItems and updateButtonStates find commands by these exact
   * strings, so renaming an entry here means renaming it there too.
   */
  protected String[] menuActionNames = { "Close Tab", "Delete", "Cut", "Copy", "Refresh", "Rename", "Hide Window",
      "Help" };
  /**
   * Null until setItems and again after clear; updateButtonStates touches menu entries only while
   * it is set.
   */
  protected CommandSet[] menuItems = null;
  /**
   * TabListeners told about every tab event; addListener keeps duplicates out.
   */
  protected Vector listeners;
  /**
   * Looked up in the constructor and replaceable by setHelpId or setHelpTopicId; when set it wins
   * over the container's own help id.
   */
  protected String helpId = null;
  protected JTable table;
  /**
   * Its selected state picks the row order in updateTableModel and is saved and restored with the
   * unit's configuration.
   */
  JToggleButton toggleButtonSort_I18N;
  JButton buttonOpen_I18N;
  JButton buttonEdit_I18N;
  JButton buttonHexEdit_I18N;
  JButton buttonDelete_I18N;
  JButton buttonRename_I18N;
  JButton buttonShow_I18N;
  protected JLabel pathLabel;
  protected JLabel sizeLabel;
  
  /**
   * Exists only for GUI builders: outside design time it always throws, and at design time it only
   * builds the components.
   */
  public FileFindResultsPanel()
    throws InstantiationException
  {
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
    initComponents();
  }
  
  /**
   * Builds the components first because every later step uses the table, buttons and labels, and
   * at design time it stops right there. Otherwise it fills the column names before
   * updateTableModel needs their count, installs the file table model, then sets widths,
   * renderers, listeners and the cut and copy actions.
   */
  public FileFindResultsPanel(Vector vector, String title, Icon icon, LabeledIcon labeledIcon)
  {
    initComponents();
    if (Beans.isDesignTime()) {
      return;
    }
    CommonsContext.logObject(this, FileFindResultsPanel.class);
    this.listeners = new Vector(0);
    this.files = vector;
    this.title = title;
    this.icon = icon;
    this.host = labeledIcon;
    this.columnNames = new String[] { 
      CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_NAME"), 
      CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_DIR"), 
      CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_DRWX"), 
      CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_SIZE"), 
      CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_TYPE"), 
      CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_MODIFIED") };
    // Rows and status labels are filled before the FileTableModel below is created.
    updateTableModel();
    updateStatusLabels();
    
    FileTableModel fileTableModel = new FileTableModel(this);
    try
    {
      // Runs the model update on the event dispatch thread: directly when already there, otherwise
      // blocking in invokeAndWait, so the column setup below only starts once it is done. Any
      // exception from the update or the wait is dropped and setup carries on.
      Runnable runnable = new TableModelUpdater(this, fileTableModel);
      if (SwingUtilities.isEventDispatchThread()) {
        runnable.run();
      } else {
        SwingUtilities.invokeAndWait(runnable);
      }
    }
    catch (Exception e) {}
    // Scales the base column widths, each truncated by the int cast: 140 becomes 179, 135 becomes
    // 172, 45 becomes 57, 80 becomes 102, 100 becomes 128 and 150 becomes 192.
    double d = 1.28D;
    
    this.table.getColumnModel().getColumn(0).setPreferredWidth((int)(140.0D * d));
    this.table.getColumnModel().getColumn(1).setPreferredWidth((int)(135.0D * d));
    this.table.getColumnModel().getColumn(2).setPreferredWidth((int)(45.0D * d));
    this.table.getColumnModel().getColumn(3).setPreferredWidth((int)(80.0D * d));
    this.table.getColumnModel().getColumn(4).setPreferredWidth((int)(100.0D * d));
    this.table.getColumnModel().getColumn(5).setPreferredWidth((int)(150.0D * d));
    
    // Registers one renderer for the class of every column; columns that share a class simply
    // register it again.
    FileTableCellRenderer fileTableCellRenderer = new FileTableCellRenderer();
    for (int i = 0; i < this.table.getColumnCount(); i++) {
      this.table.setDefaultRenderer(this.table.getColumnClass(i), 
        fileTableCellRenderer);
    }
    // The locale comes from a text key of StatusBar; style 0 in getDateTimeInstance is
    // DateFormat.FULL for both date and time, and both this format and the fixed pattern go to
    // DateCellRenderer.
    Locale locale = new Locale(CommonsContext.getTextForClass(StatusBar.class, "DATE_TIME_LOCALE"));
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
      "yyyy-MM-dd  HH:mm");
    DateFormat dateFormat = DateFormat.getDateTimeInstance(
      0, 0, locale);
    DateCellRenderer dateCellRenderer = new DateCellRenderer(
      simpleDateFormat, dateFormat);
    // Set after the loop, so Date columns get the date renderer rather than the generic one the
    // loop assigned.
    this.table.setDefaultRenderer(Date.class, dateCellRenderer);
    
    this.table.setShowGrid(false);
    this.table.setIntercellSpacing(new Dimension(0, 0));
    this.table.getSelectionModel().addListSelectionListener(this);
    // Column reordering stays off because the code addresses columns by view index, and
    // getSelectedFiles reads the FileNode from view column 0.
    this.table.getTableHeader().setReorderingAllowed(false);
    // Its content is rebuilt in popupMenuWillBecomeVisible each time it is about to show.
    this.popupMenu = new JPopupMenu();
    this.popupMenu.addPopupMenuListener(this);
    FileDoubleClickListener mouseListener = 
      new FileDoubleClickListener(
      this);
    this.table.addMouseListener(mouseListener);
    
    // All toolbar buttons report to actionPerformed, which hands the event with its action command
    // on to ActionCommandRunnable.
    this.toggleButtonSort_I18N.addActionListener(this);
    this.buttonOpen_I18N.addActionListener(this);
    this.buttonEdit_I18N.addActionListener(this);
    this.buttonHexEdit_I18N.addActionListener(this);
    this.buttonDelete_I18N.addActionListener(this);
    this.buttonRename_I18N.addActionListener(this);
    this.buttonShow_I18N.addActionListener(this);
    
    // "cut" puts the selected entries on the clipboard like "copy", for a later Move here.
    CopyAction cutAction = new CopyAction(
      this, "cut");
    // Stored under the action names "cut" and "copy", so the table's default cut and copy key
    // bindings reach CopyAction instead of the table's own entries.
    this.table.getActionMap().put("cut", cutAction);
    CopyAction copyAction = new CopyAction(
      this, "copy");
    this.table.getActionMap().put("copy", copyAction);
    // With nothing selected yet, every button except the sort toggle starts disabled.
    updateButtonStates();
    this.helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_FILE_FIND_RESULTS_TAB");
  }
  
  /**
   * Empties the file Vector and the listener list when the panel is collected; since files is the
   * caller's Vector, the caller sees it emptied too.
   */
  @Override
  protected void finalize()
    throws Throwable
  {
    super.finalize();
    if (this.files != null) {
      this.files.removeAllElements();
    }
    if (this.listeners != null) {
      this.listeners.removeAllElements();
    }
  }
  
  @Override
  public String getTitle()
  {
    return this.title;
  }
  
  /**
   * Same text as getTitle.
   */
  @Override
  public String getTooltip()
  {
    return this.title;
  }
  
  @Override
  public Icon getIcon()
  {
    return this.icon;
  }
  
  @Override
  public Component getComponent()
  {
    return this;
  }
  
  @Override
  public LabeledIcon getFileHandle()
  {
    return this.host;
  }
  
  /**
   * Reports active, which is true from the start and is not reassigned anywhere in this class.
   */
  @Override
  public boolean isClosable()
  {
    return this.active;
  }
  
  /**
   * Records the new tabbed panel before notifying, so listeners calling getContainer already see it.
   */
  @Override
  public void attach(TabbedPanel tabbedPanel, String tabPlacement)
  {
    this.unit = tabbedPanel;
    Enumeration elements = this.listeners.elements();
    while (elements.hasMoreElements())
    {
      TabListener tabListener = (TabListener)elements.nextElement();
      tabListener.onTabAdded(tabbedPanel, 
        tabPlacement, this);
    }
  }
  
  /**
   * Only sends onTabClosed to the listeners; the panel keeps its files, listeners and unit.
   */
  @Override
  public void close()
  {
    Enumeration elements = this.listeners.elements();
    while (elements.hasMoreElements())
    {
      TabListener tabListener = (TabListener)elements.nextElement();
      tabListener.onTabClosed(this);
    }
  }
  
  /**
   * Passes the new panel and placement to onTabRemoved but leaves unit pointing at the old panel
   * until attach runs again.
   */
  @Override
  public void detach(TabbedPanel newTabbedPanel, String newTabPlacement)
  {
    Enumeration elements = this.listeners.elements();
    while (elements.hasMoreElements())
    {
      TabListener tabListener = (TabListener)elements.nextElement();
      tabListener.onTabRemoved(newTabbedPanel, newTabPlacement, this);
    }
  }
  
  /**
   * Events do not match the method names one to one: onShow sends onTabSelected, onLayout sends
   * onTabMoved, onFocusGained sends onTabDocked and onFocusLost sends onTabUndocked.
   */
  @Override
  public void onShow()
  {
    Enumeration elements = this.listeners.elements();
    while (elements.hasMoreElements())
    {
      TabListener tabListener = (TabListener)elements.nextElement();
      tabListener.onTabSelected(this);
    }
  }
  
  @Override
  public void onLayout()
  {
    Enumeration elements = this.listeners.elements();
    while (elements.hasMoreElements())
    {
      TabListener tabListener = (TabListener)elements.nextElement();
      tabListener.onTabMoved(this);
    }
  }
  
  @Override
  public void onFocusGained()
  {
    Enumeration elements = this.listeners.elements();
    while (elements.hasMoreElements())
    {
      TabListener tabListener = (TabListener)elements.nextElement();
      tabListener.onTabDocked(this);
    }
  }
  
  @Override
  public void onFocusLost()
  {
    Enumeration elements = this.listeners.elements();
    while (elements.hasMoreElements())
    {
      TabListener tabListener = (TabListener)elements.nextElement();
      tabListener.onTabUndocked(this);
    }
  }
  
  @Override
  public TabbedPanel getContainer()
  {
    return this.unit;
  }
  
  /**
   * Drops entries whose file no longer exists, walking backwards so each removal only shifts
   * entries already checked: with three entries where index 2 is gone, it goes first and indices 0
   * and 1 keep their places. Then rows, labels and buttons are rebuilt; files created since the
   * search are not added.
   */
  @Override
  public void refreshHidden()
  {
    for (int i = this.files.size() - 1; i >= 0; i--) {
      if (!((File)this.files.elementAt(i)).exists()) {
        this.files.removeElementAt(i);
      }
    }
    updateTableModel();
    updateStatusLabels();
    updateButtonStates();
  }
  
  @Override
  public NodeSource asTab()
  {
    return this;
  }
  
  /**
   * Hands out the array itself, not a copy.
   */
  @Override
  public String[] getNames()
  {
    return this.menuActionNames;
  }
  
  /**
   * Runs the named command at once rather than storing it; Cut and Copy both end in copySelected,
   * and names not listed here do nothing.
   */
  @Override
  public void addItem(CommandSet menuItem)
  {
    if (menuItem.getName().equals("Close Tab"))
    {
      // unit is set only by attach. Closing before the panel is attached has no unit to act
      // on.
      this.unit.closeSelectedTab();
    }
    else if (menuItem.getName().equals("Delete"))
    {
      deleteSelected();
    }
    else if ((menuItem.getName().equals("Copy")) || 
      (menuItem.getName().equals("Cut")))
    {
      copySelected();
    }
    else if (menuItem.getName().equals("Rename"))
    {
      renameSelected();
    }
    else if (menuItem.getName().equals("Refresh"))
    {
      refreshHidden();
    }
    else if (menuItem.getName().equals("Hide Window"))
    {
      // Hides the window through the enclosing WindowBar, when there is one, passing unit cast to
      // DockUnit.
      WindowBar windowBar = 
        WindowStateUtils.findContainer(
        this);
      if (windowBar != null) {
        windowBar.hideWindow((DockUnit)this.unit);
      }
    }
    else if (menuItem.getName().equals("Help"))
    {
      // The panel's own help id wins; the container's id is used only when the panel has none, and
      // with neither nothing opens.
      String unitHelpId = (this.unit != null) ? 
        this.unit.getHelpId() : null;
      if (this.helpId != null) {
        CommonUtils.browseUrl(this.helpId);
      } else if (unitHelpId != null) {
        CommonUtils.browseUrl(unitHelpId);
      }
    }
  }
  
  /**
   * Enables Close Tab, Refresh and Hide Window whenever they are present, and Help only when the
   * panel or its container has a help id. Delete, Cut, Copy and Rename are left to
   * updateButtonStates, which follows the current selection; nothing here disables an entry.
   */
  @Override
  public void setItems(CommandSet[] menuItems)
  {
    this.menuItems = menuItems;
    if (this.menuItems == null) {
      return;
    }
    CommandSet menuItem = CommandSet.findByName(
      this.menuItems, "Close Tab");
    if (menuItem != null) {
      menuItem.setEnabled(true);
    }
    menuItem = CommandSet.findByName(this.menuItems, 
      "Refresh");
    if (menuItem != null) {
      menuItem.setEnabled(true);
    }
    menuItem = CommandSet.findByName(this.menuItems, 
      "Hide Window");
    if (menuItem != null) {
      menuItem.setEnabled(true);
    }
    menuItem = CommandSet.findByName(this.menuItems, "Help");
    String unitHelpId = (this.unit != null) ? this.unit.getHelpId() : 
      null;
    if ((menuItem != null) && ((
      (this.helpId != null) || (unitHelpId != null)))) {
      menuItem.setEnabled(true);
    }
    updateButtonStates();
  }
  
  /**
   * From here on updateButtonStates leaves menu entries alone until setItems is called again.
   */
  @Override
  public void clear()
  {
    this.menuItems = null;
  }
  
  /**
   * Synchronized on the panel, so two calls cannot build rowData at once. Both branches fill
   * identical cells and differ only in order: find order from the Vector, or the order
   * FileUtils.sortFilesDirectoriesFirst returns for a copy of it.
   */
  protected synchronized void updateTableModel()
  {
    this.sortAlphabetically = this.toggleButtonSort_I18N.isSelected();
    if (this.sortAlphabetically)
    {
      // Copies the Vector into an array, so sorting leaves the Vector, and with it the find order,
      // untouched.
      int i = this.files.size();
      this.sortedFiles = new File[i];
      for (int j = 0; j < i; j++) {
        this.sortedFiles[j] = ((File)this.files.elementAt(j));
      }
      this.sortedFiles = FileUtils.sortFilesDirectoriesFirst(
        this.sortedFiles, true);
      this.rowData = new Object[i][this.columnNames.length];
      for (int j = 0; j < i; j++)
      {
        File file = this.sortedFiles[j];
        File parentFile = file.getParentFile();
        // File.lastModified gives 0 for a file that no longer exists, so such a row shows the
        // epoch date.
        Date date = new Date(file.lastModified());
        String fileType = FileBrowserController.describeFileType(file);
        // getSelectedFiles casts this cell to FileNode and its userObject to File, so whatever is
        // stored here has to keep that shape.
        this.rowData[j][0] = FileNode.fromFileOrParent(file);
        this.rowData[j][1] = FileNode.fromAbsolutePath(parentFile);
        this.rowData[j][2] = FileUtils.describePermissions(file);
        this.rowData[j][3] = Long.valueOf(file.length());
        this.rowData[j][4] = fileType;
        this.rowData[j][5] = date;
      }
    }
    else
    {
      int i = this.files.size();
      this.rowData = new Object[i][this.columnNames.length];
      for (int j = 0; j < i; j++)
      {
        File file = (File)this.files.elementAt(j);
        File parentFile = file.getParentFile();
        Date date = new Date(file.lastModified());
        String fileType = FileBrowserController.describeFileType(file);
        this.rowData[j][0] = FileNode.fromFileOrParent(file);
        this.rowData[j][1] = FileNode.fromAbsolutePath(parentFile);
        this.rowData[j][2] = FileUtils.describePermissions(file);
        this.rowData[j][3] = Long.valueOf(file.length());
        this.rowData[j][4] = fileType;
        this.rowData[j][5] = date;
      }
    }
    // The model is cast to AbstractTableModel to fire a full data change; invalidate and repaint
    // then refresh the view.
    AbstractTableModel tableModel = (AbstractTableModel)this.table
      .getModel();
    tableModel.fireTableDataChanged();
    this.table.invalidate();
    this.table.repaint();
  }
  
  /**
   * Works out three things from the selection: flag says every selected entry may be deleted, cut,
   * copied or renamed; hasFiles is 1 only when the selection is non-empty and holds no
   * directories; the count gates single-entry actions.
   */
  protected void updateButtonStates()
  {
    FileSystemView fileSystemView = FileSystemView.getFileSystemView();
    File[] selectedFiles = getSelectedFiles();
    boolean flag = selectedFiles.length != 0;
    int hasFiles = (selectedFiles.length != 0) ? 1 : 0;
    for (int i = 0; i < selectedFiles.length; i++)
    {
      // An entry clears flag when it is not writable or is a computer node, a drive, a floppy
      // drive, a file system root or a root by FileUtils.isRoot; the parent-directory marker
      // clears it too.
      if ((
        (!selectedFiles[i].canWrite()) || 
        (fileSystemView.isComputerNode(selectedFiles[i])) || 
        (fileSystemView.isDrive(selectedFiles[i])) || 
        (fileSystemView.isFloppyDrive(selectedFiles[i])) || 
        (fileSystemView.isFileSystemRoot(selectedFiles[i])) || 
        (FileUtils.isRoot(selectedFiles[i])))) {
        flag = false;
      }
      if (selectedFiles[i].equals(FileSystemWindow.PARENT_DIR_FILE)) {
        flag = false;
      }
      if (selectedFiles[i].isDirectory()) {
        hasFiles = 0;
      }
    }
    // Example: one writable plain file enables Show, Delete, Rename, HexEdit, and Open or Edit
    // where Desktop supports them; a file plus a directory disables Show, Open, Edit, HexEdit and
    // Rename, while Delete stays on if both are writable and not roots.
    this.buttonShow_I18N.setEnabled(selectedFiles.length == 1);
    this.buttonDelete_I18N.setEnabled(flag);
    if (this.menuItems != null)
    {
      CommandSet menuItem = CommandSet.findByName(
        this.menuItems, "Delete");
      if (menuItem != null) {
        menuItem.setEnabled(flag);
      }
      menuItem = CommandSet.findByName(this.menuItems, "Cut");
      if (menuItem != null) {
        menuItem.setEnabled(flag);
      }
      menuItem = CommandSet.findByName(this.menuItems, "Copy");
      if (menuItem != null) {
        menuItem.setEnabled(flag);
      }
    }
    // Open and Edit also need Desktop support for the matching action, checked again on every
    // call.
    boolean booleanValue = Desktop.isDesktopSupported();
    if (booleanValue) {
      booleanValue = Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
    }
    this.buttonOpen_I18N.setEnabled((booleanValue) && (hasFiles != 0) && 
      (selectedFiles.length == 1));
    booleanValue = Desktop.isDesktopSupported();
    if (booleanValue) {
      booleanValue = Desktop.getDesktop().isSupported(Desktop.Action.EDIT);
    }
    this.buttonEdit_I18N.setEnabled((booleanValue) && (hasFiles != 0) && 
      (selectedFiles.length == 1));
    this.buttonHexEdit_I18N.setEnabled((hasFiles != 0) && 
      (selectedFiles.length == 1));
    this.buttonRename_I18N.setEnabled((flag) && 
      (selectedFiles.length == 1));
    if (this.menuItems != null)
    {
      CommandSet menuItem = CommandSet.findByName(
        this.menuItems, "Rename");
      if (menuItem != null) {
        menuItem.setEnabled((flag) && (selectedFiles.length == 1));
      }
    }
  }
  
  /**
   * Maps each selected view row to the File inside its column 0 FileNode, in the ascending row
   * order getSelectedRows gives; no selection yields an empty array.
   */
  public File[] getSelectedFiles()
  {
    int[] selectedRows = this.table.getSelectedRows();
    if (selectedRows == null) {
      return new File[0];
    }
    Vector selected = new Vector(0);
    for (int i = 0; i < selectedRows.length; i++) {
      selected.addElement(
        (File)((FileNode)this.table.getValueAt(selectedRows[i], 
        0)).userObject);
    }
    int i = selected.size();
    File[] selectedFiles = new File[i];
    for (int j = 0; j < i; j++) {
      selectedFiles[j] = ((File)selected.elementAt(j));
    }
    selected.removeAllElements();
    return selectedFiles;
  }
  
  /**
   * Walks the selection and asks before each entry until Delete All is chosen, then deletes,
   * offering a retry on failure. If anything was deleted it prunes the Vector, reports the count
   * and refreshes the view.
   */
  protected void deleteSelected()
  {
    File[] selectedFiles = getSelectedFiles();
    // deleteAllFiles skips all later confirmations; retryDeleteFile skips the confirmation once,
    // for the repeat of a failed entry.
    boolean deleteAllFiles = false;
    boolean retryDeleteFile = false;
    int deletedFilesCount = 0;
    // An exception thrown for one entry is dropped and the loop moves on to the next.
    for (int i = 0; i < selectedFiles.length; i++) {
      try
      {
        if ((!deleteAllFiles) && (!retryDeleteFile))
        {
          ChoiceDialog confirmDialog = ChoiceDialog.showWarning(this);
          confirmDialog
            .setHelpId(CommonsContext
            .getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
          confirmDialog.setMessage(CommonsContext
            .getDefaultTextWithReplacements(
            FileFindResultsPanel.class, "ASK_DELETE", 
            new String[] { "(%entry%)" }, 
            new String[] { selectedFiles[i].toString() }));
          confirmDialog.bindCloseKey(27);
          CommonsContext.getInstance().applyMenuToDialog(
            (JDialog)confirmDialog);
          confirmDialog.setSize(new Dimension(600, 220));
          confirmDialog.addButton(CommonsContext
            .getTextForClass(FileFindResultsPanel.class, 
            "BUTTON_DELETE"));
          // Delete All is offered only while more entries follow: with three selected it is
          // enabled for the first two and disabled for the last.
          confirmDialog
            .addButton(
            CommonsContext.getTextForClass(FileFindResultsPanel.class, 
              "BUTTON_DELETE_ALL"))
            .setEnabled(i + 1 < selectedFiles.length);
          confirmDialog.addButton(CommonsContext
            .getTextForClass(FileFindResultsPanel.class, 
            "BUTTON_DELETE_KEEP"));
          confirmDialog.createStandardButton(2);
          confirmDialog.focusButton(2);
          String messageKey = "Commons_FileSystemFindFileDelete";
          CommonsContext.fireEvent(messageKey, 
            confirmDialog);
          int result = confirmDialog.showAndGetResult();
          CommonsContext.removeListener(messageKey);
          // 1 sets delete-all and deletes this entry, 2 skips to the next entry, 3 or -1 stop the
          // whole run, and any other value, such as 0, deletes this entry.
          if (result == 1)
          {
            deleteAllFiles = true;
          }
          else
          {
            if (result == 2) {
              continue;
            }
            if ((result == 3) || (result == -1)) {
              break;
            }
          }
        }
        retryDeleteFile = false;
        // Directories go through FileUtils.deleteRecursively first; success is judged only by
        // delete() returning true and the entry being gone afterwards.
        if (selectedFiles[i].isDirectory()) {
          FileUtils.deleteRecursively(selectedFiles[i], false);
        }
        boolean deleteResult = selectedFiles[i].delete();
        if ((!deleteResult) || (selectedFiles[i].exists()))
        {
          ChoiceDialog errorDialog = ChoiceDialog.showError(this);
          errorDialog
            .setHelpId(CommonsContext
            .getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
          errorDialog.setMessage(CommonsContext
            .getDefaultTextWithReplacements(
            FileFindResultsPanel.class, "ERROR_DELETE", 
            new String[] { "(%entry%)" }, 
            new String[] { selectedFiles[i].toString() }));
          errorDialog.bindCloseKey(27);
          CommonsContext.getInstance().applyMenuToDialog(
            (JDialog)errorDialog);
          errorDialog.createStandardButton(9);
          // The second button is enabled only while more entries follow, as with Delete All above.
          errorDialog.createStandardButton(8).setEnabled(
            i + 1 < selectedFiles.length);
          errorDialog.createStandardButton(2);
          errorDialog.focusButton(0);
          String messageKey = "Commons_FileSystemFindDeleteRetry";
          CommonsContext.fireEvent(messageKey, 
            errorDialog);
          int result = errorDialog.showAndGetResult();
          CommonsContext.removeListener(messageKey);
          // Result 0 steps i back and sets retryDeleteFile, so the next pass repeats this entry
          // without asking again; 2 or -1 stop the run; any other result moves on to the next
          // entry.
          if (result == 0)
          {
            i--;
            retryDeleteFile = true;
          }
          else
          {
            if (result == 2) {
              break;
            }
            if (result == -1) {
              break;
            }
          }
        }
        else
        {
          deletedFilesCount++;
        }
      }
      catch (Exception e) {}
    }
    // Nothing is pruned, reported or refreshed when no entry was deleted, even if some failed.
    if (deletedFilesCount > 0)
    {
      for (int i = this.files.size() - 1; i >= 0; i--) {
        if (!((File)this.files.elementAt(i)).exists()) {
          this.files.removeElementAt(i);
        }
      }
      String messageTemplate;
      if (deletedFilesCount == 1) {
        messageTemplate = CommonsContext.getTextForClass(
          FileFindResultsPanel.class, "ENTRY_DELETED_SINGLE");
      } else {
        messageTemplate = CommonsContext.getTextForClass(
          FileFindResultsPanel.class, "ENTRY_DELETED_MULTI");
      }
      // replaceAll takes a regular expression in which the parentheses only form a group, so the
      // text %count% is what gets replaced.
      String message = ((String)messageTemplate).replaceAll(
        "(%count%)", String.valueOf(deletedFilesCount));
      URL successIcon = MessageType.SUCCESS;
      // The shortfall counts every selected entry that was not deleted, kept and never-reached
      // ones included: five selected and three deleted gives the success text plus ", 2" and the
      // FAILED text, with a warning icon.
      if (deletedFilesCount < selectedFiles.length)
      {
        message = 
          (String)message + 
          ", " + 
          (selectedFiles.length - 
          deletedFilesCount) + 
          ' ' + 
          CommonsContext.getTextForClass(
          FileFindResultsPanel.class, "FAILED");
        successIcon = MessageType.WARNING;
      }
      WindowBar windowBar = 
        WindowStateUtils.findContainer(
        this);
      // The message is shown only when the panel sits inside a WindowBar.
      if (windowBar != null) {
        windowBar.getDockingManager()
          .showUrlMessageFor((String)message, 
          successIcon, 5000);
      }
      // Rebuilt after pruning, so rows, labels and buttons all reflect the pruned Vector.
      updateTableModel();
      updateStatusLabels();
      updateButtonStates();
    }
  }
  
  /**
   * For one entry, the path is prefixed by the file or directory text (no prefix when it is
   * neither, for example when it has gone), with its exact byte count for files. For several, the
   * count of entries plus the total size. For none, both labels are blank.
   */
  protected void updateStatusLabels()
  {
    File[] selectedFiles = getSelectedFiles();
    if (selectedFiles.length == 1)
    {
      String str = "";
      if (selectedFiles[0].isFile()) {
        str = CommonsContext.getTextForClass(
          FileFindResultsPanel.class, "FILE") + ' ';
      } else if (selectedFiles[0].isDirectory()) {
        str = CommonsContext.getTextForClass(
          FileFindResultsPanel.class, "DIRECTORY") + 
          ' ';
      }
      this.pathLabel.setText(str + selectedFiles[0].toString());
      // Directories get a blank size label and no tooltip.
      if (selectedFiles[0].isFile())
      {
        str = CommonsContext.getTextForClass(
          FileFindResultsPanel.class, "BYTES");
        String str2 = CommonUtils.formatNumber(selectedFiles[0]
          .length());
        this.sizeLabel.setText(str2 + ' ' + str);
        this.sizeLabel.setToolTipText(this.sizeLabel.getText());
      }
      else
      {
        this.sizeLabel.setText(" ");
        this.sizeLabel.setToolTipText(null);
      }
    }
    else if (selectedFiles.length > 1)
    {
      // total size of the selection, -1 when it contains anything but plain files
      long l = 0L;
      for (int j = 0; j < selectedFiles.length; j++) {
        if (!selectedFiles[j].isFile())
        {
          l = -1L;
          break;
        }
        l += selectedFiles[j].length();
      }
      // These texts come from FileListPanel's resources, not this class's.
      String str1 = CommonsContext.getTextForClass(
        FileListPanel.class, "ENTRIES_SELECTED");
      this.pathLabel.setText(selectedFiles.length + " " + str1);
      if (l != -1L)
      {
        str1 = CommonsContext.getTextForClass(
          FileListPanel.class, "TOTALLY");
        // The label shows formatSize of the total and the tooltip the exact formatNumber count;
        // two files of 1000 and 24 bytes give a total of 1024.
        this.sizeLabel.setText(str1 + ' ' + 
          CommonUtils.formatSize(l));
        String str2 = CommonUtils.formatNumber(l);
        String str3 = CommonsContext.getTextForClass(
          getClass(), "BYTES") + ' ';
        this.sizeLabel.setToolTipText(str2 + ' ' + str3);
      }
      else
      {
        this.sizeLabel.setText(" ");
        this.sizeLabel.setToolTipText(null);
      }
    }
    else
    {
      // Single spaces, not empty strings, blank both labels.
      this.pathLabel.setText(" ");
      this.sizeLabel.setText(" ");
      this.sizeLabel.setToolTipText(null);
    }
  }
  
  /**
   * Acts only on exactly one regular file and only when a FileSystemWindow exists, using the first
   * one found. Each of its providers gets copyFiles with false, and files a provider returns drop
   * out of the list passed to the next; whatever is left after all providers is opened with
   * GuiUtils.openFile.
   */
  protected void openSelected()
  {
    File[] selectedFiles = getSelectedFiles();
    if ((selectedFiles == null) || (selectedFiles.length != 1)) {
      return;
    }
    if (selectedFiles[0].isFile())
    {
      DockUnit[] comps = WindowBar.getWindowsOfType(this, FileSystemWindow.class);
      if (comps.length >= 1)
      {
        FileSystemWindow component = (FileSystemWindow)comps[0];
        Vector listeners = component.fileListeners;
        // Example: if the first provider returns the selected file, the list becomes empty, later
        // providers get an empty array, and GuiUtils opens nothing.
        for (Object listener : listeners)
        {
          File[] selectedCopied = ((FileActionsProvider)listener)
            .copyFiles(selectedFiles, false);
          File[] remaining = new File[0];
          for (int j = 0; j < selectedFiles.length; j++) {
            if (CommonUtils.arrayContains(selectedFiles[j], 
              selectedCopied)) {
              continue;
            }
            remaining = (File[])(File[])CommonUtils.appendToArray(
              remaining, selectedFiles[j]);
          }
          selectedFiles = remaining;
        }
        for (File f : selectedFiles) {
          GuiUtils.openFile(f, component, 
            component.getModel().getDockingManager());
        }
      }
    }
  }
  
  /**
   * Same chain as openSelected, but providers get moveFiles with false and what is left goes to
   * GuiUtils.editFile.
   */
  protected void editSelected()
  {
    File[] selectedFiles = getSelectedFiles();
    if ((selectedFiles == null) || (selectedFiles.length != 1)) {
      return;
    }
    if (selectedFiles[0].isFile())
    {
      DockUnit[] comps = WindowBar.getWindowsOfType(this, FileSystemWindow.class);
      if (comps.length >= 1)
      {
        FileSystemWindow component = (FileSystemWindow)comps[0];
        Vector listeners = component.fileListeners;
        for (Object listener : listeners)
        {
          File[] selectedMoved = ((FileActionsProvider)listener)
            .moveFiles(selectedFiles, false);
          File[] remaining = new File[0];
          for (int j = 0; j < selectedFiles.length; j++) {
            if (CommonUtils.arrayContains(selectedFiles[j], 
              selectedMoved)) {
              continue;
            }
            remaining = (File[])(File[])CommonUtils.appendToArray(
              remaining, selectedFiles[j]);
          }
          selectedFiles = remaining;
        }
        for (File f : selectedFiles) {
          GuiUtils.editFile(f, component, 
            component.getModel().getDockingManager());
        }
      }
    }
  }
  
  /**
   * Runs the same narrowing chain with each provider's getFiles, under the same one-file and
   * FileSystemWindow conditions; nothing is opened or edited afterwards.
   */
  protected void checkSelectedFilters()
  {
    File[] selectedFiles = getSelectedFiles();
    if ((selectedFiles == null) || (selectedFiles.length != 1)) {
      return;
    }
    if (selectedFiles[0].isFile())
    {
      DockUnit[] comps = WindowBar.getWindowsOfType(this, FileSystemWindow.class);
      if (comps.length >= 1)
      {
        FileSystemWindow component = (FileSystemWindow)comps[0];
        Vector listeners = component.fileListeners;
        for (Object listener : listeners)
        {
          File[] selectedFound = ((FileActionsProvider)listener)
            .getFiles(selectedFiles);
          File[] remaining = new File[0];
          for (int j = 0; j < selectedFiles.length; j++) {
            if (CommonUtils.arrayContains(selectedFiles[j], 
              selectedFound)) {
              continue;
            }
            remaining = (File[])(File[])CommonUtils.appendToArray(
              remaining, selectedFiles[j]);
          }
          selectedFiles = remaining;
        }
      }
    }
  }
  
  /**
   * Asks for a new name with the current one preselected; any result other than 1 leaves
   * everything as it was.
   */
  protected void renameSelected()
  {
    File[] selectedFiles = getSelectedFiles();
    if ((selectedFiles == null) || (selectedFiles.length != 1)) {
      return;
    }
    File file = null;
    String message = CommonsContext.getTextForClass(
      FileBrowserController.class, "ASK_ENTER_ENTRY");
    String info = CommonsContext.getTextForClass(
      FileBrowserController.class, "UNALLOWED_CHARS");
    InputDialog inputDialog = 
      InputDialog.create(
      this, this.buttonRename_I18N.getIcon(), 
      message, info);
    inputDialog.setHelpTopic(CommonsContext
      .getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_RENAME_ENTRY"));
    inputDialog.bindEscapeKey(27);
    CommonsContext.getInstance().applyMenuToDialog((JDialog)inputDialog);
    inputDialog.setInputText(selectedFiles[0].getName(), true);
    String messageKey = "Commons_FileSystemRename";
    CommonsContext.fireEvent(messageKey, inputDialog);
    int result = inputDialog.showAndGetResult();
    CommonsContext.removeListener(messageKey);
    if (result != 1) {
      return;
    }
    boolean done = false;
    boolean renamed = false;
    // Loops until the rename succeeds or the error dialog returns 1 or -1; any other result tries
    // again with the same entered text, since the input dialog is not shown again.
    while (!done) {
      try
      {
        // The target stays in the same parent directory: parent "docs" and input "b.txt" give
        // "docs/b.txt" where the separator is "/".
        file = new File(selectedFiles[0].getParent() + File.separator + inputDialog.getInputText());
        boolean renameResult = selectedFiles[0].renameTo(file);
        // Success needs renameTo to return true and the new path to exist.
        if ((renameResult) && (file.exists()))
        {
          renamed = true;
          done = true;
        }
        else
        {
          ChoiceDialog errorDialog = ChoiceDialog.showError(this);
          errorDialog
            .setHelpId(CommonsContext
            .getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_RENAME_RETRY"));
          errorDialog
            .setMessage(CommonsContext
            .getDefaultTextWithReplacements(
            FileBrowserController.class, 
              "ERROR_RENAME_ENTRY", 
            new String[] { "%entry%", 
            "%newentry%" }, 
            new String[] { 
            selectedFiles[0].toString(), 
            inputDialog.getInputText() }));
          errorDialog.bindCloseKey(27);
          CommonsContext.getInstance().applyMenuToDialog(
            (JDialog)errorDialog);
          errorDialog.setSize(new Dimension(400, 220));
          errorDialog.createStandardButton(9);
          errorDialog.createStandardButton(2);
          errorDialog.focusButton(0);
          messageKey = "Commons_FileSystemFindRenameRetry";
          CommonsContext.fireEvent(messageKey, errorDialog);
          result = errorDialog.showAndGetResult();
          CommonsContext.removeListener(messageKey);
          if ((result == 1) || (result == -1)) {
            done = true;
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (renamed)
    {
      // The new File takes the old entry's index, so the find order is kept; the pass after it
      // drops any entries that no longer exist.
      int i = this.files.indexOf(selectedFiles[0]);
      this.files.removeElement(selectedFiles[0]);
      this.files.insertElementAt(file, i);
      for (i = this.files.size() - 1; i >= 0; i--) {
        if (!((File)this.files.elementAt(i)).exists()) {
          this.files.removeElementAt(i);
        }
      }
      updateTableModel();
      updateStatusLabels();
      updateButtonStates();
      WindowBar windowBar = 
        WindowStateUtils.findContainer(
        this);
      if (windowBar != null) {
        windowBar.getDockingManager()
          .showUrlMessageFor(
          CommonsContext.getTextForClass(
          FileBrowserController.class, 
          "RENAME_SUCCESS"), 
          MessageType.SUCCESS, 5000);
      }
    }
  }
  
  /**
   * Copies the selection, empty or not, to the clipboard through GuiUtils; any exception is
   * dropped, and then no success message appears.
   */
  protected void copySelected()
  {
    try
    {
      GuiUtils.copyFilesToClipboard(getSelectedFiles());
      WindowBar windowBar = 
        WindowStateUtils.findContainer(
        this);
      if (windowBar != null) {
        windowBar.getDockingManager()
          .showUrlMessageFor(
          CommonsContext.getTextForClass(
          FileFindResultsPanel.class, 
          "COPIED_SELECTION"), MessageType.SUCCESS, 
          3000);
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * The keys "tableFiles" and "toggleButtonSort" must match those in storeUnit. Rows are rebuilt
   * afterwards because the restored toggle may change their order.
   */
  @Override
  public void configureUnit(String configIdentifier, PropertyConfiguration propertyConfiguration)
  {
    ComponentBinder.restoreTable(configIdentifier, propertyConfiguration, 
      this.table, "tableFiles");
    ComponentBinder.restoreToggleButton(
      configIdentifier, propertyConfiguration, 
      this.toggleButtonSort_I18N, "toggleButtonSort");
    updateTableModel();
    updateStatusLabels();
  }
  
  @Override
  public void storeUnit(String configIdentifier, PropertyConfiguration propertyConfiguration)
  {
    ComponentBinder.saveTable(configIdentifier, propertyConfiguration, 
      this.table, "tableFiles");
    ComponentBinder.saveToggleButton(
      configIdentifier, propertyConfiguration, 
      this.toggleButtonSort_I18N, "toggleButtonSort");
  }
  
  @Override
  public void unitRegistered(AbstractProject abstractproject, String string) {}
  
  @Override
  public void unitUnregistered(AbstractProject abstractproject, String string) {}
  
  /**
   * Relies on Vector.contains, which compares with equals.
   */
  public void addListener(TabListener tabListener)
  {
    if (!this.listeners.contains(tabListener)) {
      this.listeners.addElement(tabListener);
    }
  }
  
  /**
   * Removes the first matching listener; addListener keeps duplicates out, so that is the only
   * one.
   */
  public void removeListener(TabListener tabListener)
  {
    this.listeners.remove(tabListener);
  }
  
  /**
   * setHelpId and setHelpTopicId write the same field.
   */
  public void setHelpId(String helpId)
  {
    this.helpId = helpId;
  }
  
  public void setHelpTopicId(String helpId)
  {
    this.helpId = helpId;
  }
  
  /**
   * Answers true unless exactly one regular file is selected and some provider of the first
   * FileSystemWindow returns a non-empty array from copyFiles with true. While it is true, the
   * popup appends the system suffix to the Open item.
   */
  protected boolean canOpenWithSystem()
  {
    File[] selectedFiles = getSelectedFiles();
    if ((selectedFiles == null) || (selectedFiles.length != 1))
    {
      return true;
    }
    if (selectedFiles[0].isFile())
    {
      DockUnit[] comps = WindowBar.getWindowsOfType(this, FileSystemWindow.class);
      if (comps.length >= 1)
      {
        FileSystemWindow component = (FileSystemWindow)comps[0];
        Vector listeners = component.fileListeners;
        for (Object listener : listeners)
        {
          File[] selectedCopied = ((FileActionsProvider)listener)
            .copyFiles(selectedFiles, true);
          if ((selectedCopied != null) && (selectedCopied.length >= 1)) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Same test as canOpenWithSystem, using moveFiles, and it decides the suffix of the Edit item.
   */
  protected boolean canEditWithSystem()
  {
    File[] selectedFiles = getSelectedFiles();
    if ((selectedFiles == null) || (selectedFiles.length != 1))
    {
      return true;
    }
    if (selectedFiles[0].isFile())
    {
      DockUnit[] comps = WindowBar.getWindowsOfType(this, FileSystemWindow.class);
      if (comps.length >= 1)
      {
        FileSystemWindow component = (FileSystemWindow)comps[0];
        Vector listeners = component.fileListeners;
        for (Object listener : listeners)
        {
          File[] selectedMoved = ((FileActionsProvider)listener)
            .moveFiles(selectedFiles, true);
          if ((selectedMoved != null) && (selectedMoved.length >= 1)) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Builds only the widgets and the layout; data, renderers and listeners are wired by the
   * constructor.
   */
  private void initComponents()
  {
    JPanel jPanel = new JPanel();
    JScrollPane jScrollPane = new JScrollPane();
    this.table = new JTable();
    JToolBar jToolBar = new JToolBar();
    this.toggleButtonSort_I18N = new JToggleButton();
    this.buttonOpen_I18N = new JButton();
    this.buttonEdit_I18N = new JButton();
    this.buttonHexEdit_I18N = new JButton();
    this.buttonDelete_I18N = new JButton();
    this.buttonRename_I18N = new JButton();
    this.buttonShow_I18N = new JButton();
    JPanel jPanel1 = new JPanel();
    this.pathLabel = new JLabel();
    this.sizeLabel = new JLabel();
    
    setBorder(null);
    setLayout(new BorderLayout());
    
    // TableLayout sizes -1 and -2 are FILL and PREFERRED: a filling table column next to a
    // preferred toolbar column, with rows of preferred, fill and preferred height. The scroll pane
    // spans column 0 rows 0 to 1, the toolbar column 1 rows 0 to 2, and the status strip column 0
    // row 2; alignment 2 is FULL.
    jPanel.setLayout(new TableLayout(
      new double[][] { { -1.0D, -2.0D }, { -2.0D, -1.0D, -2.0D } }));
    
    // Placeholder model with five headers and one empty row, which is all a design-time view
    // shows.
    this.table.setModel(new EditableTableModel(this, new Object[][] { { null, null, null, null, null } }, new String[] {
      "Name", "drwx", "Size", "Type", "Modified" }));
    this.table.setShowHorizontalLines(false);
    this.table.setShowVerticalLines(false);
    this.table.setFocusTraversalPolicyProvider(true);
    // Mode 0 is AUTO_RESIZE_OFF, so the preferred widths set in the constructor hold and the
    // scroll pane scrolls sideways when needed.
    this.table.setAutoResizeMode(0);
    jScrollPane.setViewportView(this.table);
    
    jPanel.add(jScrollPane, new TableLayoutConstraints(0, 0, 0, 1, 2, 2));
    
    jToolBar.setFloatable(false);
    jToolBar.setRollover(true);
    // Orientation 1 is SwingConstants.VERTICAL.
    jToolBar.setOrientation(1);
    
    this.toggleButtonSort_I18N.setIcon(new ImageIcon(
      getClass()
      .getResource(
      "/com/lf/commons/resource/sort_az_descending_16.png")));
    this.toggleButtonSort_I18N
      .setToolTipText("Sort alphabetically or show in order of finding");
    // Each button's action command travels in its event to ActionCommandRunnable; the popup items
    // copy these commands, so a menu item and its button raise the same command.
    this.toggleButtonSort_I18N.setActionCommand("sort");
    jToolBar.add(this.toggleButtonSort_I18N);
    
    this.buttonOpen_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/media_play_green_16.png")));
    this.buttonOpen_I18N
      .setToolTipText("Let the system open/execute the file if an application is configured");
    this.buttonOpen_I18N.setActionCommand("open");
    jToolBar.add(this.buttonOpen_I18N);
    
    this.buttonEdit_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/pencil2_16.png")));
    this.buttonEdit_I18N
      .setToolTipText("Let the system start an editor for the file if configured");
    this.buttonEdit_I18N.setActionCommand("edit");
    jToolBar.add(this.buttonEdit_I18N);
    
    this.buttonHexEdit_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/text_binary_16.png")));
    this.buttonHexEdit_I18N
      .setToolTipText("Let the system start an hexeditor for the file if configured");
    this.buttonHexEdit_I18N.setActionCommand("hexedit");
    jToolBar.add(this.buttonHexEdit_I18N);
    
    this.buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/delete2_16.png")));
    this.buttonDelete_I18N
      .setToolTipText("Delete the selected entries");
    this.buttonDelete_I18N.setActionCommand("delete");
    jToolBar.add(this.buttonDelete_I18N);
    
    this.buttonRename_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/folder_edit_16.png")));
    this.buttonRename_I18N
      .setToolTipText("Renames the selected entry");
    this.buttonRename_I18N.setActionCommand("rename");
    jToolBar.add(this.buttonRename_I18N);
    
    this.buttonShow_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/folder_goto_16.png")));
    this.buttonShow_I18N.setToolTipText("Show entry in file system window");
    this.buttonShow_I18N.setActionCommand("show");
    jToolBar.add(this.buttonShow_I18N);
    
    jPanel.add(jToolBar, new TableLayoutConstraints(1, 0, 1, 2, 2, 2));
    
    jPanel1.setBorder(new EmptyBorder(3, 0, 0, 0));
    jPanel1.setLayout(new BorderLayout(10, 0));
    
    // Sample texts for the design view; updateStatusLabels replaces them at run time.
    this.pathLabel.setText("C:\\Temp\\somefile.txt");
    jPanel1.add(this.pathLabel, "Center");
    
    this.sizeLabel.setText("203 KB");
    this.sizeLabel.setBorder(new EmptyBorder(0, 0, 0, 10));
    jPanel1.add(this.sizeLabel, "East");
    
    jPanel.add(jPanel1, new TableLayoutConstraints(0, 2, 0, 2, 2, 2));
    
    add(jPanel, "Center");
  }
  
  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    // Handles the command later on the event dispatch thread, after the current event has
    // finished.
    SwingUtilities.invokeLater(new ActionCommandRunnable(
      this, actionEvent));
  }
  
  @Override
  public void valueChanged(ListSelectionEvent listSelectionEvent)
  {
    // Skips intermediate events while a selection is still changing, so buttons and labels update
    // once, for the final selection.
    if (listSelectionEvent.getValueIsAdjusting()) {
      return;
    }
    updateButtonStates();
    updateStatusLabels();
  }
  
  @Override
  public void popupMenuCanceled(PopupMenuEvent popupmenuevent) {}
  
  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent) {}
  
  /**
   * Rebuilds the menu every time it is shown; without a FileSystemWindow it stays empty. Provider
   * items come first, with a null entry becoming a separator, followed by fixed items whose
   * enabled states copy the toolbar buttons, so those must already match the current selection.
   */
  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent)
  {
    JMenuItem[] menuItem = null;
    JMenuItem menuItem2 = null;
    this.popupMenu.removeAll();
    DockUnit[] windows = 
      WindowBar.getWindowsOfType(
      this, FileSystemWindow.class);
    if (windows.length == 0) {
      return;
    }
    FileSystemWindow fileSystemWindow = (FileSystemWindow)windows[0];
    File[] selectedFiles = getSelectedFiles();
    Vector providers = fileSystemWindow.getFileListeners();
    int count = providers.size();
    for (int i = 0; i < count; i++)
    {
      menuItem = ((FileActionsProvider)providers
        .elementAt(i)).createFileMenuItems(selectedFiles);
      if (menuItem != null) {
        for (int j = 0; j < menuItem.length; j++)
        {
          if (menuItem[j] != null) {
            this.popupMenu.add(menuItem[j]);
          } else {
            this.popupMenu.addSeparator();
          }
        }
      }
    }
    // The separator follows whenever any provider exists, even if none returned items.
    if (count > 0) {
      this.popupMenu.addSeparator();
    }
    // Cut and Copy both carry the copy command and follow the Delete button's state.
    menuItem2 = new JMenuItem(CommonsContext.getTextForClass(
      FileFindResultsPanel.class, "ITEM_CUT"));
    menuItem2.setEnabled(this.buttonDelete_I18N.isEnabled());
    menuItem2.setActionCommand("copy");
    menuItem2.addActionListener(this);
    this.popupMenu.add(menuItem2);
    menuItem2 = new JMenuItem(CommonsContext.getTextForClass(
      FileFindResultsPanel.class, "ITEM_COPY"));
    menuItem2.setEnabled(this.buttonDelete_I18N.isEnabled());
    menuItem2.setActionCommand("copy");
    menuItem2.addActionListener(this);
    this.popupMenu.add(menuItem2);
    menuItem2 = new JMenuItem(CommonsContext.getTextForClass(
      FileFindResultsPanel.class, "ITEM_PASTE"));
    // Paste and Move are always added disabled.
    menuItem2.setEnabled(false);
    menuItem2.setActionCommand("paste");
    menuItem2.addActionListener(this);
    this.popupMenu.add(menuItem2);
    menuItem2 = new JMenuItem(CommonsContext.getTextForClass(
      FileFindResultsPanel.class, "ITEM_MOVE"));
    menuItem2.setEnabled(false);
    menuItem2.setActionCommand("move");
    menuItem2.addActionListener(this);
    this.popupMenu.add(menuItem2);
    this.popupMenu.addSeparator();
    String str = "";
    // When canOpenWithSystem holds, the Open label gets a space and the ITEM_USE_SYSTEM text
    // appended.
    boolean canOpen = canOpenWithSystem();
    if (canOpen) {
      str = ' ' + CommonsContext.getTextForClass(
        FileFindResultsPanel.class, "ITEM_USE_SYSTEM");
    }
    menuItem2 = new JMenuItem(CommonsContext.getTextForClass(
      FileFindResultsPanel.class, "ITEM_OPEN") + str);
    menuItem2.setEnabled(this.buttonOpen_I18N.isEnabled());
    menuItem2.setActionCommand(this.buttonOpen_I18N.getActionCommand());
    menuItem2.addActionListener(this);
    this.popupMenu.add(menuItem2);
    str = "";
    boolean canEdit = canEditWithSystem();
    if (canEdit) {
      str = ' ' + CommonsContext.getTextForClass(
        FileFindResultsPanel.class, "ITEM_USE_SYSTEM");
    }
    menuItem2 = new JMenuItem(CommonsContext.getTextForClass(
      FileFindResultsPanel.class, "ITEM_EDIT") + str);
    menuItem2.setEnabled(this.buttonEdit_I18N.isEnabled());
    menuItem2.setActionCommand(this.buttonEdit_I18N.getActionCommand());
    menuItem2.addActionListener(this);
    this.popupMenu.add(menuItem2);
    menuItem2 = new JMenuItem(CommonsContext.getTextForClass(
      FileFindResultsPanel.class, "ITEM_HEXEDIT"));
    menuItem2.setEnabled(this.buttonHexEdit_I18N.isEnabled());
    menuItem2.setActionCommand(this.buttonHexEdit_I18N.getActionCommand());
    menuItem2.addActionListener(this);
    this.popupMenu.add(menuItem2);
    this.popupMenu.addSeparator();
    menuItem2 = new JMenuItem(CommonsContext.getTextForClass(
      FileFindResultsPanel.class, "ITEM_DELETE"));
    menuItem2.setEnabled(this.buttonDelete_I18N.isEnabled());
    menuItem2.setActionCommand(this.buttonDelete_I18N.getActionCommand());
    menuItem2.addActionListener(this);
    this.popupMenu.add(menuItem2);
    menuItem2 = new JMenuItem(CommonsContext.getTextForClass(
      FileFindResultsPanel.class, "ITEM_RENAME"));
    menuItem2.setEnabled(this.buttonRename_I18N.isEnabled());
    menuItem2.setActionCommand(this.buttonRename_I18N.getActionCommand());
    menuItem2.addActionListener(this);
    this.popupMenu.add(menuItem2);
    this.popupMenu.addSeparator();
    menuItem2 = new JMenuItem(CommonsContext.getTextForClass(
      FileFindResultsPanel.class, "ITEM_SHOW_ENTRY"));
    menuItem2.setEnabled(this.buttonShow_I18N.isEnabled());
    menuItem2.setActionCommand(this.buttonShow_I18N.getActionCommand());
    menuItem2.addActionListener(this);
    this.popupMenu.add(menuItem2);
  }
}
