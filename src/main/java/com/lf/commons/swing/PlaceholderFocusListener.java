package com.lf.commons.swing;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Removes placeholder text from a text component when it gains focus.
 * <p>
 * This listener sets the text color back to the default foreground color
 * and clears the placeholder text when the user focuses on the component.
 */
final class PlaceholderFocusListener extends FocusAdapter
{
  final JTextComponent field;
  
  PlaceholderFocusListener(JTextComponent field)
  {
    this.field = field;
  }
  
  public void focusGained(FocusEvent arg)
  {
    // Restores the look-and-feel text colour that the placeholder replaced.
    Color c = UIManager.getDefaults().getColor("TextField.foreground");
    field.setForeground(c);
    field.setText(null);
    // Removed so later focus gains keep the user's text.
    field.removeFocusListener(this);
  }
}
