package com.lf.commons.ui.chooser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FileKeyListener extends KeyAdapter {
	final FileChoicePanel fp;

	FileKeyListener(FileChoicePanel fp) {
		this.fp = fp;
	}

	/**
	 * Finishes or advances the wizard when Enter is pressed.
	 *
	 * @param e the key event
	 */
	public void keyPressed(KeyEvent e) {
		// Keys other than Enter are ignored.
		if (e.getKeyCode() != KeyEvent.VK_ENTER)
			return;

		// ok pressed
		if (fp.listener.isActionEnabled(4))
			fp.listener.fireAction(4);
		else if (fp.listener.isActionEnabled(1))
			fp.listener.fireAction(1);
	}
}
