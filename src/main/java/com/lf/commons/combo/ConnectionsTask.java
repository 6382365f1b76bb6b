package com.lf.commons.combo;

import java.util.Vector;
import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillConnections} on the event dispatch thread with the arguments it was given.
 */
class ConnectionsTask implements Runnable {

	final JComboBox target;
	final Vector connections;

	ConnectionsTask(JComboBox target, Vector connections) {
		// The Vector is held by reference, so changes made to it before run() are seen.
		this.target = target;
		this.connections = connections;
	}

	@Override
	public void run() {
		ComboBoxes.fillConnections(target, connections);
	}
}
