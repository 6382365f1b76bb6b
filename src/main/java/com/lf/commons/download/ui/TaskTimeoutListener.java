package com.lf.commons.download.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Re-validates the panel (marking invalid fields) on every edit of the task timeout field.
 */
class TaskTimeoutListener implements DocumentListener {

	final FileChooserPrefsPanel owner;

	TaskTimeoutListener(FileChooserPrefsPanel owner) {
		this.owner = owner;
	}

	public void insertUpdate(DocumentEvent e) {
		owner.isInputValid();
	}

	public void removeUpdate(DocumentEvent e) {
		owner.isInputValid();
	}

	/**
	 * Plain text fields fire this only for attribute changes, which leave the entered value
	 * unchanged.
	 */
	public void changedUpdate(DocumentEvent e) {
	}
}
