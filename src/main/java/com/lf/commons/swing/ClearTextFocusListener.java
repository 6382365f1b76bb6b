package com.lf.commons.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Removes initial text from a text component when it first gains focus.
 * <p>
 * This listener clears the text of a {@link javax.swing.text.JTextComponent} when it
 * first gains focus and then removes itself.
 */
final class ClearTextFocusListener extends FocusAdapter
{
  // removes itself from listener list
  public void focusGained(FocusEvent event)
  {
    // Works on whichever text component fired the event, so one instance can serve several fields.
    JTextComponent textField = (JTextComponent)event.getSource();
    textField.setText("");
    // One-shot: only the first focus clears the text.
    textField.removeFocusListener(this);
  }
}
