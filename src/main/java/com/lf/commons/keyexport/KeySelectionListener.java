/*
 * Handles a key-table selection change once it has settled. It refreshes the owner's navigator,
 * then fills the passphrase field with the stored passphrase of the first user ID of the single
 * selected key. It clears the field when no single key is selected, and finally moves focus to
 * that field.
 */
package com.lf.commons.keyexport;

import com.didisoft.pgp.KeyPairInformation;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Update navigator and passphrase field after the change of selection in the key table.
 */
class KeySelectionListener implements ListSelectionListener {
  final CertificateKeyPanel owner;
  
  KeySelectionListener(CertificateKeyPanel owner) {
    this.owner = owner;
  }
  
  public void valueChanged(ListSelectionEvent e) {
    if (e.getValueIsAdjusting()) {
      return; // avoid execution of this method twice
    }
    
    owner.updateNavigator();
    KeyPairInformation keyInfo = null;
    if (owner.keyTable.isMultipleSelection()) {
      KeyPairInformation[] keyInfos = owner.keyTable.getSelectedKeys();
      // In multiple-selection mode a passphrase is looked up only when exactly one key is
      // selected; two or more selected keys clear the field.
      if (keyInfos != null && keyInfos.length == 1) {
        keyInfo = keyInfos[0];
      }
    } else {
      keyInfo = owner.keyTable.getSelectedKey();
    }
    if (keyInfo != null) {
      try {
        // If no passphrase is stored, or the lookup throws, the field keeps its previous content;
        // a lookup failure is printed.
        String uid = owner.keyStore.getPassphrase(keyInfo.getUserIDs()[0]);
        if (uid != null) {
          owner.passphrasePanel.setPassword(uid.toCharArray());
        }
      } catch (Exception ex) {ex.printStackTrace();}
    } else {
      owner.passphrasePanel.setPassword((char[])null);
    }
    
    owner.passphrasePanel.requestFocus();
  }
}
