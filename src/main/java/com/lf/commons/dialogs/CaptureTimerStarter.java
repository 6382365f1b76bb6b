package com.lf.commons.dialogs;

class CaptureTimerStarter implements Runnable {

	final ScreenshotButtonTask parent;

	CaptureTimerStarter(ScreenshotButtonTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Run the countdown in its own thread, then take a
		// screenshot afterwards...
		Thread hlpTh = new Thread(new CountdownTask(this),
				"[commons] Capture Dialog Timer");
		hlpTh.start();
	}
}
