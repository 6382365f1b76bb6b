package com.lf.commons.filebrowser2;

import javax.swing.SwingUtilities;

/**
 * Shows the next frame of an AnimatedIconPanel on the event thread, then waits the panel's delay,
 * until interrupted.
 */
class PeriodicRefresher implements Runnable {

	final AnimatedIconPanel panel;

	PeriodicRefresher(AnimatedIconPanel panel) {
		this.panel = panel;
	}

	public void run() {
		Runnable next = new Runnable() {
			public void run() {
				panel.advanceFrame();
			}
		};
		try {
			while (!Thread.currentThread().isInterrupted()) {
				// invokeLater keeps each frame change on the event thread; an interrupt during the
				// sleep ends the loop through the catch.
				SwingUtilities.invokeLater(next);
				Thread.sleep(panel.timing);
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}
}
