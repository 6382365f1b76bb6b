/*
 * Shows the key store dialog by setting it visible when run.
 */
package com.lf.commons.dialogs;

class ShowKeyDialogTask implements Runnable {

	final KeyStoreDialog dialog;

	ShowKeyDialogTask(KeyStoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.setVisible(true);
	}
}
