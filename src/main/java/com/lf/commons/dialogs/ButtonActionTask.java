/*
 * Decides a PasswordDialog's outcome from one deferred action event: cancel sources and OK set
 * result and hide the dialog, and the help button forwards helpUrl.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

class ButtonActionTask implements Runnable {
	final ActionEvent event;
	final PasswordDialog dialog;

	ButtonActionTask(PasswordDialog dialog, ActionEvent event) {
		this.dialog = dialog;
		this.event = event;
	}

	public void run() {
		Object source = event.getSource();
		// Root-pane events come from bindCloseKey and WindowCloseListener2; result is set before
		// hiding, so showDialog, released by the hide, reads the final value.
		if (source == dialog.getRootPane() || source == dialog.buttonCancel_I18N) {
			dialog.result = PasswordDialog.CANCEL_RESULT;
			dialog.setVisible(false);
		} else if (source == dialog.buttonOK_I18N) {
			dialog.result = PasswordDialog.OK_RESULT;
			dialog.setVisible(false);
		} else if (source == dialog.helpButton) {
			CommonsContext.notifySink(dialog.helpUrl);
		}
	}
}
