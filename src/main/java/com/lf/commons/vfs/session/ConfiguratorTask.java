/*
 * Background body started by ConfiguratorStarter: calls reconnect(true) on the starter's tab and
 * catches and discards any exception.
 */
package com.lf.commons.vfs.session;

class ConfiguratorTask implements Runnable {

	ConfiguratorTask(ConfiguratorStarter task) {
		this.task = task;
	}
    
	public void run() {

        try {
            task.panel.reconnect(true);
        } catch (Exception ex) {
            
        }
	}
    
	final ConfiguratorStarter task;

}
