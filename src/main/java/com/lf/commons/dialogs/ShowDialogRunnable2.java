package com.lf.commons.dialogs;

// ================================================================================
   // 
   // S h o w   D i a l o g   R u n n a b l e   C l a s s
   //
   // ===============================================================================

   //
   // Shows the dialog from the event dispatch thread.
   //
   // --------------------------------------------------------------------------------
class ShowDialogRunnable2 implements Runnable {
   final DecryptDialog dialog;
   ShowDialogRunnable2(DecryptDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void run() {
      // setVisible also resets result to RESULT_CANCEL when the dialog was hidden.
      dialog.setVisible(true);
   }
}
