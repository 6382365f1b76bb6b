package com.lf.commons.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This class runs a task when the enter key is pressed.
 * 
 * @see KeyEvent#VK_ENTER
 * @see KeyListener
 * @see Component#addKeyListener(KeyListener)
 */
final class EnterKeyRunAdapter extends KeyAdapter {
	final Runnable runnable;

	EnterKeyRunAdapter(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void keyPressed(KeyEvent evt) {
		int key = evt.getKeyCode();
		// Runs for every Enter press, with no enabled check, on the event thread.
		if (key == KeyEvent.VK_ENTER) {
			runnable.run();
		}
	}
}
