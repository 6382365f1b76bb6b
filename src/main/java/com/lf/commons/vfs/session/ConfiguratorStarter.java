/*
 * Adds the session tab to the restorer's owner, then starts a named background thread whose
 * ConfiguratorTask reconnects that tab.
 */
package com.lf.commons.vfs.session;

class ConfiguratorStarter implements Runnable {

	ConfiguratorStarter(SessionRestorer owner, VFSSessionTab panel) {
		this.owner = owner;
		this.panel = panel;
	}
    
	public void run() {

        owner.owner.addContent(panel);
        new Thread(new ConfiguratorTask(this), "[commons] VFS Session Configurator").start();
	}

	final VFSSessionTab panel;

	final SessionRestorer owner;

}
