/*
 * Wizard page for choosing one or more PGP keys from grouped key sets, with no passphrase. The
 * constructor attaches KeyListMouseListener, KeyListSelectionListener and KeyListEnterListener to
 * the KeySetPanel's table. These listeners reach back through the protected navigator field, which
 * package access lets them read, either to press wizard buttons or to call updateNavigator. Next
 * is enabled when keys are selected and a follow-up page exists, Finish when keys are selected and
 * none does. getSettings exports the selected key IDs encrypted with AesCipher, and configureUnit
 * and storeUnit leave persistence entirely to the table.
 */
package com.lf.commons.keyexport;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.filebrowser2.KeySetPanel;
import com.lf.commons.license.AesCipher;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.swing.IconCache;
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

public class KeyListPanel extends JPanel implements ProjectUnit, WizardPage
{
//------------------------------------------------------------------------------
// properties:

  // icon-URL:
  protected final static URL iconUrl = KeyListPanel.class.getResource("/com/lf/commons/resource/key1_16.png"); // NOI18N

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

//------------------------------------------------------------------------------
// components:

  private KeySetPanel keyTable;

//------------------------------------------------------------------------------
// construction:

  public KeyListPanel()
  {
    initComponents();

    // At design time the panel is only built, with no texts from CommonsContext and no listeners
    // attached.
    if (Beans.isDesignTime()) return;

    CommonsContext.logObject(this, KeyListPanel.class);

    title = CommonsContext.getTextForClass(KeyListPanel.class, "TITLE");
    overview = CommonsContext.getTextForClass(KeyListPanel.class, "OVERVIEW_TEXT");

    // detect double clicks in the key table
    final JTable table = keyTable.getKeyTable();
    // The table is passed along so the listener can check that exactly one row is selected on a
    // double-click.
    table.addMouseListener(new KeyListMouseListener(this, table));
    // listener for navigator update
    keyTable.getKeyTable().getSelectionModel().addListSelectionListener(new KeyListSelectionListener(this));
    // <enter> advances the wizard
    table.registerKeyboardAction(new KeyListEnterListener(this), "Enter", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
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
   * An icon set through setIcon wins; otherwise the key image is fetched from IconCache by its URL
   * string each time.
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
   * Null, not an empty array, signals that there is no sub page.
   */
  @Override
  public WizardPage[] getSubPages()
  {
    return (subPanel != null ? new WizardPage[] { subPanel } : null);
  }

  /**
   * Writes selection.count plus one encrypted key ID per selected key. For example, three selected
   * keys give selection.count=3 and entries selection.0 to selection.2.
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
    // All persisted state belongs to the key table; this page adds nothing of its own.
    keyTable.configureUnit(unitName, settings);
  }

  @Override
  public void storeUnit(String unitName, PropertyConfiguration settings)
  {
    keyTable.storeUnit(unitName, settings);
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
    // true enables multiple selection in the table, false restricts it to one key.
    keyTable.setMultipleSelection(selectable);
  }

  public boolean hasValidSelection()
  {
    // This reports whether keys are actually selected.
    return (keyTable.getSelectedKeys().length > 0);
  }

  public KeyPairInformation[] getKeys()
  {
    return keyTable.getSelectedKeys();
  }

  public void setKeys(KeyPairInformation[] keys)
  {
    keyTable.setSelectedKeys(keys);
  }

  public KeyPairInformation getSelectedKey()
  {
    return keyTable.getSelectedKey();
  }

  public void setSelectedKey(KeyPairInformation key)
  {
    keyTable.setSelectedKey(key);
  }

  /**
   * Called on reset and by the selection listener after each settled selection change; it returns
   * early until setWizard has supplied a ButtonBar.
   */
  protected void updateNavigator()
  {
    // not connected to a navigator?
    if (navigator == null) return;
    // configure enable flags
    boolean validSelection = (keyTable.getSelectedKeys().length > 0);
    // Exactly one of Next and Finish can be enabled. For example, with keys selected and a next
    // page set, only Next is enabled; with no selection, both are disabled.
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
   * Besides dropping all key sets, forgetting the next page turns the enabled button from Next
   * into Finish at the next update.
   */
  public void clear()
  {
    keyTable.clearKeySets();
    // remove existing subform
    subPanel = null;
  }

  /**
   * The id picks which key set the table shows, the same id given to addEntry.
   */
  public void setFilter(String id)
  {
    keyTable.selectKeySet(id);
  }

  public KeySetPanel getKeyTable()
  {
    return keyTable;
  }

//------------------------------------------------------------------------------
// generated code:

  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    // The key table fills a borderless scroll pane that takes the whole centre of the padded
    // panel.
    JScrollPane scrollPane = new JScrollPane();
    JPanel panelContent = new JPanel();
    keyTable = new KeySetPanel();

    setBorder(new EmptyBorder(10, 10, 10, 10));
    setLayout(new BorderLayout(10, 10));

    scrollPane.setViewportBorder(null);
    scrollPane.setBorder(null);

    panelContent.setBorder(BorderFactory.createEmptyBorder());
    panelContent.setLayout(new BorderLayout());
    panelContent.add(keyTable, BorderLayout.CENTER);

    scrollPane.setViewportView(panelContent);

    add(scrollPane, BorderLayout.CENTER);
  }// </editor-fold>//GEN-END:initComponents
}
