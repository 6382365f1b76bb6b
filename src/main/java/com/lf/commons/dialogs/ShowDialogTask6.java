/*
 * Runnable that shows the dialog; for a modal dialog, run blocks until it is hidden.
 */
package com.lf.commons.dialogs;

class ShowDialogTask6 implements Runnable {

	final VfsConnectionDialog dialog;
	
	ShowDialogTask6(VfsConnectionDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.setVisible(true);
	}

}
