package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillPrinters} on the event dispatch thread with the arguments it was given.
 */
class PrintersTask implements Runnable {

	final JComboBox target;
	final String printer;
	final boolean addEmpty;

	PrintersTask(JComboBox target, String printer, boolean addEmpty) {
		this.target = target;
		this.printer = printer;
		this.addEmpty = addEmpty;
	}

	@Override
	public void run() {
		// The printer name is forwarded as given; this task only defers the call until run().
		ComboBoxes.fillPrinters(target, printer, addEmpty);
	}
}
