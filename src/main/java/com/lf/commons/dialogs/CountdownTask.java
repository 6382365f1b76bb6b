/*
 * Runs on its own thread and counts down delaySeconds in the screenshot dialog's status bar, one
 * second per tick, then captures the full screen into capturedImage. If the dialog is closed at
 * any tick or just before the shot, the task ends with no capture.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.message.MessageType;

class CountdownTask implements Runnable {

	final CaptureTimerStarter parent;

	CountdownTask(CaptureTimerStarter parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			// The loop stops at 1, so a delaySeconds of 3 shows 3, 2 and 1, and the last step uses
			// the single-second text. Zero or a negative value skips straight to the capture.
			for (int i = this.parent.parent.dialog.delaySeconds; i >= 1; i--) {
				// Tick and wait, tick and wait...
				String message;
				if (i == 1) {
					// Only one second delay remaining...
					message = CommonsContext.getTextForClass(
							ResizableWindow.class, "COUNTDOWN_SINGLE");
				} else {
					// So many seconds remaining...
					message = CommonsContext
							.getDefaultTextWithReplacements(
									ResizableWindow.class, "COUNTDOWN_MULTI",
									new String[] { "(%seconds%)" }, new String[] { String
											.valueOf(i) });
				}
				this.parent.parent.dialog.statusBar.showStatus(message,
						MessageType.INFO);
				// An interruption during the sleep lands in the catch, skips the remaining ticks
				// and falls through to the closed check and the capture.
				Thread.sleep(1000);
				// Stop if dialog was closed...
				if (!this.parent.parent.dialog.isShowing()) {
					return;
				}
			}
		} catch (Exception exc) {
			// ignore
		}
		// Enough time has passed...
		// Stop if dialog was closed...
		if (!this.parent.parent.dialog.isShowing()) {
			return;
		}
		String message = CommonsContext.getTextForClass(ResizableWindow.class,
				"SHOOTING");
		this.parent.parent.dialog.statusBar.showStatus(message, MessageType.INFO,
				2000);
		// Options
		if (this.parent.parent.dialog.hideWhileCapturing) {
			// With hideWhileCapturing set, the dialog is hidden during the capture so it is not in
			// the image, and it is shown again afterwards.
			this.parent.parent.dialog.setVisible(false);
		}
		// Capture
		this.parent.parent.dialog.capturedImage = DialogHelper
				.captureScreen(null);
		this.parent.parent.dialog.statusBar.showStatus("", MessageType.INFO);
		// Options
		if (this.parent.parent.dialog.hideWhileCapturing) {
			this.parent.parent.dialog.setVisible(true);
		}
		// If we got an image...
		if (this.parent.parent.dialog.capturedImage != null) {
			this.parent.parent.dialog.updateCapture();
			this.parent.parent.dialog.buttonPrint_I18N.setEnabled(true);
			this.parent.parent.dialog.buttonSave_I18N.setEnabled(true);
			this.parent.parent.dialog.buttonClipboard_I18N.setEnabled(true);
		}
	}
}
