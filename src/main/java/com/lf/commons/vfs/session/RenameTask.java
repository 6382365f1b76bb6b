/*
 * Runnable that calls the controller's renameEntry, so the call can run on another thread or on
 * the event queue.
 */
package com.lf.commons.vfs.session;

class RenameTask implements Runnable {
    
	RenameTask(FileBrowserController handler) {
        this.handler = handler;
	}
    
	public void run() {
		handler.renameEntry();
	}
    
	final FileBrowserController handler;
    
}
