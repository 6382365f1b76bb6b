package com.lf.commons.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// ================================================================================
   // 
   // W i n d o w   L i s t e n e r
   //
   // ===============================================================================

   //
   // Captures the close button on the dialog.
   //
   // --------------------------------------------------------------------------------
class DialogWindowListener extends WindowAdapter {
   /**
    * Hiding instead of disposing lets the dialog be shown again with result left as RESULT_CANCEL.
    */
   final DecryptDialog dialog;
   DialogWindowListener(DecryptDialog dialog) {
      this.dialog = dialog;
   }
   @Override
   public void windowClosing(WindowEvent e) {
      dialog.setVisible(false);
   }
}
