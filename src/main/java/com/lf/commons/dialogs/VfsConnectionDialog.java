package com.lf.commons.dialogs;

import com.jgoodies.forms.factories.Borders;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.s3ui.ConnectionEditor;
import com.lf.commons.dialogs.s3ui.DropboxConnectionPanel;
import com.lf.commons.dialogs.s3ui.FtpConnectionPanel;
import com.lf.commons.dialogs.s3ui.GoogleDriveConnectionPanel;
import com.lf.commons.s3ui.S3ConnectionPanel;
import com.lf.commons.dialogs.s3ui.SftpConnectionPanel;
import com.lf.commons.s3ui.VFSConnectionPanel;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.swing.message.MessageType;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.vfs2.FileSystemOptions;

/**
 * The dialog to edit a list of virtual file system connections. The
 * connections passed to the dialog are cloned, the edited clones can be
 * retrieved afterwards. The window close button is not handled directly,
 * use a close key instead.
 *
 * @see VFSConnection
 * @see VFSConnectionPanel
 */
public class VfsConnectionDialog extends JDialog implements ProjectUnit, ActionListener, javax.swing.event.DocumentListener, javax.swing.event.ListSelectionListener
{
	/**
	 * Icon of the dialog.
	 */
	public static URL iconServer = ConnectionDialog.class.getResource("/com/lf/commons/resource/client_network_16.png");
	/**
	 * Resource URL of a second icon, resolved the same way as iconServer; Class.getResource yields
	 * null if the resource is not on the classpath.
	 */
	public static URL iconPlug = ConnectionDialog.class.getResource("/com/lf/commons/resource/plug_16.png");
	/**
	 * Dialog result "OK".
	 */
	public static final int RESULT_OK = 1;
	/**
	 * Dialog result "Connect".
	 */
	public static final int RESULT_CONNECT = 2;
	/**
	 * Dialog result "Cancel".
	 */
	public static final int RESULT_CANCEL = 3;
	/**
	 * The editor panel of the currently selected connection.
	 */
	protected ConnectionEditor currentPanel = null;
	/**
	 * The connection selected in the list, or null if none or several are
	 * selected.
	 */
	protected VFSConnection currentConnection = null;
	/**
	 * Caches all protocol panels, shared by all connections of this type.
	 */
	protected Hashtable panelCache = null;
	/**
	 * The connections edited by this dialog.
	 */
	protected Vector connections = null;
	/**
	 * The help topic; the help button is enabled only if it is set.
	 */
	protected String helpTopic = null;
	/**
	 * The dialog result, one of the RESULT_* values.
	 */
	protected int result = RESULT_CANCEL;
	/**
	 * If null, checking and browsing a connection is disabled.
	 */
	protected WindowBar connectionChecker = null;
	/**
	 * Listener registered while the dialog is visible.
	 */
	protected HierarchyBoundsListener boundsListener = null;
	/**
	 * The empty protocol entry at the top of the protocol combo box.
	 */
	protected ComboItem defaultProtocol = null;
	/**
	 * The file system manager used to create new connections.
	 */
	protected VFSFileSystemManager fileSystemManager = null;
	/**
	 * The wait handler taken from the current editor panel.
	 */
	protected DeferredRefresher waitHandler = null;
	/**
	 * The running connection check, if any. The check button is disabled
	 * while it is set.
	 */
	protected Task2 checkTask = null;

    /**
     * Default ctor for Beans
     * @exception InstantiationException If not called at design time.
     */
    public VfsConnectionDialog() throws InstantiationException
    {
    	// At runtime this constructor always throws after super(), because Beans.isDesignTime() is
    	// false. At design time only buildUi runs, so fileSystemManager, panelCache and
    	// connections stay null.
    	super();
    	//------------
    	if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
    	//------------
    	buildUi();
    }

    /**
     * Use this constructor when you have no parent windows passed to this dialog
     * @param fileSystemManager The filesystem manager which must be used by the
     * dialog to create connections.
     */
    public VfsConnectionDialog(final VFSFileSystemManager fileSystemManager)
    {
    	// The cast selects the JDialog(Dialog) overload with no owner. Nothing calls setModal
    	// here, so the dialog is modeless and showDialog returns without waiting for the user.
    	super((Dialog) null);
    	//------------
    	buildUi();
    	//------------
    	if (Beans.isDesignTime()) return;
    	// The null check comes after buildUi, so the components already exist when the exception
    	// is thrown; a design-time instance skips both the check and initialize.
    	if (fileSystemManager == null) throw new NullPointerException();
        //------------
        initialize(fileSystemManager);
    }

    /**
     * Creates the dialog with a parent frame.
     * @param fileSystemManager - The filesystem manager which must be used by the
     * dialog to create connections.
     * @param parent The parent window for this dialog. If not null the dialog is modal.
     */
    public VfsConnectionDialog(final Frame parent, final VFSFileSystemManager fileSystemManager)
    {
    	// A null frame is allowed and gives a modeless dialog; only a real parent turns on
    	// modality, which makes setVisible(true) block until the dialog is hidden.
    	super(parent);
    	//------------
    	if (parent != null) super.setModal(true);
    	//------------
    	buildUi();
    	//------------
    	if (Beans.isDesignTime()) return;
    	// Same order as the other constructors: build the components, return early at design time,
    	// then require a manager before wiring listeners in initialize.
    	if (fileSystemManager == null) throw new NullPointerException();
        //------------
        initialize(fileSystemManager);
    }

    /**
     * Creates the dialog with a parent dialog.
     * @param fileSystemManager - The filesystem manager which must be used by the
     * dialog to create connections.
     * @param parent The parent window for this dialog. If not null the dialog is modal.
     */
    public VfsConnectionDialog(final java.awt.Dialog parent, final VFSFileSystemManager fileSystemManager)
    {
    	// Mirrors the frame constructor for a dialog owner: a non-null parent makes the dialog
    	// modal, and a null parent leaves it modeless.
    	super(parent);
    	//------------
    	if (parent != null) super.setModal(true);
    	//------------
    	buildUi();
    	//------------
    	if (Beans.isDesignTime()) return;
    	// A null manager is rejected here because addConnection later passes fileSystemManager to
    	// VFSConnection.createConnection.
    	if (fileSystemManager == null) throw new NullPointerException();
        //------------
        initialize(fileSystemManager);
    }

    /**
     * Internal constructor of elements
     */
    private void initialize(final VFSFileSystemManager fileSystemManager)
    {
        //------------
        this.fileSystemManager = fileSystemManager;
        //------------
        CommonsContext.logObject(this, VfsConnectionDialog.class);
        //------------
        tabbedPane.setTitleAt(0, CommonsContext.getTextForClass(this.getClass(), "TAB_SERVER"));
        // Indexes 0 and 1 are the Server and Expert tabs, in the order buildUi adds them;
        // reordering the addTab calls would swap these titles.
        tabbedPane.setTitleAt(1, CommonsContext.getTextForClass(this.getClass(), "TAB_EXPERT"));
        // Replaces the builder's fixed English titles of the two titled borders on the Expert tab
        // with the localized text.
        LocalizationUtils.setBorderTitle(this.panelVirtual_I18N, CommonsContext.getTextForClass(this.getClass(), "BORDER_VIRTUAL"));
        LocalizationUtils.setBorderTitle(this.miscPanel, CommonsContext.getTextForClass(this.getClass(), "BORDER_MISC"));
        //------------
        super.setTitle(CommonsContext.getTextForClass(VfsConnectionDialog.class, "TITLE"));
        // The icon comes from IconCache, keyed by the URL string of iconServer, and is cast to
        // ImageIcon, so that cache entry must be an ImageIcon.
        super.setIconImage(((javax.swing.ImageIcon) IconCache.getInstance().request(iconServer.toString())).getImage());
        //------------
        panelCache = new Hashtable(0);
        // Both collections start empty. panelCache maps a scheme string to its ConnectionEditor,
        // and connections is replaced as a whole by setConnections.
        connections = new Vector(0);
        //------------
        buttonAdd_I18N.addActionListener(this);
        // Every toolbar and dialog button reports to actionPerformed; the action commands set in
        // buildUi ("add", "remove", "clone", "sort", "moveup", "movedown") tell the events apart.
        buttonRemove_I18N.addActionListener(this);
        buttonClone_I18N.addActionListener(this);
        buttonUp_I18N.addActionListener(this);
        buttonDown_I18N.addActionListener(this);
        buttonCheck_I18N.addActionListener(this);
        buttonBrowse_I18N.addActionListener(this);
        buttonOK_I18N.addActionListener(this);
        buttonConnect_I18N.addActionListener(this);
        buttonCancel_I18N.addActionListener(this);
        helpButton.addActionListener(this);
        // The renderer is given the current vector; setConnections installs a new renderer because
        // it swaps in a different vector.
        listConnections_I18N.setCellRenderer(new ConnectionCellRenderer(connections));
        // This is the listener that refreshList removes and adds back around setListData, so
        // repopulating the list does not run valueChanged.
        listConnections_I18N.addListSelectionListener(this);
        //------------
        GuiUtils.addTextFieldKeyHandler(textFieldMaxWait_I18N, false);
        GuiUtils.addTextFieldKeyHandler(textFieldKeepAlive_I18N, false);
        //------------
        checkBoxMaxWait_I18N.addActionListener(this);
        // Toggling either expert check box also goes through actionPerformed and is therefore
        // handled after the current event completes.
        checkBoxKeepAlive_I18N.addActionListener(this);
        //------------
        textFieldMaxWait_I18N.getDocument().addDocumentListener(this);
        // Each edit to the wait or keep-alive field calls changedUpdate and then refreshAll, so
        // error marks and the OK button follow the typing keystroke by keystroke.
        textFieldKeepAlive_I18N.getDocument().addDocumentListener(this);
        //------------
        textFieldName_I18N.setEnabled(false);
        // Name and protocol stay disabled until exactly one connection is shown;
        // showSelectedConnection and addConnection enable them again.
        this.comboBoxProtocols_I18N.setEnabled(false);
        //------------
        expertScrollPane.setViewportView(null);
        //------------
        SortConnectionsTask sortTask = new SortConnectionsTask(this);
        // A single SortConnectionsTask instance is shared by the focus-lost runner and the key
        // binding on the name field, so both paths run the same sort.
        textFieldName_I18N.addFocusListener(new FocusLostRunner(this, sortTask));
        // The name field's document is watched by NameDocumentListener rather than by this dialog;
        // only the wait and keep-alive fields report to changedUpdate.
        textFieldName_I18N.getDocument().addDocumentListener(new NameDocumentListener(this));
        GuiUtils.bindRunnableToKey(this.textFieldName_I18N, sortTask);
        //------------
        GuiUtils.addFocusHandler(textFieldName_I18N);
        GuiUtils.addFocusHandler(textFieldMaxWait_I18N);
        GuiUtils.addFocusHandler(textFieldKeepAlive_I18N);
        //------------
        toggleButtonSort_I18N.addActionListener(this);
        //------------
        KeyStroke d_delete = KeyStroke.getKeyStroke(127, 0); //  KeyEvent.VK_DELETE, 0);
        // Key code 127 is KeyEvent.VK_DELETE with no modifiers. It is registered with the remove
        // button's action command, so pressing Delete while the list has focus reaches
        // actionPerformed the same way as the Remove button.
        listConnections_I18N.registerKeyboardAction( this, buttonRemove_I18N.getActionCommand(), d_delete, JComponent.WHEN_FOCUSED );
        //------------
        // Hide the garbage collection button of the status bar
        MemoryMonitorPanel memoryMonitor = statusBar.getProgressPanel();
        memoryMonitor.setShowPercent(100);
        // The GC button is detached from whatever container holds it, which leaves only the memory
        // monitor visible in the status bar.
        memoryMonitor.getGcButton().getParent().remove(memoryMonitor.getGcButton());
        //------------
        final String[] registeredSchemes = new String[] {"sftp", "ftp", "smb", "http"};
        // The scheme array is passed to ComboBoxes.fillSchemes together with the manager, which
        // builds the protocol choices.
        ComboBoxes.fillSchemes(comboBoxProtocols_I18N, fileSystemManager, registeredSchemes);
        // An empty-keyed entry is put at index 0 and selected. valueChanged goes back to it when
        // zero or several connections are selected.
        defaultProtocol = ComboItem.create("");
        comboBoxProtocols_I18N.insertItemAt(defaultProtocol, 0);
        comboBoxProtocols_I18N.setSelectedIndex(0);
        // The listener is attached only after the initial setSelectedIndex(0), so that first
        // selection produces no action for this dialog.
        comboBoxProtocols_I18N.addActionListener(this);
        //------------
        ComboBoxes.fillCharsets(comboBoxEncoding_I18N, "", true);
        //------------
        this.updateControls();
        this.updateButtons();
        this.showSelectedConnection();
    } //END-initialize()

    /**
     * Clears the panel cache and the connection vector when the dialog is finalized. Both are
     * null-checked because a design-time instance never creates them.
     */
    protected void finalize() throws Throwable
    {
        super.finalize();
        //------------
        if (panelCache != null)
        {
            panelCache.clear();
        }
        //------------
        if (connections != null)
        {
            connections.removeAllElements();
        }
    } //END-finalize()

    /**
     * Registers a key which is forwarded as an action to this dialog and
     * installs the handler for the window close button.
     * @param keyCode The key which should close the dialog.
     */
    public void setCloseKey(final int keyCode)
    {
       // The key is registered for WHEN_IN_FOCUSED_WINDOW, so it reaches actionPerformed from any
       // focused component of the dialog.
       KeyStroke hotKey = KeyStroke.getKeyStroke(keyCode, 0);
       super.getRootPane().registerKeyboardAction(this, hotKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
       //------------
       super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
       // The close button is left to WindowCloseAdapter3; DO_NOTHING_ON_CLOSE keeps Swing from
       // hiding or disposing the dialog first.
       super.addWindowListener(new WindowCloseAdapter3(this));
    }

    /*-------------------------------------------------------------------------*\
     * ProjectUnit implementation.                                              *
    \*-------------------------------------------------------------------------*/

    public void configureUnit(String unitId, final PropertyConfiguration configuration)
    {
        //------------
        ComponentBinder.restoreDialog(unitId, configuration, this, "this");
        // Window bounds, divider position and sort toggle are restored under the keys "this",
        // "splitPane" and "toggleButtonSort".
        ComponentBinder.restoreSplitPane(unitId, configuration, splitPane, "splitPane");
        // updateButtons runs afterwards because a restored sort toggle decides whether Up and Down
        // may be enabled.
        ComponentBinder.restoreToggleButton(unitId, configuration, toggleButtonSort_I18N, "toggleButtonSort");
        //------------
        this.updateButtons();
    }

    public void storeUnit(String unitId, final PropertyConfiguration configuration)
    {
        // These keys must match those used in configureUnit, otherwise a stored layout is never
        // restored.
        ComponentBinder.saveDialog(unitId, configuration, this, "this");
        ComponentBinder.saveSplitPane(unitId, configuration, splitPane, "splitPane");
        ComponentBinder.saveToggleButton(unitId, configuration, toggleButtonSort_I18N, "toggleButtonSort");
    }

    /**
     * Required by ProjectUnit; registering or unregistering the unit needs no action from this
     * dialog.
     */
    public void unitRegistered(AbstractProject project, String unitId)
    {
    }

    public void unitUnregistered(AbstractProject project, String unitId)
    {
    }

    /**
     * Set a new help topic. The help button is enabled only if the topic is
     * not null.
     * @param helpTopic The new topic ID string or null.
     */
    public void setHelpTopic(final String helpTopic)
    {
        this.helpTopic = helpTopic;
        // The help button starts disabled in buildUi, so it stays off until a non-null topic is
        // set.
        this.helpButton.setEnabled(this.helpTopic != null);
    }

    /**
     * Changes the enable and valid flags of various UI components.
     */
    public void updateControls()
    {
        //------------
        // Enable/Disable the edit fields depending on their check boxes
        final boolean maxWaitEnabled = checkBoxMaxWait_I18N.isSelected();
        // The wait field is enabled only while its check box is ticked; likewise, the keep-alive
        // check box controls its field and both radio buttons.
        textFieldMaxWait_I18N.setEnabled(maxWaitEnabled);
        //------------
        final boolean keepAliveEnabled = checkBoxKeepAlive_I18N.isSelected();
        textFieldKeepAlive_I18N.setEnabled(keepAliveEnabled);
        radioButtonPing_I18N.setEnabled(keepAliveEnabled);
        radioButtonResolve_I18N.setEnabled(keepAliveEnabled);
        //------------
        final boolean isValidName =
               (currentConnection == null)
               ||
               currentConnection.checkUniqueName(connections);
        // With no single current connection the name counts as valid. Otherwise checkUniqueName
        // tests it against the whole vector, and the field gets the error state on a clash.
        GuiUtils.setFieldErrorState(textFieldName_I18N, !isValidName);
        //------------
        GuiUtils.setFieldErrorState(textFieldMaxWait_I18N, (textFieldMaxWait_I18N.getText().length() == 0));
        // Only empty text is marked here. Non-numeric or values below 1 are caught by
        // updateButtons, which then keeps OK disabled.
        GuiUtils.setFieldErrorState(textFieldKeepAlive_I18N, (textFieldKeepAlive_I18N.getText().length() == 0));
        //------------
        listConnections_I18N.invalidate();
        // Repainting lets the cell renderer pick up name or state changes made through the fields.
        listConnections_I18N.repaint();
        //------------
        SwingUtilities.invokeLater(new ReloadTask(this));
    } // updateControls()

    /**
     * Verify the selected connection and display an error message.
     */
    protected void validateConnection()
    {
        //------------
        String old_m = statusBar.getMessage();
        //------------
        Object[] selected = listConnections_I18N.getSelectedValues();
        // Only a single selection is checked. With zero or several selected the method skips ahead
        // to clearing the status message.
        final int count = selected.length;
        //------------
        if (count == 1)
        {
            // isValid returns null for a valid configuration and otherwise an error text; only a
            // valid connection is then tested with isAvailable.
            VFSConnection test = (VFSConnection) selected[0];
            //------------
            String message = test.isValid(connections);
            //------------
            if (message == null)
            {
                if (!test.isAvailable())
                {
                   message = CommonsContext.getTextForClass(this.getClass(), "INVALID_NOT_AVAILABLE");
                }
            }
            //------------
            if (message != null)
            {
                if (old_m == null || !old_m.equals(message))
                {
                    // The warning is shown for 15000 ms (15 s), and only when it differs from the
                    // message already displayed.
                    statusBar.showTypedMessageFor(message, MessageType.WARNING, 15000);
                }
                //------------
                return;
            }
        }
        //------------
        String old_t = statusBar.getMessage();
        // The status bar is cleared unless it shows the initial hint from setVisible, which keeps
        // the welcome text on an empty list.
        final String hello = CommonsContext.getTextForClass(this.getClass(), "MESSAGE_INITIAL");
        //------------
        if ((old_t != null) && !old_t.equals(hello))
        {
           statusBar.showMessage((String) null);
        }
        //------------
    } //END-validateConnection()

    /**
     * Based on the various state of the controls the button enable state must be
     * updated. Must be also called if the sort order of the list has changed.
     */
    protected void updateButtons()
    {
        //------------
        int wait = -1;
        //------------
        try
        {
            // Text that does not parse leaves wait at -1, so both empty and non-numeric input make
            // waitOK false; "0" also fails the rule that the value must be at least 1.
            wait = Integer.parseInt(textFieldMaxWait_I18N.getText());
        }
        catch (Exception erp) {}
        //------------
        boolean waitOK = (wait >= 1);
        //------------
        int alive = -1;
        //------------
        try
        {
            // Same rule for the keep-alive interval: for example "60" gives aliveOK true, while ""
            // or "abc" leaves -1 and disables OK.
            alive = Integer.parseInt(textFieldKeepAlive_I18N.getText());
        }
        catch (Exception erp) {}
        //------------
        boolean aliveOK = (alive >= 1);
        //------------
        Object[] selected = listConnections_I18N.getSelectedValues();
        //------------
        boolean sort = toggleButtonSort_I18N.isSelected();
        //------------
        int size = connections.size();
        // getSelectedIndex returns the lowest selected index, or -1 with no selection. For a list
        // of 3, index 0 gives moveUp false and index 2 gives moveDown false.
        boolean moveUp = (listConnections_I18N.getSelectedIndex() >= 1);
        // With no selection -1 < size-1 is true, so Down relies on the single-selection test below
        // to stay disabled.
        boolean moveDown = (listConnections_I18N.getSelectedIndex() < (size - 1));
        //------------
        boolean has_readonly = false;
        //------------
        boolean connections_valid_available = true;
        // Both flags start true and drop to false if any one selected connection fails, so they
        // describe the whole selection.
        boolean connections_valid_configured = true;
        //------------
        for (int I = 0; I < selected.length; I++)
        {
            // The loop gathers three facts over every selected connection: whether any is
            // read-only, unavailable or misconfigured.
            VFSConnection vfsc = (VFSConnection) selected[I];
            //------------
            if (vfsc.isReadOnly(false))
            {
                // A single read-only connection in the selection is enough to disable Remove for
                // the whole selection.
                has_readonly = true;
            }
            //------------
            if (!vfsc.isAvailable())
            {
                // Unavailable connections disable Check, Browse and Connect.
                connections_valid_available = false;
            }
            //------------
            if (vfsc.isValid(connections) != null)
            {
                // A configuration error (isValid not null) blocks only Connect; OK can still be
                // pressed.
                connections_valid_configured = false;
            }
            //------------
        } // each node
        //------------
        buttonAdd_I18N.setEnabled(true);
        //------------
        buttonRemove_I18N.setEnabled(
			(selected.length >= 1)
			&&
			(!has_readonly));
        //------------
        buttonClone_I18N.setEnabled(
			(selected.length == 1)
			);
        //------------
        buttonUp_I18N.setEnabled(
			moveUp
			&&
			(selected.length == 1)
			&&
			!sort);
        //------------
        buttonDown_I18N.setEnabled(
			moveDown
			&&
			(selected.length == 1)
			&&
			!sort);
        //------------
        buttonCheck_I18N.setEnabled(
			(selected.length == 1)
			&&
			(connections_valid_available)
			&&
			(connectionChecker != null)
			&&
			(checkTask == null) // disable to prevent reentrance
			);
        //------------
        buttonBrowse_I18N.setEnabled(buttonCheck_I18N.isEnabled());
        //------------
        String check = CommonsContext.getTextForClass(VfsConnectionDialog.class, "TOOLTIP_CHECK_OK");
        //------------
        if ((selected.length == 1) && !connections_valid_available)
        {
            // The tooltip changes to the not-available text only for exactly one unavailable
            // selection; multi-selections keep the default text.
            check = CommonsContext.getTextForClass(VfsConnectionDialog.class, "TOOLTIP_CHECK_NOT_AVAILABLE");
        }
        //------------
        buttonCheck_I18N.setToolTipText(check);
        //------------
        String browse = CommonsContext.getTextForClass(VfsConnectionDialog.class, "TOOLTIP_BROWSE_OK");
        //------------
        if ((selected.length == 1) && !connections_valid_available)
        {
            // The browse tooltip follows the check tooltip because Browse takes its enabled state
            // directly from Check.
            browse = CommonsContext.getTextForClass(VfsConnectionDialog.class, "TOOLTIP_BROWSE_NOT_AVAILABLE");
        }
        //------------
        buttonBrowse_I18N.setToolTipText(browse);
        //------------
        final boolean isValidName =
               (currentConnection == null)
               ||
               currentConnection.checkUniqueName(connections);
        //------------
        buttonOK_I18N.setEnabled(
			(aliveOK)
			&&
			(waitOK)
			&&
			(isValidName)
			);
        //------------
        buttonConnect_I18N.setEnabled(
			(selected.length >= 1)
			&&
			(connections_valid_available)
			&&
			(connections_valid_configured)
			&&
			(isValidName)
			);
        //------------
    } //END-updateButtons()

    /**
     * Shows the editor panels for the current selection.
     */
    protected void showSelectedConnection()
    {
        //------------
        if (currentPanel != null)
        {
            // The previous editor panel is detached first, so a cached panel is never shown while
            // it is being reloaded for another connection.
            serverScrollPane.setViewportView(null);
            currentPanel = null;
        }
        //------------
        expertScrollPane.setViewportView(null);
        //------------
        ConnectionEditor panel = null;
        // panel stays null unless exactly one non-null connection is selected, which decides the
        // branch taken below.
        VFSConnection vfsc = null;
        //------------
        Object[] selected = listConnections_I18N.getSelectedValues();
        //------------
        if (selected.length == 1)
        {
            // Only a single selection gets an editor; with several selected the right side stays
            // empty.
            vfsc = (VFSConnection) selected[0];
            //------------
            if (vfsc != null)
            {
                // getProtocolPanel never returns null, so any single non-null selection gets a
                // panel.
                panel = getProtocolPanel(vfsc);
            }
        } // has exactly one selection
        //------------
        if (panel != null)
        {
            // The panel is attached before loadConnection fills it with values of vfsc; the dialog
            // itself is passed along.
            serverScrollPane.setViewportView(panel.getComponent());
            //------------
            currentPanel = panel;
            //------------
            expertScrollPane.setViewportView(expertPanel);
            //------------
            panel.loadConnection(vfsc, this);
            //------------
            final boolean readOnly = vfsc.isReadOnly(true);
            //------------
            final boolean maxWaitChecked = vfsc.getMaxWait(false);
            // The fallbacks 30 and 60 match the builder's initial text and the parse fallbacks in
            // applySettings.
            final int maxWaitSeconds = vfsc.getMaxWaitSeconds(30);
            final boolean keepAliveChecked = vfsc.getKeepAlive(false);
            final int keepAliveSeconds = vfsc.getKeepAliveSeconds(60);
            final boolean ping = vfsc.getKeepAlivePing(false);
            // If neither flag is set, PING is chosen. For example ping=false and resolve=false
            // gives bothWay true and Ping selected.
            final boolean resolve = vfsc.getKeepAliveResolve(false);
            // PING is the default if neither option is set
            final boolean bothWay = (!ping && !resolve);
            //------------
            final boolean displayBefore = vfsc.getDisplayBefore(false);
            //------------
            final String selectedFSEncoding = vfsc.getEncoding("");
            //------------
            checkBoxMaxWait_I18N.setSelected(maxWaitChecked);
            textFieldMaxWait_I18N.setText(String.valueOf(maxWaitSeconds));
            //------------
            checkBoxKeepAlive_I18N.setSelected(keepAliveChecked);
            textFieldKeepAlive_I18N.setText(String.valueOf(keepAliveSeconds));
            //------------
            radioButtonPing_I18N.setSelected(ping || bothWay);
            // The radios share a ButtonGroup, so if both stored flags are true, the later
            // setSelected on Resolve wins and Ping is deselected.
            radioButtonResolve_I18N.setSelected(resolve);
            //------------
            checkBoxDisplay_I18N.setSelected(displayBefore);
            //------------
            ComboBoxes.selectByValue(comboBoxEncoding_I18N, selectedFSEncoding);
            //------------
            textFieldName_I18N.setEnabled(!readOnly);
            //------------
            this.comboBoxProtocols_I18N.setEnabled(!readOnly);
            //------------
            currentPanel.setReadOnly(readOnly);
            //------------
            GuiUtils.setEnabledRecursive(expertPanel, !readOnly);
            //------------
            if (!readOnly)
            {
                // updateControls is skipped for read-only connections because it would re-enable
                // the wait and keep-alive fields according to their check boxes after
                // setEnabledRecursive disabled them.
                updateControls();
            }
        }
        else
        {
            //------------
            textFieldName_I18N.setEnabled(selected.length == 1);
            // Without a panel the fields are enabled only for exactly one selection; zero or
            // several selections leave name and protocol disabled.
            this.comboBoxProtocols_I18N.setEnabled(selected.length == 1);
        }
        //------------
        tabbedPane.doLayout();
        // The tabs are laid out and repainted because their scroll panes changed their views
        // above.
        tabbedPane.repaint();
    } // showSelectedConnection()

    /**
     * Always returns a protocol panel for the given connection, taken from the
     * cache or created first.
     * @param vfsc The connection for which the protocol panel is needed.
     */
    protected ConnectionEditor getProtocolPanel(final VFSConnection vfsc)
    {
        // A missing protocol gives the key "", which falls through to the generic
        // VFSConnectionPanel.
        final String scheme = vfsc.getProtocol("");
        //------------
        if (!panelCache.containsKey(scheme))
        {
            // "ftp" and "ftps" are separate cache keys, so each of them gets its own
            // FtpConnectionPanel instance.
            if (scheme.equals("ftp")
                    || scheme.equals("ftps"))
            {
                panelCache.put(scheme, new FtpConnectionPanel());
            }
            else if (scheme.equals("sftp"))
            {
                panelCache.put(scheme, new SftpConnectionPanel());
            }
            else if (scheme.equals(VFSLib.getSharedInstance().getSchemeDropbox()))
            {
                // The Dropbox, Google Drive and Amazon S3 scheme names come from the shared VFSLib
                // instance rather than literals.
                panelCache.put(scheme, new DropboxConnectionPanel());
            }
            else if ((scheme.equals(VFSLib.getSharedInstance().getSchemeGoogleDrive())))
            {
                panelCache.put(scheme, new GoogleDriveConnectionPanel());
            }
            else if (scheme.equals(VFSLib.getSharedInstance().getSchemeAmazonS3()))
            {
                panelCache.put(scheme, new S3ConnectionPanel());
            }
            else
            {
                // Every other scheme, including "", gets the generic panel. A cached panel is
                // shared by all connections of its scheme, so loadConnection has to overwrite
                // everything it shows.
                panelCache.put(scheme, new VFSConnectionPanel());
            }
        } // needs a new panel
        //------------
        return (ConnectionEditor) panelCache.get(scheme); // never null
    } // getProtocolPanel()

    /**
     * Shows the dialog on the event dispatch thread.
     * @return The dialog result, one of the RESULT_* values.
     */
    public int showDialog() {
        // Off the event thread the task runs through invokeAndWait and the caller waits for it;
        // any exception is printed and the current result is still returned.
        final ShowDialogTask6 task = new ShowDialogTask6(this);
        //------------
        if (!SwingUtilities.isEventDispatchThread())
        {
            //------------
            try
            {
                SwingUtilities.invokeAndWait(task);
            }
            catch (Exception erp)
            {
                erp.printStackTrace();
            }
            //------------
        }
        else
        {
           // On the event thread a modal dialog blocks here until hidden. A modeless one returns
           // at once, and then result is still RESULT_CANCEL as reset by setVisible.
           this.setVisible(true);
        }
        //------------
        return this.result;
    } // showDialog()

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Each time the dialog is shown the result goes back to cancel, so an OK from an
            // earlier showing is not returned again.
            result = RESULT_CANCEL;
            //------------
            if (waitHandler == null)
            {
                // Without a wait handler, a DeferredRefresher is created for the OK button.
                new DeferredRefresher( this.buttonOK_I18N);
            }
            else
            {
                // A handler taken by prepareWaitHandler is refreshed on show.
                waitHandler.refresh();
            }
        }
        else
        {
            // Hiding drops the handler, so a later showing uses it again only after
            // prepareWaitHandler.
            waitHandler = null;
        }
        //------------
        if (visible && connections.isEmpty())
        {
           // The initial hint appears only when showing with an empty list, for 10 * 1000 = 10000
           // ms.
           final String hello = CommonsContext.getTextForClass(VfsConnectionDialog.class, "MESSAGE_INITIAL");
           //-------------------
           statusBar.showTypedMessageFor(
					hello,
                    MessageType.INFO,
					10 * 1000);
        }
        else
        {
           // Otherwise, and also on hide, the status bar is set to an empty INFO message.
           statusBar.showTypedMessage("", MessageType.INFO);
        }
        //------------
        tabbedPane.setSelectedIndex(0);
        //------------
        // The bounds listener is only registered while the dialog is visible
        if (visible && (boundsListener == null))
        {
            // The guard adds the resize listener only once even if setVisible(true) is called
            // repeatedly.
            boundsListener = GuiUtils.addDialogResizeListener(statusBar, this);
        }
        else if (!visible && (boundsListener != null))
        {
            // The listener is removed on hide and the field cleared, so the next show registers a
            // fresh one.
            GuiUtils.removeDialogResizeListener(this, boundsListener);
            boundsListener = null;
        }
        //------------
        super.setVisible(visible);
    }

   /**
    * Add a new connection with a unique initial name for the currently
    * selected protocol.
    */
    protected void addConnection()
    {
       // Select a unique name and set it into the list
       String display = CommonsContext.getTextForClass(VfsConnectionDialog.class, "NAME_INITIAL");
       //------------
       Hashtable available = getConnectionNames();
       //------------
       if (available.containsKey(display))
       {
          // On a clash makeUniqueKey derives a name that is not yet a key of the table of current
          // names.
          display = CommonUtils.makeUniqueKey(display, available);
       }
	   //------------
	   available.clear();
       //------------
	   String protocol = getSelectedProtocol();
	   //------------
       String conn_id = VFSConnection.getUniqueConnectionID(connections);
	   //------------
       VFSConnection con = VFSConnection.createConnection(
			fileSystemManager,
			protocol,
			conn_id);
       //------------
       if (con == null)  return;
       //------------
       con.setName(display);
       //------------
       con.setReadOnly(false);
       //------------
       connections.add(con);
	   //------------
       refreshList();
       //------------
       listConnections_I18N.setSelectedValue(con, true);
       // setSelectedValue fires valueChanged, which saves the previous panel's fields and shows
       // the new connection; UpdateTask then runs later on the event thread.
       SwingUtilities.invokeLater(new UpdateTask(this));
       //------------
       textFieldName_I18N.setEnabled(true);
       // The fields are enabled right away, since the new connection is writable
       // (setReadOnly(false)).
       this.comboBoxProtocols_I18N.setEnabled(true);
       //------------
       textFieldName_I18N.selectAll();
       // The name text is selected so that typing replaces the initial name.
       new DeferredRefresher(textFieldName_I18N);
       //------------
    } // addConnection()

    /**
     * Creates a hashtable with all names for the current connections set.
     * @return The case-sensitive hash table with the NAMES already in use.
     */
    protected Hashtable getConnectionNames()
    {
        // Each name is both key and value; duplicate names collapse into one entry. A connection
        // with a null name cannot be stored, because Hashtable rejects null keys.
        Hashtable table = new Hashtable(0);
        //------------
        Enumeration names = connections.elements();
        //------------
        while (names.hasMoreElements())
        {
           // The vector must contain only VFSConnection elements, or this cast fails.
           VFSConnection conn = (VFSConnection) names.nextElement();
           //------------
           String key = conn.getName(null);
           // Callers only use containsKey on this table and clear it afterwards.
           table.put(key, key);
        }
        //------------
        return table;
    } // getConnectionNames()

    /**
     * Use this method the repopulate the list component with the set of connections
     * without firing selection events.
     */
    protected void refreshList()
    {
       // setListData clears the selection; without removing the listener, that would run
       // valueChanged and applySettings in the middle of an update.
       listConnections_I18N.removeListSelectionListener(this);
       //------------
       try
       {
           // Removes child components of the list, not list data; the data is replaced by
           // setListData below.
           listConnections_I18N.removeAll();
           //------------
           if (toggleButtonSort_I18N.isSelected())
           {
               ConnectionNameComparator2 comparator_N2 = new ConnectionNameComparator2(this);
               // Sorting works in place on the shared vector, so the order returned by
               // getConnections changes as well. Moving entries up or down is only possible while
               // the toggle is off.
               Collections.sort(connections, comparator_N2);
           } // manual sorted
           //------------
           listConnections_I18N.setListData(connections);
       }
       catch (Exception erp)
       {
       }
       finally
       {
               // The finally block re-adds the listener even if sorting or setListData throws.
               listConnections_I18N.addListSelectionListener(this);
       }
       //------------
    } //END-refreshList()

    /**
     * Remove all selected connections from the local list.
     */
    protected void removeSelected()
    {
        // The selected values are copied into an array before any removal, so removing from the
        // vector does not shift what is iterated.
        Object[] selected = listConnections_I18N.getSelectedValues();
        final int count = selected.length;
        //------------
        for (int I = 0; I < count; I++)
        {
            // Vector.remove removes the first element equal to conn.
            VFSConnection conn = (VFSConnection) selected[I];
            //------------
            connections.remove(conn);
        } // each node
        //------------
        refreshList();
        //------------
        valueChanged(
           new ListSelectionEvent(
              listConnections_I18N,
              0,
              0,
              false));
	} // removeSelected()

	/**
	 * Adds a copy of the selected connection to the local list. Does nothing
	 * unless exactly one connection is selected.
	 */
	protected void cloneSelected()
	{
		// Clone works on exactly one selection; the Clone button has the same rule in
		// updateButtons.
		Object[] selected = listConnections_I18N.getSelectedValues();
		final int count = selected.length;
		//------------
		if (count != 1)
		{
			//------------
			// cannot clone selection
			return;
		}
		//------------
		VFSConnection source = (VFSConnection) selected[0];
		//------------
		// Select a unique name for the clone and set it into the list
		String display = source.getName(null);
		//------------
		Hashtable available = getConnectionNames();
		//------------
		if (available.containsKey(display))
		{
			// Starting from the source name, which is always taken, makeUniqueKey gives the clone
			// a distinct name.
			display = CommonUtils.makeUniqueKey(display, available);
		}
		//------------
		available.clear();
		//------------
		PropertyConfiguration config = new PropertyConfiguration();
		// The cache is copied into a new PropertyConfiguration, so later edits to the clone do not
		// reach the source's settings.
		ConfigUtils.copyConfig(source.getCache(), config);
		//------------
		// Copy the settings and file system options of the source connection
		FileSystemOptions options = source.getFileSystemOptions();
		//------------
		if (options != null)
		{
			// The options are cloned for the same reason, so the two connections do not share one
			// FileSystemOptions object.
			options = (FileSystemOptions) options.clone();
		}
		//------------
		String protocol = getSelectedProtocol();
		//------------
		String conn_id = VFSConnection.getUniqueConnectionID(connections);
		//------------
		VFSConnection clone = VFSConnection.createConnection(
				source.getFileSystemManager(),
				protocol,
				conn_id,
				config,
				options);
		//------------
		if (clone == null)  return;
		//------------
		clone.setName(display);
		// A clone is always writable, even if its source was read-only.
		clone.setReadOnly(false);
		// Added at the end; refreshList then moves it into place if sorting is on.
		connections.add(clone);
		//------------
		refreshList();
		//------------
		listConnections_I18N.setSelectedValue(clone, true);
		// Selecting the clone runs valueChanged; RebuildTask is queued to run after that on the
		// event thread.
		SwingUtilities.invokeLater(new RebuildTask(this));
		//------------
		textFieldName_I18N.selectAll();
		// As in addConnection, the name is selected so that the user can rename the copy at once.
		new DeferredRefresher(this.textFieldName_I18N);
		//------------
	} // cloneSelected()

	/**
	 * Find a connection by name 
	 * @param name - The name of the connection but name is not the unique ID.
	 * @return the first matching connection or null.
	 */
	protected VFSConnection findByName(final String name)
	{
		// Linear scan in list order; the first match wins, so with duplicate names later
		// connections are never found.
		int size = connections.size();
		//------------
		for (int I = 0, N = size; I < N; I++)
		{
			VFSConnection conn = (VFSConnection) connections.elementAt(I);
			//------------
			if (conn.getName("").equals(name))
			{
				// getName("") means a connection without a name matches only "".
				return conn;
			}
			//------------
		} // each node
		//------------
		return null;
	} // findByName()

	/**
	 * Find a connection by ID 
	 * @param id - The unique ID of the connection.
	 * @return the first matching connection or null.
	 */
	protected VFSConnection findById(final String id)
	{
		// Same linear scan, comparing IDs instead; IDs come from getUniqueConnectionID when
		// connections are added or cloned.
		int size = connections.size();
		//------------
		for (int I = 0, N = size; I < N; I++)
		{
			VFSConnection conn = (VFSConnection) connections.elementAt(I);
			//------------
			if (conn.getID("").equals(id))
			{
				return conn;
			}
			//------------
		} // each node
		//------------
		return null;
	} // findById()

	/**
	 * Writes the values of the current panel and the expert settings into the
	 * connection of the current panel.
	 */
	public void applySettings()
	{
		// Settings go to the panel's own connection, which is still the previous selection when
		// valueChanged calls this before switching.
		if (currentPanel == null) return; // nothing to update
		//------------
		VFSConnection conn = currentPanel.getConnection();
		//------------
		if (conn == null) return;
		//------------
		conn.setName(textFieldName_I18N.getText());
		//------------
		String charset = ((ComboItem) comboBoxEncoding_I18N.getSelectedItem()).getKey().toString();
		//------------
      	PropertyConfiguration cache = conn.getCache();
      	//------------
		if (!conn.isReadOnly(true))
		{
			// Protocol parameters and file system options are written only for editable
			// connections; the expert keys below are written in every case.
			ConfigUtils.copyConfig(currentPanel.getParameters(), cache);
			//------------
			FileSystemOptions options = currentPanel.createFileSystemOptions(charset);
			//------------
			conn.setFileSystemOptions(options);
		}
		//------------
      	cache.setBoolean("VAR_EXPERT_MAX_WAIT", checkBoxMaxWait_I18N.isSelected());
      	//------------
      	int wait = 30;
      	//------------
      	try
      	{
              // Unparsable text stores the default 30; for example "" gives 30, while "45" stores
              // 45.
              wait = Integer.parseInt(textFieldMaxWait_I18N.getText());
      	}
      	catch (Exception erp) {}
      	//------------
      	cache.setInt("VAR_EXPERT_MAX_WAIT_SECONDS", wait);
      	//------------
      	cache.setBoolean("VAR_EXPERT_KEEP_ALIVE", checkBoxKeepAlive_I18N.isSelected());
      	//------------
      	int keep = 60;
      	//------------
      	try
      	{
              // Keep-alive falls back to 60 in the same way.
              keep = Integer.parseInt(textFieldKeepAlive_I18N.getText());
      	}
      	catch (Exception erp) {}
      	//------------
      	cache.setInt("VAR_EXPERT_KEEP_ALIVE_SECONDS", keep);
      	//------------
      	cache.setBoolean("VAR_EXPERT_KEEP_ALIVE_PING", radioButtonPing_I18N.isSelected());
      	// Both radio states are stored. Since they are grouped, at most one is true.
      	cache.setBoolean("VAR_EXPERT_KEEP_ALIVE_RESOLVE", radioButtonResolve_I18N.isSelected());
      	//------------
      	cache.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", checkBoxDisplay_I18N.isSelected());
      	//------------
      	cache.put("VAR_EXPERT_ENCODING", charset);
	} // applySettings()

    /**
     * Get the result code of the dialog.
     * @return A RESULT_* value.
     */
    public int getResult()
    {
        // RESULT_CANCEL until something sets another value; reset on each show.
        return result;
    }

    /**
	 * Get the vector of the edited connections.
	 * @return All current VFSConnection clones or an empty list.
	 */
    public Vector getConnections()
    {
        // Returns the live field, not a copy, so later sorting or editing in the dialog shows up
        // in the caller's vector.
        return connections;
    }

    /**
     * Set the connections to edit. The vector itself is not used but all of
     * its elements get cloned.
     * @param vectors - The new vector with or without any current contents
     */
    public void setConnections(final Vector vectors)
    {
        // A null argument is rejected; an empty vector is allowed and gives an empty list.
        if (vectors == null) throw new NullPointerException();
        //------------
        final int count = vectors.size();
        //------------
        Vector clones = new Vector(count);
        //------------
        Enumeration elements = vectors.elements();
        //------------
        while (elements.hasMoreElements())
        {
            // Each element must be a VFSConnection; the caller's vector is only read.
            VFSConnection previous = (VFSConnection) elements.nextElement();
            //------------
            try
            {
                // An element whose clone throws is printed and skipped, so the result can hold
                // fewer entries than the input.
                clones.addElement(previous.clone());
            }
            catch (Exception erp)
            {
                erp.printStackTrace();
            }
        } // each conn.
        //------------
        this.connections = clones;
        //------------
        listConnections_I18N.setCellRenderer(new ConnectionCellRenderer(this.connections));
		// refreshList sorts the clones if the sort toggle is on, so the list order can differ from
		// the input order.
		this.refreshList();
    }

    /**
     * Select the connection with the given unique id.
     * @param id - The unique id of the connection.
     */
    public void selectById(final String id)
    {
        // A null id is rejected; an unknown id does nothing.
        if (id == null) throw new NullPointerException();
        //------------
        VFSConnection conn = findById(id);
        //------------
        if (conn == null) return;
        //------------
        listConnections_I18N.setSelectedValue(conn, true);
        // setSelectedValue triggers valueChanged; RefreshTask then runs later on the event thread.
        SwingUtilities.invokeLater(new RefreshTask(this));
    } //END-selectById()

    /**
     * Get all currently selected connections.
     */
    public VFSConnection[] getSelectedConnections()
    {
        //------------
        Object[] selected = listConnections_I18N.getSelectedValues();
        //------------
        VFSConnection result[] = new VFSConnection[0];
        //------------
        for (Object item : selected)
        {
            // The array grows by one element per selected item; an empty selection returns an
            // empty array.
            result = (VFSConnection[]) CommonUtils.appendToArray(result, (VFSConnection) item);
        }
        //------------
        return result;
    } //END-getSelectedConnections()

    /**
     * Set the connection checker, use null to disable the ability to
     * check and browse the connection.
     * @param handler The new handler to check the connection.
     */
    public void setConnectionChecker(final WindowBar handler)
    {
        // The enabled state of Check and Browse is not updated here; the next updateButtons call
        // takes the new value into account.
        this.connectionChecker = handler;
    }

    /**
     * Get the auto-sort toggle button component.
     * @return The current toggle button associated with this dialog.
     */
    public JToggleButton getSortToggle()
    {
       // Returned so callers can share the toggle; its state decides sorting in refreshList and
       // whether Up and Down are allowed.
       return toggleButtonSort_I18N;
    }

     /**
      * Get the ID of the protocol currently chosen, if any.
      */
     public String getSelectedProtocol()
     {
         ComboItem item = (ComboItem) comboBoxProtocols_I18N.getSelectedItem();
         // Returns null when the combo has no selected item; otherwise it returns the item's value
         // cast to String.
         return item != null ? (String) item.getValue() : null;
     }

     /**
      * Change the currently chosen protocol without firing an action event. If
      * the protocol cannot be found the method does nothing.
      * @param protocol - One of the protocol IDs of the combo box
      */
     public void selectProtocol(final String protocol)
     {
         //------------
         comboBoxProtocols_I18N.removeActionListener(this);
         //------------
         try
         {
             //------------
             int count = comboBoxProtocols_I18N.getItemCount();
             //------------
             for (int I = 0; I < count; I++)
             {
                 // The first item whose value equals the protocol is selected; a return inside try
                 // still runs the finally block, which attaches the listener again.
                 ComboItem item = (ComboItem) comboBoxProtocols_I18N.getItemAt(I);
                 //------------
                 if (item.getValue().equals(protocol))
                 {
                     //------------
                     comboBoxProtocols_I18N.setSelectedIndex(I);
                     //------------
                     return;
                 }
                 //------------
             } // for all protocol items
         }
         catch (Exception erp)
         {
         }
         finally
         {
             //------------
             comboBoxProtocols_I18N.addActionListener(this);
             //------------
         }
    } // selectProtocol(protocol)

    /**
     * Erase all passwords of connections whose password shall not be saved.
     * @param connections - The also modified list of connections.
     */
    public static void clearUnsavedPasswords(final Vector connections)
    {
        // Works in place on the given vector, so the connections the caller holds change.
        Enumeration elements = connections.elements();
        //------------
        while (elements.hasMoreElements())
        {
            VFSConnection conn = (VFSConnection) elements.nextElement();
            //------------
            if (!conn.getSavePassword(false))
            {
                 // Connections that do not save their password get the empty string; the others
                 // keep theirs.
                 conn.setPassword("");
            }
        } // each conn.
        //------------
    } // clearUnsavedPasswords(connections)

    public JButton getOkButton()
    {
        // Exposes the OK button; setVisible passes it to DeferredRefresher when there is no wait
        // handler.
        return this.buttonOK_I18N;
    }

    /**
     * Takes the wait handler of the current editor panel, if any.
     */
    public void prepareWaitHandler()
    {
        //------------
        if (this.currentPanel != null)
        {
            // Keeps the handler of the panel shown at the moment; with no panel the previous value
            // stays.
            waitHandler = this.currentPanel.getPasswordHandler();
        }
    }

    public StatusBar getStatusBar()
    {
       // Shared status bar used for warnings and hints by validateConnection and setVisible.
       return statusBar;
    }

    // -----------------{ GUI Builder UI }-------------------------------------

    private JSplitPane splitPane;
    /**
     * Holds the same VFSConnection objects as the connections vector. Package-private like several
     * fields here, so other classes of this package can reach it.
     */
    JList listConnections_I18N;
    protected JButton buttonAdd_I18N;
    protected JButton buttonRemove_I18N;
    protected JButton buttonClone_I18N;
    /**
     * Selected by default in buildUi; while it is on, refreshList sorts by name and Up and Down
     * stay disabled.
     */
    JToggleButton toggleButtonSort_I18N;
    protected JButton buttonUp_I18N;
    protected JButton buttonDown_I18N;
    JButton buttonCheck_I18N;
    JButton buttonBrowse_I18N;
    private JLabel labelName_I18N;
    JTextField textFieldName_I18N;
    private JLabel labelProtocol_I18N;
    JComboBox comboBoxProtocols_I18N;
    private JTabbedPane tabbedPane;
    private JScrollPane serverScrollPane;
    private JScrollPane expertScrollPane;
    private JPanel expertPanel;
    private JPanel panelVirtual_I18N;
    JCheckBox checkBoxMaxWait_I18N;
    /**
     * Seconds to wait for a connection; updateButtons requires a value of at least 1 before OK is
     * enabled.
     */
    private JTextField textFieldMaxWait_I18N;
    private JLabel labelSeconds2_I18N;
    JCheckBox checkBoxKeepAlive_I18N;
    private JTextField textFieldKeepAlive_I18N;
    private JLabel labelSeconds1_I18N;
    private JRadioButton radioButtonPing_I18N;
    private JRadioButton radioButtonResolve_I18N;
    private JPanel miscPanel;
    private JCheckBox checkBoxDisplay_I18N;
    private JLabel checkBoxEncoding_I18N;
    JComboBox comboBoxEncoding_I18N;
    /**
     * Contains the dialog buttons, FlowLayout centered.
     */
    private JPanel buttonPanel;
    JButton buttonOK_I18N;
    JButton buttonConnect_I18N;
    JButton buttonCancel_I18N;
    JButton helpButton;
    StatusBar statusBar;

    /**
     * Creates and lays out every component but wires no listeners; each constructor calls it
     * before initialize, which depends on these fields.
     */
    private void buildUi() {
        JPanel contentPanel = new JPanel();
        splitPane = new JSplitPane();
        JPanel listPane = new JPanel();
        JScrollPane scrollPane1 = new JScrollPane();
        listConnections_I18N = new JList();
        JPanel buttonPanel1 = new JPanel();
        JToolBar toolBar1 = new JToolBar();
        buttonAdd_I18N = new JButton();
        buttonRemove_I18N = new JButton();
        buttonClone_I18N = new JButton();
        JPopupMenu.Separator separator2 = new JPopupMenu.Separator();
        toggleButtonSort_I18N = new JToggleButton();
        buttonUp_I18N = new JButton();
        buttonDown_I18N = new JButton();
        JPanel panel2 = new JPanel();
        buttonCheck_I18N = new JButton();
        JToolBar toolBar2 = new JToolBar();
        buttonBrowse_I18N = new JButton();
        JPanel ruledialogPanel = new JPanel();
        JPanel namePanel = new JPanel();
        labelName_I18N = new JLabel();
        textFieldName_I18N = new JTextField();
        labelProtocol_I18N = new JLabel();
        comboBoxProtocols_I18N = new JComboBox();
        tabbedPane = new JTabbedPane();
        serverScrollPane = new JScrollPane();
        expertScrollPane = new JScrollPane();
        expertPanel = new JPanel();
        panelVirtual_I18N = new JPanel();
        JPanel panel4 = new JPanel();
        checkBoxMaxWait_I18N = new JCheckBox();
        textFieldMaxWait_I18N = new JTextField();
        labelSeconds2_I18N = new JLabel();
        JPanel panel5 = new JPanel();
        checkBoxKeepAlive_I18N = new JCheckBox();
        textFieldKeepAlive_I18N = new JTextField();
        labelSeconds1_I18N = new JLabel();
        radioButtonPing_I18N = new JRadioButton();
        radioButtonResolve_I18N = new JRadioButton();
        miscPanel = new JPanel();
        checkBoxDisplay_I18N = new JCheckBox();
        checkBoxEncoding_I18N = new JLabel();
        comboBoxEncoding_I18N = new JComboBox();
        JPanel statusBarPane = new JPanel();
        buttonPanel = new JPanel();
        JPanel buttonPanel2 = new JPanel();
        buttonOK_I18N = new JButton();
        buttonConnect_I18N = new JButton();
        buttonCancel_I18N = new JButton();
        JToolBar toolBar3 = new JToolBar();
        helpButton = new JButton();
        statusBar = new StatusBar();

        //======== this ========
        setTitle("VFS Connection Dialog");
        // Closing the window does nothing by itself; setCloseKey adds the handler for the close
        // button.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== contentPanel ========
        {
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            contentPanel.setLayout(new BorderLayout());

            //======== splitPane ========
            {
                // The left list gets 25% of any extra width; the divider starts 200 pixels from
                // the left.
                splitPane.setResizeWeight(0.25);
                splitPane.setContinuousLayout(true);
                splitPane.setDividerLocation(200);
                splitPane.setLastDividerLocation(180);

                //======== listPane ========
                {
                    listPane.setLayout(new BorderLayout());

                    //---- listConnections_I18N ----
                    listConnections_I18N.setFixedCellHeight(20);
                    scrollPane1.setViewportView(listConnections_I18N);
                    listPane.add(scrollPane1, BorderLayout.CENTER);

                    //======== buttonPanel1 ========
                    {
                        buttonPanel1.setBorder(new EmptyBorder(5, 5, 5, 5));
                        buttonPanel1.setLayout(new TableLayout(new double[][] {
                            {TableLayout.PREFERRED, TableLayout.FILL},
                            {TableLayout.PREFERRED}}));

                        //======== toolBar1 ========
                        {
                            toolBar1.setFloatable(false);

                            //---- buttonAdd_I18N ----
                            buttonAdd_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/add2_16.png")));
                            buttonAdd_I18N.setToolTipText("Add new connection");
                            // These action command strings identify the toolbar buttons for the
                            // handler that actionPerformed queues.
                            buttonAdd_I18N.setActionCommand("add");
                            toolBar1.add(buttonAdd_I18N);

                            //---- buttonRemove_I18N ----
                            buttonRemove_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
                            buttonRemove_I18N.setToolTipText("Remove selected connections");
                            buttonRemove_I18N.setActionCommand("remove");
                            toolBar1.add(buttonRemove_I18N);

                            //---- buttonClone_I18N ----
                            buttonClone_I18N.setToolTipText("Create a new connection based on the selected connection (copy)");
                            buttonClone_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/copy_16.png")));
                            buttonClone_I18N.setActionCommand("clone");
                            toolBar1.add(buttonClone_I18N);
                            toolBar1.add(separator2);

                            //---- toggleButtonSort_I18N ----
                            toggleButtonSort_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
                            toggleButtonSort_I18N.setToolTipText("Sort the connection list alphabetically (descending), manually sorted otherwise");
                            // Sorting is on when the dialog opens, unless configureUnit later
                            // restores another state.
                            toggleButtonSort_I18N.setSelected(true);
                            toggleButtonSort_I18N.setActionCommand("sort");
                            toolBar1.add(toggleButtonSort_I18N);

                            //---- buttonUp_I18N ----
                            buttonUp_I18N.setToolTipText("Move selected connection up");
                            buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/arrow_up_blue_16.png")));
                            buttonUp_I18N.setActionCommand("moveup");
                            toolBar1.add(buttonUp_I18N);

                            //---- buttonDown_I18N ----
                            buttonDown_I18N.setToolTipText("Move selected connection down");
                            buttonDown_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/arrow_down_blue_16.png")));
                            buttonDown_I18N.setActionCommand("movedown");
                            toolBar1.add(buttonDown_I18N);
                        }
                        buttonPanel1.add(toolBar1, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
                    }
                    listPane.add(buttonPanel1, BorderLayout.NORTH);

                    //======== panel2 ========
                    {
                        // The border is given in dialog units through the JGoodies Borders
                        // factory.
                        panel2.setBorder(Borders.createEmptyBorder("5dlu, 5dlu, 0dlu, 5dlu"));
                        panel2.setLayout(new TableLayout(new double[][] {
                            {TableLayout.PREFERRED, TableLayout.PREFERRED},
                            {TableLayout.PREFERRED}}));
                        ((TableLayout)panel2.getLayout()).setHGap(5);
                        ((TableLayout)panel2.getLayout()).setVGap(5);

                        //---- buttonCheck_I18N ----
                        buttonCheck_I18N.setText("Check...");
                        buttonCheck_I18N.setToolTipText("Checks if the connection can be established");
                        panel2.add(buttonCheck_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                        //======== toolBar2 ========
                        {
                            toolBar2.setFloatable(false);

                            //---- buttonBrowse_I18N ----
                            buttonBrowse_I18N.setSelectedIcon(null);
                            buttonBrowse_I18N.setToolTipText("Connect to the server and list the folder contents");
                            buttonBrowse_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_16.png")));
                            toolBar2.add(buttonBrowse_I18N);
                        }
                        panel2.add(toolBar2, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                    }
                    listPane.add(panel2, BorderLayout.SOUTH);
                }
                splitPane.setLeftComponent(listPane);

                //======== ruledialogPanel ========
                {
                    ruledialogPanel.setLayout(new TableLayout(new double[][] {
                        {TableLayout.FILL},
                        {TableLayout.PREFERRED, TableLayout.FILL}}));
                    ((TableLayout)ruledialogPanel.getLayout()).setVGap(10);

                    //======== namePanel ========
                    {
                        namePanel.setBorder(new EmptyBorder(10, 5, 0, 5));
                        namePanel.setLayout(new TableLayout(new double[][] {
                            {5, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, 5},
                            {TableLayout.PREFERRED}}));
                        ((TableLayout)namePanel.getLayout()).setHGap(5);
                        ((TableLayout)namePanel.getLayout()).setVGap(5);

                        //---- labelName_I18N ----
                        labelName_I18N.setText("Name:");
                        namePanel.add(labelName_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                        //---- textFieldName_I18N ----
                        textFieldName_I18N.setColumns(20);
                        textFieldName_I18N.setToolTipText("Please enter the name of the connection");
                        namePanel.add(textFieldName_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                        //---- labelProtocol_I18N ----
                        labelProtocol_I18N.setText("Protocol:");
                        labelProtocol_I18N.setBorder(new EmptyBorder(0, 5, 0, 0));
                        namePanel.add(labelProtocol_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                        //---- comboBoxProtocols_I18N ----
                        comboBoxProtocols_I18N.setToolTipText("Please choose one of the supported network protocols");
                        namePanel.add(comboBoxProtocols_I18N, new TableLayoutConstraints(4, 0, 4, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                    }
                    ruledialogPanel.add(namePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                    //======== tabbedPane ========
                    {
                        // Server is tab 0 and Expert tab 1; initialize sets their titles by these
                        // indexes.
                        tabbedPane.addTab("Server", serverScrollPane);

                        //======== expertPanel ========
                        {
                            expertPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
                            expertPanel.setLayout(new TableLayout(new double[][] {
                                {TableLayout.FILL, TableLayout.PREFERRED},
                                {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}}));
                            ((TableLayout)expertPanel.getLayout()).setHGap(5);
                            ((TableLayout)expertPanel.getLayout()).setVGap(5);

                            //======== panelVirtual_I18N ========
                            {
                                panelVirtual_I18N.setBorder(new TitledBorder(null, "Virtual Networks", TitledBorder.LEADING, TitledBorder.TOP));
                                panelVirtual_I18N.setLayout(new TableLayout(new double[][] {
                                    {10, TableLayout.PREFERRED},
                                    {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
                                ((TableLayout)panelVirtual_I18N.getLayout()).setHGap(5);
                                ((TableLayout)panelVirtual_I18N.getLayout()).setVGap(5);

                                //======== panel4 ========
                                {
                                    panel4.setLayout(new TableLayout(new double[][] {
                                        {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
                                        {TableLayout.PREFERRED}}));
                                    ((TableLayout)panel4.getLayout()).setHGap(5);
                                    ((TableLayout)panel4.getLayout()).setVGap(5);

                                    //---- checkBoxMaxWait_I18N ----
                                    checkBoxMaxWait_I18N.setText("Retry to connect for max.");
                                    checkBoxMaxWait_I18N.setToolTipText("Retry to connect for on-demand connections like ISDN or VPN?");
                                    panel4.add(checkBoxMaxWait_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                    //---- textFieldMaxWait_I18N ----
                                    textFieldMaxWait_I18N.setColumns(5);
                                    textFieldMaxWait_I18N.setToolTipText("Please enter a time period measured in seconds to wait for connection");
                                    // Initial texts "30" and "60" match the defaults used by
                                    // showSelectedConnection and applySettings.
                                    textFieldMaxWait_I18N.setText("30");
                                    panel4.add(textFieldMaxWait_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                    //---- labelSeconds2_I18N ----
                                    labelSeconds2_I18N.setText("seconds");
                                    panel4.add(labelSeconds2_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                                }
                                panelVirtual_I18N.add(panel4, new TableLayoutConstraints(0, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                //======== panel5 ========
                                {
                                    panel5.setLayout(new TableLayout(new double[][] {
                                        {10, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
                                        {TableLayout.PREFERRED}}));
                                    ((TableLayout)panel5.getLayout()).setHGap(5);
                                    ((TableLayout)panel5.getLayout()).setVGap(5);

                                    //---- checkBoxKeepAlive_I18N ----
                                    checkBoxKeepAlive_I18N.setText("Keep connection alive every");
                                    checkBoxKeepAlive_I18N.setToolTipText("Keep connections over physical connections with timeout automatically (ISDN/VPN)?");
                                    panel5.add(checkBoxKeepAlive_I18N, new TableLayoutConstraints(0, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                    //---- textFieldKeepAlive_I18N ----
                                    textFieldKeepAlive_I18N.setColumns(5);
                                    textFieldKeepAlive_I18N.setToolTipText("Please enter an interval measured in seconds to send a keep-alive signal");
                                    textFieldKeepAlive_I18N.setText("60");
                                    panel5.add(textFieldKeepAlive_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                    //---- labelSeconds1_I18N ----
                                    labelSeconds1_I18N.setText("seconds");
                                    panel5.add(labelSeconds1_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                                }
                                panelVirtual_I18N.add(panel5, new TableLayoutConstraints(0, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                //---- radioButtonPing_I18N ----
                                radioButtonPing_I18N.setText("Send PING");
                                // Ping starts selected, matching the default chosen when neither
                                // keep-alive option is stored.
                                radioButtonPing_I18N.setSelected(true);
                                panelVirtual_I18N.add(radioButtonPing_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                //---- radioButtonResolve_I18N ----
                                radioButtonResolve_I18N.setText("Resolve server URI");
                                panelVirtual_I18N.add(radioButtonResolve_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                            }
                            expertPanel.add(panelVirtual_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                            //======== miscPanel ========
                            {
                                miscPanel.setBorder(new TitledBorder(null, "Miscellaneous", TitledBorder.LEADING, TitledBorder.TOP));
                                miscPanel.setLayout(new TableLayout(new double[][] {
                                    {0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
                                    {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
                                ((TableLayout)miscPanel.getLayout()).setHGap(5);
                                ((TableLayout)miscPanel.getLayout()).setVGap(5);

                                //---- checkBoxDisplay_I18N ----
                                checkBoxDisplay_I18N.setText("Display settings before connection is established");
                                checkBoxDisplay_I18N.setToolTipText("Shall the settings be displayed everytime a connection is established?");
                                miscPanel.add(checkBoxDisplay_I18N, new TableLayoutConstraints(0, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                //---- checkBoxEncoding_I18N ----
                                checkBoxEncoding_I18N.setText("File system encoding:");
                                checkBoxEncoding_I18N.setToolTipText("The virtual file system may use a special encoding/charset for the entry names");
                                miscPanel.add(checkBoxEncoding_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                //---- comboBoxEncoding_I18N ----
                                comboBoxEncoding_I18N.setToolTipText("The virtual file system may use a special encoding/charset for the entry names");
                                miscPanel.add(comboBoxEncoding_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                            }
                            expertPanel.add(miscPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                        }
                        // expertPanel is attached here only for the builder view; initialize
                        // detaches it until a connection is shown.
                        expertScrollPane.setViewportView(expertPanel);
                        tabbedPane.addTab("Expert", expertScrollPane);
                    }
                    ruledialogPanel.add(tabbedPane, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                }
                splitPane.setRightComponent(ruledialogPanel);
            }
            contentPanel.add(splitPane, BorderLayout.CENTER);

            //======== statusBarPane ========
            {
                statusBarPane.setBorder(new EmptyBorder(5, 0, 0, 0));
                // The status bar fills the left column, a fixed 20-pixel gap follows, and the
                // dialog buttons take their preferred width on the right.
                statusBarPane.setLayout(new TableLayout(new double[][] {
                    {TableLayout.FILL, 20, TableLayout.PREFERRED},
                    {TableLayout.FILL}}));

                //======== buttonPanel ========
                {
                    buttonPanel.setLayout(new FlowLayout());

                    //======== buttonPanel2 ========
                    {
                        buttonPanel2.setLayout(new TableLayout(new double[][] {
                            {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
                            {TableLayout.PREFERRED}}));
                        ((TableLayout)buttonPanel2.getLayout()).setHGap(5);

                        //---- buttonOK_I18N ----
                        buttonOK_I18N.setText("OK");
                        buttonPanel2.add(buttonOK_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

                        //---- buttonConnect_I18N ----
                        buttonConnect_I18N.setText("Connect");
                        buttonConnect_I18N.setToolTipText("Close this dialog and open new sessions for the selected servers");
                        buttonPanel2.add(buttonConnect_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

                        //---- buttonCancel_I18N ----
                        buttonCancel_I18N.setText("Cancel");
                        buttonPanel2.add(buttonCancel_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

                        //======== toolBar3 ========
                        {
                            toolBar3.setFloatable(false);

                            //---- helpButton ----
                            helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
                            helpButton.setEnabled(false);
                            toolBar3.add(helpButton);
                        }
                        buttonPanel2.add(toolBar3, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
                    }
                    buttonPanel.add(buttonPanel2);
                }
                statusBarPane.add(buttonPanel, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- statusBar ----
                statusBar.setBorder(new EmptyBorder(0, 5, 0, 0));
                statusBar.setTimeVisible(false);
                statusBar.setBordered(false);
                statusBarPane.add(statusBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
            }
            contentPanel.add(statusBarPane, BorderLayout.SOUTH);
        }
        contentPane.add(contentPanel, BorderLayout.CENTER);
        // Fixed start size of 695 by 555 pixels, then placed relative to the owner; with no owner
        // Swing centers it on the screen.
        setSize(695, 555);
        setLocationRelativeTo(getOwner());

        // ---- button group component -----

        ButtonGroup radioGroup = new javax.swing.ButtonGroup();
        // The ButtonGroup makes Ping and Resolve mutually exclusive; showSelectedConnection relies
        // on this.
        radioGroup.add(radioButtonPing_I18N);
        radioGroup.add(radioButtonResolve_I18N);
    } // buildUi()

    /*------------------------------------------------------------------------*\
     * ActionListener implementation.                                          *
    \*------------------------------------------------------------------------*/

    /**
     * Handles all commands later on the event dispatch thread.
     */
    public void actionPerformed(ActionEvent event) {
        // Each action is queued with invokeLater, so its handler runs only after the current event
        // and the events already queued.
        SwingUtilities.invokeLater(
           new ConnectionDialogActionHandler(this, event));
        //------------
    }

    /*------------------------------------------------------------------------*\
     * DocumentListener implementation.                                        *
    \*------------------------------------------------------------------------*/

    public void insertUpdate(javax.swing.event.DocumentEvent event) {
        // Insert, remove and attribute changes are all treated the same way.
        this.changedUpdate(event);
    }

    public void removeUpdate(javax.swing.event.DocumentEvent event) {
        this.changedUpdate(event);
    }

    public void changedUpdate(javax.swing.event.DocumentEvent event) {
        // Each text edit refreshes marks and the status message, and queues a RefreshTask.
        refreshAll();
    }

    /**
     * Refresh all visible UI components for updated values.
     */
    public void refreshAll() {
        //------------
        this.updateControls();
        //------------
        this.validateConnection();
        //------------
        SwingUtilities.invokeLater(new RefreshTask(this));
        //------------
    }

    /*------------------------------------------------------------------------*\
     * ListSelectionListener implementation.                                   *
    \*------------------------------------------------------------------------*/

    /**
     * Applies the settings of the previous selection and shows the newly
     * selected connection.
     */
    public void valueChanged(ListSelectionEvent event) {
        //------------
        // Wait for final selection state, ignore change events during mouse activity
        if (event.getValueIsAdjusting()) return;
        //------------
        if (event.getSource() == listConnections_I18N)
        {
            // applySettings runs before currentConnection and the panel change, so edits go to the
            // connection that was shown before.
            Object[] selected = listConnections_I18N.getSelectedValues();
            //------------
            final boolean one = selected.length == 1;
            //------------
            applySettings();
            //------------
            if (one)
            {
                final String name = ((VFSConnection) selected[0]).getName("");
                // The connection is looked up by name, so with duplicate names the first one in
                // the vector becomes current.
                currentConnection = findByName(name);
                //------------
                if (!currentConnection.isCacheEmpty())
                {
                    // The protocol combo is updated only for a connection with a non-empty cache,
                    // and without firing an action event.
                    selectProtocol(currentConnection.getProtocol(""));
                }
                //------------
                textFieldName_I18N.getDocument().removeDocumentListener(this);
                // The name field is filled with the selected connection's name;
                // NameDocumentListener, registered on this document, is notified of that change
                // too.
                textFieldName_I18N.setText(name);
                textFieldName_I18N.getDocument().addDocumentListener(this);
                //------------
                refreshAll();
                // updateControls runs again after refreshAll, which already called it once.
                this.updateControls();
                //------------
            } // one selected
            else
            {
                currentConnection = null;
                textFieldName_I18N.setText("");
                // With zero or several selected there is no current connection; the name is
                // cleared and the protocol combo goes back to the empty entry.
                selectProtocol((String) defaultProtocol.getValue());
            }
            //------------
            showSelectedConnection();
            // Buttons are recomputed after the panel switch, since their enabled state depends on
            // the new selection.
            this.updateButtons();
            //------------
            validateConnection();
            //------------
        } // primary list changed
    } // valueChanged()
} //END-VfsConnectionDialog
