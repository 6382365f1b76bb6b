package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillFixedRowStates} on the event dispatch thread with the arguments it was given.
 */
class FixedRowStatesTask implements Runnable {

	final JComboBox target;
	final boolean toHtml;

	FixedRowStatesTask(JComboBox target, boolean toHtml) {
		this.target = target;
		this.toHtml = toHtml;
	}

	@Override
	public void run() {
		// Only the target and the toHtml flag are captured and forwarded.
		ComboBoxes.fillFixedRowStates(target, toHtml);
	}
}
