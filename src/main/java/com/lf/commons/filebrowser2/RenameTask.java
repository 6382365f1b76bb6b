package com.lf.commons.filebrowser2;

/**
 * Runs FileBrowserListener.renameEntry off the event thread.
 */
class RenameTask implements Runnable {

	final FileBrowserListener owner;

	RenameTask(FileBrowserListener owner) {
		this.owner = owner;
	}

	public void run() {
		// The task keeps no state; each run calls renameEntry on the owner.
		owner.renameEntry();
	}
}
