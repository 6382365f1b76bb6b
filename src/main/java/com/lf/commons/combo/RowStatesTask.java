package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillRowStates} on the event dispatch thread with the arguments it was given.
 */
class RowStatesTask implements Runnable {

	final JComboBox target;
	final String value;
	final int states;

	RowStatesTask(JComboBox target, String value, int states) {
		this.target = target;
		this.value = value;
		this.states = states;
	}

	@Override
	public void run() {
		// value and states are forwarded exactly as they were captured.
		ComboBoxes.fillRowStates(target, value, states);
	}
}
