package com.lf.commons.filebrowser2;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.combo.PathPanel;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.swing.table.DateCellRenderer;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

import org.apache.commons.vfs2.FileObject;

/**
 * The base class for a file browser in swing.<br>
 * The browser supports different connections and sites as well as a path panel
 * to select the current folder.
 */

public class VfsBrowserPanel extends javax.swing.JPanel implements ProjectUnit, ActionListener {
  // The key for the connection persistence
  public static final String CONNECTION_KEY = "connection";
  // The default site that accepts all files
  protected PatternFileFilter defaultSite = null;

  // The column names of the file table
  protected String[] columnNames = null;

  // The column classes of the file table
  protected Class[] columnClasses =
    new Class[] { FileObject.class, String.class, Long.class, String.class,
      Date.class };

  // The data of the file table
  protected Object[][] rows = null;

  // The tree of folders
  protected javax.swing.tree.DefaultTreeModel treeModel;

  // A file listener
  protected FileBrowserListener eventListener = null;

  // A popup for other actions
  protected javax.swing.JPopupMenu popupMenu;

  // Remember the desired selection mode
  protected int mode = JFileChooser.FILES_ONLY;

  // Remember the component that is displayed in the details panel
  protected java.awt.Component currentComponent = null;

  // Remember the combo items
  protected java.util.Vector comboItems = null;

  // Remember the status panel if available
  protected StatusBar statusPanel = null;

  // Remember the window bar if available
  protected WindowBar connectionInfo = null;

  // The background task for the connections
  protected BackgroundWorker connectionTask = null;

  // Flag that the connection can be edited
  protected boolean editEnabled = true;

  // The renderer
  protected FileCellRenderer cellRenderer = null;

  // Ask if the panel is active
  protected boolean active = true;

  private javax.swing.JLabel labelConnection_I18N;

  protected javax.swing.JComboBox connectionCombo;

  protected javax.swing.JButton buttonEdit_I18N;

  protected javax.swing.JButton buttonConnect_I18N;

  protected javax.swing.JButton buttonDisconnect_I18N;

  private javax.swing.JLabel labelUser_I18N;

  protected javax.swing.JTextField textFieldUser_I18N;

  private javax.swing.JLabel labelPassword_I18N;

  protected javax.swing.JPasswordField textFieldPassword_I18N;

  protected com.lf.commons.combo.PathPanel pathPanel;

  protected javax.swing.JButton buttonUp_I18N;

  protected javax.swing.JButton buttonHome_I18N;

  protected javax.swing.JButton buttonNew_I18N;

  protected javax.swing.JButton buttonDelete_I18N;

  protected javax.swing.JButton buttonRename_I18N;

  protected javax.swing.JTable fileTable;

  private javax.swing.JPanel detailsPanel;

  protected javax.swing.JLabel labelPath_I18N;

  protected javax.swing.JTextField selectionField;

  protected javax.swing.JLabel labelType_I18N;

  protected javax.swing.JComboBox typeCombo;

  private javax.swing.JPanel typeContainer;

  public VfsBrowserPanel() {
    // initComponents runs before the design-time check so a GUI builder still gets the full
    // component tree without the runtime wiring below.
    initComponents();

    if (Beans.isDesignTime()) {
      return;
    }

    // Logging, texts, filters and listeners are only set up outside design time, because they
    // depend on the running application context.
    CommonsContext.logObject(this, VfsBrowserPanel.class);
    defaultSite = PatternFileFilter.createAllFilesFilter(true);
    // defaultSite must exist before clearSites, since clearSites lists it again in the type combo.
    clearSites();

    eventListener = new FileBrowserListener(this);

    // create the columns for the view
    columnNames =
      new String[] { CommonsContext.getTextForClass(VfsBrowserPanel.class,
        "COLUMN_NAME"), CommonsContext.getTextForClass(VfsBrowserPanel.class,
        "COLUMN_DRWX"), CommonsContext.getTextForClass(VfsBrowserPanel.class,
        "COLUMN_SIZE"), CommonsContext.getTextForClass(VfsBrowserPanel.class,
        "COLUMN_TYPE"), CommonsContext.getTextForClass(VfsBrowserPanel.class,
        "COLUMN_MODIFIED") };
    // Start with no rows
    rows = new Object[0][columnNames.length];

    // create the table model
    FileTableModel model = new FileTableModel(this);

    try {
      // Any failure while installing the model is swallowed, and the constructor then keeps
      // working on the model that initComponents installed.
      Runnable runnable = new SetTableModelTask(this, model);

      // Ensure that the table model is set in the AWT Queue
      if (SwingUtilities.isEventDispatchThread()) {
        runnable.run();
      } else {
        // invokeAndWait blocks until the model is set on the event thread, so the column width
        // calls below see the five columns of the new model. Calling it while already on the event
        // thread would throw, which is why the runnable is run directly there.
        SwingUtilities.invokeAndWait(runnable);
      }
    } catch (Exception e) {
      // Nothing to do
    }

    // set the column widths
    fileTable.getColumnModel().getColumn(0).setPreferredWidth(185);
    // These widths replace the narrower ones set in initComponents and assume the model has
    // exactly five columns.
    fileTable.getColumnModel().getColumn(1).setPreferredWidth(45);
    fileTable.getColumnModel().getColumn(2).setPreferredWidth(65);
    fileTable.getColumnModel().getColumn(3).setPreferredWidth(120);
    fileTable.getColumnModel().getColumn(4).setPreferredWidth(120);

    // Allow format the cell contents
    cellRenderer = new FileCellRenderer();

    // Every column class except Date gets the shared FileCellRenderer. Date is skipped because it
    // receives its own DateCellRenderer below, and this loop must run before that call.
    for (int index = 0; index < fileTable.getColumnCount(); index++) {
      if (fileTable.getColumnClass(index) != java.util.Date.class) {
        fileTable.setDefaultRenderer(fileTable.getColumnClass(index),
          cellRenderer);
      }
    }

    // Logic for date rendering
    Locale locale =
      new Locale(CommonsContext.getTextForClass(StatusBar.class,
        "DATE_TIME_LOCALE"));
    // The short pattern with two spaces between date and time is shown in the cell. The FULL
    // date-time instance in the locale taken from the StatusBar text key is passed to the renderer
    // as a second format.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    DateFormat dateTimeInstance =
      DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
    DateCellRenderer renderer =
      new DateCellRenderer(format, dateTimeInstance);
    fileTable.setDefaultRenderer(java.util.Date.class, renderer);

    fileTable.setShowGrid(false);
    // No space between the columns
    fileTable.setIntercellSpacing(new java.awt.Dimension(0, 0));
    // One listener object handles selection changes, button actions, combo item changes, key
    // bindings and the popup.
    fileTable.getSelectionModel().addListSelectionListener(eventListener);
    fileTable.getTableHeader().setReorderingAllowed(false);
    RowDoubleClickListener rowListener = new RowDoubleClickListener(this);
    fileTable.addMouseListener(rowListener);

    // register the action listeners
    buttonEdit_I18N.addActionListener(eventListener);
    buttonConnect_I18N.addActionListener(eventListener);
    buttonDisconnect_I18N.addActionListener(eventListener);
    buttonUp_I18N.addActionListener(eventListener);
    buttonHome_I18N.addActionListener(eventListener);
    buttonNew_I18N.addActionListener(eventListener);
    buttonDelete_I18N.addActionListener(eventListener);
    buttonRename_I18N.addActionListener(eventListener);
    pathPanel.addItemListener(eventListener);
    typeCombo.addItemListener(eventListener);

    // Allow to delete the entries via keyboard
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    // WHEN_IN_FOCUSED_WINDOW makes Delete fire even when another component of the window has
    // focus. It reuses the delete button's action command, so the listener handles it exactly like
    // a button click.
    fileTable.registerKeyboardAction(eventListener, buttonDelete_I18N
      .getActionCommand(), keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    // Allow to rescan the current folder
    KeyStroke keyStroke1 = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);

    // F5 sends the "rescan" command, which no button in this panel uses, so only the listener's
    // string match connects it to the rescan logic.
    fileTable.registerKeyboardAction(eventListener, "rescan", keyStroke1,
      JComponent.WHEN_IN_FOCUSED_WINDOW);

    // add popup
    popupMenu = new javax.swing.JPopupMenu();
    popupMenu.addPopupMenuListener(eventListener);
    GuiUtils.attachPopupMenu(fileTable, popupMenu);

    // Select the contents of the text field if the focus is gained and enable
    // the enter button
    GuiUtils.addFocusHandler(textFieldUser_I18N);
    GuiUtils.addFocusHandler(textFieldPassword_I18N);
    GuiUtils.enableEnterToButton(textFieldUser_I18N, buttonConnect_I18N);
    GuiUtils.enableEnterToButton(textFieldPassword_I18N, buttonConnect_I18N);

    // Deactivate the browser
    deactivate(false, true);
  }

  /**
   * Returns the patterns that are listed in the type filter.
   *
   * @return The listed sites
   */
  public PatternFileFilter[] getSites() {
    // Every item in the type combo is cast to PatternFileFilter, so only such filters may ever be
    // added to it.
    int itemCount = typeCombo.getItemCount();
    PatternFileFilter[] sites = new PatternFileFilter[itemCount];

    for (int index = 0; index < itemCount; index++) {
      sites[index] = (PatternFileFilter) typeCombo.getItemAt(index);
    }

    return sites;
  }

  /**
   * Add the specified site to the site combo
   *
   * @param site
   */
  public void addSite(PatternFileFilter site) {
    typeCombo.addItem(site);
  }

  /**
   * Removes the specified site from the site combo
   *
   * @param site
   * @return True if the removal was successful
   */
  public boolean removeSite(PatternFileFilter site) {
    // The count is compared before and after removal because removeItem does not report whether
    // anything was removed. Removing a site that is not listed returns false.
    int itemCount = typeCombo.getItemCount();

    typeCombo.removeItem(site);
    return itemCount > typeCombo.getItemCount();
  }

  /**
   * Removes all sites from the site combo and lists the default site again
   */
  public void clearSites() {
    typeCombo.removeAllItems();
    setDefaultSiteListed(true);
  }

  /**
   * Returns the internal default site that allows any file
   *
   * @return The default site
   */
  public PatternFileFilter getDefaultSite() {
    return defaultSite;
  }

  /**
   * Returns true if the default site is a member of the site list
   */
  public boolean containsDefaultSite() {
    int itemCount = typeCombo.getItemCount();

    for (int index = 0; index < itemCount; index++) {
      // This compares identity, not equals, so only this exact defaultSite instance counts as
      // listed.
      if (typeCombo.getItemAt(index) == defaultSite) {
        return true;
      }
    }
    return false;
  }

  /**
   * Add or removes the default site from the site list
   *
   * @param listed
   *          True - The all/default site is added
   */
  public void setDefaultSiteListed(boolean listed) {
    boolean defaultListed = containsDefaultSite();

    // add if necessary
    if (listed && !defaultListed) {
      // The default site is appended at the end of the list, after any sites that were added
      // earlier.
      typeCombo.addItem(defaultSite);
    } else if ((!listed) && defaultListed) {
      // remove if necessary
      typeCombo.removeItem(defaultSite);
    }
  }

  /**
   * Sets the current site
   *
   * @param site
   */
  public void selectSite(PatternFileFilter site) {
    // don't refresh if not necessary
    if (site == getSelectedSite()) {
      // An identity check avoids a second directory listing when the same site is selected again.
      return;
    }

    typeCombo.setSelectedItem(site);
    // Setting the item here does not rely on the combo's item listener, because the listing is
    // requested directly.
    eventListener.listDirectory(true);
  }

  /**
   * Gets the current site
   *
   * @return The selected site
   */
  public PatternFileFilter getSelectedSite() {
    return (PatternFileFilter) typeCombo.getSelectedItem();
  }

  /**
   * Gets the current directory
   *
   * @return The current folder
   */
  public FileObject getCurrentFolder() {
    return pathPanel.getCurrentFolder();
  }

  /**
   * Shows the specified folder
   *
   * @param folder
   */
  public void navigateTo(FileObject folder) {
    // Do nothing if the panel is not active
    if (!active) {
      // While inactive, navigation is ignored without notice.
      return;
    }

    // A connection task exists, so navigate in a separate thread
    if (connectionTask != null) {
      // Once a connection task exists, navigation runs on a new thread named for the panel, so a
      // slow remote folder does not block the caller. Otherwise it happens synchronously on the
      // caller's thread.
      new Thread(new UnmountTask(this, folder), "[commons] VFS Panel").start();
    }
    // Otherwise select the folder directly
    else {
      pathPanel.navigateTo(folder);
    }
  }

  /**
   * Changes the selection mode
   *
   * @param multiple
   *          True means multiple rows can be selected
   */
  public void setSelectionMultiple(boolean multiple) {
    // The selection is cleared first so that switching to single mode never leaves several rows
    // selected.
    fileTable.clearSelection();

    int selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;

    if (!multiple) {
      selectionMode = ListSelectionModel.SINGLE_SELECTION;
    }

    fileTable.getSelectionModel().setSelectionMode(selectionMode);
  }

  /**
   * Check if multiple selection is enabled
   *
   * @return True if at least two rows can be selected at the same time
   */
  public boolean isMultipleSelection() {
    return fileTable.getSelectionModel().getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
  }

  /**
   * Returns the selected files
   *
   * @return The selected files or an array with 0 length
   */
  protected FileObject[] getSelectedFileObjects2() {
    int[] selectionRows = fileTable.getSelectedRows();
    FileObject[] selectionFiles = new FileObject[selectionRows.length];

    for (int index = 0; index < selectionRows.length; index++) {
      // The cells of column 0 are expected to hold FileNode objects whose userObject is a
      // FileObject. Any other cell content makes the cast throw.
      selectionFiles[index] =
        (FileObject) ((FileNode) fileTable.getValueAt(selectionRows[index], 0)).userObject;
    }

    return selectionFiles;
  }

  /**
   * Converts the text in the text field of the panel to a fileobjects and
   * returns them
   *
   * @return The files or an array with 0 length
   */
  public FileObject[] resolveFileObjects() {
    String fileNames = selectionField.getText().trim();

    // Return if the selection is empty
    if (fileNames.length() == 0) {
      return new FileObject[0];
    }

    // Use this file as base for all other file paths
    FileObject folder = getCurrentFolder();

    try {
      VFSConnection connection = pathPanel.getConnection();
      VFSFileSystemManager fileSystemManager =
        connection.getFileSystemManager();

      // Single selection resolves the whole text as one file
      if (!isMultipleSelection()) {
        // In single mode the whole trimmed text is one path, even if it contains quotes.
        return new FileObject[] { fileSystemManager.resolveFile(folder, fileNames, connection) };
      }

      // Text without quotes is resolved as one file
      if (!fileNames.startsWith("\"")) {
        // In multiple mode, text without a leading quote is still treated as a single path.
        return new FileObject[] { fileSystemManager.resolveFile(folder, fileNames, connection) };
      }

      // This filenames starts with an " so parse them
      Vector filePaths = StringUtils.findMatches(fileNames, "(\"[^\"]+\")");
      int fileQuantity = filePaths.size();
      FileObject[] selectionFiles = new FileObject[fileQuantity];

      // Convert the paths to VFS fileobjects
      for (int index = 0; index < fileQuantity; index++) {
        // The quotes are stripped before resolving. Each path is resolved against the current
        // folder using the path panel's connection.
        selectionFiles[index] =
          fileSystemManager.resolveFile(folder, ((String) filePaths
            .elementAt(index)).replaceAll("\"", ""), connection);
      }

      return selectionFiles;
    } catch (Exception e) {
      // Any resolve failure, including a missing connection, gives an empty array rather than a
      // partial result.
      return new FileObject[0];
    }
  }

  /**
   * Returns the current selected file
   *
   * @return The selected file or null
   */
  public FileObject getSelectedFileObject() {
    // Use getSelectedFileObjects() instead
    if (isMultipleSelection()) {
      // In multiple mode this returns null even when exactly one file is entered.
      CommonsContext.logCommonsMessage(Level.WARNING,
        "Multiple selection is enabled, "
          + "so use getSelectedFileObjects() instead!");
      return null;
    }

    FileObject[] selection = resolveFileObjects();

    // Null is also returned when the text is empty or resolving fails.
    if (selection.length == 1) {
      return selection[0];
    }

    return null;
  }

  /**
   * Selects the specified files in the view. The parent folder of the first
   * file is navigated to and only files listed there get selected.
   *
   * @param selectedFiles
   *          The selection, null or empty does nothing
   */
  public void setSelectedFileObjects(FileObject[] selectedFiles) {
    if (!isMultipleSelection()) {
      CommonsContext.logCommonsMessage(Level.WARNING,
        "Multiple selection is disabled, "
          + "so use setSelectedFileObject() instead!");
      return;
    }

    if ((selectedFiles == null) || (selectedFiles.length == 0)) {
      return;
    }

    // The old selection is cleared even when the parent lookup below fails and nothing new gets
    // selected.
    fileTable.getSelectionModel().clearSelection();

    // Navigate to the parent of the specified file
    FileObject parent = VFSUtils.getParent(selectedFiles[0]);

    if (parent == null) {
      return;
    }

    pathPanel.navigateTo(parent);

    // check if the navigation was ok
    if (pathPanel.getCurrentFolder().equals(parent)) {
      // select the specified file and scroll the row into view
      for (FileObject file : selectedFiles) {
        int index = indexOfFileObject(file);

        if (index != -1) {
          // addSelectionInterval keeps the earlier matches, so every listed file stays selected.
          fileTable.getSelectionModel().addSelectionInterval(index, index);
          GuiUtils.scrollTableRowVisible(fileTable, index);
        }
      }
    }
  }

  /**
   * Go to the specified folder and select the file
   *
   * @param selectedFile
   */
  public void setSelectedFileObject2(FileObject selectedFile) {
    // Navigate to the parent of the specified file
    FileObject parent = VFSUtils.getParent(selectedFile);

    if (parent == null) {
      return;
    }

    pathPanel.navigateTo(parent);

    // check if the navigation was ok
    if (pathPanel.getCurrentFolder().equals(parent)) {
      // select the specified file and scroll the row into view
      int index = indexOfFileObject(selectedFile);

      if (index == -1) {
        // A file that is not listed, for example one that does not exist yet, is shown by its base
        // name in the selection field so it can still be resolved from the text.
        selectionField.setText(selectedFile.getName().getBaseName());
        return;
      }

      // setSelectionInterval replaces any previous selection with just this row.
      fileTable.getSelectionModel().setSelectionInterval(index, index);
      GuiUtils.scrollTableRowVisible(fileTable, index);
    }
  }

  /**
   * Returns the row number (internal model) that holds the specified file
   *
   * @param file
   *          The file to search for
   * @return The row number or -1
   */
  private int indexOfFileObject(FileObject file) {
    for (int index = 0; index < rows.length; index++) {
      // The search uses model row order and equals on the FileObject. The table has no sorter
      // here, so model rows match view rows.
      if (((FileNode) rows[index][0]).userObject.equals(file)) {
        return index;
      }
    }

    return -1;
  }

  /**
   * Sets the selection mode of the panel
   *
   * @param mode
   *          file or directory mode
   */
  public void setMode(int mode) {
    if ((mode != JFileChooser.FILES_ONLY)
      && (mode != JFileChooser.FILES_AND_DIRECTORIES)
      && (mode != JFileChooser.DIRECTORIES_ONLY)) {
      // Only the three JFileChooser selection modes are accepted.
      throw new IllegalArgumentException();
    }

    this.mode = mode;
  }

  /**
   * Returns the mode
   *
   * @return The selection mode
   */
  public int getMode() {
    return mode;
  }

  /**
   * Returns the table view
   *
   * @return The file table
   */
  public JTable getFileTable() {
    return fileTable;
  }

  /**
   * Returns the selection field
   *
   * @return The selection field
   */
  public JTextField getSelectionField() {
    return selectionField;
  }

  /**
   * Restores the table, the selected connection and the type selection.
   *
   * @param id
   * @param config
   */
  @Override
  public void configureUnit(String id, PropertyConfiguration config) {
    // Restores the table settings
    ComponentBinder.restoreTable(id, config, fileTable, "tableFiles");

    // Restore the selected connection in the AWT Queue
    SwingUtilities.invokeLater(new SelectConnectionTask(this, config, id));

    ComponentBinder.restoreComboBox(id, config, typeCombo, "comboBoxType");
  }

  /**
   * Stores the table, the selected connection and the type selection.
   *
   * @param id
   * @param config
   */
  @Override
  public void storeUnit(String id, PropertyConfiguration config) {
    // Stores the table settings
    ComponentBinder.saveTable(id, config, fileTable, "tableFiles");

    // Store the id of the currently selected connection
    try {
      VFSConnection connection = getSelectedConnection();
      // The key is the unit id, a colon and "connection". An empty value is stored when nothing is
      // selected.
      config.put(id + ':' + CONNECTION_KEY, connection != null ? connection
        .getID("") : "");
    } catch (Exception e) {
      // Storing the connection is optional
    }

    ComponentBinder.saveComboBox(id, config, typeCombo, "comboBoxType");
  }

  @Override
  public void unitRegistered(AbstractProject project, String id) {
    // Nothing to do
  }

  @Override
  public void unitUnregistered(AbstractProject project, String id) {
    // Nothing to do
  }

  /**
   * Same as {@link #getFileTable()}
   *
   * @return The file table
   */
  public JTable getTableView() {
    return fileTable;
  }

  /**
   * Same as {@link #getMode()}
   *
   * @return The selection mode
   */
  public int getSelectionMode2() {
    return mode;
  }

  /**
   * Sets the component shown in the bottom row of the details panel. If null is
   * used the current component will be removed from the panel.
   *
   * @param component
   *          The component to display
   * @param fillVertical
   *          True - only the right column is used, false - both columns are
   *          used
   */
  public void setCurrentComponent(java.awt.Component component,
    boolean fillVertical) {
    this.currentComponent = component;
    // Removing everything from the container drops the previous component even when null is
    // passed.
    typeContainer.removeAll();

    if (component != null) {
      // typeContainer is removed and added again because its constraints decide whether it spans
      // column 1 only or columns 0 to 1 in the bottom row.
      detailsPanel.remove(typeContainer);

      // Span the right column only or both columns
      if (fillVertical) {
        detailsPanel.add(typeContainer, new TableLayoutConstraints(1, 2, 1, 2,
          TableLayout.FULL, TableLayout.FULL));
      } else {
        detailsPanel.add(typeContainer, new TableLayoutConstraints(0, 2, 1, 2,
          TableLayout.FULL, TableLayout.FULL));
      }

      typeContainer.add(currentComponent, BorderLayout.CENTER);
    }

    // Calculate the new sizes
    doLayout();
  }

  /**
   * Returns the component shown in the details panel
   *
   * @return The component or null
   */
  public java.awt.Component getCurrentComponent() {
    return currentComponent;
  }

  /**
   * An update for combo boxes is available
   *
   * @param infos
   */
  public void setComboItems(java.util.Vector infos) {
    this.comboItems = infos;
    connectionCombo.removeAllItems();

    // return if the list is empty
    if ((infos == null) || infos.isEmpty()) {
      return;
    }

    // add it to the combo
    connectionCombo.removeActionListener(this);
    ComboBoxes.fillConnections(connectionCombo, infos);
    connectionCombo.addActionListener(this);
  }

  /**
   * Returns the current list of available connection infos
   *
   * @return The connection infos or null
   */
  public java.util.Vector getComboItems() {
    return comboItems;
  }

  /**
   * Selects the specified connection
   *
   * @param connection
   */
  public void selectConnection(VFSConnection connection) {
    // return to the default state if no connection is selected
    if (connection == null) {
      // reset the panel to default
      textFieldUser_I18N.setText("");
      textFieldPassword_I18N.setText("");
      return;
    }

    // search if the info is available in the combo
    ComboItem item =
      ComboBoxes.findByValue(connectionCombo, connection);

    // connection was found and selected
    if (item != null) {
      // The listener is detached so that a programmatic selection does not trigger a connection
      // update.
      connectionCombo.removeActionListener(this);
      connectionCombo.setSelectedItem(item);
      connectionCombo.addActionListener(this);

      textFieldUser_I18N.setText(connection.getUser(""));
      // Credentials are copied into the fields only when the connection appears in the combo.
      textFieldPassword_I18N.setText(connection.getPassword(""));
    }
  }

  /**
   * Returns the selected connection or null, if not selected
   *
   * @return The selected connection or null
   */
  public VFSConnection getSelectedConnection() {
    ComboItem item = (ComboItem) connectionCombo.getSelectedItem();

    if (item != null) {
      return (VFSConnection) item.getValue();
    }

    return null;
  }

  /**
   * Executes the connect in a background task
   *
   * @param connection
   */
  protected void startConnect(VFSConnection connection) {
    MemoryMonitorPanel memoryMonitor =
      (statusPanel != null) ? statusPanel
        .getProgressPanel() : null;

    // connectionTask stays set after it starts, so navigateTo uses a background thread from then
    // on.
    connectionTask = new ConnectTask(this, 1, memoryMonitor, connection);
    connectionTask.start();
  }

  /**
   * Sets the status panel of the panel
   *
   * @param panel
   *          The status panel or null
   */
  public void setStatusPanel(StatusBar panel) {
    statusPanel = panel;

    // adjust the memory panel
    if (statusPanel != null) {
      MemoryMonitorPanel memoryMonitor =
        statusPanel.getProgressPanel();

      // The GC button is taken out of its parent so that only the progress display is used from
      // this status bar.
      memoryMonitor.setShowPercent(100);

      // Remove the gc button from its parent
      Container gcParent = memoryMonitor.getGcButton().getParent();

      if (gcParent != null) {
        gcParent.remove(memoryMonitor.getGcButton());
      }
    }
  }

  /**
   * Returns the status panel or null of not set
   *
   * @return The status panel or null
   */
  public StatusBar getStatusPanel() {
    return statusPanel;
  }

  /**
   * Activate the browser
   */
  public void activate() {
    CommonsContext.logMessage(Level.CONFIG, "VFS panel activated");
    active = true;

    Vector components = new Vector(0);
    int componentQuantity = getComponentCount();

    for (int index = 0; index < componentQuantity; index++) {
      // The components are collected from every direct child, so child panels and toolbars are
      // reached as well.
      GuiUtils.collectComponents(getComponent(index), components, null);
    }

    // enable them all
    for (Iterator iter = components.iterator(); iter.hasNext();) {
      Component component = (Component) iter.next();

      component.setEnabled(true);
    }
  }

  /**
   * Deactivates the panel, which means most components are disabled for
   * interaction
   *
   * @param error
   *          If an error should be shown as message
   * @param clearSelection
   *          If the connection controls stay enabled
   */
  public void deactivate(boolean error, boolean clearSelection) {
    CommonsContext.logMessage(Level.CONFIG, "VFS panel deactivated");
    active = false;

    Vector components = new Vector(0);
    int componentQuantity = getComponentCount();

    for (int index = 0; index < componentQuantity; index++) {
      GuiUtils.collectComponents(getComponent(index), components, null);
    }

    // disable them all
    for (Iterator iter = components.iterator(); iter.hasNext();) {
      Component component = (Component) iter.next();

      component.setEnabled(false);
    }

    // keep the connection controls usable if desired
    if (clearSelection) {
      connectionCombo.setEnabled(true);
      textFieldUser_I18N.setEnabled(true);
      textFieldPassword_I18N.setEnabled(true);
      buttonConnect_I18N.setEnabled(true);
      // Edit is only possible when a window can be found for the connection info bar and editing
      // is allowed.
      buttonEdit_I18N.setEnabled((WindowStateUtils
        .findFirstWindow(connectionInfo) != null)
        && editEnabled);
    }

    // clear the path/selection
    pathPanel.clearPath();
    // false lists an empty directory because the path was just cleared.
    eventListener.listDirectory(false);

    // display the reason why not browsing is possible
    if (error && (statusPanel != null)) {
      // A connection that is still set but unusable is reported as an error. Having no connection
      // at all is only reported as information.
      if (pathPanel.getConnection() != null) {
        String text =
          CommonsContext.getTextForClass(VfsBrowserPanel.class,
            "MSG_INVALID_CONNECTION");

        statusPanel.showMessage(text, MessageType.ERROR);
      } else {
        String text =
          CommonsContext.getTextForClass(VfsBrowserPanel.class,
            "MSG_NO_CONNECTION");

        statusPanel.showMessage(text, MessageType.INFO);
      }
    }
  }

  /**
   * Sets the window bar used to check if connections can be edited
   *
   * @param infoPanel
   */
  public void setConnectionInfo(WindowBar infoPanel) {
    connectionInfo = infoPanel;

    // Update the edit button
    if (connectionCombo.isEnabled()) {
      buttonEdit_I18N.setEnabled((WindowStateUtils
        .findFirstWindow(connectionInfo) != null)
        && editEnabled);
    }
  }

  /**
   * Sets if the connection can be edited
   *
   * @param editable
   */
  public void setEditEnabled(boolean editable) {
    editEnabled = editable;

    // Update the edit button
    if (connectionCombo.isEnabled()) {
      buttonEdit_I18N.setEnabled((WindowStateUtils
        .findFirstWindow(connectionInfo) != null)
        && editEnabled);
    }
  }

  private void initComponents() // GEN-BEGIN:initComponents
  {
    JPanel panelConnection2 = new JPanel();
    JPanel panelConnection1 = new JPanel();

    labelConnection_I18N = new JLabel();
    connectionCombo = new JComboBox();

    JToolBar connectionToolbar = new JToolBar();

    buttonEdit_I18N = new JButton();
    buttonConnect_I18N = new JButton();
    buttonDisconnect_I18N = new JButton();

    labelUser_I18N = new JLabel();

    textFieldUser_I18N = new JTextField();

    labelPassword_I18N = new JLabel();

    textFieldPassword_I18N = new JPasswordField();

    pathPanel = new PathPanel();

    JToolBar browsingToolbar = new JToolBar();

    buttonUp_I18N = new JButton();
    buttonHome_I18N = new JButton();
    buttonNew_I18N = new JButton();
    buttonDelete_I18N = new JButton();
    buttonRename_I18N = new JButton();

    JScrollPane fileScrollPanel = new JScrollPane();

    fileTable = new JTable();
    detailsPanel = new JPanel();
    labelPath_I18N = new JLabel();
    selectionField = new JTextField();
    labelType_I18N = new JLabel();
    typeCombo = new JComboBox();
    typeContainer = new JPanel();

    setBorder(BorderFactory.createEmptyBorder());
    // The layout has three rows: the connection and path area at its preferred height, the file
    // table filling the remaining space, and the details area at its preferred height.
    setLayout(new TableLayout(new double[][] {
      { TableLayout.FILL }, { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED } }));
    ((TableLayout) getLayout()).setHGap(10);

    panelConnection2.setBorder(new EmptyBorder(0, 0, 7, 0));
    panelConnection2.setLayout(new TableLayout(new double[][] {
      { TableLayout.FILL, TableLayout.PREFERRED },
      { TableLayout.PREFERRED, TableLayout.PREFERRED } }));
    ((TableLayout) panelConnection2.getLayout()).setHGap(5);
    ((TableLayout) panelConnection2.getLayout()).setVGap(5);

    panelConnection1.setBorder(new EmptyBorder(0, 0, 10, 0));
    // The user and password fields take the two FILL columns, so they share the extra width
    // equally.
    panelConnection1.setLayout(new TableLayout(new double[][] {
      { TableLayout.PREFERRED, TableLayout.PREFERRED,
        TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL,
        TableLayout.PREFERRED, TableLayout.FILL },
      { TableLayout.PREFERRED } }));
    ((TableLayout) panelConnection1.getLayout()).setHGap(5);
    ((TableLayout) panelConnection1.getLayout()).setVGap(5);

    labelConnection_I18N.setText("Connection:");
    panelConnection1.add(labelConnection_I18N, new TableLayoutConstraints(0,
      0, 0, 0, TableLayout.FULL, TableLayout.FULL));
    panelConnection1.add(connectionCombo, new TableLayoutConstraints(1, 0, 1, 0,
      TableLayout.FULL, TableLayout.FULL));

    connectionToolbar.setFloatable(false);

    buttonEdit_I18N.setToolTipText("Edit connections");
    buttonEdit_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/client_network_16.png")));
    buttonEdit_I18N.setActionCommand("edit");
    connectionToolbar.add(buttonEdit_I18N);

    buttonConnect_I18N.setToolTipText("Connect to the selected server");
    buttonConnect_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/plug_16.png")));
    buttonConnect_I18N.setActionCommand("connect");
    connectionToolbar.add(buttonConnect_I18N);

    buttonDisconnect_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/plug_delete_16.png")));
    buttonDisconnect_I18N.setToolTipText("Disconnect from the server");
    buttonDisconnect_I18N.setActionCommand("disconnect");
    connectionToolbar.add(buttonDisconnect_I18N);
    panelConnection1.add(connectionToolbar, new TableLayoutConstraints(2, 0,
      2, 0, TableLayout.FULL, TableLayout.FULL));

    labelUser_I18N.setText("User:");
    panelConnection1.add(labelUser_I18N, new TableLayoutConstraints(3, 0, 3,
      0, TableLayout.FULL, TableLayout.FULL));

    textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
    panelConnection1.add(textFieldUser_I18N, new TableLayoutConstraints(4, 0,
      4, 0, TableLayout.FULL, TableLayout.CENTER));

    labelPassword_I18N.setText("Password:");
    panelConnection1.add(labelPassword_I18N, new TableLayoutConstraints(5, 0,
      5, 0, TableLayout.FULL, TableLayout.FULL));

    textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
    panelConnection1.add(textFieldPassword_I18N, new TableLayoutConstraints(
      6, 0, 6, 0, TableLayout.FULL, TableLayout.CENTER));
    panelConnection2.add(panelConnection1, new TableLayoutConstraints(0, 0,
      1, 0, TableLayout.FULL, TableLayout.FULL));
    panelConnection2.add(pathPanel, new TableLayoutConstraints(0, 1, 0, 1,
      TableLayout.FULL, TableLayout.CENTER));

    browsingToolbar.setFloatable(false);

    buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_up_16.png")));
    buttonUp_I18N.setToolTipText("Go one directory level up");
    buttonUp_I18N.setActionCommand("up");
    browsingToolbar.add(buttonUp_I18N);

    buttonHome_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/home_16.png")));
    buttonHome_I18N.setToolTipText("Go to the connection's home directory");
    buttonHome_I18N.setActionCommand("home");
    browsingToolbar.add(buttonHome_I18N);

    buttonNew_I18N.setToolTipText("Create new directory");
    buttonNew_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/folder_add_16.png")));
    // No action command is set here, so this button sends its text as the command.
    browsingToolbar.add(buttonNew_I18N);

    buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/delete2_16.png")));
    buttonDelete_I18N.setToolTipText("Delete the selected entries");
    buttonDelete_I18N.setActionCommand("delete");
    browsingToolbar.add(buttonDelete_I18N);

    buttonRename_I18N.setToolTipText("Renames the selected entry");
    buttonRename_I18N.setIcon(new ImageIcon(getClass().getResource(
      "/com/lf/commons/resource/folder_edit_16.png")));
    buttonRename_I18N.setActionCommand("rename");
    browsingToolbar.add(buttonRename_I18N);
    panelConnection2.add(browsingToolbar, new TableLayoutConstraints(1, 1, 1,
      1, TableLayout.FULL, TableLayout.CENTER));
    add(panelConnection2, new TableLayoutConstraints(0, 0, 0, 0,
      TableLayout.FULL, TableLayout.FULL));

    // This placeholder model is replaced in the constructor by the FileTableModel that has
    // localized column names.
    fileTable.setModel(new EditableTableModel2(this, new Object[0][],
      new String[] { "Name", "drwx", "Size", "Type", "Modified" }));

    TableColumnModel columnModel1 = fileTable.getColumnModel();

    columnModel1.getColumn(0).setPreferredWidth(100);
    columnModel1.getColumn(1).setPreferredWidth(30);
    columnModel1.getColumn(2).setPreferredWidth(65);
    columnModel1.getColumn(3).setPreferredWidth(80);
    columnModel1.getColumn(4).setPreferredWidth(80);
    // With auto resize off, the preferred widths stay fixed and the scroll pane scrolls
    // horizontally. The zero viewport size lets the outer layout decide the table area.
    fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    fileTable.setPreferredScrollableViewportSize(new Dimension(0, 0));
    fileScrollPanel.setViewportView(fileTable);
    add(fileScrollPanel, new TableLayoutConstraints(0, 1, 0, 1,
      TableLayout.FULL, TableLayout.FULL));

    detailsPanel.setBorder(new EmptyBorder(7, 0, 0, 0));
    detailsPanel.setLayout(new TableLayout(new double[][] {
      { TableLayout.PREFERRED, TableLayout.FILL },
      { TableLayout.PREFERRED, TableLayout.PREFERRED,
        TableLayout.PREFERRED } }));
    ((TableLayout) detailsPanel.getLayout()).setHGap(5);
    ((TableLayout) detailsPanel.getLayout()).setVGap(4);

    labelPath_I18N.setText("Selection:");
    detailsPanel.add(labelPath_I18N, new TableLayoutConstraints(0, 0, 0, 0,
      TableLayout.FULL, TableLayout.CENTER));
    detailsPanel.add(selectionField, new TableLayoutConstraints(1, 0, 1, 0,
      TableLayout.FULL, TableLayout.CENTER));

    labelType_I18N.setText("Entry type:");
    detailsPanel.add(labelType_I18N, new TableLayoutConstraints(0, 1, 0, 1,
      TableLayout.FULL, TableLayout.FULL));
    detailsPanel.add(typeCombo, new TableLayoutConstraints(1, 1, 1, 1,
      TableLayout.FULL, TableLayout.FULL));

    typeContainer.setLayout(new java.awt.BorderLayout());
    // This is the default placement in the right column of the bottom row. setCurrentComponent
    // moves the container.
    detailsPanel.add(typeContainer, new TableLayoutConstraints(1, 2, 1, 2,
      TableLayout.FULL, TableLayout.FULL));
    add(detailsPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL,
      TableLayout.FULL));
  } // GEN-END:initComponents

  /**
   * Used to detect changes to the combobox
   *
   * @param event
   *          The event from the combo box
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    // The update is deferred so the combo has finished changing its selection before the
    // connection is switched.
    SwingUtilities.invokeLater(new ConnectionSelectionUpdater(this, event));
  }
}
