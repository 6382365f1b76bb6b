package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillGroupedItems} on the event dispatch thread with the arguments it was given.
 */
class GroupedLocalizedTask implements Runnable {

	final JComboBox target;
	final String isoCode;
	final boolean addEmpty;
	final boolean closedOnly;

	GroupedLocalizedTask(JComboBox target, String isoCode, boolean addEmpty, boolean closedOnly) {
		this.target = target;
		this.isoCode = isoCode;
		this.addEmpty = addEmpty;
		this.closedOnly = closedOnly;
	}

	@Override
	public void run() {
		// Keep the argument order; swapping the two booleans addEmpty and closedOnly would still
		// compile.
		ComboBoxes.fillGroupedItems(target, isoCode, addEmpty, closedOnly);
	}
}
