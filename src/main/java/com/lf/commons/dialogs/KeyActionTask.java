/*
 * Handles key store dialog actions and hides the dialog when the event comes from its root pane,
 * as the close adapter produces.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;

class KeyActionTask implements Runnable {

	final ActionEvent event;
	final KeyStoreDialog dialog;

	KeyActionTask(KeyStoreDialog dialog, ActionEvent event) {
		this.dialog = dialog;
		this.event = event;
	}

	@Override
	public void run() {
		if (this.event.getSource() == this.dialog.getRootPane()) {
			this.dialog.setVisible(false);
			return;
		}
		String cmd = this.event.getActionCommand();
		if (cmd == null) {
			cmd = "";
		}

	}
}
