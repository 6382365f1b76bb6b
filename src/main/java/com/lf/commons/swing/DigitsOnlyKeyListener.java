package com.lf.commons.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Restricts user input in a text field to digits only.
 * <p>
 * This listener consumes key events that do not represent digits (0-9),
 * unless they are control characters like delete or backspace.
 */
final class DigitsOnlyKeyListener extends KeyAdapter
{
  final boolean beepOnReject;
  final JTextField field;
  
  DigitsOnlyKeyListener(boolean beepOnReject, JTextField field)
  {
    this.beepOnReject = beepOnReject;
    this.field = field;
  }
  
  public void keyTyped(KeyEvent event)
  {
    int c = event.getKeyChar();
    // Backspace and delete characters pass so editing still works; everything else that is not a
    // digit is dropped.
    if(!Character.isDigit(c) && c != KeyEvent.VK_BACK_SPACE && c != KeyEvent.VK_DELETE){
      if(beepOnReject){
        field.getToolkit().beep();
      }
      // Consuming the event keeps the character out of the field.
      event.consume();
    }
  }
  
}
