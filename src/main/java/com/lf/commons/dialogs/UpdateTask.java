/*
 * Runnable that calls the dialog's validateConnection each time it runs.
 */
package com.lf.commons.dialogs;

class UpdateTask implements Runnable {

	final VfsConnectionDialog dialog;
	
	UpdateTask(VfsConnectionDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.validateConnection();
	}

}
