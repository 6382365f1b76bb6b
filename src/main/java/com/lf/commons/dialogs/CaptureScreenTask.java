/*
 * Queued on the event thread by ScreenshotButtonTask, this captures the whole screen into the
 * dialog's capturedImage. Passing null to captureScreen means no single window is targeted. A
 * shooting status message is shown meanwhile.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.message.MessageType;

class CaptureScreenTask implements Runnable {

	final ScreenshotButtonTask parent;

	CaptureScreenTask(ScreenshotButtonTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Take a screenshot of the entire screen...
		String message = CommonsContext.getTextForClass(ResizableWindow.class,
				"SHOOTING");
		this.parent.dialog.statusBar.showStatus(message, MessageType.INFO,
				2000);
		this.parent.dialog.capturedImage = DialogHelper.captureScreen(null);
		this.parent.dialog.statusBar.showStatus("", MessageType.INFO);

		// Print, save and clipboard buttons are enabled only after a non-null capture, because
		// each of them acts on capturedImage.
		if (this.parent.dialog.capturedImage != null) {
			this.parent.dialog.updateCapture();
			this.parent.dialog.buttonPrint_I18N.setEnabled(true);
			this.parent.dialog.buttonSave_I18N.setEnabled(true);
			this.parent.dialog.buttonClipboard_I18N.setEnabled(true);
		}
	}
}
