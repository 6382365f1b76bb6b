/*
 * Modal dialog with a name field and a template combo box. create builds it with a title, a border
 * title and a 440x220 size, centered over the owner window. The OK, Cancel and help buttons, and
 * an optional escape key, all go to actionPerformed, which hands the event to a PanelActionTask on
 * the event thread. showAndGetResult runs ShowPanelTask on the event thread, waiting for it when
 * called from another thread, and then returns result. result is package-visible and is not
 * assigned in this class.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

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
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog to name a new template and choose the existing template it is based on.
 * showAndGetResult returns 1 for OK, 2 for cancel and -1 when the dialog could not be shown.
 */
public class ConfirmPanelDialog extends JDialog implements ActionListener {

	/** 1 OK, 2 cancel, -1 before the dialog was closed. */
	int result = -1;
	/**
	 * Help topic. While it is null the help button stays disabled.
	 */
	String helpTopic = null;

	public ConfirmPanelDialog(Frame owner) {
		// true makes the dialog modal, so making it visible blocks until it is hidden.
		super(owner, true);
		initComponents();
	}

	public ConfirmPanelDialog(Dialog owner) {
		super(owner, true);
		initComponents();
	}

	public static ConfirmPanelDialog create(Component parent, String title, String borderTitle) {
		// The dialog is owned by the window that contains parent. With no parent or no window
		// ancestor it gets a null owner and a warning is logged.
		Window window = parent != null ? DialogHelper.getWindowAncestor(parent) : null;
		ConfirmPanelDialog dlg;
		if (window instanceof Frame)
			dlg = new ConfirmPanelDialog((Frame) window);
		else if (window instanceof Dialog)
			dlg = new ConfirmPanelDialog((Dialog) window);
		else {
			// The cast selects the Dialog constructor, because a bare null would match both
			// constructors.
			dlg = new ConfirmPanelDialog((Dialog) null);
			CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
		}
		dlg.setTitle(title);
		// Replaces the empty titled border from initComponents. A null title becomes empty text.
		dlg.mainPanel.setBorder(new TitledBorder(borderTitle != null ? borderTitle : ""));
		dlg.setSize(440, 220);
		// Centering uses the same 440x220 size as setSize. With no owner the dialog keeps its
		// default location.
		if (window != null)
			dlg.setLocation(DialogHelper.centerLocation(window, 440, 220));
		return dlg;
	}

	public void setHelpId(String topic) {
		helpTopic = topic;
		helpButton.setEnabled(topic != null);
	}

	/** The key closes the dialog like Cancel; so does the window's close box. */
	public void bindEscapeKey(int keyCode) {
		KeyStroke k = KeyStroke.getKeyStroke(keyCode, 0);
		// The dialog itself is the listener, so the key reaches actionPerformed just as a button
		// click does.
		getRootPane().registerKeyboardAction(this, k, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// This overrides HIDE_ON_CLOSE from initComponents, so the close box no longer just hides
		// the dialog and closing is left to EscapeClosePanelListener.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new EscapeClosePanelListener(this));
	}

	/** Sets the templates to base the new one on, with the one preselected. */
	public void setChoices(String[] choices, String selected) {
		templateCombo.removeAllItems();
		// A null array only clears the combo box.
		for (int i = 0; choices != null && i < choices.length; i++)
			templateCombo.addItem(choices[i]);
		// Adding items selects the first one automatically. In this uneditable combo box, a
		// selected value that is not in the list leaves that selection unchanged.
		if (selected != null)
			templateCombo.setSelectedItem(selected);
	}

	/** Sets the name field's text; may be called from any thread. */
	public void configure(String path, boolean selectAll) {
		// Off the event thread the update is queued with invokeLater, and this call returns before
		// the text is set.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ShowPathTask(this, path, selectAll));
			return;
		}
		nameField.setText(path);
		if (selectAll)
			nameField.selectAll();
	}

	public int showAndGetResult() {
		ShowPanelTask task = new ShowPanelTask(this);
		// invokeAndWait blocks the caller until the task has run on the event thread. Any
		// exception is only printed.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			task.run();
		// If nothing changed result, this returns -1.
		return result;
	}

	/** The name entered for the new template. */
	public String getTemplateId() {
		// The name is trimmed, so "  x " gives "x". An empty field gives "".
		return nameField.getText().trim();
	}

	/** The template the new one is based on. */
	public String getTemplateName() {
		// Null when the combo box has no items.
		return (String) templateCombo.getSelectedItem();
	}

	public void actionPerformed(ActionEvent e) {
		// Handling is always deferred with invokeLater, even on the event thread, so it runs after
		// the current event has finished.
		SwingUtilities.invokeLater(new PanelActionTask(this, e));
	}

	private void initComponents() {
		setTitle("Template");
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JPanel dialogPane = new JPanel(new BorderLayout());
		dialogPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel = new JPanel(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED } }));
		((TableLayout) mainPanel.getLayout()).setHGap(5);
		((TableLayout) mainPanel.getLayout()).setVGap(5);
		mainPanel.setBorder(new TitledBorder(""));
		nameField = new JTextField();
		templateCombo = new JComboBox();
		mainPanel.add(new JLabel(CommonsContext.getTextForClass(ConfirmPanelDialog.class, "LABEL_NAME")),
				new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
		mainPanel.add(nameField, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
		mainPanel.add(new JLabel(CommonsContext.getTextForClass(ConfirmPanelDialog.class, "LABEL_TEMPLATE")),
				new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
		mainPanel.add(templateCombo, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
		dialogPane.add(mainPanel, BorderLayout.CENTER);
		JPanel buttonFlow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonOK_I18N = new JButton(CommonsContext.getTextForClass(ConfirmPanelDialog.class, "buttonOK.text"));
		buttonCancel_I18N = new JButton(CommonsContext.getTextForClass(ConfirmPanelDialog.class, "buttonCancel.text"));
		// The icon must be on the classpath, because ImageIcon fails on the null URL that
		// getResource returns for a missing resource.
		helpButton = new JButton(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
		// Stays disabled until setHelpId supplies a topic.
		helpButton.setEnabled(false);
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(helpButton);
		buttonFlow.add(buttonOK_I18N);
		buttonFlow.add(buttonCancel_I18N);
		buttonFlow.add(toolBar);
		dialogPane.add(buttonFlow, BorderLayout.SOUTH);
		contentPane.add(dialogPane, BorderLayout.CENTER);
		buttonOK_I18N.addActionListener(this);
		buttonCancel_I18N.addActionListener(this);
		helpButton.addActionListener(this);
		// Only the name field gets the Enter listener, not the combo box.
		nameField.addKeyListener(new EnterKeyOkPanelListener(this));
	}

	private JPanel mainPanel;
	private JTextField nameField;
	private JComboBox templateCombo;
	JButton buttonOK_I18N;
	JButton buttonCancel_I18N;
	JButton helpButton;
}
