/*
 * Runnable that hands its frame and WindowBar to JoomlaAccessWizard.show, so show can run again
 * off the event dispatch thread.
 */
package com.lf.commons.wizard;

import com.lf.commons.docking.WindowBar;

import java.awt.Frame;

/**
 * Runnable, das den Joomla-Zugriffsassistenten anzeigt.
 */
final class JoomlaAccessLauncher implements Runnable {
	final Frame parentFrame;

	final WindowBar source;

	JoomlaAccessLauncher(Frame parent, WindowBar source) {
		parentFrame = parent;
		this.source = source;
	}

	@Override
	public void run() {
		JoomlaAccessWizard.show(parentFrame, source);
	}
}
