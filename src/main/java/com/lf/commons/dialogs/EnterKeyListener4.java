package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ================================================================================
   // 
   // E n t e r   K e y   L i s t e n e r
   //
   // ==============================================================================

   //
   // Listens for the ENTER key in the table.
   //
   // --------------------------------------------------------------------------------
class EnterKeyListener4 implements ActionListener {
   final DecryptDialog dialog;

   EnterKeyListener4(DecryptDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // Refresh first so the OK state matches the current selection before trying to press it.
      dialog.updateOkButton();
      if (dialog.buttonOK_I18N.isEnabled()) {
         dialog.buttonOK_I18N.doClick();
      }
   }
}
