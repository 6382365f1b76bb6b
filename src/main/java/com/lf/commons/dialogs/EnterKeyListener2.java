/*
 * Makes Enter in any PasswordDialog text field press OK; a disabled OK button fires no action, so
 * updateState still decides whether Enter confirms.
 */
package com.lf.commons.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener2 extends KeyAdapter {
	final PasswordDialog dialog;

	EnterKeyListener2(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.buttonOK_I18N.doClick();
		}
	}
}
