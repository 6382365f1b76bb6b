package com.lf.commons.wizard.keyexport;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.keyexport.KeyListPanel;

import javax.swing.ImageIcon;

/**
 * Key set page of the PGP export and import wizards: a {@link KeyListPanel} whose key sets are
 * given by the wizard.
 */
public class KeySetPanel extends KeyListPanel
{
  /** Key set ID of the keys given with {@link #setKeyPairs(KeyPairInformation[])}. */
  public static final String KEYSET_ALL = "all";

  public KeySetPanel()
  {
    super();
    // Lets the user pick keys from the list.
    setSelectable(true);
  }

  public void addKeySet(String id, String label, ImageIcon icon, KeyPairInformation[] keys)
  {
    addEntry(id, label, icon, keys);
  }

  /**
   * Shows the given keys as the only key set.
   */
  public void setKeyPairs(KeyPairInformation[] keys)
  {
    // Removes every earlier key set, including those from addKeySet, so "all" is the only one
    // left.
    getKeyTable().clearKeySets();
    String label = CommonsContext.getTextForClass(KeySetPanel.class, "KEYSET_ALL");
    addEntry(KEYSET_ALL, label, null, keys);
    setFilter(KEYSET_ALL);
  }

  /**
   * Allows or forbids picking keys.
   */
  public void setKeysEnabled(boolean enabled)
  {
    // Disables both the table and the key set chooser, so neither the keys nor the set can be
    // changed.
    getKeyTable().getKeyTable().setEnabled(enabled);
    getKeyTable().getKeySetComboBox().setEnabled(enabled);
  }

  public KeyPairInformation[] getSelectedKeyPairs()
  {
    return getKeys();
  }
}
