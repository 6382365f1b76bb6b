/*
 * Runs on the event dispatch thread, queued by TaskDialog.actionPerformed, and maps the source of
 * one action event to a dialog result. Background, Close and the root pane (the bound close key or
 * window closing) each store a result code and hide the dialog, which lets a blocked showModal
 * return it. The help button instead passes the help topic to CommonsContext.notifySink.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

class ButtonActionHandler implements Runnable {
  final ActionEvent event;
  final TaskDialog owner;
  
  ButtonActionHandler(TaskDialog owner, ActionEvent event) {
    this.owner = owner;
    this.event = event;
  }

  @Override
  public void run() {
    Object eventTarget = this.event.getSource();      

    if (eventTarget == this.owner.buttonBackground_I18N) {
      // Set result code, then close dialog
      this.owner.result = TaskDialog.RESULT_BACKGROUND;
      this.owner.setVisible(false); 
    
    } else if (eventTarget == this.owner.getRootPane() || 
        eventTarget == this.owner.buttonClose_I18N) {
      this.owner.result = TaskDialog.RESULT_CLOSE;         
      this.owner.setVisible(false);
      
    } else if (eventTarget == this.owner.getRootPane() || 
        eventTarget == this.owner.buttonCancel_I18N) {
      this.owner.result = TaskDialog.RESULT_CANCEL;         
      this.owner.setVisible(false);
      
    } else if (eventTarget == this.owner.helpButton) {
      CommonsContext.notifySink(this.owner.helpTopic);
    }
  }  
}
