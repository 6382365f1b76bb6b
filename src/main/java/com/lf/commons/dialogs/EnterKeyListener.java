/*
 * Key listener on the three text fields that clicks Submit on Enter; doClick has no effect while
 * the button is disabled.
 */
package com.lf.commons.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter
{
  final EvaluationDialog dialog;

  EnterKeyListener(final EvaluationDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void keyPressed(KeyEvent ev)
  {
    if (ev.getKeyCode() == KeyEvent.VK_ENTER)
    {
      this.dialog.buttonOK_I18N.doClick();
    }
  }
}
