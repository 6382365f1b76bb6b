/*
 * Reads the connection id stored for this browser and selects the matching entry of the panel's
 * connection combo, if there is one.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.vfslib.net.VFSConnection;

/**
 * Selects the connection stored under id:connection in the VfsBrowserPanel's combo, on the event
 * thread.
 */
class SelectConnectionTask implements Runnable {

	final VfsBrowserPanel panel;
	final PropertyConfiguration config;
	final String id;

	SelectConnectionTask(VfsBrowserPanel panel, PropertyConfiguration config, String id) {
		this.panel = panel;
		this.config = config;
		this.id = id;
	}

	public void run() {
		try {
			// The key is the browser id, a colon, then the panel's connection key; an empty
			// default means nothing is stored, so nothing is selected.
			String conId = (String) config.getValueOrDefault(id + ':' + VfsBrowserPanel.CONNECTION_KEY, String.class, "");
			if (conId == null || conId.length() == 0) {
				return;
			}
			// The first item whose connection id matches wins; items without a connection are
			// skipped, and with no match the selection stays as it was.
			for (int i = 0; i < panel.connectionCombo.getItemCount(); i++) {
				VFSConnection connection = (VFSConnection) ((ComboItem) panel.connectionCombo.getItemAt(i)).getValue();
				if (connection != null && conId.equals(connection.getID(""))) {
					panel.selectConnection(connection);
					return;
				}
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed.
			e.printStackTrace();
		}
	}
}
