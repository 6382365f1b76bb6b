package com.lf.commons.filebrowser2;

import com.lf.vfslib.net.VFSConnection;

import java.awt.event.ActionEvent;

/**
 * Takes over the connection chosen in the VfsBrowserPanel's combo: its user and password are
 * shown and the panel waits for a connect.
 */
class ConnectionSelectionUpdater implements Runnable {

	final VfsBrowserPanel panel;
	final ActionEvent event;

	ConnectionSelectionUpdater(VfsBrowserPanel panel, ActionEvent event) {
		this.panel = panel;
		this.event = event;
	}

	public void run() {
		VFSConnection connection = panel.getSelectedConnection();
		// The panel is deactivated before the chosen connection's user and password are taken
		// over; the event itself is not read.
		panel.deactivate(false, true);
		panel.selectConnection(connection);
	}
}
