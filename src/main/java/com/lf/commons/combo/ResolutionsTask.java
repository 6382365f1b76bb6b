package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillResolutions} on the event dispatch thread with the arguments it was given.
 */
class ResolutionsTask implements Runnable {

	final JComboBox target;
	final Integer value;
	final boolean addEmpty;

	ResolutionsTask(JComboBox target, Integer value, boolean addEmpty) {
		this.target = target;
		this.value = value;
		this.addEmpty = addEmpty;
	}

	@Override
	public void run() {
		// value is a boxed Integer and may be null; it is forwarded without unboxing.
		ComboBoxes.fillResolutions(target, value, addEmpty);
	}
}
