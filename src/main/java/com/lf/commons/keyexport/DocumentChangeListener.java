/*
 * Passes every text insertion or removal on to the owning certificate key panel so it refreshes
 * its navigator; attribute-only changes do nothing.
 */
package com.lf.commons.keyexport;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
  final CertificateKeyPanel owner;
  
  DocumentChangeListener(CertificateKeyPanel owner) {
    this.owner = owner;
  }
  
  public void changedUpdate(DocumentEvent e) {}
  
  public void insertUpdate(DocumentEvent e) {
    owner.updateNavigator();
  }

  public void removeUpdate(DocumentEvent e) {
    owner.updateNavigator();
  }
}
