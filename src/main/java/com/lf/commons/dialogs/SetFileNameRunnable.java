package com.lf.commons.dialogs;

// ================================================================================
   // 
   // S e t   F i l e n a m e   R u n n a b l e   C l a s s
   //
   // ===============================================================================

   //
   // Sets the file name from the dispatch thread.
   //
   // --------------------------------------------------------------------------------
class SetFileNameRunnable implements Runnable {
   final String fileName;
   final DecryptDialog dialog;
   SetFileNameRunnable(DecryptDialog dialog, String fileName) {
      this.dialog = dialog;
      this.fileName = fileName;
   }
   @Override
   public void run() {
      // Runs on the event dispatch thread, so setFileName sets the text directly instead of
      // queuing again.
      dialog.setFileName(fileName);
   }
}
