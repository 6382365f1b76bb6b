/*
 * Decides the dialog's outcome from an action event's source, run later on the event thread by
 * InputDialog.actionPerformed.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

class InputActionRunnable implements Runnable {
	final ActionEvent e;
	final InputDialog dialog;

	InputActionRunnable(InputDialog dialog, ActionEvent e) {
		this.dialog = dialog;
		this.e = e;
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		Object src = e.getSource();
		// The bound escape key and window closing both use the root pane as source, so both count
		// as cancel.
		if (src == dialog.getRootPane() || src == dialog.buttonCancel_I18N) {
			dialog.result = InputDialog.RESULT_CANCEL;
			// Hiding the modal dialog lets setVisible(true) in showAndGetResult return, which then
			// reads result.
			dialog.setVisible(false);
		}
		else if (src == dialog.buttonOK_I18N) {
			dialog.result = InputDialog.RESULT_OK;
			dialog.setVisible(false);
		}
		else if (src == dialog.helpButton) CommonsContext.notifySink(dialog.helpTopic);
	}
}
