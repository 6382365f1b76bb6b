/*
 * Key listener that starts the OptionsDialog search whenever the Enter key is pressed; every other
 * key is ignored.
 */
package com.lf.commons.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener3 extends KeyAdapter
{
  final OptionsDialog dialog;

  EnterKeyListener3( OptionsDialog dlg )
  {
    dialog = dlg;
  }

  @Override
  public void keyPressed( KeyEvent evt )
  {
    boolean iskey_escape = evt.getKeyCode() == KeyEvent.VK_ENTER;
    if ( iskey_escape ) dialog.search();
  }

}
