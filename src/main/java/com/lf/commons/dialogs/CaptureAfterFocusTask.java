/*
 * Queued by FocusGainedListener once another window gains focus, this screenshots that window into
 * the dialog's capturedImage. A shooting message shows in the status bar for 2000 ms and is
 * cleared after the capture.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.message.MessageType;

import java.awt.Window;
import java.awt.event.WindowEvent;

class CaptureAfterFocusTask implements Runnable {

	final WindowEvent event;
	final FocusGainedListener parent;

	CaptureAfterFocusTask(FocusGainedListener parent, WindowEvent event) {
		this.parent = parent;
		this.event = event;
	}

	@Override
	public void run() {
		Window targetWindow = this.event.getWindow();
		// Take the screenshot of the window...
		String message = CommonsContext.getTextForClass(ResizableWindow.class,
				"SHOOTING");
		this.parent.outer.dialog.statusBar.showStatus(message, MessageType.INFO,
				2000);
		// capturedImage is overwritten even when the capture returns null; only the preview
		// refresh below is skipped in that case.
		this.parent.outer.dialog.capturedImage = DialogHelper
				.captureScreen(targetWindow);
		this.parent.outer.dialog.statusBar.showStatus("", MessageType.INFO);

		// A failed capture leaves the previous preview untouched.
		if (this.parent.outer.dialog.capturedImage != null) {
			this.parent.outer.dialog.updateCapture();
		}
	}
}
