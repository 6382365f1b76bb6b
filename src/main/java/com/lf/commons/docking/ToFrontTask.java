package com.lf.commons.docking;

/**
 * Brings the IconifyListener's main frame to the front once units are restored.
 */
class ToFrontTask implements Runnable {

	public void run() {
		owner.frame.toFront();
	}

	ToFrontTask(IconifyListener iconifylistener) {
		owner = iconifylistener;
	}

	final IconifyListener owner;
}
