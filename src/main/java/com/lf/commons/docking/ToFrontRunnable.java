/*
 * Brings the window that contains the WindowBar to the front, casting that ancestor to a JFrame.
 */
package com.lf.commons.docking;

import com.lf.commons.dialogs.DialogHelper;

import javax.swing.JFrame;

class ToFrontRunnable implements Runnable {

	public void run() {
		JFrame jframe = (JFrame)DialogHelper.getWindowAncestor(manager);
		jframe.toFront();
	}

	ToFrontRunnable(WindowBar manager) {
		this.manager = manager;
	}
	
	final WindowBar manager;
}
