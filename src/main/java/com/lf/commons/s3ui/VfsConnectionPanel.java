/*
 * Swing form that edits one VFS connection: host, port, path, user, password and two FTP/FTPS
 * options, kept in step with a single URI field. loadConnection fills the widgets with listening
 * off, then switches it on and calls refreshUri. From then on, an edit in any detail field reaches
 * refreshUri through ConnectionFieldListener, which copies getParameters into the connection's
 * cache and shows the connection's display URI. Text typed into the focused URI field reaches
 * parseUri through UriFieldListener, which writes the parsed parts back with listening off. The
 * shared listening flag keeps the two directions from triggering each other. getParameters and
 * createFileSystemOptions read the current widget state each time they are called.
 */
package com.lf.commons.s3ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.VfsConnectionDialog;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftps.FtpsFileSystemConfigBuilder;

public class VfsConnectionPanel extends JPanel implements ConnectionEditor, ProjectUnit {
    // *********************************************************************************************
    // Instance variables
    // *********************************************************************************************
    protected VFSConnection connection = null;
    /**
     * True means the fields are live and listeners may react. It is false while
     * fields are filled by code, so that those edits fire no listener work.
     */
    protected boolean listening = false;

    /**
     * Dialog hosting this panel, stored by loadConnection. Its OK button is bound to Enter in the
     * password field, and parseUri, when it is non-null, asks it to select the scheme of a parsed
     * URI.
     */
    protected VfsConnectionDialog controller = null;
    private JPanel contentPanel;
    private JPanel serverPanel;
    private JLabel labelHost_I18N;
    private JTextField textFieldHost_I18N;
    private JLabel labelPort_I18N;
    private JPanel portPanel;
    private JTextField textFieldPort_I18N;
    private JLabel defaultPortLabel;
    private JLabel labelPath_I18N;
    private JTextField textFieldPath_I18N;
    private JPanel authPanel;
    private JLabel labelUser_I18N;
    private JTextField textFieldUser_I18N;
    private JLabel labelPassword_I18N;
    private JPasswordField textFieldPassword_I18N;
    private JCheckBox checkBoxSave_I18N;
    private JPanel uriPanel;
    /**
     * Package-private so UriFieldListener can check whether this field has focus before parsing.
     */
    JTextField textFieldURI_I18N;
    private JPanel protocolOptionsPanel;
    private JCheckBox checkBoxOptPassive_I18N;
    private JCheckBox checkBoxOptUserDirIsRoot_I18N;

    // *********************************************************************************************
    // Constructors
    // *********************************************************************************************
    public VfsConnectionPanel() {
        // Widgets must exist before anything below touches them, and also in design-time mode,
        // which stops right after this call.
        initComponents();

        // In a GUI builder, the panel keeps its placeholder titles and gets no listeners or
        // handlers.
        if (Beans.isDesignTime()) {
            return;
        }

        CommonsContext.logObject(this, VfsConnectionPanel.class);

        // These localized titles replace the English border titles set in initComponents.
        LocalizationUtils.setBorderTitle(serverPanel, CommonsContext.getTextForClass(getClass(), "BORDER_SERVER"));
        LocalizationUtils.setBorderTitle(authPanel, CommonsContext.getTextForClass(getClass(), "BORDER_AUTH"));
        LocalizationUtils.setBorderTitle(uriPanel, CommonsContext.getTextForClass(getClass(), "BORDER_URI"));
        LocalizationUtils.setBorderTitle(protocolOptionsPanel, CommonsContext.getTextForClass(getClass(), "BORDER_OPTIONS"));

        // Gives the server and authentication boxes the same preferred width so they line up in
        // the single-column layout.
        GuiUtils.equalizePreferredWidths(new Component[]{serverPanel, authPanel});

        GuiUtils.addTextFieldKeyHandler(textFieldPort_I18N, false);

        // Stays hidden until setReadOnly finds a default port for the loaded protocol.
        defaultPortLabel.setVisible(false);

        GuiUtils.addFocusHandler(textFieldHost_I18N);
        GuiUtils.addFocusHandler(textFieldPort_I18N);
        GuiUtils.addFocusHandler(textFieldPath_I18N);
        GuiUtils.addFocusHandler(textFieldUser_I18N);
        GuiUtils.addFocusHandler(textFieldPassword_I18N);
        GuiUtils.addFocusHandler(textFieldURI_I18N);

        // One listener instance serves all five detail fields, including the password. A password
        // edit therefore also refreshes the cache and the URI field.
        ConnectionFieldListener fieldListener = new ConnectionFieldListener(this);
        textFieldHost_I18N.getDocument().addDocumentListener(fieldListener);
        textFieldPort_I18N.getDocument().addDocumentListener(fieldListener);
        textFieldPath_I18N.getDocument().addDocumentListener(fieldListener);
        textFieldUser_I18N.getDocument().addDocumentListener(fieldListener);
        textFieldPassword_I18N.getDocument().addDocumentListener(fieldListener);

        // The URI field gets its own listener, because its edits flow the other way: from the URI
        // into the detail fields.
        UriFieldListener uriListener = new UriFieldListener(this);
        textFieldURI_I18N.getDocument().addDocumentListener(uriListener);
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Both arguments must be non-null: the connection is read right away, and the controller's OK
     * button is requested at the end. Listening stays false while the widgets are filled, so none
     * of these setText calls reach refreshUri.
     */
    @Override
    public void loadConnection(VFSConnection connection, VfsConnectionDialog controller) {
        // Save controller
        this.controller = controller;

        // Switch or invalidate listening to text field changes
        listening = false;

        // Save given connection:
        this.connection = connection;

        //
        // Load data:
        //
        String protocol = this.connection.getProtocol("");
        // Used only as the fallback for getPort, so a connection without a stored port shows the
        // protocol's default.
        int defaultPort = VFSUtils.getDefaultPort(protocol);

        textFieldHost_I18N.setText(this.connection.getHost(""));
        // A result of -1 leaves the field empty. For example, no stored port plus a default of -1
        // gives "", while a stored port wins over any default.
        textFieldPort_I18N.setText(this.connection.getPort(defaultPort) != -1 ? String.valueOf(this.connection.getPort(defaultPort)) : "");
        textFieldPath_I18N.setText(this.connection.getPath(""));
        textFieldUser_I18N.setText(this.connection.getUser(""));
        textFieldPassword_I18N.setText(this.connection.getPassword(""));
        // When the connection has no save-password setting, the box starts checked.
        checkBoxSave_I18N.setSelected(this.connection.getSavePassword(true));

        // configure FileSystemOptions
        FileSystemOptions fileSystemOptions = connection.getFileSystemOptions();
        // Only the exact protocol "ftp" is read with the FTP builder, and every other protocol is
        // read with the FTPS builder. An option with no value (null) shows as unchecked.
        if (protocol.equals("ftp")) {
            Boolean passiveMode = FtpFileSystemConfigBuilder.getInstance().getPassiveMode(fileSystemOptions);
            checkBoxOptPassive_I18N.setSelected(passiveMode != null ? passiveMode : false);
            Boolean userDirIsRoot = FtpFileSystemConfigBuilder.getInstance().getUserDirIsRoot(fileSystemOptions);
            checkBoxOptUserDirIsRoot_I18N.setSelected(userDirIsRoot != null ? userDirIsRoot : false);
        }
        else {
            Boolean passiveMode = FtpsFileSystemConfigBuilder.getInstance().getPassiveMode(fileSystemOptions);
            checkBoxOptPassive_I18N.setSelected(passiveMode != null ? passiveMode : false);
            Boolean userDirIsRoot = FtpsFileSystemConfigBuilder.getInstance().getUserDirIsRoot(fileSystemOptions);
            checkBoxOptUserDirIsRoot_I18N.setSelected(userDirIsRoot != null ? userDirIsRoot : false);
        }

        // Switch listening to text field changes
        listening = true;

        // Update the URI field with the actual contents of the connection
        refreshUri();

        // The refreshUri call just before, made with listening back on, has already copied the
        // loaded values into the cache (when the connection is writable) and redrawn the URI
        // field.
        GuiUtils.enableEnterToButton(textFieldPassword_I18N, controller.getOkButton());
    }

    @Override
    public VFSConnection getConnection() {
        return connection;
    }

    /**
     * Builds a fresh configuration from the current widget text on every call, with the port as an
     * int and the save flag as a boolean.
     */
    @Override
    public PropertyConfiguration getParameters() {
        PropertyConfiguration parameters = new PropertyConfiguration();

        // The port stays -1 whenever parsing fails. For example, "", "21a" and a value beyond int
        // range such as "99999999999" all give -1.
        int port = -1;
        try {
            port = Integer.parseInt(textFieldPort_I18N.getText());
        }
        catch (Exception ignored) {
            // Fall back to invalid value
        }

        parameters.put("PARAM_HOST", textFieldHost_I18N.getText());
        parameters.setInt("PARAM_PORT", port);
        parameters.put("PARAM_PATH", textFieldPath_I18N.getText());
        parameters.put("PARAM_USER", textFieldUser_I18N.getText());
        // The password field hands back a char array, so it is turned into a String for storage.
        parameters.put("PARAM_USER_PWD", new String(textFieldPassword_I18N.getPassword()));
        parameters.setBoolean("PARAM_SAVE_PWD", checkBoxSave_I18N.isSelected());

        return parameters;
    }

    /**
     * Needs a loaded connection, whose protocol picks the builder the same way loadConnection
     * does: only "ftp" uses FTP, and everything else uses FTPS. It starts from the connection's
     * default options for that protocol, then overlays the two checkbox values, then sets the
     * control encoding.
     */
    @Override
    public FileSystemOptions createFileSystemOptions(String encoding) {
        String protocol = connection.getProtocol("");
        FileSystemOptions defaultFileSystemOptions = VFSConnection.getDefaultFileSystemOptions(protocol, encoding);
        if (protocol.equals("ftp")) {
            FtpFileSystemConfigBuilder instance = FtpFileSystemConfigBuilder.getInstance();
            instance.setPassiveMode(defaultFileSystemOptions, checkBoxOptPassive_I18N.isSelected());
            instance.setUserDirIsRoot(defaultFileSystemOptions, checkBoxOptUserDirIsRoot_I18N.isSelected());

            // If encoding is blank, we reset it
            if (encoding != null && encoding.trim().isEmpty()) {
                encoding = null;
            }

            // Set the charset at the end
            instance.setControlEncoding(defaultFileSystemOptions, encoding);
        }
        else {
            FtpsFileSystemConfigBuilder instance = FtpsFileSystemConfigBuilder.getInstance();
            instance.setPassiveMode(defaultFileSystemOptions, checkBoxOptPassive_I18N.isSelected());
            instance.setUserDirIsRoot(defaultFileSystemOptions, checkBoxOptUserDirIsRoot_I18N.isSelected());

            // If encoding is blank, we reset it
            if (encoding != null && encoding.trim().isEmpty()) {
                encoding = null;
            }

            // Set the charset at the end
            instance.setControlEncoding(defaultFileSystemOptions, encoding);
        }

        return defaultFileSystemOptions;
    }

    /**
     * Enables or disables every widget under the content panel. When the panel is editable and a
     * connection is loaded, the protocol's default port then narrows this further.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        GuiUtils.setEnabledRecursive(contentPanel, !readOnly);

        if (connection != null && !readOnly) {
            // A default port of -1 marks a protocol without server details. For such a protocol,
            // the port and credential widgets and both options are disabled and reset below.
            int defaultPort = VFSUtils.getDefaultPort(connection.getProtocol(""));
            defaultPortLabel.setVisible(defaultPort != -1);
            // Shows, for example, the localized prefix followed by "21" for a default of 21. When
            // the default is -1, the text is still set, but the label is hidden.
            defaultPortLabel.setText(CommonsContext.getTextForClass(getClass(), "DEFAULT_PORT") + ' ' + defaultPort);
            textFieldPort_I18N.setEnabled(defaultPort != -1);
            textFieldPort_I18N.setEditable(defaultPort != -1);
            // Clearing a disabled field fires ConnectionFieldListener. While listening is on, each
            // cleared field therefore also triggers refreshUri.
            if (!textFieldPort_I18N.isEnabled()) {
                textFieldPort_I18N.setText("");
            }

            textFieldUser_I18N.setEnabled(defaultPort != -1);
            textFieldUser_I18N.setEditable(defaultPort != -1);
            if (!textFieldUser_I18N.isEnabled()) {
                textFieldUser_I18N.setText("");
            }

            textFieldPassword_I18N.setEnabled(defaultPort != -1);
            textFieldPassword_I18N.setEditable(defaultPort != -1);
            if (!textFieldPassword_I18N.isEnabled()) {
                textFieldPassword_I18N.setText("");
            }

            checkBoxSave_I18N.setEnabled(defaultPort != -1);
            if (!checkBoxSave_I18N.isEnabled()) {
                // A disabled save box is forced back to checked, matching its initial state, while
                // the two options below are forced off.
                checkBoxSave_I18N.setSelected(true);
            }

            checkBoxOptPassive_I18N.setEnabled(defaultPort != -1);
            if (!checkBoxOptPassive_I18N.isEnabled()) {
                checkBoxOptPassive_I18N.setSelected(false);
            }

            checkBoxOptUserDirIsRoot_I18N.setEnabled(defaultPort != -1);
            if (!checkBoxOptUserDirIsRoot_I18N.isEnabled()) {
                checkBoxOptUserDirIsRoot_I18N.setSelected(false);
            }
        }
    }

    // *********************************************************************************************
    // ProjectUnit operations
    // *********************************************************************************************
    @Override
    public void configureUnit(String unitId, PropertyConfiguration config) {
        // Nothing to do
    }

    @Override
    public void storeUnit(String unitId, PropertyConfiguration config) {
        // Nothing to do
    }

    @Override
    public void unitRegistered(AbstractProject project, String unitId) {
        // Nothing to do
    }

    @Override
    public void unitUnregistered(AbstractProject project, String unitId) {
        // Nothing to do
    }

    // *********************************************************************************************
    // Other operations
    // *********************************************************************************************
    final void refreshUri() {
        // Copies the fields into the cache before reading the display URI. Any field edit is thus
        // in the cache before the URI is redrawn.
        saveParameters();

        // Resets any earlier pink error background to the look-and-feel default.
        Color color = UIManager.getDefaults().getColor("TextField.background");
        textFieldURI_I18N.setBackground(color);

        if (connection != null) {
            String displayURI = connection.getDisplayURI();
            if (displayURI != null) {
                // Setting this text fires UriFieldListener. It parses nothing unless the URI field
                // itself has focus.
                textFieldURI_I18N.setText(displayURI);
                return;
            }
        }

        // Without a connection or a display URI, the field is emptied and marked pink to signal
        // that no valid address can be built.
        textFieldURI_I18N.setText(null);
        textFieldURI_I18N.setOpaque(true);
        textFieldURI_I18N.setBackground(Color.PINK);
    }

    /**
     * Runs only from UriFieldListener, while the URI field has focus and listening is on. It
     * writes the parsed parts into the detail fields but does not itself update the cache.
     */
    final void parseUri() {
        Color color = UIManager.getDefaults().getColor("TextField.background");
        textFieldURI_I18N.setBackground(color);

        // Parse the URI of the URI text field and distribute the results in the
        // available text fields.
        VFSURI vfsuri = null;
        // Any exception from parsing counts as invalid text and leaves vfsuri null.
        try {
            vfsuri = new VFSURI(textFieldURI_I18N.getText());
        }
        catch (Exception ignore) {
            /* Not a valid URI, we keep it null */
        }
        // A URI that prints as blank is treated like unparsable text.
        if (vfsuri != null && vfsuri.toString().trim().length() == 0) {
            vfsuri = null;
        }

        // Write the retrieved data in the corresponding fields
        listening = false;
        // Listening was switched off just above and is switched back on only at the end, so these
        // writes do not call refreshUri through ConnectionFieldListener.
        if (vfsuri != null) {
            textFieldHost_I18N.setText(vfsuri.getHost());
            // A URI without a port, reported as -1, leaves the port field empty rather than
            // showing "-1".
            textFieldPort_I18N.setText((vfsuri.getPort() != -1) ? String.valueOf(vfsuri.getPort()) : "");
            textFieldPath_I18N.setText(vfsuri.getPath());

            String userInfo = vfsuri.getUserInfo();
            // Only the part before the first colon is used. For example, "bob:secret" sets the
            // user to "bob" and leaves the password field as it was, and no user info at all gives
            // an empty user.
            String[] ss = (userInfo != null) ? userInfo.split(":") : null;
            textFieldUser_I18N.setText((ss != null && ss.length >= 1) ? ss[0] : "");

            // Needs a loaded connection. The scheme becomes the connection's protocol, and the
            // dialog, if there is one, is told to select it.
            connection.setProtocol(vfsuri.getScheme());
            if (controller != null) {
                controller.selectProtocol(vfsuri.getScheme());
            }
        }
        else {
            // Unparsable or blank text clears every detail field, resets the save box to checked,
            // and marks the URI field pink. The typed URI text itself is kept.
            textFieldHost_I18N.setText("");
            textFieldPort_I18N.setText("");
            textFieldPath_I18N.setText("");
            textFieldUser_I18N.setText("");
            textFieldPassword_I18N.setText("");
            checkBoxSave_I18N.setSelected(true);

            textFieldURI_I18N.setOpaque(true);
            textFieldURI_I18N.setBackground(Color.PINK);
        }

        listening = true;
    }

    /**
     * Writes nothing without a connection or when the connection reports itself read-only. The
     * false passed in is the fallback value.
     */
    private void saveParameters() {
        if (connection != null && !connection.isReadOnly(false)) {
            // Transfer parameters to the connection cache.
            // Write only if the connection is writable
            PropertyConfiguration cache = connection.getCache();
            // The cache receives the same keys that getParameters produces, taken from the widgets
            // as they are now.
            ConfigUtils.copyConfig(getParameters(), cache);
        }
    }

    @Override
    public DeferredRefresher getPasswordHandler() {
        // Returns a new wrapper around the password field on each call.
        return new DeferredRefresher(textFieldPassword_I18N);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // All widgets are created first, then laid out. The English texts and border titles set
        // here remain only where the constructor does not replace them.
        contentPanel = new JPanel();
        serverPanel = new JPanel();
        labelHost_I18N = new JLabel();
        textFieldHost_I18N = new JTextField();
        labelPort_I18N = new JLabel();
        portPanel = new JPanel();
        textFieldPort_I18N = new JTextField();
        defaultPortLabel = new JLabel();
        labelPath_I18N = new JLabel();
        textFieldPath_I18N = new JTextField();
        authPanel = new JPanel();
        labelUser_I18N = new JLabel();
        textFieldUser_I18N = new JTextField();
        labelPassword_I18N = new JLabel();
        textFieldPassword_I18N = new JPasswordField();
        checkBoxSave_I18N = new JCheckBox();
        uriPanel = new JPanel();
        textFieldURI_I18N = new JTextField();
        protocolOptionsPanel = new JPanel();
        checkBoxOptPassive_I18N = new JCheckBox();
        checkBoxOptUserDirIsRoot_I18N = new JCheckBox();

        //======== this ========
        setLayout(new BorderLayout());

        //======== contentPanel ========
        {
            contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            // One filling column and four rows of preferred height, used in order by the server,
            // authentication, URI and options boxes below.
            contentPanel.setLayout(new TableLayout(new double[][] {
                {TableLayout.FILL},
                {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
            ((TableLayout)contentPanel.getLayout()).setVGap(10);

            //======== serverPanel ========
            {
                serverPanel.setBorder(new TitledBorder(null, "Server", TitledBorder.LEADING, TitledBorder.TOP));
                // Label column plus a filling field column, with rows for host, port and path.
                serverPanel.setLayout(new TableLayout(new double[][] {
                    {TableLayout.PREFERRED, TableLayout.FILL},
                    {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
                ((TableLayout)serverPanel.getLayout()).setHGap(5);
                ((TableLayout)serverPanel.getLayout()).setVGap(5);

                //---- labelHost_I18N ----
                labelHost_I18N.setText("Host:");
                serverPanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- textFieldHost_I18N ----
                textFieldHost_I18N.setToolTipText("Please enter a computer name or IP address for the server");
                serverPanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- labelPort_I18N ----
                labelPort_I18N.setText("Port:");
                serverPanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //======== portPanel ========
                {
                    // Puts the port field and the default-port hint side by side in the server
                    // panel's second row.
                    portPanel.setLayout(new TableLayout(new double[][] {
                        {TableLayout.PREFERRED, TableLayout.FILL},
                        {TableLayout.PREFERRED}}));
                    ((TableLayout)portPanel.getLayout()).setHGap(5);
                    ((TableLayout)portPanel.getLayout()).setVGap(5);

                    //---- textFieldPort_I18N ----
                    textFieldPort_I18N.setToolTipText("Here you can specify the network port the service uses");
                    // The port field is sized for about five characters.
                    textFieldPort_I18N.setColumns(5);
                    portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                    //---- defaultPortLabel ----
                    defaultPortLabel.setText("Default: 1234");
                    portPanel.add(defaultPortLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
                }
                serverPanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- labelPath_I18N ----
                labelPath_I18N.setText("Path:");
                serverPanel.add(labelPath_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- textFieldPath_I18N ----
                textFieldPath_I18N.setToolTipText("Please enter the path to be accessed on the server");
                serverPanel.add(textFieldPath_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
            }
            contentPanel.add(serverPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //======== authPanel ========
            {
                authPanel.setBorder(new TitledBorder(null, "Authentication", TitledBorder.LEADING, TitledBorder.TOP));
                // Three columns for the authentication box: labels, fields fixed at 200 pixels,
                // and a filling column that holds the save checkbox.
                authPanel.setLayout(new TableLayout(new double[][] {
                    {TableLayout.PREFERRED, 200.0, TableLayout.FILL},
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
                // Checked by default, the same state that loadConnection, parseUri and setReadOnly
                // fall back to.
                checkBoxSave_I18N.setSelected(true);
                authPanel.add(checkBoxSave_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
            }
            contentPanel.add(authPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //======== uriPanel ========
            {
                uriPanel.setBorder(new TitledBorder("URI"));
                uriPanel.setLayout(new TableLayout(new double[][] {
                    {TableLayout.FILL},
                    {TableLayout.PREFERRED}}));
                ((TableLayout)uriPanel.getLayout()).setHGap(5);
                ((TableLayout)uriPanel.getLayout()).setVGap(10);

                //---- textFieldURI_I18N ----
                textFieldURI_I18N.setToolTipText("Here you can enter a valid address to access remote file systems");
                uriPanel.add(textFieldURI_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
            }
            contentPanel.add(uriPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //======== protocolOptionsPanel ========
            {
                protocolOptionsPanel.setBorder(new TitledBorder("Protocol Options"));
                // One column with a row each for passive mode and user-directory-is-root.
                protocolOptionsPanel.setLayout(new TableLayout(new double[][] {
                    {TableLayout.FILL},
                    {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
                ((TableLayout)protocolOptionsPanel.getLayout()).setHGap(5);
                ((TableLayout)protocolOptionsPanel.getLayout()).setVGap(3);

                //---- checkBoxOptPassive_I18N ----
                checkBoxOptPassive_I18N.setText("Passive mode");
                checkBoxOptPassive_I18N.setToolTipText("Transfer files via passive mode? Active mode otherwise.");
                protocolOptionsPanel.add(checkBoxOptPassive_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

                //---- checkBoxOptUserDirIsRoot_I18N ----
                checkBoxOptUserDirIsRoot_I18N.setText("User directory is root");
                checkBoxOptUserDirIsRoot_I18N.setToolTipText("Shall the user's home directory be the top-level directory on the target system?");
                protocolOptionsPanel.add(checkBoxOptUserDirIsRoot_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
            }
            contentPanel.add(protocolOptionsPanel, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
        // In the NORTH position, the form keeps its preferred height instead of stretching with
        // the dialog.
        add(contentPanel, BorderLayout.NORTH);
    }
}
