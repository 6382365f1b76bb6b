package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** 
 * Catch the window while it's closing and relay the event to the ESCAPE key 
 * handler.
 */
class TaskDialogWindowListener extends WindowAdapter {
  final TaskDialog owner;
  
  TaskDialogWindowListener(TaskDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void windowClosing(WindowEvent e) {
    owner.actionPerformed( new ActionEvent( owner.getRootPane(),
        0, "allowEscapeOnKeyStroke"));
  }
}
