/*
 * Whenever the watched window gains focus, reselects the bar's last window by passing
 * WindowBar.getLastWindow to setSelectedWindow.
 */
package com.lf.commons.docking;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ActivationListener extends WindowAdapter {

	public void windowGainedFocus(WindowEvent windowevent) {
		manager.setSelectedWindow(manager.getLastWindow());
	}

	ActivationListener(WindowBar manager) {
		this.manager = manager;
	}

	final WindowBar manager;
}
