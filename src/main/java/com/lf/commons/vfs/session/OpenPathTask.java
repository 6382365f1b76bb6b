/*
 * Runnable that asks the restorer's owner to select the content whose id equals the stored path.
 */
package com.lf.commons.vfs.session;

class OpenPathTask implements Runnable {

	OpenPathTask(SessionRestorer owner, String path) {

		this.owner = owner;
        this.path = path;
	}
    
	public void run() {

        owner.owner.selectContentById(path);
	}

	final SessionRestorer owner;

	final String path;
}
