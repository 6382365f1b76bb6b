package com.lf.commons.u.dbsetup;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.ConnectorDef;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.license.EventHook;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.combo.ResourceComboBox;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.DbConnectionWizard;
import com.lf.commons.wizard.WizardPage;
import com.lf.commons.ui.chooser.FilePanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The database setup assistant first panel component. This panel allows the user to select which of the database alternatives to use.
 * The embedded database is selected by default.
 */
public class DatabaseSetupPanel extends JPanel implements ProjectUnit, WizardPage, ActionListener, DocumentListener {
	
	/**
	 * This small icon is shared with DatabaseConfigPanel, which falls back to it when no
	 * connection type is selected.
	 */
	protected static final URL iconUrl = DatabaseSetupPanel.class.getResource("/com/lf/commons/resource/data_16.png");
	
	/**
	 * Context settings flag that indicates to reveal to the user if other databases are possible
	 */
	public static final int SELECTION_FLAG = 1;
	
	/**
	 * Reference to the embedded database config panel
	 */
	private ImportConnectionPanel embeddedPanel = null;
	
	/**
	 * Reference to the import file config panel
	 */
	private FilePanel importPanel = null;
	
	/**
	 * Reference to the external database config panel
	 */
	private DatabaseConfigPanel externalPanel = null;
	
	/**
	 * Current wizard panel navigation
	 */
	private ButtonBar wizard = null;
	
	/**
	 * Selected panel (import, embedded, or external panels depending on the choice by the user)
	 */
	private WizardPage activePanel = null;
	
	/**
	 * The current connection manager
	 */
	private AbstractDatabaseManager connectionRegistry = null;
	
	/**
	 * Editions or capabilities configuration
	 */
	private EventHook settings = null;
	
	/**
	 * Constructor for the setup panel
	 */
	public DatabaseSetupPanel() {
		
		// Components must exist before the design time check, because the visual designer still
		// needs the laid out panel.
		initComponents();
		
		//keep the design time visual layout clean
		if (Beans.isDesignTime()) {
			// At design time no listeners are attached and no edition rules are applied, so the
			// designer always shows the default embedded selection.
			return;
		}
		
		CommonsContext.logObject(this, DatabaseSetupPanel.class);

		//attach a listener to the choice to update the interface and visible choices as well as the internal panel state
		radioButtonEmbedded_I18N.addActionListener(this);
		radioButtonImport_I18N.addActionListener(this);
		radioButtonExternal_I18N.addActionListener(this);
		// Combo changes share actionPerformed with the radio buttons, so a new type also copies
		// its name into the name field and resets the external panel.
		connectionCombo.addActionListener(this);
		// Every edit of the name runs the validity check and forwards the name to the external
		// panel.
		textFieldName_I18N.getDocument().addDocumentListener(this);
		
		//add the focus handling to the name field
		GuiUtils.addFocusHandler(textFieldName_I18N);

		//allow the user to select only the embedded database by default, need to pass information about the edition capabilities to ajust this
		
		updateSelection();
		
	}
	
	/**
	 * Sets the embedded database panel reference
	 * @param panel the embedded db panel
	 */
	public void setEmbeddedPanel(ImportConnectionPanel panel) {
		this.embeddedPanel = panel;
	}
	
	/**
	 * Sets the reference to the panel that will next edit the external database
	 * @param panel the wizard panel
	 */
	public void setExternalPanel(DatabaseConfigPanel panel) {
		this.externalPanel = panel;
	}
	
	/**
	 * Sets the panel that imports a database configuration with a file
	 * @param panel the import configuration file panel
	 */
	public void setImportPanel(FilePanel panel) {
		this.importPanel = panel;
	}
	
	/**
	 * Sets the connection manager to determine the unique name to use
	 * @param values the connections managed by the system
	 */
	public void setConnectionRegistry(AbstractDatabaseManager values) {
		this.connectionRegistry = values;
		//pass the connection manager to the combo box
		connectionCombo.setDatabase(this.connectionRegistry);
		//remove the embedded database type from the list
		ComboItem item = connectionCombo.findItemByKey(JavaDBEmbeddedConnector.class.getName());
		// The embedded type is offered by its own radio button, so it is dropped from the external
		// list; a registry without that entry leaves the list unchanged.
		if (item != null) {
			connectionCombo.removeItem(item);
		}
	}
	
	/**
	 * Sets the edition settings used to determine the allowed selections
	 * @param values the system settings
	 */
	public void setSettings(EventHook values) {
		this.settings = values;
	}
	
	//implements the interface
	
	/**
	 * From WizardPage
	 * Gets the title for the wizard panel (from the class)
	 */
	@Override
	public String getTitle() {
		return CommonsContext.getTextForClass(DatabaseSetupPanel.class, "TITLE");
	}
	
	/**
	 * From WizardPage
	 * Gets the overview text (from the class)
	 */
	@Override
	public String getOverviewText() {
		return CommonsContext.getTextForClass(DatabaseSetupPanel.class, "OVERVIEW_TEXT");
	}
	
	/**
	 * From WizardPage
	 * Gets the big icon for the panel
	 */
	@Override
	public ImageIcon getIcon() {
		return (ImageIcon)IconCache.getInstance().request(iconUrl.toString());
	}
	
	/**
	 * From WizardPage
	 * Returns the class visual component (itself 'this')
	 */
	@Override
	public Component getView() {
		return this;
	}
	
	/**
	 * From WizardPage
	 * Gives the wizard component reference so that we can navigate between panels
	 * @param value the wizard reference
	 */
	@Override
	public void setWizard(ButtonBar value) {
		// The cast requires the wizard to be a DbConnectionWizard; any other ButtonBar passed here
		// raises a ClassCastException.
		this.wizard = (DbConnectionWizard)value;
	}
	
	/**
	 * From WizardPage
	 * Resets the configuration panels based on current selection
	 */
	@Override
	public void reset() {
		// The selection is updated before validity so the enabled state and next page match the
		// radio buttons when the Next button is evaluated.
		updateSelection();
		updateValidity();
	}

	/**
	 * Updates the user interface state and selections according to the user choice and settings
	 */
	private void updateSelection() {

		//the import and external options depend on the edition settings
		boolean enable = (settings != null ? settings.handle(DatabaseSetupPanel.SELECTION_FLAG) : false);
		
		//enable/disable components
		radioButtonImport_I18N.setEnabled(enable);
		radioButtonExternal_I18N.setEnabled(enable);
		// Without the edition flag the user can only keep the embedded choice, so it is forced
		// back on even when a restored or earlier selection pointed elsewhere.
		if (!enable) radioButtonEmbedded_I18N.setSelected(true);
		// The type combo and name field are only editable for the external choice, and only when
		// the edition allows it; a disabled external radio never enables them.
		connectionCombo.setEnabled(enable && radioButtonExternal_I18N.isSelected());
		textFieldName_I18N.setEnabled(enable && radioButtonExternal_I18N.isSelected());
		
		// The matching sub panel is kept as the next page only when it has been set; if it is
		// null, activePanel keeps its earlier value, which may belong to another option.
		if (radioButtonEmbedded_I18N.isSelected()) {
			if (this.embeddedPanel != null) {
				//store the currently selected panel for navigation
				activePanel = this.embeddedPanel;
			}
		}
		else if (radioButtonImport_I18N.isSelected()) {
			if (this.importPanel != null) {
				//store the currently selected panel for navigation
				activePanel = this.importPanel;
			}
		}
		else {
			if (this.externalPanel != null) {
				//store the currently selected panel for navigation
				activePanel = this.externalPanel;
			}
		}
		

	}
	
	/**
	 * Checks the panel internal data and updates the wizard-related properties like validity and buttons
	 */
	private void updateValidity() {
		
		// Before a wizard is attached there is no Next button to update, so the check is skipped.
		if (wizard == null) return;
		
		//verify the selected choice
		boolean enable = true;
		//reset
		Color background = UIManager.getDefaults().getColor("TextField.background");
		// The pink error colour from an earlier check is cleared before each new check.
		textFieldName_I18N.setBackground(background);
		
		//importing or selecting the embedded db doesn't require any validation here

		//external connection selection causes some validation
		if (radioButtonExternal_I18N.isSelected()) {
			// With no database type chosen the external path has nothing to configure, so Next
			// stays disabled.
			if (connectionCombo.getSelectedEntry() == null) {
				//disable next button
				enable = false;
			}
			else {
				//the connection name must not be empty and must be unique
				String name = textFieldName_I18N.getText();
				//check for unique name
				Vector<DatabaseConnection> connections = connectionRegistry.getSortedConnections();
				// A blank or whitespace-only name, or one already used by a registered connection,
				// blocks Next and turns the field pink. This branch requires the connection
				// registry to be set.
				if (name.trim().isEmpty() || !DatabaseConnection.isNameAvailable(name, connections)) {
					enable = false;
					textFieldName_I18N.setBackground(Color.PINK);
				}
			}
		}
		
		wizard.setNextEnabled(enable);
		
	}
	
	/**
	 * From WizardPage
	 * Prepares the embedded database panel when the embedded option is selected
	 */
	@Override
	public void onShow() {
		
		// Only the embedded path is prepared here; the wizard's current connection is handed over
		// so the embedded panel starts from that data.
		if (radioButtonEmbedded_I18N.isSelected() && this.embeddedPanel != null) {
			//ask the embedded panel to reset and go to initial state
			this.embeddedPanel.resetState();
			//attach the possible abstract connection held by the wizard to allow for the panel to use that data
			if (this.wizard instanceof DbConnectionWizard) {
				//get current local/embedded connection; without one the panel stays unconfigured
				DatabaseConnection conn = ((DbConnectionWizard)this.wizard).getConnection();
				if (conn != null) this.embeddedPanel.setConnection(conn);
			}
		}
	}
	
	/**
	 * From WizardPage
	 * Not needed for this panel
	 */
	@Override
	public void startCheck() {
	}
	
	/**
	 * From WizardPage
	 * Not needed for this panel
	 */
	@Override
	public void onHide() {
	}
	
	/**
	 * From WizardPage
	 * Returns the selected panel according to the choice
	 */
	@Override
	public WizardPage getNextPage() {
		return activePanel;
	}
	
	/**
	 * From WizardPage
	 * Returns all possible sub wizard panels for this assistant
	 */
	@Override
	public WizardPage[] getSubPages() {
		
		//gather panels as an array
		WizardPage[] tmpPanels = new WizardPage[0];
		// Panels are gathered in embedded, external, import order, skipping any that were not set.
		if (embeddedPanel != null) tmpPanels = (WizardPage[])CommonUtils.appendToArray(tmpPanels, embeddedPanel);
		if (externalPanel != null) tmpPanels = (WizardPage[])CommonUtils.appendToArray(tmpPanels, externalPanel);
		if (importPanel != null) tmpPanels = (WizardPage[])CommonUtils.appendToArray(tmpPanels, importPanel);
		
		//return the sub-panels found
		if (tmpPanels.length >= 1) {
			// When no sub panel is set the current choice is used, and null is returned if there
			// is none either.
			return tmpPanels;
		}
		else {
			//fall back to the currently selected panel
			return (activePanel != null ? new WizardPage[] {activePanel} : null);
		}
		
	}

	//implements the interface

	/**
	 * From ProjectUnit
	 */
	@Override
	public PropertyConfiguration getSettings() {
		PropertyConfiguration config = new PropertyConfiguration();
		
		config.setBoolean("radioButtonEmbedded", radioButtonEmbedded_I18N.isSelected());
		config.setBoolean("radioButtonImport", radioButtonImport_I18N.isSelected());
		config.setBoolean("radioButtonExternal", radioButtonExternal_I18N.isSelected());
		ConnectorDef def = connectionCombo.getSelectedEntry();
		// Only the connector type is stored for the combo, or null when nothing is selected.
		config.put("comboBoxDBMS", (def != null ? def.getType() : null));
		// DatabaseConfigPanel reads this key to name the connection it builds.
		config.put("textFieldName", textFieldName_I18N.getText());

		return config;
	}
	
	// interface for inner panel
	
	/**
	 * Sets the border (inner content surrounding)
	 * @param border the border to use
	 */
	public void setContentBorder(EmptyBorder border) {
		this.contentPanel.setBorder(border);
	}
	
	/**
	 * Sets the amount of space (in pixels) between each option and the editing fields
	 * @param value the gap to use
	 */
	public void setOptionsGap(int value) {
		// This replaces the TableLayout made in initComponents with a seven row grid, and the
		// constraints already given to the children are no longer used.
		this.optionsPanel.setLayout(new GridLayout(7, 1 , 0, value));
	}
	
	//implements the interface
	
	/**
	 * From ProjectUnit
	 */
	@Override
	public void configureUnit(String unit_id, PropertyConfiguration set) {
		
		//initialize the values from the provided data
		ComponentBinder.restoreRadioButton(unit_id, set, radioButtonEmbedded_I18N, "radioButtonEmbedded");
		// Only the radio choice is restored and saved; the database type and connection name are
		// not kept in the unit settings.
		ComponentBinder.restoreRadioButton(unit_id, set, radioButtonImport_I18N, "radioButtonImport");
		ComponentBinder.restoreRadioButton(unit_id, set, radioButtonExternal_I18N, "radioButtonExternal");
		
	}
	
	/**
	 * From ProjectUnit
	 */
	@Override
	public void storeUnit(String unit_id, PropertyConfiguration set) {
		
		ComponentBinder.saveRadioButton(unit_id, set, radioButtonEmbedded_I18N, "radioButtonEmbedded");
		ComponentBinder.saveRadioButton(unit_id, set, radioButtonImport_I18N, "radioButtonImport");
		ComponentBinder.saveRadioButton(unit_id, set, radioButtonExternal_I18N, "radioButtonExternal");
		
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
	 * Sets the next page
	 * @param unit the panel to set as the next panel
	 */
	@Override
	public void setNextPage(WizardPage unit) {
		// This overrides the page chosen by the radio buttons until updateSelection runs again.
		this.activePanel = unit;
	}
	
	/**
	 * Resets the external database type selection and the connection name
	 */
	public void resetExternalSelection() {
		connectionCombo.selectEmptyItem(true);
		// Clearing the text fires the document listener, which rechecks validity and passes the
		// empty name to the external panel.
		textFieldName_I18N.setText(null);
	}
	
	/**
	 * Creates and lays out the visual components
	 */
	private void initComponents() {
		JScrollPane scrollPane = new JScrollPane();
		contentPanel = new JPanel();
		optionsPanel = new JPanel();
		radioButtonEmbedded_I18N = new JRadioButton();
		radioButtonImport_I18N = new JRadioButton();
		radioButtonExternal_I18N = new JRadioButton();
		connectionPanel = new JPanel();
		labelDBMS_I18N = new JLabel();
		connectionCombo = new ResourceComboBox();
		labelName_I18N = new JLabel();
		textFieldName_I18N = new JTextField();
		hintPanel = new JPanel();
		hintIcon = new JLabel();
		textPaneHint_I18N = new JTextPane();

		//======== this ========
		setBorder(null);
		setLayout(new BorderLayout());

		//======== scrollPane ========
		{
			scrollPane.setViewportBorder(null);
			scrollPane.setBorder(null);

			//======== contentPanel ========
			{
				contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
				contentPanel.setLayout(new BorderLayout());

				//======== optionsPanel ========
				{
					optionsPanel.setBorder(null);
					// The first row is a fixed 10 pixel spacer, so the options take rows 1 to 4.
					optionsPanel.setLayout(new TableLayout(new double[][] {
						{TableLayout.FILL},
						{10, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
					((TableLayout)optionsPanel.getLayout()).setVGap(10);

					//---- radioButtonEmbedded_I18N ----
					radioButtonEmbedded_I18N.setText("I will use the embedded database (default)");
					radioButtonEmbedded_I18N.setToolTipText("The embedded database is the default and can be used with any application edition");
					// The embedded choice starts selected, matching the default that
					// updateSelection enforces.
					radioButtonEmbedded_I18N.setSelected(true);
					optionsPanel.add(radioButtonEmbedded_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

					//---- radioButtonImport_I18N ----
					radioButtonImport_I18N.setText("I have a connection file to import");
					radioButtonImport_I18N.setToolTipText("If you registered for a database hosting package you may have received a connection definition file via e-mail");
					optionsPanel.add(radioButtonImport_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

					//---- radioButtonExternal_I18N ----
					radioButtonExternal_I18N.setText("I will use an external database:");
					radioButtonExternal_I18N.setToolTipText("Based on the current application edition you may configure external databases here");
					optionsPanel.add(radioButtonExternal_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

					//======== connectionPanel ========
					{
						// The first column is a 30 pixel indent that places the type and name
						// fields under the external radio button.
						connectionPanel.setLayout(new TableLayout(new double[][] {
							{30, TableLayout.PREFERRED, 300, TableLayout.FILL},
							{TableLayout.PREFERRED, TableLayout.PREFERRED}}));
						((TableLayout)connectionPanel.getLayout()).setHGap(5);
						((TableLayout)connectionPanel.getLayout()).setVGap(5);

						//---- labelDBMS_I18N ----
						labelDBMS_I18N.setText("Database type");
						connectionPanel.add(labelDBMS_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
						// The combo spans columns 2 to 3, so it may grow past the 300 pixel
						// column, while the name field stays in column 2.
						connectionPanel.add(connectionCombo, new TableLayoutConstraints(2, 0, 3, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

						//---- labelName_I18N ----
						labelName_I18N.setText("Connection name");
						connectionPanel.add(labelName_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- textFieldName_I18N ----
						textFieldName_I18N.setToolTipText("The connection name must be unique for all configured connections");
						connectionPanel.add(textFieldName_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
					}
					optionsPanel.add(connectionPanel, new TableLayoutConstraints(0, 4, 0, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
				}
				contentPanel.add(optionsPanel, BorderLayout.NORTH);
			}
			scrollPane.setViewportView(contentPanel);
		}
		add(scrollPane, BorderLayout.CENTER);

		//======== hintPanel ========
		{
			hintPanel.setBackground(Color.white);
			hintPanel.setBorder(new MatteBorder(1, 0, 0, 0, Color.gray));
			hintPanel.setLayout(new TableLayout(new double[][] {
				{5, TableLayout.PREFERRED, 15, TableLayout.FILL},
				{5, 70}}));

			//---- hintIcon ----
			hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/about_32.png")));
			hintIcon.setVerticalAlignment(SwingConstants.TOP);
			hintIcon.setBorder(new EmptyBorder(5, 0, 0, 0));
			hintPanel.add(hintIcon, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//---- textPaneHint_I18N ----
			textPaneHint_I18N.setText("A database is required to store your batteries and measurements safely. If you do not have a database server then choose the embedded database here. External databases may not be allowed due to license restrictions.");
			hintPanel.add(textPaneHint_I18N, new TableLayoutConstraints(3, 1, 3, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		}
		add(hintPanel, BorderLayout.SOUTH);
		
		// The group keeps the three options mutually exclusive, so exactly one of the branches in
		// updateSelection applies.
		ButtonGroup buttonGroup1 = new ButtonGroup();

		//---- buttonGroup1 ----
		buttonGroup1.add(radioButtonEmbedded_I18N);
		buttonGroup1.add(radioButtonImport_I18N);
		buttonGroup1.add(radioButtonExternal_I18N);
	}
	
    // From ActionListener
    /**
     * Implements the change to the selected choice on change
     */
    public void actionPerformed(ActionEvent evt) {
    	
    	Object o = evt.getSource();
    	
    	// Events from any other source are ignored.
    	if (o == this.radioButtonEmbedded_I18N || o == this.radioButtonImport_I18N || o == this.radioButtonExternal_I18N || o == this.connectionCombo) {
    		
    		//if event is on connection select, copy stuff to the name field as well
        	if (o == this.connectionCombo) {
        		ConnectorDef item = connectionCombo.getSelectedEntry();
        		// The type's default name is copied into the name field. The copy fires the
        		// document listener, so the external panel also gets the name there. The external
        		// panel is then rebuilt for the type and given the name again, because the rebuild
        		// creates a new session.
        		if (item != null) {
        			String name = item.getName();
        			this.textFieldName_I18N.setText(name);
        			//the selected database type changed, notify the external panel
        			//this will force the panel to reset the connection as well
        			if (this.externalPanel != null) {
        				this.externalPanel.setConnection(item);
        				this.externalPanel.setConnectionName(this.textFieldName_I18N.getText());
        			}
        		}
        	}
    		
    		// Selection is updated first so the validity check sees the current enabled state.
    		this.updateSelection();
    		this.updateValidity();
    		
    	}
    	
    }

	// From javax.swing.event.DocumentListener
    /**
     * catches changes to the name of the connection from the user
     */
	@Override
	public void changedUpdate(DocumentEvent e) {
		updateValidity();
		//pass the changed name on to the external database panel
		if (this.externalPanel != null) this.externalPanel.setConnectionName(this.textFieldName_I18N.getText());
	}

	// From javax.swing.event.DocumentListener
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Inserts and removals are handled like attribute changes, so each edit of the name
		// revalidates and forwards the name.
		changedUpdate(e);
	}

	// From javax.swing.event.DocumentListener
	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JPanel contentPanel;
	private JPanel optionsPanel;
	private JRadioButton radioButtonEmbedded_I18N;
	private JRadioButton radioButtonImport_I18N;
	private JRadioButton radioButtonExternal_I18N;
	private JPanel connectionPanel;
	private JLabel labelDBMS_I18N;
	private ResourceComboBox connectionCombo;
	private JLabel labelName_I18N;
	private JTextField textFieldName_I18N;
	private JPanel hintPanel;
	private JLabel hintIcon;
	private JTextPane textPaneHint_I18N;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
}
