package com.lf.commons.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Close button of {@link JarInfo}: ends the program, as closing its window does.
 */
class CloseListener implements ActionListener {

  final JarInfo owner;

  CloseListener(JarInfo owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    // Ends the whole JVM, not just the window; a running extraction thread stops too.
    System.exit(0);
  }
}
