package com.lf.commons.dialogs;

import com.didisoft.pgp.KeyPairInformation;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// ================================================================================
   // 
   // S e l e c t i o n   L i s t e n e r
   // 
   // ===============================================================================

   //
   // Key selection listener to see when the key selection has changed to reset the data
   // in the UI. If a password is known for the user, populate the fields.
   //
   // --------------------------------------------------------------------------------
class KeySelectionListener implements ListSelectionListener {
   final DecryptDialog dialog;
   KeySelectionListener(DecryptDialog dialog) {
      this.dialog = dialog;
   }
   @Override
   public void valueChanged(ListSelectionEvent e) {
      // Intermediate events during a drag are skipped so the lookup runs once per final selection.
      if (e.getValueIsAdjusting()) {
         return;
      }

      KeyPairInformation key = null;

      // ------------------------------------------------------------
      // Determine the single selected key, if any.
      // ------------------------------------------------------------

      if (dialog.keyList.isMultipleSelection()) {
         KeyPairInformation [] keys = dialog.keyList.getSelectedKeys();
         // With multiple selection a password is only looked up when exactly one key is chosen;
         // any other count clears the field.
         if (keys != null && keys.length == 1) {
            key = keys[0];
         }
      }
      else {
         key = dialog.keyList.getSelectedKey();
      }

      // ------------------------------------------------------------
      // Get the password for the selected key, if any
      // ------------------------------------------------------------

      if (key != null) {
         try {
            // Only the first user ID of the key is used for the lookup; a key with no user IDs
            // fails here and is caught below.
            String password = 
               dialog.userIdLookup.getPassphraseForUser(
                  key.getUserIDs()[0]);
            // A null passphrase leaves whatever the user already typed in the field.
            if (password != null) {
               dialog.passwordPanel.setPassword(password.toCharArray());
            }
         }
         catch(Exception x) {
            x.printStackTrace();
         }
      }
      else {
         dialog.passwordPanel.setPassword((char [])null);
      }

      // ------------------------------------------------------------
      // Reset the dialog state
      // ------------------------------------------------------------

      dialog.passwordPanel.requestFocus();
      // Clearing dirty keeps the password field editable for the newly selected key.
      dialog.dirty = false;
      dialog.updateOkButton();
   }
}
