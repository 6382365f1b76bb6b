/*
 * Turns the window-close button into an action event whose source is the root pane.
 * ConnectionDialogActionListener answers that source by only hiding the dialog, without saving.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseListener extends WindowAdapter {

  final ConnectionDialog dialog;

  DialogWindowCloseListener( ConnectionDialog dialog ) {
    this.dialog = dialog;
  }

  @Override
  public void windowClosing( WindowEvent e ) {
    dialog.actionPerformed( new ActionEvent( dialog.getRootPane(), 0, "allowEscapeOnKeyStroke" ) );
  }
}
