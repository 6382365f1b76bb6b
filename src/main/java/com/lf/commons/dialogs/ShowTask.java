/*
 * Makes the dialog visible; showDialog runs it on the event dispatch thread.
 */
package com.lf.commons.dialogs;

class ShowTask implements Runnable
{
  final EvaluationDialog dialog;

  ShowTask(final EvaluationDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    this.dialog.setVisible(true);
  }
}
