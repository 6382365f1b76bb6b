/*
 * Handles a button action on the VFS file dialog by checking the event source. The root pane or
 * cancel hides the dialog. Approve sets result to 1 and then hides it. Help notifies the sink with
 * helpTopic.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

class ButtonActionTask3 implements Runnable {

	final ActionEvent event;
	final VfsFileDialog dialog;

	ButtonActionTask3(VfsFileDialog dialog, ActionEvent event) {
		this.dialog = dialog;
		this.event = event;
	}

	@Override
	public void run() {
		Object src = this.event.getSource();
		if (src == this.dialog.getRootPane()) {
			this.dialog.setVisible(false);
			return;
		} else if (src == this.dialog.buttonCancel_I18N) {
			this.dialog.setVisible(false);
		} else if (src == this.dialog.buttonApprove_I18N) {
			this.dialog.result = 1;
			this.dialog.setVisible(false);
		} else if (src == this.dialog.helpButton) {
			CommonsContext.notifySink(this.dialog.helpTopic);
		}
	}
}
