package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillYesNo} on the event dispatch thread with the arguments it was given.
 */
class YesNoTask implements Runnable {

	final JComboBox target;
	final String value;
	final boolean addEmpty;

	YesNoTask(JComboBox target, String value, boolean addEmpty) {
		this.target = target;
		this.value = value;
		this.addEmpty = addEmpty;
	}

	@Override
	public void run() {
		// value and addEmpty are forwarded exactly as captured, including a null value.
		ComboBoxes.fillYesNo(target, value, addEmpty);
	}
}
