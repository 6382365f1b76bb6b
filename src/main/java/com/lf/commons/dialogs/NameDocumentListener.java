package com.lf.commons.dialogs;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Re-checks the connection dialog's fields (the name must be unique) whenever the connection name
 * is edited.
 */
class NameDocumentListener implements DocumentListener {

	final ConnectionDialog dialog;
	/**
	 * Exactly one of dialog and vfsDialog is set, depending on the constructor used.
	 */
	final VfsConnectionDialog vfsDialog;

	NameDocumentListener(ConnectionDialog dialog) {
		this.dialog = dialog;
		this.vfsDialog = null;
	}

	NameDocumentListener(VfsConnectionDialog dialog) {
		this.dialog = null;
		this.vfsDialog = dialog;
	}

	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	/**
	 * Inserts, removes and attribute changes all run the same recheck on whichever dialog was
	 * given.
	 */
	public void changedUpdate(DocumentEvent e) {
		if (dialog != null)
			dialog.updateEnabledState();
		else
			vfsDialog.updateControls();
	}
}
