/*
 * Wizard page where the user picks a PGP key from grouped key sets and types a passphrase, and
 * which drives the wizard's Next and Finish buttons from those two inputs. The constructor
 * attaches mouse, selection, Enter-key and document listeners to the embedded KeySetPanel table
 * and PasswordField. updateNavigator enables Next when a follow-up page was set through
 * setNextPage, and Finish when none was. getSettings hands the selected key IDs, encrypted with
 * AesCipher, and the passphrase to the caller, while configureUnit and storeUnit keep the table
 * state and the cleartext toggle in project settings. Until setWizard supplies a ButtonBar,
 * updateNavigator does nothing.
 */
package com.lf.commons.keyexport;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.filebrowser2.KeySetPanel;
import com.lf.commons.license.AesCipher;
import com.lf.commons.license.PgpKeyManager;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.fields.PasswordField;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class CertificateKeyPanel extends JPanel implements ProjectUnit, WizardPage
{
//------------------------------------------------------------------------------
// constants:

  // icon-URL:
  protected final static URL iconUrl = CertificateKeyPanel.class.getResource("/com/lf/commons/resource/certificate_16.png"); // NOI18N
  public final static String KEY_INDEX = "KEY_INDEX";
  

//------------------------------------------------------------------------------
// properties:

  // the panel's title:
  protected String title = null;
  // the panel's overview text:
  protected String overview = null;
  // the icon displayed on the selector button:
  protected ImageIcon icon = null;
  // the wizard the panel got added to:
  protected ButtonBar navigator = null;

  // the subpanel (if any) displayed
  protected WizardPage subPanel = null;

  // the key-store
  protected PgpKeyManager keyStore = null;

//------------------------------------------------------------------------------
// components:

  KeySetPanel keyTable;
  /**
   * Password entry shown below the key table; a passphrase of at least one character is the second
   * condition updateNavigator needs before it enables a button.
   */
  PasswordField passphrasePanel;

//------------------------------------------------------------------------------
// construction:

  public CertificateKeyPanel()
  {
    initComponents();

    // In a GUI builder the components exist but get no localized texts and no listeners, so the
    // panel can be previewed without the application context.
    if (Beans.isDesignTime()) return;

    CommonsContext.logObject(this, CertificateKeyPanel.class);

    // Texts are looked up once here; setTitle and setOverviewText can replace them later.
    title = CommonsContext.getTextForClass(CertificateKeyPanel.class, "TITLE");
    overview = CommonsContext.getTextForClass(CertificateKeyPanel.class, "OVERVIEW_TEXT");
    passphrasePanel.setLabel(CommonsContext.getTextForClass(CertificateKeyPanel.class, "PASSWORD_LABEL"));
    passphrasePanel.setToolTipText(CommonsContext.getTextForClass(CertificateKeyPanel.class, "PASSWORD_TOOLTIP"));
    passphrasePanel.setCleartextTooltip(CommonsContext.getTextForClass(CertificateKeyPanel.class, "PASSWORD_CLEARTEXT_TOOLTIP"));

    // detect double clicks for certificates
    final JTable table = keyTable.getKeyTable();
    // The mouse listener gets the table itself so it can require exactly one selected row before
    // reacting to a double-click.
    table.addMouseListener(new CertificateListMouseListener(this, table));
    // listener for navigator update
    keyTable.getKeyTable().getSelectionModel().addListSelectionListener(new KeySelectionListener(this));
    // <enter> advances the wizard
    table.registerKeyboardAction(new SelectionActionListener(this), "Enter", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
    // and listen for password changes to update navigator
    passphrasePanel.addDocumentChangeListener(new DocumentChangeListener(this));
    // set to single selection
    keyTable.setMultipleSelection(false);
  }

//------------------------------------------------------------------------------
// interface 'WizardPage':

  @Override
  public String getTitle()
  {
    return title;
  }

  @Override
  public String getOverviewText()
  {
    return overview;
  }

  /**
   * An icon given through setIcon takes precedence; otherwise the shared IconCache is asked for
   * the certificate image by its URL string on every call.
   */
  @Override
  public ImageIcon getIcon()
  {
    // return icon?
    if (icon != null) return icon;
    // request icon:
    return (ImageIcon)IconCache.getInstance().request(iconUrl.toString());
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
    updateNavigator();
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

  /**
   * Returns null rather than an empty array when no next page is set.
   */
  @Override
  public WizardPage[] getSubPages()
  {
    return (subPanel != null ? new WizardPage[] { subPanel } : null);
  }

  /**
   * Builds a fresh configuration on each call. For two selected keys it holds selection.count=2,
   * selection.0 and selection.1 (each key ID encrypted) and passphrase; with no selection only the
   * count 0 and the passphrase are written.
   */
  @Override
  public PropertyConfiguration getSettings()
  {
    PropertyConfiguration settings = new PropertyConfiguration();

    // store selection
    KeyPairInformation[] keys = keyTable.getSelectedKeys();
    settings.setInt("selection.count", keys.length);
    for (int i = 0; i < keys.length; i++)
      settings.put("selection." + i, AesCipher.encrypt(keys[i].getKeyID()));
    // password
    settings.put("passphrase", getPassphrase());

    return settings;
  }

  public void setTitle(String newTitle)
  {
    title = newTitle;
  }

  public void setOverviewText(String newOverview)
  {
    overview = newOverview;
  }

  public void setIcon(ImageIcon newIcon)
  {
    icon = newIcon;
  }

//------------------------------------------------------------------------------
// interface 'WizardPage':

  @Override
  public void setNextPage(WizardPage nextPage)
  {
    subPanel = nextPage;
  }

//------------------------------------------------------------------------------
// interface 'ProjectUnit':

  @Override
  public void configureUnit(String unitName, PropertyConfiguration settings)
  {
    // The table restores its own state from the unit settings, and the cleartext checkbox is
    // restored under the key "cleartext", the same key storeUnit writes.
    keyTable.configureUnit(unitName, settings);
    // restore toggle button for cleartext
    ComponentBinder.restoreCheckBox(unitName, settings, passphrasePanel.getCleartextCheckBox(), "cleartext");
  }

  @Override
  public void storeUnit(String unitName, PropertyConfiguration settings)
  {
    keyTable.storeUnit(unitName, settings);
    // and save toggle button for cleartext
    ComponentBinder.saveCheckBox(unitName, settings, passphrasePanel.getCleartextCheckBox(), "cleartext");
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

  public void setSelectable(boolean selectable)
  {
    // Despite the name, true lets the table hold several keys at once and false limits it to one;
    // the constructor starts with false.
    keyTable.setMultipleSelection(selectable);
  }

  /**
   * Unlike updateNavigator, this ignores the passphrase.
   */
  public boolean hasValidSelection()
  {
    // Returns whether at least one key is selected.
    return keyTable.getSelectedKeys().length > 0;
  }

  public KeyPairInformation[] getKeys()
  {
    return keyTable.getSelectedKeys();
  }

  public void setKeys(KeyPairInformation[] keys)
  {
    keyTable.setSelectedKeys(keys);
  }

  /**
   * Reads the single selected key straight from the table, with no passphrase check.
   */
  public KeyPairInformation getSelectedKey()
  {
    return keyTable.getSelectedKey();
  }

  public void setSelectedKey(KeyPairInformation key)
  {
    keyTable.setSelectedKey(key);
  }

  /**
   * validate current selection and enable navigation if both a
   * key and a non-empty passphrase was provided.
   */
  protected void updateNavigator()
  {
    // not connected to a navigator?
    if (navigator == null) return;
    // configure enable flags
    boolean validSelection = (keyTable.getSelectedKeys().length > 0 && passphrasePanel.getPassword().length >= 1);
    // Example: one key selected, passphrase "x", no next page: Next is disabled and Finish
    // enabled. Clearing the passphrase disables both.
    navigator.setNextEnabled(validSelection && subPanel != null);
    navigator.setFinishEnabled(validSelection && subPanel == null);
  }

  public void addEntry(String id, String label, ImageIcon icon, KeyPairInformation[] keys)
  {
    keyTable.addKeySet(id, label, icon, keys);
  }

  public void removeEntry(String id)
  {
    keyTable.removeKeySet(id);
  }

  /**
   * After this, getNextPage returns null, so a later updateNavigator offers Finish instead of Next
   * until setNextPage is called again.
   */
  public void clear()
  {
    keyTable.clearKeySets();
    passphrasePanel.setPassword((char[])null);
    // remove existing subform
    subPanel = null;
  }

  public void setFilter(String filter)
  {
    keyTable.selectKeySet(filter);
  }

  public KeySetPanel getKeyTable()
  {
    return keyTable;
  }

  /**
   * Any exception while reading or converting the field's characters yields null, and getSettings
   * stores whatever this returns.
   */
  public String getPassphrase()
  {
    try
    {
      char[] ret = passphrasePanel.getPassword();
      String res = new String(ret);
      return res;
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  public void setKeyStore(PgpKeyManager keyStore)
  {
    this.keyStore = keyStore;
  }

//------------------------------------------------------------------------------
// generated code:

  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    // The key table sits inside a borderless scroll pane in the centre; only the table area
    // scrolls.
    JScrollPane scrollPane = new JScrollPane();
    JPanel panelContent = new JPanel();
    keyTable = new KeySetPanel();
    passphrasePanel = new PasswordField();

    setBorder(new EmptyBorder(10, 10, 10, 10));
    setLayout(new BorderLayout(10, 10));

    scrollPane.setViewportBorder(null);
    scrollPane.setBorder(null);

    panelContent.setBorder(BorderFactory.createEmptyBorder());
    panelContent.setLayout(new BorderLayout());
    panelContent.add(keyTable, BorderLayout.CENTER);

    scrollPane.setViewportView(panelContent);

    add(scrollPane, BorderLayout.CENTER);
    // Placing the passphrase field in SOUTH, outside the scroll pane, keeps it visible however
    // long the key list grows.
    add(passphrasePanel, BorderLayout.SOUTH);
  }// </editor-fold>//GEN-END:initComponents
}
