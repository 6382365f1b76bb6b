package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillOrientations} on the event dispatch thread with the arguments it was given.
 */
class OrientationsTask implements Runnable {

	final JComboBox target;
	final Byte value;
	final boolean addEmpty;

	OrientationsTask(JComboBox target, Byte value, boolean addEmpty) {
		this.target = target;
		this.value = value;
		this.addEmpty = addEmpty;
	}

	@Override
	public void run() {
		// value is a boxed Byte, and a null passes through to fillOrientations without being
		// unboxed here.
		ComboBoxes.fillOrientations(target, value, addEmpty);
	}
}
