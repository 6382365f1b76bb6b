/*
 * Wizard page where a new passphrase is typed twice, with a toggle to show it as cleartext and an
 * option to remember it. Every insert or removal in either field runs updateDisplay, which sets
 * the echo character and the length counters, and then validatePassphrases, which colours the
 * confirmation field and sets the wizard's Next or Finish button. getPassphrase runs that
 * validation again and returns the text only when it passes. getSettings and loadSettings
 * round-trip all four inputs through a PropertyConfiguration, while configureUnit and storeUnit
 * keep only the remember checkbox.
 */
package com.lf.commons.keyexport;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.IconLoader;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.WizardPage;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class PassphrasePanel extends JPanel implements ProjectUnit, WizardPage, ItemListener, DocumentListener
{
//------------------------------------------------------------------------------
// properties:

  // the wizard the panel got added to:
  private ButtonBar navigator = null;
  // the subpanel (if any) displayed
  private WizardPage subPanel = null;

//------------------------------------------------------------------------------
// components:

  private JPanel contentPanel;
  /**
   * Two-row TableLayout: the entry row on top and the confirmation block below; setVerticalGap
   * changes the space between them.
   */
  private JPanel fieldsPanel;
  private JLabel labelPassphrase_I18N;
  private JPasswordField passwordField_I18N;
  private JLabel labelPassphraseChars_I18N;
  private JLabel labelConfirm_I18N;
  private JPasswordField passwordFieldConfirm_I18N;
  private JLabel labelConfirmChars_I18N;
  /**
   * Only this checkbox has an item listener; toggling it switches both fields between masked and
   * plain display.
   */
  private JCheckBox checkBoxCleartext_I18N;
  /**
   * Starts selected; its state is the only one that storeUnit and configureUnit persist.
   */
  private JCheckBox checkBoxSave_I18N;

//------------------------------------------------------------------------------
// construction:

  public PassphrasePanel()
  {
    // Components must exist before the width equalizing and listener wiring below can use them.
    initComponents();

    CommonsContext.logObject(this, PassphrasePanel.class);

    // equal label sizes
    GuiUtils.equalizePreferredWidths(new Component[] {
      labelPassphrase_I18N,
      labelConfirm_I18N });
    // focus handling for the password fields
    GuiUtils.addFocusHandler((JTextComponent) passwordField_I18N);
    GuiUtils.addFocusHandler((JTextComponent) passwordFieldConfirm_I18N);
    // attach listeners
    checkBoxCleartext_I18N.addItemListener(this);
    // Both documents are watched so a mismatch is re-evaluated whichever field changes.
    passwordField_I18N.getDocument().addDocumentListener(this);
    passwordFieldConfirm_I18N.getDocument().addDocumentListener(this);
  }

  @Override
  protected void finalize()
    throws Throwable
  {
    super.finalize();
  }
  
//------------------------------------------------------------------------------
// interface 'WizardPage':

  @Override
  public String getTitle()
  {
    // Looked up from CommonsContext on every call; unlike the key pages, there is no setter to
    // override it.
    return CommonsContext.getTextForClass(PassphrasePanel.class, "TITLE");
  }

  @Override
  public String getOverviewText()
  {
    return CommonsContext.getTextForClass(PassphrasePanel.class, "OVERVIEW_TEXT");
  }

  @Override
  public ImageIcon getIcon()
  {
    return IconLoader.loadIcon(IconLoader.KEY_ICON_ID);
  }

  @Override
  public Component getView()
  {
    return this;
  }

  @Override
  public void setWizard(ButtonBar wizard)
  {
    navigator = wizard;
  }

  @Override
  public void reset()
  {
    // Rebuilds counters and button states from whatever the fields already contain, so a page
    // shown again starts with consistent buttons.
    updateDisplay();
    validatePassphrases();
    // auto-focus on passphrase
    new DeferredRefresher(passwordField_I18N);
  }

  @Override
  public void onShow()
  {
  }

  @Override
  public void startCheck()
  {
  }

  @Override
  public void onHide()
  {
  }

  @Override
  public WizardPage getNextPage()
  {
    return subPanel;
  }

  @Override
  public WizardPage[] getSubPages()
  {
    return (subPanel != null ? new WizardPage[] { subPanel } : null);
  }

  /**
   * Passwords are stored as char arrays under the keys loadSettings reads back, and both checkbox
   * states as booleans.
   */
  @Override
  public PropertyConfiguration getSettings()
  {
    PropertyConfiguration settings = new PropertyConfiguration();

    settings.setObject("passwordField", passwordField_I18N.getPassword());
    settings.setObject("passwordFieldConfirm", passwordFieldConfirm_I18N.getPassword());
    settings.setBoolean("checkBoxCleartext", checkBoxCleartext_I18N.isSelected());
    settings.setBoolean("checkBoxSave", checkBoxSave_I18N.isSelected());

    return settings;
  }

  public void loadSettings(PropertyConfiguration settings)
  {
    // Expects the char[] values written by getSettings. setText fires document events, so counters
    // and validation update as a side effect.
    char[] value = (char[])settings.getValue("passwordField", char[].class);
    passwordField_I18N.setText(String.valueOf(value));

    value = (char[])settings.getValue("passwordFieldConfirm", char[].class);
    passwordFieldConfirm_I18N.setText(String.valueOf(value));

    checkBoxCleartext_I18N.setSelected(settings.getBoolean("checkBoxCleartext"));
    checkBoxSave_I18N.setSelected(settings.getBoolean("checkBoxSave"));
  }

  public void setContentBorder(EmptyBorder border)
  {
    contentPanel.setBorder(border);
  }

  /**
   * Replaces the gap between the two rows, which initComponents sets to 10.
   */
  public void setVerticalGap(int gap)
  {
    ((TableLayout) fieldsPanel.getLayout()).setVGap(gap);
  }

//------------------------------------------------------------------------------
// interface 'WizardPage':

  @Override
  public void setNextPage(WizardPage nextPage)
  {
    subPanel = nextPage;
  }

//------------------------------------------------------------------------------
// operations:

  private void updateDisplay()
  {
    // update echo chars
    if (checkBoxCleartext_I18N.isSelected())
    {
      // An echo character of 0 makes a JPasswordField show the typed characters instead of masking
      // them.
      passwordField_I18N.setEchoChar((char)0);
      passwordFieldConfirm_I18N.setEchoChar((char)0);
    }
    else
    {
      // Masks both fields again when cleartext display is turned off.
      passwordField_I18N.setEchoChar('*');
      passwordFieldConfirm_I18N.setEchoChar('*');
    }
    // update char count
    labelPassphraseChars_I18N.setText("[" + passwordField_I18N.getPassword().length + ']');
    // Raw character counts, spaces included; for example "ab " shows [3].
    labelConfirmChars_I18N.setText("[" + passwordFieldConfirm_I18N.getPassword().length + ']');
  }

  /**
   * Returns false only for an over-long or mismatching confirmation. The separate valid flag,
   * which requires a non-blank first entry matching the confirmation exactly, affects only the
   * buttons.
   */
  private boolean validatePassphrases()
  {
    // The look-and-feel default background restores the normal colour once a mismatch is resolved.
    Color std = UIManager.getDefaults().getColor("TextField.background");
    boolean valid = false;
    boolean invalid = false;
    // Both values are compared as typed, so "abc " and "abc" do not count as a match.
    String passA = String.valueOf(passwordField_I18N.getPassword());
    // Example: "secret" and "secre" gives invalid, a pink field and false. "secret" with an empty
    // confirmation is neither invalid nor valid, so the field stays normal, both buttons are off
    // and the method returns true.
    String passB = String.valueOf(passwordFieldConfirm_I18N.getPassword());

    // maximum value?
    if (passB.length() > 128)
      invalid = true;
    // enable "Next"
    valid = (!passA.trim().isEmpty() && passA.equals(passB));
    // identical?
    if (!passB.isEmpty() && !passA.equals(passB))
      invalid = true;
    // update background color
    passwordFieldConfirm_I18N.setBackground(invalid ? Color.PINK : std);
    // Without a wizard the colour is still updated and the result still returned.
    if (navigator != null)
    {
      // Next and Finish are mutually exclusive: for example, matching entries with a next page set
      // enable only Next.
      navigator.setNextEnabled(!invalid && valid && subPanel != null);
      navigator.setFinishEnabled(!invalid && valid && subPanel == null);
    }
    return !invalid;
  }


  @Override
  public void configureUnit(String unitName, PropertyConfiguration settings)
  {
    // Only the remember checkbox is restored from the unit settings; the passphrase fields are
    // not.
    ComponentBinder.restoreCheckBox(unitName, settings, checkBoxSave_I18N, "checkBoxSave");
  }

  @Override
  public void storeUnit(String unitName, PropertyConfiguration settings)
  {
    ComponentBinder.saveCheckBox(unitName, settings, checkBoxSave_I18N, "checkBoxSave");
  }

  @Override
  public void unitRegistered(AbstractProject project, String unitName)
  {
  }

  @Override
  public void unitUnregistered(AbstractProject project, String unitName)
  {
  }

  /**
   * Calling this also recolours the confirmation field and resets the wizard buttons, because
   * validatePassphrases does both. An empty confirmation passes, so "abc" with an empty
   * confirmation returns "abc".
   */
  public String getPassphrase()
  {
    String value = null;
    // Returns null when the confirmation differs or exceeds 128 characters. The untrimmed field
    // text is returned, exactly as it was confirmed.
    if (validatePassphrases())
      value = new String(passwordField_I18N.getPassword());
    return value;
  }

  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    // The content panel sits in a borderless scroll pane with a 15 pixel margin, and the fields
    // are pinned to its top.
    JScrollPane scrollPane = new JScrollPane();
    contentPanel = new JPanel();
    fieldsPanel = new JPanel();
    JPanel panelPassphraseA = new JPanel();
    labelPassphrase_I18N = new JLabel();
    passwordField_I18N = new JPasswordField();
    labelPassphraseChars_I18N = new JLabel();
    JPanel panelPassphraseB = new JPanel();
    labelConfirm_I18N = new JLabel();
    passwordFieldConfirm_I18N = new JPasswordField();
    labelConfirmChars_I18N = new JLabel();
    checkBoxCleartext_I18N = new JCheckBox();
    checkBoxSave_I18N = new JCheckBox();

    setBorder(null);
    setLayout(new BorderLayout());

    scrollPane.setViewportBorder(null);
    scrollPane.setBorder(null);

    contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
    contentPanel.setLayout(new BorderLayout());

    fieldsPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
    // Column 0 takes its preferred width and column 1 fills the rest; row 0 holds the entry row
    // and row 1 the confirmation block.
    fieldsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout)fieldsPanel.getLayout()).setVGap(10);

    panelPassphraseA.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED}}));
    ((TableLayout)panelPassphraseA.getLayout()).setHGap(5);

    labelPassphrase_I18N.setText("Enter passphrase");
    panelPassphraseA.add(labelPassphrase_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    passwordField_I18N.setColumns(20);
    // validatePassphrases checks the 128 limit named here against the confirmation field's length.
    passwordField_I18N.setToolTipText("Here you can enter the passphrase (max. 128 characters)");
    panelPassphraseA.add(passwordField_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelPassphraseChars_I18N.setText("[0]");
    labelPassphraseChars_I18N.setToolTipText("The length of the passphrase");
    panelPassphraseA.add(labelPassphraseChars_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // Spans both columns (0 to 1) so the entry row can stretch across the full width.
    fieldsPanel.add(panelPassphraseA, new TableLayoutConstraints(0, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    panelPassphraseB.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout)panelPassphraseB.getLayout()).setHGap(5);
    ((TableLayout)panelPassphraseB.getLayout()).setVGap(8);

    labelConfirm_I18N.setText("Confirm passphrase");
    panelPassphraseB.add(labelConfirm_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    passwordFieldConfirm_I18N.setColumns(20);
    passwordFieldConfirm_I18N.setToolTipText("The passphrase needs to be confirmed here  (max. 128 characters)");
    panelPassphraseB.add(passwordFieldConfirm_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelConfirmChars_I18N.setText("[0]");
    labelConfirmChars_I18N.setToolTipText("The length of the passphrase");
    panelPassphraseB.add(labelConfirmChars_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    checkBoxCleartext_I18N.setText("Show cleartext");
    checkBoxCleartext_I18N.setToolTipText("Activate this flag to show the passphrases as typed and not masked");
    // Both checkboxes sit in column 1 directly under the confirmation field, left aligned so they
    // line up with it.
    panelPassphraseB.add(checkBoxCleartext_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    checkBoxSave_I18N.setText("Remember passphrase");
    checkBoxSave_I18N.setToolTipText("Store the passphrase along with the key to enable signing without being prompted?");
    // Default on; configureUnit may later overwrite it from saved settings.
    checkBoxSave_I18N.setSelected(true);
    panelPassphraseB.add(checkBoxSave_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    fieldsPanel.add(panelPassphraseB, new TableLayoutConstraints(0, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    contentPanel.add(fieldsPanel, BorderLayout.NORTH);

    scrollPane.setViewportView(contentPanel);

    add(scrollPane, BorderLayout.CENTER);
  }// </editor-fold>//GEN-END:initComponents

//------------------------------------------------------------------------------
// implement listeners:

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // Only masking changes here, not the text, so no revalidation is needed.
    if (e.getSource() == checkBoxCleartext_I18N)
      updateDisplay();
  }

  /**
   * Attribute changes leave the text unchanged, so counters and validation are not recomputed.
   */
  @Override
  public void changedUpdate(DocumentEvent e)
  {
  }

  @Override
  public void insertUpdate(DocumentEvent e)
  {
    // Display is refreshed first so the counters already match the text when the buttons are
    // updated.
    updateDisplay();
    validatePassphrases();
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    updateDisplay();
    validatePassphrases();
  }

//------------------------------------------------------------------------------
}
