package com.lf.commons.swing;

import java.awt.Window;
import java.beans.Beans;

/**
 * This class disposes a window to free dangling resources.
 * 
 * This class forgets its window after the first run, so the window is disposed only once.
 * 
 * <p>
 * To be used as follows:
 * </p>
 * 
 * <pre>
 * WindowDisposer disposer = new WindowDisposer(window);
 * disposer.run();
 * </pre>
 * 
 */
public class WindowDisposer implements Runnable {
	private Window window;

	/**
	 * The default constructor. This constructor can only be used at design-time.
	 * 
	 * @throws InstantiationException
	 *             Exception thrown at run-time to inhibit run-time instantiations.
	 */
	public WindowDisposer() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * The main constructor.
	 * 
	 * @param window
	 *          The window to dispose.
	 */
	public WindowDisposer(Window window) {
		this.window = window;
	}

	/**
	 * Runs once only: after the first call the window is null, so a second run throws
	 * NullPointerException outside the try.
	 */
	@Override
	public void run() {
		try {
			// Failures while disposing are ignored so that the reference is always cleared.
			window.dispose();
		} catch (Exception e) {
			; // ignored
		}
		window = null;
	}
}
