package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillPaperSizes} on the event dispatch thread with the arguments it was given.
 */
class PaperSizesTask implements Runnable {

	final JComboBox target;
	final Integer value;
	final boolean addEmpty;

	PaperSizesTask(JComboBox target, Integer value, boolean addEmpty) {
		this.target = target;
		this.value = value;
		this.addEmpty = addEmpty;
	}

	@Override
	public void run() {
		// value stays a boxed Integer here, so a null reaches fillPaperSizes unchanged.
		ComboBoxes.fillPaperSizes(target, value, addEmpty);
	}
}
