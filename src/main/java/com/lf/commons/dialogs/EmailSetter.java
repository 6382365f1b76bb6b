/*
 * Carries an e-mail value onto the event dispatch thread, where run calls setEmail again with it.
 */
package com.lf.commons.dialogs;

class EmailSetter implements Runnable
{
  final String email;

  final EvaluationDialog dialog;

  EmailSetter(final EvaluationDialog dialog, final String email)
  {
    this.dialog = dialog;
    this.email = email;
  }

  @Override
  public void run()
  {
    this.dialog.setEmail(this.email);
  }
}
