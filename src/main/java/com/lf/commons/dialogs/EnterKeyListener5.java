/*
 * Key listener for the VFS file dialog that treats pressing Enter as a click on the approve
 * button, which runs its normal action path.
 */
package com.lf.commons.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener5 extends KeyAdapter {

	final VfsFileDialog dialog;

	EnterKeyListener5(VfsFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.buttonApprove_I18N.doClick();
		}
	}
}
