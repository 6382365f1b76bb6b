/*
 * Background worker that shows progress on the panel while a RepeatingTask runs. doInBackground
 * asks execute() whether progress is indeterminate, disables the controls and shows the navigation
 * panel and progress bar. For a determinate task it also starts a ProgressMonitor thread before
 * running the task on the worker's own thread. beforeTask undoes that setup and interrupts the
 * monitor for determinate tasks.
 */
package com.lf.commons.license2;

import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.RepeatingTask;

import java.awt.event.ActionListener;

class LoadTask extends BackgroundWorker {

   final RepeatingTask task;
   private ActionListener cancelListener = null;
   private Thread monitorThread = null;
   final FilterController owner;

   LoadTask(FilterController owner, int delay, RepeatingTask task) {
      super(delay);
      this.owner = owner;
      this.task = task;
   }

   @Override
   public Object doInBackground() {
      try {
         boolean indeterminate = task.execute();
         owner.owner.disableControls();
         owner.owner.navigationPanel.setVisible(true);
         owner.owner.progressBar.setEnabled(true);
         owner.owner.progressBar.setStringPainted(true);
         if (indeterminate) owner.owner.progressBar.setString(" ");
         owner.owner.progressBar.setIndeterminate(indeterminate);
         // The cancel button and its listener are used only for editable panels.
         owner.owner.cancelButton.setVisible(owner.owner.editable);
         owner.owner.cancelButton.setEnabled(owner.owner.editable);
         if (owner.owner.editable) {
            cancelListener = new CancelListener(this);
            owner.owner.cancelButton.addActionListener(cancelListener);
         }
         if (!indeterminate) {
            monitorThread = new Thread(new ProgressMonitor(this), "[commons] TablePanel Monitor");
            monitorThread.start();
         }
         task.run();
      }
      catch (Exception e) {
         //ignored
      }
      // Exceptions from the setup or the task are swallowed, and the result is always null.
      return null;
   }

   @Override
   public void beforeTask() {
      if (!task.execute()) {
         try {
            monitorThread.interrupt();
         }
         catch (Exception e) {
            //ignored
         }
      }
      owner.owner.enableControls();
      owner.owner.cancelButton.removeActionListener(cancelListener);
      owner.owner.navigationPanel.setVisible(false);
      owner.owner.progressBar.setIndeterminate(false);
   }

}
