/*
 * Builds a modal Swing form that collects an edition choice, name, organization and e-mail, posts
 * them to a URL and keeps the response bytes as license data. Callers create it through create,
 * add editions and a submit URL, then call showDialog, which returns result once the dialog is
 * hidden. The Submit button is enabled only while all of updateSubmitState's checks pass, and
 * document listeners rerun them on each edit. Button and key events are deferred to ActionHandler;
 * Submit runs SubmitTask inside SubmitWorker, which records the outcome and hides the dialog on
 * success.
 */
package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.AesCipher;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.mail.Mail;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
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
 * Display and process a dialog to gather user data. When the '<tt>Submit</tt>' button is
 * pressed the data is posted to an URL and the response is kept as license data, available
 * via {@link #getLicenseData()}. The result of the operation is available via
 * {@link #getResult()}.<br/>
 * <br/>
 * Available actions:
 *
 * <ol>
 * <li>{@link #setName(String)} - Initializes the user's name.</li>
 * <li>{@link #setOrganization(String)} - Initializes the user's organization.</li>
 * <li>{@link #setEmail(String)} - Initializes the user's e-mail address.</li>
 * <li>{@link #setSubmitUrl(URL)} - Sets the URL to connect to with the posted data.</li>
 * <li>{@link #setHelpCommand(String)} - Sets the command sent to the action sink if the help
 * button is clicked.</li>
 * <li>{@link #showDialog()} - Displays the dialog and waits for action.</li>
 * </ol>
 *
 */
public class EvaluationDialog extends JDialog
    implements
      ProjectUnit,
      ActionListener,
      DocumentListener
{

  public static final int RESULT_OK = 1;

  public static final int RESULT_CANCEL = 2;

  /**
   * Starts as RESULT_CANCEL so any close without a successful submission reads as cancel; written
   * by ActionHandler and SubmitWorker and returned by showDialog.
   */
  int result = RESULT_CANCEL;

  /**
   * Sent to CommonsContext.notifySink when the help button is pressed.
   */
  String helpCommand;

  /**
   * Holds the edition radio buttons; the selected button's action command is posted as the
   * edition, and no selection keeps Submit disabled.
   */
  ButtonGroup editionGroup;

  /**
   * Target of the post; null until setSubmitUrl, and Submit stays disabled while it is null.
   */
  URL submitUrl;

  /**
   * Response bytes of the last post, filled by SubmitTask; showDialog resets it to null, and a
   * non-null value is what SubmitWorker treats as success.
   */
  byte[] licenseData;

  private JPanel dataPanel;

  private JPanel formPanel;

  private JLabel labelEdition_I18N;

  private JPanel editionPanel;

  private JLabel labelName_I18N;

  JTextField nameField;

  private JLabel labelOrg_I18N;

  JTextField organizationField;

  private JLabel labelEMail_I18N;

  JTextField emailField;

  private JLabel labelRequired_I18N;

  /**
   * Its memory bar's indeterminate flag doubles as the busy flag: SubmitWorker sets it during a
   * post and updateSubmitState disables Submit while it is set.
   */
  StatusBar statusPanel;

  JButton buttonOK_I18N;

  JButton buttonCancel_I18N;

  /**
   * Enabled only once setHelpCommand gets a non-null command.
   */
  JButton helpButton;

  public EvaluationDialog() {
    // The cast picks the JDialog(Dialog) overload, since a bare null would match several
    // single-argument constructors.
    super((Dialog)null);
    initComponents();

    // In a GUI builder only the components are built; initialize, with its listeners and context
    // logging, is skipped, so editionGroup stays null.
    if (Beans.isDesignTime()) {
      return;
    }

    initialize();
  }

  public EvaluationDialog(Frame owner) {
    super(owner);

    if (owner != null) {
      // Runs before initComponents, which then sets the modality type to APPLICATION_MODAL
      // whatever the owner.
      super.setModal(true);
    }

    initComponents();

    if (Beans.isDesignTime()) {
      return;
    }

    initialize();
  }

  public EvaluationDialog(Dialog owner) {
    super(owner);

    if (owner != null) {
      super.setModal(true);
    }

    initComponents();

    if (Beans.isDesignTime()) {
      return;
    }

    initialize();
  }

  /**
   * Wires the listeners and the initial Submit state; it must run after initComponents because
   * every field it touches is created there.
   */
  private void initialize() {
    CommonsContext.logObject(this, EvaluationDialog.class);
    setTitle("");

    editionGroup = new ButtonGroup();

    // remove the GC button from memory monitor
    MemoryMonitorPanel memPanel = statusPanel.getProgressPanel();
    memPanel.setShowPercent(100);

    memPanel.getGcButton().getParent().remove(memPanel.getGcButton());

    buttonOK_I18N.addActionListener(this);
    buttonCancel_I18N.addActionListener(this);
    helpButton.addActionListener(this);

    // One shared listener makes Enter in any of the three fields act as a click on Submit.
    EnterKeyListener enterListener = new EnterKeyListener(this);

    nameField.addKeyListener(enterListener);
    organizationField.addKeyListener(enterListener);
    emailField.addKeyListener(enterListener);

    // Each insert or remove in these fields reruns updateSubmitState, so the button follows the
    // typing.
    nameField.getDocument().addDocumentListener(this);
    organizationField.getDocument().addDocumentListener(this);
    emailField.getDocument().addDocumentListener(this);

    new DeferredRefresher(nameField);
    updateSubmitState();
  }

  /**
   * Bind a key to cancel the dialog. Closing the window is handled the same way.
   *
   * @param keyCode the keyboard code, of which stroke you want to listen.
   *
   * @see KeyStroke
   */
  public void bindEscapeKey(int keyCode)
  {
    KeyStroke stroke = KeyStroke.getKeyStroke(keyCode, 0);

    // The resulting action event has the root pane as its source, which ActionHandler maps to
    // cancel.
    super.getRootPane().registerKeyboardAction(
        this, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    // The close box no longer hides the dialog directly; WindowCloseListener routes it through the
    // same cancel path, so result becomes RESULT_CANCEL.
    super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    super.addWindowListener(new WindowCloseListener(this));
  }

  public void setFormTitle(final String title)
  {
    // A null title becomes an empty border title rather than keeping the previous text.
    dataPanel.setBorder(new TitledBorder(title != null ? title : ""));
  }

  /**
   * Obtain nameField.
   * @return nameField
   */
  public JTextField getNameField()
  {
    return nameField;
  }

  /**
   * Overrides Component.getName, so the component's name is the name field's current text.
   */
  @Override
  public String getName()
  {
    return nameField.getText();
  }

  /**
   * Overrides Component.setName; off the event dispatch thread it reposts itself through
   * NameSetter and returns at once, so the text may not be set yet when the call returns.
   */
  @Override
  public void setName(final String name)
  {
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new NameSetter(this, name));

      return;
    }

    nameField.setText(name);

    // Only a name with at least one non-space character starts the refresher for the organization
    // field: " Ann " does, "   " does not.
    if (name != null && name.trim().length() >= 1) {
      new DeferredRefresher(organizationField);
    }
  }

  /**
   * Same thread hop as setName, through OrganizationSetter; a non-blank organization starts the
   * refresher for the e-mail field.
   */
  public void setOrganization(final String organization)
  {
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new OrganizationSetter(this, organization));

      return;
    }

    organizationField.setText(organization);

    if (organization != null && organization.trim().length() >= 1) {
      new DeferredRefresher(emailField);
    }
  }

  /**
   * Obtain organizationField.
   * @return organizationField
   */
  public JTextField getOrganizationField()
  {
    return organizationField;
  }

  public String getOrganization()
  {
    return organizationField.getText();
  }

  /**
   * Hops to the event dispatch thread through EmailSetter; unlike the other two setters it starts
   * no refresher.
   */
  public void setEmail(final String email)
  {
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new EmailSetter(this, email));

      return;
    }

    emailField.setText(email);
  }

  /**
   * Obtain emailField.
   * @return emailField
   */
  public JTextField getEmailField()
  {
    return emailField;
  }

  public String getEmail()
  {
    return emailField.getText();
  }

  /**
   * Enables Submit only when every check holds: an edition selected, no post in progress, a submit
   * URL set, a non-blank name and a valid e-mail; organization is optional. For example a name of
   * "   " trims to empty and disables the button whatever else holds.
   */
  public void updateSubmitState()
  {
    final String name = nameField.getText();
    final String email = emailField.getText();

    boolean enable = true;

    // at least one edition must be selected
    enable &= editionGroup.getSelection() != null;
    // True while SubmitWorker runs a post, which keeps a second submission from starting.
    enable &= !statusPanel.getProgressPanel().getMemoryBar().isIndeterminate();

    // an action url must be defined
    enable &= submitUrl != null;

    // name cannot be empty
    enable &= !name.trim().isEmpty();

    // email cannot be empty
    enable &= !email.trim().isEmpty();

    // test valid email
    enable &= Mail.isValidEmail(email, false);

    buttonOK_I18N.setEnabled(enable);
  }

  /**
   * Grows the grid by one row and appends a radio button whose action command is what SubmitTask
   * posts. Row trace: the initial GridLayout(0, 1, ...) has 0 rows, so the first call makes 1, the
   * second 2, the third 3.
   */
  public void addEdition(final String command, final String text, final boolean isDefault)
  {
    final GridLayout layout = (GridLayout)editionPanel.getLayout();
    final int rows = layout.getRows();

    editionPanel.setLayout(new GridLayout(rows+1, 1));

    final JRadioButton radio = new JRadioButton(text);

    radio.setActionCommand(command);
    editionGroup.add(radio);

    if (isDefault)
    {
      radio.setSelected(true);
    }

    editionPanel.add(radio);
    updateSubmitState();
  }

  /**
   * Rejects null, so once set the URL check in updateSubmitState always passes; the button is not
   * refreshed here, and the next updateSubmitState call picks the URL up.
   */
  public void setSubmitUrl(final URL url)
  {
    if (url == null)
    {
      throw new NullPointerException();
    }

    this.submitUrl = url;
  }

  /**
   * Clears licenseData, then shows the dialog on the event dispatch thread and returns result once
   * the modal setVisible(true) comes back. Called from another thread it waits through
   * invokeAndWait; an exception there is printed and the current result is returned.
   */
  public int showDialog()
  {
    licenseData = null;

    Runnable action = new ShowTask(this);

    if (!SwingUtilities.isEventDispatchThread())
    {
      try
      {
        SwingUtilities.invokeAndWait(action);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      action.run();
    }

    return result;
  }

  /**
   * Create an evaluation dialog with specified caption.
   *
   * @param parent The parent component or <tt>null</tt>.
   * @param dialogTitle The title of window.
   * @param formTitle The title of the gathered data form.
   *
   * @return The created and initialized dialog.
   */
  public static EvaluationDialog create(final Component parent,
                                        final String dialogTitle,
                                        final String formTitle)
  {
    final Window parentWindow = (parent != null ?
        DialogHelper.getWindowAncestor(parent) : null);

    final EvaluationDialog dialog;

    // The owner's type picks the constructor; any other window, or no parent, gives an ownerless
    // dialog and logs warning COMMONS-0006.
    if (parentWindow instanceof Frame)
    {
      dialog = new EvaluationDialog((Frame)parentWindow);
    }
    else if (parentWindow instanceof Dialog)
    {
      dialog = new EvaluationDialog((Dialog)parentWindow);
    }
    else
    {
      dialog = new EvaluationDialog((Dialog)null);

      CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
    }

    if (dialogTitle != null) {
      dialog.setTitle(dialogTitle);
    }

    if (formTitle != null) {
      dialog.setFormTitle(formTitle);
    }

    // This fixed size replaces the packed size from initComponents, and centering over the parent
    // uses it.
    dialog.setSize(550, 350);

    final Dimension size = dialog.getSize();

    if (parentWindow != null) {
      dialog.setLocation(DialogHelper.centerLocation(parentWindow, size.width, size.height));
    }

    /*
      Set the initial enable state of the submit button.
    */
    dialog.updateSubmitState();

    return dialog;
  }

  @Override
  public void configureUnit(final String key, final PropertyConfiguration config)
  {
    ComponentBinder.restoreDialog(key, config, this, "this");
  }

  @Override
  public void storeUnit(final String key, final PropertyConfiguration config)
  {
    ComponentBinder.saveDialog(key, config, this, "this");
  }

  @Override
  public void unitRegistered(final AbstractProject project, final String key)
  {
    // ignored
  }

  @Override
  public void unitUnregistered(final AbstractProject project, final String key)
  {
    // ignored
  }

  /**
   * A null command disables the help button, so a click cannot send a null command through
   * ActionHandler.
   */
  public void setHelpCommand(final String sinkCommand)
  {
    this.helpCommand = sinkCommand;
    helpButton.setEnabled(this.helpCommand != null);
  }

  public void setSubmitText(final String text)
  {
    buttonOK_I18N.setText(text);
  }

  public void setCancelText(final String text)
  {
    buttonCancel_I18N.setText(text);
  }

  /**
   * Obtain buttonOK.
   * @return buttonOK
   */
  public JButton getSubmitButton()
  {
    return buttonOK_I18N;
  }

  /**
   * Obtain buttonCancel.
   * @return buttonCancel
   */
  public JButton getCancelButton()
  {
    return buttonCancel_I18N;
  }

  public int getResult()
  {
    return this.result;
  }

  public void setResult(final int result)
  {
    this.result = result;
  }

  /**
   * Returns the array field itself; null unless the last post produced a response.
   */
  public byte[] getLicenseData()
  {
    return this.licenseData;
  }

  /**
   * Concatenates the UTF-8 bytes of name, a fixed class-name string, email and organization, in
   * that order rather than the parameter order, and returns AesCipher's encryption of them. Any
   * exception, including a NullPointerException from a null argument, is printed and yields null.
   * For example ("Ann", "Org", "a@b") encrypts the bytes of "Ann", then the fixed string, then
   * "a@b", then "Org".
   */
  public static String buildCaptchaToken(final String name,
                                         final String organization,
                                         final String email)
  {
    final String charSet = "UTF-8"; // for string.getBytes(charSet)

    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      baos.write(name.getBytes(charSet));
      baos.write("com.lf.commons.dialog.EvaluationDialog".getBytes(charSet));
      baos.write(email.getBytes(charSet));
      baos.write(organization.getBytes(charSet));
      baos.flush();

      return AesCipher.encrypt(baos.toByteArray());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Wraps SubmitTask in BusyWrapper and posts it to the event queue; BusyWrapper then starts a
   * SubmitWorker, which marks the dialog busy, runs the task and reports the outcome.
   */
  final void submit()
  {
    final Runnable wrapper = new BusyWrapper(this, new SubmitTask(this));

    SwingUtilities.invokeLater(wrapper);
  }

  /**
   * Builds the component tree: a titled data panel with a two-column form above a button row
   * holding the status bar, Submit, Cancel and the help toolbar.
   */
  private void initComponents() {
    JPanel panel = new JPanel();
    dataPanel = new JPanel();
    formPanel = new JPanel();
    labelEdition_I18N = new JLabel();
    editionPanel = new JPanel();
    labelName_I18N = new JLabel();
    nameField = new JTextField();
    labelOrg_I18N = new JLabel();
    organizationField = new JTextField();
    labelEMail_I18N = new JLabel();
    emailField = new JTextField();
    labelRequired_I18N = new JLabel();
    JPanel buttonPanel = new JPanel();
    statusPanel = new StatusBar();
    buttonOK_I18N = new JButton();
    buttonCancel_I18N = new JButton();
    JToolBar toolBar = new JToolBar();
    helpButton = new JButton();

    //======== this ========
    setTitle("Evaluation Dialog");
    // Modal for the whole application whichever constructor ran, so setVisible(true) in ShowTask
    // blocks until the dialog is hidden.
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    //======== panel ========
    {
      panel.setBorder(new EmptyBorder(5, 5, 5, 5));
      panel.setLayout(new BorderLayout());

      //======== dataPanel ========
      {
        dataPanel.setBorder(new TitledBorder(null, "Please enter your personal data", TitledBorder.LEADING, TitledBorder.TOP));
        dataPanel.setLayout(new BorderLayout());

        //======== formPanel ========
        {
          formPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
          // Column 0 holds labels at preferred width and column 1 fills the rest; rows 0 and 2
          // have zero height, leaving row 1 for editions and rows 3 to 6 for name, organization,
          // e-mail and the note.
          formPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.PREFERRED, TableLayout.FILL},
            {0, TableLayout.PREFERRED, 0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
          ((TableLayout)formPanel.getLayout()).setHGap(5);
          ((TableLayout)formPanel.getLayout()).setVGap(7);

          //---- labelEdition_I18N ----
          labelEdition_I18N.setText("Edition: *");
          formPanel.add(labelEdition_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.TOP));

          //======== editionPanel ========
          {
            // Zero rows with one column lets the grid size by component count; addEdition replaces
            // this layout as buttons are added.
            editionPanel.setLayout(new GridLayout(0, 1, 5, 5));
          }
          formPanel.add(editionPanel, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

          //---- labelName_I18N ----
          labelName_I18N.setText("Your name: *");
          formPanel.add(labelName_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

          //---- nameField ----
          nameField.setEditable(true);
          formPanel.add(nameField, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

          //---- labelOrg_I18N ----
          labelOrg_I18N.setText("Your organization:");
          formPanel.add(labelOrg_I18N, new TableLayoutConstraints(0, 4, 0, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

          //---- organizationField ----
          organizationField.setEditable(true);
          formPanel.add(organizationField, new TableLayoutConstraints(1, 4, 1, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

          //---- labelEMail_I18N ----
          labelEMail_I18N.setText("Your e-mail: *");
          formPanel.add(labelEMail_I18N, new TableLayoutConstraints(0, 5, 0, 5, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

          //---- emailField ----
          emailField.setEditable(true);
          formPanel.add(emailField, new TableLayoutConstraints(1, 5, 1, 5, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

          //---- labelRequired_I18N ----
          labelRequired_I18N.setText("* Required fields");
          formPanel.add(labelRequired_I18N, new TableLayoutConstraints(1, 6, 1, 6, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
        dataPanel.add(formPanel, BorderLayout.CENTER);
      }
      panel.add(dataPanel, BorderLayout.CENTER);

      //======== buttonPanel ========
      {
        buttonPanel.setBorder(new EmptyBorder(10, 5, 5, 0));
        // Column 0 fills with the status bar, column 1 is a 10-pixel gap, and columns 2 to 4 hold
        // Submit, Cancel and the help toolbar.
        buttonPanel.setLayout(new TableLayout(new double[][] {
          {TableLayout.FILL, 10, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
          {TableLayout.PREFERRED}}));
        ((TableLayout)buttonPanel.getLayout()).setHGap(5);

        //---- statusPanel ----
        statusPanel.setBordered(false);
        statusPanel.setTimeVisible(false);
        buttonPanel.add(statusPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        //---- buttonOK_I18N ----
        buttonOK_I18N.setText("Submit");
        buttonPanel.add(buttonOK_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        //---- buttonCancel_I18N ----
        buttonCancel_I18N.setText("Cancel");
        buttonPanel.add(buttonCancel_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        //======== toolBar ========
        {
          toolBar.setFloatable(false);

          //---- helpButton ----
          helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
          helpButton.setEnabled(false);
          toolBar.add(helpButton);
        }
        buttonPanel.add(toolBar, new TableLayoutConstraints(4, 0, 4, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      }
      panel.add(buttonPanel, BorderLayout.SOUTH);
    }
    contentPane.add(panel, BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(getOwner());
  }

  /**
   * Defers handling to a later event-queue turn through ActionHandler, so this listener returns
   * before the dialog is hidden or a submission starts.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    SwingUtilities.invokeLater(new ActionHandler(this, e));
  }

  /**
   * Attribute changes do not alter plain text, so only insert and remove rerun the check.
   */
  @Override
  public void changedUpdate(DocumentEvent e)
  {
    // ignored
  }

  @Override
  public void insertUpdate(DocumentEvent e)
  {
    updateSubmitState();
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    updateSubmitState();
  }

  /**
   * Demonstration: builds a dialog with three editions and a submit URL from the system property
   * or its default, shows it, and prints the result code and the license bytes read as ISO-8859-1.
   */
  public static void main(final String[] args)
  {
    try
    {
      EvaluationDialog evalDlg = create(null, "Evaluation Dialog", "Please enter your personal data");

      evalDlg.setName("Test");
      evalDlg.setEmail("tester@example.com");

      // The trial server is a setting; standins.trial.TrialServer stands in for it on this machine.
      final URL url = new URL(System.getProperty("com.lf.commons.trial.url", "http://trial.example:8080/admin/trial") + "?line=Digester&locale=eng_US");

      evalDlg.setSubmitUrl(url);

      evalDlg.addEdition("Basic Edition", "Data Digester Basic Edition", true);
      evalDlg.addEdition("Standard Edition", "Data Digester Standard Edition", false);
      evalDlg.addEdition("Enterprise Edition", "Data Digester Enterprise Edition", false);

      int result = evalDlg.showDialog();

      System.out.println("exitcode=" + result);

      System.out.println(evalDlg.licenseData != null ?
          new String(evalDlg.licenseData, "ISO-8859-1") : "null");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Exits explicitly, since the hidden dialog's AWT resources would otherwise keep the JVM
    // running.
    System.exit(0);
  }
}
