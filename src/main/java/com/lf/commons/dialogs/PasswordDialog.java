/*
 * Modal Swing dialog that collects a login, an old password, a new password and its confirmation,
 * with optional cleartext display, encoding choice and an extra panel. initComponents builds the
 * layout and initListeners wires the fields so that every text insert or removal calls
 * updateState, which runs the validators, checks the confirmation and the expected old password,
 * enables OK and colours bad fields. Button, close-key and window-close actions pass through
 * actionPerformed to a ButtonActionTask queued on the event thread, which sets result and hides
 * the dialog; showDialog blocks until then and returns result. createDialog sets owner, texts,
 * size and position, and configureUnit and storeUnit persist settings.
 */
package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.TextComponentFilter;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.model.ComponentBinder;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PasswordDialog extends JDialog implements ProjectUnit, ActionListener, DocumentListener {

	/**
	 * Values of result returned by showDialog.
	 */
	public final static int OK_RESULT = 1;
	public final static int CANCEL_RESULT = 2;

	/**
	 * When true, an empty new or confirm password passes the validators and OK may be enabled with
	 * empty fields; see updateState.
	 */
	private boolean optional = false;
	/**
	 * Starts as CANCEL_RESULT and is not reset between showings; ButtonActionTask sets it before
	 * hiding the dialog.
	 */
	int result = CANCEL_RESULT;

	/**
	 * TextComponentFilter instances; updateState checks them in insertion order and stops at the
	 * first rejection.
	 */
	private Vector validators = new Vector(0);
	/**
	 * Sent to CommonsContext.notifySink by the help button; setHelpUrl enables that button only
	 * when this is non-null.
	 */
	String helpUrl = null;

	/**
	 * Expected old password; while null the old-password field is not compared. getOldPassword
	 * reads the field, not this value.
	 */
	private String oldPassword = null;

	private JPanel contentPanel;
	private JPanel fieldsPanel;
	private JLabel labelLogin_I18N;
	private JTextField loginField;
	private JLabel labelOldPassword_I18N;
	/**
	 * Package-visible so the listener classes in this package reach these components directly.
	 */
	JPasswordField oldPasswordField;
	private JLabel labelNewPassword_I18N;
	JPasswordField newPasswordField;
	private JLabel labelConfirm_I18N;
	JPasswordField confirmPasswordField;
	private JPanel cleartextPanel;
	JCheckBox checkBoxCleartext_I18N;
	private JLabel labelEncoding_I18N;
	private JComboBox comboBoxEncoding_I18N;
	private JPanel extraPanel;
	private JLabel messageLabel;
	JButton buttonOK_I18N;
	JButton buttonCancel_I18N;
	JButton helpButton;

	/**
	 * Like the other constructors it ends up application-modal, because initComponents sets the
	 * modality type. When Beans.isDesignTime() is true only the components are built, with no
	 * listeners, charset list or validation.
	 */
	public PasswordDialog() {
		super((Dialog) null);
		initComponents();
		if (Beans.isDesignTime())
			return;
		initListeners();
	}

	public PasswordDialog(Frame frame) {
		super(frame);
		if (frame != null)
			super.setModal(true);
		initComponents();
		if (Beans.isDesignTime())
			return;
		initListeners();
	}

	public PasswordDialog(Dialog parent) {
		super(parent);
		if (parent != null)
			super.setModal(true);
		initComponents();
		if (Beans.isDesignTime())
			return;
		initListeners();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (validators != null)
			validators.removeAllElements();
	}

	/**
	 * Runs once per instance from the constructors, after initComponents, because it needs every
	 * component to exist.
	 */
	private void initListeners() {
		CommonsContext.logObject(this, PasswordDialog.class);

		// Clears the placeholder title set in initComponents; createDialog sets the real one.
		setTitle("");
		buttonOK_I18N.addActionListener(this);
		buttonCancel_I18N.addActionListener(this);
		helpButton.addActionListener(this);
		CleartextToggleListener toggleListener = new CleartextToggleListener(this);
		checkBoxCleartext_I18N.addItemListener(toggleListener);
		// One shared key listener serves all four text fields.
		EnterKeyListener2 keyListener = new EnterKeyListener2(this);
		loginField.addKeyListener(keyListener);
		oldPasswordField.addKeyListener(keyListener);
		newPasswordField.addKeyListener(keyListener);
		confirmPasswordField.addKeyListener(keyListener);
		// Insert and remove events on any field re-run updateState, so OK and the error colours
		// follow each keystroke.
		loginField.getDocument().addDocumentListener(this);
		oldPasswordField.getDocument().addDocumentListener(this);
		newPasswordField.getDocument().addDocumentListener(this);
		confirmPasswordField.getDocument().addDocumentListener(this);
		// ISO-8859-1 is passed to ComboBoxes.fillCharsets; the encoding label and combo stay
		// hidden until showEncoding.
		ComboBoxes.fillCharsets(comboBoxEncoding_I18N, "ISO-8859-1", false);
		labelEncoding_I18N.setVisible(false);
		comboBoxEncoding_I18N.setVisible(false);
		new DeferredRefresher(loginField);
		// Sets the initial OK state: with all fields empty and optional false, OK starts disabled.
		updateState();
	}

	/**
	 * Binds a key with no modifiers, for example KeyEvent.VK_ESCAPE, to cancel: condition 2 is
	 * WHEN_IN_FOCUSED_WINDOW and the action's source is the root pane, which ButtonActionTask
	 * treats as cancel. The close box is routed the same way through WindowCloseListener2, with
	 * default close handling set to do nothing (0) so only that listener reacts.
	 */
	public void bindCloseKey(int vkCode) {
		KeyStroke ks = KeyStroke.getKeyStroke(vkCode, 0);
		super.getRootPane().registerKeyboardAction(this, ks, 2);
		super.setDefaultCloseOperation(0);
		super.addWindowListener(new WindowCloseListener2(this));
	}

	public void setPanelTitle(String title) {
		contentPanel.setBorder(new TitledBorder(title != null ? title : ""));
	}

	public void setMessage(String message) {
		messageLabel.setText(message != null ? message : "");
	}

	/**
	 * Re-runs updateState at once so OK reflects the new rule.
	 */
	public void setOptional(boolean optional) {
		this.optional = optional;
		updateState();
	}

	public JTextField getLoginField() {
		return loginField;
	}

	public String getLogin() {
		return loginField.getText();
	}

	/**
	 * Removes the label and field from fieldsPanel as well as hiding them; the login value plays
	 * no part in updateState.
	 */
	public void hideLogin() {
		labelLogin_I18N.setVisible(false);
		loginField.setVisible(false);
		fieldsPanel.remove(labelLogin_I18N);
		fieldsPanel.remove(loginField);
	}

	public JTextField getOldPasswordField() {
		return oldPasswordField;
	}

	/**
	 * Reads the typed text from the field; the expected value from setOldPassword is kept
	 * separately.
	 */
	public String getOldPassword() {
		return new String(oldPasswordField.getPassword());
	}

	/**
	 * updateState checks the old field only while it is visible, so afterwards the expected old
	 * password is ignored; state is not recomputed until the next edit or updateState call.
	 */
	public void hideOldPassword() {
		labelOldPassword_I18N.setVisible(false);
		oldPasswordField.setVisible(false);
		fieldsPanel.remove(labelOldPassword_I18N);
		fieldsPanel.remove(oldPasswordField);
	}

	/**
	 * Only stored; updateState must run before OK and the field colour reflect it, which
	 * createDialog does.
	 */
	public void setOldPassword(String text) {
		oldPassword = text;
	}

	public JTextField getNewPasswordField() {
		return newPasswordField;
	}

	public String getNewPassword() {
		return new String(newPasswordField.getPassword());
	}

	public JTextField getConfirmPasswordField() {
		return confirmPasswordField;
	}

	public String getConfirmPassword() {
		return new String(confirmPasswordField.getPassword());
	}

	/**
	 * Hiding the confirm field drops both its validator check and the equality check in
	 * updateState; as with hideOldPassword, state changes on the next edit or updateState call.
	 */
	public void hideConfirm() {
		labelConfirm_I18N.setVisible(false);
		confirmPasswordField.setVisible(false);
		fieldsPanel.remove(labelConfirm_I18N);
		fieldsPanel.remove(confirmPasswordField);
	}

	public void setLoginLabel(String text) {
		labelLogin_I18N.setText(text);
	}

	public void setOldPasswordLabel(String text) {
		labelOldPassword_I18N.setText(text);
	}

	public void setNewPasswordLabel(String text) {
		labelNewPassword_I18N.setText(text);
	}

	public void setConfirmLabel(String text) {
		labelConfirm_I18N.setText(text);
	}

	public JCheckBox getCleartextCheckBox() {
		return checkBoxCleartext_I18N;
	}

	/**
	 * Recomputes validity from the current field texts, enables or disables OK, then resets and
	 * marks field colours; called from every document change, setOptional and the factory methods.
	 */
	protected void updateState() {
		// state is false on error
		boolean newState = true;
		// per-field checking
		boolean field_new_state = true;
		boolean field_confirm_state = true;
		boolean field_oldpassword_state = true;
		String oldPwd = new String(oldPasswordField.getPassword());
		String newPwd = new String(newPasswordField.getPassword());
		String confirmPwd = new String(confirmPasswordField.getPassword());
		// every validator must accept the new password and, when shown, its confirmation
		for (Iterator i = validators.iterator(); i.hasNext();) {
			// The loop ends at the first failure, so later validators are not consulted and the
			// validators flag at most one field.
			TextComponentFilter filter = (TextComponentFilter) i.next();
			// A rejection counts unless optional is set and the field is empty; e.g. optional true
			// with an empty new password passes even if a filter rejects it.
			if (!filter.accept(newPasswordField) && (newPwd.length() != 0 || !optional)) {
				newState = field_new_state = false;
				break;
			}
			if (confirmPasswordField.isVisible() && !filter.accept(confirmPasswordField) && (confirmPwd.length() != 0 || !optional)) {
				newState = field_confirm_state = false;
				break;
			}
		}
		// Example: new "abc" and confirm "abd" fail here, mark the confirm field and disable OK.
		if (confirmPasswordField.isVisible() && !newPwd.equals(confirmPwd)) {
			newState = field_confirm_state = false;
		}
		// With a non-empty expected value, an empty old field compares "" to it and fails, so
		// createDialog with such an oldPassword opens with OK disabled and the old field marked.
		if (oldPasswordField.isVisible() && oldPassword != null && !oldPwd.equals(oldPassword)) {
			newState = field_oldpassword_state = false;
		}
		// b requires a non-empty new password and, when shown, a non-empty confirmation; optional
		// lifts this requirement but not newState.
		boolean b = getNewPassword().length() >= 1;
		if (b && confirmPasswordField.isVisible())
			b = getConfirmPassword().length() >= 1;
		buttonOK_I18N.setEnabled(newState && (optional || b));
		// set background to defaults
		UIDefaults defaults = UIManager.getDefaults();
		// Colours are reset before marking so a field that became valid loses its error colours.
		newPasswordField.setBackground(defaults.getColor("TextField.background"));
		newPasswordField.setForeground(defaults.getColor("TextField.foreground"));
		if (confirmPasswordField.isVisible()) {
			confirmPasswordField.setBackground(defaults.getColor("TextField.background"));
			confirmPasswordField.setForeground(defaults.getColor("TextField.foreground"));
		}
		if (oldPasswordField.isVisible()) {
			oldPasswordField.setBackground(defaults.getColor("TextField.background"));
			oldPasswordField.setForeground(defaults.getColor("TextField.foreground"));
		}
		// Error colours are read from custom UIManager keys.
		Color c = UIManager.getDefaults().getColor("ui.lf.TextField.errorBackground");
		Color f = UIManager.getDefaults().getColor("ui.lf.TextField.errorForeground");
		if (!field_new_state || !field_confirm_state || !field_oldpassword_state) {
			// some of the fields fail, mark the invalid ones
			if (!field_new_state && newPwd.length() >= 1) {
				newPasswordField.setBackground(c);
				newPasswordField.setForeground(f);
			}
			// Empty new or confirm fields are not coloured, so a missing entry only disables OK;
			// e.g. new "abc" with an empty confirm fails the match but leaves confirm uncoloured.
			if (!field_confirm_state && confirmPwd.length() >= 1) {
				confirmPasswordField.setBackground(c);
				confirmPasswordField.setForeground(f);
			}
			// The old field is marked even when empty.
			if (!field_oldpassword_state) {
				oldPasswordField.setBackground(c);
				oldPasswordField.setForeground(f);
			}
		}
	}

	/**
	 * Blocks until the dialog is hidden, since the dialog is application-modal, then returns
	 * result.
	 */
	public int showDialog() {
		Runnable r = new ShowDialogTask3(this);
		// Off the event thread the show is handed over with invokeAndWait, which returns only
		// after the modal setVisible call returns; an exception there is printed and the current
		// result is returned, CANCEL_RESULT unless set earlier.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			setVisible(true);
		return result;
	}

	/**
	 * Takes the owner from the window containing parent so the dialog stays modal over it; a
	 * parent with no Frame or Dialog ancestor gives an ownerless dialog and logs warning
	 * COMMONS-0006.
	 */
	public static PasswordDialog createDialog(Component parent, String title, String message, String oldPassword) {
		Window window = DialogHelper.getWindowAncestor(parent);
		PasswordDialog dlg;
		if (window instanceof Frame)
			dlg = new PasswordDialog((Frame) window);
		else if (window instanceof Dialog)
			dlg = new PasswordDialog((Dialog) window);
		else{
			dlg = new PasswordDialog((Dialog) null);
			CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
		}
		// The title goes both to the titled border and to the window.
		dlg.setOldPassword(oldPassword);
		dlg.setPanelTitle(title);
		dlg.setTitle(title);
		dlg.setMessage(message);
		// The fixed 480x350 size replaces the packed size from initComponents and is used for
		// centring on the owner window; without a window the position set in initComponents stays.
		dlg.setSize(480, 350);
		Dimension d2 = dlg.getSize();
		if (window != null)
			dlg.setLocation(DialogHelper.centerLocation(window, d2.width, d2.height));
		// Needed because setOldPassword does not update state itself.
		dlg.updateState();
		return dlg;
	}

	/**
	 * Variant without the old-password field and without an expected value, where the new-password
	 * field is relabelled with the localized OLD_PASSWORD_SET text; updateState is re-run after
	 * the hide.
	 */
	public static PasswordDialog createOldPasswordDialog(Component parent, String title, String message) {
		PasswordDialog dlg = PasswordDialog.createDialog(parent, title, message, null);
		dlg.hideOldPassword();
		dlg.setNewPasswordLabel(CommonsContext.getTextForClass(PasswordDialog.class, "OLD_PASSWORD_SET"));
		dlg.updateState();
		return dlg;
	}

	/**
	 * Restores the component state saved by storeUnit through ComponentBinder, then selects the
	 * encoding stored under prefix + ".comboBoxEncoding", e.g. "pwd.comboBoxEncoding" for prefix
	 * "pwd".
	 */
	public void configureUnit(String prefix, PropertyConfiguration cfg) {
		ComponentBinder.restoreComponent(prefix, cfg, this, "this");
		String encoding = (String) cfg.getValue(prefix + '.' + "comboBoxEncoding", String.class);
		ComboBoxes.selectByValue(comboBoxEncoding_I18N, encoding);
	}

	public void storeUnit(String prefix, PropertyConfiguration cfg) {
		ComponentBinder.saveComponent(prefix, cfg, this, "this");
		// Stores the selected ComboItem's key as a string, the same form getEncoding returns.
		ComboItem i = (ComboItem) comboBoxEncoding_I18N.getSelectedItem();
		cfg.put(prefix + '.' + "comboBoxEncoding", i.getKey().toString());
	}

	public void unitRegistered(AbstractProject project, String unitName) {
	}

	public void unitUnregistered(AbstractProject project, String unitName) {
	}

	/**
	 * Takes effect on the next updateState; duplicates are kept, and removeValidator drops only
	 * the first matching entry.
	 */
	public void addValidator(TextComponentFilter tcf) {
		validators.addElement(tcf);
	}

	public void removeValidator(TextComponentFilter tcf) {
		validators.removeElement(tcf);
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
		helpButton.setEnabled(this.helpUrl != null);
	}

	/**
	 * Only hides the checkbox; the encoding controls in the same row are unaffected.
	 */
	public void hideCleartext() {
		checkBoxCleartext_I18N.setVisible(false);
		fieldsPanel.remove(checkBoxCleartext_I18N);
	}

	public void showEncoding() {
		labelEncoding_I18N.setVisible(true);
		comboBoxEncoding_I18N.setVisible(true);
	}

	/**
	 * Any failure, such as no selected item, yields null instead of an exception.
	 */
	public String getEncoding() {
		try {
			return ((ComboItem) comboBoxEncoding_I18N.getSelectedItem()).getKey().toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A key with no matching item, or any exception, leaves the selection unchanged.
	 */
	public void setEncoding(String string) {
		try {
			ComboItem item = ComboBoxes.findByKey(comboBoxEncoding_I18N, string);
			if (item != null)
				comboBoxEncoding_I18N.setSelectedItem(item);
		} catch (Exception e) { // ignore
		}
	}

	/**
	 * extraPanel uses BorderLayout, so each call places its component in the CENTER slot, taking
	 * the layout place of an earlier one.
	 */
	public void addExtraComponent(Component comp) {
		extraPanel.add(comp, BorderLayout.CENTER);
	}

	/**
	 * Returns the first child added to extraPanel; with nothing added getComponent(0) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Component getExtraComponent() {
		return extraPanel.getComponent(0);
	}

	/**
	 * Builds the component tree; called first by every constructor, before initListeners.
	 */
	private void initComponents() {
		JPanel mainPanel = new JPanel();
		contentPanel = new JPanel();
		fieldsPanel = new JPanel();
		labelLogin_I18N = new JLabel();
		loginField = new JTextField();
		labelOldPassword_I18N = new JLabel();
		oldPasswordField = new JPasswordField();
		labelNewPassword_I18N = new JLabel();
		newPasswordField = new JPasswordField();
		labelConfirm_I18N = new JLabel();
		confirmPasswordField = new JPasswordField();
		cleartextPanel = new JPanel();
		checkBoxCleartext_I18N = new JCheckBox();
		labelEncoding_I18N = new JLabel();
		comboBoxEncoding_I18N = new JComboBox();
		extraPanel = new JPanel();
		JPanel jPanel1 = new JPanel();
		messageLabel = new JLabel();
		JPanel jPanel2 = new JPanel();
		JPanel jPanel4 = new JPanel();
		JPanel jPanel5 = new JPanel();
		buttonOK_I18N = new JButton();
		buttonCancel_I18N = new JButton();
		JToolBar jToolBar2 = new JToolBar();
		helpButton = new JButton();

		setTitle("Password Dialog");
		// Every owner variant ends up application-modal; closing the window does nothing unless
		// bindCloseKey installs a handler.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		mainPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		mainPanel.setLayout(new BorderLayout());

		contentPanel.setBorder(new TitledBorder(null, "Please enter...", 4, 2));
		contentPanel.setLayout(new BorderLayout());

		fieldsPanel.setBorder(new EmptyBorder(new Insets(5, 5, 0, 5)));
		// Two columns, labels at preferred width and fields filling the rest, and eight rows: rows
		// 0 to 3 hold the four fields, 4 the cleartext and encoding row, 5 the extra panel, 6 the
		// message, which takes leftover height, and 7 stays empty.
		fieldsPanel.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
						TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED } }));
		((TableLayout) fieldsPanel.getLayout()).setHGap(5);
		((TableLayout) fieldsPanel.getLayout()).setVGap(5);

		labelLogin_I18N.setText("Login:");
		fieldsPanel.add(labelLogin_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

		loginField.setEditable(true);
		// The login field starts disabled; callers enable it through getLoginField.
		loginField.setEnabled(false);
		fieldsPanel.add(loginField, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

		labelOldPassword_I18N.setText("Old password:");
		fieldsPanel.add(labelOldPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

		oldPasswordField.setEditable(true);
		fieldsPanel.add(oldPasswordField, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

		labelNewPassword_I18N.setText("New password:");
		fieldsPanel.add(labelNewPassword_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

		newPasswordField.setEditable(true);
		fieldsPanel.add(newPasswordField, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));

		labelConfirm_I18N.setText("Confirm:");
		fieldsPanel.add(labelConfirm_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayout.FULL, TableLayout.FULL));

		confirmPasswordField.setEditable(true);
		fieldsPanel.add(confirmPasswordField, new TableLayoutConstraints(1, 3, 1, 3, TableLayout.FULL, TableLayout.FULL));

		// Checkbox in column 0, a filling spacer in column 1, then the encoding label and combo
		// pushed to the right.
		cleartextPanel.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED,
				TableLayout.PREFERRED }, { TableLayout.PREFERRED } }));
		((TableLayout) cleartextPanel.getLayout()).setHGap(5);
		((TableLayout) cleartextPanel.getLayout()).setVGap(5);

		checkBoxCleartext_I18N.setText("Show cleartext");
		cleartextPanel.add(checkBoxCleartext_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

		labelEncoding_I18N.setText("Encoding");
		cleartextPanel.add(labelEncoding_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

		comboBoxEncoding_I18N.setToolTipText("Please choose the password encoding (default is ISO 8859-1)");
		cleartextPanel.add(comboBoxEncoding_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));

		fieldsPanel.add(cleartextPanel, new TableLayoutConstraints(1, 4, 1, 4, TableLayout.FULL, TableLayout.FULL));

		extraPanel.setLayout(new BorderLayout());
		fieldsPanel.add(extraPanel, new TableLayoutConstraints(1, 5, 1, 5, TableLayout.FULL, TableLayout.FULL));

		jPanel1.setBorder(new EmptyBorder(new Insets(10, 0, 5, 0)));
		jPanel1.setLayout(new BorderLayout());

		messageLabel.setText("<html><i>This is not allowed...</i></html>");
		messageLabel.setVerticalAlignment(SwingConstants.TOP);
		jPanel1.add(messageLabel, BorderLayout.CENTER);

		fieldsPanel.add(jPanel1, new TableLayoutConstraints(1, 6, 1, 6, TableLayout.FULL, TableLayout.FULL));

		contentPanel.add(fieldsPanel, BorderLayout.CENTER);

		mainPanel.add(contentPanel, BorderLayout.CENTER);

		jPanel2.setBorder(new EmptyBorder(new Insets(5, 0, 0, 0)));
		jPanel2.setLayout(new BorderLayout());

		jPanel4.setLayout(new FlowLayout());

		jPanel5.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED } }));
		((TableLayout) jPanel5.getLayout()).setHGap(5);

		buttonOK_I18N.setText("OK");
		jPanel5.add(buttonOK_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

		buttonCancel_I18N.setText("Cancel");
		jPanel5.add(buttonCancel_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

		jToolBar2.setFloatable(false);

		// Help stays disabled until setHelpUrl receives a non-null URL.
		helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
		helpButton.setEnabled(false);
		jToolBar2.add(helpButton);

		jPanel5.add(jToolBar2, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));

		jPanel4.add(jPanel5);

		jPanel2.add(jPanel4, BorderLayout.EAST);

		mainPanel.add(jPanel2, BorderLayout.SOUTH);

		contentPane.add(mainPanel, BorderLayout.CENTER);

		pack();

		// Centres on the owner, or on the screen when there is none; createDialog later resizes
		// and repositions.
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Every action, from the buttons, the close key or WindowCloseListener2, is deferred to a
	 * later pass of the event queue through ButtonActionTask.
	 */
	public void actionPerformed(ActionEvent evt) {
		SwingUtilities.invokeLater(new ButtonActionTask(this, evt));
	}

	/**
	 * Attribute changes leave the text as it is, so nothing is rechecked.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	public void insertUpdate(DocumentEvent e) {
		updateState();
	}

	public void removeUpdate(DocumentEvent e) {
		updateState();
	}

}
