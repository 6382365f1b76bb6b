/*
 * Runnable that calls the controller's deleteEntries, so the call can be handed to a thread or an
 * event queue.
 */
package com.lf.commons.vfs.session;

class DeleteTask implements Runnable {
    
	DeleteTask(FileBrowserController handler) {
        this.handler = handler;
	}
    
	public void run() {
		handler.deleteEntries();
	}
    
	final FileBrowserController handler;
    
}
