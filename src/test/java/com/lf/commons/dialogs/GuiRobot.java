package com.lf.commons.dialogs;

import java.awt.Window;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Test helper: waits on a background thread until a condition holds (a window is showing), then
 * acts on the event dispatch thread (fill fields, press a button), so a modal show can be driven
 * from a test.
 */
final class GuiRobot {

	private GuiRobot() {
	}

	static <W extends Window> Thread whenShowing(W window, Consumer<W> action) {
		return when(window::isShowing, () -> action.accept(window));
	}

	static Thread when(BooleanSupplier condition, Runnable action) {
		Thread t = new Thread(() -> {
			try {
				long end = System.currentTimeMillis() + 15000;
				while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
					Thread.sleep(50);
				Thread.sleep(300);
				SwingUtilities.invokeAndWait(action);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "test robot");
		t.setDaemon(true);
		t.start();
		return t;
	}
}
