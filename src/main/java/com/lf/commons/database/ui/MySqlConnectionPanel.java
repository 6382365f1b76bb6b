/*
 * Shows a Swing form for database connection parameters (host, port, database name, an SSL flag,
 * user, password and a save-password flag) with an embedded schema mapping editor, and converts
 * between that form and a PropertyConfiguration. The dialog fills the form with
 * setConnectionSettings and reads it back with getConnectionSettings. Both methods use the same
 * PARAM_DB_* keys, so a settings object survives the round trip. The constructor builds the
 * widgets in initComponents first and then, outside design time, swaps in localized border titles
 * and attaches input handlers. setDialog must receive a non-null dialog before Enter in the
 * password field can press its OK button.
 */
package com.lf.commons.database.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ConnectionDialog;
import com.lf.commons.dialogs.ConnectionDialogView;
import com.lf.commons.filebrowser2.SchemaMappingPanel;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * A dialog panel composite for managing and adjusting the general
 * connection parameters.
 * 
 */
public class MySqlConnectionPanel extends JPanel implements ConnectionDialogView, ProjectUnit {
    /**
     * Outer container for the three titled sections; setModified toggles the enabled state of
     * everything inside it, so a new input must be placed under it to be covered.
     */
    private JPanel mainPanel;
    private JPanel serverPanel;
    private JLabel labelHost_I18N;
    private JTextField textFieldHost_I18N;
    private JLabel labelPort_I18N;
    /**
     * Holds the port field and the default-port hint side by side, so both occupy the single input
     * cell of the port row in serverPanel.
     */
    private JPanel portPanel;
    private JTextField textFieldPort_I18N;
    private JLabel labelDatabase_I18N;
    private JTextField textFieldDatabase_I18N;
    private JCheckBox checkBoxSSL_I18N;
    private JPanel authPanel;
    private JLabel labelUser_I18N;
    private JTextField textFieldUser_I18N;
    private JLabel labelPassword_I18N;
    private JPasswordField textFieldPassword_I18N;
    /**
     * Preselected by initComponents, but setConnectionSettings overwrites it with false whenever
     * the settings lack PARAM_DB_SAVE_USER_PWD, so the preselection only shows before the first
     * settings are applied.
     */
    private JCheckBox checkBoxSave_I18N;
    private JPanel mappingPanel;
    /**
     * Edits the schema mappings that travel under PARAM_DB_SCHEMAS as a nested
     * PropertyConfiguration.
     */
    private SchemaMappingPanel schemaPanel;
    
    /**
     * Creates a new connection panel.
     */
    public MySqlConnectionPanel() {
	// Must come first: every later step works on the components created here, and the localized
	// titles set below replace the fixed English titles set here.
	initComponents();
	// Inside a GUI builder only the widget tree is built; the context lookups for logging and
	// localized text are skipped.
	if (Beans.isDesignTime()) {
	    return;
	}
	CommonsContext.logObject(this, MySqlConnectionPanel.class);
	// The text lookup uses the runtime class, so a subclass resolves its own BORDER_* entries
	// rather than these.
	LocalizationUtils.setBorderTitle(serverPanel, CommonsContext.getTextForClass(getClass(), "BORDER_SERVER"));
	LocalizationUtils.setBorderTitle(authPanel, CommonsContext.getTextForClass(getClass(), "BORDER_AUTH"));
	LocalizationUtils.setBorderTitle(mappingPanel, CommonsContext.getTextForClass(getClass(), "BORDER_MAPPING"));
	
	// Fix the width of serverPanel and authPanel
	GuiUtils.equalizePreferredWidths(new Component[] { serverPanel, authPanel });
	
	// Input field handlers
	GuiUtils.addTextFieldKeyHandler(textFieldPort_I18N, false);
	// Every editable text field gets the same focus handler; only the port field also gets the key
	// handler from the line above.
	GuiUtils.addFocusHandler(textFieldHost_I18N);
	GuiUtils.addFocusHandler(textFieldPort_I18N);
	GuiUtils.addFocusHandler(textFieldDatabase_I18N);
	GuiUtils.addFocusHandler(textFieldUser_I18N);
	GuiUtils.addFocusHandler(textFieldPassword_I18N);
    }
    
    /**
     * Returns the panel itself.
     * 
     * @return the panel
     */
    @Override
    public Component getComponent() {
	// The panel acts as its own view, so the dialog embeds this very instance.
	return this;
    }
    
    /**
     * Binds the Enter key of the password field to the OK button
     * of the given dialog.
     * 
     * @param dialog the dialog
     */
    @Override
    public void setDialog(final ConnectionDialog dialog) {
	// Dereferences the dialog, so a null argument fails here; only the password field is bound to
	// the OK button.
	GuiUtils.enableEnterToButton(textFieldPassword_I18N, dialog.getOkButton());
    }
    
    /**
     * Transfers the connection settings to the user interface.
     * 
     * @param settings the settings to apply
     */
    @Override
    public void setConnectionSettings(final PropertyConfiguration settings) {
	   // Absent keys fall back to an empty string, so each text field is cleared instead of
	   // keeping text from an earlier call.
	   String host = (String) settings.getValueOrDefault("PARAM_DB_HOST", String.class, "");
	   textFieldHost_I18N.setText(host);
	   // The fallback is the default port that the hint next to the port field shows, so both
	   // agree.
	   String port = (String) settings.getValueOrDefault("PARAM_DB_PORT", String.class, getDefaultPort());
	   textFieldPort_I18N.setText(port);
	   String database = (String) settings.getValueOrDefault("PARAM_DB_NAME", String.class, "");
	   textFieldDatabase_I18N.setText(database);
	   // Read as a boolean because getConnectionSettings stores this flag with setObject as a
	   // Boolean, not with put as text.
	   checkBoxSSL_I18N.setSelected(settings.getBooleanOrDefault("PARAM_DB_USE_SSL", false));
	   String user = (String) settings.getValueOrDefault("PARAM_DB_USER", String.class, "");
	   textFieldUser_I18N.setText(user);
	   String password = (String) settings.getValueOrDefault("PARAM_DB_USER_PWD", String.class, "");
	   textFieldPassword_I18N.setText(password);
	   checkBoxSave_I18N.setSelected(settings.getBooleanOrDefault("PARAM_DB_SAVE_USER_PWD", false));
	   // When PARAM_DB_SCHEMAS is absent the mapping panel is not reset and keeps whatever
	   // mappings it showed before.
	   PropertyConfiguration mappings = (PropertyConfiguration)
		  settings.getValueOrDefault("PARAM_DB_SCHEMAS", PropertyConfiguration.class, null);
	   if (mappings != null) {
	       schemaPanel.setMappings(mappings);
	   }
    }
    
    /**
     * Returns the connection settings from the user interface.
     * Never returns null.
     * 
     * @return the settings, as entered by the user
     */
    @Override
    public PropertyConfiguration getConnectionSettings() {
	// Built anew on each call from the current widget contents; the keys written here must stay
	// identical to those read in setConnectionSettings.
	PropertyConfiguration settings = new PropertyConfiguration();
	settings.put("PARAM_DB_HOST", textFieldHost_I18N.getText());
	settings.put("PARAM_DB_PORT", textFieldPort_I18N.getText());
	settings.put("PARAM_DB_NAME", textFieldDatabase_I18N.getText());
	settings.setObject("PARAM_DB_USE_SSL", checkBoxSSL_I18N.isSelected());
	settings.put("PARAM_DB_USER", textFieldUser_I18N.getText());
	// getPassword yields a char array, which is turned into a String here so it is stored like the
	// other text values.
	settings.put("PARAM_DB_USER_PWD", new String(textFieldPassword_I18N.getPassword()));
	settings.setObject("PARAM_DB_SAVE_USER_PWD", checkBoxSave_I18N.isSelected());
	// Stored as an object so setConnectionSettings can read it back with PropertyConfiguration as
	// the requested type.
	settings.setObject("PARAM_DB_SCHEMAS", schemaPanel.getMappings());
	return settings;
    }
    
    /**
     * Disables the input fields while set, enables them otherwise.
     * 
     * @param modified true to disable the input fields
     */
    @Override
    public void setModified(final boolean modified) {
	// Inverts the flag: setModified(true) calls setEnabledRecursive(mainPanel, false), greying out
	// all three sections including the schema mapping panel.
	GuiUtils.setEnabledRecursive(mainPanel, !modified);
    }
    
    /**
     * Returns a refresher bound to the password field.
     * 
     * @return the refresher
     */
    @Override
    public DeferredRefresher getConnectorSelection() {
	// Each call wraps the password field in a new DeferredRefresher; no instance is kept by the
	// panel.
	return new DeferredRefresher(textFieldPassword_I18N);
    }

    /**
     * The project unit callbacks have empty bodies; connection data reaches this panel only
     * through setConnectionSettings and leaves only through getConnectionSettings.
     */
    @Override
    public void configureUnit(String unitId, PropertyConfiguration settings) {
    }

    @Override
    public void storeUnit(String unitId, PropertyConfiguration settings) {
    }

    @Override
    public void unitRegistered(AbstractProject project, String unitId) {
    }

    @Override
    public void unitUnregistered(AbstractProject project, String unitId) {
    }
    

    /** The server's port when the settings name none */
    protected String getDefaultPort() {
        // Also shown in the hint next to the port field. initComponents calls this from the
        // constructor, so an override runs before the subclass's own fields are initialized and
        // must not rely on them.
        return "3306";
    }

    /**
     * Builds the widget tree with fixed English texts. Each TableLayoutConstraints gives start
     * column, start row, end column, end row, then horizontal and vertical alignment, so (1, 2, 1,
     * 2, ...) is the single cell at column 1, row 2.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        serverPanel = new JPanel();
        labelHost_I18N = new JLabel();
        textFieldHost_I18N = new JTextField();
        labelPort_I18N = new JLabel();
        portPanel = new JPanel();
        textFieldPort_I18N = new JTextField();
        // Local label for the default-port hint; nothing reads or changes it after layout, so it
        // needs no field.
        JLabel label2 = new JLabel();
        labelDatabase_I18N = new JLabel();
        textFieldDatabase_I18N = new JTextField();
        checkBoxSSL_I18N = new JCheckBox();
        authPanel = new JPanel();
        labelUser_I18N = new JLabel();
        textFieldUser_I18N = new JTextField();
        labelPassword_I18N = new JLabel();
        textFieldPassword_I18N = new JPasswordField();
        checkBoxSave_I18N = new JCheckBox();
        mappingPanel = new JPanel();
        schemaPanel = new SchemaMappingPanel();

        //======== this ========
        setLayout(new BorderLayout());

        //======== mainPanel ========
        {
            mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            // One filling column and three rows at preferred height, 10 pixels apart: server,
            // authentication and mapping sections from top to bottom.
            mainPanel.setLayout(new TableLayout(new double[][] {
                {TableLayout.FILL},
                {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
            ((TableLayout)mainPanel.getLayout()).setVGap(10);

            //======== serverPanel ========
            {
                serverPanel.setBorder(new TitledBorder(null, "Database Server", TitledBorder.LEADING, TitledBorder.TOP));
                // Labels take their preferred width in column 0 and inputs stretch across column
                // 1; the four rows hold host, port, database and the SSL box.
                serverPanel.setLayout(new TableLayout(new double[][] {
                    {TableLayout.PREFERRED, TableLayout.FILL},
                    {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
                ((TableLayout)serverPanel.getLayout()).setHGap(5);
                ((TableLayout)serverPanel.getLayout()).setVGap(5);

                //---- labelHost_I18N ----
                labelHost_I18N.setText("Host:");
                serverPanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- textFieldHost_I18N ----
                textFieldHost_I18N.setToolTipText("Please enter a computer name or IP address for the database server");
                serverPanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- labelPort_I18N ----
                labelPort_I18N.setText("Port:");
                serverPanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //======== portPanel ========
                {
                    portPanel.setLayout(new TableLayout(new double[][] {
                        {TableLayout.PREFERRED, TableLayout.FILL},
                        {TableLayout.PREFERRED}}));
                    ((TableLayout)portPanel.getLayout()).setHGap(5);
                    ((TableLayout)portPanel.getLayout()).setVGap(5);

                    //---- textFieldPort_I18N ----
                    textFieldPort_I18N.setToolTipText("Here you can specify the network port the database uses");
                    // Five columns fit any port number up to 65535; the hint label takes the
                    // remaining width of portPanel.
                    textFieldPort_I18N.setColumns(5);
                    portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                    //---- label2 ----
                    label2.setText("Default: " + getDefaultPort());
                    // The hint text comes from getDefaultPort, the same value
                    // setConnectionSettings falls back to, so the two cannot drift apart.
                    portPanel.add(label2, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                }
                serverPanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- labelDatabase_I18N ----
                labelDatabase_I18N.setText("Database:");
                serverPanel.add(labelDatabase_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- textFieldDatabase_I18N ----
                textFieldDatabase_I18N.setToolTipText("Please enter the name of the database to be accessed");
                serverPanel.add(textFieldDatabase_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- checkBoxSSL_I18N ----
                checkBoxSSL_I18N.setText("Encrypt transferred data with SSL");
                checkBoxSSL_I18N.setToolTipText("<html>Communication between server and client is encrypted using SSL (Secure Sockets Layer).<br>\nMust be supported by the database server.\n</html>");
                // The SSL box sits in column 1 of the last row with column 0 left empty, lining it
                // up with the input fields above.
                serverPanel.add(checkBoxSSL_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
            }
            mainPanel.add(serverPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //======== authPanel ========
            {
                authPanel.setBorder(new TitledBorder(null, "Authentication", TitledBorder.LEADING, TitledBorder.TOP));
                // Columns: label at preferred width, inputs at a fixed 200 pixels, and the
                // remaining width for the save-password box.
                authPanel.setLayout(new TableLayout(new double[][] {
                    {TableLayout.PREFERRED, 200, TableLayout.FILL},
                    {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
                ((TableLayout)authPanel.getLayout()).setHGap(5);
                ((TableLayout)authPanel.getLayout()).setVGap(5);

                //---- labelUser_I18N ----
                labelUser_I18N.setText("User:");
                authPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- textFieldUser_I18N ----
                textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
                authPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- labelPassword_I18N ----
                labelPassword_I18N.setText("Password:");
                authPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- textFieldPassword_I18N ----
                textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
                authPanel.add(textFieldPassword_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- checkBoxSave_I18N ----
                checkBoxSave_I18N.setText("Save password");
                checkBoxSave_I18N.setToolTipText("The password may be stored permanently");
                checkBoxSave_I18N.setSelected(true);
                // LEFT keeps the checkbox at its natural width at the start of the filling column
                // instead of stretching it across.
                authPanel.add(checkBoxSave_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
            }
            mainPanel.add(authPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //======== mappingPanel ========
            {
                mappingPanel.setBorder(new TitledBorder(null, "Schema Mapping", TitledBorder.LEADING, TitledBorder.TOP));
                // A single row of fixed 60-pixel height, so the mapping editor does not grow with
                // its contents.
                mappingPanel.setLayout(new TableLayout(new double[][] {
                    {TableLayout.FILL},
                    {60}}));
                ((TableLayout)mappingPanel.getLayout()).setHGap(5);
                ((TableLayout)mappingPanel.getLayout()).setVGap(10);
                mappingPanel.add(schemaPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
            }
            mainPanel.add(mappingPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
        // NORTH keeps mainPanel at its preferred height; any extra vertical space in the dialog
        // stays empty below it.
        add(mainPanel, BorderLayout.NORTH);
    }
}
