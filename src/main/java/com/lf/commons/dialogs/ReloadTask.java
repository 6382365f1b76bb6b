/*
 * Runnable calling the dialog's validateConnection, the same call RebuildTask and UpdateTask make.
 */
package com.lf.commons.dialogs;

class ReloadTask implements Runnable {

	final VfsConnectionDialog dialog;
	
	ReloadTask(VfsConnectionDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.validateConnection();
	}

}
