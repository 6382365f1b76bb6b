package com.lf.commons.filebrowser2;

/**
 * Runs FileBrowserListener.createFolder off the event thread.
 */
class FolderCreatorTask implements Runnable {

	final FileBrowserListener owner;

	FolderCreatorTask(FileBrowserListener owner) {
		this.owner = owner;
	}

	public void run() {
		// The task keeps no state; each run calls createFolder on the owner.
		owner.createFolder();
	}
}
