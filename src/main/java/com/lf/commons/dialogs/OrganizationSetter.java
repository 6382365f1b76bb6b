/*
 * Carries an organization value onto the event dispatch thread, where run reenters
 * setOrganization, which then sets the field directly.
 */
package com.lf.commons.dialogs;

class OrganizationSetter implements Runnable
{
  final String organization;

  final EvaluationDialog dialog;

  OrganizationSetter(final EvaluationDialog dialog, final String organization)
  {
    this.dialog = dialog;
    this.organization = organization;
  }

  @Override
  public void run()
  {
    this.dialog.setOrganization(this.organization);
  }
}
