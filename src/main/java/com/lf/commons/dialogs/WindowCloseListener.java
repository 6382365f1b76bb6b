/*
 * Turns a window-close request into an action event whose source is the root pane, so
 * ActionHandler treats closing like Cancel.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
  final EvaluationDialog dialog;

  WindowCloseListener(final EvaluationDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void windowClosing(final WindowEvent e)
  {
    this.dialog.actionPerformed(new ActionEvent(
        dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
  }
}
