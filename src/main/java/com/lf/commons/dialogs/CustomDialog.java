package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.e.printpreview.UpdateContent;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.ui.chooser.CheckBoxChooser;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultCaret;

/**
 * Dialog with OK/Cancel button panel.
 */
public class CustomDialog extends JDialog implements ProjectUnit, ActionListener {
    /**
     * Result code set by the OK button; extra buttons added through addButton may not reuse it.
     */
    public static final int OK_OPTION = 1;

    /**
     * Result code set by Cancel, by the bound key and by closing the window; extra button codes
     * may not reuse it.
     */
    public static final int CANCEL_OPTION = 2;

    /**
     * Starts as cancel, so a dialog hidden without any button press reports CANCEL_OPTION from
     * showModal.
     */
    protected int result = CANCEL_OPTION;

    protected String helpTopic = null;

    protected Component content = null;

    protected HierarchyBoundsListener boundsListener = null;

    protected Hashtable extraButtons = null;

    private JPanel messagePanel;

    private JPanel detailPanel;

    private JLabel messageLabel;

    private JCheckBox checkBoxFlag_I18N;

    private JPanel bottomPanel;

    private JPanel buttonBar;

    JButton buttonOK_I18N;

    JButton buttonCancel_I18N;

    JButton helpButton;

    private StatusBar progressPanel;

    /**
     * Default constructor for use by RAD tools. The dialog created must not be
     * modal without parent.
     */
    public CustomDialog() {
        // The cast picks the Dialog constructor, since a bare null would match several JDialog
        // constructors. With no owner the dialog stays without the explicit setModal call.
        super(( Dialog )null);
        buildUi();

        // Do not apply custom stuff
        if (Beans.isDesignTime()) {
            // At design time only the generated layout is built, so RAD tools skip registration
            // and listener wiring.
            return;
        }

        init();
    }

    /**
     * @see javax.swing.JDialog#JDialog(java.awt.Frame)
     */
    public CustomDialog(final Frame owner) {
        super(owner);

        if (owner != null) {
            // Modality is only requested when an owner exists, so an ownerless dialog cannot block
            // the application behind no visible parent.
            super.setModal(true);
        }
        buildUi();

        // Do not apply custom stuff
        if (Beans.isDesignTime()) {
            return;
        }

        init();
    }

    /**
     * @see javax.swing.JDialog#JDialog(java.awt.Dialog)
     */
    public CustomDialog(final Dialog owner) {
        super(owner);

        if (owner != null) {
            super.setModal(true);
        }
        buildUi();

        // Do not apply custom stuff
        if (Beans.isDesignTime()) {
            return;
        }

        init();
    }

    /**
     * Setup the CustomDialog.
     */
    private void init() {
        // Register instance
        CommonsContext.logObject(this, CustomDialog.class);

        // Setup checkbox usage
        detailPanel.remove(checkBoxFlag_I18N);

        // Do not show a title
        super.setTitle("");

        // Plugin button logic
        Vector buttons = new Vector(0);
        // Collects every JButton under bottomPanel, including the help button in the toolbar, so
        // one handler serves them all. Buttons added later through addButton register themselves.
        GuiUtils.collectComponents(bottomPanel, buttons, JButton.class.getName());

        final int BUTTONS_SIZE = buttons.size();
        for (int i = 0; i < BUTTONS_SIZE; i++) {
            (( JButton )buttons.elementAt(i)).addActionListener(this);
        }

        // All done
        buttons.removeAllElements();

        // Setup memory monitor panel
        final MemoryMonitorPanel memoryPanel = progressPanel.getProgressPanel();

        // Memory monitor shows percentage at 100; the GC button is removed from its parent so
        // users cannot trigger collection from a dialog.
        memoryPanel.setShowPercent(100);
        memoryPanel.getGcButton().getParent().remove(memoryPanel.getGcButton());
    }

    /**
     * Clears the extra button map after the superclass finalizer runs; nothing here depends on it
     * being called.
     */
    protected void finalize() throws Throwable {
        super.finalize();

        if (extraButtons != null) {
            extraButtons.clear();
        }
    }

    /**
     * Registers a hierarchy bounds listener while the dialog is shown and
     * removes it when the dialog is hidden.
     * 
     * @see java.awt.Component#setVisible(boolean)
     */
    public void setVisible(final boolean visible) {
        // The null checks keep at most one resize listener registered, even when setVisible(true)
        // or setVisible(false) repeats.
        if (visible && boundsListener == null) {
            boundsListener = GuiUtils.addDialogResizeListener(progressPanel, this);
        } else if (!visible && boundsListener != null) {
            GuiUtils.removeDialogResizeListener(this, boundsListener);
            boundsListener = null;
        }

        // Called last, because for a modal dialog super.setVisible(true) blocks until the dialog
        // is hidden, and the listener has to be in place first.
        super.setVisible(visible);
    }

    /**
     * Allows to bind a key event on the main rootpane of the dialog that is
     * identical to pressing cancel.
     * 
     * @param keyCode code of the key
     */
    public void bindKeyCode(final int keyCode) {
        // Modifiers 0 means the plain key, without Shift or Ctrl.
        final KeyStroke KEYSTROKE = KeyStroke.getKeyStroke(keyCode, 0);

        // The root pane is the event source, so ActionDispatcher treats this key as cancel.
        super.getRootPane().registerKeyboardAction(this, KEYSTROKE, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The window's close button is routed through the same cancel path by the listener instead
        // of closing directly, so result and the resize listener are handled uniformly.
        super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        super.addWindowListener(new WindowCloseListener4(this));
    }

    /**
     * Set a border title.
     * 
     * @param msg the border title
     */
    public void setBorderTitle(final String msg) {
        String msg2 = msg;

        // A null title becomes an empty border title, so the border is still replaced.
        if (msg2 == null) {
            msg2 = "";
        }

        messagePanel.setBorder(new TitledBorder(msg2));
    }

    /**
     * Set the message text.
     * 
     * @param msg the message text
     */
    public void setMessage(String msg) {
        // A null message becomes empty, clearing the default text.
        if (msg == null) {
            msg = "";
        }

        messageLabel.setText(msg);
    }

    public void setDetailVisible(final boolean visible) {
        detailPanel.setVisible(visible);
    }

    /**
     * Makes this dialog visible on the EventDispatcher and returns the users
     * choice.
     * 
     * @return the choice of the user
     */
    public int showModal() {
        // Runs setVisible(true) on the event dispatch thread. For a modal dialog that call returns
        // only when the dialog is hidden, so result is final by then.
        final VisibleRunnable VISIBILITY_TASK = new VisibleRunnable(this);

        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                // Blocks the calling thread until the dialog closes. An exception is only printed,
                // and the current result, CANCEL_OPTION by default, is returned.
                SwingUtilities.invokeAndWait(VISIBILITY_TASK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setVisible(true);
        }

        // Holds OK_OPTION, CANCEL_OPTION or an extra button code set by ActionDispatcher.
        return result;
    }

    /**
     * Creates a new CustomDialog and initializes the size and location.
     * 
     * @param c parent component (Frame, Dialog or Child)
     * @param title Title of the dialog
     * @param border text of the border
     * @param msg text of the message label
     * @param panel panel to display
     * @return new dialog instance
     */
    public static CustomDialog create(final Component c, final String title, final String border, final String msg, final Component panel) {
        // A null component, or one with no window ancestor, gives an ownerless, non-modal dialog
        // and logs a warning.
        final Window parent = c != null ? DialogHelper.getWindowAncestor(c) : null;
        CustomDialog dialog = null;

        if (parent instanceof Frame) {
            dialog = new CustomDialog(( Frame )parent);
        } else if (parent instanceof Dialog) {
            dialog = new CustomDialog(( Dialog )parent);
        } else {
            dialog = new CustomDialog(( Dialog )null);
            CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
        }

        // Setup and return dialog
        dialog.setTitle(title);
        dialog.setBorderTitle(border);
        dialog.setMessage(msg);
        // Fixed 500x290 size; the location is centred on the parent only when there is one.
        dialog.setSize(500, 290);

        final Dimension SIZE = dialog.getSize();

        if (parent != null) {
            dialog.setLocation(DialogHelper.centerLocation(parent, SIZE.width, SIZE.height));
        }

        // The panel fills the centre of the message panel; content is kept so configureUnit and
        // storeUnit can forward to it.
        dialog.messagePanel.add(panel, BorderLayout.CENTER);
        dialog.content = panel;

        return dialog;
    }

    /**
     * Creates a CustomDialog with a read-only editor pane and initializes the
     * size and location.
     * 
     * @param c parent component (Frame, Dialog or Child)
     * @param title Title of the dialog
     * @param border text of the border
     * @param msg text of the message label
     * @return new dialog instance
     */
    public static CustomDialog createPane(final Component c, final String title, final String border, final String msg) {
        final JEditorPane PANE = new JEditorPane();
        PANE.setEditable(false);

        // Wrapped in a scroll pane so long text scrolls inside the fixed dialog size.
        return create(c, title, border, msg, new JScrollPane(PANE));
    }

    /**
     * Creates a CustomDialog with a read-only text area and initializes the
     * size and location.
     * 
     * @param c parent component (Frame, Dialog or Child)
     * @param title Title of the dialog
     * @param border text of the border
     * @param msg text of the message label
     * @return new dialog instance
     */
    public static CustomDialog createTextArea(final Component c, final String title, final String border, final String msg) {
        final JTextArea TEXT = new JTextArea();
        // Monospaced 12pt keeps columns aligned.
        TEXT.setFont(new Font("Monospaced", Font.PLAIN, 12));
        TEXT.setEditable(false);
        (( DefaultCaret )TEXT.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

        return create(c, title, border, msg, new JScrollPane(TEXT));
    }

    /**
     * Creates a CustomDialog with a checkbox chooser and initializes the size
     * and location.
     * 
     * @param c parent component (Frame, Dialog or Child)
     * @param title Title of the dialog
     * @param border text of the border
     * @param msg text of the message label
     * @return new dialog instance
     */
    public static CustomDialog createCustom(final Component c, final String title, final String border, final String msg) {
        return create(c, title, border, msg, new CheckBoxChooser());
    }

    /**
     * Creates a CustomDialog with a list and initializes the size and
     * location.
     * 
     * @param c parent component (Frame, Dialog or Child)
     * @param title Title of the dialog
     * @param border text of the border
     * @param msg text of the message label
     * @return new dialog instance
     */
    public static CustomDialog createList(final Component c, final String title, final String border, final String msg) {
        final JList LIST = new JList();
        final CustomDialog DIALOG = create(c, title, border, msg, new JScrollPane(LIST));
        // Ties the OK button to the list, so its state follows the list selection through
        // GuiUtils.
        GuiUtils.bindButtonToLists(DIALOG.getOkButton(), new JList[] { LIST });

        return DIALOG;
    }

    /**
     * Creates the update dialog.
     * 
     * @param c parent component (Frame, Dialog or Child)
     * @param info the product info to check for
     * @return the new dialog instance
     */
    public static CustomDialog createUpdateDialog(final Component c, ProductInfo info) {
        final UpdateContent PANEL = new UpdateContent();
        final CustomDialog DIALOG = CustomDialog.create(c, CommonsContext.getTextForClass(CustomDialog.class, "JWS_UPDATE_TITLE"), null, null, PANEL);
        DIALOG.getOkButton().setText(CommonsContext.getTextForClass(CustomDialog.class, "JWS_UPDATE"));
        DIALOG.getOkButton().setToolTipText(CommonsContext.getTextForClass(CustomDialog.class, "JWS_UPDATE_TIP"));
        // Code 3 is the first free code after OK and Cancel; position 1 puts the button between OK
        // and Cancel.
        DIALOG.addButton(CommonsContext.getTextForClass(CustomDialog.class, "JWS_UPDATE_REMOVE"), null, 3, 1).setToolTipText(CommonsContext.getTextForClass(CustomDialog.class, "JWS_UPDATE_REMOVE_TIP"));
        DIALOG.setDetailVisible(false);
        
        // Setup dialog size and location
        final Dimension SIZE = new Dimension(800, 450);
        DIALOG.setSize(SIZE);

        if (c instanceof Window) {
            // Centering only happens when c is itself a Window, unlike create, which uses the
            // ancestor.
            DIALOG.setLocation(DialogHelper.centerLocation(( Window )c, SIZE.width, SIZE.height));
        }

        // Init dialog
        PANEL.setDialog(DIALOG);
        // The panel gets the dialog before the product info, so it can reach the dialog while
        // handling the info.
        PANEL.setProductInfo(info);
        // Escape acts as cancel, and the close button is routed the same way.
        DIALOG.bindKeyCode(KeyEvent.VK_ESCAPE);
        CommonsContext.getInstance().applyMenuToDialog(DIALOG);

        return DIALOG;
    }

    public void configureUnit(final String path, final PropertyConfiguration config) {
        // Restores the dialog bounds and checkbox state under path, then lets ProjectUnit content
        // restore its own.
        ComponentBinder.restoreDialog(path, config, this, "this");
        ComponentBinder.restoreCheckBox(path, config, checkBoxFlag_I18N, "checkBoxFlag");

        // Configure content if ProjectUnit-aware
        if (content instanceof ProjectUnit) {
            (( ProjectUnit )content).configureUnit(path, config);
        }
    }

    public void storeUnit(final String path, final PropertyConfiguration config) {
        // Mirror of configureUnit, using the same keys "this" and "checkBoxFlag".
        ComponentBinder.saveDialog(path, config, this, "this");
        ComponentBinder.saveCheckBox(path, config, checkBoxFlag_I18N, "checkBoxFlag");

        // Store content if ProjectUnit-aware
        if (content instanceof ProjectUnit) {
            (( ProjectUnit )content).storeUnit(path, config);
        }
    }

    public void unitRegistered(AbstractProject project, String path) {}

    public void unitUnregistered(AbstractProject project, String path) {}

    /**
     * Allow to set a help button and its assigned topic.
     * 
     * @param topicId the help topic id
     */
    public void setHelpTopic(final String topicId) {
        this.helpTopic = topicId;
        // The help button is only enabled while a topic is set; null disables it again.
        helpButton.setEnabled(this.helpTopic != null);
    }

    public JButton getOkButton() {
        return buttonOK_I18N;
    }

    public JButton getCancelButton() {
        return buttonCancel_I18N;
    }

    public JButton getExtraButton(final int returnCode) {
        // Throws NullPointerException if no extra button was ever added; returns null for an
        // unknown code.
        return ( JButton )extraButtons.get(returnCode);
    }

    public Component getContent() {
        return content;
    }

    public StatusBar getProgressPanel() {
        return progressPanel;
    }

    /**
     * Allows to toggle a checkbox option in the lower left corner.
     * 
     * @param txt the text to display
     * @param selected select or not
     */
    public void setCheckBoxOption(String txt, final boolean selected) {
        // init removes the checkbox, so it is re-added here only if it is still marked visible.
        if (checkBoxFlag_I18N.isVisible()) {
            detailPanel.add(checkBoxFlag_I18N, new TableLayoutConstraints(0, 1, 1, 1, TableLayout.LEFT, TableLayout.FULL));
        } else {
            detailPanel.remove(checkBoxFlag_I18N);
        }

        if (txt == null) {
            txt = "";
        }

        checkBoxFlag_I18N.setText(txt);
        checkBoxFlag_I18N.setSelected(selected);
    }

    public boolean isCheckBoxSelected() {
        return checkBoxFlag_I18N.isSelected();
    }

    /**
     * Allows to add another button to the dialog with a return code.
     * 
     * @param label label of the button
     * @param tip tooltip of the button
     * @param code button code
     * @param insertPos position to insert at (-1 for last)
     * @return the new button instance
     * @throws IllegalArgumentException thrown when button-code <code>1</code>,
     *             <code>2</code> or an already used code is choosen.
     */
    public JButton addButton(final String label, final String tip, final int code, final int insertPos) {
        // Check for duplicates
        if (code == OK_OPTION || code == CANCEL_OPTION || (extraButtons != null && extraButtons.containsKey(code))) {
            // Codes 1 and 2 are reserved for OK and Cancel; any repeated code is rejected before
            // the button is created.
            throw new IllegalArgumentException("Button code " + code + " is already used");
        }

        // Create button map
        if (extraButtons == null) {
            extraButtons = new Hashtable(0);
        }

        // Create button
        JButton button = new JButton();
        button.setText(label);
        button.setToolTipText(tip);
        button.addActionListener(this);

        // Add button to map
        extraButtons.put(code, button);

        // Add button to button bar
        if (insertPos < 0 || insertPos >= buttonBar.getComponentCount()) {
            buttonBar.add(button);
        } else {
            buttonBar.add(button, insertPos);
        }

        return button;
    }

    private void buildUi() {
        JPanel jPanel1 = new JPanel();
        messagePanel = new JPanel();
        detailPanel = new JPanel();
        messageLabel = new JLabel();
        checkBoxFlag_I18N = new JCheckBox();
        bottomPanel = new JPanel();
        JPanel jPanel3 = new JPanel();
        buttonBar = new JPanel();
        buttonOK_I18N = new JButton();
        buttonCancel_I18N = new JButton();
        JToolBar jToolBar1 = new JToolBar();
        helpButton = new JButton();
        progressPanel = new StatusBar();

        setTitle("Custom Dialog");
        // Application modal, but the constructors only call setModal when an owner exists.
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        // The close button does nothing by default; bindKeyCode adds a listener that turns closing
        // into cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new java.awt.BorderLayout());

        jPanel1.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        jPanel1.setLayout(new java.awt.BorderLayout());

        messagePanel.setBorder(new javax.swing.border.TitledBorder(null, "Please enter...", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP));
        messagePanel.setLayout(new java.awt.BorderLayout());

        detailPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 5, 0, 5)));
        // Two columns, a 5px indent and a fill column. Row 0 holds the message and row 1 the
        // optional checkbox across both columns.
        detailPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] { { 5.0, info.clearthought.layout.TableLayout.FILL }, { info.clearthought.layout.TableLayout.PREFERRED, info.clearthought.layout.TableLayout.PREFERRED } }));
        ((info.clearthought.layout.TableLayout)detailPanel.getLayout()).setVGap(5);
        messageLabel.setText("<html><i>This is not allowed...</i></html>");
        messageLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        detailPanel.add(messageLabel, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxFlag_I18N.setText("Do not show again");
        detailPanel.add(checkBoxFlag_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 1, 1, 1, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        messagePanel.add(detailPanel, java.awt.BorderLayout.SOUTH);

        jPanel1.add(messagePanel, java.awt.BorderLayout.CENTER);

        bottomPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 0, 0, 0)));
        // The status bar fills the left column and the buttons take their preferred width on the
        // right.
        bottomPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] { { info.clearthought.layout.TableLayout.FILL, info.clearthought.layout.TableLayout.PREFERRED }, { info.clearthought.layout.TableLayout.FILL } }));
        ((info.clearthought.layout.TableLayout)bottomPanel.getLayout()).setHGap(10);

        jPanel3.setLayout(new java.awt.FlowLayout());

        buttonBar.setLayout(new java.awt.FlowLayout());

        buttonOK_I18N.setText("OK");
        buttonBar.add(buttonOK_I18N);

        buttonCancel_I18N.setText("Cancel");
        buttonBar.add(buttonCancel_I18N);

        jToolBar1.setFloatable(false);
        helpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
        helpButton.setEnabled(false);
        jToolBar1.add(helpButton);

        buttonBar.add(jToolBar1);

        jPanel3.add(buttonBar);

        bottomPanel.add(jPanel3, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        progressPanel.setTimeVisible(false);
        progressPanel.setBordered(false);
        bottomPanel.add(progressPanel, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.CENTER));

        jPanel1.add(bottomPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Deferred with invokeLater, so button handling runs after the current event finishes. The
     * window-close path calls this method directly as well.
     */
    public void actionPerformed(final ActionEvent event) {
        // Handle the action later on the event dispatch thread
        SwingUtilities.invokeLater(new ActionDispatcher(this, event));
    }
}
