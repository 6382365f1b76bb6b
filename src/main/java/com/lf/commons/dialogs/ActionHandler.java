/*
 * Routes one dialog action event by its source: the root pane or Cancel cancels and hides the
 * dialog, Submit starts a submission, and the help button sends helpCommand to the context sink.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

class ActionHandler implements Runnable
{
  final ActionEvent e;

  final EvaluationDialog dialog;

  ActionHandler(final EvaluationDialog dialog, final ActionEvent e)
  {
    this.dialog = dialog;
    this.e = e;
  }

  @Override
  public void run()
  {
    Object src = this.e.getSource();

    // The root pane is the source for events from bindEscapeKey and WindowCloseListener.
    if (src == this.dialog.getRootPane() ||
        src == this.dialog.buttonCancel_I18N)
    {
      this.dialog.result = EvaluationDialog.RESULT_CANCEL;
      this.dialog.setVisible(false);
    }
    else if (src == this.dialog.buttonOK_I18N)
    {
      this.dialog.submit();
    }
    else if (src == this.dialog.helpButton)
    {
      CommonsContext.notifySink(this.dialog.helpCommand);
    }
  }
}
