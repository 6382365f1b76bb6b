/*
 * Handles clicks on the status bar's clipboard button by queuing a ClipboardClearTask on the event
 * thread, which reaches the bar through statusBar.
 */
package com.lf.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ClipboardClearListener implements ActionListener {
  final StatusBar statusBar;

  ClipboardClearListener(StatusBar statusBar1) {
    statusBar = statusBar1;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    SwingUtilities.invokeLater(new ClipboardClearTask(this));
  }
}
