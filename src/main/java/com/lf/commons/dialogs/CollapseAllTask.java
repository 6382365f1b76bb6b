/*
 * Runnable that calls collapseAll on the given OptionsDialog when run.
 */
package com.lf.commons.dialogs;

class CollapseAllTask implements Runnable
{
  final OptionsDialog dialog;

  CollapseAllTask(OptionsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    dialog.collapseAll();
  }
}
