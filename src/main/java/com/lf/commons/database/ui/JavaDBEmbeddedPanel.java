/*
 * Edits the settings of an embedded Java DB connection: database name, the create and encrypt
 * flags, encryption algorithm and key, administrator and user credentials, and a save-password
 * flag. initComponents builds the fields with fixed English texts. Outside design time the
 * constructor then localizes the two border titles, equalizes the group widths and adds focus
 * handlers. setConnectionSettings fills the fields from PARAM_DB_* keys, and getConnectionSettings
 * writes the same keys into a new configuration, so the two key lists must be changed together.
 * The four ProjectUnit callbacks are empty.
 */
package com.lf.commons.database.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ConnectionDialog;
import com.lf.commons.dialogs.ConnectionDialogView;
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
 * A dialog panel composite for managing and adjusting the connection
 * parameters of an embedded Java DB (Derby) database.
 * 
 */
public class JavaDBEmbeddedPanel extends JPanel implements ConnectionDialogView, ProjectUnit {
    /**
     * Outer container of both groups. setModified enables or disables everything beneath it.
     */
    private JPanel mainPanel;
    /**
     * Group holding the database name, the two checkboxes and the encryption algorithm and key.
     * The constructor replaces its border title.
     */
    private JPanel databasePanel;
    private JLabel labelDatabase_I18N;
    private JTextField textFieldDatabase_I18N;
    private JCheckBox checkBoxCreate_I18N;
    private JCheckBox checkBoxEncryption_I18N;
    private JLabel labelAlgorithm_I18N;
    private JTextField textFieldAlgorithm_I18N;
    private JLabel labelKey_I18N;
    /**
     * A password field, so the key is masked on screen and read back through getPassword.
     */
    private JPasswordField textFieldKey_I18N;
    /**
     * Group holding the administrator and user credentials and the save-password checkbox. The
     * constructor replaces its border title.
     */
    private JPanel authPanel;
    private JLabel labelAdmin_I18N;
    private JTextField textFieldAdmin_I18N;
    private JLabel labelAdminPassword_I18N;
    private JPasswordField textFieldAdminPassword_I18N;
    private JLabel labelUser_I18N;
    private JTextField textFieldUser_I18N;
    private JLabel labelPassword_I18N;
    private JPasswordField textFieldPassword_I18N;
    private JCheckBox checkBoxSave_I18N;
    
    /**
     * Creates a new connection panel.
     */
    public JavaDBEmbeddedPanel() {
	// All components must exist before the localization, width and focus calls below reach them.
	initComponents();
	// In a GUI builder the context-dependent setup is skipped, and the panel shows only the
	// English defaults from initComponents.
	if (Beans.isDesignTime()) {
	    return;
	}
	CommonsContext.logObject(this, JavaDBEmbeddedPanel.class);
	// Only the two border titles are looked up here. The placeholder "Database" and
	// "Authentication" from initComponents are overwritten.
	LocalizationUtils.setBorderTitle(databasePanel, CommonsContext.getTextForClass(getClass(), "BORDER_DATABASE"));
	LocalizationUtils.setBorderTitle(authPanel, CommonsContext.getTextForClass(getClass(), "BORDER_AUTH"));
	
	// Both groups get the same preferred width so their borders line up in mainPanel's single
	// column.
	GuiUtils.equalizePreferredWidths(new Component[] { databasePanel, authPanel });
	
	// Each of the seven text and password fields gets the handler. The three checkboxes do not.
	GuiUtils.addFocusHandler(textFieldDatabase_I18N);
	GuiUtils.addFocusHandler(textFieldAlgorithm_I18N);
	GuiUtils.addFocusHandler(textFieldKey_I18N);
	GuiUtils.addFocusHandler(textFieldAdmin_I18N);
	GuiUtils.addFocusHandler(textFieldAdminPassword_I18N);
	GuiUtils.addFocusHandler(textFieldUser_I18N);
	GuiUtils.addFocusHandler(textFieldPassword_I18N);
    }
    
    @Override
    public Component getComponent() {
	// The panel itself is the view's component.
	return this;
    }
    
    /**
     * Binds the Enter key of the password field to the OK button
     * of the given dialog.
     */
    @Override
    public void setDialog(final ConnectionDialog dialog) {
	// Only the user password field is bound, not the other fields.
	GuiUtils.enableEnterToButton(textFieldPassword_I18N, dialog.getOkButton());
    }
    
    /**
     * Transfers the connection settings to the user interface.
     */
    @Override
    public void setConnectionSettings(final PropertyConfiguration settings) {
	   // Each missing key falls back to "" or false, so an empty configuration clears the form.
	   // The cast relies on getValueOrDefault returning a String when asked for String.class.
	   textFieldDatabase_I18N.setText((String) settings.getValueOrDefault("PARAM_DB_NAME", String.class, ""));
	   checkBoxCreate_I18N.setSelected(settings.getBooleanOrDefault("PARAM_DB_CREATE", false));
	   checkBoxEncryption_I18N.setSelected(settings.getBooleanOrDefault("PARAM_DB_ENCRYPTION", false));
	   // Algorithm and key are filled even when encryption is off, so a stored key stays in the
	   // field while the box is unchecked.
	   textFieldAlgorithm_I18N.setText((String) settings.getValueOrDefault("PARAM_DB_ENCRYPTION_ALGO", String.class, ""));
	   textFieldKey_I18N.setText((String) settings.getValueOrDefault("PARAM_DB_ENCRYPTION_KEY", String.class, ""));
	   textFieldAdmin_I18N.setText((String) settings.getValueOrDefault("PARAM_DB_ADMIN", String.class, ""));
	   textFieldAdminPassword_I18N.setText((String) settings.getValueOrDefault("PARAM_DB_ADMIN_PWD", String.class, ""));
	   textFieldUser_I18N.setText((String) settings.getValueOrDefault("PARAM_DB_USER", String.class, ""));
	   textFieldPassword_I18N.setText((String) settings.getValueOrDefault("PARAM_DB_USER_PWD", String.class, ""));
	   // A missing key unchecks Save password, although initComponents leaves it checked.
	   checkBoxSave_I18N.setSelected(settings.getBooleanOrDefault("PARAM_DB_SAVE_USER_PWD", false));
    }
    
    /**
     * Returns the connection settings from the user interface.
     * Never returns null.
     */
    @Override
    public PropertyConfiguration getConnectionSettings() {
	// A new configuration is built on every call, and the panel keeps no reference to it.
	PropertyConfiguration settings = new PropertyConfiguration();
	settings.put("PARAM_DB_NAME", textFieldDatabase_I18N.getText());
	// Flags go in through setObject as Boolean values, which setConnectionSettings reads with
	// getBooleanOrDefault. Texts are stored with put.
	settings.setObject("PARAM_DB_CREATE", checkBoxCreate_I18N.isSelected());
	settings.setObject("PARAM_DB_ENCRYPTION", checkBoxEncryption_I18N.isSelected());
	settings.put("PARAM_DB_ENCRYPTION_ALGO", textFieldAlgorithm_I18N.getText());
	// getPassword returns a char array, which is turned into a String here, so the key is stored
	// as plain text in the configuration.
	settings.put("PARAM_DB_ENCRYPTION_KEY", new String(textFieldKey_I18N.getPassword()));
	settings.put("PARAM_DB_ADMIN", textFieldAdmin_I18N.getText());
	settings.put("PARAM_DB_ADMIN_PWD", new String(textFieldAdminPassword_I18N.getPassword()));
	settings.put("PARAM_DB_USER", textFieldUser_I18N.getText());
	settings.put("PARAM_DB_USER_PWD", new String(textFieldPassword_I18N.getPassword()));
	settings.setObject("PARAM_DB_SAVE_USER_PWD", checkBoxSave_I18N.isSelected());
	return settings;
    }
    
    /**
     * Disables the input fields while set, enables them otherwise.
     */
    @Override
    public void setModified(final boolean modified) {
	// The recursion reaches the fields inside both groups, not only mainPanel itself.
	GuiUtils.setEnabledRecursive(mainPanel, !modified);
    }
    
    @Override
    public DeferredRefresher getConnectorSelection() {
	// A new refresher around the user password field is created on each call.
	return new DeferredRefresher(textFieldPassword_I18N);
    }

    /**
     * The panel takes no part in project unit configuration, storage or registration. This
     * callback and the three below it do nothing.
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

    /**
     * Builds nested TableLayouts with fixed English texts and tooltips. The constructor replaces
     * only the two border titles.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        databasePanel = new JPanel();
        labelDatabase_I18N = new JLabel();
        textFieldDatabase_I18N = new JTextField();
        checkBoxCreate_I18N = new JCheckBox();
        checkBoxEncryption_I18N = new JCheckBox();
        labelAlgorithm_I18N = new JLabel();
        textFieldAlgorithm_I18N = new JTextField();
        labelKey_I18N = new JLabel();
        textFieldKey_I18N = new JPasswordField();
        authPanel = new JPanel();
        labelAdmin_I18N = new JLabel();
        textFieldAdmin_I18N = new JTextField();
        labelAdminPassword_I18N = new JLabel();
        textFieldAdminPassword_I18N = new JPasswordField();
        labelUser_I18N = new JLabel();
        textFieldUser_I18N = new JTextField();
        labelPassword_I18N = new JLabel();
        textFieldPassword_I18N = new JPasswordField();
        checkBoxSave_I18N = new JCheckBox();

        //======== this ========
        setLayout(new BorderLayout());

        //======== mainPanel ========
        {
            mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            // One filling column and two preferred-height rows: the database group in row 0 and
            // authentication in row 1, with a 10-pixel gap.
            mainPanel.setLayout(new TableLayout(new double[][] {
                {TableLayout.FILL},
                {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
            ((TableLayout)mainPanel.getLayout()).setVGap(10);

            //======== databasePanel ========
            {
                // Placeholder title, replaced in the constructor through setBorderTitle except at
                // design time.
                databasePanel.setBorder(new TitledBorder(null, "Database", TitledBorder.LEADING, TitledBorder.TOP));
                // A label column at preferred width and a field column that fills, over five rows.
                // The checkboxes in rows 1 and 2 sit in column 1 with column 0 left empty.
                databasePanel.setLayout(new TableLayout(new double[][] {
                    {TableLayout.PREFERRED, TableLayout.FILL},
                    {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
                ((TableLayout)databasePanel.getLayout()).setHGap(5);
                ((TableLayout)databasePanel.getLayout()).setVGap(5);

                labelDatabase_I18N.setText("Database:");
                databasePanel.add(labelDatabase_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                textFieldDatabase_I18N.setToolTipText("Please enter the name or directory of the database");
                databasePanel.add(textFieldDatabase_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                checkBoxCreate_I18N.setText("Create the database if it does not exist");
                databasePanel.add(checkBoxCreate_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                checkBoxEncryption_I18N.setText("Encrypt the database");
                databasePanel.add(checkBoxEncryption_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                labelAlgorithm_I18N.setText("Algorithm:");
                databasePanel.add(labelAlgorithm_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                textFieldAlgorithm_I18N.setToolTipText("Encryption algorithm, e.g. AES/CBC/NoPadding");
                databasePanel.add(textFieldAlgorithm_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                labelKey_I18N.setText("Key:");
                databasePanel.add(labelKey_I18N, new TableLayoutConstraints(0, 4, 0, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                textFieldKey_I18N.setToolTipText("Encryption key of the database");
                databasePanel.add(textFieldKey_I18N, new TableLayoutConstraints(1, 4, 1, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
            }
            mainPanel.add(databasePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //======== authPanel ========
            {
                authPanel.setBorder(new TitledBorder(null, "Authentication", TitledBorder.LEADING, TitledBorder.TOP));
                // Column 1 is fixed at 200 pixels, so field width does not depend on label texts.
                // Column 2 fills and holds only the Save password checkbox in the last row.
                authPanel.setLayout(new TableLayout(new double[][] {
                    {TableLayout.PREFERRED, 200, TableLayout.FILL},
                    {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
                ((TableLayout)authPanel.getLayout()).setHGap(5);
                ((TableLayout)authPanel.getLayout()).setVGap(5);

                labelAdmin_I18N.setText("Administrator:");
                authPanel.add(labelAdmin_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                authPanel.add(textFieldAdmin_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                labelAdminPassword_I18N.setText("Password:");
                authPanel.add(labelAdminPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                authPanel.add(textFieldAdminPassword_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                labelUser_I18N.setText("User:");
                authPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
                authPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                labelPassword_I18N.setText("Password:");
                authPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
                authPanel.add(textFieldPassword_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                checkBoxSave_I18N.setText("Save password");
                // Starts checked. setConnectionSettings replaces this with the stored flag, or
                // false when none is stored.
                checkBoxSave_I18N.setSelected(true);
                // LEFT keeps the checkbox at its own width beside the user password field instead
                // of stretching it across the filling column.
                authPanel.add(checkBoxSave_I18N, new TableLayoutConstraints(2, 3, 2, 3, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
            }
            mainPanel.add(authPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
        // NORTH keeps both groups at their preferred height at the top when the panel is given
        // more space.
        add(mainPanel, BorderLayout.NORTH);
    }
}
