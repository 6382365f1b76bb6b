/*
 * A Swing tab panel that lists a Vector of VFS FileObjects in a six-column table: name, parent
 * directory, drwx string, size, type label and modification date. The constructor builds rows with
 * populateTable, installs a ResultTableModel through ModelUpdater and wires the listeners.
 * Selection changes drive updateButtonStates and updateInfoLabels, which set the toolbar, the
 * CommandSet menu entries and the status labels. Buttons and context-menu items reach
 * actionPerformed, which queues an ActionDispatcher on the event dispatch thread. After entries
 * change, the code prunes vanished entries, then calls populateTable, updateInfoLabels and
 * updateButtonStates in that order.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.filebrowser.FileActionsProvider;
import com.lf.commons.docking.filebrowser.FileBrowserPanel;
import com.lf.commons.filebrowser.FileFindResultsPanel;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabListener;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.NodeSource;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.swing.table.DateCellRenderer;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * Serves at once as a tab page (TabComponent), a command target for named menu entries
 * (NodeSource), a persisted project unit (ProjectUnit) and the listener for its own buttons, table
 * selection and popup menu.
 */
public class FindResultsPanel extends javax.swing.JPanel implements TabComponent, NodeSource, ProjectUnit, ActionListener, ListSelectionListener, PopupMenuListener
{
     /**
      * Tab title, also returned as the tooltip.
      */
     protected String title = null;
     protected Icon icon = null;
     protected LabeledIcon descriptor = null;
     /**
      * Set by attach; stays null until the panel is placed in a TabbedPanel, and addItem relies on
      * it for "Close Tab" and "Hide Window".
      */
     protected TabbedPanel host = null;
     protected boolean active = true;

     /**
      * Localized header texts; its length sets the row width in populateTable, so it must be
      * filled before the first populateTable call.
      */
     protected String[] columnNames = null;
     /**
      * One class per table column, in the same order as the six values populateTable writes into
      * each row.
      */
     protected Class[] columnClasses = new Class[] { FileObject.class, FileObject.class, String.class, Long.class, String.class, Date.class };
     /**
      * Table contents rebuilt wholesale by populateTable; each row holds name node, parent node,
      * drwx string, size, type label and date.
      */
     protected Object[][] rowData = null;
     /**
      * The caller's result list, kept by reference; delete, rename and refresh remove entries from
      * it in place.
      */
     protected Vector entries = null;
     protected JPopupMenu contextMenu;
     /**
      * Sorted copy of entries, filled only when alphabetical sorting is on.
      */
     protected FileObject[] cachedFiles = null;
     protected boolean sortAlphabetically = false;

     /**
      * Command names this panel answers to; setItems, addItem and updateButtonStates look entries
      * up by these exact strings, so a rename here must be matched there.
      */
     protected String[] menuLabels = { "Close Tab", "Delete", "Cut", "Copy", "Refresh", "Rename", "Hide Window", "Help" };
     /**
      * Menu entries handed in through setItems; null until then and after clear, in which case
      * only the toolbar buttons are updated.
      */
     protected CommandSet[] menuItems = null;
     /**
      * TabListeners notified of tab lifecycle calls; created only by the full constructor.
      */
     protected Vector listeners;
     /**
      * Help URL for this tab; when null, the host's help id is used instead.
      */
     protected String helpId = null;
     /**
      * Session that supplies the connection for display paths and nodes, and the fileListeners
      * providers used by open, edit, show and the context menu.
      */
     protected VFSSessionTab context = null;

     /**
     * Creates new form FindResultsPanel
     */
     public FindResultsPanel() throws InstantiationException
     {
          // The no-argument constructor is only allowed inside a GUI builder at design time;
          // anywhere else it refuses to create the panel.
          if (!Beans.isDesignTime())
          {
               throw new InstantiationException("Do not use this constructor!");
          }

          initComponents();
     }

     public FindResultsPanel(Vector entries, String title, Icon icon, LabeledIcon descriptor, VFSSessionTab context)
     {
          // Components must exist before anything below, since populateTable reads the sort toggle
          // and the table.
          initComponents();

          // At design time the form is shown with its placeholder model and labels only; no
          // fields, listeners or renderers are set up.
          if (Beans.isDesignTime())
          {
               return;
          }

          CommonsContext.logObject(this, FindResultsPanel.class);

          this.listeners = new Vector(0);
          this.entries = entries;
          this.title = title;
          this.icon = icon;
          this.descriptor = descriptor;
          this.context = context;
          // The column headers are set before populateTable, which sizes each row by
          // columnNames.length.
          columnNames = new String[]{CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_NAME"),
                                     CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_DIR"),
                                     CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_DRWX"),
                                     CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_SIZE"),
                                     CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_TYPE"),
                                     CommonsContext.getTextForClass(FileFindResultsPanel.class, "COLUMN_MODIFIED")};
          // At this point the table still has the placeholder model from initComponents;
          // populateTable fires its change event on whatever model is current, cast to
          // AbstractTableModel.
          populateTable();
          // Replaces the placeholder label texts from initComponents with the real selection
          // state.
          updateInfoLabels();
          // The model gets a reference to the panel rather than a copy of the data.
          ResultTableModel tableModel = new ResultTableModel(this);

          try
          {
               Runnable runnable = new ModelUpdater(this, tableModel);

               // The runnable must run on the event dispatch thread; when called from another
               // thread, invokeAndWait blocks until the model is installed, so the column setup
               // below sees it. Exceptions from the handoff are swallowed.
               if (SwingUtilities.isEventDispatchThread())
               {
                    runnable.run();
               }
               else
               {
                    SwingUtilities.invokeAndWait(runnable);
               }
          }
          catch (Exception e)
          {
          }

          // Widths are base values scaled by 1.28 and truncated: 140 becomes 179, 135 becomes 172,
          // 45 becomes 57, 80 becomes 102, 100 becomes 128 and 150 becomes 192. With auto-resize
          // off in initComponents, these widths are kept as set.
          double factor = 1.28;
          fileTable.getColumnModel().getColumn(0).setPreferredWidth((int) (140*factor));
          fileTable.getColumnModel().getColumn(1).setPreferredWidth((int) (135*factor));
          fileTable.getColumnModel().getColumn(2).setPreferredWidth((int)(45*factor));
          fileTable.getColumnModel().getColumn(3).setPreferredWidth((int)(80*factor));
          fileTable.getColumnModel().getColumn(4).setPreferredWidth((int)(100*factor));
          fileTable.getColumnModel().getColumn(5).setPreferredWidth((int)(150*factor));

          // One shared renderer is registered for every class the model reports for a column; it
          // needs the session connection before the first paint.
          FileTableCellRenderer cellRenderer = new FileTableCellRenderer();
	  cellRenderer.setConnection(context.getConnection());

          for (int f=0;f<fileTable.getColumnCount();f++)
          {
               fileTable.setDefaultRenderer(fileTable.getColumnClass(f), cellRenderer);
          }

	  // The locale comes from a localized text entry, so the long date form follows the UI
	  // language.
	  Locale locale = new Locale(CommonsContext.getTextForClass(StatusBar.class, "DATE_TIME_LOCALE"));
	  // Short form for the cell itself and the full date-time form given as the second format to
	  // DateCellRenderer.
	  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	  DateFormat completeDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
	  DateCellRenderer dateRenderer = new DateCellRenderer(dateFormat, completeDateFormat);
	  // Registered after the loop, so it replaces the shared renderer for any column that reports
	  // Date.class; swapping the two steps would lose the date formatting.
	  fileTable.setDefaultRenderer(Date.class, dateRenderer);
          // individual cell grid
          fileTable.setShowGrid(false);
          // Zero spacing lets the renderer draw adjacent cells without gaps, since the grid is
          // hidden.
          fileTable.setIntercellSpacing(new Dimension(0, 0));

          // Every selection change refreshes button states and labels through valueChanged.
          fileTable.getSelectionModel().addListSelectionListener(this);
          // Column order is fixed because the code reads the name node from view column 0 in
          // getSelectedFiles.
          fileTable.getTableHeader().setReorderingAllowed(false);

          // The popup is empty here; popupMenuWillBecomeVisible fills it anew each time it opens.
          contextMenu = new JPopupMenu();
          contextMenu.addPopupMenuListener(this);
          ResultMouseAdapter mouseAdapter = new ResultMouseAdapter(this);
          fileTable.addMouseListener(mouseAdapter);

          // Each button carries its own action command from initComponents; all of them go through
          // actionPerformed.
          toggleButtonSort_I18N.addActionListener(this);
          buttonOpen_I18N.addActionListener(this);
          buttonEdit_I18N.addActionListener(this);
          buttonHexEdit_I18N.addActionListener(this);
          buttonDelete_I18N.addActionListener(this);
          buttonRename_I18N.addActionListener(this);
          buttonShow_I18N.addActionListener(this);

          // Putting these actions under the keys "cut" and "copy" replaces whatever the table's
          // action map held under those names, so cut deletes the selection and copy goes to the
          // clipboard handling.
          DeleteAction deleteAction = new DeleteAction(this, "cut");
          fileTable.getActionMap().put("cut", deleteAction);
          CopyAction copyAction = new CopyAction(this, "copy");
          fileTable.getActionMap().put("copy", copyAction);
          // With no selection yet, this disables the selection-dependent buttons from the start.
          updateButtonStates();

          // Read before any setItems call, so the Help entry can be enabled there.
          helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_URL_FIND_RESULTS_TAB"); // NOI18N
     }

     /**
      * Empties both vectors when the panel is finalized; since entries is the caller's own list,
      * the caller's list is emptied too.
      */
     protected void finalize() throws Throwable
     {
          super.finalize();

          if (entries != null)
          {
               entries.removeAllElements();
          }

          if (listeners != null)
          {
               listeners.removeAllElements();
          }
     }

     public String getTitle()
     {
          return title;
     }

     public String getTooltip()
     {
          return title;
     }

     public Icon getIcon()
     {
          return icon;
     }

     public Component getComponent()
     {
          return this;
     }

     public LabeledIcon getFileHandle()
     {
          return descriptor;
     }

     /**
      * Returns the active flag, which starts out true.
      */
     public boolean isClosable()
     {
          return active;
     }

     /**
      * Stores the host before telling listeners, so they can already query it through getContainer.
      */
     public void attach(TabbedPanel host, String position)
     {
          this.host = host;

          for (Iterator iter = listeners.iterator(); iter.hasNext(); )
          {
               TabListener entry = (TabListener) iter.next();
               entry.onTabAdded(host, position, this);
          }
     }

     /**
      * Closing only notifies listeners; removing the tab is left to them or the host.
      */
     public void close()
     {
          for (Iterator iter = listeners.iterator(); iter.hasNext(); )
          {
               TabListener entry = (TabListener) iter.next();
               entry.onTabClosed(this);
          }
     }

     /**
      * Listeners get the same host and position that attach received.
      */
     public void detach(TabbedPanel host, String position)
     {
          for (Iterator iter = listeners.iterator(); iter.hasNext(); )
          {
               TabListener entry = (TabListener) iter.next();
               entry.onTabRemoved(host, position, this);
          }
     }

     /**
      * Focus loss is reported to listeners as onTabUndocked.
      */
     public void onFocusLost()
     {
          for (Iterator iter = listeners.iterator(); iter.hasNext(); )
          {
               TabListener entry = (TabListener) iter.next();
               entry.onTabUndocked(this);
          }
     }

     /**
      * Becoming visible is reported as onTabSelected.
      */
     public void onShow()
     {
          for (Iterator iter = listeners.iterator(); iter.hasNext(); )
          {
               TabListener entry = (TabListener) iter.next();
               entry.onTabSelected(this);
          }
     }

     /**
      * A layout change is reported as onTabMoved.
      */
     public void onLayout()
     {
          for (Iterator iter = listeners.iterator(); iter.hasNext(); )
          {
               TabListener entry = (TabListener) iter.next();
               entry.onTabMoved(this);
          }
     }

     /**
      * Focus gain is reported as onTabDocked.
      */
     public void onFocusGained()
     {
          for (Iterator iter = listeners.iterator(); iter.hasNext(); )
          {
               TabListener entry = (TabListener) iter.next();
               entry.onTabDocked(this);
          }
     }

     public TabbedPanel getContainer()
     {
          return host;
     }

     /**
      * Drops entries that no longer exist, then rebuilds. The loop walks backwards so a removal
      * never shifts an index not yet visited. For [a, b, c] with b gone: f=2 keeps c, f=1 removes
      * b, f=0 keeps a, leaving [a, c].
      */
     public void refreshHidden()
     {
          for (int f=entries.size() - 1;f>=0;f--)
          {
               if (!VFSUtils.exists((FileObject) entries.elementAt(f), false))
               {
                    entries.removeElementAt(f);
               }
          }

          populateTable();
          updateInfoLabels();
          updateButtonStates();
     }

     public NodeSource asTab()
     {
          return this;
     }

     public String[] getNames()
     {
          return menuLabels;
     }

     /**
      * Takes the host's menu entries. Close, Refresh and Hide are enabled whenever present. Help
      * is enabled only if this panel or its host has a help id. The final updateButtonStates call
      * sets Delete, Cut, Copy and Rename for the current selection. Passing null just forgets the
      * entries.
      */
     public void setItems(CommandSet[] items)
     {
          menuItems = items;

          if (menuItems == null)
          {
               return;
          }

          CommandSet closeItem = CommandSet.findByName(items, "Close Tab");

          if (closeItem != null)
          {
               closeItem.setEnabled(true);
          }

          CommandSet refreshItem = CommandSet.findByName(items, "Refresh");

          if (refreshItem != null)
          {
               refreshItem.setEnabled(true);
          }

          CommandSet hideItem = CommandSet.findByName(items, "Hide Window");

          if (hideItem != null)
          {
               hideItem.setEnabled(true);
          }

          CommandSet helpItem = CommandSet.findByName(items, "Help"); // NOI18N

          // The host can be null if setItems runs before attach, and then only the panel's own
          // help id counts.
          String hostHelpId = host != null ? host.getHelpId() : null;

          if (helpItem != null && (helpId != null || hostHelpId != null))
          {
               helpItem.setEnabled(true);
          }

          updateButtonStates();
     }

     public void clear()
     {
          menuItems = null;
     }

     /**
      * Runs the command whose name matches one of menuLabels; names not listed do nothing. "Close
      * Tab" needs a host, and "Hide Window" needs the host to be a DockUnit, because of the cast.
      */
     public void addItem(CommandSet item)
     {
          if (item.getName().equals("Close Tab"))
          {
               host.closeSelectedTab();
          }
          else if (item.getName().equals("Delete") || item.getName().equals("Cut"))
          {
               deleteSelected();
          }
          else if (item.getName().equals("Copy"))
          {
               copySelected();
          }
          else if (item.getName().equals("Rename"))
          {
               renameSelected();
          }
          else if (item.getName().equals("Refresh"))
          {
               refreshHidden();
          }
          else if (item.getName().equals("Hide Window"))
          {
               WindowBar container = WindowStateUtils.findContainer(this);

               if (container != null)
               {
                    container.hideWindow((DockUnit) host);
               }
          }
          else if (item.getName().equals("Help"))
          {
               // The panel's own help id wins; the host's is only a fallback.
               String hostHelpId = host != null ? host.getHelpId() : null;

               if (helpId != null)
               {
                    CommonUtils.browseUrl(helpId);
               }
               else if (hostHelpId != null)
               {
                    CommonUtils.browseUrl(hostHelpId);
               }
          }
     }

     /**
      * Rebuilds rowData from entries and tells the model that all data changed. Sorting is read
      * from the toggle each time, so pressing the toggle only needs another call here. Both
      * branches build identical rows; only the order differs: a sorted copy or the order in which
      * the search found the entries. Synchronized because delete and rename call it from worker
      * threads.
      */
     protected synchronized void populateTable()
     {
          sortAlphabetically = toggleButtonSort_I18N.isSelected();

          if (sortAlphabetically)
          {
               int size = entries.size();
               // The sort works on an array copy, so entries keeps the original find order for
               // when sorting is turned off.
               cachedFiles = new FileObject[size];

               for (int f=0;f<size;f++)
               {
                    cachedFiles[f] = (FileObject) entries.elementAt(f);
               }

               cachedFiles = FileUtils.sortFileObjects(cachedFiles, true);
               rowData = new Object[size][columnNames.length];

               for (int f=0;f<size;f++)
               {
                    FileObject entry = cachedFiles[f];
                    FileObject parent = VFSUtils.getParent(entry);
                    Date fileDate = new Date(VFSUtils.lastModified(entry, 0L));
                    // The type column holds a label from FileBrowserController rather than a MIME
                    // type taken from the file content.
                    String mimeType = FileBrowserController.getEntryTypeLabel(entry);

                    // Column 0 holds a FileNode whose userObject is the FileObject;
                    // getSelectedFiles reads it back from there.
                    rowData[f][0] = FileNode.fromFileObjectWithConnection(entry, context.getConnection());
                    // The parent directory is shown through its own node, built from the parent
                    // FileObject.
                    rowData[f][1] = FileNode.fromDisplayPath(parent, context.getConnection());
                    rowData[f][2] = VFSUtils.getDRWX(entry);
                    rowData[f][3] = VFSUtils.getLength(entry, 0L);
                    rowData[f][4] = mimeType;
                    rowData[f][5] = fileDate;
               }
          }
          else
          {
               int size = entries.size();
               rowData = new Object[size][columnNames.length];

               for (int f=0;f<size;f++)
               {
                    FileObject entry = (FileObject) entries.elementAt(f);
                    FileObject parent = VFSUtils.getParent(entry);
                    Date fileDate = new Date(VFSUtils.lastModified(entry, 0L));
                    String mimeType = FileBrowserController.getEntryTypeLabel(entry);

                    rowData[f][0] = FileNode.fromFileObjectWithConnection(entry, context.getConnection());
                    rowData[f][1] = FileNode.fromDisplayPath(parent, context.getConnection());
                    rowData[f][2] = VFSUtils.getDRWX(entry);
                    rowData[f][3] = VFSUtils.getLength(entry, 0L);
                    rowData[f][4] = mimeType;
                    rowData[f][5] = fileDate;
               }
          }

          ((AbstractTableModel) fileTable.getModel()).fireTableDataChanged();

          fileTable.invalidate();
          fileTable.repaint();
     }

     /**
      * Sets buttons and menu entries from the current selection. "enabled" means at least one
      * entry is selected, each is writable and none is the session's dummy root. "directoriesNone"
      * means at least one is selected and none is a directory. One writable file enables all
      * buttons (open and edit also need Desktop support). Two writable files enable only Delete.
      * One writable directory enables Delete, Rename and Show.
      */
     protected void updateButtonStates()
     {
          FileObject[] files = getSelectedFiles();
          boolean enabled = files.length != 0;
          boolean directoriesNone = files.length != 0;

          for (int f=0;f<files.length;f++)
          {
               // A single unwritable or dummy-root entry disables deletion for the whole
               // selection.
               if (!VFSUtils.canWrite(files[f], false) || files[f].equals(VFSSessionTab.dummyRoot))
               {
                    enabled = false;
               }

               if (VFSUtils.isDirectory(files[f], false))
               {
                    directoriesNone = false;
               }
          }

          buttonShow_I18N.setEnabled(files.length == 1);
          buttonDelete_I18N.setEnabled(enabled);

          // Copy follows the same writability rule as Delete and Cut, not just a non-empty
          // selection.
          if (menuItems != null)
          {
               CommandSet item = null;
               item = CommandSet.findByName(menuItems, "Delete");

               if (item != null)
               {
                    item.setEnabled(enabled);
               }

               item = CommandSet.findByName(menuItems, "Cut");

               if (item != null)
               {
                    item.setEnabled(enabled);
               }

               item = CommandSet.findByName(menuItems, "Copy");

               if (item != null)
               {
                    item.setEnabled(enabled);
               }
          }

          // Open and Edit also need the desktop to offer that action, so on systems without it
          // they stay off whatever is selected.
          boolean openSupported = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
          buttonOpen_I18N.setEnabled(openSupported && directoriesNone && files.length == 1);
          boolean editSupported = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.EDIT);
          buttonEdit_I18N.setEnabled(editSupported && directoriesNone && files.length == 1);
          // The hex-edit button needs no Desktop support, only a single non-directory.
          buttonHexEdit_I18N.setEnabled(directoriesNone && files.length == 1);
          buttonRename_I18N.setEnabled(enabled && files.length == 1);

          if (menuItems != null)
          {
               CommandSet item = null;
               item = CommandSet.findByName(menuItems, "Rename");

               if (item != null)
               {
                    item.setEnabled(enabled && files.length == 1);
               }
          }
     }

     /**
      * Converts selected view rows to FileObjects through the node in column 0. Because getValueAt
      * works in view coordinates, this stays right under any row sorting of the view. Returns an
      * empty array when nothing is selected.
      */
     public FileObject[] getSelectedFiles()
     {
          int[] rows = fileTable.getSelectedRows();

          if (rows == null)
          {
               return new FileObject[0];
          }

          Vector list = new Vector(0);

          for (int f=0;f<rows.length;f++)
          {
               FileNode node = (FileNode) fileTable.getValueAt(rows[f], 0);
               FileObject object = (FileObject) node.userObject;
               list.addElement(object);
          }

          int size = list.size();
          FileObject[] result = new FileObject[size];

          for (int f=0;f<size;f++)
          {
               FileObject file = (FileObject) list.elementAt(f);
               result[f] = file;
          }

          list.removeAllElements();

          return result;
     }

     /**
      * Deletes the selection with a confirmation and retry dialog per entry. Called on the event
      * dispatch thread, it hands the work to a new thread running DeleteTask2 and returns, so only
      * off that thread does the code below run its modal dialogs and remote I/O.
      */
     protected void deleteSelected()
     {
          if (SwingUtilities.isEventDispatchThread())
          {
               Thread thread = new Thread(new DeleteTask2(this), "[commons] VFS Finder");
               thread.start();
               return;
          }

          FileObject[] files = getSelectedFiles();
          // allRetry is set by "delete all" and suppresses further confirmations. eachRetry skips
          // the confirmation only for the file being retried after a failure.
          boolean allRetry = false;
          boolean eachRetry = false;
          int deleted = 0;

          for (int f=0;f<files.length;f++)
          {
               try
               {
                    if (!allRetry && !eachRetry)
                    {
                         ChoiceDialog dialog = ChoiceDialog.showWarning(this);
                         dialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE")); // NOI18N
                         dialog.setMessage(CommonsContext.getDefaultTextWithReplacements(FileFindResultsPanel.class, "ASK_DELETE", new String[] {"(%entry%)"}, new String[] {VFSUtils.getDisplayURIUsernameOnly(files[f], context.getConnection())})); // NOI18N
                         dialog.bindCloseKey(KeyEvent.VK_ESCAPE);
                         CommonsContext.getInstance().applyMenuToDialog((JDialog) dialog);
                         dialog.setSize(new Dimension(440, 220));
                         dialog.addButton(CommonsContext.getTextForClass(FileFindResultsPanel.class, "BUTTON_DELETE")); // NOI18N
                         JButton allButton = dialog.addButton(CommonsContext.getTextForClass(FileFindResultsPanel.class, "BUTTON_DELETE_ALL")); // NOI18N
                         // "Delete all" makes sense only if more files follow: with three files it
                         // is enabled for f=0 and f=1 and disabled at f=2.
                         allButton.setEnabled(f + 1 < files.length);
                         dialog.addButton(CommonsContext.getTextForClass(FileFindResultsPanel.class, "BUTTON_DELETE_KEEP")); // NOI18N
                         dialog.createStandardButton(2);
                         dialog.focusButton(2);
                         String eventName = "Commons_FileSystemFindFileDelete"; // NOI18N
                         CommonsContext.fireEvent(eventName, dialog);
                         int result = dialog.showAndGetResult();
                         CommonsContext.removeListener(eventName);

                         // Result 0 deletes this entry, 1 deletes it and all the rest without
                         // asking, 2 keeps it and moves on, and 3 or a closed dialog (-1) stops
                         // the whole run.
                         if (result == 1)
                         {
                              allRetry = true;
                         }
                         else if (result == 2)
                         {
                              continue;
                         }
                         else if (result == 3 || result == -1)
                         {
                              break;
                         }
                    }

                    // Cleared right away, so a retried file skips the question only once.
                    eachRetry = false;

                    // The directory is emptied first because commons-vfs FileObject.delete does
                    // nothing for a folder that still has children.
                    if (VFSUtils.isDirectory(files[f], false))
                    {
                         VFSUtils.clearDirectory(files[f]);
                    }

                    try
                    {
                         files[f].delete();
                    }
                    catch (Exception e)
                    {
                         // Failure is not judged by the exception; the existence check below
                         // decides.
                         e.printStackTrace(); // fall through by purpose as the error is identified afterwards...
                    }

                    // An undetermined existence (null) counts as deleted.
                    Boolean exists = VFSUtils.exists(files[f], false);

                    if (exists != null && exists)
                    {
                         ChoiceDialog dialog = ChoiceDialog.showError(this);
                         dialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY")); // NOI18N
                         dialog.setMessage(CommonsContext.getDefaultTextWithReplacements(FileFindResultsPanel.class, "ERROR_DELETE", new String[] {"(%entry%)"}, new String[] {VFSUtils.getDisplayURIUsernameOnly(files[f], context.getConnection())})); // NOI18N
                         dialog.bindCloseKey(KeyEvent.VK_ESCAPE);
                         CommonsContext.getInstance().applyMenuToDialog((JDialog) dialog);
                         dialog.createStandardButton(9);
                         JButton allButton = dialog.createStandardButton(8);
                         allButton.setEnabled(f + 1 < files.length);
                         dialog.createStandardButton(2);
                         dialog.focusButton(0);
                         String eventName = "Commons_FileSystemFindDeleteRetry"; // NOI18N
                         CommonsContext.fireEvent(eventName, dialog);
                         int result = dialog.showAndGetResult();
                         CommonsContext.removeListener(eventName);

                         // Retry (0) steps f back, so the loop increment lands on the same file
                         // again. 2 or a closed dialog ends the run. Any other button leaves this
                         // file and continues with the next.
                         if (result == 0)
                         {
                              f--;
                              eachRetry = true;
                         }
                         else if (result == 2 || result == -1)
                         {
                              break;
                         }
                    }
                    else
                    {
                         deleted++;
                    }
               }
               catch (Exception e)
               {
                    e.printStackTrace();
               }
          }

          // Nothing is refreshed or reported when no file was deleted. Otherwise every entry that
          // is gone is pruned, which also catches entries that were inside a deleted directory.
          if (deleted > 0)
          {
               for (int f = entries.size() - 1;f>=0;f--)
               {
                    if (!VFSUtils.exists((FileObject) entries.elementAt(f), false))
                    {
                         entries.removeElementAt(f);
                    }
               }

               String message = null;

               if (deleted == 1)
               {
                    message = CommonsContext.getTextForClass(FileFindResultsPanel.class, "ENTRY_DELETED_SINGLE"); // NOI18N
               }
               else
               {
                    message = CommonsContext.getTextForClass(FileFindResultsPanel.class, "ENTRY_DELETED_MULTI"); // NOI18N
               }

               // replaceAll reads its pattern as a regex, so the parentheses only group and it is
               // the text %count% that gets replaced, for example by 2.
               message = message.replaceAll("(%count%)", String.valueOf(deleted));
               URL iconUrl = MessageType.SUCCESS_URL;

               // With 3 selected and 2 deleted, the message gets ", 1" plus the FAILED text
               // appended and uses the warning icon instead of the success icon.
               if (deleted < files.length)
               {
                    message += ", " + (files.length - deleted) + ' ' + CommonsContext.getTextForClass(FileFindResultsPanel.class, "FAILED"); // NOI18N
                    iconUrl = MessageType.WARNING_URL;
               }

               WindowBar bar = WindowStateUtils.findContainer(this);

               if (bar != null)
               {
                    // The message stays for 5000 ms.
                    bar.getDockingManager().showUrlMessageFor(message, iconUrl, 5000);
               }

               // Rows must be rebuilt before the labels and buttons read the selection again.
               populateTable(); // force display update
               updateInfoLabels();
               updateButtonStates();
          }
     }

     /**
      * Fills the status labels from the selection: one entry shows a file/directory prefix with
      * its path and, for a file, its exact byte count. Several entries show the count and, if all
      * are files, their total size. No selection blanks both labels with a single space.
      */
     protected void updateInfoLabels()
     {
          FileObject[] files = getSelectedFiles();

          if (files.length == 1)
          {
               String entryType = "";

               if (VFSUtils.isFile(files[0], false))
               {
                    entryType = CommonsContext.getTextForClass(FileBrowserController.class, "NETWORK_FILE") + ' '; // NOI18N
               }
               else if (VFSUtils.isDirectory(files[0], false))
               {
                    entryType = CommonsContext.getTextForClass(FileBrowserController.class, "NETWORK_DIRECTORY") + ' '; // NOI18N
               }

               pathLabel.setText(entryType + VFSUtils.getDisplayPath(files[0], context.getConnection()));
               String totalText = null;

               if (VFSUtils.isFile(files[0], false))
               {
                    totalText = CommonsContext.getTextForClass(FileFindResultsPanel.class, "BYTES"); // NOI18N
                    String number = CommonUtils.formatNumber(VFSUtils.getLength(files[0], 0L));
                    totalText = number + ' ' + totalText;
                    sizeLabel.setText(totalText);
                    sizeLabel.setToolTipText(sizeLabel.getText());
               }
               else
               {
                    sizeLabel.setText(" ");
                    sizeLabel.setToolTipText(null);
               }
          }
          else if (files.length > 1)
          {
               // -1 marks a selection that is not made of files only
               long size = 0;

               // Any non-file entry sets the -1 marker and stops the sum. Two files of 1000 and
               // 2500 bytes give 3500, shown through formatSize, with the exact formatted number
               // and BYTES text as the tooltip.
               for (int f=0;f<files.length;f++)
               {
                    if (!VFSUtils.isFile(files[f], false))
                    {
                         size = -1;
                         break;
                    }

                    size += VFSUtils.getLength(files[f], 0L);
               }

               String number = CommonsContext.getTextForClass(FileBrowserController.class, "ENTRIES_SELECTED");
               pathLabel.setText(files.length + " " + number); // NOI18N

               if (size != -1)
               {
                    String totalText = CommonsContext.getTextForClass(FileBrowserController.class, "TOTALLY");
                    sizeLabel.setText(totalText + " " + CommonUtils.formatSize(size)); // NOI18N
                    number = CommonUtils.formatNumber(size);
                    totalText = CommonsContext.getTextForClass(getClass(), "BYTES");
                    totalText = number + ' ' + totalText + ' ';
                    sizeLabel.setToolTipText(totalText);
               }
               else
               {
                    sizeLabel.setText(" ");
                    sizeLabel.setToolTipText(null);
               }
          }
          else
          {
               pathLabel.setText(" ");
               sizeLabel.setText(" ");
               sizeLabel.setToolTipText(null);
          }
     }

     /**
      * Opens a single selected file. Each provider in the session's fileListeners is offered the
      * remaining files through copyFileObjects. Whatever it returns counts as handled and is
      * dropped before the next provider. Files left over after all providers get the default open
      * through GuiUtils. A selected directory does nothing.
      */
     protected void openSelected()
     {
          FileObject[] files = getSelectedFiles();

          if (files == null || files.length != 1)
          {
               return;
          }

          if (VFSUtils.isFile(files[0], false))
          {
               for (Iterator iter = context.fileListeners.iterator(); iter.hasNext(); )
               {
                    FileActionsProvider provider = (FileActionsProvider) iter.next();
                    FileObject[] used = provider.copyFileObjects(files, false);
                    FileObject[] pickList = new FileObject[0];

                    for (int f=0;f<files.length;f++)
                    {
                         if (!CommonUtils.arrayContains(files[f], used))
                         {
                              pickList = (FileObject[]) CommonUtils.appendToArray(pickList, files[f]);
                         }
                    }

                    // Once a provider takes the file, later providers receive an empty array and
                    // the default open below is skipped.
                    files = pickList;
               }

               for (int f=0;f<files.length;f++)
               {
                    // not handled by a provider, use the default handling
                    WindowBar container = WindowStateUtils.findContainer(this);
                    // Without an enclosing WindowBar, null is passed as the docking manager.
                    GuiUtils.openFileObject(files[f], this, container != null ? container.getDockingManager() : null);
               }
          }
     }

     /**
      * Same provider-first scheme as openSelected, but providers are asked through moveFileObjects
      * and leftovers go to GuiUtils.editFileObject.
      */
     protected void editSelected()
     {
          FileObject[] files = getSelectedFiles();

          if (files == null || files.length != 1)
          {
               return;
          }

          if (VFSUtils.isFile(files[0], false))
          {
               for (Iterator iter = context.fileListeners.iterator(); iter.hasNext(); )
               {
                    FileActionsProvider provider = (FileActionsProvider) iter.next();
                    FileObject[] used = provider.moveFileObjects(files, false);
                    FileObject[] pickList = new FileObject[0];

                    for (int f=0;f<files.length;f++)
                    {
                         if (!CommonUtils.arrayContains(files[f], used))
                         {
                              pickList = (FileObject[]) CommonUtils.appendToArray(pickList, files[f]);
                         }
                    }

                    files = pickList;
               }

               for (int f=0;f<files.length;f++)
               {
                    // not handled by a provider, use the default handling
                    WindowBar container = WindowStateUtils.findContainer(this);
                    GuiUtils.editFileObject(files[f], this, container != null ? container.getDockingManager() : null);
               }
          }
     }

     /**
      * For a single selected file, runs it through each provider's getFileObjects; files returned
      * by a provider are dropped before the next one.
      */
     protected void showSelected()
     {
          FileObject[] files = getSelectedFiles();

          if (files == null || files.length != 1)
          {
               return;
          }

          if (VFSUtils.isFile(files[0], false))
          {
               for (Iterator iter = context.fileListeners.iterator(); iter.hasNext(); )
               {
                    FileActionsProvider provider = (FileActionsProvider) iter.next();
                    FileObject[] unused = provider.getFileObjects(files);
                    FileObject[] pickList = new FileObject[0];

                    for (int f=0;f<files.length;f++)
                    {
                         if (!CommonUtils.arrayContains(files[f], unused))
                         {
                              pickList = (FileObject[]) CommonUtils.appendToArray(pickList, files[f]);
                         }
                    }

                    files = pickList;
               }
          }
     }

     /**
      * Renames the single selected entry, after the same handoff off the event dispatch thread as
      * deleteSelected, here through RenameTask2. The dialog is prefilled with the current base
      * name, and only result 1 continues.
      */
     protected void renameSelected()
     {
          if (SwingUtilities.isEventDispatchThread())
          {
               Thread thread = new Thread(new RenameTask2(this), "[commons] VFS Finder");
               thread.start();
               return;
          }

          FileObject[] files = getSelectedFiles();

          if (files == null || files.length != 1)
          {
               return;
          }

          String question = CommonsContext.getTextForClass(FileBrowserPanel.class, "ASK_ENTER_ENTRY");
          String alertUnallowed = CommonsContext.getTextForClass(FileBrowserPanel.class, "UNALLOWED_CHARS");
          InputDialog dialog = InputDialog.create(this, buttonRename_I18N.getIcon(), question, alertUnallowed);
          dialog.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_RENAME_ENTRY")); // NOI18N
          dialog.bindEscapeKey(KeyEvent.VK_ESCAPE);
          CommonsContext.getInstance().applyMenuToDialog((JDialog) dialog);
          dialog.setInputText(VFSUtils.getDisplayBaseName(files[0], context.getConnection()), true);
          String eventName = "Commons_FileSystemRename"; // NOI18N
          CommonsContext.fireEvent(eventName, dialog);
          int result = dialog.showAndGetResult();
          CommonsContext.removeListener(eventName);

          if (result != 1)
          {
               return;
          }

          FileObject destination = null;
          FileObject file = files[0];
          boolean success = false;
          boolean finished = false;

          while (!finished)
          {
               try
               {
                    // The new name is appended to the parent's string form, so a file under
                    // .../dir/a.txt renamed to b.txt resolves .../dir/b.txt through the session's
                    // file system manager.
                    String path = file.getParent().toString() + '/' + dialog.getInputText();
                    destination = context.getConnection().getFileSystemManager().resolveFile(path, context.getConnection());

                    try
                    {
                         file.moveTo(destination);
                    }
                    catch (Exception e)
                    {
                         e.printStackTrace(); // fall through by purpose as the error is identified afterwards...
                    }

                    // As with delete, success is judged by whether the destination exists
                    // afterwards, not by moveTo throwing.
                    Boolean exists = VFSUtils.exists(destination, false);

                    if (exists != null && exists)
                    {
                         finished = true;
                         success = true;
                         break;
                    }

                    ChoiceDialog choiceDialog = ChoiceDialog.showError(this);
                    choiceDialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_RENAME_RETRY")); // NOI18N
                    choiceDialog.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserPanel.class, "ERROR_RENAME_ENTRY", new String[] {"(%entry%)", "(%newentry%)"},  new String[] {VFSUtils.getDisplayURIObfuscated(file, context.getConnection()), dialog.getInputText()})); // NOI18N
                    choiceDialog.bindCloseKey(KeyEvent.VK_ESCAPE);
                    CommonsContext.getInstance().applyMenuToDialog((JDialog) choiceDialog);
                    choiceDialog.setSize(new Dimension(400, 220));
                    choiceDialog.createStandardButton(9);
                    choiceDialog.createStandardButton(2);
                    choiceDialog.focusButton(0);
                    String eventName2 = "Commons_FileSystemFindRenameRetry"; // NOI18N
                    CommonsContext.fireEvent(eventName2, choiceDialog);
                    int choiceResult = choiceDialog.showAndGetResult();
                    CommonsContext.removeListener(eventName2);

                    // 1 or closing the dialog gives up. Any other result loops and tries the same
                    // move with the same typed name again.
                    if (choiceResult == 1 || choiceResult == -1)
                    {
                         finished = true;
                         break;
                    }
               }
               catch (Exception e)
               {
                    finished = true;
                    break;
               }
          }

          if (success)
          {
               // The renamed file takes the old entry's index, so the unsorted find order is kept.
               int index = entries.indexOf(files[0]);
               entries.removeElement(files[0]);
               entries.insertElementAt(destination, index);

               for (int f=entries.size() - 1;f>=0;f--)
               {
                    if (!VFSUtils.exists((FileObject) entries.elementAt(f), false))
                    {
                         entries.removeElementAt(f);
                    }
               }

               populateTable();
               updateInfoLabels();
               updateButtonStates();
               WindowBar container = WindowStateUtils.findContainer(this);

               if (container != null)
               {
                    String tail = CommonsContext.getTextForClass(FileBrowserPanel.class, "RENAME_SUCCESS");
                    container.getDockingManager().showUrlMessageFor(tail, MessageType.SUCCESS_URL, 5000);
               }
          }
     }

     /**
      * Puts the selected FileObjects on the clipboard and shows a 3000 ms confirmation; failures
      * are only printed.
      */
     protected void copySelected()
     {
          try
          {
               GuiUtils.copyFileObjectsToClipboard(getSelectedFiles());
               WindowBar container = WindowStateUtils.findContainer(this);

               if (container != null)
               {
                    String tail = CommonsContext.getTextForClass(FileFindResultsPanel.class, "COPIED_SELECTION"); // NOI18N
                    container.getDockingManager().showUrlMessageFor(tail, MessageType.SUCCESS_URL, 3000);
               }
          }
          catch (Exception e)
          {
               e.printStackTrace();
          }
     }

     /**
      * The toggle state is restored before populateTable, so a saved sort setting already decides
      * the rebuilt row order.
      */
     @Override
     public void configureUnit(String unitName, PropertyConfiguration configuration)
     {
          ComponentBinder.restoreTable(unitName, configuration, fileTable, "tableFiles");
          ComponentBinder.restoreToggleButton(unitName, configuration, toggleButtonSort_I18N, "toggleButtonSort");
          populateTable();
          updateInfoLabels();
     }

     @Override
     public void storeUnit(String unitName, PropertyConfiguration configuration)
     {
          // The keys "tableFiles" and "toggleButtonSort" must match those read in configureUnit.
          ComponentBinder.saveTable(unitName, configuration, fileTable, "tableFiles");
          ComponentBinder.saveToggleButton(unitName, configuration, toggleButtonSort_I18N, "toggleButtonSort");
     }

     @Override
     public void unitRegistered(AbstractProject project, String unitName)
     {
     }

     @Override
     public void unitUnregistered(AbstractProject project, String unitName)
     {
     }

     /**
      * A listener already present is not added twice, so it gets each event once.
      */
     public void addListener(TabListener listener)
     {
          if (!listeners.contains(listener))
          {
               listeners.addElement(listener);
          }
     }

     public void removeListener(TabListener listener)
     {
          listeners.remove(listener);
     }

     public void setHelpId(String helpId)
     {
          this.helpId = helpId;
     }

     /**
      * Sets the same field as setHelpId.
      */
     public void setHelpUrl(String helpId)
     {
          this.helpId = helpId;
     }

     /**
      * Tells whether the default system open is used for the selection, which controls the "use
      * system" suffix in the popup. Anything other than a single file returns true. Otherwise the
      * extensions of the first VFSSessionsUnit window are asked through copyFileObjects with true,
      * and any non-empty answer means a provider takes the file, giving false.
      */
     protected boolean canOpen()
     {
          FileObject[] files = getSelectedFiles();

          if (files == null || files.length != 1 || !VFSUtils.isFile(files[0], false))
          {
               return true; // as it is no open at all then
          }

          DockUnit[] units = WindowBar.getWindowsOfType(this, VFSSessionsUnit.class);

          // Only the first window of that type is consulted; with no such window the result is
          // true.
          if (units.length >= 1)
          {
               for (Iterator iter = ((VFSSessionsUnit) units[0]).extensions.iterator(); iter.hasNext(); )
               {
                    FileActionsProvider provider = (FileActionsProvider) iter.next();
                    FileObject[] backup = provider.copyFileObjects(files, true);

                    if (backup != null && backup.length >= 1)
                    {
                         return false;
                    }
               }
          }

          return true;
     }

     /**
      * Counterpart of canOpen for editing, asking the providers through moveFileObjects with true.
      */
     protected boolean canEdit()
     {
          FileObject[] files = getSelectedFiles();

          if (files == null || files.length != 1 || !VFSUtils.isFile(files[0], false))
          {
               return true; // as it is no edit at all then
          }

          DockUnit[] units = WindowBar.getWindowsOfType(this, VFSSessionsUnit.class);

          if (units.length >= 1)
          {
               for (Iterator iter = ((VFSSessionsUnit) units[0]).extensions.iterator(); iter.hasNext(); )
               {
                    FileActionsProvider provider = (FileActionsProvider) iter.next();
                    FileObject[] backup = provider.moveFileObjects(files, true);

                    if (backup != null && backup.length >= 1)
                    {
                         return false;
                    }
               }
          }

          return true;
     }

     /** This method is called from within the constructor to
      * initialize the form.
      */
     private void initComponents() {
          javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
          javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
          fileTable = new javax.swing.JTable();
          javax.swing.JToolBar jToolBar1 = new javax.swing.JToolBar();
          toggleButtonSort_I18N = new javax.swing.JToggleButton();
          buttonOpen_I18N = new javax.swing.JButton();
          buttonEdit_I18N = new javax.swing.JButton();
          buttonHexEdit_I18N = new javax.swing.JButton();
          buttonDelete_I18N = new javax.swing.JButton();
          buttonRename_I18N = new javax.swing.JButton();
          buttonShow_I18N = new javax.swing.JButton();
          javax.swing.JPanel jPanel2 = new javax.swing.JPanel();
          pathLabel = new javax.swing.JLabel();
          sizeLabel = new javax.swing.JLabel();

          setBorder(null);
          setLayout(new java.awt.BorderLayout());

          // Two columns (fill, preferred) by three rows (preferred, fill, preferred); -2.0 is
          // TableLayout's PREFERRED size.
          jPanel1.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL, -2.0}, {-2.0, TableLayout.FILL, -2.0}}));

          // A placeholder five-column model for the form. The constructor's populateTable call
          // fires its change event on this model before ModelUpdater receives the
          // ResultTableModel.
          fileTable.setModel(new EditableTableModel(this, new Object[][] {
               {null, null, null, null, null},

          }, new String [] {
               "Name", "drwx", "Size", "Type", "Modified"
          }
          ));
          fileTable.setShowHorizontalLines(false);
          fileTable.setShowVerticalLines(false);
          fileTable.setFocusTraversalPolicyProvider(true);
          fileTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
          jScrollPane1.setViewportView(fileTable);

          // The table spans rows 0 to 1 of the first column, the toolbar spans all three rows of
          // the second, and the status panel sits in row 2 under the table.
          jPanel1.add(jScrollPane1, new TableLayoutConstraints(0, 0, 0, 1, TableLayout.FULL, TableLayout.FULL));

          jToolBar1.setFloatable(false);
          jToolBar1.setRollover(true);
          jToolBar1.setOrientation(javax.swing.SwingConstants.VERTICAL);

          toggleButtonSort_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png"))); // NOI18N
          toggleButtonSort_I18N.setToolTipText("Sort alphabetically or show in order of finding");
          // These action commands are reused by the matching popup items through getActionCommand,
          // so toolbar and menu go through the same path in actionPerformed.
          toggleButtonSort_I18N.setActionCommand("sort");
          jToolBar1.add(toggleButtonSort_I18N);

          buttonOpen_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/media_play_green_16.png"))); // NOI18N
          buttonOpen_I18N.setToolTipText("Let the system open/execute the file if an application is configured");
          buttonOpen_I18N.setActionCommand("open");
          jToolBar1.add(buttonOpen_I18N);

          buttonEdit_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/pencil2_16.png"))); // NOI18N
          buttonEdit_I18N.setToolTipText("Let the system start an editor for the file if configured");
          buttonEdit_I18N.setActionCommand("edit");
          jToolBar1.add(buttonEdit_I18N);

          buttonHexEdit_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/text_binary_16.png"))); // NOI18N
          buttonHexEdit_I18N.setToolTipText("Let the system start an hexeditor for the file if configured");
          buttonHexEdit_I18N.setActionCommand("hexedit");
          jToolBar1.add(buttonHexEdit_I18N);

          buttonDelete_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png"))); // NOI18N
          buttonDelete_I18N.setToolTipText("Delete the selected entries");
          buttonDelete_I18N.setActionCommand("delete");
          jToolBar1.add(buttonDelete_I18N);

          buttonRename_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_edit_16.png"))); // NOI18N
          buttonRename_I18N.setToolTipText("Renames the selected entry");
          buttonRename_I18N.setActionCommand("rename");
          jToolBar1.add(buttonRename_I18N);

          buttonShow_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_goto_16.png"))); // NOI18N
          buttonShow_I18N.setToolTipText("Show entry in network files window");
          buttonShow_I18N.setActionCommand("show");
          jToolBar1.add(buttonShow_I18N);

          jPanel1.add(jToolBar1, new TableLayoutConstraints(1, 0, 1, 2, TableLayout.FULL, TableLayout.FULL));

          jPanel2.setBorder(new javax.swing.border.EmptyBorder(3, 5, 3, 5));
          jPanel2.setLayout(new java.awt.BorderLayout(10, 0));

          // Sample texts for the form designer; updateInfoLabels overwrites both in the
          // constructor.
          pathLabel.setText("C:\\Temp\\somefile.txt");
          jPanel2.add(pathLabel, java.awt.BorderLayout.CENTER);

          sizeLabel.setText("203 KB");
          sizeLabel.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 10));
          jPanel2.add(sizeLabel, java.awt.BorderLayout.EAST);

          jPanel1.add(jPanel2, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

          add(jPanel1, java.awt.BorderLayout.CENTER);

     }

     public void valueChanged(ListSelectionEvent e)
     {
          // Intermediate events during a drag are skipped, so buttons and labels are recomputed
          // once per finished selection change.
          if (e.getValueIsAdjusting())
          {
               return;
          }

          updateButtonStates();
          updateInfoLabels();
     }

     public void popupMenuCanceled(PopupMenuEvent e)
     {
     }

     public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
     {
     }

     /**
      * Rebuilds the popup each time it opens. Provider items come first, with a null entry
      * becoming a separator. Then come fixed items whose enabled state copies the toolbar buttons,
      * so they follow the last updateButtonStates call.
      */
     public void popupMenuWillBecomeVisible(PopupMenuEvent e)
     {
          contextMenu.removeAll();
          FileObject[] files = getSelectedFiles();

          for (Iterator iter = context.fileListeners.iterator(); iter.hasNext(); )
          {
               FileActionsProvider provider = (FileActionsProvider) iter.next();
               JMenuItem[] list = provider.createFileObjectMenuItems(files);

               if (list != null)
               {
                    for (int f=0;f<list.length;f++)
                    {
                         if (list[f] != null)
                         {
                              contextMenu.add(list[f]);
                         }
                         else
                         {
                              contextMenu.addSeparator();
                         }
                    }
               }
          }

          // The divider after provider items appears whenever the session has providers, even if
          // they contributed no items.
          if (!context.fileListeners.isEmpty())
          {
               contextMenu.addSeparator();
          }

          // Cut reuses the delete command, so it deletes like the Delete button.
          JMenuItem item = new JMenuItem(CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_CUT")); // NOI18N
          item.setEnabled(buttonDelete_I18N.isEnabled());
          item.setActionCommand(buttonDelete_I18N.getActionCommand());
          item.addActionListener(this);
          contextMenu.add(item);
          item = new JMenuItem(CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_COPY")); // NOI18N
          // Copy is enabled by the Delete button's state, so it needs the same writable, non-root
          // selection.
          item.setEnabled(buttonDelete_I18N.isEnabled());
          item.setActionCommand("copy"); // NOI18N
          item.addActionListener(this);
          contextMenu.add(item);
          item = new JMenuItem(CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_PASTE")); // NOI18N
          // Paste and Move are always added disabled.
          item.setEnabled(false);
          item.setActionCommand("paste"); // NOI18N
          item.addActionListener(this);
          contextMenu.add(item);
          item = new JMenuItem(CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_MOVE")); // NOI18N
          item.setEnabled(false);
          item.setActionCommand("move"); // NOI18N
          item.addActionListener(this);
          contextMenu.add(item);
          contextMenu.addSeparator();
          // The suffix is added when no provider claims the file, that is when the system handler
          // would be used.
          String addonText = canOpen() ? ' ' + CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_USE_SYSTEM") : ""; // NOI18N
          item = new JMenuItem(CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_OPEN") + addonText); // NOI18N
          item.setEnabled(buttonOpen_I18N.isEnabled());
          item.setActionCommand(buttonOpen_I18N.getActionCommand());
          item.addActionListener(this);
          contextMenu.add(item);
          addonText = canEdit() ? ' ' + CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_USE_SYSTEM") : ""; // NOI18N
          item = new JMenuItem(CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_EDIT") + addonText); // NOI18N
          item.setEnabled(buttonEdit_I18N.isEnabled());
          item.setActionCommand(buttonEdit_I18N.getActionCommand());
          item.addActionListener(this);
          contextMenu.add(item);
          item = new JMenuItem(CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_HEXEDIT")); // NOI18N
          item.setEnabled(buttonHexEdit_I18N.isEnabled());
          item.setActionCommand(buttonHexEdit_I18N.getActionCommand());
          item.addActionListener(this);
          contextMenu.add(item);
          contextMenu.addSeparator();
          item = new JMenuItem(CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_DELETE")); // NOI18N
          item.setEnabled(buttonDelete_I18N.isEnabled());
          item.setActionCommand(buttonDelete_I18N.getActionCommand());
          item.addActionListener(this);
          contextMenu.add(item);
          item = new JMenuItem(CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_RENAME")); // NOI18N
          item.setEnabled(buttonRename_I18N.isEnabled());
          item.setActionCommand(buttonRename_I18N.getActionCommand());
          item.addActionListener(this);
          contextMenu.add(item);
          contextMenu.addSeparator();
          item = new JMenuItem(CommonsContext.getTextForClass(FileFindResultsPanel.class, "ITEM_SHOW_ENTRY")); // NOI18N
          item.setEnabled(buttonShow_I18N.isEnabled());
          item.setActionCommand(buttonShow_I18N.getActionCommand());
          item.addActionListener(this);
          contextMenu.add(item);
     }

     /**
      * Defers handling to an ActionDispatcher via invokeLater, so the work runs after the current
      * event, including popup closing, has finished.
      */
     public void actionPerformed(ActionEvent e)
     {
          SwingUtilities.invokeLater(new ActionDispatcher(this, e));
     }

     /**
      * Created in initComponents; the rest of the panel reads selection and the name node from
      * this table.
      */
     protected JTable fileTable;
     JToggleButton toggleButtonSort_I18N;
     JButton buttonOpen_I18N;
     JButton buttonEdit_I18N;
     JButton buttonHexEdit_I18N;
     JButton buttonDelete_I18N;
     JButton buttonRename_I18N;
     JButton buttonShow_I18N;
     protected JLabel pathLabel;
     protected JLabel sizeLabel;
}
