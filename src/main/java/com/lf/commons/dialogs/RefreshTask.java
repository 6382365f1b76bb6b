/*
 * Wraps the dialog's updateButtons call as a Runnable for code that takes one.
 */
package com.lf.commons.dialogs;

class RefreshTask implements Runnable {

	final VfsConnectionDialog dialog;
	
	RefreshTask(VfsConnectionDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.updateButtons();
	}

}
