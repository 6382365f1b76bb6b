/*
 * Edits an S3 file system connection in a Swing form. loadConnection fills the fields from a
 * VFSConnection and its FileSystemOptions; getParameters turns host, path, user and the save flag
 * into a PropertyConfiguration; createFileSystemOptions writes the keys, user, bucket and
 * bucket-URI flag into fresh FileSystemOptions. updateUri stores the parameters in the
 * connection's cache and then shows the connection's display URI, or marks the URI field pink when
 * there is none. The helper listeners registered in the constructor keep a back reference to the
 * panel and use its package-visible fields, validator and controller. loadConnection must run
 * before any focus loss or Create click, because ConnectionFocusAdapter and CreateBucketTask
 * dereference controller.
 */
package com.lf.commons.s3ui;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.VfsConnectionDialog;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.text.validator.BucketNameValidator;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.s3.S3FileSystemConfigBuilder;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.vfs2.FileSystemOptions;

/**
 * Connection editor for S3 file systems. Host, path and user fields feed the connection's
 * parameter cache, while keys, bucket and the bucket-URI flag go into the FileSystemOptions built
 * by createFileSystemOptions.
 */
public class S3ConnectionPanel extends JPanel
		implements ConnectionEditor, ProjectUnit, ActionListener {

	/**
	 * Connection being edited, null until loadConnection. While it is null, storeParameters does
	 * nothing, updateUri shows the pink error state and setReadOnly skips re-enabling single
	 * fields. createFileSystemOptions reads its protocol, so it needs a loaded connection.
	 */
	protected VFSConnection connection = null;

	/**
	 * False from the start of loadConnection until every field has been filled from the
	 * connection, true afterwards.
	 */
	protected boolean listening = false;

	/**
	 * Hosting dialog passed to loadConnection. It listens to the user field's document, supplies
	 * the OK button for the Enter key, and gives ConnectionFocusAdapter and CreateBucketTask
	 * applySettings, updateControls and the status bar.
	 */
	protected VfsConnectionDialog controller = null;

	/**
	 * BucketFieldListener passes the bucket field to accept() and uses the result both for the
	 * field's error marking and for enabling the Create button.
	 */
	protected BucketNameValidator validator = null;

	/**
	 * Default constructor
	 */
	public S3ConnectionPanel() {

		// Must run first: every statement below dereferences components that initComponents
		// creates.
		initComponents();

		// In a GUI builder only the bare form is built; no context logging, localization or
		// listener wiring happens.
		if (Beans.isDesignTime())
			return;

		CommonsContext.logObject(this, S3ConnectionPanel.class);

		// Replaces the fixed English border titles set in initComponents with localized text
		// looked up by key.
		LocalizationUtils.setBorderTitle(serverPanel,
						CommonsContext.getTextForClass(S3ConnectionPanel.class, "BORDER_SERVER"));
		LocalizationUtils.setBorderTitle(accountPanel,
						CommonsContext.getTextForClass(S3ConnectionPanel.class, "BORDER_AUTH"));
		LocalizationUtils.setBorderTitle(uriPanel,
						CommonsContext.getTextForClass(S3ConnectionPanel.class, "BORDER_URI"));
		LocalizationUtils.setBorderTitle(optionsPanel,
						CommonsContext.getTextForClass(S3ConnectionPanel.class, "BORDER_OPTIONS"));

		GuiUtils.equalizePreferredWidths(new Component[] {serverPanel, accountPanel});

		GuiUtils.addFocusHandler(textFieldHost_I18N);
		GuiUtils.addFocusHandler(textFieldPath_I18N);
		GuiUtils.addFocusHandler(textFieldAccessKeyID_I18N);
		GuiUtils.addFocusHandler(textFieldSecretKey_I18N);
		GuiUtils.addFocusHandler(textFieldUser_I18N);
		GuiUtils.addFocusHandler(textFieldURI_I18N);

		// One listener instance is shared by five fields. The bucket field gets its own listener,
		// and the URI field gets none because it is never editable.
		ConnectionFieldListener fieldListener = new ConnectionFieldListener(this);
		textFieldHost_I18N.getDocument().addDocumentListener(fieldListener);
		textFieldPath_I18N.getDocument().addDocumentListener(fieldListener);
		textFieldAccessKeyID_I18N.getDocument().addDocumentListener(fieldListener);
		textFieldSecretKey_I18N.getDocument().addDocumentListener(fieldListener);
		textFieldUser_I18N.getDocument().addDocumentListener(fieldListener);

		// Create clicks go to this panel's actionPerformed. The validator is built before
		// BucketFieldListener is registered, since that listener reads it on the first document
		// event.
		buttonOptBucket_I18N.addActionListener(this);
		validator = new BucketNameValidator();
		textFieldOptBucket_I18N.getDocument().addDocumentListener(new BucketFieldListener(this));

		// Losing focus in the access key, secret key or bucket field makes the dialog apply
		// settings and then update its controls, in that order.
		ConnectionFocusAdapter focusHandler = new ConnectionFocusAdapter(this);
		textFieldAccessKeyID_I18N.addFocusListener(focusHandler);
		textFieldSecretKey_I18N.addFocusListener(focusHandler);
		textFieldOptBucket_I18N.addFocusListener(focusHandler);

		// Ticking or clearing the bucket-URI box changes which field getParameters uses as host,
		// so the URI is rebuilt at once.
		checkBoxOptBucketURI_I18N.addActionListener(new UriRefreshListener(this));
	}

	@Override
	public Component getComponent() {
		return this;
	}


	@Override
	public void loadConnection(VFSConnection connection, VfsConnectionDialog contr) {

		// Removing before adding means repeated loads with the same dialog leave it registered on
		// the user document only once.
		this.controller = contr;
		textFieldUser_I18N.getDocument().removeDocumentListener(controller);
		textFieldUser_I18N.getDocument().addDocumentListener(controller);

		listening = false;
		this.connection = connection;

		connection.getProtocol("");

		// The stored host is read but the field always shows aws.amazon.com; getParameters sends
		// this text as host unless the bucket-URI box is ticked.
		connection.getHost("");
		textFieldHost_I18N.setText("aws.amazon.com");

		// A blank path, e.g. "   ", becomes "/", so the path field never starts empty.
		String path = connection.getPath("");
		if (path.trim().isEmpty())
			path = "/";
		textFieldPath_I18N.setText(path);

		textFieldUser_I18N.setText(connection.getUser(""));
		// A connection without a stored choice gets the save box ticked, matching the form
		// default.
		checkBoxSave_I18N.setSelected(connection.getSavePassword(true));

		// The S3 settings are read back through the shared builder, the reverse of what
		// createFileSystemOptions writes.
		FileSystemOptions udtl = connection.getFileSystemOptions();

		S3FileSystemConfigBuilder config = S3FileSystemConfigBuilder.getSharedInstance();

		textFieldAccessKeyID_I18N.setText(config.getAccessKeyID(udtl));
		textFieldSecretKey_I18N.setText(config.getSecretKey(udtl));

		String bucket = config.getBucketName(udtl);
		textFieldOptBucket_I18N.setText(bucket);

		Boolean uriBucket = config.getUseBucketURI(udtl);
		// A missing flag (null) counts as unticked.
		checkBoxOptBucketURI_I18N.setSelected(uriBucket != null && uriBucket == true);

		// Every field now holds the loaded values, so updateUri stores parameters built from them
		// and shows the resulting URI.
		listening = true;
		updateUri();

		// add an action listener for the enter key
		GuiUtils.enableEnterToButton(textFieldSecretKey_I18N,controller.getOkButton());
	}


	@Override
	public VFSConnection getConnection() {
		return this.connection;
	}

	@Override
	public PropertyConfiguration getParameters() {

		PropertyConfiguration params = new PropertyConfiguration();

		// Host choice example: with the box ticked and bucket "photos", PARAM_HOST is "photos";
		// with it cleared, PARAM_HOST is the host field text, "aws.amazon.com".
		if (checkBoxOptBucketURI_I18N.isSelected())
			params.put("PARAM_HOST", this.textFieldOptBucket_I18N.getText());
		else
			params.put("PARAM_HOST", this.textFieldHost_I18N.getText());

		// Every S3 connection gets the same port value of -1.
		params.setInt("PARAM_PORT", -1);

		params.put("PARAM_PATH", this.textFieldPath_I18N.getText());

		params.put("PARAM_USER", this.textFieldUser_I18N.getText());
		// The secret key never goes into these parameters. It is carried only in the
		// FileSystemOptions from createFileSystemOptions.
		params.put("PARAM_USER_PWD", "");
		// Only the flag is kept here; the key itself travels in the FileSystemOptions.
		params.setBoolean("PARAM_SAVE_PWD", this.checkBoxSave_I18N.isSelected());

		return params;
	}

	@Override
	public FileSystemOptions createFileSystemOptions(String proto) {

		// Starts from the defaults for the loaded connection's protocol and the given protocol,
		// then overlays the form values.
		FileSystemOptions udtl = VFSConnection.getDefaultFileSystemOptions(connection.getProtocol(""), proto);

		// Any exception from the builder is printed and the options are still returned. If, say,
		// setBucketName threw, the keys and display name would be set but the bucket and URI flag
		// would not.
		try {
			S3FileSystemConfigBuilder config = S3FileSystemConfigBuilder.getSharedInstance();
			config.setAccessKeyID(udtl, this.textFieldAccessKeyID_I18N.getText());
			config.setSecretKey(udtl, new String(this.textFieldSecretKey_I18N.getPassword()));
			// The user field is stored as the account display name as well as in PARAM_USER.
			config.setAccountDisplayName(udtl, this.textFieldUser_I18N.getText());
			config.setBucketName(udtl, this.textFieldOptBucket_I18N.getText());
			config.setUseBucketURI(udtl, this.checkBoxOptBucketURI_I18N.isSelected());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return udtl;
	}

	@Override
	public void setReadOnly(boolean readOnly) {

		// Enables or disables every control inside mainPanel in one pass according to the flag.
		GuiUtils.setEnabledRecursive(mainPanel, !readOnly);

		// Only when a connection is loaded and not read-only: the host field stays locked and
		// the other inputs are opened again one by one.
		if (connection != null && !readOnly) {

			// The host field stays locked even in edit mode, because loadConnection always fills
			// it with the fixed host.
			this.textFieldHost_I18N.setEnabled(false);
			this.textFieldHost_I18N.setEditable(false);

			textFieldPath_I18N.setEnabled(true);
			textFieldPath_I18N.setEditable(true);

			textFieldUser_I18N.setEnabled(true);
			textFieldUser_I18N.setEditable(true);
			if (!this.textFieldUser_I18N.isEnabled())
				this.textFieldUser_I18N.setText("");

			this.textFieldAccessKeyID_I18N.setEnabled(true);
			this.textFieldAccessKeyID_I18N.setEditable(true);
			if (!this.textFieldAccessKeyID_I18N.isEnabled())
				this.textFieldAccessKeyID_I18N.setText("");

			this.textFieldSecretKey_I18N.setEnabled(true);
			this.textFieldSecretKey_I18N.setEditable(true);
			if (!this.textFieldSecretKey_I18N.isEnabled())
				this.textFieldSecretKey_I18N.setText("");

			this.checkBoxSave_I18N.setEnabled(true);
			if (!this.checkBoxSave_I18N.isEnabled())
				this.checkBoxSave_I18N.setSelected(true);

			this.textFieldOptBucket_I18N.setEnabled(true);
			if (!this.textFieldOptBucket_I18N.isEnabled())
				this.textFieldOptBucket_I18N.setText("");

			this.checkBoxOptBucketURI_I18N.setEnabled(true);
			if (!this.checkBoxOptBucketURI_I18N.isEnabled())
				this.checkBoxOptBucketURI_I18N.setSelected(false);
		}

		// The URI field stays non-editable in both modes; it only shows what updateUri computes.
		textFieldURI_I18N.setEditable(false);
	}

	/**
	 * The panel keeps no project configuration, so all four ProjectUnit hooks are empty.
	 */
	@Override
	public void configureUnit(String key, PropertyConfiguration configt) {
	}

	@Override
	public void storeUnit(String key, PropertyConfiguration configt) {
	}

	@Override
	public void unitRegistered(AbstractProject project, String unitKey) {
	}

	@Override
	public void unitUnregistered(AbstractProject project, String unitKey) {
	}

	final void updateUri() {

		// Parameters are stored first, so getDisplayURI reflects the current field values and not
		// the previous ones.
		this.storeParameters();

		// Resets the background to the look-and-feel default each time, so an earlier pink marking
		// clears once a URI is available.
		Color bg = UIManager.getDefaults().getColor("TextField.background");
		textFieldURI_I18N.setBackground(bg);

		if (connection != null) {
			String uri = connection.getDisplayURI();
			if (uri != null) {
				this.textFieldURI_I18N.setText(uri);
				return;
			}
		}

		// no usable URI: mark the field
		this.textFieldURI_I18N.setText(null);
		// Without opacity the pink background would not be painted.
		textFieldURI_I18N.setOpaque(true);
		textFieldURI_I18N.setBackground(Color.PINK);
	}

	private void storeParameters() {

		// Nothing is written with no connection or with a read-only connection (isReadOnly is
		// given false as default).
		if (connection == null || connection.isReadOnly(false))
			return;

		// copyConfig gets the freshly built parameters as source and the connection's cache as
		// target, including the empty PARAM_USER_PWD.
		PropertyConfiguration cache = connection.getCache();
		PropertyConfiguration params = this.getParameters();

		ConfigUtils.copyConfig(params, cache);
	}

	@Override
	public DeferredRefresher getPasswordHandler() {
		// Each call returns a new DeferredRefresher bound to the secret key field.
		return new DeferredRefresher(this.textFieldSecretKey_I18N);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The task runs later on the event dispatch thread. It checks that the event came from the
		// Create button, and it always ends by calling setReadOnly(false).
		SwingUtilities.invokeLater(new CreateBucketTask(this, e));
	}

	/**
	 * Initialize the form.
	 */
	private void initComponents() {

		// Create controls
		mainPanel = new JPanel();
		// Components are created before any layout is set. The field declarations at the end of
		// the class hold them, and the package-visible ones are read by the listener classes and
		// CreateBucketTask.
		serverPanel = new JPanel();
		labelHost_I18N = new JLabel();
		textFieldHost_I18N = new JTextField();
		labelPath_I18N = new JLabel();
		textFieldPath_I18N = new JTextField();
		accountPanel = new JPanel();
		labelAccessKeyID_I18N = new JLabel();
		textFieldAccessKeyID_I18N = new JTextField();
		labelSecretKey_I18N = new JLabel();
		textFieldSecretKey_I18N = new JPasswordField();
		checkBoxSave_I18N = new JCheckBox();
		labelUser_I18N = new JLabel();
		textFieldUser_I18N = new JTextField();
		uriPanel = new JPanel();
		textFieldURI_I18N = new JTextField();
		optionsPanel = new JPanel();
		JPanel panelOptBucket = new JPanel();
		labelOptBucket_I18N = new JLabel();
		textFieldOptBucket_I18N = new JTextField();
		buttonOptBucket_I18N = new JButton();
		checkBoxOptBucketURI_I18N = new JCheckBox();

		//======== this ========
		setLayout(new BorderLayout());

		//======== mainPanel ========
		mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		// One column filling the width and four rows of preferred height, holding server,
		// authentication, URI and options boxes as rows 0 to 3.
		mainPanel.setLayout(new TableLayout(new double[][] {
			{TableLayout.FILL},
			{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
		((TableLayout)mainPanel.getLayout()).setVGap(10);

		//======== serverPanel ========
		serverPanel.setBorder(new TitledBorder(null, "Server", TitledBorder.LEADING, TitledBorder.TOP));
		serverPanel.setLayout(new TableLayout(new double[][] {
			{TableLayout.PREFERRED, TableLayout.FILL},
			{TableLayout.PREFERRED, TableLayout.PREFERRED}}));
		((TableLayout)serverPanel.getLayout()).setHGap(5);
		((TableLayout)serverPanel.getLayout()).setVGap(5);

		//---- labelHost_I18N ----
		labelHost_I18N.setText("Host:");
		serverPanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//---- textFieldHost_I18N ----
		textFieldHost_I18N.setText("aws.amazon.com");
		// Same text that loadConnection writes, so the form looks the same before and after
		// loading.
		serverPanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//---- labelPath_I18N ----
		labelPath_I18N.setText("Path:");
		serverPanel.add(labelPath_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//---- textFieldPath_I18N ----
		textFieldPath_I18N.setToolTipText("Please enter the path to be accessed on the server");
		serverPanel.add(textFieldPath_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		mainPanel.add(serverPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//======== accountPanel ========
		accountPanel.setBorder(new TitledBorder(null, "Authentication", TitledBorder.LEADING, TitledBorder.TOP));
		// Columns: labels, a 200-pixel input column, and a filling column that holds the save box
		// beside the secret key.
		accountPanel.setLayout(new TableLayout(new double[][] {
			{TableLayout.PREFERRED, 200.0, TableLayout.FILL},
			{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
		((TableLayout)accountPanel.getLayout()).setHGap(5);
		((TableLayout)accountPanel.getLayout()).setVGap(5);

		//---- labelAccessKeyID_I18N ----
		labelAccessKeyID_I18N.setText("Access Key ID:");
		accountPanel.add(labelAccessKeyID_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//---- textFieldAccessKeyID_I18N ----
		textFieldAccessKeyID_I18N.setToolTipText("Here you can enter the access key ID of your Amazon account, used as user name");
		accountPanel.add(textFieldAccessKeyID_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//---- labelSecretKey_I18N ----
		labelSecretKey_I18N.setText("Secret Key:");
		accountPanel.add(labelSecretKey_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//---- textFieldSecretKey_I18N ----
		textFieldSecretKey_I18N.setToolTipText("Here you can enter the secret key of your Amazon account, used as password");
		accountPanel.add(textFieldSecretKey_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//---- checkBoxSave_I18N ----
		checkBoxSave_I18N.setText("Save secret key");
		checkBoxSave_I18N.setToolTipText("The secret key may be stored permanently");
		// Ticked by default; loadConnection also defaults to true when the connection stores no
		// choice.
		checkBoxSave_I18N.setSelected(true);
		accountPanel.add(checkBoxSave_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

		//---- labelUser_I18N ----
		labelUser_I18N.setText("User:");
		labelUser_I18N.setHorizontalAlignment(SwingConstants.LEFT);
		accountPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//---- textFieldUser_I18N ----
		textFieldUser_I18N.setToolTipText("Used for display only, feel free to modify. Must be unique for all Amazon S3 connections. ");
		accountPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		mainPanel.add(accountPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//======== uriPanel ========
		uriPanel.setBorder(new TitledBorder("URI"));
		uriPanel.setLayout(new TableLayout(new double[][] {
			{TableLayout.FILL},
			{TableLayout.PREFERRED}}));
		((TableLayout)uriPanel.getLayout()).setHGap(5);
		((TableLayout)uriPanel.getLayout()).setVGap(10);

		//---- textFieldURI_I18N ----
		textFieldURI_I18N.setToolTipText("This is the address to access remote file systems");
		// Read-only from the start; setReadOnly keeps it so after each enable pass.
		textFieldURI_I18N.setEditable(false);
		uriPanel.add(textFieldURI_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		mainPanel.add(uriPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//======== optionsPanel ========
		optionsPanel.setBorder(new TitledBorder("Protocol Options"));
		optionsPanel.setLayout(new TableLayout(new double[][] {
			{TableLayout.FILL},
			{TableLayout.PREFERRED}}));
		((TableLayout)optionsPanel.getLayout()).setHGap(5);
		((TableLayout)optionsPanel.getLayout()).setVGap(3);

		//======== panelOptBucket ========
		{
			// Row 0 holds label, filling bucket field and Create button; row 1 puts the bucket-URI
			// box under the field column.
			panelOptBucket.setLayout(new TableLayout(new double[][] {
				{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
				{TableLayout.PREFERRED, TableLayout.PREFERRED}}));
			((TableLayout)panelOptBucket.getLayout()).setHGap(5);
			((TableLayout)panelOptBucket.getLayout()).setVGap(5);

			//---- labelOptBucket_I18N ----
			labelOptBucket_I18N.setText("Bucket:");
			panelOptBucket.add(labelOptBucket_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//---- textFieldOptBucket_I18N ----
			textFieldOptBucket_I18N.setToolTipText("<html>\nPlease specify a bucket name to use as root for this connection.<br>\nAmazon S3 bucket names are globally unique, so once a bucket name has been<br>\ntaken by any user, you can't create another bucket with that same name.<br>\nYou may create a new bucket by typing a bucket name, then click \"Create\".<br>\n<html>");
			panelOptBucket.add(textFieldOptBucket_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//---- buttonOptBucket_I18N ----
			buttonOptBucket_I18N.setText("Create");
			buttonOptBucket_I18N.setToolTipText("Click here to create a new bucket");
			panelOptBucket.add(buttonOptBucket_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//---- checkBoxOptBucketURI_I18N ----
			checkBoxOptBucketURI_I18N.setText("Use bucket URI");
			checkBoxOptBucketURI_I18N.setToolTipText("Assemble the URI based on the bucket name instead of the host name?");
			panelOptBucket.add(checkBoxOptBucketURI_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
		}
		optionsPanel.add(panelOptBucket, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		mainPanel.add(optionsPanel, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		// Placed NORTH so the form keeps its preferred height at the top of the panel.
		add(mainPanel, BorderLayout.NORTH);
	}

	private JPanel mainPanel;
	private JPanel serverPanel;
	private JLabel labelHost_I18N;
	private JTextField textFieldHost_I18N;
	private JLabel labelPath_I18N;
	private JTextField textFieldPath_I18N;
	private JPanel accountPanel;
	private JLabel labelAccessKeyID_I18N;
	/**
	 * Package-visible so CreateBucketTask can read the access key when creating a bucket.
	 */
	JTextField textFieldAccessKeyID_I18N;
	private JLabel labelSecretKey_I18N;
	/**
	 * Package-visible for CreateBucketTask; the key is read with getPassword as a char array.
	 */
	JPasswordField textFieldSecretKey_I18N;
	private JCheckBox checkBoxSave_I18N;
	private JLabel labelUser_I18N;
	private JTextField textFieldUser_I18N;
	private JPanel uriPanel;
	private JTextField textFieldURI_I18N;
	private JPanel optionsPanel;
	private JLabel labelOptBucket_I18N;
	/**
	 * Package-visible: BucketFieldListener validates and marks it, and CreateBucketTask reads the
	 * bucket name from it.
	 */
	JTextField textFieldOptBucket_I18N;
	/**
	 * Package-visible: BucketFieldListener enables it only for a valid, non-blank name, and
	 * CreateBucketTask compares the event source with it.
	 */
	JButton buttonOptBucket_I18N;
	private JCheckBox checkBoxOptBucketURI_I18N;
}
