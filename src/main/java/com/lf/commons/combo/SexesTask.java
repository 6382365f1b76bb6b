package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillSexes} on the event dispatch thread with the arguments it was given.
 */
class SexesTask implements Runnable {

	final JComboBox target;
	final String value;
	final boolean addEmpty;

	SexesTask(JComboBox target, String value, boolean addEmpty) {
		this.target = target;
		this.value = value;
		this.addEmpty = addEmpty;
	}

	@Override
	public void run() {
		// The arguments are forwarded unchanged, so a null value reaches fillSexes as is.
		ComboBoxes.fillSexes(target, value, addEmpty);
	}
}
