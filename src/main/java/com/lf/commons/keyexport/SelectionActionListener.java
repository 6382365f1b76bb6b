/*
 * Handles an action by asking the owner's navigator which step it may enter; when neither step 4
 * nor step 1 is allowed, the event changes nothing.
 */
package com.lf.commons.keyexport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Navigate to step 4 if possible, otherwise to step 1.
 */
class SelectionActionListener implements ActionListener {
  final CertificateKeyPanel owner;
  
  SelectionActionListener(CertificateKeyPanel owner) {
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e) {
    if (owner.navigator.canGoTo(4)) {
      owner.navigator.goTo(4);
    } else if (owner.navigator.canGoTo(1)) {
      owner.navigator.goTo(1);
    }
  }
}
