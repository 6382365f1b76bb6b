/*
 * Wraps the dialog's validateConnection call as a Runnable for code that takes one.
 */
package com.lf.commons.dialogs;

class RebuildTask implements Runnable {

	final VfsConnectionDialog dialog;
	
	RebuildTask(VfsConnectionDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.validateConnection();
	}

}
