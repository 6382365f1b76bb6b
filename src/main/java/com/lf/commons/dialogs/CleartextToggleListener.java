/*
 * Switches the three password fields of a PasswordDialog between plain text and masked input as
 * the cleartext checkbox changes, reading the checkbox state rather than the event.
 */
package com.lf.commons.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CleartextToggleListener implements ItemListener {
	final PasswordDialog dialog;

	CleartextToggleListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent evt) {
		if (dialog.checkBoxCleartext_I18N.isSelected()) {
			// An echo character of 0 makes a JPasswordField display what was typed.
			dialog.oldPasswordField.setEchoChar((char) 0);
			dialog.newPasswordField.setEchoChar((char) 0);
			dialog.confirmPasswordField.setEchoChar((char) 0);
		} else {
			// Unchecking masks with '*', not with any look-and-feel default echo character.
			dialog.oldPasswordField.setEchoChar('*');
			dialog.newPasswordField.setEchoChar('*');
			dialog.confirmPasswordField.setEchoChar('*');
		}
	}
}
