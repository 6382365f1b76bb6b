package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// ================================================================================
   // 
   // W i n d o w   L i s t e n e r
   //
   // ==============================================================================

   //
   // Captures the close button on the dialog.
   //
   // --------------------------------------------------------------------------------
class EscapeWindowListener extends WindowAdapter {
   final DecryptDialog dialog;
   
   EscapeWindowListener(DecryptDialog dialog) {
      this.dialog = dialog;
   }
   @Override
   public void windowClosing(WindowEvent e) {
      // The synthetic event has the root pane as source, which the button handler treats as a
      // plain close keeping RESULT_CANCEL.
      dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
   }
}
