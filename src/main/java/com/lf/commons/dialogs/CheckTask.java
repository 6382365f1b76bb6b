/*
 * Runnable that refreshes the dialog's button states through updateButtons when run.
 */
package com.lf.commons.dialogs;

class CheckTask implements Runnable {

  final ConnectionDialog dialog;

  CheckTask( ConnectionDialog dialog ) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.updateButtons();
  }
}
