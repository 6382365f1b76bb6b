/*
 * Applies an action event's command as the status bar's power mode, but only while the power
 * button is enabled.
 */
package com.lf.commons.swing;

import java.awt.event.ActionEvent;

class ActionDispatcher implements Runnable {
	final ActionEvent evt;
	final StatusBar host;

	ActionDispatcher(StatusBar host, ActionEvent evt) {
		this.host = host;
		this.evt = evt;
	}

	@Override
	public void run() {
		if (!host.powerButton.isEnabled()) {
			return;
		}
		host.setPowerMode(evt.getActionCommand());
	}
}
