package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.TextComponentFilter;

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
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Simple dialog to ask for a single text input.
 * 
 */
public class InputDialog extends JDialog implements ProjectUnit, ActionListener, DocumentListener {

	/** Result flag */
	public static final int RESULT_OK = 1;
	/** Result flag */
	public static final int RESULT_CANCEL = 2;

	/**
	 * Checked by updateOkButton on every document change; changing it re-evaluates the OK button
	 * at once.
	 */
	private boolean allowEmpty = false;
	/** The result of this dialog. */
	int result = RESULT_CANCEL;

	/** Validators used to filter the input */
	private Vector validators = new Vector(0);
	/** The combo box if a history is set */
	private JComboBox historyCombo = null;

	/** The association for the help button. */
	String helpTopic = null;
	/** Does the user work already with the dialog? */
	private boolean untouched = true;

	/**
	 * Constructor.
	 */
	public InputDialog() {
		// Ownerless and not made modal here, but initComponents still sets application modality,
		// so showAndGetResult blocks anyway.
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
	public InputDialog(Frame owner) {
		super(owner);

		// A null owner skips this call; application modality from initComponents still applies.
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
	public InputDialog(Dialog owner) {
		super(owner);

		if (owner != null) super.setModal(true);
		initComponents();
		if (Beans.isDesignTime()) return;

		initialize();
	}

	/**
	 * Called when this object gets garbage collected.
	 * 
	 * @throws Throwable in case of an error.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		if (validators != null) validators.removeAllElements();
	}

	/**
	 * Initializes the controls on the dialog.
	 */
	private void initialize() {
		// The title set by initComponents is only for the designer; at run time it starts blank
		// until create or a caller sets it.
		CommonsContext.logObject(this, InputDialog.class);

		super.setTitle("");
		// Register action listener
		Vector components = new Vector(0);
		// Every JButton inside the button panel, including the help button in the toolbar, reports
		// to actionPerformed, which tells them apart by source.
		GuiUtils.collectComponents(buttonPanel, components, JButton.class.getName());
		int len = components.size();
		for (int c = 0; c < len; c++) {
			JButton btn = (JButton) components.elementAt(c);
			btn.addActionListener(this);
		}
		components.removeAllElements();

		// Allow pressing the return key...
		inputField.addKeyListener(new InputDialogKeyListener(this));

		// Register document listener
		inputField.getDocument().addDocumentListener(this);

		// Constructed only for its side effect on the input field; the instance is not kept.
		new DeferredRefresher(inputField);

		// Runs once with an empty field, so OK starts disabled unless empty input is allowed.
		updateOkButton();
	}

	/**
	 * Sets the given keystroke as the cancel method for this dialog.
	 */
	public void bindEscapeKey(int keyStroke) {
		// Modifiers are 0, so only the bare key cancels; the root pane becomes the event source,
		// which InputActionRunnable treats as cancel.
		KeyStroke k = KeyStroke.getKeyStroke(keyStroke, 0);
		super.getRootPane().registerKeyboardAction(this, k, JComponent.WHEN_IN_FOCUSED_WINDOW);
		super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Closing the window is routed through the same cancel path as the key instead of hiding
		// directly.
		super.addWindowListener(new InputDialogWindowCloser(this));
	}

	/**
	 * Sets the title of the panel.
	 * 
	 * @param title The new title of the panel.
	 */
	public void setPanelTitle(String title) {
		inputPanel.setBorder(new TitledBorder(title != null ? title : ""));
	}

	/**
	 * Sets the icon.
	 * 
	 * @param icon The new icon of the panel.
	 */
	public void setIcon(Icon icon) {
		iconLabel.setIcon(icon);
	}

	/**
	 * Sets the warning label.
	 * 
	 * @param warning The warning to display.
	 */
	public void setWarning(String warning) {
		String txt = warning != null ? warning : "";
		warningLabel.setText(txt);
	}

	/**
	 * Flags whether the dialog should allow empty input or not.
	 * 
	 * @param allowEmpty The new setting for allowing empty input.
	 */
	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
		updateOkButton();
	}

	/**
	 * Sets a text to be edited as input. This method can be invoked from any thread.
	 * 
	 * @param inputText The text to be edited.
	 * @param selectAll Do we want the text to be selected using a call to
	 *            {@link JTextField#selectAll()}
	 */
	public void setInputText(String inputText, boolean selectAll) {
		// Off the event thread the update is queued and runs later, so getInputText right after
		// this call may still return the old text.
		if (!SwingUtilities.isEventDispatchThread()) SwingUtilities.invokeLater(new SetTextRunnable(this, inputText, selectAll));
		else {
			inputField.setText(inputText);
			if (selectAll) inputField.selectAll();
		}
	}

	/**
	 * Gets the input text entered into the field.
	 * 
	 * @return The input text.
	 */
	public String getInputText() {
		return inputField.getText();
	}

	/**
	 * Updates the enable state of the OK button.
	 */
	protected void updateOkButton() {
		boolean accept = true;

		// The first rejecting validator stops the loop; validators run in the order they were
		// added.
		for (Iterator it = validators.iterator(); it.hasNext();) {
			TextComponentFilter validator = (TextComponentFilter) it.next();
			if (!validator.accept(inputField)) {
				accept = false;
				break;
			}
		}

		buttonOK_I18N.setEnabled(accept && (allowEmpty || getInputText().length() > 0));
		// The error highlight stays off until the user first inserts or removes text, so a fresh
		// empty field is not shown as an error.
		if (!untouched) GuiUtils.setFieldErrorState(inputField, !buttonOK_I18N.isEnabled());
	}

	/**
	 * Shows the message mode of this dialog and closes it when the OK or Cancel button is pressed.
	 * 
	 * @return The result flag.
	 */
	public int showAndGetResult() {
		ShowInputRunnable task = new ShowInputRunnable(this);
		// invokeAndWait blocks until the modal dialog closes, so result is final when read below;
		// an interrupt or failure is only printed and the current result (cancel by default) is
		// returned.
		if (!SwingUtilities.isEventDispatchThread()) try {
			SwingUtilities.invokeAndWait(task);
		} catch (Exception invokeEx) {
			invokeEx.printStackTrace();
		}
		else task.run();

		// Stays RESULT_CANCEL unless OK was pressed, because the field is initialised to cancel.
		return result;
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param parent The parent component.
	 * @param icon The icon for this component.
	 * @param title The title for this dialog.
	 * @param warning The warning to display.
	 * @return The new object.
	 */
	public static InputDialog create(Component parent, Icon icon, String title, String warning) {
		InputDialog dlg = null;

		// A parent without a window ancestor falls through to the ownerless branch and logs a
		// warning.
		Window revisedParent = DialogHelper.getWindowAncestor(parent);

		// Create the dialog
		if (revisedParent instanceof Frame) dlg = new InputDialog((Frame) revisedParent);
		else if (revisedParent instanceof Dialog) dlg = new InputDialog((Dialog) revisedParent);
		else {
			dlg = new InputDialog((Dialog) null);
			CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
		}

		// Adjust parameters
		dlg.setIcon(icon);
		dlg.setPanelTitle(title);
		dlg.setTitle(title);
		dlg.setWarning(warning);

		// Position the dialog into the center of the parent
		dlg.setSize(550, 260);
		Dimension prefSize = dlg.getSize();
		// Without a window parent the location from initComponents, relative to no owner, is kept.
		if (revisedParent != null) dlg.setLocation(DialogHelper.centerLocation(revisedParent, prefSize.width, prefSize.height));

		return dlg;
	}

	/** {@inheritDoc} */
	@Override
	public void configureUnit(String configId, PropertyConfiguration config) {
		ComponentBinder.restoreDialog(configId, config, this, "this");
	}

	/** {@inheritDoc} */
	@Override
	public void storeUnit(String configId, PropertyConfiguration config) {
		ComponentBinder.saveDialog(configId, config, this, "this");
	}

	/** {@inheritDoc} */
	@Override
	public void unitRegistered(AbstractProject prj, String ownerName) {}

	/** {@inheritDoc} */
	@Override
	public void unitUnregistered(AbstractProject prj, String ownerName) {}

	/**
	 * Adds the given validator to the list of validators which should accept the given text.
	 * 
	 * @param validator The new validator to use for text input.
	 */
	public void addValidator(final TextComponentFilter validator) {
		validators.addElement(validator);
		// Re-evaluated at once so a new validator can disable OK for the current text;
		// removeValidator does not do this.
		updateOkButton();
	}

	/**
	 * Removes the given validator from the list of validators which should accept the given text.
	 * 
	 * @param validator The validator to remove for text input.
	 */
	public void removeValidator(final TextComponentFilter validator) {
		validators.removeElement(validator);
	}

	/**
	 * Sets the given history values into the combo box.
	 * 
	 * @param history The history to use.
	 */
	public void setHistory(String[] history) {
		// First call swaps the plain field for the combo's editor; the old field keeps its
		// listeners but is no longer shown.
		if (historyCombo == null) {
			historyCombo = new JComboBox();
			historyCombo.setEditable(true);
			// The editor field gets the document listener and Enter handling, but not the
			// DeferredRefresher that initialize set on the old field.
			inputField = (JTextField) historyCombo.getEditor().getEditorComponent();
			inputField.addKeyListener(new ComboKeyListener(this));

			// Register document listener
			inputField.getDocument().addDocumentListener(this);

			fieldPanel.removeAll();
			fieldPanel.add(historyCombo, BorderLayout.CENTER);
			// Re-added because removeAll also took the icon label out of the panel.
			fieldPanel.add(iconLabel, BorderLayout.EAST);
			fieldPanel.doLayout();
			fieldPanel.repaint();
		}
		else historyCombo.removeAllItems();

		// A null array throws here after the combo was already installed.
		for (int r = 0; r < history.length; r++) {
			historyCombo.addItem(history[r]);
		}
	}

	/**
	 * Sets the topic used by the help button.
	 * 
	 * @param topic The context topic.
	 */
	public void setHelpTopic(final String topic) {
		this.helpTopic = topic;
		// A null topic disables help, so notifySink is never reached with null from the button.
		helpButton.setEnabled(this.helpTopic != null);
	}

	/**
	 * Gets the topic used by the help button.
	 * 
	 * @return The context topic.
	 */
	public String getHelpTopic() {
		return this.helpTopic;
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
	 * Gets the button used to show the help.
	 * 
	 * @return The help button.
	 */
	public JButton getHelpButton() {
		return this.helpButton;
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
		inputPanel = new JPanel();
		fieldPanel = new JPanel();
		inputField = new JTextField();
		iconLabel = new JLabel();
		JPanel warningPanel = new JPanel();
		warningLabel = new JLabel();
		buttonPanel = new JPanel();
		JPanel buttonFlow = new JPanel();
		JPanel buttonPane = new JPanel();
		buttonOK_I18N = new JButton();
		buttonCancel_I18N = new JButton();
		JToolBar toolBar2 = new JToolBar();
		helpButton = new JButton();

		// ======== this ========
		setTitle("Input Dialog");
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

			// ======== inputPanel ========
			{
				inputPanel.setBorder(new TitledBorder("Please enter..."));
				inputPanel.setLayout(new TableLayout(new double[][] { { TableLayout.FILL }, { TableLayout.PREFERRED, TableLayout.FILL } }));
				((TableLayout) inputPanel.getLayout()).setHGap(5);
				((TableLayout) inputPanel.getLayout()).setVGap(5);

				// ======== fieldPanel ========
				{
					fieldPanel.setBorder(new EmptyBorder(10, 5, 5, 5));
					fieldPanel.setLayout(new BorderLayout(5, 0));

					// ---- inputField ----
					inputField.setEditable(true);
					fieldPanel.add(inputField, BorderLayout.CENTER);

					// ---- iconLabel ----
					iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/cut_16.png")));
					fieldPanel.add(iconLabel, BorderLayout.EAST);
				}
				inputPanel.add(fieldPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ======== warningPanel ========
				{
					warningPanel.setBorder(new EmptyBorder(0, 5, 0, 5));
					warningPanel.setLayout(new TableLayout(
							new double[][] { { TableLayout.FILL }, { TableLayout.FILL } }));
					((TableLayout) warningPanel.getLayout()).setHGap(5);
					((TableLayout) warningPanel.getLayout()).setVGap(5);

					// ---- warningLabel ----
					warningLabel.setText("<html><i>This is not allowed...</i></html>");
					warningLabel.setVerticalAlignment(SwingConstants.TOP);
					warningPanel.add(warningLabel, new TableLayoutConstraints(0, 0, 0, 0,
							TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
				}
				inputPanel.add(warningPanel, new TableLayoutConstraints(0, 1, 0, 1,
						TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			dialogPane.add(inputPanel, BorderLayout.CENTER);

			// ======== buttonPanel ========
			{
				buttonPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
				buttonPanel.setLayout(new BorderLayout());

				// ======== buttonFlow ========
				{
					buttonFlow.setLayout(new FlowLayout());

					// ======== buttonPane ========
					{
						buttonPane.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED,
								TableLayout.PREFERRED, TableLayout.PREFERRED }, { TableLayout.PREFERRED } }));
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
		// pack happens before an owner-relative size is set; create overrides the size afterwards.
		pack();
		setLocationRelativeTo(getOwner());
	}

	private JPanel inputPanel;
	private JPanel fieldPanel;
	private JTextField inputField;
	private JLabel iconLabel;
	private JLabel warningLabel;
	private JPanel buttonPanel;
	JButton buttonOK_I18N;
	JButton buttonCancel_I18N;
	JButton helpButton;

	/** {@inheritDoc} */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Deferred to a later event so the button's own click processing finishes before the
		// dialog hides.
		SwingUtilities.invokeLater(new InputActionRunnable(this, e));
	}

	/** {@inheritDoc} */
	@Override
	public void changedUpdate(DocumentEvent e) {}

	/** {@inheritDoc} */
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Any edit, including text set by setInputText, marks the dialog as touched.
		untouched = false;
		updateOkButton();
	}

	/** {@inheritDoc} */
	@Override
	public void removeUpdate(DocumentEvent e) {
		untouched = false;
		updateOkButton();
	}
}
