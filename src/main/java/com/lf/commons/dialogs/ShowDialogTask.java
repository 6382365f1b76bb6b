/*
 * Runnable that makes the connection dialog visible when run, so showing it can be passed on as a
 * task.
 */
package com.lf.commons.dialogs;

class ShowDialogTask implements Runnable {

  final ConnectionDialog dialog;

  ShowDialogTask( ConnectionDialog dialog ) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.setVisible( true );
  }
}
