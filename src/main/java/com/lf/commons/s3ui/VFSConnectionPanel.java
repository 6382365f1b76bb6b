/*
 * Swing form that edits a VFSConnection through two linked views: separate host, port, path, user
 * and password fields, and one URI field. loadConnection fills the fields while the updating flag
 * is cleared, then sets the flag and rebuilds the URI. While updating is true, edits in the detail
 * fields go through ServerFieldListener to updateUriField. That method copies the field values
 * into the connection's cache and shows the connection's display URI. Text typed into the URI
 * field goes through UriFieldListener2 to applyUri, which splits it back into the fields with
 * updating cleared. A pink URI background marks a missing display URI or an unparsable URI.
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
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs2.FileSystemOptions;

public class VFSConnectionPanel extends JPanel implements ConnectionEditor, ProjectUnit
{
	protected VFSConnection connection = null;
	/**
	 * Gate read by both document listeners. It is false until loadConnection finishes, so edits
	 * before then do nothing, and it is false again while applyUri writes the fields.
	 */
	protected boolean updating = false;
	/**
	 * Dialog that applyUri tells which scheme a typed URI uses. It is set by loadConnection and
	 * stays null until then.
	 */
	protected VfsConnectionDialog listener = null;
	
	public VFSConnectionPanel()
	{
		initComponents ();
		// In a GUI builder the form is only laid out; the localisation and listener setup below
		// needs the running context.
		if (Beans.isDesignTime()) return;
		
		CommonsContext.logObject(this, VFSConnectionPanel.class);
		// These replace the fixed English border titles set in initComponents with localized text.
		LocalizationUtils.setBorderTitle(serverPanel, CommonsContext.getTextForClass(getClass(), "BORDER_SERVER"));
		LocalizationUtils.setBorderTitle(authPanel, CommonsContext.getTextForClass(getClass(), "BORDER_AUTH"));
		LocalizationUtils.setBorderTitle(uriPanel, CommonsContext.getTextForClass(getClass(), "BORDER_URI"));
		
		GuiUtils.equalizePreferredWidths(new Component[] {serverPanel, authPanel});
		
		GuiUtils.addTextFieldKeyHandler(textFieldPort_I18N, false);
		// The label stays hidden until setReadOnly finds a default port for the connection's
		// protocol.
		defaultPortLabel.setVisible(false);
		
		GuiUtils.addFocusHandler((JTextComponent) textFieldHost_I18N);
		GuiUtils.addFocusHandler((JTextComponent) textFieldPort_I18N);
		GuiUtils.addFocusHandler((JTextComponent) textFieldPath_I18N);
		GuiUtils.addFocusHandler((JTextComponent) textFieldUser_I18N);
		GuiUtils.addFocusHandler((JTextComponent) textFieldPassword_I18N);
		GuiUtils.addFocusHandler((JTextComponent) textFieldURI_I18N);
		
		// One listener instance serves all five detail fields. The save checkbox has no listener,
		// so toggling it alone neither persists nor rebuilds the URI.
		ServerFieldListener serverListener = new ServerFieldListener(VFSConnectionPanel.this);
		textFieldHost_I18N.getDocument().addDocumentListener(serverListener);
		textFieldPort_I18N.getDocument().addDocumentListener(serverListener);
		textFieldPath_I18N.getDocument().addDocumentListener(serverListener);
		textFieldUser_I18N.getDocument().addDocumentListener(serverListener);
		textFieldPassword_I18N.getDocument().addDocumentListener(serverListener);
		
		UriFieldListener2 uriListener = new UriFieldListener2(VFSConnectionPanel.this);
		textFieldURI_I18N.getDocument().addDocumentListener(uriListener);
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.s3ui.ConnectionEditor#getComponent()
	 */
	@Override
	public Component getComponent()
	{
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.s3ui.ConnectionEditor#loadConnection(com.lf.vfslib.net.VFSConnection, com.lf.commons.dialogs.VfsConnectionDialog)
	 */
	@Override
	public void loadConnection(VFSConnection connection, VfsConnectionDialog dialog)
	{
		// updating is cleared before the setText calls, so they do not fire updateUriField.
		// Otherwise it would copy half-filled fields into the cache.
		listener = dialog;
		updating = false;
		this.connection = connection;
		
		// An empty protocol is used when none is stored. The protocol's default port is passed to
		// getPort below as its argument.
		int defaultPort = VFSUtils.getDefaultPort(this.connection.getProtocol(""));
		
		textFieldHost_I18N.setText(this.connection.getHost(""));
		// A port of -1 leaves the field blank instead of showing "-1".
		textFieldPort_I18N.setText((this.connection.getPort(defaultPort) != -1) ? String.valueOf(this.connection.getPort(defaultPort)) : "");
		textFieldPath_I18N.setText(this.connection.getPath(""));
		textFieldUser_I18N.setText(this.connection.getUser(""));
		textFieldPassword_I18N.setText(this.connection.getPassword(""));
		checkBoxSave_I18N.setSelected(this.connection.getSavePassword(true));
		
		// The listeners are enabled only now. The single rebuild that follows persists the loaded
		// values and shows the resulting URI.
		updating = true;
		updateUriField ();
		GuiUtils.enableEnterToButton(textFieldPassword_I18N, dialog.getOkButton());
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.s3ui.ConnectionEditor#getConnection()
	 */
	@Override
	public VFSConnection getConnection()
	{
		return connection;
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.s3ui.ConnectionEditor#getParameters()
	 */
	@Override
	public PropertyConfiguration getParameters()
	{
		// Builds a fresh snapshot of the current field contents under PARAM_* keys;
		// persistSettings copies it into the connection cache.
		PropertyConfiguration config = new PropertyConfiguration();
		
		// Empty or non-numeric port text makes parseInt throw, which leaves -1. For example, "21"
		// stores 21, while "" or "abc" stores -1.
		int port = -1;
		try
		{
			port = Integer.parseInt(textFieldPort_I18N.getText());
		}
		
		catch (Exception e)
		{
		}
		
		config.put("PARAM_HOST", textFieldHost_I18N.getText());
		config.setInt("PARAM_PORT", port);
		config.put("PARAM_PATH", textFieldPath_I18N.getText());
		config.put("PARAM_USER", textFieldUser_I18N.getText());
		// The password is stored whatever the checkbox says; PARAM_SAVE_PWD records the checkbox
		// state separately.
		config.put("PARAM_USER_PWD", new String(textFieldPassword_I18N.getPassword()));
		config.setBoolean("PARAM_SAVE_PWD", checkBoxSave_I18N.isSelected());
		
		return config;
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.s3ui.ConnectionEditor#createFileSystemOptions(java.lang.String)
	 */
	@Override
	public FileSystemOptions createFileSystemOptions(String path)
	{
		// The options depend only on the connection's protocol and the given path, not on the
		// field values. A loaded connection is required.
		return VFSConnection.getDefaultFileSystemOptions(connection.getProtocol(""), path);
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.s3ui.ConnectionEditor#setReadOnly(boolean)
	 */
	@Override
	public void setReadOnly(boolean readOnly)
	{
		// Every control under mainPanel is enabled or disabled first; the rest of the method only
		// refines the editable case.
		GuiUtils.setEnabledRecursive(mainPanel, !readOnly);
		// With no connection, or in read-only mode, the recursive setting stands as it is.
		if ((connection != null) && !readOnly)
		{
			
			// When the protocol's default port is -1, the port, user and password fields and the
			// save checkbox are disabled and emptied, and save is reset to checked. Otherwise all
			// four are enabled and the label shows the DEFAULT_PORT text, a space, then the
			// number, for example 21.
			int defaultPort = VFSUtils.getDefaultPort(connection.getProtocol(""));
			
			defaultPortLabel.setVisible(defaultPort != -1);
			defaultPortLabel.setText(CommonsContext.getTextForClass(getClass(), "DEFAULT_PORT") + ' ' + defaultPort);
			textFieldPort_I18N.setEnabled(defaultPort != -1);
			textFieldPort_I18N.setEditable(defaultPort != -1);
			
			// Clearing a non-empty field fires ServerFieldListener when updating is set, so the
			// cleared value also reaches the cache and the URI.
			if (!textFieldPort_I18N.isEnabled())
			{
				textFieldPort_I18N.setText("");
			}
			
			textFieldUser_I18N.setEnabled(defaultPort != -1);
			textFieldUser_I18N.setEditable(defaultPort != -1);
			
			if (!textFieldUser_I18N.isEnabled())
			{
				textFieldUser_I18N.setText("");
			}
			
			textFieldPassword_I18N.setEnabled(defaultPort != -1);
			textFieldPassword_I18N.setEditable(defaultPort != -1);
			
			if (!textFieldPassword_I18N.isEnabled())
			{
				textFieldPassword_I18N.setText("");
			}
			
			checkBoxSave_I18N.setEnabled(defaultPort != -1);
			if (!checkBoxSave_I18N.isEnabled())
			{
				checkBoxSave_I18N.setSelected(true);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.model.ProjectUnit#configureUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
	 */
	@Override
	public void configureUnit(String key, PropertyConfiguration configuration)
	{
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.model.ProjectUnit#storeUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
	 */
	@Override
	public void storeUnit(String key, PropertyConfiguration configuration)
	{
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.model.ProjectUnit#unitRegistered(com.lf.commons.model.AbstractProject, java.lang.String)
	 */
	@Override
	public void unitRegistered(AbstractProject project, String key)
	{
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.model.ProjectUnit#unitUnregistered(com.lf.commons.model.AbstractProject, java.lang.String)
	 */
	@Override
	public void unitUnregistered(AbstractProject project, String key)
	{
	}
	
	/**
	 * Called by ServerFieldListener and by loadConnection. It persists the fields, then shows the
	 * connection's display URI. With no connection or a null display URI it leaves the field empty
	 * and pink.
	 */
	final void updateUriField()
	{
		persistSettings();
		
		// The background is reset to the look-and-feel colour first, so an earlier pink error
		// state does not linger after a valid URI.
		Color color = UIManager.getDefaults().getColor("TextField.background");
		
		textFieldURI_I18N.setBackground(color);
		
		if (connection != null)
		{
			String displayURI = connection.getDisplayURI();
			
			if (displayURI != null)
			{
				// This setText fires UriFieldListener2, which parses it back only if the URI field
				// has focus.
				textFieldURI_I18N.setText(displayURI);
				return;
			}
		}
		
		// The field is made opaque so the pink background is actually painted.
		textFieldURI_I18N.setText(null);
		textFieldURI_I18N.setOpaque(true);
		textFieldURI_I18N.setBackground(Color.PINK);
	}
	
	/**
	 * Parses the URI text into the detail fields. Any exception from the VFSURI constructor counts
	 * as an invalid URI.
	 */
	final void applyUri()
	{
		Color color = UIManager.getDefaults().getColor("TextField.background");
		
		textFieldURI_I18N.setBackground(color);
		
		VFSURI vfsuri = null;
		
		try
		{
			vfsuri = new VFSURI(textFieldURI_I18N.getText());
		}
		
		catch (Exception e)
		{
		}
		
		// A URI whose string form is blank is handled like a parse failure, so an empty field
		// always reaches the else branch and clears everything.
		if ((vfsuri != null) && (vfsuri.toString().trim().length() == 0))
		{
			vfsuri = null;
		}
		
		// Cleared so that the setText calls below do not fire ServerFieldListener. Its
		// updateUriField would then change the URI document while that document is still notifying
		// this edit, which Swing rejects. As a result, the cache is not refreshed from the new
		// values here.
		updating = false;
		
		if (vfsuri != null)
		{
			textFieldHost_I18N.setText(vfsuri.getHost());
			textFieldPort_I18N.setText((vfsuri.getPort() != -1) ? String.valueOf(vfsuri.getPort()) : "");
			textFieldPath_I18N.setText(vfsuri.getPath());
			
			String userInfo = vfsuri.getUserInfo();
			// For example, user info "u:p" splits into ["u", "p"]. Only the first part is copied,
			// and the password field keeps its previous text on this branch.
			String userInfos[] = (userInfo != null) ? userInfo.split(":") : null;
			
			textFieldUser_I18N.setText((userInfos != null) && (userInfos.length >= 1) ? userInfos[0] : "");
			// The scheme is written straight to the connection, which must be non-null here. The
			// dialog, if present, is asked to select the same protocol.
			connection.setProtocol(vfsuri.getScheme());
			
			if (listener != null)
			{
				listener.selectProtocol(vfsuri.getScheme());
			}
		}
		
		else
		{
			// Invalid URI: every detail field is emptied, save is reset to checked, and the URI
			// field turns pink.
			textFieldHost_I18N.setText("");
			textFieldPort_I18N.setText("");
			textFieldPath_I18N.setText("");
			textFieldUser_I18N.setText("");
			textFieldPassword_I18N.setText("");
			checkBoxSave_I18N.setSelected(true);
			
			textFieldURI_I18N.setOpaque(true);
			textFieldURI_I18N.setBackground(Color.PINK);
		}
		
		updating = true;
	}
	
	/**
	 * Copies the current field values into the connection's cache. It is skipped when there is no
	 * connection or when the connection reports read-only, with false passed as that query's
	 * argument.
	 */
	private void persistSettings()
	{
		if ((connection == null) || connection.isReadOnly(false))
		{
			return;
		}
		
		PropertyConfiguration cache = connection.getCache();
		
		// This runs on each edit of a detail field while updating is set, so the cache follows the
		// form change by change.
		ConfigUtils.copyConfig(getParameters(), cache);
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.s3ui.ConnectionEditor#getPasswordHandler()
	 */
	@Override
	public DeferredRefresher getPasswordHandler()
	{
		// Each call creates a new DeferredRefresher around the password field.
		return new DeferredRefresher(textFieldPassword_I18N);
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		mainPanel = new JPanel ();
		serverPanel = new JPanel ();
		labelHost_I18N = new JLabel ();
		textFieldHost_I18N = new JTextField ();
		labelPort_I18N = new JLabel ();
		portPanel = new JPanel ();
		textFieldPort_I18N = new JTextField ();
		defaultPortLabel = new JLabel ();
		labelPath_I18N = new JLabel ();
		textFieldPath_I18N = new JTextField ();
		authPanel = new JPanel ();
		labelUser_I18N = new JLabel ();
		textFieldUser_I18N = new JTextField ();
		labelPassword_I18N = new JLabel ();
		textFieldPassword_I18N = new JPasswordField ();
		checkBoxSave_I18N = new JCheckBox ();
		uriPanel = new JPanel ();
		textFieldURI_I18N = new JTextField ();

		setLayout (new BorderLayout ());

		mainPanel.setBorder (new EmptyBorder (10, 10, 10, 10));
		// One filling column with three stacked rows: server, authentication, then URI.
		mainPanel.setLayout (new TableLayout (new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
		((TableLayout) mainPanel.getLayout ()).setVGap (10);
		serverPanel.setBorder (new TitledBorder (null, "Server", TitledBorder.LEADING, TitledBorder.TOP));
		// Labels take their preferred width and fields fill the rest; the rows are host, port and
		// path.
		serverPanel.setLayout (new TableLayout (new double[][]{{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
		((TableLayout) serverPanel.getLayout ()).setHGap (5);
		((TableLayout) serverPanel.getLayout ()).setVGap (5);
		labelHost_I18N.setText ("Host:");
		serverPanel.add (labelHost_I18N, new TableLayoutConstraints (0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
		textFieldHost_I18N.setToolTipText ("Please enter a computer name or IP address for the server");
		serverPanel.add (textFieldHost_I18N, new TableLayoutConstraints (1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
		labelPort_I18N.setText ("Port:");
		serverPanel.add (labelPort_I18N, new TableLayoutConstraints (0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
		// The port field and the default-port label share one row, with the label left-aligned in
		// the remaining width.
		portPanel.setLayout (new TableLayout (new double[][]{{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED}}));
		((TableLayout) portPanel.getLayout ()).setHGap (5);
		((TableLayout) portPanel.getLayout ()).setVGap (5);
		textFieldPort_I18N.setToolTipText ("Here you can specify the network port the service uses");
		textFieldPort_I18N.setColumns (5);
		portPanel.add (textFieldPort_I18N, new TableLayoutConstraints (0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
		// Placeholder text that setReadOnly replaces with the localized default.
		defaultPortLabel.setText ("Default: 1234");
		portPanel.add (defaultPortLabel, new TableLayoutConstraints (1, 0, 1, 0, TableLayout.LEFT, TableLayout.FULL));
		serverPanel.add (portPanel, new TableLayoutConstraints (1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));
		labelPath_I18N.setText ("Path:");
		serverPanel.add (labelPath_I18N, new TableLayoutConstraints (0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));
		textFieldPath_I18N.setToolTipText ("Please enter the path to be accessed on the server");
		serverPanel.add (textFieldPath_I18N, new TableLayoutConstraints (1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));
		mainPanel.add (serverPanel, new TableLayoutConstraints (0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
		authPanel.setBorder (new TitledBorder (null, "Authentication", TitledBorder.LEADING, TitledBorder.TOP));
		// A fixed 200-pixel middle column holds the user and password fields; the checkbox sits in
		// the third column on the password row.
		authPanel.setLayout (new TableLayout (new double[][]{{TableLayout.PREFERRED, 200.0, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
		((TableLayout) authPanel.getLayout ()).setHGap (5);
		((TableLayout) authPanel.getLayout ()).setVGap (5);
		labelUser_I18N.setText ("User:");
		authPanel.add (labelUser_I18N, new TableLayoutConstraints (0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
		textFieldUser_I18N.setToolTipText ("Here you can enter the username to login");
		authPanel.add (textFieldUser_I18N, new TableLayoutConstraints (1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
		labelPassword_I18N.setText ("Password:");
		authPanel.add (labelPassword_I18N, new TableLayoutConstraints (0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
		textFieldPassword_I18N.setToolTipText ("Please enter the password for the user to login");
		authPanel.add (textFieldPassword_I18N, new TableLayoutConstraints (1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));
		checkBoxSave_I18N.setText ("Save password");
		checkBoxSave_I18N.setToolTipText ("The password may be stored permanently");
		// Checked by default, the same state that setReadOnly and applyUri restore when they clear
		// the fields.
		checkBoxSave_I18N.setSelected (true);
		authPanel.add (checkBoxSave_I18N, new TableLayoutConstraints (2, 1, 2, 1, TableLayout.LEFT, TableLayout.FULL));
		mainPanel.add (authPanel, new TableLayoutConstraints (0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
		uriPanel.setBorder (new TitledBorder ("URI"));
		uriPanel.setLayout (new TableLayout (new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));
		((TableLayout) uriPanel.getLayout ()).setHGap (5);
		((TableLayout) uriPanel.getLayout ()).setVGap (10);
		textFieldURI_I18N.setToolTipText ("Here you can enter a valid address to access remote file systems");
		uriPanel.add (textFieldURI_I18N, new TableLayoutConstraints (0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
		mainPanel.add (uriPanel, new TableLayoutConstraints (0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));
		// Placed at NORTH so the form keeps its preferred height at the top when the panel is
		// taller.
		add (mainPanel, BorderLayout.NORTH);

	}
	
	
	private JPanel authPanel;
	private JCheckBox checkBoxSave_I18N;
	private JLabel defaultPortLabel;
	private JLabel labelHost_I18N;
	private JLabel labelPassword_I18N;
	private JLabel labelPath_I18N;
	private JLabel labelPort_I18N;
	private JLabel labelUser_I18N;
	private JPanel mainPanel;
	private JPanel portPanel;
	private JPanel serverPanel;
	private JTextField textFieldHost_I18N;
	private JPasswordField textFieldPassword_I18N;
	private JTextField textFieldPath_I18N;
	private JTextField textFieldPort_I18N;
	private JTextField textFieldUser_I18N;
	private JPanel uriPanel;
	/**
	 * Package-private, unlike the other components, because UriFieldListener2 reads its focus
	 * state.
	 */
	JTextField textFieldURI_I18N;
	
}
