/*
 * Background runnable that waits the TaskDialogTimeout event value (2000 ms by default), then
 * clicks the owner's Close button if auto-close is still selected.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

class AutoCloseTimer implements Runnable {      
  final TaskDialog owner;
  
  AutoCloseTimer(TaskDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    try {
      Thread.sleep( (Integer)CommonsContext.getEventValueOrDefault("TaskDialogTimeout", 2000) );
      if (owner.checkBoxAutoClose_I18N.isSelected()) 
        owner.buttonClose_I18N.doClick();        
    } 
    catch (Exception x) { }
  }
}
