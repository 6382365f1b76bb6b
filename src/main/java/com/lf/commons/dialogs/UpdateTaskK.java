/*
 * Runnable that refreshes the dialog's status message through updateStatusMessage each time it
 * runs.
 */
package com.lf.commons.dialogs;

class UpdateTaskK implements Runnable {

  final ConnectionDialog dialog;

  UpdateTaskK( ConnectionDialog dialog ) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.updateStatusMessage();
  }
}
