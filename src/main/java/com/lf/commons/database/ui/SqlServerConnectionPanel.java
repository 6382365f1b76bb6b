/*
 * Presents a connection form (host, port, database, user, password, save-password flag and schema
 * mappings) and maps it to and from a PropertyConfiguration. Construction runs initComponents to
 * build the layout, then, unless running in a GUI designer, sets localized border titles and
 * installs handlers on the text fields. setConnectionSettings loads values into the widgets, and
 * getConnectionSettings writes them into a fresh configuration under the identical PARAM_DB_*
 * keys, with the port defaulting to 1433. The ProjectUnit methods do nothing, so all state lives
 * in the Swing components.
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

public class SqlServerConnectionPanel extends JPanel implements ConnectionDialogView, ProjectUnit {

	public SqlServerConnectionPanel() {
		// Must come before everything below, since the fields it creates are null until then.
		initComponents();

		// Skip runtime setup inside a GUI designer
		if (Beans.isDesignTime())
			return;

		CommonsContext.logObject(this, SqlServerConnectionPanel.class);

		// The border titles from initComponents are overwritten with per-class text for the
		// BORDER_* keys; in a designer the early return leaves the English titles in place.
		LocalizationUtils.setBorderTitle(serverPanel, CommonsContext.getTextForClass(getClass(), "BORDER_SERVER"));
		LocalizationUtils.setBorderTitle(authPanel, CommonsContext.getTextForClass(getClass(), "BORDER_AUTH"));
		LocalizationUtils.setBorderTitle(schemaPanel, CommonsContext.getTextForClass(getClass(), "BORDER_MAPPING"));

		// Only the server and authentication panels are equalized together; the schema panel is
		// not passed.
		GuiUtils.equalizePreferredWidths(new Component[] { serverPanel, authPanel });

		// The port field alone receives this key handler, with false passed through unchanged.
		GuiUtils.addTextFieldKeyHandler(textFieldPort_I18N, false);

		// The same focus handler goes on each of the five text inputs, but not on the checkbox or
		// the mapping panel.
		GuiUtils.addFocusHandler(textFieldHost_I18N);
		GuiUtils.addFocusHandler(textFieldPort_I18N);
		GuiUtils.addFocusHandler(textFieldDatabase_I18N);
		GuiUtils.addFocusHandler(textFieldUser_I18N);
		GuiUtils.addFocusHandler(textFieldPassword_I18N);
	}

	@Override
	public Component getComponent() {
		// The view's component is this panel itself.
		return this;
	}

	@Override
	public void setDialog(final ConnectionDialog dlg) {
		// Links Enter in the password field to the dialog's OK button; a null dlg would fail at
		// getOkButton.
		GuiUtils.enableEnterToButton(textFieldPassword_I18N, dlg.getOkButton());
	}

	@Override
	public void setConnectionSettings(final PropertyConfiguration con) {
		// Absent keys fall back to defaults: empty strings for host, database, user and password,
		// and "1433" for the port.
		String host = con.getValueOrDefault("PARAM_DB_HOST", String.class, "");
		textFieldHost_I18N.setText(host);
		// Kept equal by hand to the separate "Default: 1433" label literal in initComponents.
		String port = con.getValueOrDefault("PARAM_DB_PORT", String.class, "1433");
		textFieldPort_I18N.setText(port);
		String database = con.getValueOrDefault("PARAM_DB_NAME", String.class, "");
		textFieldDatabase_I18N.setText(database);
		String user = con.getValueOrDefault("PARAM_DB_USER", String.class, "");
		textFieldUser_I18N.setText(user);
		String password = con.getValueOrDefault("PARAM_DB_USER_PWD", String.class, "");
		textFieldPassword_I18N.setText(password);
		// Without a stored flag the box is unchecked, replacing the checked state initComponents
		// gives it.
		checkBoxSave_I18N.setSelected(con.getBooleanOrDefault("PARAM_DB_SAVE_USER_PWD", false));
		
		// If no mappings are stored, the mapping panel is left as it was, not emptied.
		PropertyConfiguration schemas = con.getValueOrDefault("PARAM_DB_SCHEMAS", PropertyConfiguration.class, null);
		if(schemas != null)
			schemaMappingPanel.setMappings(schemas);
	}

	@Override
	public PropertyConfiguration getConnectionSettings() {
		// Each call builds its own configuration object.
		final PropertyConfiguration con = new PropertyConfiguration();
		con.put("PARAM_DB_HOST", textFieldHost_I18N.getText());
		// The port text goes in as typed, with no conversion to a number; a blank field yields "".
		con.put("PARAM_DB_PORT", textFieldPort_I18N.getText());
		con.put("PARAM_DB_NAME", textFieldDatabase_I18N.getText());
		con.put("PARAM_DB_USER", textFieldUser_I18N.getText());
		// getPassword yields a char array; wrapping it in a String lets setConnectionSettings read
		// it back as a String under the same key.
		con.put("PARAM_DB_USER_PWD", new String(textFieldPassword_I18N.getPassword()));
		// Stored via setObject as a boxed Boolean, which getBooleanOrDefault reads back.
		con.setObject("PARAM_DB_SAVE_USER_PWD", checkBoxSave_I18N.isSelected());
		con.setObject("PARAM_DB_SCHEMAS", schemaMappingPanel.getMappings());
		return con;
	}

	@Override
	public void setModified(boolean b) {
		// Note the inversion: true turns the content panel's components off, false turns them back
		// on.
		GuiUtils.setEnabledRecursive(contentPanel, !b);
	}

	/**
	 * Empty, as are the following three callbacks; the panel reads and stores no project
	 * configuration.
	 */
	@Override
	public void configureUnit(String ID, PropertyConfiguration properties) {
	}

	@Override
	public void storeUnit(String ID, PropertyConfiguration properties) {
	}

	@Override
	public void unitRegistered(AbstractProject project, String ID) {
	}

	@Override
	public void unitUnregistered(AbstractProject project, String ID) {
	}

	@Override
	public DeferredRefresher getConnectorSelection() {
		// Each call wraps the password field in a new DeferredRefresher.
		return new DeferredRefresher(textFieldPassword_I18N);
	}

    /**
     * Lays out the widgets with TableLayout, whose constraints give start column, start row, end
     * column, end row, then horizontal and vertical alignment. contentPanel has one filling column
     * and three preferred-height rows for the server, authentication and schema panels.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        serverPanel = new JPanel();
        labelHost_I18N = new JLabel();
        textFieldHost_I18N = new JTextField();
        labelPort_I18N = new JLabel();
        portPanel = new JPanel();
        textFieldPort_I18N = new JTextField();
        // Held only in a local variable, so nothing can change its text later.
        JLabel defaultPortLabel = new JLabel();
        labelDatabase_I18N = new JLabel();
        textFieldDatabase_I18N = new JTextField();
        authPanel = new JPanel();
        labelUser_I18N = new JLabel();
        textFieldUser_I18N = new JTextField();
        labelPassword_I18N = new JLabel();
        textFieldPassword_I18N = new JPasswordField();
        checkBoxSave_I18N = new JCheckBox();
        schemaPanel = new JPanel();
        schemaMappingPanel = new SchemaMappingPanel();

        setLayout(new BorderLayout());

        contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        contentPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((TableLayout)contentPanel.getLayout()).setVGap(10);

        serverPanel.setBorder(new TitledBorder(null, "Database Server", TitledBorder.LEADING, TitledBorder.TOP));
        // Labels sit in a preferred-width column and inputs in a filling one, across the host,
        // port and database rows.
        serverPanel.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((TableLayout)serverPanel.getLayout()).setHGap(5);
        ((TableLayout)serverPanel.getLayout()).setVGap(5);

        labelHost_I18N.setText("Host:");
        serverPanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        textFieldHost_I18N.setToolTipText("Please enter a computer name or IP address for the database server");
        serverPanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        labelPort_I18N.setText("Port:");
        serverPanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        // The port field stays at its 5-column preferred width, with the default hint taking the
        // rest of the row beside it.
        portPanel.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED}}));
        ((TableLayout)portPanel.getLayout()).setHGap(5);
        ((TableLayout)portPanel.getLayout()).setVGap(5);

        textFieldPort_I18N.setToolTipText("Here you can specify the network port the database uses");
        textFieldPort_I18N.setColumns(5);
        portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        defaultPortLabel.setText("Default: 1433");
        portPanel.add(defaultPortLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        serverPanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

        labelDatabase_I18N.setText("Database:");
        serverPanel.add(labelDatabase_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

        textFieldDatabase_I18N.setToolTipText("Please enter the name of the database to be accessed");
        serverPanel.add(textFieldDatabase_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));

        contentPanel.add(serverPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        authPanel.setBorder(new TitledBorder(null, "Authentication", TitledBorder.LEADING, TitledBorder.TOP));
        // Columns are preferred width for labels, a fixed 200 pixels for fields, and the remainder
        // for the save checkbox next to the password.
        authPanel.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, 200.0, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((TableLayout)authPanel.getLayout()).setHGap(5);
        ((TableLayout)authPanel.getLayout()).setVGap(5);

        labelUser_I18N.setText("User:");
        authPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
        authPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        labelPassword_I18N.setText("Password:");
        authPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
        authPanel.add(textFieldPassword_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

        checkBoxSave_I18N.setText("Save password");
        checkBoxSave_I18N.setToolTipText("The password may be stored permanently");
        // Checked by default here, but setConnectionSettings overwrites this on every load.
        checkBoxSave_I18N.setSelected(true);
        authPanel.add(checkBoxSave_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayout.LEFT, TableLayout.FULL));

        contentPanel.add(authPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        schemaPanel.setBorder(new TitledBorder(null, "Schema Mapping", TitledBorder.LEADING, TitledBorder.TOP));
        // One fixed 60-pixel row holds the mapping panel, so its height does not grow with its
        // contents.
        schemaPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {60.0}}));
        ((TableLayout)schemaPanel.getLayout()).setHGap(5);
        ((TableLayout)schemaPanel.getLayout()).setVGap(10);
        schemaPanel.add(schemaMappingPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        contentPanel.add(schemaPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

        // Placing the form at NORTH keeps its preferred height instead of filling the panel
        // vertically.
        add(contentPanel, BorderLayout.NORTH);
    }

    /**
     * These fields are set only by initComponents and are all non-null after construction.
     */
    private JPanel authPanel;
    private JCheckBox checkBoxSave_I18N;
    private JPanel contentPanel;
    private JLabel labelDatabase_I18N;
    private JLabel labelHost_I18N;
    private JLabel labelPassword_I18N;
    private JLabel labelPort_I18N;
    private JLabel labelUser_I18N;
    private JPanel portPanel;
    private JPanel schemaPanel;
    private SchemaMappingPanel schemaMappingPanel;
    private JPanel serverPanel;
    private JTextField textFieldDatabase_I18N;
    private JTextField textFieldHost_I18N;
    private JPasswordField textFieldPassword_I18N;
    private JTextField textFieldPort_I18N;
    private JTextField textFieldUser_I18N;
}
