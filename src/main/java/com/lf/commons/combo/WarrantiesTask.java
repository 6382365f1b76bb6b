package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillWarranties} on the event dispatch thread with the arguments it was given.
 */
class WarrantiesTask implements Runnable {

	final JComboBox target;
	final String value;
	final boolean addEmpty;

	WarrantiesTask(JComboBox target, String value, boolean addEmpty) {
		this.target = target;
		this.value = value;
		this.addEmpty = addEmpty;
	}

	@Override
	public void run() {
		// The arguments are forwarded unchanged; this task only defers the fill until run().
		ComboBoxes.fillWarranties(target, value, addEmpty);
	}
}
