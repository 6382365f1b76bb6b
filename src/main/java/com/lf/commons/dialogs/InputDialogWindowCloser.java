/*
 * Sends the window close button down the cancel path once bindEscapeKey has turned off default
 * closing.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputDialogWindowCloser extends WindowAdapter {
	final InputDialog dialog;

	InputDialogWindowCloser(InputDialog dialog) {
		this.dialog = dialog;
	}

	/** {@inheritDoc} */
	@Override
	public void windowClosing(WindowEvent e) {
		// The root pane source makes InputActionRunnable treat this as cancel; the command string
		// is never checked.
		dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0,
				"allowEscapeOnKeyStroke"));
	}
}
