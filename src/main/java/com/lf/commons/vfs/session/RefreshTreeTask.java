/*
 * Runnable that calls the controller's createFolder, so the call can run on another thread or on
 * the event queue.
 */
package com.lf.commons.vfs.session;

class RefreshTreeTask implements Runnable {

	RefreshTreeTask(FileBrowserController handler) {

		this.handler = handler;
	}

	public void run() {

		handler.createFolder();
	}

	final FileBrowserController handler;
}
