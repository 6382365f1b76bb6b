package com.lf.commons.dialogs;

class ShowDialogRunnable3 implements Runnable {

	final ResizableWindow dialog;

	ShowDialogRunnable3(ResizableWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Shown from the event thread so a modal block happens there.
		this.dialog.setVisible(true);
	}
}
