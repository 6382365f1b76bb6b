package com.lf.commons.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

// ================================================================================
   // 
   // M o u s e   L i s t e n e r   f o r   t h e   K e y   T a b l e
   //
   // ===============================================================================

   //
   // Listens for double-clicks on the keys table.
   //
   // --------------------------------------------------------------------------------
class TableMouseListener extends MouseAdapter {
   final JTable table;
   final DecryptDialog dialog;

   TableMouseListener(DecryptDialog dialog, JTable table) {
      this.dialog = dialog;
      this.table = table;
   }


   // 
   // Capture double-clicks - try to fire the OK button if user choice is acceptable.
   //
   // --------------------------------------------------------------------------------
   @Override
   public void mousePressed(MouseEvent e) {
      // Only a double-click with exactly one selected row can fire OK; doClick still goes through
      // the enabled state.
      if (e.getClickCount() == 2) {
         if (table.getSelectedRowCount() == 1) {
            // Refresh first because the selection listener may not yet have run for this click.
            dialog.updateOkButton();
            if (dialog.buttonOK_I18N.isEnabled()) {
               dialog.buttonOK_I18N.doClick();
            }
         }
      }
   }
}
