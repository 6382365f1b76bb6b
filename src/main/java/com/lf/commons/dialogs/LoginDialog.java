package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Simple dialog to ask for a user name and a password.
 * 
 */
public class LoginDialog extends JDialog implements ProjectUnit, ActionListener, DocumentListener {

	/** Result flag */
	public static final int RESULT_OK = 1;
	/** Result flag */
	public static final int RESULT_CANCEL = 2;
	/** Are empty passwords allowed? */
	private boolean allowEmptyPassword = false;
	/** The result of this dialog. */
	int result = RESULT_CANCEL;
	/** The association for the help button. */
	String helpTopic = null;

	/**
	 * Constructor.
	 */
	public LoginDialog() {
		// Ownerless and not made modal here, but initComponents sets application modality, so
		// showDialog still blocks.
		super((Dialog) null);

		initComponents();
		if (Beans.isDesignTime()) return;

		initialize();
	}

	/**
	 * Constructor.
	 * 
	 * @param owner The owner of this dialog.
	 */
	public LoginDialog(Frame owner) {
		super(owner);

		if (owner != null) super.setModal(true);
		initComponents();
		if (Beans.isDesignTime()) return;

		initialize();
	}

	/**
	 * Constructor.
	 * 
	 * @param owner The owner of this dialog.
	 */
	public LoginDialog(Dialog owner) {
		super(owner);

		if (owner != null) super.setModal(true);
		initComponents();
		if (Beans.isDesignTime()) return;

		initialize();
	}

	/**
	 * Initializes the controls on the dialog.
	 */
	private void initialize() {
		CommonsContext.logObject(this, LoginDialog.class);

		// Set textual information
		setTitle("");
		// Registered one by one instead of collecting the panel's buttons.
		buttonOK_I18N.addActionListener(this);
		buttonCancel_I18N.addActionListener(this);
		helpButton.addActionListener(this);

		// Allow pressing the enter key on both input fields
		EnterKeyOkListener listener = new EnterKeyOkListener(this);
		userField.addKeyListener(listener);
		passwordField.addKeyListener(listener);

		// Register document listener
		userField.getDocument().addDocumentListener(this);
		passwordField.getDocument().addDocumentListener(this);

		// Constructed only for its side effect on the user field; the instance is not kept.
		new DeferredRefresher(userField);

		// Set the data on the OK button
		updateOkButton();
	}

	/**
	 * Sets the given keystroke as the cancel method for this dialog.
	 */
	public void bindEscapeKey(int keyStroke) {
		KeyStroke k = KeyStroke.getKeyStroke(keyStroke, 0);
		super.getRootPane().registerKeyboardAction(this, k, JComponent.WHEN_IN_FOCUSED_WINDOW);
		super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new EscapeCloseListener(this));
	}

	/**
	 * Sets the title of the panel.
	 * 
	 * @param title The new title of the panel.
	 */
	public void setPanelTitle(String title) {
		contentPanel.setBorder(new TitledBorder(title != null ? title : ""));
	}

	/**
	 * Flags whether the dialog should allow empty password input or not.
	 * 
	 * @param allowEmpty The new setting for allowing empty input.
	 */
	public void setAllowEmptyPassword(boolean allowEmpty) {
		this.allowEmptyPassword = allowEmpty;
		// Re-evaluated at once, so OK reflects the new rule immediately.
		updateOkButton();
	}

	/**
	 * Gets the user field for input checking.
	 * 
	 * @return The user input field.
	 */
	public JTextField getUserField() {
		return userField;
	}

	/**
	 * Gets the user name entered into the field.
	 * 
	 * @return The user name.
	 */
	public String getUser() {
		return userField.getText();
	}

	/**
	 * Sets a text to be used as the user name. This method can be invoked from any thread.
	 * 
	 * @param userName The user name.
	 */
	public void setUser(String userName) {
		if (!SwingUtilities.isEventDispatchThread()) SwingUtilities.invokeLater(new LabelUpdateTask(this, userName));
		else {
			userField.setText(userName);
			// Off the event thread this runs later through LabelUpdateTask; a non-blank name moves
			// the refresher to the password field.
			if (userName != null && userName.trim().length() >= 1) new DeferredRefresher(passwordField);
		}
	}

	/**
	 * Sets a text to be used as the password. This method can be invoked from any thread.
	 * 
	 * @param password The password to use.
	 */
	public void setPassword(String password) {
		if (!SwingUtilities.isEventDispatchThread()) SwingUtilities.invokeLater(new MessageUpdateTask(this, password));
		else {
			passwordField.setText(password);
			// A blank or null password leaves the refresher where it was.
			if (password != null && password.trim().length() >= 1) new DeferredRefresher(passwordField);
		}
	}

	/**
	 * Sets the user label invisible which hides also the field.
	 */
	public void hideUserField() {
		// Hidden before removal so updateOkButton, which checks visibility, no longer requires a
		// user name.
		labelUser_I18N.setVisible(false);
		userField.setVisible(false);
		formPanel.remove(labelUser_I18N);
		formPanel.remove(userField);
	}

	/**
	 * Gets the password field for input checking.
	 * 
	 * @return The password input field.
	 */
	public JTextField getPasswordField() {
		return passwordField;
	}

	/**
	 * Gets the password entered into the field.
	 * 
	 * @return The password.
	 */
	public String getPassword() {
		// Creates a String copy of the password chars.
		return new String(passwordField.getPassword());
	}

	/**
	 * Sets the label of the user field.
	 * 
	 * @param label The new label. The label may not be <code>null</code>.
	 */
	public void setUserLabel(String label) {
		labelUser_I18N.setText(label);
	}

	/**
	 * Sets the label of the password field.
	 * 
	 * @param label The new label. The label may not be <code>null</code>.
	 */
	public void setPasswordLabel(String label) {
		labelPassword_I18N.setText(label);
	}

	/**
	 * Updates the enable state of the OK button.
	 */
	public void updateOkButton() {
		String user = userField.getText();
		char[] password = passwordField.getPassword();
		// Only checks length; a password of only spaces counts as valid.
		boolean passwordValid = new String(password).length() >= 1;
		boolean userValid = passwordValid;
		// When the user field is hidden, only the password has to be non-empty.
		if (userField.isVisible()) userValid = passwordValid && user.length() >= 1;
		// With empty passwords allowed, OK is enabled even when the user field is empty.
		buttonOK_I18N.setEnabled(allowEmptyPassword || userValid);
	}

	/**
	 * Shows the message mode of this dialog and closes it when the OK or Cancel button is pressed.
	 * 
	 * @return The result of the dialog.
	 */
	public int showDialog() {
		ShowDialogTask2 task = new ShowDialogTask2(this);
		// invokeAndWait blocks until the modal dialog closes; an interrupt or failure is only
		// printed and the current result is returned.
		if (!SwingUtilities.isEventDispatchThread()) try {
			SwingUtilities.invokeAndWait(task);
		} catch (Exception invokeEx) {
			invokeEx.printStackTrace();
		}
		else task.run();

		// Stays RESULT_CANCEL unless OK was pressed, because the field is initialised to cancel.
		return this.result;
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param parent The parent component.
	 * @param title The title for this dialog.
	 * @param label The label for this dialog.
	 * @return The new object.
	 */
	public static LoginDialog create(Component parent, String title, String label) {
		LoginDialog dlg = null;
		// A null parent skips the lookup and leads to an ownerless dialog with a warning.
		Window revisedParent = parent != null ? DialogHelper.getWindowAncestor(parent) : null;

		// Create the dialog
		if (revisedParent instanceof Frame) dlg = new LoginDialog((Frame) revisedParent);
		else if (revisedParent instanceof Dialog) dlg = new LoginDialog((Dialog) revisedParent);
		else {
			dlg = new LoginDialog((Dialog) null);
			CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
		}

		// Adjust parameters
		dlg.setTitle(title);
		dlg.setPanelTitle(label);

		// Position the dialog into the center of the parent
		dlg.setSize(400, 200);
		Dimension prefSize = dlg.getSize();
		if (revisedParent != null) dlg.setLocation(DialogHelper.centerLocation(revisedParent, prefSize.width, prefSize.height));

		// Update the enable state of the OK button
		dlg.updateOkButton();

		return dlg;
	}

	/** {@inheritDoc} */
	@Override
	public void configureUnit(String configId, PropertyConfiguration config) {
		// Restore properties
		ComponentBinder.restoreDialog(configId, config, this, "this");
	}

	/** {@inheritDoc} */
	@Override
	public void storeUnit(String configId, PropertyConfiguration config) {
		// Store properties
		ComponentBinder.saveDialog(configId, config, this, "this");
	}

	/** {@inheritDoc} */
	@Override
	public void unitRegistered(AbstractProject prj, String ownerName) {}

	/** {@inheritDoc} */
	@Override
	public void unitUnregistered(AbstractProject prj, String ownerName) {}

	/**
	 * Sets the topic used by the help button.
	 * 
	 * @param topic The context topic.
	 */
	public void setHelpTopic(final String topic) {
		this.helpTopic = topic;
		helpButton.setEnabled(this.helpTopic != null);
	}

	/**
	 * Updates the state of the remember checkbox.
	 * 
	 * @param remember The new state.
	 */
	public void setRemember(boolean remember) {
		checkBoxRemember_I18N.setSelected(remember);
	}

	/**
	 * Gets the selection state of the remember checkbox.
	 * 
	 * @return The selection state.
	 */
	public boolean isRemember() {
		return checkBoxRemember_I18N.isSelected();
	}

	/**
	 * Hides the remember checkbox.
	 */
	public void hideRemember() {
		checkBoxRemember_I18N.setVisible(false);
		formPanel.remove(checkBoxRemember_I18N);
	}

	/**
	 * Sets the caption to use on the OK button.
	 * 
	 * @param okText The caption to use.
	 */
	public void setOkText(String okText) {
		buttonOK_I18N.setText(okText);
	}

	/**
	 * Sets the caption to use on the cancel button.
	 * 
	 * @param cancelText The caption to use.
	 */
	public void setCancelText(String cancelText) {
		buttonCancel_I18N.setText(cancelText);
	}

	/**
	 * Gets the button used to OK/accept the input.
	 * 
	 * @return The OK button.
	 */
	public JButton getOkButton() {
		return buttonOK_I18N;
	}

	/**
	 * Gets the button used to cancel the input.
	 * 
	 * @return The cancel button.
	 */
	public JButton getCancelButton() {
		return buttonCancel_I18N;
	}

	/**
	 * Gets the dialog result.
	 * 
	 * @return The result.
	 */
	public int getResult() {
		return result;
	}

	/**
	 * Sets the dialog result.
	 * 
	 * @param result The new result.
	 */
	public void setResult(final int result) {
		this.result = result;
	}

	private void initComponents() {
		JPanel dialogPane = new JPanel();
		contentPanel = new JPanel();
		formPanel = new JPanel();
		labelUser_I18N = new JLabel();
		userField = new JTextField();
		labelPassword_I18N = new JLabel();
		passwordField = new JPasswordField();
		checkBoxRemember_I18N = new JCheckBox();
		JPanel buttonPanel = new JPanel();
		JPanel buttonFlow = new JPanel();
		JPanel buttonPane = new JPanel();
		buttonOK_I18N = new JButton();
		buttonCancel_I18N = new JButton();
		JToolBar toolBar2 = new JToolBar();
		helpButton = new JButton();

		// ======== this ========
		setTitle("Login Dialog");
		// Application modality blocks input to all other windows, regardless of which constructor
		// ran.
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// ======== dialogPane ========
		{
			dialogPane.setBorder(new EmptyBorder(5, 5, 5, 5));
			dialogPane.setLayout(new BorderLayout());

			// ======== contentPanel ========
			{
				contentPanel.setBorder(new TitledBorder(null, "Please enter...",
						TitledBorder.LEADING, TitledBorder.TOP));
				contentPanel.setLayout(new BorderLayout());

				// ======== formPanel ========
				{
					formPanel.setBorder(new EmptyBorder(5, 5, 0, 5));
					formPanel.setLayout(new TableLayout(new double[][] {
							{ TableLayout.PREFERRED, TableLayout.FILL },
							{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } }));
					((TableLayout) formPanel.getLayout()).setHGap(5);
					((TableLayout) formPanel.getLayout()).setVGap(5);

					// ---- labelUser_I18N ----
					labelUser_I18N.setText("User:");
					formPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0,
							TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

					// ---- userField ----
					userField.setEditable(true);
					formPanel.add(userField, new TableLayoutConstraints(1, 0, 1, 0,
							TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

					// ---- labelPassword_I18N ----
					labelPassword_I18N.setText("Password:");
					formPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1,
							TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

					// ---- passwordField ----
					passwordField.setEditable(true);
					formPanel.add(passwordField, new TableLayoutConstraints(1, 1, 1, 1,
							TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

					// ---- checkBoxRemember_I18N ----
					checkBoxRemember_I18N.setText("Remember password");
					formPanel.add(checkBoxRemember_I18N, new TableLayoutConstraints(1, 2, 1, 2,
							TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
				}
				contentPanel.add(formPanel, BorderLayout.CENTER);
			}
			dialogPane.add(contentPanel, BorderLayout.CENTER);

			// ======== buttonPanel ========
			{
				buttonPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
				buttonPanel.setLayout(new BorderLayout());

				// ======== buttonFlow ========
				{
					buttonFlow.setLayout(new FlowLayout());

					// ======== buttonPane ========
					{
						buttonPane.setLayout(new TableLayout(new double[][] {
								{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },
								{ TableLayout.PREFERRED } }));
						((TableLayout) buttonPane.getLayout()).setHGap(5);

						// ---- buttonOK ----
						buttonOK_I18N.setText("OK");
						buttonPane.add(buttonOK_I18N, new TableLayoutConstraints(0, 0, 0, 0,
								TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

						// ---- buttonCancel ----
						buttonCancel_I18N.setText("Cancel");
						buttonPane.add(buttonCancel_I18N, new TableLayoutConstraints(1, 0, 1, 0,
								TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

						// ======== toolBar2 ========
						{
							toolBar2.setFloatable(false);

							// ---- helpButton ----
							helpButton.setIcon(new ImageIcon(getClass().getResource(
									"/com/lf/commons/resource/help2_16.png")));
							helpButton.setEnabled(false);
							toolBar2.add(helpButton);
						}
						buttonPane.add(toolBar2, new TableLayoutConstraints(2, 0, 2, 0,
								TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
					}
					buttonFlow.add(buttonPane);
				}
				buttonPanel.add(buttonFlow, BorderLayout.EAST);
			}
			dialogPane.add(buttonPanel, BorderLayout.SOUTH);
		}
		contentPane.add(dialogPane, BorderLayout.CENTER);
		// pack happens before an owner is positioned; create overrides the size afterwards.
		pack();
		setLocationRelativeTo(getOwner());
	}

	private JPanel contentPanel;
	private JPanel formPanel;
	private JLabel labelUser_I18N;
	private JTextField userField;
	private JLabel labelPassword_I18N;
	private JPasswordField passwordField;
	private JCheckBox checkBoxRemember_I18N;
	JButton buttonOK_I18N;
	JButton buttonCancel_I18N;
	JButton helpButton;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Deferred to a later event so the button's own click processing finishes before the
		// dialog hides.
		SwingUtilities.invokeLater(new DialogActionTask(this, e));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Edits to either field re-check the OK button, as both documents use this listener.
		updateOkButton();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		updateOkButton();
	}
}
