package com.lf.commons.dialogs;

import javax.swing.JButton;

final class ButtonCountdownTask implements Runnable {

	final int delay;
	final JButton button;
	final String text;
	final ChoiceDialog dialog;

	ButtonCountdownTask(int delay, JButton button, String text, ChoiceDialog dialog) {
		super();
		this.delay = delay;
		this.button = button;
		this.text = text;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			// Counts from delay down to 0 inclusive, so delay 3 shows [3], [2], [1], [0] and waits
			// about four seconds.
			for (int i = this.delay; i >= 0; i--) {
				// Tick and wait...
				this.button.setText(this.text + " [" + i + ']');
				Thread.sleep(1000);
				// If the dialog closed because another button was pressed, nothing is clicked.
				if (!this.dialog.isShowing()) {
					return; // Stop if dialog was closed...
				}
			}
		} catch (Exception exc) {
			// ignore
		}
		// Enough time has passed...
		if (!this.dialog.isShowing()) {
			return; // Stop if dialog was closed...
		}
		// Press the button if nobody has pressed it yet...
		this.button.doClick();
	}
}
