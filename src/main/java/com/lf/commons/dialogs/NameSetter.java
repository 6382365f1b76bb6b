/*
 * Carries a name onto the event dispatch thread, where run calls setName again with it.
 */
package com.lf.commons.dialogs;

class NameSetter implements Runnable
{
  final String name;

  final EvaluationDialog dialog;

  NameSetter(final EvaluationDialog dialog, final String name)
  {
    this.dialog = dialog;
    this.name = name;
  }

  @Override
  public void run()
  {
    this.dialog.setName(this.name);
  }
}
