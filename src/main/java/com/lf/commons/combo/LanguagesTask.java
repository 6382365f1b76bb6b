package com.lf.commons.combo;

import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillLanguages} on the event dispatch thread with the arguments it was given.
 */
class LanguagesTask implements Runnable {

	final JComboBox target;
	final String isoCode;
	final boolean addEmpty;

	LanguagesTask(JComboBox target, String isoCode, boolean addEmpty) {
		this.target = target;
		this.isoCode = isoCode;
		this.addEmpty = addEmpty;
	}

	@Override
	public void run() {
		// isoCode is forwarded as given, including null; the fill waits until run() is called.
		ComboBoxes.fillLanguages(target, isoCode, addEmpty);
	}
}
