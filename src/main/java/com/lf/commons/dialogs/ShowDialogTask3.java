/*
 * Shows the dialog for showDialog when the call must be handed to the event dispatch thread.
 */
package com.lf.commons.dialogs;

class ShowDialogTask3 implements Runnable {
	final PasswordDialog dialog;

	ShowDialogTask3(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.setVisible(true);
	}
}
