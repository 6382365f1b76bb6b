/*
 * Re-evaluates the VFS file dialog's approve state when run.
 */
package com.lf.commons.dialogs;

class RefreshTask2 implements Runnable {

	final VfsFileDialog dialog;

	RefreshTask2(VfsFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.updateApproveState();
	}
}
