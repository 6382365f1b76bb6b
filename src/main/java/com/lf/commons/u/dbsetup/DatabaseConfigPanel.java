package com.lf.commons.u.dbsetup;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.ConnectorDef;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.javadb.JavaDBClientConnector;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.db.mysql.MySQLConnector;
import com.lf.commons.db.oracle.OracleConnector;
import com.lf.commons.db.postgresql.PostgreSQLConnector;
import com.lf.commons.db.sqlserver.SQLServerConnector;
import com.lf.commons.dialogs.ConnectionDialogView;
import com.lf.commons.database.ui.JavaDBClientPanel;
import com.lf.commons.database.ui.JavaDBEmbeddedPanel;
import com.lf.commons.database.ui.MySqlConnectionPanel;
import com.lf.commons.database.ui.OracleConnectionPanel;
import com.lf.commons.database.ui.PostgresConnectionPanel;
import com.lf.commons.database.ui.SqlServerConnectionPanel;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.WizardPage;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Panel that displays options to configure an external database.
 * 
 */
public class DatabaseConfigPanel extends JPanel implements ProjectUnit, WizardPage {
	
	/**
	 * Reference to the wizard panel navigator to enable and disable navigation items and react to the next navigation event
	 */
	private ButtonBar wizard = null;
	
	/**
	 * Reference to the first database panel from which the connection name is read
	 */
	private DatabaseSetupPanel databaseSetup = null;
	
	/**
	 * The next panel to be navigated to
	 */
	private ImportConnectionPanel nextPanel = null;
	
	/**
	 * The connection to be used by the database configuration and wizard panels
	 */
	private ConnectorDef connection = null;
	
	/**
	 * The connection registry used to determine the database panel initial context
	 */
	private AbstractDatabaseManager connectionRegistry = null;
	
	/**
	 * The connector panel for the selected database type in which the user configures the connection
	 */
	private ConnectionDialogView connectorPanel = null;
	
	/**
	 * The connection prepared for passing to the next panel when reveiwing or further editing
	 */
	private DatabaseConnection session = null;

	
	/**
	 * Table of connection panels by type that may be reused to speed up editing again the same connection
	 */
	private Hashtable connectorPanels = null;
	
	//constructor
	
	/**
	 * Constructor for this panel used in the database connection type wizard
	 */
	public DatabaseConfigPanel() {
		
		initComponents();
		
		//keep the design time visual layout clean
		if (Beans.isDesignTime()) return;
		
		//log the creation of this object from this class
		CommonsContext.logObject(this, DatabaseConfigPanel.class);
		
		//cache the query panels per connection type for faster user interaction
		connectorPanels = new Hashtable(0);
		
		//initialize
		updateEnabled();
		
	}
	
	//destructor
	
	/**
	 * Dtor
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (connectorPanels != null) connectorPanels.clear();
	}
	
	//interface
	
	/**
	 * Sets the first database setup panel from which the connection name is read
	 * @param panel the first wizard panel
	 */
	public void setDatabaseSetup(DatabaseSetupPanel panel) {
		this.databaseSetup = panel;
	}
	
	/**
	 * Sets the next panel to navigate deeper in this wizard
	 * @param panel the wizard panel
	 */
	public void setNextPanel(ImportConnectionPanel panel) {
		this.nextPanel = panel;
	}
	
	/**
	 * Sets the connection from which we'll set a connection to configure in the database type panel and which
	 * gets returned by the edits
	 * @param connection the connection properties list and name
	 */
	public void setConnection(ConnectorDef connection) {
		
		// A null connection is stored but leaves the current panel and session as they are;
		// clearConnection resets them.
		this.connection = connection;
		if (connection != null) {
			//discard old panel
			if (connectorPanel != null) {
				this.connectorPanel = null;
			}
			this.scrollPane.setViewportView(null);
			
			//create new connection panel according to type
			ConnectionDialogView proposedPanel = getConnectorPanel(connection.getType());
			if (proposedPanel != null) {
				//visual
				this.scrollPane.setViewportView(proposedPanel.getComponent());
				//save a reference
				this.connectorPanel = proposedPanel;
				//prepare a new connection model with an id from the connection registry
				PropertyConfiguration settings = new PropertyConfiguration();
				// Each new type gets a new session with an id from the registry, so the registry
				// must be set before a connection is passed in. Any earlier session and its edits
				// are discarded.
				String id = this.connectionRegistry.newConnectionId();
				session = new DatabaseConnection(id, settings, this.connectionRegistry);
				//every edit of the settings MUST contain these
				session.setShared(false);
				session.setConnectorType(connection.getType());
				
				// The panel is bound to the session settings before defaults are applied. The
				// modified flag follows what applyDefaults returns.
				connectorPanel.setConnectionSettings(session.getSettings());
				//set default labels now that we have a precise connection	
				boolean e = session.applyDefaults(true);
				connectorPanel.setModified(e);
		
			}
			
			//update gui updates
			this.doLayout();
			this.repaint();
		}
		
	}
	
	/**
	 * Updates the connection name (doesn't re-configure panels as is quick and faster to do so)
	 * @param name the name of the connection
	 */
	public void setConnectionName(String name) {
		// Before a connection is set there is no session, and the name is dropped.
		if (session != null) {
			session.setConnectionName(name);
		}
	}
	
	/**
	 * References the connection manager to get a new id for a connection
	 * @param registry the connection manager
	 */
	public void setConnectionRegistry(AbstractDatabaseManager registry) {
		this.connectionRegistry = registry;
	}
	
	//implements the interface
	
	/**
	 * From WixardPage
	 * @return the title from the class text
	 */
	@Override
	public String getTitle() {
		String name = "";
		// With no connection the title uses an empty name in place of the placeholder.
		if (connection != null) name = connection.getName();
		//applies the connection name to the text replacing the connection name for proper display
		return CommonsContext.getDefaultTextWithReplacements(DatabaseConfigPanel.class, "TITLE", new String[] {"(%name%)"}, new String[] {name});
	}
	
	/**
	 * From WixardPage
	 * @return the class resource text
	 */
	@Override
	public String getOverviewText() {
		return CommonsContext.getTextForClass(DatabaseConfigPanel.class, "OVERVIEW_TEXT");
	}
	
	/**
	 * From WixardPage
	 * @return the big icon for the sel connection or the generic icon
	 */
	@Override
	public ImageIcon getIcon() {
		if (connection != null) {
			return connection.getIcon();
		}
		else {
			return (ImageIcon)IconCache.getInstance().request(DatabaseSetupPanel.iconUrl.toString());
		}
	}
	
	/**
	 * From WixardPage
	 * @return the panel visual component itself
	 */
	@Override
	public Component getView() {
		return this;
	}
	
	/**
	 * From WixardPage
	 * Takes the association for navigation
	 * @param value the wizard reference
	 */
	@Override
	public void setWizard(ButtonBar value) {
		this.wizard = (ButtonBar)value;
	}
	
	/**
	 * From WixardPage
	 * Sets initial enable state of controls
	 */
	@Override
	public void reset() {
		updateEnabled();
	}
	
	/**
	 * Updates the wizard navigation buttons depending on whether a next panel is set
	 */
	private void updateEnabled() {
		
		if (this.wizard == null) return;
		
		this.wizard.setBackEnabled(true);
		// Next and Finish are exclusive: Finish is offered only when there is no next panel.
		this.wizard.setNextEnabled(nextPanel != null);
		this.wizard.setFinishEnabled(nextPanel == null);

	}
	
	/**
	 * From WixardPage
	 * Responds to showing itself by panel transition
	 */
	@Override
	public void onShow() {
		
		//the connection has been edited, copy the setup data
		if (this.wizard != null && this.wizard.getNavigationState() == 4 && this.databaseSetup != null) {
			if (this.nextPanel != null) {
				if (this.session != null) {
					//keep extra stuff away
					this.nextPanel.resetState();
					//get current name
					PropertyConfiguration config = this.databaseSetup.getSettings();
					// The name is read from the setup panel's settings instead of the session, so
					// the last text in the name field wins.
					String connectionName = (String)config.getValue("textFieldName", String.class);
					//put name
					this.session.setConnectionName(connectionName);
					//configuration
					PropertyConfiguration settings = this.session.getSettings();
					//replace properties when screen has useful information
					if (this.connectorPanel != null) {
						// Settings from the connector panel overwrite the session configuration
						// before the fixed expert values are applied, so those values always
						// replace anything the panel set for the same keys.
						ConfigUtils.copyConfig(this.connectorPanel.getConnectionSettings(), settings);
					}
					//default expert connection use settings
					settings.setBoolean("VAR_EXPERT_MAX_WAIT", false);
					// The wait and keep alive values are in seconds; waiting and keep alive both
					// start disabled, with ping as the keep alive method.
					settings.setInt("VAR_EXPERT_MAX_WAIT_SECONDS", 30);
					settings.setBoolean("VAR_EXPERT_AUTO_RECONNECT", false);
					settings.setBoolean("VAR_EXPERT_KEEP_ALIVE", false);
					settings.setInt("VAR_EXPERT_KEEP_ALIVE_SECONDS", 60);
					settings.setBoolean("VAR_EXPERT_KEEP_ALIVE_PING", true);
					settings.setBoolean("VAR_EXPERT_KEEP_ALIVE_QUERY", false);
					settings.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", false);
					//set to panel
					this.nextPanel.setConnection(this.session);
				}
			}
		}
	}
	
	/**
	 * From WixardPage
	 * Search and focus on the first query field
	 */
	@Override
	public void startCheck() {
		
		if (connectorPanel != null) {
			GuiUtils.findFirstTextComponent(connectorPanel.getComponent());
		}
		
	}
	
	/**
	 * From WixardPage
	 * Not needed for this panel
	 */
	@Override
	public void onHide() {
	}
	
	/**
	 * From WixardPage
	 * 
	 * @return the only possible navigation
	 */
	@Override
	public WizardPage getNextPage() {
		return nextPanel;
	}
	
	/**
	 * From WixardPage
	 * 
	 * @return the only possible navigation
	 */
	@Override
	public WizardPage[] getSubPages() {
		return (nextPanel != null ? new WizardPage[] {this.nextPanel} : null);
	}
	
	//implements the interface
	
	/**
	 * From ProjectUnit
	 */
	@Override
	public PropertyConfiguration getSettings() {
		
		PropertyConfiguration config = new PropertyConfiguration();
		config.setObject("connection", (this.connectorPanel != null ? this.connectorPanel.getConnectionSettings() : null));
		
		return config;
	}
	
	//implements the interface
	
	/**
	 * From ProjectUnit
	 */
	@Override
	public void configureUnit(String unit_id, PropertyConfiguration set) {
	}
	
	/**
	 * From ProjectUnit
	 */
	@Override
	public void storeUnit(String unit_id, PropertyConfiguration set) {
	}
	
	/**
	 * From ProjectUnit
	 * Method not needed for this unit
	 */
	@Override
	public void unitRegistered(AbstractProject project, String unit_id) {
	}
	
	/**
	 * From ProjectUnit
	 * Method not needed for this unit
	 */
	@Override
	public void unitUnregistered(AbstractProject project, String unit_id) {
	}
	
	//implements the interface
	
	/**
	 * From WizardPage
	 * The next page is not changed from outside
	 */
	@Override
	public void setNextPage(WizardPage unit) {
	}
	
	/**
	 * Cached connection panels queries and connections, retrieves a panel for the specific Connector panel
	 * @param name the connection's java-class name
	 * @return the panel for the connector type or null if the type is not supported
	 */
	protected ConnectionDialogView getConnectorPanel(String name) {
		// A panel is created only on the first request for a type and is then reused. A type that
		// is not listed creates nothing, so the result is null; a null name throws an exception.
		if (!this.connectorPanels.containsKey(name)) {
			if (name.equals(JavaDBClientConnector.class.getName())) {
				ConnectionDialogView panel = new JavaDBClientPanel();
				this.connectorPanels.put(JavaDBClientConnector.class.getName(), panel);
			}
			else if (name.equals(JavaDBEmbeddedConnector.class.getName())) {
				ConnectionDialogView panel = new JavaDBEmbeddedPanel();
				this.connectorPanels.put(JavaDBEmbeddedConnector.class.getName(), panel);
			}
			else if (name.equals(MySQLConnector.class.getName())) {
				ConnectionDialogView panel = new MySqlConnectionPanel();
				this.connectorPanels.put(MySQLConnector.class.getName(), panel);
			}
			else if (name.equals(OracleConnector.class.getName())) {
				ConnectionDialogView panel = new OracleConnectionPanel();
				this.connectorPanels.put(OracleConnector.class.getName(), panel);
			}
			else if (name.equals(PostgreSQLConnector.class.getName())) {
				ConnectionDialogView panel = new PostgresConnectionPanel();
				this.connectorPanels.put(PostgreSQLConnector.class.getName(), panel);
			}
			else if (name.equals(SQLServerConnector.class.getName())) {
				ConnectionDialogView panel = new SqlServerConnectionPanel();
				this.connectorPanels.put(SQLServerConnector.class.getName(), panel);
			}
		}

		return (ConnectionDialogView)this.connectorPanels.get(name);
	}

	/**
	 * Resets the panel back to initial configuration
	 */
	public void clearConnection() {
		// The connector panel cache is kept, so later edits of a type reuse its panel.
		this.connection = null;
		//without a connection the external database setup cannot proceed
		this.connectorPanel = null;
		this.session = null;
	}
	
	/**
	 * Creates and lays out the visual components
	 */
	private void initComponents() {
		scrollPane = new JScrollPane();
		hintPanel = new JPanel();
		hintIcon = new JLabel();
		textPaneHint_I18N = new JTextPane();

		//======== this ========
		setBorder(null);
		setLayout(new BorderLayout());
		// The connector panel is placed in this scroll pane when a connection type is set; until
		// then it is empty.
		add(scrollPane, BorderLayout.CENTER);

		//======== hintPanel ========
		{
			hintPanel.setBackground(Color.white);
			hintPanel.setBorder(new MatteBorder(1, 0, 0, 0, Color.gray));
			hintPanel.setLayout(new TableLayout(new double[][] {
				{5, TableLayout.PREFERRED, 15, TableLayout.FILL},
				{5, 70}}));

			//---- hintIcon ----
			hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/data_32.png")));
			hintIcon.setVerticalAlignment(SwingConstants.TOP);
			hintIcon.setBorder(new EmptyBorder(5, 0, 0, 0));
			hintPanel.add(hintIcon, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//---- textPaneHint_I18N ----
			textPaneHint_I18N.setText("Each database has its own special configuration requirements. If you do not know how to setup the database please consult the database manual, ask your administrator or use the embedded database instead.\n");
			textPaneHint_I18N.setEditable(false);
			hintPanel.add(textPaneHint_I18N, new TableLayoutConstraints(3, 1, 3, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		}
		add(hintPanel, BorderLayout.SOUTH);
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JScrollPane scrollPane;
	private JPanel hintPanel;
	private JLabel hintIcon;
	private JTextPane textPaneHint_I18N;
	// JFormDesigner - End of variables declaration  //GEN-END:variables


}
