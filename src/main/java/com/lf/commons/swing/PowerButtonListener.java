/*
 * Handles clicks on the status bar's power button by queuing a TrayPopupMenuTask on the event
 * thread and passing it this listener, whose statusBar field holds the bar.
 */
package com.lf.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class PowerButtonListener implements ActionListener {
  final StatusBar statusBar;

  PowerButtonListener(StatusBar statusBar1) {
    statusBar = statusBar1;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    SwingUtilities.invokeLater(new TrayPopupMenuTask(this));
  }
}
