/*
 * Runnable that calls the event handler's validatePathField with false on the given tab.
 */
package com.lf.commons.vfs.session;

class DisableButtonTask implements Runnable {

	DisableButtonTask(VFSSessionTab panel) {
		this.panel = panel;
	}
    
	public void run() {

		panel.eventHandler.validatePathField(false);
	}

	final VFSSessionTab panel;
    
}
