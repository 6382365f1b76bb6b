package com.lf.commons.dialogs;

import com.jgoodies.forms.factories.Borders;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.database.ui.JavaDBClientPanel;
import com.lf.commons.database.ui.JavaDBEmbeddedPanel;
import com.lf.commons.database.ui.MySqlConnectionPanel;
import com.lf.commons.database.ui.OracleConnectionPanel;
import com.lf.commons.database.ui.PostgresConnectionPanel;
import com.lf.commons.database.ui.SqlServerConnectionPanel;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.ConnectorDef;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.javadb.JavaDBClientConnector;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.db.mysql.MySQLConnector;
import com.lf.commons.db.oracle.OracleConnector;
import com.lf.commons.db.postgresql.PostgreSQLConnector;
import com.lf.commons.db.sqlserver.SQLServerConnector;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.license.EventHook;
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
import com.lf.commons.combo.ResourceComboBox;
import com.lf.commons.swing.message.MessageType;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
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
import javax.swing.text.JTextComponent;

/**
 * Configurable dialog for database connections with multiple connector panels
 */
public class ConnectionDialog extends JDialog implements
		ProjectUnit, ActionListener, DocumentListener, ListSelectionListener {
	
	/** Return code for OK */
	public static final int RESULT_OK        = 1;
	/** Return code for Cancel */
	public static final int RESULT_CANCEL    = 2;
	/** Return code for something else */
	public static final int RESULT_ALTERNATE = 3;
	/** Default icon for data */
	public static URL DATA_ICON = 
			ConnectionDialog.class.getResource("/com/lf/commons/resource/data_16.png");
	/** Default icon for data connections */
	public static URL DATA_CONNECTION_ICON = 
			ConnectionDialog.class.getResource("/com/lf/commons/resource/data_connection_16.png");
	/** Database component */
	protected AbstractDatabaseManager database = null;
	/** Database context */
	protected EventHook dbContext = null;
	/** Current panel of connector (temporary) */
	protected ConnectionDialogView connectorPanel = null;
	/** Current connection being configured (temporary) */
	protected DatabaseConnection currentConnection = null;
	/** Map between connector ids and connection panels */
	protected Hashtable panelCache = null;
	/** The connections defined by the user */
	protected Vector connections = null;
	/** The help ID to be used for the help button. If <code>null</code>, the help button is disabled */
	protected String helpId = null;
	/** The return code, by default &quot;alternate&quot; */
	protected int result = RESULT_ALTERNATE;
	/** Listener required to enable the check button */
	protected WindowBar checkListener = null;
	/** Listener for automatic status bar adjustment */
	protected HierarchyBoundsListener boundsListener = null;
	/** Helper keeping the focus */
	protected DeferredRefresher focusHelper = null;
	/** Task to check the connection */
	protected Task2 checkTask = null;
	private JSplitPane splitPane;
	JList listConnections_I18N;
	/** Add button */
	protected JButton buttonAdd_I18N;
	/** Remove button */
	protected JButton buttonRemove_I18N;
	/** Clone button */
	protected JButton buttonClone_I18N;
	/** Load button */
	protected JButton buttonLoad_I18N;
	/** Store button */
	protected JButton buttonStore_I18N;
	/** Sort toggle button */
	JToggleButton toggleButtonSort_I18N;
	/** Move up button */
	protected JButton buttonUp_I18N;
	/** Move down button */
	protected JButton buttonDown_I18N;
	JButton buttonCheck_I18N;
	JTextField textFieldName_I18N;
	ResourceComboBox comboBoxConnectorDefs_I18N;
	private JTabbedPane tabbedPane;
	private JScrollPane serverScroll;
	private JScrollPane expertScroll;
	private JPanel expertPanel;
	private JPanel panelVirtual_I18N;
	JCheckBox checkBoxMaxWait_I18N;
	private JTextField textFieldMaxWait_I18N;
	private JLabel labelSeconds2_I18N;
	private JCheckBox checkBoxAutoReconnect_I18N;
	JCheckBox checkBoxKeepAlive_I18N;
	private JTextField textFieldKeepAlive_I18N;
	private JLabel labelSeconds1_I18N;
	private JRadioButton radioButtonPing_I18N;
	private JRadioButton radioButtonQuery_I18N;
	private JPanel miscPanel;
	private JCheckBox checkBoxDisplay_I18N;
	private JPanel buttonPanel;
	JButton buttonOK_I18N;
	JButton buttonConnect_I18N;
	JButton buttonCancel_I18N;
	JButton helpButton;
	StatusBar statusBar;

	/**
	 * Creates a new modal dialog with unknown parent.
	 */
	public ConnectionDialog() {
		// The cast picks the Dialog-owner constructor with no owner. Without an owner the dialog
		// is not made modal here.
		super((Dialog) null);
		
		// Components are created even at design time so a GUI builder can show the layout. Texts,
		// listeners and data structures are set up only at runtime.
		buildComponents();
		
		// Stop if we're in an IDE
		if (Beans.isDesignTime())
			return;
		
		// buildLayout initialises panelCache and connections. Until it has run, methods that use
		// them fail.
		buildLayout();
	}

	/**
	 * Creates a new modal dialog with the given parent frame.
	 * 
	 * @param frame <code>null</code> is allowed here.
	 */
	public ConnectionDialog(Frame frame) {
		// Modality is set only when an owner exists, so with a null frame the dialog stays
		// non-modal.
		super(frame);
		
		// Don't allow non-modal dialogs with null parent
		if (frame != null)
			super.setModal(true);
		
		buildComponents();
		
		// Stop if we're in an IDE
		if (Beans.isDesignTime())
			return;
		
		buildLayout();
	}

	/**
	 * Creates a new modal dialog with the given parent dialog.
	 * 
	 * @param dialog <code>null</code> is allowed here.
	 */
	public ConnectionDialog(Dialog dialog) {
		super(dialog);
		
		// Don't allow non-modal dialogs with null parent
		if (dialog != null)
			super.setModal(true);
		
		buildComponents();
		
		// Stop if we're in an IDE
		if (Beans.isDesignTime())
			return;
		
		buildLayout();
	}

	/**
	 * Initializes the dialog.
	 */
	private void buildLayout() {
		// Log object usage
		CommonsContext.logObject(this, ConnectionDialog.class);
		
		// Initialize the tabbed pane
		tabbedPane.setTitleAt(0, CommonsContext.getTextForClass(getClass(), "TAB_SERVER"));
		tabbedPane.setTitleAt(1, CommonsContext.getTextForClass(getClass(), "TAB_EXPERT"));
		
		// Initialize layout for borders
		LocalizationUtils.setBorderTitle(panelVirtual_I18N, CommonsContext.getTextForClass(getClass(), "BORDER_VIRTUAL"));
		LocalizationUtils.setBorderTitle(miscPanel, CommonsContext.getTextForClass(getClass(), "BORDER_MISC"));
			
		// Set title
		super.setTitle(CommonsContext.getTextForClass(ConnectionDialog.class, "TITLE"));
		// Set frame icon
		super.setIconImage(((ImageIcon) IconCache.getInstance().request(DATA_ICON.toString())).getImage());
		
		// Initialize hash table for panel cache
		panelCache  = new Hashtable(0);
		connections = new Vector(0);
		
		// Connection list buttons
		buttonAdd_I18N.addActionListener(this);
		buttonRemove_I18N.addActionListener(this);
		buttonClone_I18N.addActionListener(this);
		buttonLoad_I18N.addActionListener(this);
		buttonStore_I18N.addActionListener(this);
		// Move buttons
		buttonUp_I18N.addActionListener(this);
		buttonDown_I18N.addActionListener(this);
		// Check button
		buttonCheck_I18N.addActionListener(this);
		
		// Set this as listener for OK and cancel buttons
		buttonOK_I18N.addActionListener(this);
		buttonConnect_I18N.addActionListener(this);
		buttonCancel_I18N.addActionListener(this);
		// Set this as listener for help button
		helpButton.addActionListener(this);
		
		// Set custom renderer, set this for listener
		listConnections_I18N.setCellRenderer(new ConnectionListCellRenderer(this));
		listConnections_I18N.addListSelectionListener(this);
		
		// Initialize integer text fields
		GuiUtils.addTextFieldKeyHandler(textFieldMaxWait_I18N,   false);
		GuiUtils.addTextFieldKeyHandler(textFieldKeepAlive_I18N, false);
		
		// Add listener
		checkBoxMaxWait_I18N.addActionListener(this);
		checkBoxAutoReconnect_I18N.addActionListener(this);
		checkBoxKeepAlive_I18N.addActionListener(this);

		textFieldMaxWait_I18N.getDocument().addDocumentListener(this);
		textFieldKeepAlive_I18N.getDocument().addDocumentListener(this);
		
		// Disable detail components
		textFieldName_I18N.setEnabled(false);
		comboBoxConnectorDefs_I18N.setEnabled(false);
		
		// Clear viewports
		expertScroll.setViewportView(null);
		
		// Add focus handler
		SortRunnable sortRunnable = new SortRunnable(this);
		textFieldName_I18N.addFocusListener(new RunnableFocusListener(this, sortRunnable));
		// Add document listener
		textFieldName_I18N.getDocument().addDocumentListener(new NameDocumentListener(this));
		// Add action listener
		GuiUtils.bindRunnableToKeys(sortRunnable, new JTextComponent[0]);
		
		// Add focus handler
		GuiUtils.addFocusHandler(textFieldName_I18N);
		GuiUtils.addFocusHandler(textFieldMaxWait_I18N);
		GuiUtils.addFocusHandler(textFieldKeepAlive_I18N);
		
		// Add action listener for toggle button
		toggleButtonSort_I18N.addActionListener(this);
		
		// Add key action for list (DELETE)
		KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

		// DELETE on the focused list sends the remove button's command, so it acts exactly like
		// pressing Remove.
		listConnections_I18N.registerKeyboardAction(this,
				buttonRemove_I18N.getActionCommand(),
				deleteKey,
				JComponent.WHEN_FOCUSED);
		
		// Configure status bar
		MemoryMonitorPanel monitor = statusBar.getProgressPanel();
		// The memory monitor shows a percentage, and its garbage collection button is removed from
		// the status bar.
		monitor.setShowPercent(100);
		// Remove GC button
		monitor.getGcButton().getParent().remove(monitor.getGcButton());

		// Initial updates
		updateEnabledState();
		updateButtons();
		updateDetails();
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		// Clears the panel cache and connections so the panels are released. The null checks cover
		// dialogs built at design time, where both are never created.
		super.finalize();
		
		// Clean member data, remove all panels
		
		if (panelCache != null)
			panelCache.clear();
		
		if (connections != null)
			connections.removeAllElements();
	}

	/**
	 * Define database component.
	 * 
	 * @param newDatabase
	 */
	public void setDatabase(AbstractDatabaseManager newDatabase) {
		database = newDatabase;
		
		// Populate combo box
		comboBoxConnectorDefs_I18N.setDatabase(database);
	}

	/**
	 * Set the database context
	 * 
	 * @param newDbContext
	 */
	public void setDbContext(EventHook newDbContext) {
		this.dbContext = newDbContext;
	}
	
	/**
	 * Register the given key on the root pane with this dialog as action
	 * listener.
	 * <p>
	 * This method also disables the default close operation and adds a window
	 * listener handling the closing of the dialog.
	 * 
	 * @param keyCode
	 *            one of the VK_* codes from
	 *            {@link java.awt.event.KeyEvent}, e.g.
	 *            {@link java.awt.event.KeyEvent#VK_ESCAPE VK_ESCAPE}
	 * @see javax.swing.KeyStroke
	 * @see java.awt.event.KeyEvent
	 */
	public void setCloseKey(int keyCode) {
		KeyStroke stroke = KeyStroke.getKeyStroke(keyCode, 0);
		JRootPane rootPane = super.getRootPane();

		rootPane.registerKeyboardAction(this, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// With a close key installed, the window close button is handled by
		// DialogWindowCloseListener instead of closing directly.
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new DialogWindowCloseListener(this));
	}
	
	/**
	 * Load component values from configuration.
	 * 
	 * @param prefix
	 * @param configuration
	 * @see ProjectUnit#configureUnit(String, PropertyConfiguration)
	 */
	@Override
	public void configureUnit(String prefix, PropertyConfiguration configuration) {
		// The sort toggle is restored from configuration. Buttons are updated afterwards because
		// the move up and move down states depend on it.
		ComponentBinder.restoreDialog   (prefix, configuration, this,        "this");
		ComponentBinder.restoreSplitPane(prefix, configuration, splitPane,   "splitPane");
		ComponentBinder.restoreToggleButton(prefix, configuration, toggleButtonSort_I18N, "toggleButtonSort");
		
		updateButtons();
	}
	
	/**
	 * Write component values to configuration.
	 * 
	 * @param prefix
	 * @param configuration
	 * @see ProjectUnit#storeUnit(String, PropertyConfiguration)
	 */
	@Override
	public void storeUnit(String prefix, PropertyConfiguration configuration) {
		ComponentBinder.saveDialog   (prefix, configuration, this, "this");
		ComponentBinder.saveSplitPane(prefix, configuration, splitPane, "splitPane");
		ComponentBinder.saveToggleButton(prefix, configuration, toggleButtonSort_I18N, "toggleButtonSort");
	}

	/**
	 * Do nothing
	 * 
	 * @param project
	 * @param unitId
	 */
	@Override
	public void unitRegistered(AbstractProject project, String unitId) {
		// Do nothing
	}

	/**
	 * Do nothing
	 *  
	 * @param project
	 * @param unitId
	 * @see ProjectUnit#unitUnregistered(AbstractProject, String)
	 */
	@Override
	public void unitUnregistered(AbstractProject project, String unitId) {
		// Do nothing
	}
	
	/**
	 * Set the help ID to be used when clicking the help button.
	 * 
	 * @param newHelpId the help ID to be set. If <code>null</code>, the help button is disabled.
	 */
	public void setHelpId(String newHelpId) {
		helpId = newHelpId;
		
		// The help button is usable only while a help id is set.
		helpButton.setEnabled(helpId != null);
	}

	/**
	 * Update widget enabled states depending on components settings.
	 */
	protected void updateEnabledState() {
		// Retry to connect for ...
		boolean maxWaitEnabled = checkBoxMaxWait_I18N.isSelected();
		
		textFieldMaxWait_I18N.setEnabled(maxWaitEnabled);
		
		// Keep connection alive every ...
		boolean keepAliveEnabled = checkBoxKeepAlive_I18N.isSelected();
		
		textFieldKeepAlive_I18N.setEnabled(keepAliveEnabled);
		radioButtonPing_I18N.setEnabled(keepAliveEnabled);
		radioButtonQuery_I18N.setEnabled(keepAliveEnabled);
		
		// Check name
		boolean nameOk = (currentConnection == null) || currentConnection.isNameUnique(connections);
		
		GuiUtils.setFieldErrorState(textFieldName_I18N, !nameOk);
		
		// Check time values
		GuiUtils.setFieldErrorState(textFieldMaxWait_I18N,   textFieldMaxWait_I18N.getText().length() == 0);
		GuiUtils.setFieldErrorState(textFieldKeepAlive_I18N, textFieldKeepAlive_I18N.getText().length() == 0);
		
		// Update list
		listConnections_I18N.invalidate();
		listConnections_I18N.repaint();
		
		// Update other GUI components as soon as this event is processed completely
		SwingUtilities.invokeLater(new UpdateTaskM(this));
	}

	/**
	 * Update the status message
	 */
	protected void updateStatusMessage() {
		String currentMessage = statusBar.getMessage();
		
		Object[] selectedValues = listConnections_I18N.getSelectedValues();
		
		if (selectedValues.length == 1) {
			DatabaseConnection connection = (DatabaseConnection) selectedValues[0];

			ConnectorDef connectorDef = comboBoxConnectorDefs_I18N.getSelectedEntry();

			// Error if no connector is selected or the connection is not available
			String notAvailable = null;
			
			if (connectorDef == null)
				notAvailable = CommonsContext.getTextForClass(getClass(), "INVALID_CONNECTION");
			else if (!connection.isConnectorAvailable())
				notAvailable = CommonsContext.getTextForClass(getClass(), "INVALID_NOT_AVAILABLE");
			
			if (notAvailable != null) {
				// The same error is not shown again while it is still displayed, so its 15-second
				// timeout is not restarted on every refresh.
				if ((currentMessage == null) || !currentMessage.equals(notAvailable))
					statusBar.showTypedMessageFor(notAvailable, MessageType.ERROR, 15000);
				
				return;
			}
		}
		
		// If all selections are OK reset last status message
		String lastMessage = statusBar.getMessage();
		String messageInitial = CommonsContext.getTextForClass(getClass(), "MESSAGE_INITIAL");
		
		// The initial hint stays. Any other message is cleared once the selection is valid.
		if ((lastMessage != null) && !lastMessage.equals(messageInitial))
			statusBar.showMessage((String) null);
	}
	
	/**
	 * Update the enabled states of the buttons
	 */
	protected void updateButtons() {
		// Retry to connect for ...
		int timeSeconds = -1;
		
		try {
			timeSeconds = Integer.parseInt(textFieldMaxWait_I18N.getText());
		} catch (Exception ex) {
			// Nothing to be done
		}
		
		// An empty or non-numeric text parses to -1. Any value below 1 disables OK, so "0", "" and
		// "abc" all block it.
		boolean maxWaitOk = (timeSeconds >= 1);
		
		// Keep connection alive every ...
		timeSeconds = -1;
		
		try {
			timeSeconds = Integer.parseInt(textFieldKeepAlive_I18N.getText());
		} catch (Exception ex) {
			// Nothing to be done
		}
		
		boolean keepAliveOk = (timeSeconds >= 1);
		
		Object[] selectedValues = listConnections_I18N.getSelectedValues();
		boolean sorted = toggleButtonSort_I18N.isSelected();
		
		// Calculate move up and move down enabled states
		int count = connections.size();
		
		boolean moveUp   = (listConnections_I18N.getSelectedIndex() >= 1);
		// With no selection the index is -1, which would enable moving down, but the
		// single-selection check below prevents that.
		boolean moveDown = (listConnections_I18N.getSelectedIndex() < count - 1);
		
		// Check if the current selection is fully valid
		boolean available = false;
		boolean connectionOk = false;
		
		if (selectedValues.length == 1) {
			DatabaseConnection connection = (DatabaseConnection) selectedValues[0];

			available = connection.isConnectorAvailable();
			// validate returns null when the connection is valid. It is checked against the
			// database's sorted connections, not this dialog's edited copies.
			connectionOk = connection.validate(database.getSortedConnections(), dbContext) == null;
		}
		
		buttonRemove_I18N.setEnabled(selectedValues.length >= 1);
		
		// Clone button
		buttonClone_I18N.setEnabled(selectedValues.length == 1);

		// Load and store buttons
		buttonLoad_I18N.setEnabled(true);
		buttonStore_I18N.setEnabled(selectedValues.length == 1);
		
		// Move up and down buttons
		buttonUp_I18N.setEnabled((selectedValues.length == 1) && !sorted && moveUp);
		buttonDown_I18N.setEnabled((selectedValues.length == 1) && !sorted && moveDown);
		
		// Check button
		buttonCheck_I18N.setEnabled((selectedValues.length == 1) &&
																available &&
																(checkListener != null) &&
																(checkTask == null));
		// Update check button tool tip text
		String checkTooltip = CommonsContext.getTextForClass(ConnectionDialog.class, "TOOLTIP_CHECK_OK");
		
		if ((selectedValues.length == 1) && !available)
			checkTooltip = CommonsContext.getTextForClass(ConnectionDialog.class, "TOOLTIP_CHECK_NOT_AVAILABLE");

		buttonCheck_I18N.setToolTipText(checkTooltip);

		// Enable OK and connect button only if everything is OK
		boolean nameOk = (currentConnection == null) || currentConnection.isNameUnique(connections);
		
		// OK button
		buttonOK_I18N.setEnabled(keepAliveOk && maxWaitOk && nameOk);
		
		// Connect button
		buttonConnect_I18N.setEnabled((selectedValues.length >= 1) &&
																	available &&
																	connectionOk &&
																	nameOk);
	}
	
	/**
	 * Copy configuration from currently selected connection to current panel.
	 */
	protected void updateDetails() {
		if (connectorPanel != null) {
			// The previous connector panel is detached before a new one is shown, so only one
			// panel at a time sits in the server tab.
			serverScroll.setViewportView(null);
			connectorPanel = null;
		}
		
		// Clear viewport to remove reference
		expertScroll.setViewportView(null);
		
		// Get currently selected connection from connection list
		ConnectionDialogView view = null;

		DatabaseConnection selectedConnection = null;
		Object[] selectedValues = listConnections_I18N.getSelectedValues();
		
		// Use details of first selected element
		if (selectedValues.length == 1) {
			selectedConnection = (DatabaseConnection) selectedValues[0];

			String connectorName = null;
			
			if (selectedConnection != null) {
				connectorName = selectedConnection.getConnectorType(null);
				
				if (connectorName != null)
					view = getPanel(connectorName);
			}
		}

		// Display panels and fill details if selection available
		if (view != null) {
			serverScroll.setViewportView(view.getComponent());
			connectorPanel = view;
			
			expertScroll.setViewportView(expertPanel);
			
			// Update components
			connectorPanel.setConnectionSettings(selectedConnection.getSettings());
			// With custom settings the expert panel is disabled, and its enabled state is refined
			// by updateEnabledState only when no custom settings apply.
			boolean custom = selectedConnection.isCustomSettings(true);
			
			boolean maxWaitEnabled  = selectedConnection.isExpertMaxWait(false);
			// 60 seconds is the fallback when a connection has no stored wait or keep-alive
			// interval, the same value the text fields start with.
			int     maxWaitSeconds  = selectedConnection.getExpertMaxWaitSeconds(60);
			boolean autoReconnect   = selectedConnection.isExpertAutoReconnect(false);
			boolean keepAlive       = selectedConnection.isExpertKeepAlive(false);
			int     keepAliveSeconds= selectedConnection.getExpertKeepAliveSeconds(60);
			boolean keepAlivePing   = selectedConnection.isExpertKeepAlivePing(false);
			boolean keepAliveQuery  = selectedConnection.isExpertKeepAliveQuery(false);
			
			// Use PING as default if nothing selected
			if (!keepAlivePing && !keepAliveQuery)
				keepAlivePing = true;
			
			boolean displayBefore = selectedConnection.isExpertDisplayBefore(false);

			checkBoxMaxWait_I18N.setSelected(maxWaitEnabled);
			textFieldMaxWait_I18N.setText(String.valueOf(maxWaitSeconds));
			checkBoxAutoReconnect_I18N.setSelected(autoReconnect);
			checkBoxKeepAlive_I18N.setSelected(keepAlive);
			textFieldKeepAlive_I18N.setText(String.valueOf(keepAliveSeconds));
			radioButtonPing_I18N.setSelected(keepAlivePing);
			radioButtonQuery_I18N.setSelected(keepAliveQuery);
			checkBoxDisplay_I18N.setSelected(displayBefore);
			
			// Enable other fields
			textFieldName_I18N.setEnabled(true);
			comboBoxConnectorDefs_I18N.setEnabled(true);
			
			// Update enabled state
			connectorPanel.setModified(custom);
			GuiUtils.setEnabledRecursive(expertPanel, !custom);
			
			if (!custom)
				updateEnabledState();
		}
		else {
			// No details available
			textFieldName_I18N.setEnabled(selectedValues != null);
			comboBoxConnectorDefs_I18N.setEnabled(selectedValues != null);
		}
		
		tabbedPane.doLayout();
		tabbedPane.repaint();
	}

	/**
	 * Returns the panel cached for the given connector name or creates a new one.
	 * <p>
	 * New panels are given this dialog.
	 * 
	 * @param connectorName
	 * @return the panel, <code>null</code> for an unknown connector
	 */
	protected ConnectionDialogView getPanel(String connectorName) {
		// The cache key is the connector class name, the same string that getConnectorName returns
		// for a connection.
		if (!panelCache.containsKey(connectorName))
			if (connectorName.equals(JavaDBClientConnector.class.getName())) {
				JavaDBClientPanel panel = new JavaDBClientPanel();

				panel.setDialog(this);
				panelCache.put(JavaDBClientConnector.class.getName(), panel);
			}
			else if (connectorName.equals(JavaDBEmbeddedConnector.class.getName())) {
				JavaDBEmbeddedPanel panel = new JavaDBEmbeddedPanel();

				panel.setDialog(this);
				panelCache.put(JavaDBEmbeddedConnector.class.getName(), panel);
			}
			else if (connectorName.equals(MySQLConnector.class.getName())) {
				MySqlConnectionPanel panel = new MySqlConnectionPanel();

				panel.setDialog(this);
				panelCache.put(MySQLConnector.class.getName(), panel);
			}
			else if (connectorName.equals(OracleConnector.class.getName())) {
				OracleConnectionPanel panel = new OracleConnectionPanel();

				panel.setDialog(this);
				panelCache.put(OracleConnector.class.getName(), panel);
			}
			else if (connectorName.equals(PostgreSQLConnector.class.getName())) {
				PostgresConnectionPanel panel = new PostgresConnectionPanel();

				panel.setDialog(this);
				panelCache.put(PostgreSQLConnector.class.getName(), panel);
			}
			else if (connectorName.equals(SQLServerConnector.class.getName())) {
				SqlServerConnectionPanel panel = new SqlServerConnectionPanel();

				panel.setDialog(this);
				panelCache.put(SQLServerConnector.class.getName(), panel);
			}

		// Each connector panel is created once, linked to this dialog, and reused for later
		// selections. An unknown connector name caches nothing and yields null.
		return (ConnectionDialogView) panelCache.get(connectorName);
	}
	
	/**
	 * Show the dialog as modal dialog and return the result.
	 * <p>
	 * Outside the event dispatch thread the dialog is shown via
	 * {@link SwingUtilities#invokeAndWait(Runnable)}.
	 * 
	 * @return Return code
	 * @see #RESULT_CANCEL
	 * @see #RESULT_OK
	 */
	public int showModal() {
		// On the event dispatch thread setVisible blocks only when the dialog is modal, which
		// needs an owner. Other threads wait in invokeAndWait until the shown task returns. The
		// returned result is whatever code was set when that wait ended.
		ShowDialogTask task = new ShowDialogTask(this);
		
		// Show in invocation thread
		if (SwingUtilities.isEventDispatchThread())
			// Show this directly
			setVisible(true);
		else
			// Let the event dispatch thread show the dialog
			try {
				SwingUtilities.invokeAndWait(task);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

		// Return result
		return result;
	}
	
	/** 
	 * Show or hide the dialog.
	 * 
	 * @param visible
	 */
	@Override
	public void setVisible(boolean visible) {
		// Each time the dialog is shown, the result goes back to RESULT_ALTERNATE. Closing without
		// OK or Cancel therefore reports "alternate".
		if (visible) {
			// Initial call, reset return code
			result = RESULT_ALTERNATE;
			
			// Update the details with current list and selection
			refresh();
			
			// Add combo box listener after set
			comboBoxConnectorDefs_I18N.removeActionListener(this);
			comboBoxConnectorDefs_I18N.addActionListener(this);
			
			// Create the focus helper if needed and refresh it
			if (focusHelper == null)
				new DeferredRefresher(buttonOK_I18N);
			else
				focusHelper.refresh();
		}
		else
			// Drop helper
			focusHelper = null;
		
		// Initially display message if no entry is available
		if (visible && connections.isEmpty())
			statusBar.showTypedMessageFor(CommonsContext.getTextForClass(ConnectionDialog.class, "MESSAGE_INITIAL"), MessageType.INFO, 10000);
		else
			// Clear the status message
			statusBar.showTypedMessage("", MessageType.INFO);
		
		// Initialize tabbed pane
		tabbedPane.setSelectedIndex(0);
		
		// Add resize listener
		if (visible && (boundsListener == null))
			boundsListener = GuiUtils.addDialogResizeListener(statusBar, this);
		else if (!visible && (boundsListener != null)) {
			GuiUtils.removeDialogResizeListener(this, boundsListener);
			
			boundsListener = null;
		}
			
		// Call super class
		super.setVisible(visible);
	}

	/**
	 * Add new connections to the current connections
	 */
	protected void addConnection() {
		// Conjure name string
		String newName  = CommonsContext.getTextForClass(ConnectionDialog.class, "NAME_INITIAL");
		// If the default name is already taken, makeUniqueKey derives a free one from it. The
		// temporary name table is discarded afterwards.
		Hashtable knownNames = collectNames();

		// Make key (if necessary) and store in hash table
		if (knownNames.containsKey(newName))
			newName = CommonUtils.makeUniqueKey(newName, knownNames);

		// Release memory
		knownNames.clear();
		
		// Append a new connection to the vector
		PropertyConfiguration newConfig = new PropertyConfiguration();
		// Create unique ID
		String newId = database.newConnectionId();
		
		DatabaseConnection newConnection = new DatabaseConnection(newId, newConfig, database);
		
		newConnection.setConnectionName(newName);
		// Connections created, cloned or imported here start as not persistent.
		newConnection.setPersistent(false);
		
		connections.add(newConnection);
		
		// Update the list
		refreshList();
		
		// Select entry
		listConnections_I18N.setSelectedValue(newConnection, true);

		// Update the labels, text fields and combo boxes
		SwingUtilities.invokeLater(new UpdateTaskA(this));
		
		// Enable detail subpanel
		textFieldName_I18N.setEnabled(true);
		comboBoxConnectorDefs_I18N.setEnabled(true);
		
		// Select label and give focus if no helper
		textFieldName_I18N.selectAll();
		
		if (focusHelper == null)
			new DeferredRefresher(textFieldName_I18N);
	}
	
	/**
	 * Collect all names to a hash table.
	 * 
	 * @return new hash table
	 */
	protected Hashtable collectNames() {
		Hashtable knownNames = new Hashtable(0);

		for (Iterator iter = connections.iterator(); iter.hasNext(); ) {
			DatabaseConnection current = (DatabaseConnection) iter.next();
			String currentName = current.getConnectionName(null);
			
			knownNames.put(currentName, currentName);
		}

		return knownNames;
	}

	/**
	 * Fill the list with the connections.
	 */
	protected void refreshList() {
		// Remove this as list selection listener
		listConnections_I18N.removeListSelectionListener(this);

		// The selection listener is removed while the list data is replaced, so that setListData
		// does not fire valueChanged and save widgets into the wrong connection. The finally block
		// re-attaches it even if filling fails, and any exception here is swallowed.
		try {
			// Clear list
			listConnections_I18N.removeAll();
			
			// Update list, sort before if necessary
			if (toggleButtonSort_I18N.isSelected()) {
				ConnectionNameComparator myComparator = new ConnectionNameComparator(this);

				// Sorting reorders the connections vector itself, not just the displayed list, so
				// the manual order is lost while sorting is on.
				Collections.sort(connections, myComparator);
			}
			
			listConnections_I18N.setListData(connections);
		}
		catch (Exception ex) {
			// Ignore
		}
		finally {
			// Add this as list selection listener again
			listConnections_I18N.addListSelectionListener(this);
		}
	}

	/**
	 * Remove all selected connections
	 */
	protected void removeSelected() {
		Object[] selections = listConnections_I18N.getSelectedValues();
		int count = selections.length;

		for (int index = 0; index < count; index++) {
			DatabaseConnection victim = (DatabaseConnection) selections[index];
			
			// Delete connection
			connections.remove(victim);
		}

		// Update the list
		refreshList();

		// Update details for the new selection
		valueChanged(new ListSelectionEvent(listConnections_I18N, 0, 0, false));
	}

	/**
	 * Clone from currently selected connection
	 */
	protected void cloneSelected() {
		// Retrieve selection
		Object[] selectedValues = listConnections_I18N.getSelectedValues();
		
		// Abort if not exactly one element is selected
		if (selectedValues.length != 1)
			return;
		
		// Use details of first selected element
		DatabaseConnection selectedConnection = (DatabaseConnection) selectedValues[0];
		
		// Conjure name string
		String newName  = selectedConnection.getConnectionName(null);
		Hashtable knownNames = collectNames();

		// Make key (if necessary) and store in hash table
		if (knownNames.containsKey(newName))
			newName = CommonUtils.makeUniqueKey(newName, knownNames);

		// Release memory
		knownNames.clear();
		
		// Append a new connection to the vector
		PropertyConfiguration newConfig = new PropertyConfiguration();
		
		// The clone gets its own copy of the source configuration, so later edits to either do not
		// affect the other.
		ConfigUtils.copyConfig(selectedConnection.getSettings(), newConfig);
		
		// Create unique ID
		String newId = database.newConnectionId();

		DatabaseConnection newConnection = new DatabaseConnection(newId, newConfig, database);
		
		newConnection.setConnectionName(newName);
		newConnection.setPersistent(false);
		
		connections.add(newConnection);
		
		// Update the list
		refreshList();
		
		// Select entry
		listConnections_I18N.setSelectedValue(newConnection, true);

		// Update the labels, text fields and combo boxes
		SwingUtilities.invokeLater(new UpdateTaskB(this));
		
		// Select label and give focus if no helper
		textFieldName_I18N.selectAll();
		
		if (focusHelper == null)
			new DeferredRefresher(textFieldName_I18N);
	}

	/**
	 * Find a connection definition with the given name.
	 * 
	 * @param searchName
	 * @return the connection, <code>null</code> if not found
	 */
	protected DatabaseConnection findConnection(String searchName) {
		for (Iterator iter = connections.iterator(); iter.hasNext(); ) {
			DatabaseConnection current = (DatabaseConnection) iter.next();

			// A connection without a name compares as "", so a null name never causes an exception
			// here.
			String currentName = current.getConnectionName("");
			
			if (currentName.equals(searchName))
				return current;
		}
		
		return null;
	}

	/**
	 * Store configuration of selected connection.
	 */
	protected void saveConfiguration() {
		// Save updates into configuration
		if (currentConnection == null)
			return;
		
		System.out.println("saveConfiguration() currentConnection=" + currentConnection.getConnectionId("?"));
		
		// Update name in current connection
		currentConnection.setConnectionName(textFieldName_I18N.getText());
		
		// Update configuration
		PropertyConfiguration config = currentConnection.getSettings();
		
		// Settings from the connector panel are copied into the connection's own configuration
		// object, so the list entry is changed in place.
		if (connectorPanel != null)
			ConfigUtils.copyConfig(connectorPanel.getConnectionSettings(), config);
		
		// All widget values
		config.setBoolean("VAR_EXPERT_MAX_WAIT", checkBoxMaxWait_I18N.isSelected());
		
		// When the field does not parse, 60 is stored instead. Values the OK button would reject,
		// such as 0 or negatives, are still written as typed.
		int seconds = 60;
		
		try {
			seconds = Integer.parseInt(textFieldMaxWait_I18N.getText());
		}
		catch (Exception ex) {
			// Ignore, keep default
		}
		
		config.setInt("VAR_EXPERT_MAX_WAIT_SECONDS", seconds);
		
		config.setBoolean("VAR_EXPERT_AUTO_RECONNECT", checkBoxAutoReconnect_I18N.isSelected());
		config.setBoolean("VAR_EXPERT_KEEP_ALIVE", checkBoxKeepAlive_I18N.isSelected());
		
		seconds = 60;
		
		try {
			seconds = Integer.parseInt(textFieldKeepAlive_I18N.getText());
		}
		catch (Exception ex) {
			// Ignore, keep default
		}
		
		config.setInt("VAR_EXPERT_KEEP_ALIVE_SECONDS", seconds);
		
		config.setBoolean("VAR_EXPERT_KEEP_ALIVE_PING", radioButtonPing_I18N.isSelected());
		config.setBoolean("VAR_EXPERT_KEEP_ALIVE_QUERY", radioButtonQuery_I18N.isSelected());
		
		// Set display before connect
		config.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", checkBoxDisplay_I18N.isSelected());
	}
	
	/**
	 * Return the return code. This is contained in the constants {@link ConnectionDialog#RESULT_OK} and {@link ConnectionDialog#RESULT_CANCEL}.
	 * 
	 * @return the result code (return code).
	 */
	public int getResult() {
		return result;
	}
	
	/**
	 * Return the list of connections
	 * 
	 * @return the connections
	 */
	public Vector getConnections() {
		return connections;
	}

	/**
	 * Initialize the list of connections with copies of the given ones. The list is sorted if sorting is on.
	 * 
	 * @param newConnections the new connections
	 */
	public void setConnections(Vector newConnections) {
		// A null vector is rejected outright instead of being treated as empty.
		if (newConnections == null)
			throw new NullPointerException();
		
		// Create new and independent collection
		int count = newConnections.size();
		Vector temporary = new Vector(count);
		
		for (Iterator iter = newConnections.iterator(); iter.hasNext(); ) {
			DatabaseConnection current = (DatabaseConnection) iter.next();
			
			PropertyConfiguration config = new PropertyConfiguration();

			// Each connection is rebuilt around a copied configuration, with its label as the id.
			// Edits in the dialog therefore do not reach the caller's objects. Entries whose
			// construction throws are left out.
			ConfigUtils.copyConfig(current.getSettings(), config);
			
			try {
				DatabaseConnection newOne = new DatabaseConnection(current.getConnectionId((String) null), config, database);
				
				temporary.addElement(newOne);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				
				// Ignore
			}
		}
		
		// Assign
		connections = temporary;
		
		// Fill list
		refreshList();
	}

	/**
	 * Select the connection with the given name if available
	 * 
	 * @param connectionName
	 */
	public void selectConnection(String connectionName) {
		// A null name is rejected. An unknown name leaves the selection unchanged.
		if (connectionName == null)
			throw new NullPointerException();
		
		DatabaseConnection connection = findConnection(connectionName);
		
		if (connection == null)
			return;
		
		// Select entry
		listConnections_I18N.setSelectedValue(connection, true);
		
		// Update labels, text fields and combo boxes
		SwingUtilities.invokeLater(new UpdateTaskK(this));
	}
	
	/**
	 * Return an array of selected connections (empty if nothing is selected)
	 * 
	 * @return the selected connections
	 */
	public DatabaseConnection[] getSelectedConnections() {
		Object[] selected = listConnections_I18N.getSelectedValues();
		// Starts empty, so no selection returns an empty array, never null.
		DatabaseConnection[] result = new DatabaseConnection[0];
		
		for (int index = 0; index < selected.length; index++)
			result = (DatabaseConnection[]) CommonUtils.appendToArray(result, (DatabaseConnection) selected[index]);
		
		return result;
	}
	
	/**
	 * Set the listener required to enable the check button.
	 * 
	 * @param newCheckListener
	 */
	public void setCheckListener(WindowBar newCheckListener) {
		this.checkListener = newCheckListener;
	}
	
	/**
	 * Return the toggle button used to sort the list
	 * 
	 * @return the sort toggle button
	 */
	public JToggleButton getSortToggle() {
		return toggleButtonSort_I18N;
	}
	
	/**
	 * Reset all data and deselect connection
	 */
	public void reset() {
		serverScroll.setViewportView(null);
		expertScroll.setViewportView(null);
		currentConnection = null;
		connectorPanel = null;
			
		// Reset GUI components
		textFieldName_I18N.setText(null);
		textFieldName_I18N.setEnabled(false);
		
		comboBoxConnectorDefs_I18N.selectEmptyItem(false);
		comboBoxConnectorDefs_I18N.setEnabled(false);

		// Replaces the connections with a new empty vector. The list is then cleared and all
		// panels, buttons and messages are recomputed.
		setConnections(new Vector(0));
		refreshList();
		
		// Reset all other components
		updateDetails();
		updateButtons();

		// Display appropriate status message
		updateStatusMessage();
	}

	/**
	 * Set display name and label to empty strings where they are not set.
	 * 
	 * @param targetConnections
	 */
	public static void clearBlankNames(Vector targetConnections) {
		for (Iterator iter = targetConnections.iterator(); iter.hasNext(); ) {
			DatabaseConnection current = (DatabaseConnection) iter.next();
			
			// Only missing values are filled in. Existing display names and labels are kept.
			if (!current.hasDisplayName(false))
				current.setConnectionName("");
			
			if (!current.hasLabel(false))
				current.setLabel("");
		}
	}
	
	/**
	 * Return the OK button.
	 * 
	 * @return the button
	 */
	public JButton getOkButton() {
		return buttonOK_I18N;
	}

	/**
	 * Take the focus helper from the current connector panel.
	 */
	public void saveState() {
		// Without a shown connector panel, the focus helper stays as it is.
		if (connectorPanel != null)
			focusHelper = connectorPanel.getConnectorSelection();
	}

	/**
	 * Export currently selected connection to file.
	 */
	protected void exportConnection() {
		// Get currently selected connection
		Object[] selectedValues = listConnections_I18N.getSelectedValues();
		
		// Export works only with exactly one selected connection.
		if (selectedValues.length != 1)
			return;
		
		DatabaseConnection connection = (DatabaseConnection) selectedValues[0];
		
		// Create XML filter
		String filterDesc = CommonsContext.getTextForClass(getClass(), "DBCONN_XML_SUFFIX");
		PatternFileFilter xmlFilter = (PatternFileFilter) CommonsContext.getEventValueOrDefault("FilterDBConnXML",
			new PatternFileFilter(new String[] {"xml"}, filterDesc, true, "xml"));
		
		// Current project
		AbstractProject project = CommonsContext.getInstance().getEventRegistry().getProject();

		// Create default target name
		String defaultName = connection.getConnectionName("dbconnection") + ".xml";
		
		// Show dialog
		File[] files = FileSystemDialog.chooseFiles(this, 
				CommonsContext.getTextForClass(getClass(), "DIALOG_TITLE_TARGET"),
				CommonsContext.getSinkMessage("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_SAVE_DBCONN"),
				new PatternFileFilter[] { xmlFilter }, true, xmlFilter,
				0, false,
				null, project, "Commons_FileSystemSaveDBConn",
				FileSystemDialog.SAVE_DIALOG_TYPE, defaultName,
				null, null, null);
		
		// No action for null files (user selected "Cancel")
		if ((files == null) || (files.length != 1))
			return;
		
		File targetFile = files[0];
		
		// Confirm overwriting an existing file
		String overwriteId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
		
		// An existing file is overwritten only after the user confirms.
		if (targetFile.exists() && !ChoiceDialog.confirmOverwrite(this, targetFile, overwriteId))
			return;
		
		CommonsContext.logMessage(Level.INFO, "Writing selected database connection into file " + targetFile);
		
		// Configuration to be stored
		PropertyConfiguration storeConfig = connection.getSettings();
		
		// Comment, key sorting and encoding are changed for the export only. They are restored in
		// the finally block so the live connection configuration keeps its values.
		String oldComment  = storeConfig.getComment();
		boolean oldSortKeys = storeConfig.isSortKeys();
		String oldEncoding = storeConfig.getEncoding(); 

		boolean success = false;
		
		try {
			String productVersion = null;
			
			try {
				productVersion = CommonsContext.getInstance().getEventRegistry().getProject().getProductInfo().getVersion();
			}
			catch (Exception ex) {
				// Don't add comment on error
			}
				
			// The comment is set only when a product version can be read. A failure while looking
			// it up just leaves the comment out.
			if (productVersion != null)
				storeConfig.setComment("Created with " + productVersion);

			storeConfig.setSortKeys(true);
			
			try {
				storeConfig.setEncoding("UTF-8");
			}
			catch (Exception ex) {
				// Ignore
			}
			
			// Store uncompressed
			storeConfig.setCompression("UNCOMPRESSED");

			// Save to XML file
			storeConfig.storeXmlToFile(targetFile);
			
			// This is reached only when storing did not throw. It decides which status message is
			// shown.
			success = true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// Restore
			storeConfig.setComment(oldComment);
			storeConfig.setSortKeys(oldSortKeys);
			
			try {
				storeConfig.setEncoding(oldEncoding);
			}
			catch (Exception ex) {
				// Ignore
			}
		}
		
		// Show status message
		if (success) {
			String statusMessage = CommonsContext.getTextForClass(getClass(), "MESSAGE_STORE_OK");
			
			statusBar.showTypedMessageFor(statusMessage, MessageType.INFO, 5000);
		}
		else {
			String statusMessage = CommonsContext.getTextForClass(getClass(), "MESSAGE_STORE_FAILED");
			
			statusBar.showTypedMessageFor(statusMessage, MessageType.ERROR, 10000);
		}
	}

	/**
	 * Import connections from XML files.
	 */
	protected void importConnections() {
		// Create XML filter
		String filterDesc = CommonsContext.getTextForClass(getClass(), "DBCONN_XML_SUFFIX");
		PatternFileFilter xmlFilter = (PatternFileFilter) CommonsContext.getEventValueOrDefault("FilterDBConnXML",
			new PatternFileFilter(new String[] {"xml"}, filterDesc, true, "xml"));
		
		// Current project
		AbstractProject project = CommonsContext.getInstance().getEventRegistry().getProject();
		
		// Show dialog
		File[] files = FileSystemDialog.chooseFiles(this, 
				CommonsContext.getTextForClass(getClass(), "DIALOG_TITLE_TARGET"),
				CommonsContext.getSinkMessage("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_SAVE_DBCONN"),
				new PatternFileFilter[] { xmlFilter }, true, xmlFilter,
				0, true,
				null, project, "Commons_FileSystemSaveDBConn",
				FileSystemDialog.ENTER_KEY_CODE, null,
				null, null, null);
		
		// No action for null files (user selected "Cancel")
		if ((files == null) || (files.length == 0))
			return;
		
		// After the loop this holds the last connection imported successfully, or null if none
		// were. That value is what gets selected.
		DatabaseConnection currentImport = null;
		
		// Process all selected files
		for (int index = 0; index < files.length; index++) {
			File sourceFile = files[index];
			
			CommonsContext.logMessage(Level.INFO, "Loading new database connection from file " + sourceFile);
			
			// New configuration for the file
			PropertyConfiguration loadConfig = new PropertyConfiguration();
			
			// Create unique ID
			String newId = database.newConnectionId();

			// Each file shows its own status message, so with several files only the result for
			// the last one stays visible.
			boolean success = true;
			
			try {
				// Load from XML file
				loadConfig.loadXmlFromFile(sourceFile);
				
				// Add the connection to the list
				currentImport = new DatabaseConnection(newId, loadConfig, database);
				// A file that fails to load adds nothing. The new id obtained for it is simply not
				// used.
				currentImport.setPersistent(false);

				connections.add(currentImport);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				
				success = false;
			}
			
			// Show status message
			if (success) {
				String statusMessage = CommonsContext.getTextForClass(getClass(), "MESSAGE_LOAD_OK");

				statusBar.showTypedMessageFor(statusMessage, MessageType.INFO, 5000);
			}
			else {
				String statusMessage = CommonsContext.getTextForClass(getClass(), "MESSAGE_LOAD_FAILED");

				statusBar.showTypedMessageFor(statusMessage, MessageType.ERROR, 10000);
			}
		}
		
		// Update the list
		refreshList();
		
		// Select last element
		listConnections_I18N.setSelectedValue(currentImport, true);

		// Update labels, text fields and combo boxes
		SwingUtilities.invokeLater(new UpdateTaskI(this));
		
		// Select label and give focus if no helper
		textFieldName_I18N.selectAll();
		
		if (focusHelper == null)
			new DeferredRefresher(textFieldName_I18N);
	}

	/**
	 * Creates and lays out the components.
	 */
	private void buildComponents() {
		JPanel mainPanel = new JPanel();

		splitPane = new JSplitPane();

		JPanel connectionsPanel = new JPanel();

		JScrollPane connectionsScroll = new JScrollPane();

		listConnections_I18N = new JList();

		JPanel panelList = new JPanel();

		JToolBar toolBar = new JToolBar();

		buttonAdd_I18N = new JButton();

		buttonRemove_I18N = new JButton();

		buttonClone_I18N = new JButton();

		JPopupMenu.Separator separator = new JPopupMenu.Separator();

		buttonLoad_I18N = new JButton();

		buttonStore_I18N = new JButton();

		toggleButtonSort_I18N = new JToggleButton();

		buttonUp_I18N = new JButton();

		buttonDown_I18N = new JButton();

		JPanel checkPanel = new JPanel();

		buttonCheck_I18N = new JButton();

		JPanel detailsPanel = new JPanel();

		JPanel panelName = new JPanel();

		JLabel label = new JLabel();

		// Add sub panel for all edit fields
		textFieldName_I18N = new JTextField();

		JLabel typeLabel = new JLabel();

		comboBoxConnectorDefs_I18N = new ResourceComboBox();

		// Add tabbed pane
		tabbedPane = new JTabbedPane();

		serverScroll = new JScrollPane();

		expertScroll = new JScrollPane();

		expertPanel = new JPanel();

		panelVirtual_I18N = new JPanel();

		JPanel panelReconnect = new JPanel();

		checkBoxMaxWait_I18N = new JCheckBox();

		textFieldMaxWait_I18N = new JTextField();

		labelSeconds2_I18N = new JLabel();

		checkBoxAutoReconnect_I18N = new JCheckBox();

		JPanel panelKeepAlive = new JPanel();

		checkBoxKeepAlive_I18N = new JCheckBox();

		textFieldKeepAlive_I18N = new JTextField();

		labelSeconds1_I18N = new JLabel();

		radioButtonPing_I18N = new JRadioButton();

		radioButtonQuery_I18N = new JRadioButton();

		miscPanel = new JPanel();

		checkBoxDisplay_I18N = new JCheckBox();

		JPanel bottomPanel = new JPanel();

		buttonPanel = new JPanel();

		JPanel okPanel = new JPanel();

		buttonOK_I18N = new JButton();

		buttonConnect_I18N = new JButton();

		buttonCancel_I18N = new JButton();

		JToolBar helpToolBar = new JToolBar();

		helpButton = new JButton();

		statusBar = new StatusBar();

		setTitle("Database Connection Dialog");
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.setLayout(new BorderLayout());

		splitPane.setResizeWeight(0.25D);
		splitPane.setContinuousLayout(true);
		splitPane.setDividerLocation(200);
		splitPane.setLastDividerLocation(150);

		connectionsPanel.setLayout(new BorderLayout());

		listConnections_I18N.setToolTipText("Here you can see the list of database connections currently configured");
		listConnections_I18N.setFixedCellHeight(20);
		connectionsScroll.setViewportView(listConnections_I18N);
		connectionsPanel.add(connectionsScroll, BorderLayout.CENTER);

		panelList.setBorder(new EmptyBorder(5, 5, 5, 5));
		panelList.setLayout(new TableLayout(new double[][] {
				{ TableLayoutConstants.PREFERRED,
						TableLayoutConstants.FILL },
				{ TableLayoutConstants.PREFERRED } }));

		toolBar.setFloatable(false);

		buttonAdd_I18N.setIcon(new ImageIcon(getClass()
				.getResource("/com/lf/commons/resource/add2_16.png")));
		buttonAdd_I18N.setToolTipText("Add new connection");
		buttonAdd_I18N.setActionCommand("add");
		toolBar.add(buttonAdd_I18N);

		buttonRemove_I18N.setIcon(new ImageIcon(getClass().getResource(
				"/com/lf/commons/resource/delete2_16.png")));
		buttonRemove_I18N.setToolTipText("Remove selected connections");
		buttonRemove_I18N.setActionCommand("remove");
		toolBar.add(buttonRemove_I18N);

		buttonClone_I18N
				.setToolTipText("Create a new connection based on the selected connection (copy)");
		buttonClone_I18N.setIcon(new ImageIcon(getClass().getResource(
				"/com/lf/commons/resource/copy_16.png")));
		buttonClone_I18N.setActionCommand("clone");
		toolBar.add(buttonClone_I18N);

		toolBar.add(separator);

		buttonLoad_I18N
				.setToolTipText("Import database connection definitions from files");
		buttonLoad_I18N.setIcon(new ImageIcon(getClass().getResource(
				"/com/lf/commons/resource/folder_16.png")));
		buttonLoad_I18N.setActionCommand("load");
		toolBar.add(buttonLoad_I18N);

		buttonStore_I18N
				.setToolTipText("Store selected database connection definition into file");
		buttonStore_I18N.setIcon(new ImageIcon(getClass().getResource(
				"/com/lf/commons/resource/disk_blue_16.png")));
		buttonStore_I18N.setActionCommand("store");
		toolBar.add(buttonStore_I18N);

		toggleButtonSort_I18N
				.setIcon(new ImageIcon(
						getClass()
								.getResource(
										"/com/lf/commons/resource/sort_az_descending_16.png")));
		toggleButtonSort_I18N
				.setToolTipText("Sort the connection list alphabetically (descending), manually sorted otherwise");
		// Sorting is on by default, and moving entries up or down is disabled while it is on.
		toggleButtonSort_I18N.setSelected(true);
		toggleButtonSort_I18N.setActionCommand("sort");
		toolBar.add(toggleButtonSort_I18N);

		buttonUp_I18N.setToolTipText("Move selected connection up");
		buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource(
				"/com/lf/commons/resource/arrow_up_blue_16.png")));
		buttonUp_I18N.setActionCommand("moveup");
		toolBar.add(buttonUp_I18N);

		buttonDown_I18N.setToolTipText("Move selected connection down");
		buttonDown_I18N.setIcon(new ImageIcon(getClass().getResource(
				"/com/lf/commons/resource/arrow_down_blue_16.png")));
		buttonDown_I18N.setActionCommand("movedown");
		toolBar.add(buttonDown_I18N);

		panelList.add(toolBar, new TableLayoutConstraints(0, 0, 0, 0,
				TableLayoutConstants.FULL, TableLayoutConstants.CENTER));

		connectionsPanel.add(panelList, BorderLayout.NORTH);

		checkPanel.setBorder(Borders.createEmptyBorder("5dlu, 5dlu, 0dlu, 5dlu"));
		checkPanel.setLayout(new BorderLayout());

		buttonCheck_I18N.setText("Check connection...");
		checkPanel.add(buttonCheck_I18N, BorderLayout.CENTER);

		connectionsPanel.add(checkPanel, BorderLayout.SOUTH);

		splitPane.setLeftComponent(connectionsPanel);

		detailsPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayoutConstants.FILL },
				{ TableLayoutConstants.PREFERRED, TableLayoutConstants.FILL } }));
		((TableLayout) detailsPanel.getLayout()).setVGap(10);

		panelName.setBorder(new EmptyBorder(10, 5, 0, 5));
		panelName.setLayout(new TableLayout(new double[][] {
				{ 5, TableLayoutConstants.PREFERRED, TableLayoutConstants.FILL,
						TableLayoutConstants.PREFERRED,
						TableLayoutConstants.PREFERRED, 5 },
				{ TableLayoutConstants.PREFERRED } }));
		((TableLayout) panelName.getLayout()).setHGap(5);
		((TableLayout) panelName.getLayout()).setVGap(5);

		label.setText("Name:");
		panelName.add(label, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));

		textFieldName_I18N.setColumns(20);
		textFieldName_I18N
				.setToolTipText("Please enter the name of the connection");
		panelName.add(textFieldName_I18N, new TableLayoutConstraints(2, 0, 2,
				0, 2, 2));

		typeLabel.setText("DBMS:");
		typeLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
		panelName.add(typeLabel, new TableLayoutConstraints(3, 0, 3, 0, 2, 2));

		comboBoxConnectorDefs_I18N
				.setToolTipText("Please choose a connector for a concrete database");
		panelName.add(comboBoxConnectorDefs_I18N, new TableLayoutConstraints(4,
				0, 4, 0, 2, 2));

		detailsPanel.add(panelName, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		tabbedPane.addTab("Database", serverScroll);

		expertPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		expertPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayoutConstants.FILL, TableLayoutConstants.PREFERRED },
				{ TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED,
						TableLayoutConstants.FILL } }));
		((TableLayout) expertPanel.getLayout()).setHGap(5);
		((TableLayout) expertPanel.getLayout()).setVGap(5);

		panelVirtual_I18N.setBorder(new TitledBorder(null, "Virtual Networks",
				TitledBorder.LEADING, TitledBorder.TOP));
		panelVirtual_I18N.setLayout(new TableLayout(new double[][] {
				{ 10, TableLayoutConstants.PREFERRED },
				{ TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED,
						TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED,
						TableLayoutConstants.PREFERRED } }));
		((TableLayout) panelVirtual_I18N.getLayout()).setHGap(5);
		((TableLayout) panelVirtual_I18N.getLayout()).setVGap(5);

		panelReconnect.setLayout(new TableLayout(new double[][] {
				{ TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED,
						TableLayoutConstants.PREFERRED },
				{ TableLayoutConstants.PREFERRED } }));
		((TableLayout) panelReconnect.getLayout()).setHGap(5);
		((TableLayout) panelReconnect.getLayout()).setVGap(5);

		checkBoxMaxWait_I18N.setText("Retry to connect for max.");
		checkBoxMaxWait_I18N
				.setToolTipText("Retry to connect for on-demand connections like ISDN or VPN?");
		panelReconnect.add(checkBoxMaxWait_I18N, new TableLayoutConstraints(0, 0,
				0, 0, 2, 2));

		textFieldMaxWait_I18N.setColumns(5);
		textFieldMaxWait_I18N
				.setToolTipText("Please enter a time period measured in seconds to wait for connection");
		textFieldMaxWait_I18N.setText("60");
		panelReconnect.add(textFieldMaxWait_I18N, new TableLayoutConstraints(1,
				0, 1, 0, 2, 2));

		labelSeconds2_I18N.setText("seconds");
		panelReconnect.add(labelSeconds2_I18N, new TableLayoutConstraints(2, 0,
				2, 0, 2, 2));

		panelVirtual_I18N.add(panelReconnect, new TableLayoutConstraints(0, 0, 1,
				0, 2, 2));

		checkBoxAutoReconnect_I18N.setText("Automatically reconnect to dead peers");
		checkBoxAutoReconnect_I18N
				.setToolTipText("Shall the database be reconnected automatically if the peer dies?");
		panelVirtual_I18N.add(checkBoxAutoReconnect_I18N, new TableLayoutConstraints(
				0, 1, 1, 1, 2, 2));

		panelKeepAlive.setLayout(new TableLayout(new double[][] {
				{ 10, TableLayoutConstants.PREFERRED,
						TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED },
				{ TableLayoutConstants.PREFERRED } }));
		((TableLayout) panelKeepAlive.getLayout()).setHGap(5);
		((TableLayout) panelKeepAlive.getLayout()).setVGap(5);

		checkBoxKeepAlive_I18N.setText("Keep connection alive every");
		checkBoxKeepAlive_I18N
				.setToolTipText("Keep connections over physical connections with timeout automatically (ISDN/VPN)?");
		panelKeepAlive.add(checkBoxKeepAlive_I18N, new TableLayoutConstraints(0, 0,
				1, 0, 2, 2));

		textFieldKeepAlive_I18N.setColumns(5);
		textFieldKeepAlive_I18N
				.setToolTipText("Please enter an interval measured in seconds to send a keep-alive signal");
		textFieldKeepAlive_I18N.setText("60");
		panelKeepAlive.add(textFieldKeepAlive_I18N, new TableLayoutConstraints(2,
				0, 2, 0, 2, 2));

		labelSeconds1_I18N.setText("seconds");
		panelKeepAlive.add(labelSeconds1_I18N, new TableLayoutConstraints(3, 0, 3,
				0, 2, 2));

		panelVirtual_I18N.add(panelKeepAlive, new TableLayoutConstraints(0, 2, 1,
				2, 2, 2));

		radioButtonPing_I18N.setText("Send PING");
		radioButtonPing_I18N.setSelected(true);
		panelVirtual_I18N.add(radioButtonPing_I18N, new TableLayoutConstraints(1, 3,
				1, 3, 2, 2));

		radioButtonQuery_I18N.setText("Send SQL query");
		panelVirtual_I18N.add(radioButtonQuery_I18N, new TableLayoutConstraints(1,
				4, 1, 4, 2, 2));

		expertPanel.add(panelVirtual_I18N, new TableLayoutConstraints(0, 0, 0, 0,
				2, 2));

		miscPanel.setBorder(new TitledBorder(null, "Miscellaneous",
				TitledBorder.LEADING, TitledBorder.TOP));
		miscPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayoutConstants.PREFERRED },
				{ TableLayoutConstants.PREFERRED } }));
		((TableLayout) miscPanel.getLayout()).setHGap(5);
		((TableLayout) miscPanel.getLayout()).setVGap(5);

		checkBoxDisplay_I18N
				.setText("Display settings before connection is established");
		checkBoxDisplay_I18N
				.setToolTipText("Shall the settings be displayed everytime a connection is established?");
		miscPanel.add(checkBoxDisplay_I18N, new TableLayoutConstraints(0, 0, 0, 0,
				2, 2));

		expertPanel.add(miscPanel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

		expertScroll.setViewportView(expertPanel);
		tabbedPane.addTab("Expert", expertScroll);

		detailsPanel.add(tabbedPane, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

		splitPane.setRightComponent(detailsPanel);

		mainPanel.add(splitPane, BorderLayout.CENTER);

		bottomPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		bottomPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayoutConstants.FILL, 20, TableLayoutConstants.PREFERRED },
				{ TableLayoutConstants.FILL } }));

		buttonPanel.setLayout(new FlowLayout());

		okPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED,
						TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED },
				{ TableLayoutConstants.PREFERRED } }));
		((TableLayout) okPanel.getLayout()).setHGap(5);

		buttonOK_I18N.setText("OK");
		okPanel.add(buttonOK_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2,
				TableLayoutConstants.CENTER));

		buttonConnect_I18N.setText("Connect");
		buttonConnect_I18N
				.setToolTipText("Close this dialog and open new sessions for the selected servers");
		okPanel.add(buttonConnect_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2,
				TableLayoutConstants.CENTER));

		buttonCancel_I18N.setText("Cancel");
		okPanel.add(buttonCancel_I18N, new TableLayoutConstraints(2, 0, 2, 0, 2,
				TableLayoutConstants.CENTER));

		helpToolBar.setFloatable(false);

		helpButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/lf/commons/resource/help2_16.png")));
		helpButton.setEnabled(false);
		helpToolBar.add(helpButton);

		okPanel.add(helpToolBar, new TableLayoutConstraints(3, 0, 3, 0, 2,
				TableLayoutConstants.CENTER));

		buttonPanel.add(okPanel);

		bottomPanel.add(buttonPanel, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));

		statusBar.setBorder(new EmptyBorder(0, 5, 0, 0));
		statusBar.setTimeVisible(false);
		statusBar.setBordered(false);
		bottomPanel.add(statusBar,
				new TableLayoutConstraints(0, 0, 0, 0, 2, TableLayoutConstants.CENTER));

		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		contentPane.add(mainPanel, BorderLayout.CENTER);

		setSize(695, 555);
		// With no owner the dialog is placed relative to the screen.
		setLocationRelativeTo(getOwner());
		// The group makes PING and SQL query mutually exclusive.
		ButtonGroup radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(radioButtonPing_I18N);
		radioButtonGroup.add(radioButtonQuery_I18N);

	}

	/** {@inheritDoc} */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Every action from buttons, check boxes, the combo box and the DELETE and close keys is
		// handed to ConnectionDialogActionListener later on the event queue. This lets the current
		// event, such as a selection or focus change, finish before the action runs.
		SwingUtilities.invokeLater(new ConnectionDialogActionListener(this, event));
	}

	/** {@inheritDoc} */
	@Override
	public void insertUpdate(DocumentEvent event) {
		// Treat as a change, because the actual content of the field has changed
		changedUpdate(event);
	}

	/** {@inheritDoc} */
	@Override
	public void removeUpdate(DocumentEvent event) {
		// Treat as a change, because the actual content of the field has changed
		changedUpdate(event);
	}

	/** {@inheritDoc} */
	@Override
	public void changedUpdate(DocumentEvent event) {
		// Any edit of the time fields, and of the name once attached, runs a full refresh of
		// states and messages.
		refresh();
	}

	/**
	 * Update GUI components.
	 */
	public void refresh() {
		updateEnabledState();
		// CheckTask runs after the current event so it sees the updated widget states.
		updateStatusMessage();
		
		// Enable OK button if appropriate
		SwingUtilities.invokeLater(new CheckTask(this));
	}

	/** {@inheritDoc} */
	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Don't listen to event start
		if (event.getValueIsAdjusting())
			return;
		
		// Check for list selection 
		if (event.getSource() == listConnections_I18N) {
			Object[] selectedValues = listConnections_I18N.getSelectedValues();
			// The saveConfiguration() call below still sees the old currentConnection. It writes
			// the widget values into the previously selected connection before currentConnection
			// is switched to the new selection.
			boolean singleSelection = (selectedValues.length == 1);

			// Save current configuration if necessary
			saveConfiguration();

			// Store component data
			if (singleSelection) {
				// Get selection from list
				DatabaseConnection selectedConnection = (DatabaseConnection) selectedValues[0];
				
				// Set connection
				String connectionName = selectedConnection.getConnectionName("");
					
				// The current connection is looked up by name, not taken from the list. If several
				// connections share a name, the first one in the vector wins.
				currentConnection = findConnection(connectionName);
				
				String tempConnector = selectedConnection.getConnectorType(null);
				
				if (tempConnector != null) {
					if (database.isTableDescriptorActive(tempConnector))
						comboBoxConnectorDefs_I18N.selectEntryByKey(tempConnector, false);
					else if (!comboBoxConnectorDefs_I18N.isEmptyItemSelected())
						comboBoxConnectorDefs_I18N.selectEmptyItem(false);
				}
				else if (!comboBoxConnectorDefs_I18N.isEmptyItemSelected())
					comboBoxConnectorDefs_I18N.selectEmptyItem(false);

				// Set connection name
				textFieldName_I18N.getDocument().removeDocumentListener(this);
				// This dialog is detached from the name document while the text is set, so the
				// programmatic change does not call refresh(). Removing before adding keeps it
				// registered at most once. From the first single selection on, it listens to name
				// edits.
				textFieldName_I18N.setText(connectionName);
				textFieldName_I18N.getDocument().addDocumentListener(this);
				
				// Enable OK button simulating a text field event
				refresh();
				
				// In addition, activate all components
				updateEnabledState();
			}
			else {
				currentConnection = null;

				textFieldName_I18N.setText("");
				comboBoxConnectorDefs_I18N.selectEmptyItem(true);
			}
			
			// Fill current or clear panels and enable components
			updateDetails();
			
			// Final updates
			updateButtons();
			
			// Display appropriate status message
			updateStatusMessage();
		}
	}
}
