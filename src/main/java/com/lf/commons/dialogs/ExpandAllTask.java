/*
 * Runnable that calls expandAll on the given OptionsDialog when run.
 */
package com.lf.commons.dialogs;

class ExpandAllTask implements Runnable
{
  final OptionsDialog dialog;

  ExpandAllTask(OptionsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    dialog.expandAll();
  }
}
