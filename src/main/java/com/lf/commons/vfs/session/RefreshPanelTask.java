/*
 * Runnable that calls resetTreeModel on the given session tab.
 */
package com.lf.commons.vfs.session;

class RefreshPanelTask implements Runnable {

	RefreshPanelTask(VFSSessionTab panel) {
		this.panel = panel;
	}
    
	public void run() {

        panel.resetTreeModel();
	}

	final VFSSessionTab panel;

}
