package com.lf.commons.info;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Clears a status text of {@link JarInfo} once its time has passed.
 */
class StatusBlinker implements Runnable {

  final int timeout;
  final JLabel label;

  StatusBlinker(int timeout, JLabel label) {
    this.timeout = timeout;
    this.label = label;
  }

  public void run() {
    // Remembered before waiting, so only this very text is cleared later.
    final String text = label.getText();
    // The timeout is in milliseconds; an interrupt ends the wait and leaves the text in place.
    try { Thread.sleep(timeout); } catch (Exception e) { return; }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // A newer status set in the meantime stays.
        if (text != null && text.equals(label.getText())) label.setText("");
      }
    });
  }
}
