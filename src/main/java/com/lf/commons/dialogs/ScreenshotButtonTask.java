package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.layout.PrintSupport;
import com.lf.commons.swing.message.MessageType;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.print.PrintService;
import javax.swing.SwingUtilities;

class ScreenshotButtonTask implements Runnable {

	final ActionEvent event;
	final ResizableWindow dialog;

	ScreenshotButtonTask(ResizableWindow dialog, ActionEvent event) {
		this.dialog = dialog;
		this.event = event;
	}

	@Override
	public void run() {
		Object src = this.event.getSource();
		if (src == this.dialog.getRootPane()) {
			this.dialog.setVisible(false);
			return;
		} else if (src == this.dialog.buttonWindow_I18N) {
			// Capture another application window by activation...
			// Hint: Register focus listener (once) to know when a toplevel
			// window has been clicked by the user (so it was activated),
			// then shoot that window.
			Window[] windows = Window.getWindows();
			// One listener is shared by all windows so the first window the user activates
			// triggers a single capture and the listener removes itself from all of them.
			FocusGainedListener listener = new FocusGainedListener(this, windows);
			// Only windows that existed when the button was pressed are watched; windows opened
			// later are not.
			for (int i = 0; i < windows.length; i++) {
				windows[i].addWindowFocusListener(listener);
			}
		} else if (src == this.dialog.buttonScreen_I18N) {
			// Shoot an image of the current screen...
			SwingUtilities.invokeLater(new CaptureScreenTask(this));
		} else if (src == this.dialog.buttonTimer_I18N) {
			// Start a simple countdown...
			SwingUtilities.invokeLater(new CaptureTimerStarter(this));
		} else if (src == this.dialog.buttonDelete_I18N) {
			// Remove a previously selected capture...
			this.dialog.deleteCapture();
		} else if (src == this.dialog.buttonPrint_I18N) {
			// Print the selected capture...
			PrintService service = (PrintService) CommonsContext
					.getEventValueOrDefault("DefaultPrinter", null);
			// Printing is silent only when a default printer is set and available; otherwise null
			// is passed so the user picks a printer.
			boolean isSilent = service != null
					&& PrintSupport.isPrinterAvailable(service.getName(), true);
			DialogHelper.printImage(this.dialog.capturedImage, "Screen Shot",
					isSilent ? service : null);
		} else if (src == this.dialog.buttonSave_I18N) {
			// Store the selected capture to disk...
			String fallback = this.dialog.baseName != null ? this.dialog.baseName
					+ ".fsdialog"
					: null;
			File location = DialogHelper.saveScreenshot(
					this.dialog.capturedImage, this.dialog, fallback,
					this.dialog.project, null);
			// The status message appears only when the save produced a location and a selection
			// exists.
			if (location != null && this.dialog.selection != null) {
				String message = CommonsContext.getTextForClass(
						ResizableWindow.class, "STORED_SELECTION");
				// The message stays for 3000 ms.
				this.dialog.statusBar.showStatus(message, MessageType.INFO,
						3000);
			}
		} else if (src == this.dialog.buttonClipboard_I18N) {
			// Copy the selected capture to clipboard...
			DialogHelper.copyImageToClipboard(this.dialog.capturedImage);
			// The copy always happens; only the status message depends on there being a selection.
			if (this.dialog.selection != null) {
				String message = CommonsContext.getTextForClass(
						ResizableWindow.class, "COPIED_SELECTION");
				this.dialog.statusBar.showStatus(message, MessageType.INFO,
						3000);
			}
		} else if (src == this.dialog.buttonHelp_I18N) {
			CommonsContext.notifySink(this.dialog.helpTopic);
		}
	}
}
