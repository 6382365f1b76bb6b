package com.lf.commons.swing;

import com.lf.commons.config.PropertyConfiguration;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Scrolls a text area to the end of its text whenever the text changes, while the "autoscroll"
 * setting of the text area popup is on. A call with a <code>null</code> event scrolls at once.
 */
final class TextAreaDocumentListener implements DocumentListener {
  final PropertyConfiguration settings;
  final JTextArea textArea;

  TextAreaDocumentListener(PropertyConfiguration settings, JTextArea textArea) {
    this.settings = settings;
    this.textArea = textArea;
  }

  /**
   * Attribute changes scroll as well, so every kind of document change moves to the end.
   */
  public void changedUpdate(DocumentEvent event) {
    scroll();
  }

  public void insertUpdate(DocumentEvent event) {
    scroll();
  }

  public void removeUpdate(DocumentEvent event) {
    scroll();
  }

  private void scroll() {
    // The setting is read on every change, so switching it takes effect with the next change.
    if (!settings.getBoolean("autoscroll")) return;
    // The caret is moved after the document change has been applied.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // The document length is the position after the last character, which brings the end of
        // the text into view.
        textArea.setCaretPosition(textArea.getDocument().getLength());
      }
    });
  }
}
