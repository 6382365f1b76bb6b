/*
 * Turns Enter in the history combo's editor field into a click on the dialog's OK button.
 */
package com.lf.commons.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ComboKeyListener extends KeyAdapter {
	final InputDialog dialog;

	ComboKeyListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	/** {@inheritDoc} */
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// doClick takes the button's own action path, so it reaches
			// InputDialog.actionPerformed just like a mouse click.
			dialog.buttonOK_I18N.doClick();
		}
	}
}
