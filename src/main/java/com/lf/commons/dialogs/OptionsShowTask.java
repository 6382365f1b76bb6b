/*
 * Runnable that shows the given OptionsDialog when run.
 */
package com.lf.commons.dialogs;

class OptionsShowTask implements Runnable
{
  final OptionsDialog dialog;

  OptionsShowTask(OptionsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    dialog.setVisible(true);
  }
}
