/*
 * Builds a docked two-pane file browser with a directory tree on the left and a five-column file
 * table on the right, plus toolbars, a hidden search row, a path field and a status line. The
 * constructor wires each toolbar button and the selection, expansion and popup events of both
 * panes to one FileBrowserController. That controller also records which pane last had focus, and
 * the delete, copy and paste commands read it to choose between the tree selection and the table
 * selection. Docking state lives in one UnitInfo object that the DockUnit accessors read and
 * write, and state changes are announced to registered ChangeListeners. Layout is saved to and
 * restored from a PropertyConfiguration, and the tree fill and the rest of the restore run on
 * background threads.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.UnitInfo;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.options.ui.OptionsWindow;
import com.lf.commons.search.FileSearchView;
import com.lf.commons.search.SearchOptionsPanel;
import com.lf.commons.tabs.SearchCallback;
import com.lf.commons.tabs.TabListener;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.ComponentTag;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.NodeSource;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.filesystem.node.FileNodeRenderer;
import com.lf.commons.swing.table.DateCellRenderer;
import com.lf.commons.swing.search.SearchField;
import com.lf.commons.filebrowser2.FileCellRenderer;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.scheduler.Task2;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.beans.Beans;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.vfs2.FileObject;

/**
 * This docking window shows the local file system contents in a simple two pane view.
 */
public class FileSystemWindow extends JPanel
implements DockUnit, NodeSource, ProjectUnit
{
/**
 * Its name is two spaces followed by "..", so getSelectedTableFiles, which trims each file name
 * before comparing it with "..", leaves such an entry out of every table selection.
 */
public static final File PARENT_DIR_FILE = new File("  ..");

/** Docking window infos. */
protected UnitInfo settings;
/**
 * Set by setSearchOptions and may stay null; onResized reads it inside a try block, so a null
 * value only skips that method's body.
 */
protected FileSearchView searchOptions = null;
protected SearchCallback searchCallback = null;

/**
 * Localized header texts, filled in the constructor; their count of five sets the column count of
 * the empty tableData.
 */
protected String[] columnNames = null;

/**
 * Value types of the five columns, matched to columnNames by index: name, permissions, size, type
 * and modification time.
 */
protected Class[] columnClasses = new Class[] {
   FileNode.class, String.class, Long.class, String.class, Date.class };

/**
 * Created in the constructor with zero rows and one slot per column name.
 */
protected Object[][] tableData = null;

/** Tree model of the directory pane. */
protected DefaultTreeModel treeModel;

/** Methods for the user actions. */
protected FileBrowserController controller = null;

/** Context menu for both panes. */
protected JPopupMenu popupMenu;

/** Listeners informed when the docking state of the window changes. */
protected Vector changeListeners = new Vector(0);

/** Registered file action providers. */
protected Vector fileListeners = new Vector(0);

/** Registered tab listeners. */
protected Vector transferItems;

/** Literal ID for embedded help. */
protected String helpId = null;

/** true if items are allowed to be dragged. */
protected boolean dragEnabled = false;

/**
 * The BackgroundWorker returned by controller.startUpdate() at the end of construction.
 */
protected BackgroundWorker actionHandler = null;

/**
 * A SelectedPathProvider hooked to the popup menu of the status bar message area; the constructor
 * resets its value to null once setup is done.
 */
protected ComponentTag dataLoader = null;

/**
 * Empties the three listener vectors when the window is collected. Each is checked for null
 * because transferItems is only created after the design-time return in the constructor.
 */
protected void finalize() throws Throwable
{
   super.finalize();
   if (changeListeners != null)
   {
      changeListeners.removeAllElements();
   }
   if (fileListeners != null)
   {
      fileListeners.removeAllElements();
   }
   if (transferItems != null)
   {
      transferItems.removeAllElements();
   }
}

/**
 * initComponents must run first because every widget field used below is created there. In a
 * design tool the constructor stops right after it, so settings, controller and transferItems stay
 * null in that mode.
 */
public FileSystemWindow()
{
   initComponents();
   if (Beans.isDesignTime())
   {
      return;
   }
   CommonsContext.logObject(this, FileSystemWindow.class);

   // Initialize settings
   settings = new UnitInfo();
   // Title and tooltip come from the localized texts of this class; the icon is a classpath
   // resource URL that getIcon later uses as a cache key.
   settings.title = CommonsContext.getTextForClass(FileSystemWindow.class, "TITLE");
   settings.tooltip = CommonsContext.getTextForClass(FileSystemWindow.class, "TOOLTIP");
   settings.icon =
      FileSystemWindow.class.getResource("/com/lf/commons/resource/folder_16.png");
   // Default docking geometry. The dock values of -1 and the null window bar stay in place until
   // the docking layer or a restored configuration sets them.
   settings.width = 100;
   settings.height = 100;
   settings.x = 1;
   settings.visible = true;
   settings.closable = false;
   settings.maximizable = true;
   settings.minimizable = false;
   settings.dockable = false;
   settings.floating = false;
   settings.dockRow = -1;
   settings.dockColumn = -1;
   settings.dockWeight = -1;
   settings.dockIndex = -1;
   settings.dockLevel = -1;
   settings.windowBar = null;
   // Command names this unit offers. addItem dispatches on exactly these strings and setItems
   // looks up "Refresh", "Hide Window" and "Help" by name, so a renamed entry here would no longer
   // match either method.
   settings.aliases = new String[]
   {
      "Find", "Refresh", "Delete", "Cut", "Copy", "Paste", "Rename", "Hide Window", "Help"
   };
   settings.commands = null;
   settings.name = FileSystemWindow.class.getSimpleName();
   // Created only after the design-time check, which is why finalize tests it for null.
   transferItems = new Vector(0);

   // Initialize variables
   controller = new FileBrowserController(this);

   // Modify the status bar for this container
	MemoryMonitorPanel monitor = statusBar.getProgressPanel();
	monitor.setShowPercent(100);
	monitor.getGcButton().getParent().remove(monitor.getGcButton());
	JProgressBar taskBar = monitor.getMemoryBar();
	taskBar.getParent().remove(taskBar);
	statusCards.add(taskBar, "progress");

   // Attach the path provider to the message area of the status bar
   dataLoader = new SelectedPathProvider(this);
   // Lets the status bar's message area offer a popup driven by the path provider.
   GuiUtils.attachPopupMenuListener(statusBar.getMessageArea(), dataLoader);

   // Initialize the directory tree
   directoryTree.setShowsRootHandles(false);
   // Discontiguous selection lets several folders be selected at once, and getSelectedTreeFiles
   // returns all of them.
   directoryTree.addTreeSelectionListener(controller);
   directoryTree.getSelectionModel().setSelectionMode(
      TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
   // A JTree shows renderer tooltips only after it is registered with the ToolTipManager.
   ToolTipManager.sharedInstance().registerComponent(directoryTree);

   // Configure the tree's cell renderer
   directoryTree.setCellRenderer(new FileNodeRenderer());
   directoryTree.setLargeModel(true);
   directoryTree.addTreeExpansionListener(controller);
   statusBar.showMessage(" ");
   dataLoader.setValue(null);
   // A single space keeps the label at one text line's height, whereas empty text would collapse
   // it.
   sizeLabel.setText(" ");

   // Create the column information for the file table
   columnNames = new String[]
   {
      CommonsContext.getTextForClass(FileSystemWindow.class, "COLUMN_NAME"),
      CommonsContext.getTextForClass(FileSystemWindow.class, "COLUMN_DRWX"),
      CommonsContext.getTextForClass(FileSystemWindow.class, "COLUMN_SIZE"),
      CommonsContext.getTextForClass(FileSystemWindow.class, "COLUMN_TYPE"),
      CommonsContext.getTextForClass(FileSystemWindow.class, "COLUMN_MODIFIED")
   };

   // Populate the table
   tableData = new Object[0][columnNames.length];
   // The real table model replaces the one-row placeholder model that initComponents installed.
   ResultsTableModel model = new ResultsTableModel(this);

   // Load the current table model into the view pane
   try
   {
      // The model is installed on the event dispatch thread. If the constructor already runs there
      // it is installed directly; otherwise invokeAndWait blocks until it is done, so the column
      // setup below sees the new model. Any failure is swallowed, and the column setup then runs
      // against whichever model is installed.
      Runnable command = new TableModelUpdateTask(this, model);
      if (SwingUtilities.isEventDispatchThread())
      {
         command.run();
      }
      else
      {
         SwingUtilities.invokeAndWait(command);
      }
   }
   catch (Exception exception)
   {
      // ignore this
   }

   // Set up the column headers of the file table
   double resizeScale = 1.28;
   // Widths are the base values scaled by 1.28 and truncated by the int cast, e.g. 135 * 1.28 =
   // 172.8 becomes 172 and 45 * 1.28 = 57.6 becomes 57. getColumn throws if the model has fewer
   // than five columns.
   fileTable.getColumnModel().getColumn(0).setPreferredWidth(
	  (int)(135 * resizeScale));
   fileTable.getColumnModel().getColumn(1).setPreferredWidth(
	  (int)(45 * resizeScale));
   fileTable.getColumnModel().getColumn(2).setPreferredWidth(
	  (int)(80 * resizeScale));
   fileTable.getColumnModel().getColumn(3).setPreferredWidth(
	  (int)(100 * resizeScale));
   fileTable.getColumnModel().getColumn(4).setPreferredWidth(
	  (int)(130 * resizeScale));
	// One renderer instance is shared by every non-Date column class.
	FileCellRenderer renderer = new FileCellRenderer();

   // Every column class except Date gets the shared FileCellRenderer; Date columns get the date
   // renderer installed below.
   for (int i = 0; i < fileTable.getColumnCount(); i++)
   {
      if (fileTable.getColumnClass(i) != Date.class)
      {
         fileTable.setDefaultRenderer(fileTable.getColumnClass(i), renderer);
      }
   }

	// Define the formats for the date displays in the cells
	Locale loc = new Locale(CommonsContext.getTextForClass(
      StatusBar.class, "DATE_TIME_LOCALE"));
	// Two formats go to the date renderer. One is a fixed pattern: four-digit year, month and day,
	// two spaces, then 24-hour hour and minute. The other is a FULL date-time format for the
	// locale whose language code is read from StatusBar's DATE_TIME_LOCALE text.
	SimpleDateFormat onlyDate = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	DateFormat dateAndTime = DateFormat.getDateTimeInstance(
		DateFormat.FULL, DateFormat.FULL, loc);
	DateCellRenderer dateRenderer = new DateCellRenderer(onlyDate, dateAndTime);
	fileTable.setDefaultRenderer(java.util.Date.class, dateRenderer);

   // The file table does not need to display a grid
   fileTable.setShowGrid(false);
   // With the grid hidden, zero spacing removes the gaps between cells.
   fileTable.setIntercellSpacing(new Dimension(0, 0));
   // The controller follows table row selection, just as it follows the tree selection.
   fileTable.getSelectionModel().addListSelectionListener(controller);
   // Columns stay in model order because code such as getSelectedTableFiles reads the FileNode
   // from view column 0.
   fileTable.getTableHeader().setReorderingAllowed(false);
   FileTableMouseListener dragger = new FileTableMouseListener(this);
   fileTable.addMouseListener(dragger);

   // Add the controller as action listener to all toolbar buttons
   Vector components = new Vector(0);
   // Collects the JButtons of all three toolbars so the controller receives every button's action,
   // told apart by its action command.
   GuiUtils.collectComponents(toolBar, components, JButton.class.getName());
   // Collect the directory change buttons too
   GuiUtils.collectComponents(goToolBar, components, JButton.class.getName());
   GuiUtils.collectComponents(closeToolBar, components, JButton.class.getName());
   int size = components.size();
   for (int i = 0; i < size; i++)
   {
      ((JButton)components.elementAt(i)).addActionListener(controller);
   }
   // The vector is emptied after use; the buttons keep their listener.
   components.removeAllElements();

   // Attach the listeners to the search field
   searchField.addKeyListener(new SearchEnterKeyListener(this));
   searchField.addDocumentListener(new SearchDocumentListener(this));
   searchField.addFocusListener(new SearchFocusListener(this));
   searchPanel.setVisible(false);

   // Share one focus listener between the directory tree and the file table
   FocusRefreshListener refreshListener = new FocusRefreshListener(this);
   directoryTree.addFocusListener(refreshListener);
   fileTable.addFocusListener(refreshListener);

   // Assign an enter listener to the path field
   pathField.addKeyListener(new EnterKeyListener(this));
   pathField.addSearchListener(new SearchFieldListener(this));
   GuiUtils.validateEmptyField(pathField.getTextField());
   buttonGo_I18N.setEnabled(false);

   // Add a context menu to the two panes and bind actions
   popupMenu = new JPopupMenu();
   popupMenu.addPopupMenuListener(controller);
   PopupMouseListener popListener = new PopupMouseListener(this);
   fileTable.addMouseListener(popListener);
   directoryTree.addMouseListener(popListener);
   // The keys "cut", "copy" and "paste" are the action names Swing's default key bindings for
   // trees and tables use. These entries therefore replace the built-in clipboard actions for the
   // keyboard shortcuts in both panes.
   Action action = new RefreshAction(this, "cut");
   directoryTree.getActionMap().put("cut", action);
   fileTable.getActionMap().put("cut", action);
   action = new RefreshAction(this, "copy");
   directoryTree.getActionMap().put("copy", action);
   fileTable.getActionMap().put("copy", action);
   action = new CopyPathAction(this, "paste");
   directoryTree.getActionMap().put("paste", action);
   fileTable.getActionMap().put("paste", action);

   // Share one transfer handler between the directory tree and the file table
   FileTransferHandler handler = new FileTransferHandler(this);
   directoryTree.setTransferHandler(handler);
   fileTable.setTransferHandler(handler);
   // Keep the background worker of the controller
   actionHandler = controller.startUpdate();

   // Fill the tree in a background thread
   Thread fillerThread = new Thread(
   	new TreeRefreshRunnable(this), "[commons] File System Window Filler");
   fillerThread.start();

   // setItems enables the Help command, and addItem opens it, only when this id is not null.
   helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_FILE_SYSTEM_WINDOW");
}

public String getName2()
{
   // Defaults to the simple class name until setWindowId replaces it.
   return settings.name;
}

public void setWindowId(String name)
{
   settings.name = name;
}

public String getTitle()
{
   return settings.title;
}

public String getTooltip()
{
   return settings.tooltip;
}

public ImageIcon getIcon()
{
   // The icon cache is keyed by the string form of the resource URL stored in settings.icon.
   return (ImageIcon)IconCache.getInstance().request(settings.icon.toString());
}

public Component getComponent()
{
   return this;
}

public int getUnitWidth()
{
   return settings.width;
}

public void setUnitWidth(int width)
{
   settings.width = width;
}

public int getUnitHeight()
{
   return settings.height;
}

public void setUnitHeight(int height)
{
   settings.height = height;
}

public int getUnitX()
{
   return settings.x;
}

public void setUnitX(int x)
{
   settings.x = x;
}

public boolean isUnitVisible()
{
   return settings.visible;
}

public void setUnitVisible(boolean visible)
{
   settings.visible = visible;
}

public boolean isClosable()
{
   return settings.closable;
}

public void setClosable(boolean closable)
{
   settings.closable = closable;
}

public boolean isMaximizable()
{
   return settings.maximizable;
}

public void setMaximizable(boolean maximizable)
{
   settings.maximizable = maximizable;
}

public boolean isMinimizable()
{
   return settings.minimizable;
}

public void setMinimizable(boolean minimizable)
{
   settings.minimizable = minimizable;
}

public boolean isDockable()
{
   return settings.dockable;
}

public void setDockable(boolean dockable)
{
   settings.dockable = dockable;
}

public boolean isFloating()
{
   return settings.floating;
}

public void setFloating(boolean floating)
{
   settings.floating = floating;
}

public int getDockRow()
{
   return settings.dockRow;
}

public void setDockRow(int row)
{
   settings.dockRow = row;
}

public int getDockColumn()
{
   return settings.dockColumn;
}

public void setDockColumn(int column)
{
   settings.dockColumn = column;
}

public int getDockWeight()
{
   return settings.dockWeight;
}

public void setDockWeight(int weight)
{
   settings.dockWeight = weight;
}

public int getDockIndex()
{
   return settings.dockIndex;
}

public void setDockIndex(int index)
{
   settings.dockIndex = index;
}

public int getDockLevel()
{
   return settings.dockLevel;
}

public void setDockLevel(int level)
{
   settings.dockLevel = level;
}

/**
 * Stores the bar that getModel, getState, paste, copy and hide later use, and points the path
 * field's messages at the bar's docking manager. Change listeners are then notified in
 * registration order; anchor is not used.
 */
public void dockTo(WindowBar dockingManager, int anchor)
{
   settings.windowBar = dockingManager;
   pathField.setMessageDisplay(dockingManager.getDockingManager());
   ChangeEvent changeEvent = new ChangeEvent(this);
   Vector vector = changeListeners;
   for (ChangeListener listener : (Vector<ChangeListener>)vector)
   {
      listener.stateChanged(changeEvent);
   }
}

public void undockFrom(WindowBar dockingManager, int anchor)
{
   // Once the bar is cleared, getState returns -1 and the commands that need a bar skip their
   // messages or hiding.
   settings.windowBar = null;
   ChangeEvent changeEvent = new ChangeEvent(this);
   Vector vector = changeListeners;
   for (ChangeListener listener : (Vector<ChangeListener>)vector)
   {
      listener.stateChanged(changeEvent);
   }
}

/**
 * Moving, closing, maximizing and restoring need no reaction. Only opening, minimizing, docking
 * and undocking notify the change listeners.
 */
public void onMoved(int anchor)
{
   return;
}

/**
 * Disposes the search options view, shows its component in its owning OptionsWindow and hides that
 * window if it is visible. A null searchOptions, an owner that is not an OptionsWindow, or any
 * other failure is swallowed, and the remaining steps are skipped.
 */
public void onResized(int anchor)
{
   try
   {
      searchOptions.onDispose();
      OptionsWindow window = (OptionsWindow)searchOptions.getOwner();
      window.showComponent(searchOptions.getComponent());
      if (window.isUnitVisible())
      {
         window.getModel().hideWindow((DockUnit)window);
      }
   }
   catch (Exception exception)
   {
      // ignore this
   }
}

public void onClosed(int anchor)
{
   return;
}

public void onOpened(int anchor)
{
   ChangeEvent changeEvent = new ChangeEvent(this);
   Vector vector = changeListeners;
   for (ChangeListener listener : (Vector<ChangeListener>)vector)
   {
      listener.stateChanged(changeEvent);
   }
}

public void onMinimized(int anchor)
{
   ChangeEvent changeEvent = new ChangeEvent(this);
   Vector vector = changeListeners;
   for (ChangeListener listener : (Vector<ChangeListener>)vector)
   {
      listener.stateChanged(changeEvent);
   }
}

public void onMaximized(int anchor)
{
   return;
}

public void onRestored(int anchor)
{
   return;
}

public WindowBar getModel()
{
   return settings.windowBar;
}

/**
 * Refreshes the selected directory.
 */
public void close()
{
  // addItem routes the "Refresh" command here. The thread that is started is discarded, whereas
  // getWorkerThread returns it.
  controller.startRefreshThread();
}

/**
 * Refreshes the selected directory and returns the thread doing the refresh.
 */
public Thread getWorkerThread()
{
  return controller.startRefreshThread();
}

public NodeSource getHandler()
{
   return this;
}

public int getState()
{
   // Returns the bar's location code for this window while docked, and -1 when there is no bar.
   if (settings.windowBar != null)
   {
      return settings.windowBar.getLocation(this);
   }
   else
   {
      return -1;
   }
}

public String[] getNames()
{
   return settings.aliases;
}

/**
 * Stores the command sets and enables the built-in ones this window can always serve. For example,
 * a set list with Refresh, Hide Window and Help enables the first two, and enables Help only when
 * helpId is set. A null list returns before updateButtonStates runs.
 */
public void setItems(CommandSet[] items)
{
   settings.commands = items;
   // Based on the new settings adapt the status of built-in commands
   if (settings.commands == null)
   {
      return;
   }
   CommandSet set = CommandSet.findByName(items, "Refresh");
   if (set != null)
   {
      set.setEnabled(true);
   }
   set = CommandSet.findByName(items, "Hide Window");
   if (set != null)
   {
      set.setEnabled(true);
   }
   set = CommandSet.findByName(items, "Help");
   if (set != null)
   {
      if (helpId != null)
      {
         set.setEnabled(true);
      }
   }
   controller.updateButtonStates();
}

public void clear()
{
   settings.commands = null;
}

/**
 * Runs a command chosen by name. Delete works on whichever pane the controller last recorded as
 * focused and does nothing when neither pane is. Cut and Copy both only copy. A paste error is
 * shown for 3000 ms, and only while docked. Hide Window first closes an open search row and hides
 * the window only when the row is already hidden.
 */
public void addItem(CommandSet item)
{
   // Invoked when a command should be executed
   if (item.getName().equals("Find"))
   {
      buttonSearch_I18N.doClick();
   }
   else if (item.getName().equals("Refresh"))
   {
      close();
   }
   else if (item.getName().equals("Delete"))
   {
      if (controller.focusedComponent == directoryTree)
      {
         controller.deleteSelected();
      }
      else if (controller.focusedComponent == fileTable)
      {
         controller.deleteEntries();
      }
   }
   else if (item.getName().equals("Copy") || item.getName().equals("Cut"))
   {
      copySelection();
   }
   else if (item.getName().equals("Paste"))
   {
      String error = readClipboardForPaste(false);
      if ((error == null) || (settings.windowBar == null))
      {
         return;
      }
      settings.windowBar.getDockingManager().showTypedMessageFor(
         error, MessageType.ERROR, 3000);
   }
   else if (item.getName().equals("Rename"))
   {
      controller.renameSelected();
   }
   else if (item.getName().equals("Hide Window"))
   {
      if (searchPanel.isVisible())
      {
         buttonClose_I18N.doClick();
      }
      else if (settings.windowBar != null)
      {
         settings.windowBar.hideWindow(this);
      }
   }
   else if (item.getName().equals("Help"))
   {
      if (helpId != null)
      {
         CommonUtils.browseUrl(helpId);
      }
   }
}

public File[] getSelectedTreeFiles()
{
   // Each selected path must end in a DefaultMutableTreeNode whose user object is a FileNode
   // wrapping a File. With no selection the result is an empty array.
   TreePath[] path = directoryTree.getSelectionPaths();
   if (path == null)
   {
      return new File[0];
   }
   Vector vector = new Vector(0);
   for (int i = 0; i < path.length; i++)
   {
      vector.addElement(((FileNode)
         ((DefaultMutableTreeNode)path[i].getLastPathComponent())
         .getUserObject()).userObject);
   }
   // The second pass copies the collected Files into a correctly sized array.
   int size = vector.size();
   File[] files = new File[size];
   for (int i = 0; i < size; i++)
   {
      files[i] = (File)vector.elementAt(i);
   }
   vector.removeAllElements();
   return files;
}

public File[] getSelectedTableFiles()
{
   // Reads the selected view rows and turns each into the File held by the FileNode in column 0.
   int[] selection = fileTable.getSelectedRows();
   if (selection == null)
   {
      return new File[0];
   }
   Vector vector = new Vector(0);
   for (int i = 0; i < selection.length; i++)
   {
      // Skip rows beyond the current row count
      if (selection[i] < fileTable.getRowCount())
      {
         File file = (File)((FileNode)fileTable.getValueAt(selection[i], 0)).userObject;
         // Trimming matches the padded PARENT_DIR_FILE name. For example, selecting "  .." and
         // "a.txt" returns only a.txt.
         if (!file.toString().trim().equals(".."))
         {
            vector.addElement(file);
         }
      }
   }
   int size = vector.size();
   File[] files = new File[size];
   for (int i = 0; i < size; i++)
   {
      files[i] = (File)vector.elementAt(i);
   }
   vector.removeAllElements();
   return files;
}

/**
 * Chooses the pane by the focus recorded by the controller, and returns an empty array when
 * neither pane is recorded.
 */
public File[] getSelectedFiles()
{
   if (controller.focusedComponent == fileTable)
   {
      return getSelectedTableFiles();
   }
   else if (controller.focusedComponent == directoryTree)
   {
      return getSelectedTreeFiles();
   }
   return new File[0];
}

public boolean isTreeFocused()
{
   return (controller.focusedComponent == directoryTree);
}

public boolean isTableFocused()
{
   return (controller.focusedComponent == fileTable);
}

/**
 * Shows the given folder in the tree view.
 */
public Thread showFolder(String folderPath, boolean selected)
{
   // Make sure the specified path exists and is a folder
   File folder = new File(folderPath);
   if (!folder.exists() || !folder.isDirectory())
   {
      return null;
   }
   CommonsContext.logMessage(Level.CONFIG, "showFolder() " + folderPath);
   Runnable displayer = new TreeSelectPathRunnable(
      this, folderPath, folder, selected);
   if (SwingUtilities.isEventDispatchThread())
   {
      Thread thread = new Thread(displayer, "[commons] File System Window Displayer");
      thread.start();
      return thread;
   }
   else
   {
      displayer.run();
      return null;
   }
}

/**
 * Shows where the file is located in the local file system.
 * @param filePath Path to the file to show
 */
public void showFile(String filePath, boolean selected)
{
   CommonsContext.logMessage(Level.CONFIG, "showFile() " + filePath);
 // Make sure the specified path exists and is a file
   File file = new File(filePath);
   if (!file.exists() || !file.isFile())
   {
      return;
   }
   Thread thread = showFolder(new File(file.getParent()).toString(), true);
   TableScrollRunnable scrollRunner = new TableScrollRunnable(
      this, filePath, selected);
   if (thread != null)
   {
      Thread waiter = new Thread(new JoinThenInvokeRunnable(
         this, thread, scrollRunner), "[commons] File System Window Displayer");
      waiter.start();
   }
   else
   {
      SwingUtilities.invokeLater(scrollRunner);
   }
}

/**
 * Builds an HTML table of the file's name, its own attributes and the FileSystemView
 * classifications, with rules between the groups. The FileSystemView rows appear for every file.
 */
public static String describeFile(File file)
{
   FileSystemView view = FileSystemView.getFileSystemView();
   StringBuilder builder = new StringBuilder(0);
   builder.append("<html><table>");
   builder.append("<tr><td>Name:</td><td>"+file.toString()+"</td></tr>");
   builder.append("<tr><td colspan='2'><hr></td></tr>");
   if (!view.isFloppyDrive(file))
   {
      // Skip the file attributes for floppy drives
      builder.append("<tr><td>File:</td><td>"+file.isFile()+"</td></tr>");
      builder.append("<tr><td>Directory:</td><td>"+file.isDirectory()+"</td></tr>");
      builder.append("<tr><td>Length:</td><td>"+file.length()+"</td></tr>");
      builder.append("<tr><td>Last Modified:</td><td>"+
         new Date(file.lastModified())+"</td></tr>");
      builder.append("<tr><td>Access:</td><td>"+
         FileUtils.describePermissions(file)+"</td></tr>");
      builder.append("<tr><td colspan='2'><hr></td></tr>");
   }
   builder.append("<tr><td>Computer Node:</td><td>"+
      view.isComputerNode(file)+"</td></tr>");
   builder.append("<tr><td>Drive:</td><td>"+view.isDrive(file)+"</td></tr>");
   builder.append("<tr><td>File System:</td><td>"+
      view.isFileSystem(file)+"</td></tr>");
   builder.append("<tr><td>File System Root:</td><td>"+
      view.isFileSystemRoot(file)+"</td></tr>");
   builder.append("<tr><td>Floppy Drive:</td><td>"+
      view.isFloppyDrive(file)+"</td></tr>");
   builder.append("<tr><td>Hidden:</td><td>"+
      view.isHiddenFile(file)+"</td></tr>");
   builder.append("<tr><td>Root:</td><td>"+view.isRoot(file)+"</td></tr>");
   builder.append("<tr><td>Traversable:</td><td>"+
      view.isTraversable(file)+"</td></tr>");
   builder.append("</table></html>");
   return builder.toString();
}

/**
 * Vectors accept duplicates, so a listener added twice is notified twice, and each remove call
 * drops only one of its entries.
 */
public void addChangeListener(ChangeListener listener)
{
   changeListeners.addElement(listener);
}

public void removeChangeListener(ChangeListener listener)
{
   changeListeners.removeElement(listener);
}

public void addFileListener(FileActionsProvider listener)
{
   fileListeners.addElement(listener);
}

public void removeFileListener(FileActionsProvider listener)
{
   fileListeners.removeElement(listener);
}

/**
 * Returns the live vector, so changes through it affect this window's registrations.
 */
public Vector getFileListeners()
{
   return fileListeners;
}

/**
 * Copies the focused pane's selection to the clipboard and, when docked, shows a confirmation for
 * 3000 ms. If neither pane is focused, the selection passed on stays null. Any exception is
 * swallowed and no message is shown.
 */
protected void copySelection()
{
   try
   {
      File[] selection = null;
      if (controller.focusedComponent == directoryTree)
      {
         selection = getSelectedTreeFiles();
      }
      else if (controller.focusedComponent == fileTable)
      {
         selection = getSelectedTableFiles();
      }
      GuiUtils.copyFilesToClipboard(selection);
      // Show a short message
      if (settings.windowBar != null)
      {
         String message =
            CommonsContext.getTextForClass(FileSystemWindow.class, "COPIED_SELECTION");
         settings.windowBar.getDockingManager().showTypedMessageFor(
            message, MessageType.INFO, 3000);
      }
   }
   catch (Exception exception)
   {
      // ignore this exception
   }
}

/**
 * Checks the clipboard and the target selection, and starts a copy, or a move when the flag is
 * set. It returns null on success and a localized error text otherwise. The checks run in this
 * order: clipboard empty, no file flavor, empty list, invalid source, no targets, too many targets
 * for a move, invalid target. The first failing check decides the message.
 */
protected String readClipboardForPaste(boolean move)
{
   Toolkit toolkit = Toolkit.getDefaultToolkit();
   Clipboard clipboard = toolkit.getSystemClipboard();
   if (!GuiUtils.hasClipboardContents(clipboard))
   {
      return CommonsContext.getTextForClass(FileSystemWindow.class, "PASTE_EMPTY");
   }
   if (!clipboard.isDataFlavorAvailable(GuiUtils.URL_LIST_FLAVOR) &&
      !clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor))
   {
      return CommonsContext.getTextForClass(FileSystemWindow.class, "PASTE_NO_FILES");
   }
   try
   {
      // Prefer the own data flavor over the Java file list flavor
      Object data;
      // The URL list flavor is read when both flavors are present.
      if (clipboard.isDataFlavorAvailable(GuiUtils.URL_LIST_FLAVOR))
      {
         data = clipboard.getData(GuiUtils.URL_LIST_FLAVOR);
      }
      else
      {
         data = clipboard.getData(DataFlavor.javaFileListFlavor);
      }
      // Data that is not a List falls through to the unknown-error message, just like an
      // exception does.
      if (data instanceof List)
      {
         Vector vector = new Vector((List)data);

         // Make sure everything is OK with this Vector
         if (vector.isEmpty())
         {
            return CommonsContext.getTextForClass(FileSystemWindow.class, "PASTE_EMPTY_LIST");
         }

         // First collect all source objects and make sure they are valid
			Object[] sources = new Object[vector.size()];
			// pos only advances after an element is accepted, and any rejected element returns at
			// once, so pos always equals the element's index.
			int pos = 0;
			Iterator iterator = vector.iterator();
			while (iterator.hasNext())
			{
				Object object = iterator.next();
				if (object instanceof File)
				{
					File item = (File)object;
					// For a move the source must also be writable, so that it can be removed
					// afterwards.
					if (!item.exists() || !item.canRead() ||
					   (move && !item.canWrite()))
					{
	               return CommonsContext.getTextForClass(FileSystemWindow.class,
							"PASTE_INVALID_FILE");
					}
					sources[pos] = item;
				}
				else if (object instanceof FileObject)
				{
					FileObject item = (FileObject)object;
					if (!VFSUtils.exists(item, false) ||
					   !VFSUtils.canRead(item, false) ||
	               (move && !VFSUtils.canWrite(item, false)))
					{
	               return CommonsContext.getTextForClass(FileSystemWindow.class,
							"PASTE_INVALID_FILE");
					}
					sources[pos] = item;
				}
				else
				{
               return CommonsContext.getTextForClass(FileSystemWindow.class,
						"PASTE_INVALID_DATA");
				}
				pos++;
			}

         // Collect the target folders
         File[] targets = null;
         if (controller.focusedComponent == fileTable)
         {
            targets = getSelectedTableFiles();
         }
         else if (controller.focusedComponent == directoryTree)
         {
         	targets = getSelectedTreeFiles();
         }
         // targets stays null when neither pane is recorded as focused.
         if ((targets == null) || (targets.length == 0))
         {
            return CommonsContext.getTextForClass(FileSystemWindow.class,
					"PASTE_NO_TARGETS");
         }
         // For a move operation the user must select one single target
         if (move && (targets.length >= 2))
         {
            return CommonsContext.getTextForClass(FileSystemWindow.class,
					"MOVE_TOO_MANY_TARGETS");
         }
         for (File target : targets)
         {
            // Every target must be an existing, writable directory. The first one that fails stops
            // the paste before anything is copied.
            if (!target.exists() || !target.isDirectory() || !target.canWrite())
            {
               return CommonsContext.getTextForClass(FileSystemWindow.class,
					"PASTE_INVALID_TARGET");
            }
         }
			// Start copying into the targets
         ImageIcon icon = getIcon();
 			// The copy runs as a Task2 that is given the sources, the targets, this window and the
 			// move flag.
 			Task2 task = FileCopier.startCopy(sources, icon, targets, this,
	 				3,
	 				CommonsContext.getSinkMessage("COMMONS_HELP_ID_TASK_DIALOG_PASTE"),
	 				true, null, move);
         // Register a listener on the paste task
			task.addSubTask(new WindowSelectorListener(this, task));
			// At this point settings.windowBar is dereferenced without a null check, so a paste that
			// reaches this step needs a docked window.
			settings.windowBar.showTaskDialog(task, icon, "Commons_PasteTaskDialog", null);
			// null tells addItem that nothing needs to be reported.
			return null;
      }
   }
   catch (Exception exception)
   {
      // ignore
   }
   // Reached when the clipboard data is not a List, or when any step above throws.
   return CommonsContext.getTextForClass(FileSystemWindow.class,
      "PASTE_UNKNOWN_ERROR");
}

/**
 * Stores the search options view. For a null value it prints a Throwable's text to standard output
 * and stops before touching the panel.
 */
public void setSearchOptions(FileSearchView options)
{
   searchOptions = options;
   if (searchOptions == null)
   {
      System.out.println(new Throwable(
         "Search options for FileSystemWindow is null!"));
      return;
   }
   SearchOptionsPanel optionsPanel = searchOptions.getSearchPanel();
   optionsPanel.addActionListener(new InvokeLaterActionListener(this));
   JButton searchButton = optionsPanel.getSearchButton();
   // Route the search button of the options panel to the controller
	searchButton.setActionCommand(buttonSearch_I18N.getActionCommand());
   searchButton.addActionListener(controller);
}

public void setSearchCallback(SearchCallback callback)
{
   searchCallback = callback;
}

/**
 * Restores the docking settings, the split position, the table layout and the item lists of the
 * path and search fields under the same keys that storeUnit writes. The remaining configuration
 * work runs on a new named thread, so the method returns before that work is done.
 */
public void configureUnit(String unitName, PropertyConfiguration configuration)
{
   WindowStateUtils.loadWindowSettings(unitName, configuration, this);
   ComponentBinder.restoreSplitPane(unitName, configuration, splitPane, "splitPane");
   ComponentBinder.restoreTable(unitName, configuration, fileTable, "tableFiles");
   ComponentBinder.restoreItemList(unitName, configuration, pathField, "pathField");
   ComponentBinder.restoreItemList(unitName, configuration, searchField, "searchField");

   // Finish the configuration in a background thread
   Thread thread = new Thread(new DirectoryLoadTask(
      this, configuration, unitName), "[commons] File System Window Configurator");
   thread.start();
}

public void storeUnit(String unitName, PropertyConfiguration configuration)
{
   // Saves the state that configureUnit restores, using matching key names.
   WindowStateUtils.saveWindowSettings(unitName, configuration, this);
   ComponentBinder.saveSplitPane(unitName, configuration, splitPane, "splitPane");
   ComponentBinder.saveTable(unitName, configuration, fileTable, "tableFiles");
   ComponentBinder.saveItemList(unitName, configuration, pathField, "pathField");
   ComponentBinder.saveItemList(unitName, configuration, searchField, "searchField");

   // Store the full path to the first selected folder
   try
   {
      // Writes the absolute path of the first selected tree folder under unitName + ":directory",
      // or an empty string when nothing is selected. For example, unit "files" uses the key
      // "files:directory". Failures are ignored.
      File[] files = getSelectedTreeFiles();
      String selected = "";
      if ((files != null) && (files.length >= 1))
      {
         selected = files[0].getAbsolutePath();
      }
      configuration.setObject(unitName + ":directory", selected);
   }
   catch (Exception exception)
   {
   	// ignore this
   }
}

public void unitRegistered(AbstractProject project, String unitName)
{
   return;
}

public void unitUnregistered(AbstractProject project, String unitName)
{
   return;
}

public void addTransferItem(TabListener item)
{
   // Unlike the change and file listener vectors, this one never holds the same item twice.
   if (!transferItems.contains(item))
   {
      transferItems.addElement(item);
   }
}

public void removeTransferItem(TabListener item)
{
   transferItems.remove(item);
}

public void setHelpId(String item)
{
   helpId = item;
}

/**
 * Starts a search for the given file in the first file system window of the model.
 */
public static void startSearch(File basePath, WindowBar model)
{
   // Find the File System Window in this model
   DockUnit[] units = model.getWindowsOfClass(FileSystemWindow.class);
   if (units.length == 0)
   {
      return;
   }
   FileSystemWindow window = (FileSystemWindow)units[0];
   Thread thread = new Thread(new FileOpenTask(window, model, basePath),
   	"[commons] File System Window Searcher");
   thread.start();
}

public void setDragEnabled(boolean dragOn)
{
   // Applies the same drag setting to both panes; the field starts as false.
   dragEnabled = dragOn;
   directoryTree.setDragEnabled(dragEnabled);
   fileTable.setDragEnabled(dragEnabled);
}

public boolean isDragEnabled()
{
   return dragEnabled;
}

/**
 * Creates every widget field. The split pane's left side holds the toolbar and the search row
 * above the tree; its right side holds the path row above the table; the status panel sits at the
 * bottom. The table starts with a one-row placeholder model that the constructor replaces.
 */
private void initComponents()//GEN-BEGIN:initComponents
{
	splitPane = new JSplitPane();
	JPanel panel1 = new JPanel();
	JPanel filePanel = new JPanel();
	JPanel panel3 = new JPanel();
	toolBar = new JToolBar();
	buttonUp_I18N = new JButton();
	buttonHome_I18N = new JButton();
	buttonReset_I18N = new JButton();
	buttonSystemOpen_I18N = new JButton();
	buttonSystemEdit_I18N = new JButton();
	buttonSystemHexEdit_I18N = new JButton();
	buttonNewDirectory_I18N = new JButton();
	buttonNewFile_I18N = new JButton();
	buttonDelete_I18N = new JButton();
	buttonRename_I18N = new JButton();
	buttonSearch_I18N = new JButton();
	searchPanel = new JPanel();
	labelSearch_I18N = new JLabel();
	searchField = new SearchField();
	closeToolBar = new JToolBar();
	buttonClose_I18N = new JButton();
	JScrollPane treePanel = new JScrollPane();
	directoryTree = new JTree();
	JPanel tablePanel = new JPanel();
	JPanel panel4 = new JPanel();
	labelPath_I18N = new JLabel();
	pathField = new SearchField();
	goToolBar = new JToolBar();
	buttonGo_I18N = new JButton();
	JScrollPane tableScrollPane = new JScrollPane();
	fileTable = new JTable();
	JPanel statusPanel = new JPanel();
	statusBar = new StatusBar();
	statusCards = new JPanel();
	sizeLabel = new JLabel();

	//======== this ========
	setBorder(new EtchedBorder());
	setLayout(new BorderLayout());

	//======== splitPane ========
	{
		splitPane.setContinuousLayout(true);
		// The tree side starts 260 pixels wide.
		splitPane.setDividerLocation(260);

		//======== panel1 ========
		{
			panel1.setLayout(new BorderLayout());

			//======== filePanel ========
			{
				filePanel.setLayout(new BorderLayout());

				//======== panel3 ========
				{
					panel3.setMinimumSize(new Dimension(0, 31));
					panel3.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

					//======== toolBar ========
					{
						toolBar.setFloatable(false);
						toolBar.setMinimumSize(new Dimension(0, 31));

						//---- buttonUp_I18N ----
						buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_up_16.png")));
						buttonUp_I18N.setToolTipText("Go one directory level up");
						// This string is the command the controller receives in each ActionEvent
						// from this button; the other buttons work the same way.
						buttonUp_I18N.setActionCommand("up");
						toolBar.add(buttonUp_I18N);

						//---- buttonHome_I18N ----
						buttonHome_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/home_16.png")));
						buttonHome_I18N.setToolTipText("Go to the user's home directory");
						buttonHome_I18N.setActionCommand("home");
						toolBar.add(buttonHome_I18N);

						//---- buttonReset_I18N ----
						buttonReset_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_closed_16.png")));
						buttonReset_I18N.setToolTipText("Close all open directories and create initial view");
						buttonReset_I18N.setActionCommand("reset");
						toolBar.add(buttonReset_I18N);

						//---- buttonSystemOpen_I18N ----
						buttonSystemOpen_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/media_play_green_16.png")));
						buttonSystemOpen_I18N.setToolTipText("Let the system open/execute the file if an application is configured");
						buttonSystemOpen_I18N.setActionCommand("sysopen");
						toolBar.add(buttonSystemOpen_I18N);

						//---- buttonSystemEdit_I18N ----
						buttonSystemEdit_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/pencil2_16.png")));
						buttonSystemEdit_I18N.setToolTipText("Let the system start an editor for the file if configured");
						buttonSystemEdit_I18N.setActionCommand("sysedit");
						toolBar.add(buttonSystemEdit_I18N);

						//---- buttonSystemHexEdit_I18N ----
						buttonSystemHexEdit_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/text_binary_16.png")));
						buttonSystemHexEdit_I18N.setToolTipText("Let the system start an hexeditor for the file if configured");
						buttonSystemHexEdit_I18N.setActionCommand("syshexedit");
						toolBar.add(buttonSystemHexEdit_I18N);

						//---- buttonNewDirectory_I18N ----
						buttonNewDirectory_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_add_16.png")));
						buttonNewDirectory_I18N.setToolTipText("Create new directories in the selected folders");
						buttonNewDirectory_I18N.setActionCommand("newdirectory");
						toolBar.add(buttonNewDirectory_I18N);

						//---- buttonNewFile_I18N ----
						buttonNewFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/document_add_16.png")));
						buttonNewFile_I18N.setToolTipText("Create new files in the selected folders");
						buttonNewFile_I18N.setActionCommand("newfile");
						toolBar.add(buttonNewFile_I18N);

						//---- buttonDelete_I18N ----
						buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
						buttonDelete_I18N.setToolTipText("Delete the selected entries");
						buttonDelete_I18N.setActionCommand("delete");
						toolBar.add(buttonDelete_I18N);

						//---- buttonRename_I18N ----
						buttonRename_I18N.setToolTipText("Renames the selected entry");
						buttonRename_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_edit_16.png")));
						buttonRename_I18N.setActionCommand("rename");
						toolBar.add(buttonRename_I18N);

						//---- buttonSearch_I18N ----
						buttonSearch_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/view_16.png")));
						buttonSearch_I18N.setToolTipText("Shows the search panel or starts searching after a valid pattern was entered");
						buttonSearch_I18N.setActionCommand("search");
						toolBar.add(buttonSearch_I18N);
					}
					panel3.add(toolBar);
				}
				filePanel.add(panel3, BorderLayout.NORTH);

				//======== searchPanel ========
				{
					searchPanel.setBorder(new EmptyBorder(3, 3, 5, 3));
					searchPanel.setMinimumSize(new Dimension(0, 28));
					// Three columns: the label at its preferred width, the search field filling
					// the rest, and the close toolbar at its preferred width.
					searchPanel.setLayout(new TableLayout(new double[][] {
						{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
						{TableLayout.PREFERRED}}));

					//---- labelSearch_I18N ----
					labelSearch_I18N.setText("Search:  ");
					searchPanel.add(labelSearch_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));
					searchPanel.add(searchField, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

					//======== closeToolBar ========
					{
						closeToolBar.setFloatable(false);

						//---- buttonClose_I18N ----
						buttonClose_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
						buttonClose_I18N.setToolTipText("Close the search panel");
						buttonClose_I18N.setActionCommand("close");
						closeToolBar.add(buttonClose_I18N);
					}
					searchPanel.add(closeToolBar, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));
				}
				filePanel.add(searchPanel, BorderLayout.SOUTH);
			}
			panel1.add(filePanel, BorderLayout.NORTH);

			//======== treePanel ========
			{
				treePanel.setViewportView(directoryTree);
			}
			panel1.add(treePanel, BorderLayout.CENTER);
		}
		splitPane.setLeftComponent(panel1);

		//======== tablePanel ========
		{
			tablePanel.setLayout(new BorderLayout());

			//======== panel4 ========
			{
				panel4.setBorder(new EmptyBorder(0, 3, 0, 1));
				// The label, a fixed 5-pixel gap, the path field filling the remaining width, and
				// the Go toolbar.
				panel4.setLayout(new TableLayout(new double[][] {
					{TableLayout.PREFERRED, 5, TableLayout.FILL, TableLayout.PREFERRED},
					{TableLayout.PREFERRED}}));

				//---- labelPath_I18N ----
				labelPath_I18N.setText("Path:");
				panel4.add(labelPath_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));
				panel4.add(pathField, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));

				//======== goToolBar ========
				{
					goToolBar.setFloatable(false);

					//---- buttonGo_I18N ----
					buttonGo_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_goto_16.png")));
					buttonGo_I18N.setToolTipText("Show path in tree or table");
					buttonGo_I18N.setActionCommand("go");
					goToolBar.add(buttonGo_I18N);
				}
				panel4.add(goToolBar, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.CENTER));
			}
			tablePanel.add(panel4, BorderLayout.NORTH);

			//======== tableScrollPane ========
			{

				//---- fileTable ----
				fileTable.setModel(new ColumnEditableTableModel(
					this,
					new Object[][] {
						{null, null, null, null, null},
					},
					new String[] {
						"Name", "drwx", "Size", "Type", "Modified"
					}
				));
				fileTable.setShowHorizontalLines(false);
				fileTable.setShowVerticalLines(false);
				fileTable.setFocusTraversalPolicyProvider(true);
				// With automatic resizing off, the scaled widths set in the constructor are kept
				// and the table scrolls horizontally.
				fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				tableScrollPane.setViewportView(fileTable);
			}
			tablePanel.add(tableScrollPane, BorderLayout.CENTER);
		}
		splitPane.setRightComponent(tablePanel);
	}
	add(splitPane, BorderLayout.CENTER);

	//======== statusPanel ========
	{
		statusPanel.setBorder(new EmptyBorder(0, 5, 0, 5));
		// The status bar takes the spare width, and the card panel keeps its preferred width, 10
		// pixels to the right.
		statusPanel.setLayout(new TableLayout(new double[][] {
			{TableLayout.FILL, TableLayout.PREFERRED},
			{TableLayout.PREFERRED}}));
		((TableLayout)statusPanel.getLayout()).setHGap(10);

		//---- statusBar ----
		statusBar.setTimeVisible(false);
		statusBar.setBordered(false);
		statusBar.setBorder(null);
		statusPanel.add(statusBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

		//======== statusCards ========
		{
			// A CardLayout first shows the card added first, here sizeLabel. The constructor later
			// adds the memory bar as a second card.
			statusCards.setLayout(new CardLayout());

			//---- sizeLabel ----
			sizeLabel.setText("203 KB");
			sizeLabel.setBorder(new EmptyBorder(0, 0, 0, 10));
			sizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			statusCards.add(sizeLabel, "label");
		}
		statusPanel.add(statusCards, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));
	}
	add(statusPanel, BorderLayout.SOUTH);
}//GEN-END:initComponents

// GEN-BEGIN:variables
private JSplitPane splitPane;
/**
 * Fields created by initComponents; they stay null until it runs.
 */
protected JToolBar toolBar;
protected JButton buttonUp_I18N;
protected JButton buttonHome_I18N;
protected JButton buttonReset_I18N;
protected JButton buttonSystemOpen_I18N;
protected JButton buttonSystemEdit_I18N;
protected JButton buttonSystemHexEdit_I18N;
protected JButton buttonNewDirectory_I18N;
protected JButton buttonNewFile_I18N;
protected JButton buttonDelete_I18N;
protected JButton buttonRename_I18N;
protected JButton buttonSearch_I18N;
protected JPanel searchPanel;
private JLabel labelSearch_I18N;
protected SearchField searchField;
private JToolBar closeToolBar;
protected JButton buttonClose_I18N;
protected JTree directoryTree;
private JLabel labelPath_I18N;
protected SearchField pathField;
private JToolBar goToolBar;
protected JButton buttonGo_I18N;
protected JTable fileTable;
protected StatusBar statusBar;
protected JPanel statusCards;
protected JLabel sizeLabel;
// GEN-END:variables
}
