package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillCharsets} on the event dispatch thread with the arguments it was given.
 */
class CharsetsTask implements Runnable {

	final JComboBox target;
	final String selectedValue;
	final boolean addEmpty;

	CharsetsTask(JComboBox target, String selectedValue, boolean addEmpty) {
		this.target = target;
		this.selectedValue = selectedValue;
		this.addEmpty = addEmpty;
	}

	@Override
	public void run() {
		// The arguments are fixed at construction; the fill runs on whichever thread calls run().
		ComboBoxes.fillCharsets(target, selectedValue, addEmpty);
	}
}
