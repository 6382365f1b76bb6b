/*
 * One-shot focus listener registered on every window that existed at registration. The first focus
 * gain queues a capture of the focused window, then the listener removes itself from all windows
 * in the array, so later focus changes trigger nothing.
 */
package com.lf.commons.dialogs;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class FocusGainedListener extends WindowAdapter {

	final Window[] windows;
	final ScreenshotButtonTask outer;

	FocusGainedListener(ScreenshotButtonTask outer, Window[] windows) {
		this.outer = outer;
		this.windows = windows;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		SwingUtilities.invokeLater(new CaptureAfterFocusTask(this, e));
		// Remove this focus listener from all
		// application windows
		for (int i = 0; i < this.windows.length; i++) {
			this.windows[i].removeWindowFocusListener(this);
		}
	}
}
