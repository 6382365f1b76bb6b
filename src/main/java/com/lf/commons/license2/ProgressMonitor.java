/*
 * Reads the task's interval every 100 ms and shows it on the progress bar as a value and as
 * "interval / maximum" text, until an interrupt ends the loop.
 */
package com.lf.commons.license2;

class ProgressMonitor implements Runnable {

   final LoadTask owner;

   ProgressMonitor(LoadTask owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      try {
         while (true) {
            int interval = owner.task.getInterval();
            int maximum = owner.owner.owner.progressBar.getMaximum();
            owner.owner.owner.progressBar.setValue(interval);
            owner.owner.owner.progressBar.setString(interval + " / " + maximum);
            Thread.sleep(100L);
         }
      }
      catch (Exception e) {
         //ignored
      }
   }

}
