/*
 * Shows the VFS file dialog by setting it visible when run.
 */
package com.lf.commons.dialogs;

class ShowDialogTask8 implements Runnable {

	final VfsFileDialog dialog;

	ShowDialogTask8(VfsFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.setVisible(true);
	}
}
