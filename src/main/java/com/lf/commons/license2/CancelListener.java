/*
 * Cancels a running LoadTask: it removes itself from the panel's cancel button and sets the task's
 * enabled flag, which SearchTask polls to stop its scan.
 */
package com.lf.commons.license2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

   final LoadTask owner;

   CancelListener(LoadTask owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         owner.owner.owner.cancelButton.removeActionListener(this);
         owner.task.setEnabled(true);
      }
      catch (Exception e) {
         //ignored
      }
   }

}
