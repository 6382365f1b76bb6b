package com.lf.commons.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

/**
 * This class supports button clicks when the enter key is pressed and the button is enabled.
 * 
 * @see KeyEvent#VK_ENTER
 * @see KeyListener
 * @see Component#addKeyListener(KeyListener)
 */
final class EnterKeyClickAdapter extends KeyAdapter {
	final AbstractButton button;

	EnterKeyClickAdapter(AbstractButton button) {
		this.button = button;
	}

	@Override
	public void keyPressed(KeyEvent evt) {
		int key = evt.getKeyCode();
		if (key == KeyEvent.VK_ENTER && button.isEnabled()) {
			// Focus moves to the button before the click, so focus-lost handlers on the field run
			// first.
			button.requestFocus();
			button.doClick();
		}
	}
}
