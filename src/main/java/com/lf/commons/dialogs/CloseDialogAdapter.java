/*
 * Turns a close request on the key store dialog window into an action event sourced from its root
 * pane. Closing the window then takes the same path as a root-pane action, which hides the dialog.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseDialogAdapter extends WindowAdapter {

	final KeyStoreDialog dialog;

	CloseDialogAdapter(KeyStoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.dialog.actionPerformed(new ActionEvent(this.dialog
				.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}
}
