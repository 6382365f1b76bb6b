package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

// ================================================================================
   // 
   // B u t t o n   A c t i o n   R u n n a b l e
   //
   // ===============================================================================

   //
   // Handles the pressing of any of the buttons on the dialog UI.
   //
   // --------------------------------------------------------------------------------
class ButtonActionRunnable2 implements Runnable {
   final ActionEvent e;
   final DecryptDialog dialog;
   ButtonActionRunnable2(DecryptDialog dialog, ActionEvent e) {
      this.dialog = dialog;
      this.e = e;
   }

   @Override
   public void run() {
      Object item = e.getSource();
      // Sources are compared by identity, so only these exact button instances match.
      if (item == dialog.buttonOK_I18N) {
         dialog.result = DecryptDialog.RESULT_OK;
         dialog.setVisible(false);
      }
      else if (item == dialog.buttonSkip_I18N) {
         dialog.result = DecryptDialog.RESULT_SKIP;
         dialog.setVisible(false);
      }
      else if (item == dialog.buttonCancel_I18N) {
         // Cancel does not set result; it relies on the RESULT_CANCEL set when the dialog was
         // shown.
         dialog.setVisible(false);
      }
      else if (item == dialog.helpButton) {
         CommonsContext.notifySink(dialog.userId);
      }
      else {
         // Events from any other source are ignored.
         if (item == dialog.getRootPane()) {
            dialog.setVisible(false);
         }
      }
   }
}
