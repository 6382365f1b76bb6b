package com.lf.commons.dialogs;

class ShowDialogTask5 implements Runnable
{
  final OptionsDialog dialog;

  ShowDialogTask5(OptionsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    // Meant to run as a posted task, so the dialog is shown later rather than during the caller's
    // call.
    dialog.setVisible(true);
  }
}
