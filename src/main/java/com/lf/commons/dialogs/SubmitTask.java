/*
 * Collects the trimmed form values and the selected edition into a property table, adds fixed form
 * fields and a captcha token, and posts the table to the dialog's submit URL; the response becomes
 * licenseData. Any exception is printed and leaves licenseData as it was.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.web.WebServiceUtils;

class SubmitTask implements Runnable
{
  final EvaluationDialog dialog;

  SubmitTask(final EvaluationDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    try
    {
      String statusMessageTemplate =
          CommonsContext.getTextForClass(EvaluationDialog.class, "TRANSMITTING");

      this.dialog.statusPanel.showTypedMessage(statusMessageTemplate, MessageType.PROGRESS);

      final String name = this.dialog.nameField.getText().trim();
      final String organization = this.dialog.organizationField.getText().trim();
      final String email = this.dialog.emailField.getText().trim();

      final PropertyTable pt = new PropertyTable(0);

      // getSelection is non-null here because updateSubmitState keeps Submit disabled until an
      // edition is chosen.
      pt.put("edition", this.dialog.editionGroup.getSelection().getActionCommand().trim());
      pt.put("name", name);
      pt.put("organization", organization);
      pt.put("email", email);

      pt.put("sfg_submitter", "6");
      pt.put("formid", "19");
      pt.put("method", "POST");

      // Built from the same trimmed values that are posted.
      final String captcha = EvaluationDialog.buildCaptchaToken(name, organization, email);

      pt.put("captcha_field", captcha);

      this.dialog.licenseData = WebServiceUtils.postMultipartForm(
          this.dialog.submitUrl, pt);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
