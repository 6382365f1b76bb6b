/*
 * Action bound to Enter on the KeyListPanel table: it presses the wizard button at index 4 when
 * enabled, otherwise the one at index 1, and does nothing if neither is enabled.
 */
package com.lf.commons.keyexport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyListEnterListener implements ActionListener
{
  final KeyListPanel owner;

  KeyListEnterListener(KeyListPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (owner.navigator.isButtonEnabled(4))
      owner.navigator.clickButton(4);
    else if (owner.navigator.isButtonEnabled(1))
      owner.navigator.clickButton(1);
  }
}
