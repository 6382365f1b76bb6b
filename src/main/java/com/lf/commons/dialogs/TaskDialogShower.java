/*
 * Shows the owner dialog; showModal runs it through invokeAndWait.
 */
package com.lf.commons.dialogs;

class TaskDialogShower implements Runnable {
  final TaskDialog owner;
  
  TaskDialogShower(TaskDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    owner.setVisible(true); 
  }
}
