/*
 * Lays out a scrollable form of text fields and two combo boxes that serves as a wizard page. Each
 * edit to the name, e-mail or expiry field runs validateFields. That method tints a date that
 * won't parse pink and enables either Next or Finish. getSettings snapshots the current values
 * into a new PropertyConfiguration. configureUnit and storeUnit persist only the two combo
 * selections. The buttons are driven only after setWizard has supplied the navigator; before that,
 * validation only colors the date field.
 */
package com.lf.commons.wizard.keyexport;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.IconLoader;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.WizardPage;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page for the parameters of a new PGP key pair: real name, comment, e-mail, key type, key
 * size and expiry date (yyyy-MM-dd, empty for none). Next or Finish is enabled once a name and an
 * e-mail address are given and the date is valid.
 */
public class KeyPanel extends JPanel implements ProjectUnit, WizardPage, DocumentListener
{
//------------------------------------------------------------------------------
// properties:

  /** Key types offered, as understood by the key store. */
  public static final String[] KEY_TYPES = { "RSA", "ELGAMAL" };

  /** Key sizes offered. */
  public static final String[] KEY_SIZES = { "1024", "2048", "3072", "4096" };

  // the wizard the panel got added to:
  private ButtonBar navigator = null;
  // the subpanel (if any) displayed
  private WizardPage subPanel = null;

//------------------------------------------------------------------------------
// components:

  private JPanel contentPanel;
  private JPanel fieldsPanel;
  private JLabel labelRealName_I18N;
  private JTextField textFieldRealName_I18N;
  private JLabel labelComment_I18N;
  private JTextField textFieldComment_I18N;
  private JLabel labelEmail_I18N;
  private JTextField textFieldEmail_I18N;
  private JLabel labelKeyType_I18N;
  private JComboBox comboBoxKeyType_I18N;
  private JLabel labelKeySize_I18N;
  private JComboBox comboBoxKeySize_I18N;
  private JLabel labelExpireDate_I18N;
  private JTextField dateFieldExpireDate_I18N;

//------------------------------------------------------------------------------
// construction:

  public KeyPanel()
  {
    initComponents();

    CommonsContext.logObject(this, KeyPanel.class);

    // Only these three fields decide validity, so only they are listened to; the comment field and
    // combo boxes never change the button states.
    textFieldRealName_I18N.getDocument().addDocumentListener(this);
    textFieldEmail_I18N.getDocument().addDocumentListener(this);
    dateFieldExpireDate_I18N.getDocument().addDocumentListener(this);
  }

//------------------------------------------------------------------------------
// interface 'WizardPage':

  @Override
  public String getTitle()
  {
    return CommonsContext.getTextForClass(KeyPanel.class, "TITLE");
  }

  @Override
  public String getOverviewText()
  {
    return CommonsContext.getTextForClass(KeyPanel.class, "OVERVIEW_TEXT");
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
    // Until the wizard calls this, navigator is null and validateFields leaves the buttons alone.
    navigator = wizard;
  }

  @Override
  public void reset()
  {
    // Nothing is cleared here; the fields are only re-validated, so Next and Finish match the
    // contents as they stand.
    validateFields();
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
  public void setNextPage(WizardPage nextPage)
  {
    // The next page decides between Next and Finish in validateFields, but setting it does not
    // re-validate, so the buttons catch up on the next edit or reset.
    subPanel = nextPage;
  }

  @Override
  public WizardPage getNextPage()
  {
    return subPanel;
  }

  @Override
  public WizardPage[] getSubPages()
  {
    // With no next page this returns null, not an empty array.
    return (subPanel != null ? new WizardPage[] { subPanel } : null);
  }

  @Override
  public PropertyConfiguration getSettings()
  {
    PropertyConfiguration settings = new PropertyConfiguration();

    // Text values are trimmed, so leading or trailing spaces never reach the settings; the keys
    // are the component names without the _I18N suffix.
    settings.setObject("textFieldRealName", textFieldRealName_I18N.getText().trim());
    settings.setObject("textFieldComment", textFieldComment_I18N.getText().trim());
    settings.setObject("textFieldEmail", textFieldEmail_I18N.getText().trim());
    settings.setObject("comboBoxKeyType", String.valueOf(comboBoxKeyType_I18N.getSelectedItem()));
    // The combo box is not made editable, so its selection is one of KEY_SIZES and parses cleanly,
    // e.g. "2048" is stored as the int 2048.
    settings.setInt("comboBoxKeySize", Integer.parseInt(String.valueOf(comboBoxKeySize_I18N.getSelectedItem())));
    // The expiry stays the trimmed yyyy-MM-dd text, empty for no expiry; it is not converted to a
    // date here.
    settings.setObject("dateFieldExpireDate", dateFieldExpireDate_I18N.getText().trim());

    return settings;
  }

//------------------------------------------------------------------------------
// interface 'ProjectUnit':

  @Override
  public void configureUnit(String unitName, PropertyConfiguration settings)
  {
    // Only the key type and key size are restored from and saved to the project; name, comment,
    // e-mail and date are not persisted by these methods.
    ComponentBinder.restoreComboBox(unitName, settings, comboBoxKeyType_I18N, "comboBoxKeyType");
    ComponentBinder.restoreComboBox(unitName, settings, comboBoxKeySize_I18N, "comboBoxKeySize");
  }

  @Override
  public void storeUnit(String unitName, PropertyConfiguration settings)
  {
    ComponentBinder.saveComboBox(unitName, settings, comboBoxKeyType_I18N, "comboBoxKeyType");
    ComponentBinder.saveComboBox(unitName, settings, comboBoxKeySize_I18N, "comboBoxKeySize");
  }

  @Override
  public void unitRegistered(AbstractProject project, String unitName)
  {
  }

  @Override
  public void unitUnregistered(AbstractProject project, String unitName)
  {
  }

//------------------------------------------------------------------------------
// operations:

  public void setContentBorder(Border border)
  {
    contentPanel.setBorder(border);
  }

  public void setOptionsGap(int gap)
  {
    ((TableLayout) fieldsPanel.getLayout()).setVGap(gap);
  }

  public void setRealName(String name)
  {
    textFieldRealName_I18N.setText(name);
  }

  public void setEmail(String email)
  {
    textFieldEmail_I18N.setText(email);
  }

  public void setComment(String comment)
  {
    textFieldComment_I18N.setText(comment);
  }

  public void setKeySize(int size)
  {
    // On this non-editable combo box, a size not in KEY_SIZES leaves the selection unchanged, e.g.
    // 512 keeps the current item.
    comboBoxKeySize_I18N.setSelectedItem(String.valueOf(size));
  }

  /**
   * Colors a bad date pink and drives the navigator.
   */
  private boolean validateFields()
  {
    // The look and feel's normal background is read each time, so a corrected date loses its pink
    // color.
    Color std = UIManager.getDefaults().getColor("TextField.background");
    String date = dateFieldExpireDate_I18N.getText().trim();
    // An empty date means a key that never expires and counts as valid.
    boolean dateValid = true;
    if (date.length() > 0)
    {
      try
      {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing rejects impossible values such as a 13th month or a 30th of February,
        // which lenient mode would roll over into a later month.
        format.setLenient(false);
        format.parse(date);
      }
      catch (ParseException e)
      {
        dateValid = false;
      }
    }
    dateFieldExpireDate_I18N.setBackground(dateValid ? std : Color.PINK);
    String email = textFieldEmail_I18N.getText().trim();
    // The name must be non-blank after trimming, and the first '@' of the e-mail must be neither
    // first nor last. For example, "a@b" passes, while "@b" and "a@" fail.
    boolean valid = dateValid && textFieldRealName_I18N.getText().trim().length() > 0 && email.indexOf('@') > 0 && email.indexOf('@') < email.length() - 1;
    if (navigator != null)
    {
      // At most one button is enabled: Next when a next page exists, Finish on the last page; both
      // are disabled while the input is invalid.
      navigator.setNextEnabled(valid && subPanel != null);
      navigator.setFinishEnabled(valid && subPanel == null);
    }
    return valid;
  }

  private void initComponents()
  {
    JScrollPane scrollPane = new JScrollPane();
    contentPanel = new JPanel();
    fieldsPanel = new JPanel();
    labelRealName_I18N = new JLabel();
    textFieldRealName_I18N = new JTextField();
    labelComment_I18N = new JLabel();
    textFieldComment_I18N = new JTextField();
    labelEmail_I18N = new JLabel();
    textFieldEmail_I18N = new JTextField();
    labelKeyType_I18N = new JLabel();
    // The combo boxes are built directly from the public arrays, so their items are exactly those
    // strings.
    comboBoxKeyType_I18N = new JComboBox(KEY_TYPES);
    labelKeySize_I18N = new JLabel();
    comboBoxKeySize_I18N = new JComboBox(KEY_SIZES);
    labelExpireDate_I18N = new JLabel();
    dateFieldExpireDate_I18N = new JTextField();

    setBorder(null);
    setLayout(new BorderLayout());

    scrollPane.setViewportBorder(null);
    scrollPane.setBorder(null);

    // This 15-pixel empty border is the default that setContentBorder replaces.
    contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
    contentPanel.setLayout(new BorderLayout());

    double p = TableLayout.PREFERRED;
    // The grid has two columns, labels at preferred width and fields taking the remaining width,
    // and six rows at preferred height, one per parameter. The constraints below are given as
    // (column, row).
    fieldsPanel.setLayout(new TableLayout(new double[][] {{p, TableLayout.FILL}, {p, p, p, p, p, p}}));
    ((TableLayout)fieldsPanel.getLayout()).setHGap(10);
    ((TableLayout)fieldsPanel.getLayout()).setVGap(10);

    labelRealName_I18N.setText("Real name");
    fieldsPanel.add(labelRealName_I18N, new TableLayoutConstraints(0, 0));
    textFieldRealName_I18N.setColumns(25);
    fieldsPanel.add(textFieldRealName_I18N, new TableLayoutConstraints(1, 0));

    labelComment_I18N.setText("Comment");
    fieldsPanel.add(labelComment_I18N, new TableLayoutConstraints(0, 1));
    fieldsPanel.add(textFieldComment_I18N, new TableLayoutConstraints(1, 1));

    labelEmail_I18N.setText("E-mail");
    fieldsPanel.add(labelEmail_I18N, new TableLayoutConstraints(0, 2));
    fieldsPanel.add(textFieldEmail_I18N, new TableLayoutConstraints(1, 2));

    labelKeyType_I18N.setText("Key type");
    fieldsPanel.add(labelKeyType_I18N, new TableLayoutConstraints(0, 3));
    // LEFT with FULL keeps the combo box at its preferred width against the left of the cell
    // instead of stretching it across the column.
    fieldsPanel.add(comboBoxKeyType_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    labelKeySize_I18N.setText("Key size (bits)");
    fieldsPanel.add(labelKeySize_I18N, new TableLayoutConstraints(0, 4));
    // 2048 bits is preselected; configureUnit or setKeySize may change it later.
    comboBoxKeySize_I18N.setSelectedItem("2048");
    fieldsPanel.add(comboBoxKeySize_I18N, new TableLayoutConstraints(1, 4, 1, 4, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    labelExpireDate_I18N.setText("Expires (yyyy-MM-dd)");
    dateFieldExpireDate_I18N.setToolTipText("Leave empty for a key that never expires");
    fieldsPanel.add(labelExpireDate_I18N, new TableLayoutConstraints(0, 5));
    fieldsPanel.add(dateFieldExpireDate_I18N, new TableLayoutConstraints(1, 5));

    // Placing the fields at NORTH keeps them at the top at preferred height instead of stretching
    // them over the whole viewport.
    contentPanel.add(fieldsPanel, BorderLayout.NORTH);

    scrollPane.setViewportView(contentPanel);

    add(scrollPane, BorderLayout.CENTER);
  }

//------------------------------------------------------------------------------
// implement listeners:

  @Override
  public void changedUpdate(DocumentEvent e)
  {
  }

  @Override
  public void insertUpdate(DocumentEvent e)
  {
    // Each inserted or removed character re-validates, so the buttons and the date color follow
    // the typing.
    validateFields();
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    validateFields();
  }
}
