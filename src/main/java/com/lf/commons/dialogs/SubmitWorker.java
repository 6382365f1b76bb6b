/*
 * Background worker that marks the dialog busy by setting the status bar's memory bar
 * indeterminate, which updateSubmitState reads to disable Submit, then runs the wrapped task.
 * beforeTask clears the busy flag and either records RESULT_OK and hides the dialog when
 * licenseData is set, or shows an error message and re-evaluates the Submit button.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.swing.BackgroundWorker;

class SubmitWorker extends BackgroundWorker
{
  final BusyWrapper owner;

  SubmitWorker(final BusyWrapper owner, final int executionStrategy)
  {
    super(executionStrategy);

    this.owner = owner;
  }

  @Override
  public Object doInBackground()
  {
    try
    {
      this.owner.dialog.statusPanel.getProgressPanel().getMemoryBar()
          .setIndeterminate(true);

      this.owner.dialog.updateSubmitState();

      this.owner.task.run();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public void beforeTask()
  {
    this.owner.dialog.statusPanel.getProgressPanel().getMemoryBar()
        .setIndeterminate(false);

    if (this.owner.dialog.licenseData != null)
    {
      this.owner.dialog.result = EvaluationDialog.RESULT_OK;
      this.owner.dialog.setVisible(false);
    }
    else
    {
      String statusMessageTemplate =
          CommonsContext.getTextForClass(EvaluationDialog.class, "NO_LICENSE");

      this.owner.dialog.statusPanel.showTypedMessage(statusMessageTemplate, MessageType.ERROR);
      this.owner.dialog.updateSubmitState();
    }
  }
}
