/*
 * Shows the screenshot dialog by setting it visible when run.
 */
package com.lf.commons.dialogs;

class ScreenshotShowTask implements Runnable {

	final ResizableWindow dialog;

	ScreenshotShowTask(ResizableWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.setVisible(true);
	}
}
