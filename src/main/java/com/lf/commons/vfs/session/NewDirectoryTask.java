/*
 * Runnable that calls the controller's createFile, so the call can run on another thread or on the
 * event queue.
 */
package com.lf.commons.vfs.session;

class NewDirectoryTask implements Runnable {
    
	NewDirectoryTask(FileBrowserController handler) {
        this.handler = handler;
	}
    
	public void run() {
		handler.createFile();
	}
    
	final FileBrowserController handler;
    
}
