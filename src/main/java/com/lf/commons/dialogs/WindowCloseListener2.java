/*
 * Turns the window's close request into an action whose source is the root pane, so
 * ButtonActionTask treats it as Cancel; bindCloseKey installs it.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener2 extends WindowAdapter {
	final PasswordDialog dialog;

	WindowCloseListener2(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e) {
		dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}
}
