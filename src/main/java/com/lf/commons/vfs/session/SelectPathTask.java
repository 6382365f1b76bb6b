/*
 * Runnable that asks the sessions unit to select the connection whose id equals the stored path.
 */
package com.lf.commons.vfs.session;

class SelectPathTask implements Runnable {

	SelectPathTask(VFSSessionsUnit panel, String path) {

		this.panel = panel;
        this.path = path;
	}
    
	public void run() {

        panel.selectConnectionById(path);
	}

	final VFSSessionsUnit panel;

	final String path;

}
