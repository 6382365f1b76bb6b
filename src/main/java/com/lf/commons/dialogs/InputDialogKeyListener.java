/*
 * Submits the plain input field on Enter by clicking OK, as ComboKeyListener does for the history
 * combo.
 */
package com.lf.commons.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class InputDialogKeyListener extends KeyAdapter {
	final InputDialog dialog;

	InputDialogKeyListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	/** {@inheritDoc} */
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) dialog.buttonOK_I18N.doClick();
	}
}
