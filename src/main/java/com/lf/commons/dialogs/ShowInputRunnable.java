/*
 * Shows the dialog on the event thread; setVisible blocks there until the modal dialog is hidden.
 */
package com.lf.commons.dialogs;

class ShowInputRunnable implements Runnable {
	final InputDialog dialog;

	ShowInputRunnable(InputDialog dialog) {
		this.dialog = dialog;
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		dialog.setVisible(true);
	}
}
