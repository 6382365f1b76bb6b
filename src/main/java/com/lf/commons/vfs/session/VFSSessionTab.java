/*
 * Shows one VFS connection as a tab: a folder tree on the left, a file table on the right, with a
 * toolbar, a search panel, a path field and a status bar. Connecting runs off the EDT in
 * connectSession, which resolves the connection's root and hands it to listFolder. listFolder,
 * expandNode and loadChildren each start a BackgroundWorker from three helper runnables (prepare,
 * work, finish), each of which is given this tab. listFolder and expandNode keep their job in
 * listingTask and loadChildren keeps its timed job in treeTask; listFolder refuses to start while
 * listingTask is set, and loadChildren refuses while treeTask is set. connectionOk decides whether
 * refreshAsync and refreshNow call activate or deactivate, and those two methods enable or disable
 * every child widget and sync the keep-alive task in the owning VFSSessionsUnit's store.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.VfsConnectionDialog;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.filebrowser.FileActionsProvider;
import com.lf.commons.filebrowser.FileCopier;
import com.lf.commons.search.FileSearchView;
import com.lf.commons.search.SearchOptionsPanel;
import com.lf.commons.tabs.SearchCallback;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabListener;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.scheduler.HostCheckTask;
import com.lf.commons.scheduler.NetworkSessionTask;
import com.lf.commons.scheduler.PeriodicTask;
import com.lf.commons.scheduler.ScheduledTask;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.ComponentTag;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.NodeSource;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.filebrowser2.FileCellRenderer;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.swing.table.DateCellRenderer;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.filesystem.node.FileNodeRenderer;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayoutConstants;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.vfs2.FileObject;

public class VFSSessionTab extends JPanel implements TabComponent, NodeSource, ProjectUnit
{
    /**
     * A shared FileObject that getSelectedTableFiles drops by identity and that updateButtonStates
     * compares with equals. It therefore never counts as a target for new folders, as writable, or
     * as deletable.
     */
    public static final FileObject dummyRoot = VFSUtils.getDummyURL();
    /**
     * getIcon picks this URL or disconnectIconUrl by connectionOk and passes its string form to
     * IconCache as the key, so both icons are cached once per URL.
     */
    public static URL clientIconUrl = VFSSessionTab.class.getResource("/com/lf/commons/resource/client_network_16.png");
    public static URL disconnectIconUrl = VFSSessionTab.class.getResource("/com/lf/commons/resource/plug_delete_16.png");
    /**
     * loadChildren returns early when the single selected tree file equals this object, so
     * selecting its node never starts a table listing; its text comes from the localized
     * resources.
     */
    public static FileObject readingDummy = VFSUtils.getDummyURL(CommonsContext.getTextForClass(VFSSessionTab.class, "READING_CONTENTS"));
    // Listeners and parents
    protected TabbedPanel owner = null;
    /**
     * Set only by the constructor and returned by isConnected; the live state after connect,
     * failure or disconnect is kept in connectionOk instead.
     */
    protected boolean connected = false;
    protected VFSConnection connection = null;  // != null
    protected String displayName = null;
    protected String displayUri = null; 
    /**
     * These names are matched as literal strings in setItems, addItem and
     * updateButtonStates. Renaming one here without changing those lookups silently disables that
     * action.
     */
    protected String actionNames[] =
    {
        /*0*/ "Find",
        /*1*/ "Refresh",
        /*2*/ "Delete",
        /*3*/ "Cut",
        /*4*/ "Copy",
        /*5*/ "Paste",
        /*6*/ "Rename",
        /*7*/ "DB Connect",
        /*8*/ "DB Disconnect",
        /*9*/ "Close Tab",
        /*10*/ "Hide Window",
        /*11*/ "Help"
    };
    /**
     * The container's command set, handed in by setItems; it is null before that and after
     * clear(), and every lookup in this class checks it for null first.
     */
    protected CommandSet actionItems[] = null;
    /**
     * Reset to true at the start of each connectSession and set false when resolving the root
     * throws, on disconnect, or when checkConnection finds no connection. It chooses the icon,
     * which of Connect/Disconnect is enabled, and whether refreshNow activates or deactivates.
     */
    protected boolean connectionOk = true;
    /**
     * Set true by disconnect and back to false at each connectSession.
     */
    protected boolean userDisconnected = false;
    // Search
    protected FileSearchView searchOptions = null;
    /**
     * Find stays disabled until both this and searchOptions are set (the compl flag in
     * updateButtonStates).
     */
    protected SearchCallback searchListener = null;
    // Table
    protected String columnNames[] = null;
    /**
     * One class per column, in the same order as columnNames: name, permissions, size, type,
     * modified.
     */
    protected Class columnTypes[] =
    {
        FileNode.class,
        String.class,
        Long.class,
        String.class,
        Date.class
    };
    /**
     * Rows of the file table, each with columnNames.length cells; loadChildren replaces it with a
     * zero-row array when no single folder is selected.
     */
    protected Object tableData[][] = null;
    // Tree data
    protected DefaultTreeModel treeModel;
    // Controller
    protected FileBrowserController eventHandler = null;
    // Popups
    protected JPopupMenu popupMenu;
    // Special listeners
    protected Vector<FileActionsProvider> fileListeners = new Vector<FileActionsProvider>(0);  // never null
    /**
     * Created only by the full constructor; the design-time constructor leaves it null, which is
     * why finalize checks it before clearing.
     */
    protected Vector sessionListeners;
    protected String helpId = null;
    /**
     * Mirrors the last value given to setDragAllowed, which also applies it to both tree and
     * table.
     */
    protected boolean dragEnabled = false;
    /**
     * A PathRenderer hooked as popup listener on the status bar's message area; its value is
     * cleared when a connect starts with progress and again when one fails.
     */
    protected ComponentTag statusListener = null;
    // Table renderer
    protected FileCellRenderer tableRenderer = null;
    /**
     * Starts true, but the constructor ends with deactivate, so a newly built tab is inactive
     * until activate runs.
     */
    protected boolean active = true;
    /**
     * Decides whose selection getSelectedFiles, copy, paste, Delete/Cut and updateButtonStates
     * use: the tree's, the table's, or, for any other value, an empty one.
     */
    protected Component focusedComponent = null;
    /**
     * Non-null from the moment listFolder or expandNode starts a worker; while set, listFolder
     * returns null and updateButtonStates treats the session as listing.
     */
    protected BackgroundWorker listingTask = null;
    /**
     * Holds only the timed worker started by loadChildren with setTableModel true; while set,
     * loadChildren returns null at once.
     */
    protected BackgroundWorker treeTask = null;
    /**
     * The folder whose table listing loadChildren last started. A repeated call for the same
     * selection only refreshes the status line; refreshAsync nulls it to force a new listing.
     */
    protected FileObject currentFolder = null;
    protected FileObject currentFiles[] = null;

    /**
     * Only a GUI builder in design mode may use this; anywhere else it throws at once. When
     * allowed, it builds the widgets without any of the listener or model wiring.
     */
    public VFSSessionTab() throws InstantiationException
    {
        if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
        initComponents();
    }

    /**
     * conn must be non-null (NullPointerException otherwise). initComponents runs first because
     * every later step uses the widgets it creates, and the final deactivate leaves the tab
     * disabled until connected.
     */
    public VFSSessionTab(VFSConnection conn, String name, String uri, boolean connected)
    {
        super();
        if (conn == null) throw new NullPointerException();
        initComponents();
        CommonsContext.logObject(this, VFSSessionTab.class);
        
        connection = conn;
        displayName = name;
        displayUri = uri;
        this.connected = connected;
        sessionListeners = new Vector(0);

        // Controller
        eventHandler = new FileBrowserController(this);

        // Status bar
        MemoryMonitorPanel prog = statusBar.getProgressPanel();
        // The progress panel is taken apart here. Its GC button is dropped, and its memory bar is
        // moved into cardPanel as the "progress" card, next to the "label" card that holds
        // sizeLabel. connectSession switches between these two card names.
        prog.setShowPercent(100);
        prog.removeGcButton();
        JProgressBar mem = prog.getMemoryBar();
        mem.getParent().remove(mem);
        cardPanel.add(mem, "progress");

        // The status bar's right-click popup goes through this renderer; a null value shows no
        // path at first.
        statusListener = new PathRenderer(this);
        statusListener.setValue(null);
        GuiUtils.attachPopupMenuListener(statusBar.getMessageArea(), statusListener);

        // Tree
        tree.setShowsRootHandles(false);
        // One FileBrowserController receives tree selection and expansion, table selection, and
        // the action commands of every toolbar button wired below.
        tree.addTreeSelectionListener(eventHandler);
        // Several tree folders can be selected at once; getSelectedTreeFiles returns all of them,
        // and pasteFromClipboard copies into each as a separate target.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer(new FileNodeRenderer());
        // Lets the tree use fixed-height rows for faster layout, which suits folders with many
        // entries.
        tree.setLargeModel(true);
        tree.addTreeExpansionListener(eventHandler);
        statusBar.setMessage(" ");
        sizeLabel.setText(" ");

        // Table
        columnNames = new String[]
        {
            CommonsContext.getTextForClass(VFSSessionTab.class, "COLUMN_NAME"),
            CommonsContext.getTextForClass(VFSSessionTab.class, "COLUMN_DRWX"),
            CommonsContext.getTextForClass(VFSSessionTab.class, "COLUMN_SIZE"),
            CommonsContext.getTextForClass(VFSSessionTab.class, "COLUMN_TYPE"),
            CommonsContext.getTextForClass(VFSSessionTab.class, "COLUMN_MODIFIED")
        };
        // Starts with zero rows but the full column count, so the model can report columns before
        // any listing.
        tableData = new Object[0][columnNames.length];
        ResultsTableModel model = new ResultsTableModel(this);
        try
        {
            // SetModelTask installs the model on the EDT. On the EDT it runs directly, because
            // invokeAndWait throws when called from the EDT; elsewhere invokeAndWait blocks until
            // the model is in place, so the column width calls below find all five columns. Any
            // exception from either path is ignored.
            Runnable r = new SetModelTask(this, model);
            if (SwingUtilities.isEventDispatchThread())
            {
                r.run();
            }
            else
            {
                SwingUtilities.invokeAndWait(r);
            }
        }
        catch (Exception ex)
        {
        }

        // Each base width is scaled and then truncated, e.g. name 135 × 1.28 = 172.8 → 172 and
        // drwx 45 × 1.28 = 57.6 → 57.
        double factor = 1.28;

        table.getColumnModel().getColumn(0).setPreferredWidth((int) (135 * factor));
        table.getColumnModel().getColumn(1).setPreferredWidth((int) (45 * factor));
        table.getColumnModel().getColumn(2).setPreferredWidth((int) (80 * factor));
        table.getColumnModel().getColumn(3).setPreferredWidth((int) (100 * factor));
        table.getColumnModel().getColumn(4).setPreferredWidth((int) (130 * factor));

        tableRenderer = new FileCellRenderer();

        // Renderers are registered per column class, so every non-Date class the model reports
        // shares tableRenderer; Date is left for the renderer installed below.
        for (int a = 0; a < table.getColumnCount(); ++a)
        {
            if (table.getColumnClass(a) != Date.class)
            {
                table.setDefaultRenderer(table.getColumnClass(a), tableRenderer);
            }
        }

        // The locale code comes from StatusBar's localized text. The fixed pattern (two spaces
        // between date and time) and the full localized format are both handed to
        // DateCellRenderer.
        Locale timeLocale = new Locale(CommonsContext.getTextForClass(StatusBar.class, "DATE_TIME_LOCALE"));
        SimpleDateFormat sortFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        DateFormat shownFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, timeLocale);
        DateCellRenderer dateRenderer = new DateCellRenderer(sortFormat, shownFormat);
        table.setDefaultRenderer(Date.class, dateRenderer);

        // No grid and zero spacing, so the cell renderers draw rows edge to edge.
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));

        // Table selection changes reach the controller; column reordering is disabled so column 0
        // stays the FileNode column that getSelectedTableFiles reads.
        table.getSelectionModel().addListSelectionListener(eventHandler);
        table.getTableHeader().setReorderingAllowed(false);
        FileListMouseAdapter mouseProvider = new FileListMouseAdapter(this);
        table.addMouseListener(mouseProvider);

        // buttons
        Vector buttons = new Vector(0);
        // Gathers every JButton in the three toolbars, so the controller receives their action
        // commands ("up", "home", "delete", "go" and so on) as set in initComponents.
        GuiUtils.collectComponents(toolBar, buttons, JButton.class.getName());
        GuiUtils.collectComponents(pathToolBar, buttons, JButton.class.getName());
        GuiUtils.collectComponents(searchToolBar, buttons, JButton.class.getName());
        int max = buttons.size();
        for (int a = 0; a < max; ++a)
        {
            JButton b = (JButton) buttons.elementAt(a);
            b.addActionListener(eventHandler);
        }
        // The vector only served the wiring loop; emptying it drops the button references.
        buttons.removeAllElements();

        // Search panel
        searchField.addKeyListener(new SearchKeyAdapter(this));
        searchField.addFieldListener(new SearchFieldListener(this));
        searchField.addFocusListener(new SearchFocusAdapter(this));

        // Hidden until search is requested; updateButtonStates checks isShowing to enable the
        // close button and to validate the filter.
        searchPanel.setVisible(false);

        // One adapter watches focus on both tree and table; the focused one is what
        // focusedComponent compares against.
        TreeFocusAdapter focusChecker = new TreeFocusAdapter(this);
        tree.addFocusListener(focusChecker);
        table.addFocusListener(focusChecker);

        ///////////////////////////////////////////////////////////////////////
        // Path panel
        ///////////////////////////////////////////////////////////////////////
        pathField.addKeyListener(new GoKeyAdapter(this));
        pathField.addFieldListener(new PathFieldListener(this));

        // Marks the path field while it is empty; Go stays disabled until the path field's
        // listener enables it.
        GuiUtils.validateEmptyField(pathField.getEditor());

        buttonGo_I18N.setEnabled(false);

        // popups
        popupMenu = new JPopupMenu();
        // The same adapter shows popupMenu for right clicks on the table and on the tree.
        SessionPopupMouseAdapter mousePopupShower = new SessionPopupMouseAdapter(this);
        table.addMouseListener(mousePopupShower);
        tree.addMouseListener(mousePopupShower);

        // Action maps
        CutAction cutAction = new CutAction(this, "cut");
        // These go under the standard "cut"/"copy"/"paste" keys of the action maps, so the default
        // keyboard bindings of JTree and JTable reach them; each action instance is shared by both
        // components.
        tree.getActionMap().put("cut", cutAction);
        table.getActionMap().put("cut", cutAction);

        CopyAction copyAction = new CopyAction(this, "copy");
        tree.getActionMap().put("copy", copyAction);
        table.getActionMap().put("copy", copyAction);

        PasteAction pasteAction = new PasteAction(this, "paste");
        tree.getActionMap().put("paste", pasteAction);
        table.getActionMap().put("paste", pasteAction);
        // One transfer handler serves drag and drop for both components; dragging itself is
        // switched on only through setDragAllowed.
        FileTransferHandler handler = new FileTransferHandler(this);
        tree.setTransferHandler(handler);
        table.setTransferHandler(handler);

        // Adjust model
        treeModel = new DefaultTreeModel(null);
        // The root is null until a listing builds the tree; resetTreeModel later swaps in another
        // empty model in the same way.
        tree.setModel(treeModel);

        // Update status according to state
        deactivate();
    }

    /**
     * With showProgress false the tab is activated first, because connectSession deactivates only
     * when it shows progress. It then reconnects with the stored connection, name and URI.
     */
    public void reconnect(boolean showProgress)
    {
        if (!showProgress) activate();
        connectSession(connection, displayName, displayUri, showProgress);
    }

    /**
     * Called on the EDT, it passes the same arguments to a ConnectTask on a new thread and
     * returns, so the blocking file-system resolve below never runs on the EDT.
     */
    protected void connectSession(VFSConnection connection, String name, String uri, boolean showProgress)
    {
        // get out of the EDT
        if (SwingUtilities.isEventDispatchThread())
        {
            Thread t;
            t = new Thread(new ConnectTask(this, connection, name, uri, showProgress), "[commons] VFS Session Connector");
            t.start();
            return;
        }

        // do task
        this.connection = connection;
        // Each attempt starts as connected and not user-disconnected; a null name or URI keeps the
        // previous display value.
        userDisconnected = false;
        connectionOk = true;
        if (name != null) displayName = name;
        if (uri != null) displayUri = uri;

        // When the tab sits in a WindowBar, the first VFSSessionsUnit window refreshes titles and
        // actions for the new state; outside one, vd stays null and those updates are skipped.
        WindowBar dockingManager = WindowStateUtils.findContainer(this);
        VFSSessionsUnit vd = null;
        if (dockingManager != null)
        {
            DockUnit dcc[] = dockingManager.getWindowsOfClass(VFSSessionsUnit.class);
            vd = (dcc.length >= 1) ? (VFSSessionsUnit) dcc[0] : null;
            if (vd != null)
            {
                vd.refreshTitles();
                vd.updateActions();
            }
        }

        MemoryMonitorPanel progress = statusBar.getProgressPanel();

        // Progress mode disables the tab, shows the wait cursor and flips cardPanel to the
        // "progress" card with an indeterminate bar; the failure branch below undoes each of these
        // steps.
        if (showProgress)
        {
            deactivate();
            VFSSessionTab.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            progress.resetButton();
            progress.getMemoryBar().setIndeterminate(true);
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "progress");
            String readingFs = CommonsContext.getTextForClass(FileBrowserController.class, "MSG_READING_FILE_SYSTEM");
            statusBar.showMessage(readingFs, MessageType.PROGRESS);
            statusListener.setValue(null);
        }

        try
        {
            // Resolves the connection's URI, built with its user and password, through the
            // connection's own FileSystemManager and lists it as the root with force true.
            // listFolder ignores failures to start its worker, so the catch sees mainly errors
            // from resolving.
            listFolder(this.connection.getFileSystemManager().resolveFile(this.connection.getURI(this.connection.getUser(null), this.connection.getPassword(null)), this.connection), true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // A failed resolve marks the session dead; refreshIcons makes the unit show getIcon's
            // disconnect icon.
            connectionOk = false;

            if (vd != null)
            {
                vd.refreshTitles();
                vd.updateActions();
                vd.refreshIcons();
            }

            // Without progress mode only connectionOk and the unit's titles change; the widgets
            // keep their state.
            if (showProgress)
            {
                // With connectionOk false, refreshNow deactivates the tab if it is active; then
                // the wait state is undone in the reverse order of its setup.
                refreshNow();

                progress.getMemoryBar().setIndeterminate(false);
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, "label");
                progress.restoreButton();
                statusBar.setMessage((String) null);
                statusListener.setValue(null);
                VFSSessionTab.this.setCursor(Cursor.getDefaultCursor());

                // The tree is emptied and listingTask cleared so a later listFolder can start;
                // updateButtonStates then runs with no listing in progress.
                resetTreeModel();
                eventHandler.updateStatusBar();
                
                listingTask = null;
                updateButtonStates();

                // Set status info
                String failed = CommonsContext.getTextForClass(VFSSessionTab.class, "CONNECT_FAILED");
                statusBar.showMessage(failed, MessageType.ERROR);
                // The connection name falls back to "?" if it has none.
                CommonsContext.logCommonsMessage(Level.WARNING, "Detected dead peer " + this.connection.getName("?"));
            }
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Clears both listener vectors; sessionListeners is null when the design-time constructor
        // was used.
        super.finalize();
        
        if (fileListeners != null) fileListeners.removeAllElements();
        if (sessionListeners != null) sessionListeners.removeAllElements();
    }

    @Override
    public String getTitle()
    {
        return displayName;
    }

    @Override
    public String getTooltip()
    {
        return displayUri;
    }

    /**
     * connectionOk picks the connected icon; otherwise the disconnect icon is shown.
     */
    @Override
    public Icon getIcon()
    {
        // get name
        String name = disconnectIconUrl.toString();
        if (connectionOk) name = clientIconUrl.toString();
        return (ImageIcon) IconCache.getInstance().request(name);
    }

    @Override
    public Component getComponent()
    {
        return this;
    }

    /**
     * A session tab has no file handle, so it always returns null.
     */
    @Override
    public LabeledIcon getFileHandle()
    {
        return null;
    }

    public boolean isConnected()
    {
        return connected;
    }

    @Override
    public boolean isClosable()
    {
        return true;
    }

    /**
     * owner is stored before updateButtonStates because the search enabling reads
     * owner.getModel().
     */
    @Override
    public void attach(TabbedPanel tabs, String id)
    {
        owner = tabs;
        updateButtonStates();
    }

    @Override
    public void close()
    {
    }

    /**
     * tabs is cast to VFSSessionsUnit, so detaching from any other TabbedPanel ends in the printed
     * exception. The keep-alive task stored under the connection id is removed only when
     * getConnections2 returns no connection for that id.
     */
    @Override
    public void detach(TabbedPanel tabs, String id)
    {
        try
        {
            String connId = connection.getID(null);

            if (((VFSSessionsUnit) tabs).getConnections2(connId).length == 0)
            {
                ((VFSSessionsUnit) tabs).store.removeTaskByName(connId);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Relies on attach having set owner; before that this throws a NullPointerException.
     */
    @Override
    public void onShow()
    {
        owner.getModel().updateSelectedStatus(owner);
    }

    @Override
    public void onFocusGained()
    {
    }

    @Override
    public void onFocusLost()
    {
    }

    @Override
    public void onLayout()
    {
    }

    @Override
    public TabbedPanel getContainer()
    {
        return owner;
    }

    @Override
    public void refreshHidden()
    {
        refreshAsync();
    }

    /**
     * If the table has focus, the cached folder is dropped so loadChildren's same-folder check
     * fails and the table is listed again with progress; null is returned. Otherwise the result
     * depends on connectionOk, as traced below.
     */
    public Thread refreshAsync()
    {
        if (table.hasFocus())
        {
            currentFolder = null;
            currentFiles = null;
            loadChildren(null, true);
            return null;
        }

        Thread t = null;

        // Connected: the tab is activated if needed, and an ApplySelectionTask thread is built for
        // the selected tree folders. It is started later on the EDT, so the returned thread may
        // not be running yet.
        if (connectionOk)
        {
            boolean activated = false;

            if (!isActive())
            {
                activate();
                activated = true;
            }

            // action for connected
            FileObject folder[] = getSelectedTreeFiles();
            
            t = new Thread(new ApplySelectionTask(this, folder), "[commons] VFS Session Renamer");
            SwingUtilities.invokeLater(new StartWorkerTask(this, t));
            
            // activate has already pushed the selected status to the owner, so the extra update
            // below is skipped.
            if (activated)
            {
                return t;
            }
        }
        else 
        {
            // Not connected: deactivate also updates the status, so the method returns right away
            // with t still null.
            if (isActive())
            {
                deactivate();
                return t;
            }
        }
        
        // Reached when the activation state already matched connectionOk; only the owner's status
        // display is synced.
        owner.getModel().updateSelectedStatus(owner);
        return t;
    }

    /**
     * Same activation sync as refreshAsync but without any listing: activate or deactivate when
     * the state disagrees with connectionOk, otherwise only update the owner's status. activate
     * and deactivate update the status themselves, hence the early returns.
     */
    protected void refreshNow()
    {
        if (connectionOk)
        {
            if (!isActive())
            {
                activate();
                return;
            }
        }
        else 
        {
            if (isActive())
            {
                deactivate();
                return;
            }
        }
        owner.getModel().updateSelectedStatus(owner);
    }

    @Override
    public NodeSource asTab()
    {
        return this;
    }

    /**
     * Returns the array itself, not a copy, so callers share actionNames.
     */
    @Override
    public String[] getNames()
    {
        return actionNames;
    }

    /**
     * Enables Hide Window and Close Tab unconditionally, Connect only while disconnected and
     * Disconnect only while connected. Help is enabled when the tab or its owner has a help id,
     * and is never disabled here. Names missing from items are skipped, and the rest of the states
     * come from updateButtonStates.
     */
    @Override
    public void setItems(CommandSet items[])
    {
        actionItems = items;
        if (actionItems == null) return;

        CommandSet au = CommandSet.findByName(items, "Hide Window");
        if (au != null) au.setEnabled(true);
        au = CommandSet.findByName(items, "DB Connect");
        if (au != null) au.setEnabled(!connectionOk);
        au = CommandSet.findByName(items, "DB Disconnect");
        if (au != null) au.setEnabled(connectionOk);
        au = CommandSet.findByName(items, "Close Tab");
        if (au != null) au.setEnabled(true);

        String url = owner != null ? owner.getHelpId() : null;
        au = CommandSet.findByName(items, "Help");
        if (au != null && (helpId != null || url != null)) au.setEnabled(true);

        updateButtonStates();
    }

    @Override
    public void clear()
    {
        actionItems = null;
    }

    /**
     * owner must be set, since its model is read before dispatch; each command is matched by its
     * exact name.
     */
    @Override
    public void addItem(CommandSet item)
    {
        WindowBar model = owner.getModel();

        if (item.getName().equals("Find"))
        {
            buttonSearch_I18N.doClick();
        }
        else if (item.getName().equals("Refresh"))
        {
            refreshHidden();
        }
        else if (item.getName().equals("Hide Window"))
        {
            if (model != null) model.hideWindow((DockUnit) owner);
        }
        else if (item.getName().equals("DB Connect"))
        {
            showConnectionDialog(false);
        }
        else if (item.getName().equals("DB Disconnect"))
        {
            disconnect();
        }
        else if (item.getName().equals("Rename"))
        {
            eventHandler.renameEntry();
        }
        else if (item.getName().equals("Copy"))
        {
            copySelection();
        }
        else if (item.getName().equals("Paste"))
        {
            // A non-null return is a localized error message and is shown only when the owner has
            // a model; null means the copy task started.
            String msg = pasteFromClipboard(false);
            if (msg != null && model != null)
            {
                model.getDockingManager().showMessage(msg, MessageType.ERROR, 3000);
            }
        }
        else if (item.getName().equals("Delete") || item.getName().equals("Cut"))
        {
            // Delete and Cut take the same path: folders are removed when the tree has focus,
            // entries when the table has it, and nothing happens otherwise.
            if (focusedComponent == tree)
            {
                eventHandler.deleteDirectories();
            }
            else if (focusedComponent == table)
            {
                eventHandler.deleteEntries();
            }
        }
        else if (item.getName().equals("Close Tab"))
        {
            owner.closeSelectedTab();
        }
        else if (item.getName().equals("Help"))
        {
            // The tab's own helpId takes priority over the owner's; with neither, nothing opens.
            String url = null;
            if (owner != null) url = owner.getHelpId();
            if (helpId != null)
            {
                CommonUtils.browseUrl(helpId);
            }
            else if (url != null)
            {
                CommonUtils.browseUrl(url);
            }
        }
    }

    /**
     * Takes each selection path's last node, whose FileNode wraps a FileObject, in the order
     * getSelectionPaths returns. Without a selection it returns an empty array, never null.
     */
    public FileObject[] getSelectedTreeFiles()
    {
        TreePath paths[] = tree.getSelectionPaths();
        if (paths == null) return new FileObject[0];

        Vector vall = new Vector(0);
        for (int a = 0; a < paths.length; ++a)
        {
            FileNode node = (FileNode) ((DefaultMutableTreeNode) paths[a].getLastPathComponent()).getUserObject();
            FileObject file = (FileObject) node.userObject;
            vall.addElement(file);
        }
        int max = vall.size();
        FileObject out[] = new FileObject[max];
        for (int a = 0; a < max; ++a)
        {
            out[a] = (FileObject) vall.elementAt(a);
        }
        vall.removeAllElements();
        return out;
    }

    /**
     * Rows at or past the row count are skipped, since the selection can still name rows after the
     * model shrinks. For example, selected rows {0, 5} in a 3-row table yield only row 0;
     * dummyRoot is dropped by identity.
     */
    public FileObject[] getSelectedTableFiles()
    {
        int rows[] = table.getSelectedRows();
        if (rows == null) return new FileObject[0];

        Vector vall = new Vector(0);
        for (int a = 0; a < rows.length; ++a)
        {
            if (rows[a] >= table.getRowCount()) continue;
            FileNode node = (FileNode) table.getValueAt(rows[a], 0);
            FileObject file = (FileObject) node.userObject;
            if (file == dummyRoot) continue;
            vall.addElement(file);
        }
        int max = vall.size();
        FileObject out[] = new FileObject[max];
        for (int a = 0; a < max; ++a)
        {
            out[a] = (FileObject) vall.elementAt(a);
        }
        vall.removeAllElements();
        return out;
    }

    /**
     * With neither tree nor table focused, this returns an empty array rather than null.
     */
    public FileObject[] getSelectedFiles()
    {
        if (focusedComponent == table)
        {
            return getSelectedTableFiles();
        }
        else if (focusedComponent == tree)
        {
            return getSelectedTreeFiles();
        }
        return new FileObject[0];
    }

    public boolean isTreeFocused()
    {
        return focusedComponent == tree;
    }

    public boolean isTableFocused()
    {
        return focusedComponent == table;
    }

    /**
     * The log line uses a display URI without credentials. While listingTask is set this returns
     * null and starts nothing. The three runnables share these collections, and childeren is a
     * TreeMap sorted by the VFS FileObject comparator.
     */
    public BackgroundWorker listFolder(FileObject dir, final boolean force)
    {
        CommonsContext.logMessage(Level.CONFIG, CommonUtils.getCallerName(true) + ": folder=" + VFSUtils.getDisplayURIWithoutCredentials(dir, connection) + ", select=" + force);

        if (listingTask != null) return null;

        MemoryMonitorPanel infoPanel = statusBar.getProgressPanel();
        
        final Vector files = new Vector(0);
        final Vector allObjects = new Vector(0);
        final TreeMap childeren = new TreeMap(VFSUtils.getFileObjectComparator());
        final Vector treePaths = new Vector(0);

        final Runnable reading = new ReadFileSystemTask(this, infoPanel, dir);
        final Runnable execution = new BuildTreeTask(this, dir, allObjects, files, childeren, treePaths);
        final Runnable complete = new UpdateTreeTask(this, files, allObjects, childeren, dir, force, infoPanel, treePaths);

        // 1 = run in a separate thread
        listingTask = BackgroundWorker.create(1, reading, execution, complete);
        try
        {
            // Exceptions from start are ignored; updateButtonStates then sees listingTask set and
            // counts the session as listing.
            listingTask.start();
        }
        catch (Exception ex)
        {
        }

        updateButtonStates();
        return listingTask;
    }

    /**
     * Returns without listing unless file exists and is a regular file. It lists the parent with
     * force true, then a separate thread runs StopAndRunTask with a ScrollToFileTask for the file.
     */
    public void showFile(FileObject file, boolean select)
    {
        FileObject folder = null;
        try
        {
            folder = file.getParent();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        if (file == null || !VFSUtils.exists(file, false) || !VFSUtils.isFile(file, false)) return;

        CommonsContext.logMessage(Level.CONFIG, "showFile() " + VFSUtils.getDisplayURIObfuscated(file, null));

        listFolder(folder, true);

        Runnable terminator = new ScrollToFileTask(this, file, select);
        Thread t = new Thread(new StopAndRunTask(this, terminator), "[commons] VFS Session Displayer");
        t.start();
    }

    /**
     * A null node returns null. Unlike listFolder, this does not check listingTask first and
     * overwrites whatever job the field held. The node's FileNode must wrap a FileObject.
     */
    protected BackgroundWorker expandNode(DefaultMutableTreeNode node)
    {
        CommonsContext.logMessage(Level.CONFIG, CommonUtils.getCallerName(false) + ": node=" + (node != null));
        
        if (node == null) return null;

        MemoryMonitorPanel mpanel = statusBar.getProgressPanel();
        
        FileNode fn = (FileNode) node.getUserObject();
        final FileObject file = (FileObject) fn.userObject;

        // Progress bar

        final Runnable initializer = new ShowReadingTask(this, mpanel, file);
        final Vector files = new Vector(0);

        final Runnable executer = new LoadChildrenTask(this, file, files);
        final Runnable finisher = new PopulateNodeTask(this, files, file, node, mpanel);

        listingTask = BackgroundWorker.createTimed(1, initializer, 250, executer, finisher);
        try
        {
            listingTask.start();
        }
        catch (Exception ex)
        {
        }

        updateButtonStates();

        return listingTask;
    }

    /**
     * Duplicates are ignored, so each provider is registered once.
     */
    public void addFileListener(FileActionsProvider listener)
    {
        if (!fileListeners.contains(listener)) fileListeners.addElement(listener);
    }

    public void removeFileListener(FileActionsProvider listener)
    {
        fileListeners.removeElement(listener);
    }

    /**
     * Returns the live vector, not a copy; changes by the caller affect this tab's listeners.
     */
    public Vector getFileListeners()
    {
        return fileListeners;
    }

    /**
     * With neither tree nor table focused, files stays null and is passed on as is. The info
     * message needs the owner's model, and errors are printed rather than shown.
     */
    protected void copySelection()
    {
        try
        {
            FileObject files[] = null;
            if (focusedComponent == tree)
            {
                files = getSelectedTreeFiles();
            }
            else if (focusedComponent == table)
            {
                files = getSelectedTableFiles();
            }
            GuiUtils.copyFileObjectsToClipboard(files);
            if (owner.getModel() != null)
            {
                String copied = CommonsContext.getTextForClass(VFSSessionTab.class, "COPIED_SELECTION");
                owner.getModel().getDockingManager().showMessage(copied, MessageType.INFO, 3000);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null after a copy or move task starts, or a localized message naming the first check
     * that failed. The checks run in order: clipboard empty, no list flavor, empty list, bad
     * entry, no targets, too many targets for a move, bad target. The URL list flavor is used when
     * both flavors are offered.
     */
    protected String pasteFromClipboard(boolean move)
    {
        Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();

        if (!GuiUtils.hasClipboardContents(c)) return CommonsContext.getTextForClass(VFSSessionTab.class, "PASTE_EMPTY");
        if (!c.isDataFlavorAvailable(GuiUtils.URL_LIST_FLAVOR) && !c.isDataFlavorAvailable(DataFlavor.javaFileListFlavor))
        {
            return CommonsContext.getTextForClass(VFSSessionTab.class, "PASTE_NO_ENTRIES");
        }

        // get the data
        try
        {
            Object data = null;

            if (c.isDataFlavorAvailable(GuiUtils.URL_LIST_FLAVOR))
            {
                data = c.getData(GuiUtils.URL_LIST_FLAVOR);
            }
            else
            {
                data = c.getData(DataFlavor.javaFileListFlavor);
            }

            // Only list data is handled. Anything else, and any exception, ends with the
            // unknown-error message.
            if (data instanceof List)
            {
                List sources = (List) data;
                if (sources.isEmpty()) return CommonsContext.getTextForClass(VFSSessionTab.class, "PASTE_EMPTY_LIST");

                // test for validity of entries
                int max = sources.size();

                int idx = 0;
                // One slot per source; a single unreadable, missing or unknown entry stops the
                // whole paste. A move also needs every source to be writable.
                Object sourceFiles[] = new Object[max];

                for (Iterator it = sources.iterator(); it.hasNext();)
                {
                    Object obj = it.next();
                    if (obj instanceof File)
                    {
                        File f = (File) obj;
                        if (!f.exists() || !f.canRead()) return CommonsContext.getTextForClass(VFSSessionTab.class, "PASTE_INVALID_ENTRY");
                        if (move && !f.canWrite()) return CommonsContext.getTextForClass(VFSSessionTab.class, "PASTE_INVALID_ENTRY");

                        sourceFiles[idx] = f;
                    }
                    else if (obj instanceof FileObject)
                    {
                        FileObject ft = (FileObject) obj;
                        if (!VFSUtils.exists(ft, false) || !VFSUtils.canRead(ft, false)) return CommonsContext.getTextForClass(VFSSessionTab.class, "PASTE_INVALID_ENTRY");
                        if (move && !VFSUtils.canWrite(ft, false)) return CommonsContext.getTextForClass(VFSSessionTab.class, "PASTE_INVALID_ENTRY");

                        sourceFiles[idx] = ft;
                    }
                    else
                    {
                        return CommonsContext.getTextForClass(VFSSessionTab.class, "PASTE_INVALID_DATA");
                    }
                    ++idx;
                }

                // target passed?
                FileObject targetFiles[] = null;
                // Targets come from the focused component; for example, a move with two tree
                // folders selected returns MOVE_TOO_MANY_TARGETS, while a copy into both is
                // allowed.
                if (focusedComponent == tree)
                {
                    targetFiles = getSelectedTreeFiles();
                }
                else if (focusedComponent == table)
                {
                    targetFiles = getSelectedTableFiles();
                }

                if (targetFiles == null || targetFiles.length == 0) return CommonsContext.getTextForClass(VFSSessionTab.class, "PASTE_NO_TARGETS");

                // a move needs exactly one target
                if (move && targetFiles.length >= 2) return CommonsContext.getTextForClass(VFSSessionTab.class, "MOVE_TOO_MANY_TARGETS");

                // Every target must exist, be a directory and be writable, or nothing is copied.
                for (FileObject targetFile : targetFiles)
                {
                    if (!targetFile.exists() || !VFSUtils.isDirectory(targetFile, false) || !VFSUtils.canWrite(targetFile, false)) return CommonsContext.getTextForClass(VFSSessionTab.class, "PASTE_INVALID_TARGET");
                }
                
                ///////////////////////////////////////////////////////////////
                // Add to existing container
                Icon icon = getIcon();
                int priority = 3;
                String link = CommonsContext.getSinkMessage("COMMONS_HELP_ID_TASK_DIALOG_PASTE");
                boolean fileSystem = true;
                ScheduledTask fr = FileCopier.startCopy(sourceFiles, icon, targetFiles, owner, priority, link, fileSystem, connection, move);
                fr.addCallback(new CopyCallback(this, fr, targetFiles, move));
                owner.getModel().showTaskDialog((Task2) fr, icon, null, null);
                return null;
            }
        }
        catch (Exception ex)
        {
        }

        return CommonsContext.getTextForClass(VFSSessionTab.class, "PASTE_UNKNOWN_ERROR");
    }

    /**
     * A null argument prints only the Throwable's string form to standard output (no stack trace)
     * and leaves Find disabled. The panel's search button gets the toolbar search button's action
     * command, so the controller handles both the same way.
     */
    public void setSearchOptions(FileSearchView search)
    {
        searchOptions = search;
        if (searchOptions == null) 
        {
            System.out.println(new Throwable("Search options for VFSSessionTab is null!"));
            return;
        }

        SearchOptionsPanel panel = searchOptions.getSearchPanel();
        panel.addActionListener(new SearchOptionsAdapter(this));

        JButton searchButton = panel.getSearchButton();
        searchButton.setActionCommand(buttonSearch_I18N.getActionCommand());
        searchButton.addActionListener(eventHandler);
    }

    public void setSearchListener(SearchCallback callback)
    {
        searchListener = callback;
    }

    /**
     * Restores the same four components under the same keys that storeUnit writes; renaming a key
     * on only one side loses that setting.
     */
    @Override
    public void configureUnit(String prefix, PropertyConfiguration cfg)
    {
        ComponentBinder.restoreComponent(prefix, cfg, splitPane, "splitPane");
        ComponentBinder.restoreComponent(prefix, cfg, table, "tableFiles");
        ComponentBinder.restoreComponent(prefix, cfg, pathField, "pathField");
        ComponentBinder.restoreComponent(prefix, cfg, searchField, "searchField");
    }

    @Override
    public void storeUnit(String prefix, PropertyConfiguration cfg)
    {
        ComponentBinder.saveComponent(prefix, cfg, splitPane, "splitPane");
        ComponentBinder.saveComponent(prefix, cfg, table, "tableFiles");
        ComponentBinder.saveComponent(prefix, cfg, pathField, "pathField");
        ComponentBinder.saveComponent(prefix, cfg, searchField, "searchField");
    }

    @Override
    public void unitRegistered(AbstractProject prj, String id)
    {
    }

    @Override
    public void unitUnregistered(AbstractProject prj, String id)
    {
    }

    /**
     * Duplicates are ignored; sessionListeners is null if the design-time constructor was used.
     */
    public void addSessionListener(TabListener li)
    {
        if (!sessionListeners.contains(li)) sessionListeners.addElement(li);
    }

    public void removeSessionListener(TabListener li)
    {
        sessionListeners.remove(li);
    }

    public void setHelpId(String help)
    {
        helpId = help;
    }

    /**
     * Looks up the best connection for the file's string form and that connection's tab. Only a
     * tab whose connection is OK gets the OpenLocationTask on a new thread; otherwise an error
     * message is shown.
     */
    public static void openFileInSession(FileObject file, WindowBar dc)
    {
        // Stop if no manager is available
        VFSSessionsUnit vd = WindowStateUtils.findFirstWindow(dc);
        if (vd == null) return;

        // find the correct connection
        VFSConnection connection = VFSLibSettings.getManagerNetwork().getBestConnection(String.valueOf(file));

        // Connection selected?
        VFSSessionTab btab = (connection != null) ? vd.findTab(connection) : null;
        if (btab != null && btab.isConnectionOk())
        {
            Thread t;
            t = new Thread(new OpenLocationTask(dc, vd, btab, file));
            t.start();
        }
        else
        {
            String replied = CommonsContext.getTextForClass(VFSSessionTab.class, "MISSING_SESSION");
            dc.getDockingManager().showMessage(replied, MessageType.ERROR, 15000);
        }
    }

    /**
     * Same lookup as openFileInSession, applied to the URI's string form; the found connection is
     * also handed to OpenUriTask.
     */
    public static void openUriInSession(VFSURI resource, WindowBar dc)
    {
        // Stop if no manager is available
        VFSSessionsUnit vd = WindowStateUtils.findFirstWindow(dc);
        if (vd == null) return;

        // find the correct connection
        VFSConnection connection = VFSLibSettings.getManagerNetwork().getBestConnection(String.valueOf(resource));

        VFSSessionTab btab = (connection != null) ? vd.findTab(connection) : null;
        
        if (btab != null && btab.isConnectionOk())
        {
            Thread t;
            t = new Thread(new OpenUriTask(dc, vd, btab, resource, connection));
            t.start();
        }
        else
        {
            String replied = CommonsContext.getTextForClass(VFSSessionTab.class, "MISSING_SESSION");
            dc.getDockingManager().showMessage(replied, MessageType.ERROR, 15000);
        }
    }

    public void setDragAllowed(boolean allow)
    {
        dragEnabled = allow;
        tree.setDragEnabled(allow);
        table.setDragEnabled(allow);
    }

    public VFSConnection getConnection()
    {
        return connection;
    }

    /**
     * owner must be set, since its model is read first. Without a connection the session is marked
     * dead at once and null is returned; otherwise a PeerCheckTask thread is started and returned.
     */
    public Thread checkConnection()
    {
        WindowBar dm = owner.getModel();
        if (connection == null)
        {
            connectionOk = false;
            dm.updateSelectedStatus(owner);
            return null;
        }

        Thread t;
        t = new Thread(new PeerCheckTask(this, dm), "[commons] VFS Connection Checker");
        t.start();
        return t;
    }

    /**
     * Needs a connection and a WindowBar holding a VFSSessionsUnit; otherwise it returns without
     * doing anything. When browser is false and the connection does not ask for the dialog, it
     * reconnects directly and the null name and URI keep the current display values.
     */
    public void showConnectionDialog(boolean browser)
    {
        if (connection == null) return;

        DockUnit dcc[] = WindowStateUtils.findContainer(VFSSessionTab.this).getWindowsOfClass(VFSSessionsUnit.class);
        VFSSessionsUnit vd = (dcc.length >= 1) ? (VFSSessionsUnit) dcc[0] : null;

        if (vd == null) return;

        if (!browser && !connection.getDisplayBefore(false))
        {
            // do not show the connection dlg
            connectSession(connection, null, null, true);
        }
        else
        {
            VfsConnectionDialog dlg = vd.prepareConnection(connection, null, true);
            // 3 = dialog cancelled
            if (dlg.getResult() == 3) return;

            // find the edited connection and copy it
            VFSConnection sel = null;
            // The dialog may return several connections; only the one whose id matches this tab's
            // is used.
            VFSConnection nw[] = dlg.getSelectedConnections();

            if (nw == null || nw.length < 1) return;
            for (int a = 0; a < nw.length; ++a)
            {
                if (nw[a].getID("").equals(connection.getID(" ")))
                {
                    try
                    {
                        // The clone, not the dialog's instance, becomes this tab's connection; if
                        // cloning fails, the loop stops and the method returns without connecting.
                        sel = nw[a].clone();
                        break;
                    }
                    catch (Exception ex)
                    {
                        break;
                    }
                }
            }

            if (sel == null) return;
            String unknown = CommonsContext.getTextForClass(NetworkSessionTask.class, "UNKNOWN_CONNECTION");
            String name = sel.getName(unknown);
            String uri = sel.getDisplayURI();

            // The tab is activated before connectSession, which in progress mode deactivates it
            // again until the listing finishes or fails.
            activate();
            connectSession(sel, name, uri, true);
        }
    }

    /**
     * Without a connection nothing changes. Otherwise the session is marked dead and
     * user-disconnected, and deactivate, now inactive, lets updateKeepAlive drop the shared
     * keep-alive task when no connection with this id remains.
     */
    public void disconnect()
    {
        if (connection == null) return;

        connectionOk = false;
        WindowBar dm = owner.getModel();
        if (connection == null) dm.updateSelectedStatus(owner);

        userDisconnected = true;
        deactivate();
    }

    /**
     * Enables every descendant of the direct children. updateButtonStates must run afterwards to
     * disable again the buttons the current selection does not allow. updateKeepAlive runs after
     * active is set true, so the keep-alive task can be added.
     */
    public void activate()
    {
        CommonsContext.logMessage(Level.CONFIG, "Network session tab activated");
        
        active = true;

        Vector v = new Vector(0);
        int max = getComponentCount();
        for (int a = 0; a < max; ++a)
        {
            Component inner = getComponent(a);
            GuiUtils.collectComponents(inner, v, null);
        }

        for (Iterator it = v.iterator(); it.hasNext();)
        {
            Component c = (Component) it.next();
            c.setEnabled(true);
        }

        updateButtonStates();

        // Keep alive
        updateKeepAlive();

        if (owner != null)
        {
            WindowBar dm = owner.getModel();
            if (dm != null) dm.updateSelectedStatus(owner);
        }
    }

    /**
     * Disables every descendant, then re-enables the status bar so its messages and progress stay
     * usable while the tab is inactive.
     */
    public void deactivate()
    {
        CommonsContext.logMessage(Level.CONFIG, "Network session tab deactivated");
        
        active = false;

        Vector v = new Vector(0);
        int max = getComponentCount();
        for (int a = 0; a < max; ++a)
        {
            Component inner = getComponent(a);
            GuiUtils.collectComponents(inner, v, null);
        }

        for (Iterator it = v.iterator(); it.hasNext();)
        {
            Component c = (Component) it.next();
            c.setEnabled(false);
        }

        GuiUtils.setEnabledRecursive(statusBar, true);
        updateButtonStates();

        // Keep alive
        updateKeepAlive();

        if (owner != null)
        {
            WindowBar dm = owner.getModel();
            if (dm != null) dm.updateSelectedStatus(owner);
        }
    }
    
    public boolean isActive()
    {
        return active;
    }

    /**
     * owner is cast to VFSSessionsUnit. Tasks are stored by connection id, so tabs sharing a
     * connection share one task. An active tab with keep-alive on adds the task if none exists;
     * otherwise the task is removed only when getConnections2 returns nothing for that id.
     */
    protected void updateKeepAlive()
    {
        VFSSessionsUnit vd = (VFSSessionsUnit) owner;
        if (connection == null || vd == null) return;

        String id = connection.getID(null);
        boolean dupl = vd.store.hasTask(id);

        if (isActive() && connection.getKeepAlive(false))
        {
            if (!dupl)
            {
                Runnable task = null;
                String desc = null;
                
                // The ping variant checks the URI host; the other variant re-resolves the
                // connection's URI through its FileSystemManager.
                if (connection.getKeepAlivePing(true))
                {
                    task = HostCheckTask.createPingTask(connection.getURIHost(), 1000);
                    desc = CommonsContext.getTextForClass(getClass(), "DESCRIPTION_PING");
                }
                else
                {
                    task = HostCheckTask.createResolveTask(connection.getFileSystemManager(), connection.getURI(), connection.getDisplayURI());
                    desc = CommonsContext.getTextForClass(getClass(), "DESCRIPTION_RESOLVE");
                }
                
                // The period defaults to 30 seconds. For a connection named srv the task name is
                // "Keep Alive Task srv" and the description is the localized text followed by "
                // (srv)".
                int sec = connection.getKeepAliveSeconds(30);
                String tn = "Keep Alive Task " + connection.getName("");
                String dn = desc + " (" + connection.getName("") + ')';
                PeriodicTask pt = new PeriodicTask(task, dn, tn, sec, 1, false);
                vd.store.addTask(id, pt);
            }
        }
        else 
        {
            if (vd.getConnections2(id).length == 0)
            {
                vd.store.removeTaskByName(id);
            }
        }
    }

    public boolean isConnectionOk()
    {
        return connectionOk;
    }

    public Thread updateActivation()
    {
        // The listing finishers call this after their work: only the state sync, no new listing
        refreshNow();
        return null;
    }

    /**
     * Collects every node below the root and returns the first whose FileObject equals resource.
     * It returns null when there is no root, no match, or any exception, and the finally block
     * clears the temporary vector.
     */
    protected DefaultMutableTreeNode findNode(FileObject resource)
    {
        Vector v = new Vector(0);

        try
        {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
            if (root == null) return null;

            GuiUtils.collectTreeNodes(v, root);

            for (Iterator it = v.iterator(); it.hasNext();)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) it.next();

                FileNode fn = (FileNode) node.getUserObject();
                FileObject obj = (FileObject) fn.userObject;

                if (obj.equals(resource)) return node;
            }
            return null;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            v.removeAllElements();
        }
    }

    /**
     * Lists into the table the folder of the single selected tree node; zero or several selected
     * nodes give null, which clears the table. For example, selecting /a and calling again with /a
     * selected only refreshes the status line. cache is passed on to DirectoryLister.
     */
    protected BackgroundWorker loadChildren(TreeMap cache, boolean setTableModel)
    {
        CommonsContext.logMessage(Level.CONFIG, CommonUtils.getCallerName(false) + ": cachechilds=" + (cache != null) + ", entertainment" + setTableModel);

        if (treeTask != null) return null;

        // the newly selected resource
        FileObject uri = null;

        // check if tree or table is used
        TreePath rows[] = tree.getSelectionPaths();
        if (rows != null && rows.length == 1)
        {
            FileNode fn = (FileNode) ((DefaultMutableTreeNode) rows[0].getLastPathComponent()).getUserObject();
            uri = (FileObject) fn.userObject;
        }

        final FileObject uri0 = uri;

        // are there even changes since the last call?
        if (CommonUtils.equalsNullSafe(uri0, currentFolder))
        {
            eventHandler.updateStatusForSelection((FileObject[]) null);
            return null;
        }

        // skip the placeholder shown while reading
        if (CommonUtils.equalsNullSafe(uri0, readingDummy))
        {
            return null;
        }

        // update hash for next call
        currentFolder = uri0;
        currentFiles = null;

        // clear complete table if no resource is selected
        if (uri0 == null)
        {
            tableData = new Object[0][columnNames.length];
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            table.invalidate();
            table.repaint();
            return null;
        }
        
        final Vector files = new Vector(0);

        final MemoryMonitorPanel panel = statusBar.getProgressPanel();
        final boolean finShowProgress = setTableModel;
        
        final Runnable preparer = new ListingStarter(this, finShowProgress, panel, uri0);
        final Runnable execution = new DirectoryLister(this, uri0, cache, files);
        final Runnable finisher = new ListingFinisher(this, files, uri0, finShowProgress, panel);

        // Only this branch runs a timed worker and sets treeTask. The others run the preparer on
        // the EDT: immediately when already there (with listing and finishing on a new thread), or
        // via RunThenAsync posted to the EDT; they return null.
        if (setTableModel)
        {
            treeTask = BackgroundWorker.createTimed(1, preparer, 250, execution, finisher);
            try
            {
                treeTask.start();
            }
            catch (Exception ex)
            {
            }

            updateButtonStates();
            return treeTask;
        }
        else if (SwingUtilities.isEventDispatchThread())
        {
            preparer.run();

            Thread t = new Thread(new RunThenOnEdt(this, execution, finisher));
            t.start();
        }
        else
        {
            SwingUtilities.invokeLater(new RunThenAsync(this, preparer, execution, finisher));
        }

        return null;
    }

    /**
     * Off the EDT it hands over to RefreshPanelTask on the EDT and returns. On the EDT it first
     * empties the old root and fires the change so listeners drop its nodes, then installs a new
     * empty model in both the field and the tree, since other methods read treeModel.
     */
    protected void resetTreeModel()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new RefreshPanelTask(this));
            return;
        }

        try
        {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
            if (root != null)
            {
                root.removeAllChildren();
                treeModel.nodeStructureChanged(root);
            }
            treeModel = new DefaultTreeModel(null);
            tree.setModel(treeModel);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the node's children; the tree's selection, which a new structure of the root clears,
     * is kept without a new listing.
     */
    void nodeStructureChanged(DefaultMutableTreeNode node)
    {
        TreePath[] selection = tree.getSelectionPaths();
        // The listener is removed before the change and added back only after the selection is
        // restored, so the restored selection reaches the controller as no selection event.
        tree.removeTreeSelectionListener(eventHandler);
        treeModel.nodeStructureChanged(node);
        tree.setSelectionPaths(selection);
        tree.addTreeSelectionListener(eventHandler);
    }

    /**
     * Flags start true only when something is selected, and each resource can clear them.
     * enableNew needs every resource to be a directory other than dummyRoot; filesOnly needs no
     * directory. For example, one writable tree folder with no listing running gives enableNew,
     * writable and browse true and filesOnly false: New Directory is enabled if the tree has
     * focus, while System Open stays off.
     */
    protected void updateButtonStates()
    {
        FileObject resources[] = null;

        if (focusedComponent == tree)
        {
            resources = getSelectedTreeFiles();
        }
        else if (focusedComponent == table)
        {
            resources = getSelectedTableFiles();
        }
        else
        {
            resources = new FileObject[0];
        }

        boolean enableNew = resources.length != 0;
        boolean filesOnly = resources.length != 0;
        boolean writable = resources.length != 0;
        boolean browse = resources.length != 0;
        boolean active = isActive();
        // While a listing of this session runs, the write checks wait for its end (it holds the
        // file system's lock and waits for a file's; a check here takes them the other way round)
        boolean listing = listingTask != null || treeTask != null;

        // Capabilities
        for (FileObject resource : resources)
        {
            if (!VFSUtils.isDirectory(resource, false) || resource.equals(dummyRoot))
            {
                enableNew = false;
            }
            if (VFSUtils.isDirectory(resource, false))
            {
                filesOnly = false;
            }
            // Check directory permissions
            if (listing || !VFSUtils.canWrite(resource, false) || resource.equals(dummyRoot))
            {
                writable = false;
            }
            // Check directory permissions
            if (listing || !VFSUtils.canWrite(resource, false) || resource.equals(dummyRoot))
            {
                browse = false;
            }
        }

        FileObject treeResources[] = getSelectedTreeFiles();
        boolean loading = listingTask != null && treeTask != null;

        // Up needs exactly one selected tree folder that is not a file-system root, whichever
        // component has focus.
        buttonUp_I18N.setEnabled(active && !loading && treeResources.length == 1 && !VFSUtils.isRoot(treeResources[0]));
        buttonReset_I18N.setEnabled(active && !loading);
        buttonHome_I18N.setEnabled(active && !loading);
        // new folder
        buttonNewDirectory_I18N.setEnabled(active && !loading && enableNew && writable && focusedComponent == tree);
        // New File follows the New Directory button, so both share the same conditions.
        buttonNewFile_I18N.setEnabled(active && buttonNewDirectory_I18N.isEnabled());
        // delete
        buttonDelete_I18N.setEnabled(active && !loading && browse);
        if (actionItems != null)
        {
            CommandSet au = CommandSet.findByName(actionItems, "Delete");
            if (au != null) au.setEnabled(active && !loading && browse);
            au = CommandSet.findByName(actionItems, "Cut");
            if (au != null) au.setEnabled(active && !loading && browse);
            au = CommandSet.findByName(actionItems, "Copy");
            if (au != null) au.setEnabled(active && !loading && browse);
            au = CommandSet.findByName(actionItems, "Paste");
            if (au != null) au.setEnabled(active && !loading && eventHandler.canPaste(false));
            au = CommandSet.findByName(actionItems, "Refresh");
            if (au != null) au.setEnabled(active && !loading);
        }
        // rename
        buttonRename_I18N.setEnabled(active && !loading && browse && (resources.length == 1));
        if (actionItems != null)
        {
            CommandSet au = CommandSet.findByName(actionItems, "Rename");
            if (au != null) au.setEnabled(active && !loading && browse && (resources.length == 1));
        }
        // system open
        boolean system = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
        buttonSystemOpen_I18N.setEnabled(active && !loading && system && filesOnly && (resources.length >= 1));

        // system edit
        system = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.EDIT);
        buttonSystemEdit_I18N.setEnabled(active && !loading && system && filesOnly && (resources.length >= 1));
        // system hex-edit
        buttonSystemHexEdit_I18N.setEnabled(active && !loading && filesOnly && (resources.length >= 1));

        // search panel closebutton
        buttonClose_I18N.setEnabled(active && !loading && searchPanel.isShowing());
        // search
        boolean compl = owner != null && owner.getModel() != null;
        compl &= searchOptions != null && searchListener != null;

        boolean filter = true;
        // The filter field is validated only while the search panel is showing; otherwise it
        // counts as valid.
        if (owner != null && owner.getModel() != null)
        {
            if (searchPanel.isShowing())
            {
                filter = eventHandler.validateFilterField(true);
            }
        }
        // Search also needs enableNew, so it is offered only for selected folders other than
        // dummyRoot.
        buttonSearch_I18N.setEnabled(active && !loading && compl && filter && enableNew);

        if (SwingUtilities.isEventDispatchThread())
        {
            // A new DisableButtonTask thread is started on each call that comes from the EDT.
            Thread t = new Thread(new DisableButtonTask(this));
            t.start();
        }

        if (actionItems == null) return;

        // Every command-set button named Find copies the toolbar search button's state, and the
        // search panel's own button additionally needs the panel to be showing.
        AbstractButton btns[] = CommandSet.getButtonsByName(actionItems, "Find");
        if (btns == null) return;

        boolean val = buttonSearch_I18N.isEnabled(); // this implies 'active'
        for (AbstractButton cp : btns)
        {
            cp.setEnabled(active && !loading && val);
        }

        if (searchOptions != null)
        {
            boolean showing = searchPanel.isShowing();
            searchOptions.getSearchPanel().getSearchButton().setEnabled(active && !loading && val && showing);
        }
    }

    /**
     * Builds the widget tree: tree panel on the left of splitPane, table panel on the right,
     * status panel at the south. Some panels are locals, since only the fields are used later. The
     * table's initial one-row model and sizeLabel's text are replaced by the constructor.
     */
    private void initComponents()
    {
        splitPane = new javax.swing.JSplitPane();
        JPanel treePanel = new javax.swing.JPanel();
        JPanel treeNorth = new javax.swing.JPanel();
        JPanel treeToolbarPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        buttonUp_I18N = new javax.swing.JButton();
        buttonHome_I18N = new javax.swing.JButton();
        buttonReset_I18N = new javax.swing.JButton();
        buttonSystemOpen_I18N = new javax.swing.JButton();
        buttonSystemEdit_I18N = new javax.swing.JButton();
        buttonSystemHexEdit_I18N = new javax.swing.JButton();
        buttonNewDirectory_I18N = new javax.swing.JButton();
        buttonNewFile_I18N = new javax.swing.JButton();
        buttonDelete_I18N = new javax.swing.JButton();
        buttonRename_I18N = new javax.swing.JButton();
        buttonSearch_I18N = new javax.swing.JButton();
        searchPanel = new javax.swing.JPanel();
        labelSearch_I18N = new javax.swing.JLabel();
        searchField = new com.lf.commons.swing.search.SearchField();
        searchToolBar = new javax.swing.JToolBar();
        buttonClose_I18N = new javax.swing.JButton();
        JScrollPane treeScrollPane = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        JPanel tablePanel = new javax.swing.JPanel();
        JPanel tablePathPanel = new javax.swing.JPanel();
        labelPath_I18N = new javax.swing.JLabel();
        pathField = new com.lf.commons.swing.search.SearchField();
        pathToolBar = new javax.swing.JToolBar();
        buttonGo_I18N = new javax.swing.JButton();
        JScrollPane tableScrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        JPanel statusPanel = new javax.swing.JPanel();
        statusBar = new com.lf.commons.swing.StatusBar();
        cardPanel = new javax.swing.JPanel();
        sizeLabel = new javax.swing.JLabel();

        setBorder(new javax.swing.border.EtchedBorder());
        setLayout(new java.awt.BorderLayout());

        splitPane.setContinuousLayout(true);
        // The initial divider position leaves the tree pane 260 pixels wide.
        splitPane.setDividerLocation(260);
        treePanel.setLayout(new java.awt.BorderLayout());

        treeNorth.setLayout(new java.awt.BorderLayout());

        // Height 31 keeps the toolbar row from collapsing when the split pane shrinks the tree
        // side.
        treeToolbarPanel.setMinimumSize(new java.awt.Dimension(0, 31));
        treeToolbarPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        toolBar.setFloatable(false);
        toolBar.setMinimumSize(new java.awt.Dimension(0, 31));
        buttonUp_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_up_16.png")));
        buttonUp_I18N.setToolTipText("Go one directory level up");
        // The action command strings are what the controller receives from these buttons; the
        // tooltips here are fixed English text.
        buttonUp_I18N.setActionCommand("up");
        toolBar.add(buttonUp_I18N);

        buttonHome_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/home_16.png")));
        buttonHome_I18N.setToolTipText("Go to the connection's base directory");
        buttonHome_I18N.setActionCommand("home");
        toolBar.add(buttonHome_I18N);

        buttonReset_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_closed_16.png")));
        buttonReset_I18N.setToolTipText("Close all open directories and create initial view");
        buttonReset_I18N.setActionCommand("reset");
        toolBar.add(buttonReset_I18N);

        buttonSystemOpen_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/media_play_green_16.png")));
        buttonSystemOpen_I18N.setToolTipText("Let the system open/execute the entry if an application is configured");
        buttonSystemOpen_I18N.setActionCommand("sysopen");
        toolBar.add(buttonSystemOpen_I18N);

        buttonSystemEdit_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/pencil2_16.png")));
        buttonSystemEdit_I18N.setToolTipText("Let the system start an editor for the entry if configured");
        buttonSystemEdit_I18N.setActionCommand("sysedit");
        toolBar.add(buttonSystemEdit_I18N);

        buttonSystemHexEdit_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/text_binary_16.png")));
        buttonSystemHexEdit_I18N.setToolTipText("Let the system start an hexeditor for the entry if configured");
        buttonSystemHexEdit_I18N.setActionCommand("syshexedit");
        toolBar.add(buttonSystemHexEdit_I18N);

        buttonNewDirectory_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_add_16.png")));
        buttonNewDirectory_I18N.setToolTipText("Create new directories in the selected folders");
        buttonNewDirectory_I18N.setActionCommand("newdirectory");
        toolBar.add(buttonNewDirectory_I18N);

        buttonNewFile_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/document_add_16.png")));
        buttonNewFile_I18N.setToolTipText("Create new files in the selected folders");
        buttonNewFile_I18N.setActionCommand("newfile");
        toolBar.add(buttonNewFile_I18N);

        buttonDelete_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
        buttonDelete_I18N.setToolTipText("Delete the selected entries");
        buttonDelete_I18N.setActionCommand("delete");
        toolBar.add(buttonDelete_I18N);

        buttonRename_I18N.setToolTipText("Renames the selected entry");
        buttonRename_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_edit_16.png")));
        buttonRename_I18N.setActionCommand("rename");
        toolBar.add(buttonRename_I18N);

        buttonSearch_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/view_16.png")));
        buttonSearch_I18N.setToolTipText("Shows the search panel or starts searching after a valid pattern was entered");
        buttonSearch_I18N.setActionCommand("search");
        toolBar.add(buttonSearch_I18N);

        treeToolbarPanel.add(toolBar);

        treeNorth.add(treeToolbarPanel, java.awt.BorderLayout.NORTH);

        searchPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(3, 3, 5, 3)));
        searchPanel.setMinimumSize(new java.awt.Dimension(0, 28));
        // Three columns: the label at preferred width, the search field filling the rest, the
        // close toolbar at preferred width.
        searchPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayoutConstants.PREFERRED, TableLayoutConstants.FILL, TableLayoutConstants.PREFERRED}, {TableLayoutConstants.PREFERRED}}));

        labelSearch_I18N.setText("Search:  ");
        searchPanel.add(labelSearch_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.CENTER));

        searchPanel.add(searchField, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.CENTER));

        searchToolBar.setFloatable(false);
        buttonClose_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
        buttonClose_I18N.setToolTipText("Close the search panel");
        buttonClose_I18N.setActionCommand("close");
        searchToolBar.add(buttonClose_I18N);

        searchPanel.add(searchToolBar, new info.clearthought.layout.TableLayoutConstraints(2, 0, 2, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.CENTER));

        treeNorth.add(searchPanel, java.awt.BorderLayout.SOUTH);

        treePanel.add(treeNorth, java.awt.BorderLayout.NORTH);

        treeScrollPane.setViewportView(tree);

        treePanel.add(treeScrollPane, java.awt.BorderLayout.CENTER);

        splitPane.setLeftComponent(treePanel);

        tablePanel.setLayout(new java.awt.BorderLayout());

        tablePathPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 3, 0, 1)));
        // Four columns: the label, a 5-pixel gap, the path field filling the rest, and the Go
        // toolbar.
        tablePathPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayoutConstants.PREFERRED, 5.0, TableLayoutConstants.FILL, TableLayoutConstants.PREFERRED}, {TableLayoutConstants.PREFERRED}}));

        labelPath_I18N.setText("Path:");
        tablePathPanel.add(labelPath_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.CENTER));

        tablePathPanel.add(pathField, new info.clearthought.layout.TableLayoutConstraints(2, 0, 2, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.CENTER));

        pathToolBar.setFloatable(false);
        buttonGo_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_goto_16.png")));
        buttonGo_I18N.setToolTipText("Show path in tree or table");
        buttonGo_I18N.setActionCommand("go");
        pathToolBar.add(buttonGo_I18N);

        tablePathPanel.add(pathToolBar, new info.clearthought.layout.TableLayoutConstraints(3, 0, 3, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.CENTER));

        tablePanel.add(tablePathPanel, java.awt.BorderLayout.NORTH);

        // A single empty row under English headers; the constructor replaces this model with
        // ResultsTableModel and localized column names.
        table.setModel(new ColumnEditableTableModel(this, new Object [][]{{null, null, null, null, null}},
            new String [] {
                "Name", "drwx", "Size", "Type", "Modified"
            }
        ));
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setFocusTraversalPolicyProvider(true);
        // With auto-resize off, the preferred widths set in the constructor hold and wide tables
        // scroll horizontally.
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        tableScrollPane.setViewportView(table);

        tablePanel.add(tableScrollPane, java.awt.BorderLayout.CENTER);

        splitPane.setRightComponent(tablePanel);

        add(splitPane, java.awt.BorderLayout.CENTER);

        statusPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 5, 0, 5)));
        // The status bar fills the row and cardPanel takes its preferred width, with a 10-pixel
        // gap between them.
        statusPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayoutConstants.FILL, TableLayoutConstants.PREFERRED}, {TableLayoutConstants.PREFERRED}}));

        ((info.clearthought.layout.TableLayout) statusPanel.getLayout()).setHGap(10);
        statusBar.setBordered(false);
        statusBar.setTimeVisible(false);
        statusBar.setBorder(null);
        statusPanel.add(statusBar, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.CENTER));

        // "label" is added first and so shows by default; the constructor adds the "progress" card
        // later.
        cardPanel.setLayout(new java.awt.CardLayout());

        sizeLabel.setText("203 KB");
        sizeLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 0, 0, 10)));
        sizeLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        cardPanel.add(sizeLabel, "label");

        statusPanel.add(cardPanel, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.CENTER));

        add(statusPanel, java.awt.BorderLayout.SOUTH);

    }

    protected javax.swing.JButton buttonClose_I18N;
    protected javax.swing.JButton buttonDelete_I18N;
    protected javax.swing.JButton buttonGo_I18N;
    protected javax.swing.JButton buttonHome_I18N;
    protected javax.swing.JButton buttonNewDirectory_I18N;
    protected javax.swing.JButton buttonNewFile_I18N;
    protected javax.swing.JButton buttonRename_I18N;
    protected javax.swing.JButton buttonReset_I18N;
    protected javax.swing.JButton buttonSearch_I18N;
    protected javax.swing.JButton buttonSystemEdit_I18N;
    protected javax.swing.JButton buttonSystemHexEdit_I18N;
    protected javax.swing.JButton buttonSystemOpen_I18N;
    protected javax.swing.JButton buttonUp_I18N;
    /**
     * Holds two cards: "label" with sizeLabel and "progress" with the memory bar taken from the
     * status bar's progress panel.
     */
    protected javax.swing.JPanel cardPanel;
    private javax.swing.JLabel labelPath_I18N;
    private javax.swing.JLabel labelSearch_I18N;
    protected com.lf.commons.swing.search.SearchField pathField;
    private javax.swing.JToolBar pathToolBar;
    protected com.lf.commons.swing.search.SearchField searchField;
    protected javax.swing.JPanel searchPanel;
    private javax.swing.JToolBar searchToolBar;
    private javax.swing.JSplitPane splitPane;
    protected com.lf.commons.swing.StatusBar statusBar;
    /**
     * Blanked by the constructor; it sits on the "label" card shown whenever no connect is in
     * progress.
     */
    protected javax.swing.JLabel sizeLabel;
    /**
     * Column 0 of its model must hold FileNode values wrapping FileObjects, since
     * getSelectedTableFiles casts them.
     */
    protected javax.swing.JTable table;
    /**
     * Every node's user object must be a FileNode wrapping a FileObject, since selection lookups
     * and findNode cast without checks.
     */
    protected javax.swing.JTree tree;
    protected javax.swing.JToolBar toolBar;
}
