/*
 * Lets a wizard user choose how backup data is archived (plain XML, ZIP, password-protected ZIP or
 * PGP) and keeps the dependent controls in line with that choice. buildUi creates the components,
 * and the constructor then registers this panel as item and document listener on them. Every later
 * change to those controls runs through itemStateChanged or the document callbacks into
 * updateEnabledState, updatePasswordEcho and updateValidity. Those helpers touch the wizard only
 * after setWizard has supplied it. onShow pushes the chosen format to the wizard's file page, and
 * getSettings, storeUnit and configureUnit carry the same seven values under matching keys.
 */
package com.lf.commons.backup.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.ui.chooser.FilePanel;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.DataExportWizard;
import com.lf.commons.wizard.WizardPage;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This panel defines the archive options: plain XML, zip with or without password, or PGP.
 *
 */
public class ArchiveOptionsPanel extends JPanel implements ProjectUnit, WizardPage, ItemListener, DocumentListener {

  /**
   * The format flags are distinct powers of two, so callers can OR them together; setFormatFlags
   * tests each bit separately and isFlagValue accepts only their single decimal texts.
   */
  public static final int xmlFlag = 2;
  public static final int zipFlag = 4;
  public static final int zipPasswordFlag = 8;
  public static final int pgpFlag = 16;

  /**
   * The leading slash resolves the icon from the classpath root, once, when the class loads.
   */
  private static final URL iconUrl = ArchiveOptionsPanel.class
      .getResource("/com/lf/commons/resource/branch_element_16.png");

  /**
   * Stays null until setWizard, and both updateEnabledState and updateValidity return early while
   * it is null.
   */
  private ButtonBar wizard = null;
  /**
   * Serves both as the next page and as the only sub-page.
   */
  private WizardPage subPage = null;
  private JPanel contentPanel;
  private JPanel optionsPanel;
  /**
   * The four radio buttons are joined in one ButtonGroup in buildUi, so at most one of them is
   * selected at a time.
   */
  private JRadioButton radioButtonXML_I18N;
  private JRadioButton radioButtonZIP_I18N;
  private JRadioButton radioButtonZIPPassword_I18N;
  private JPanel zipPasswordPanel;
  private JLabel labelZIPPassword_I18N;
  private JPasswordField passwordFieldZIPPassword_I18N;
  private JLabel labelPasswordChars_I18N;
  private JPanel confirmPanel;
  private JLabel labelZIPConfirm_I18N;
  private JPasswordField passwordFieldZIPConfirm_I18N;
  private JLabel labelConfirmChars_I18N;
  private JCheckBox checkBoxCleartext_I18N;
  private JRadioButton radioButtonPGP_I18N;

  /**
   * Creates new instance.
   */
  public ArchiveOptionsPanel() {
    // buildUi must run first, because every statement below reads the component fields it creates.
    buildUi();
    // At design time the constructor stops after building, so no listeners are attached and
    // nothing is logged.
    if (Beans.isDesignTime()) {
      return; // we may be inside a desktop tool!
    }
    CommonsContext.logObject(this, ArchiveOptionsPanel.class);

    // The two labels sit in separate sub-panels, each with its own TableLayout; giving them equal
    // preferred widths lines up the two password fields beneath each other.
    GuiUtils.equalizePreferredWidths(new Component[]{labelZIPPassword_I18N, labelZIPConfirm_I18N});

    // register as listener for relevant components
    radioButtonXML_I18N.addItemListener(this);
    radioButtonZIP_I18N.addItemListener(this);
    radioButtonZIPPassword_I18N.addItemListener(this);
    radioButtonPGP_I18N.addItemListener(this);
    checkBoxCleartext_I18N.addItemListener(this);
    // Document listeners make every keystroke in either password field refresh the length counters
    // and the match check.
    passwordFieldZIPPassword_I18N.getDocument().addDocumentListener(this);
    passwordFieldZIPConfirm_I18N.getDocument().addDocumentListener(this);

    // enable the password fields only for the password option
    updateEnabledState();

    // hide the password characters initially
    updatePasswordEcho();

    // set table layout to options panel
    optionsPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout) optionsPanel.getLayout()).setVGap(10);
    // This replaces the six-row table from buildUi with one of three rows. Adding the XML and ZIP
    // buttons again removes them from the panel and re-adds them, so the new layout records their
    // cells in rows 0 and 1.
    optionsPanel.add(radioButtonXML_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.LEFT,
        TableLayout.FULL));
    // Selecting ZIP afterwards overrides the PGP selection made in buildUi; the item events it
    // fires change nothing else, because wizard is still null here.
    optionsPanel.add(radioButtonZIP_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.LEFT,
        TableLayout.FULL));

    // set default selection
    radioButtonZIP_I18N.setSelected(true);
  }

  /**
   * Returns the title.
   */
  @Override
  public String getTitle() {
    // The title comes from the text resources registered for this class under the key TITLE.
    return (CommonsContext.getTextForClass(ArchiveOptionsPanel.class, "TITLE"));
  }

  /**
   * Returns the text.
   */
  @Override
  public String getOverviewText() {
    return CommonsContext.getTextForClass(ArchiveOptionsPanel.class, "OVERVIEW_TEXT");
  }

  /**
   * Returns the icon.
   */
  @Override
  public ImageIcon getIcon() {
    // load the icon
    return ((ImageIcon) IconCache.getInstance().request(iconUrl.toString()));
  }

  /**
   * Returns the view.
   */
  @Override
  public Component getView() {
    // The panel itself is the page's view.
    return (this);
  }

  /**
   * Sets the central wizard component for which this page is defined.
   */
  @Override
  public void setWizard(ButtonBar wizard) {
    // Nothing is recomputed here; the guarded helpers only take effect on the next reset or
    // control change.
    this.wizard = wizard;
  }

  /**
   * Reset to default state.
   */
  @Override
  public void reset() {

    // restore flags for this page
    updateEnabledState();
    // Reset reapplies enabled state, masking and validity from the current selections rather than
    // changing any selection.
    updatePasswordEcho();

    // and also update the validity if needed
    updateValidity();

    // select all chars even here
    if (radioButtonZIPPassword_I18N.isSelected()) {
      // Selecting the whole existing password means typing replaces it instead of appending to it.
      passwordFieldZIPPassword_I18N.selectAll();
      new DeferredRefresher(passwordFieldZIPPassword_I18N);
    }
  }

  /**
   * Update the enabled flags of those components relevant for options.
   */
  private void updateEnabledState() {
    // Before setWizard the fields keep their default enabled state.
    if (wizard == null) {
      return;
    }

    // change overall state
    passwordFieldZIPPassword_I18N.setEnabled(radioButtonZIPPassword_I18N.isSelected());
    // The password fields and the cleartext box are enabled only for the password ZIP option;
    // switching away greys them out but keeps their text.
    passwordFieldZIPConfirm_I18N.setEnabled(radioButtonZIPPassword_I18N.isSelected());
    checkBoxCleartext_I18N.setEnabled(radioButtonZIPPassword_I18N.isSelected());
  }

  /**
   * Update the cleartext versus protected when password flags change.
   */
  private void updatePasswordEcho() {
    // An echo character of 0 makes JPasswordField show the typed text, while '*' masks each
    // character.
    if (checkBoxCleartext_I18N.isSelected()) {
      passwordFieldZIPPassword_I18N.setEchoChar((char) 0);
      passwordFieldZIPConfirm_I18N.setEchoChar((char) 0);
    } else {
      passwordFieldZIPPassword_I18N.setEchoChar('*');
      passwordFieldZIPConfirm_I18N.setEchoChar('*');
    }
    // The counters show the current length, e.g. "[5]" for a five-character password, and follow
    // each keystroke because the document callbacks call this method.
    labelPasswordChars_I18N.setText("[" + passwordFieldZIPPassword_I18N.getPassword().length + ']');
    labelConfirmChars_I18N.setText("[" + passwordFieldZIPConfirm_I18N.getPassword().length + ']');
  }

  /**
   * Update the wizard validity flags when password settings change.
   */
  private void updateValidity() {
    // Without a wizard there is no page validity to report, so the field colors are left alone as
    // well.
    if (wizard == null) {
      return;
    }

    // change overall state
    final Color normalColor = UIManager.getDefaults().getColor("TextField.background");
    // Only the password ZIP option compares the two fields; for every other option stateInvalid
    // stays false and the page is valid.
    boolean zip = radioButtonZIPPassword_I18N.isSelected();
    boolean stateInvalid = false;
    // Both values are trimmed before comparing, so "secret " and "secret" count as a match, and
    // two empty fields also match and leave the page valid.
    String pwd1 = String.valueOf(passwordFieldZIPPassword_I18N.getPassword()).trim();
    String pwd2 = String.valueOf(passwordFieldZIPConfirm_I18N.getPassword()).trim();
    if (zip) {
      stateInvalid = !pwd1.equals(pwd2);
    }
    // Both fields turn pink on a mismatch and otherwise go back to the look-and-feel's text field
    // background.
    passwordFieldZIPPassword_I18N.setBackground(stateInvalid ? Color.PINK : normalColor);
    passwordFieldZIPConfirm_I18N.setBackground(stateInvalid ? Color.PINK : normalColor);
    // Page validity is pushed to the wizard on every call, so a later match re-enables it.
    wizard.setPageValid(!stateInvalid);
  }

  /**
   * Called BEFORE page is made visible - gives page a chance to refresh itself before display.
   */
  @Override
  public void onShow() {

    // set the output filter of the file page depending on the selected format
    DataExportWizard dataWizard = (DataExportWizard) wizard;
    // The cast requires setWizard to have received a DataExportWizard; any other ButtonBar type
    // causes a ClassCastException here.
    FilePanel filePanel = dataWizard.getFilePage();

    // XML - no extra panel
    if (radioButtonXML_I18N.isSelected()) {
      filePanel.setFilter(dataWizard.getXmlFilter());
      // Clearing the accessory removes a border panel left over from an earlier visit with PGP
      // selected.
      filePanel.getFileTable().setAccessory(null, true);
    }

    // ZIP with or without password - no extra panel
    else if (radioButtonZIP_I18N.isSelected() || radioButtonZIPPassword_I18N.isSelected()) {
      // Both ZIP variants use the same zip filter, since the password does not change the file
      // type offered.
      filePanel.setFilter(dataWizard.getZipFilter());
      filePanel.getFileTable().setAccessory(null, true);
    }

    // PGP - with additional panel
    else if (radioButtonPGP_I18N.isSelected()) {
      filePanel.setFilter(dataWizard.getPgpFilter());
      // Only PGP puts the wizard's border panel beside the file table as an accessory.
      filePanel.getFileTable().setAccessory(dataWizard.getBorderPanel(), true);
    }
  }

  /**
   * Called AFTER page is made visible - gives page a chance to start action after display.
   */
  @Override
  public void startCheck() {

  }

  /**
   * Called BEFORE page is hidden - gives page a chance to abort the transition.
   */
  @Override
  public void onHide() {

  }

  /**
   * Returns the next page to be shown (can be null).
   */
  @Override
  public WizardPage getNextPage() {
    // getNextPage and getSubPages both expose the single page given to setNextPage.
    return (subPage);
  }

  /**
   * Pages are also allowed to have sub-pages (in addition to next page).
   */
  @Override
  public WizardPage[] getSubPages() {
    // Returns null rather than an empty array when no next page has been set.
    return (subPage != null ? new WizardPage[]{subPage} : null);
  }

  /**
   * Extracts the panel settings.
   */
  @Override
  public PropertyConfiguration getSettings() {
    // The keys match those used by storeUnit and configureUnit.
    PropertyConfiguration map = new PropertyConfiguration();
    map.setBoolean("radioButtonXML", radioButtonXML_I18N.isSelected());      // true/false
    map.setBoolean("radioButtonZIP", radioButtonZIP_I18N.isSelected()); // true/false
    map.setBoolean("radioButtonZIPPassword", radioButtonZIPPassword_I18N.isSelected()); // true/false
    map.setBoolean("checkBoxCleartext", checkBoxCleartext_I18N.isSelected());        // true/false
    map.setBoolean("radioButtonPGP", radioButtonPGP_I18N.isSelected());      // true/false
    // The passwords are stored as char arrays, not strings; getPassword returns a new array on
    // each call.
    map.setObject("textFieldZIPPassword", passwordFieldZIPPassword_I18N.getPassword()); // char array
    map.setObject("textFieldZIPConfirm", passwordFieldZIPConfirm_I18N.getPassword());     // char array
    return (map);
  }

  /**
   * Selects the archive format from the given flags.
   */
  public void setFormatFlags(int flags) {
    // Each set bit selects its button. Clearing a bit does not deselect a grouped radio button, so
    // with flags 20 (4|16) ZIP and then PGP are selected and PGP stays, and with flags 0 the
    // previous selection is kept.
    radioButtonXML_I18N.setSelected((flags & xmlFlag) == xmlFlag);
    radioButtonZIP_I18N.setSelected((flags & zipFlag) == zipFlag);
    radioButtonZIPPassword_I18N.setSelected((flags & zipPasswordFlag) == zipPasswordFlag);
    radioButtonPGP_I18N.setSelected((flags & pgpFlag) == pgpFlag);
  }

  /**
   * Sets a border used with embedded panel.
   */
  public void setContentBorder(EmptyBorder border) {
    // Replaces the 15-pixel empty border set in buildUi.
    contentPanel.setBorder(border);
  }

  /**
   * Sets the gap between rows in the options panel.
   */
  public void setRowGap(int rowGap) {
    // A GridLayout with seven single-column rows ignores the table constraints; it gives every
    // child an equal-height cell in child order, with rowGap pixels between rows.
    optionsPanel.setLayout(new GridLayout(7, 1, 0, rowGap));
  }

  // ----------------------------------------------------------------------
  // ProjectUnit
  // ----------------------------------------------------------------------

  /**
   * Callback for unit configuration.
   */
  @Override
  public void configureUnit(String unitName, PropertyConfiguration settings) {
    // Restoring a radio button fires the same item events as a user click, so enabled state and
    // validity follow the restored choice.
    ComponentBinder.restoreRadioButton(unitName, settings, radioButtonXML_I18N, "radioButtonXML");
    ComponentBinder.restoreRadioButton(unitName, settings, radioButtonZIP_I18N, "radioButtonZIP");
    ComponentBinder.restoreRadioButton(unitName, settings, radioButtonZIPPassword_I18N, "radioButtonZIPPassword");
    ComponentBinder.restoreCheckBox(unitName, settings, checkBoxCleartext_I18N, "checkBoxCleartext");
    ComponentBinder.restoreRadioButton(unitName, settings, radioButtonPGP_I18N, "radioButtonPGP");
    ComponentBinder.restoreTextField(unitName, settings, passwordFieldZIPPassword_I18N, "textFieldZIPPassword");
    ComponentBinder.restoreTextField(unitName, settings, passwordFieldZIPConfirm_I18N, "textFieldZIPConfirm");
  }

  /**
   * Callback for unit storage.
   */
  @Override
  public void storeUnit(String unitName, PropertyConfiguration settings) {
    // These keys must stay identical to those read in configureUnit, or stored settings are not
    // found again.
    ComponentBinder.saveRadioButton(unitName, settings, radioButtonXML_I18N, "radioButtonXML");
    ComponentBinder.saveRadioButton(unitName, settings, radioButtonZIP_I18N, "radioButtonZIP");
    ComponentBinder.saveRadioButton(unitName, settings, radioButtonZIPPassword_I18N, "radioButtonZIPPassword");
    ComponentBinder.saveCheckBox(unitName, settings, checkBoxCleartext_I18N, "checkBoxCleartext");
    ComponentBinder.saveRadioButton(unitName, settings, radioButtonPGP_I18N, "radioButtonPGP");
    ComponentBinder.saveTextField(unitName, settings, passwordFieldZIPPassword_I18N, "textFieldZIPPassword");
    ComponentBinder.saveTextField(unitName, settings, passwordFieldZIPConfirm_I18N, "textFieldZIPConfirm");
  }

  /**
   * Called AFTER this unit was registered at the project.
   */
  @Override
  public void unitRegistered(AbstractProject project, String unitName) {

  }

  /**
   * Called AFTER a unit was unregisterd from the project.
   */
  @Override
  public void unitUnregistered(AbstractProject project, String unitName) {

  }

  /**
   * Set next page to show.
   */
  @Override
  public void setNextPage(WizardPage wizardPage) {
    // The same page also becomes the only entry returned by getSubPages.
    subPage = wizardPage;
  }

  private void buildUi() {
    // The scroll pane is reached only through the component tree, since no field keeps it.
    JScrollPane mainScrollPane = new JScrollPane();
    contentPanel = new JPanel();
    optionsPanel = new JPanel();
    radioButtonXML_I18N = new JRadioButton();
    radioButtonZIP_I18N = new JRadioButton();
    radioButtonZIPPassword_I18N = new JRadioButton();
    zipPasswordPanel = new JPanel();
    labelZIPPassword_I18N = new JLabel();
    passwordFieldZIPPassword_I18N = new JPasswordField();
    labelPasswordChars_I18N = new JLabel();
    confirmPanel = new JPanel();
    labelZIPConfirm_I18N = new JLabel();
    passwordFieldZIPConfirm_I18N = new JPasswordField();
    labelConfirmChars_I18N = new JLabel();
    checkBoxCleartext_I18N = new JCheckBox();
    radioButtonPGP_I18N = new JRadioButton();

    //======== this ========
    setBorder(null);
    setLayout(new BorderLayout());

    //======== mainScrollPane ========
    {
      mainScrollPane.setViewportBorder(null);
      mainScrollPane.setBorder(null);

      //======== contentPanel ========
      {
        // 15 pixels of empty space on every side, replaceable through setContentBorder.
        contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
        contentPanel.setLayout(new BorderLayout());

        //======== optionsPanel ========
        {
          optionsPanel.setBorder(null);
          // Six rows hold, in order, the XML, ZIP and password ZIP buttons, the password row, the
          // confirm row and the PGP button; column 0 takes all spare width.
          optionsPanel.setLayout(new TableLayout(new double[][]{
              {TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED},
              {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
          ((TableLayout) optionsPanel.getLayout()).setVGap(10);

          //---- radioButtonXML_I18N ----
          radioButtonXML_I18N.setText("Plain XML");
          radioButtonXML_I18N.setToolTipText("Backup is stored as plain XML file without any encryption (unsafe)");
          optionsPanel.add(radioButtonXML_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.LEFT, TableLayout.FULL));

          //---- radioButtonZIP_I18N ----
          radioButtonZIP_I18N.setText("ZIP compressed archive");
          radioButtonZIP_I18N.setToolTipText("Backup data is stored as compressed archive (unsafe)");
          optionsPanel.add(radioButtonZIP_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.LEFT, TableLayout.FULL));

          //---- radioButtonZIPPassword_I18N ----
          radioButtonZIPPassword_I18N.setText("ZIP compressed archive with password protection");
          radioButtonZIPPassword_I18N.setToolTipText("Backup data is stored as compressed archive with password protection");
          optionsPanel.add(radioButtonZIPPassword_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.LEFT, TableLayout.FULL));

          //======== zipPasswordPanel ========
          {
            // The first column is a fixed 10-pixel indent under the radio button, and the last
            // FILL column absorbs any extra width.
            zipPasswordPanel.setLayout(new TableLayout(new double[][]{
                {10.0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
                {TableLayout.PREFERRED}}));
            ((TableLayout) zipPasswordPanel.getLayout()).setHGap(5);

            //---- labelZIPPassword_I18N ----
            labelZIPPassword_I18N.setText("Enter password");
            zipPasswordPanel.add(labelZIPPassword_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

            //---- passwordFieldZIPPassword_I18N ----
            passwordFieldZIPPassword_I18N.setColumns(8);
            passwordFieldZIPPassword_I18N.setToolTipText("Set password for ZIP archive here (optional)");
            zipPasswordPanel.add(passwordFieldZIPPassword_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

            //---- labelPasswordChars_I18N ----
            labelPasswordChars_I18N.setText("[0]");
            labelPasswordChars_I18N.setToolTipText("The length of the password");
            zipPasswordPanel.add(labelPasswordChars_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));
          }
          optionsPanel.add(zipPasswordPanel, new TableLayoutConstraints(0, 3, 0, 3, TableLayout.FULL, TableLayout.FULL));

          //======== confirmPanel ========
          {
            confirmPanel.setLayout(new TableLayout(new double[][]{
                {10.0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
                {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
            ((TableLayout) confirmPanel.getLayout()).setHGap(5);
            ((TableLayout) confirmPanel.getLayout()).setVGap(5);

            //---- labelZIPConfirm_I18N ----
            labelZIPConfirm_I18N.setText("Confirm password");
            confirmPanel.add(labelZIPConfirm_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

            //---- passwordFieldZIPConfirm_I18N ----
            passwordFieldZIPConfirm_I18N.setColumns(8);
            passwordFieldZIPConfirm_I18N.setToolTipText("Confirm password for ZIP archive");
            confirmPanel.add(passwordFieldZIPConfirm_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

            //---- labelConfirmChars_I18N ----
            labelConfirmChars_I18N.setText("[0]");
            labelConfirmChars_I18N.setToolTipText("The length of the password");
            confirmPanel.add(labelConfirmChars_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));

            //---- checkBoxCleartext_I18N ----
            checkBoxCleartext_I18N.setText("Show cleartext passwords");
            checkBoxCleartext_I18N.setToolTipText("Activate this flag to show the passwords as typed and not masked");
            // The checkbox spans columns 2 to 4 of the second row, so it starts under the confirm
            // field.
            confirmPanel.add(checkBoxCleartext_I18N, new TableLayoutConstraints(2, 1, 4, 1, TableLayout.FULL, TableLayout.FULL));
          }
          optionsPanel.add(confirmPanel, new TableLayoutConstraints(0, 4, 0, 4, TableLayout.FULL, TableLayout.FULL));

          //---- radioButtonPGP_I18N ----
          radioButtonPGP_I18N.setText("PGP encrypted archive");
          radioButtonPGP_I18N.setToolTipText("Backup data is stored as compressed archive with default PGP encryption (recommended)");
          // PGP is preselected here, but outside design time the constructor switches the
          // selection to ZIP.
          radioButtonPGP_I18N.setSelected(true);
          optionsPanel.add(radioButtonPGP_I18N, new TableLayoutConstraints(0, 5, 0, 5, TableLayout.LEFT, TableLayout.FULL));
        }
        contentPanel.add(optionsPanel, BorderLayout.NORTH);
      }
      mainScrollPane.setViewportView(contentPanel);
    }
    add(mainScrollPane, BorderLayout.CENTER);

    //---- buttonGroup ----
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(radioButtonXML_I18N);
    buttonGroup.add(radioButtonZIP_I18N);
    buttonGroup.add(radioButtonZIPPassword_I18N);
    buttonGroup.add(radioButtonPGP_I18N);
  }

  /**
   * Handle changes in component state.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    // Switching between radio buttons fires two ItemEvents, one for the deselected and one for the
    // selected button, so this branch runs twice per switch.
    Object source = e.getSource();
    if (source == radioButtonXML_I18N || source == radioButtonZIP_I18N || source == radioButtonZIPPassword_I18N ||
        source == radioButtonPGP_I18N) {

      // update U/I
      updateEnabledState();
      updateValidity();

      // select all chars even here
      if (radioButtonZIPPassword_I18N.isSelected()) {
        passwordFieldZIPPassword_I18N.selectAll();
        new DeferredRefresher(passwordFieldZIPPassword_I18N);
      }
    } else if (source == checkBoxCleartext_I18N) {
      // The checkbox affects only masking and the counters, not validity.
      updatePasswordEcho();
    }
  }

  /**
   * Handle changes in component state.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
    // Attribute changes do not alter the text, so the counters and the match check have nothing to
    // update.
    return;
  }

  /**
   * Handle changes in component state.
   */
  @Override
  public void insertUpdate(DocumentEvent e) {
    // Both the length counters and the match check depend on the text, so both are refreshed.
    updatePasswordEcho();
    updateValidity();
  }

  /**
   * Handle changes in component state.
   */
  @Override
  public void removeUpdate(DocumentEvent e) {
    // Deleting characters can turn a mismatch into a match or the reverse, so validity is
    // rechecked as well as the counters.
    updatePasswordEcho();
    updateValidity();
  }

  /**
   * Matches only the exact decimal text of a single flag: "8" is true, while "08", a combined
   * value such as "6", and null are false.
   */
  public static boolean isFlagValue(String s) {
    if (s == null) {
      return (false);
    }
    return s.equals(String.valueOf(xmlFlag)) || s.equals(String.valueOf(zipFlag)) ||
        s.equals(String.valueOf(zipPasswordFlag)) || s.equals(String.valueOf(pgpFlag));
  }
}
