/*
 * Runnable whose run refreshes the dialog's status message through updateStatusMessage.
 */
package com.lf.commons.dialogs;

class UpdateTaskA implements Runnable {

  final ConnectionDialog dialog;

  UpdateTaskA( ConnectionDialog dialog ) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.updateStatusMessage();
  }
}
