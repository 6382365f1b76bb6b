package com.lf.commons.swing;

import com.lf.commons.config.PropertyConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;

/**
 * Handles popup menu actions for text areas.
 * <p>
 * This listener schedules tasks for handling specific actions selected from a text area's
 * popup menu, such as clearing the text, copying to the clipboard, or toggling autoscroll.
 * 
 * @see TextAreaPopupActionTask
 */
final class TextAreaPopupActionListener implements ActionListener
{
  final JTextArea textArea;
  final PropertyConfiguration settings;
  final DocumentListener documentListener;
  
  TextAreaPopupActionListener(JTextArea textArea, PropertyConfiguration settings, DocumentListener docListener)
  {
    this.textArea = textArea;
    this.settings = settings;
    this.documentListener = docListener;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    // automatically invoke action in Swing GUI thread
    SwingUtilities.invokeLater(new TextAreaPopupActionTask(this, event));
  }
}
