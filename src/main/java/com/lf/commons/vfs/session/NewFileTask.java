/*
 * Runnable that calls the controller's deleteDirectories, so the call can run on another thread or
 * on the event queue.
 */
package com.lf.commons.vfs.session;

class NewFileTask implements Runnable {
    
	NewFileTask(FileBrowserController handler) {
        this.handler = handler;
	}
    
	public void run() {
		handler.deleteDirectories();
	}
    
	final FileBrowserController handler;
    
}
