package com.lf.commons.filebrowser2;

/**
 * Runs FileBrowserListener.goHome off the event thread.
 */
class HomeAction2 implements Runnable {

	final FileBrowserListener owner;

	HomeAction2(FileBrowserListener owner) {
		this.owner = owner;
	}

	public void run() {
		// The task keeps no state; each run calls goHome on the owner.
		owner.goHome();
	}
}
