package com.lf.commons.docking;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import com.lf.commons.core.CommonsContext;

/**
 * Helpers for the Swing tests: run code on the event thread, wait for a condition, and answer a
 * modal dialog that the code registers under an event name before showing it.
 */
public final class GuiSupport {

	/**
	 * Only static helpers; no instances.
	 */
	private GuiSupport() {
	}

	/** Starts the program on the event thread with the given settings file */
	public static Main start(File settings) throws Exception {
		// The program is built on the calling thread but started on the event thread. This returns
		// only after start has finished there, and a failure in start reaches the caller.
		Main main = new Main();
		onEdt(() -> main.start(settings));
		return main;
	}

	/**
	 * Closes the program (storing its settings) and detaches its event registry, so later tests
	 * in the same JVM do not see its events.
	 */
	public static boolean close(Main main) throws Exception {
		try {
			return onEdt(() -> main.close());
		} finally {
			// Runs even when close throws, so a failed test does not leave its event registry to
			// the next test in the JVM.
			CommonsContext.getInstance().setEventRegistry(null);
		}
	}

	/** Clicks the item of the program's Tools menu whose text is the one of the key in texts.conf (later, on the event thread) */
	public static void clickTool(Main main, String key) throws Exception {
		javax.swing.JMenuItem item = item(main.toolsMenu, key);
		// Queued with invokeLater rather than invokeAndWait, because the item may show a modal
		// dialog. Waiting would block the test thread that has to answer that dialog.
		SwingUtilities.invokeLater(item::doClick);
	}

	/** The item of the menu whose text is the one of the key of Main in texts.conf */
	public static javax.swing.JMenuItem item(javax.swing.JMenu menu, String key) throws Exception {
		// Items are matched by their translated text, and the first match wins. getItem gives null
		// for entries that are not menu items, such as separators.
		String text = CommonsContext.getTextForClass(Main.class, key);
		return onEdt(() -> {
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
					return menu.getItem(i);
			// onEdt's catch does not take an Error. invokeAndWait hands it to the caller wrapped
			// in an InvocationTargetException.
			throw new AssertionError("no menu item " + text);
		});
	}

	/** Runs the code on the event thread and returns its result */
	public static <T> T onEdt(Callable<T> code) throws Exception {
		// Holders the lambda can write on the event thread. invokeAndWait returns only after that
		// write.
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(code.call());
			} catch (Exception e) {
				// Stored and rethrown on the calling thread, so tests see the original exception
				// type rather than InvocationTargetException.
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/**
	 * In this overload, exceptions from the code arrive wrapped in an InvocationTargetException.
	 */
	public static void onEdt(Runnable code) throws Exception {
		SwingUtilities.invokeAndWait(code);
	}

	/** Waits until the condition holds; fails after the timeout */
	public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) throws Exception {
		// The condition runs on the calling thread and is checked before the clock. A condition
		// that already holds returns at once, and a timeout can overrun by one 50 ms poll plus the
		// time the condition takes.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Answers the dialog that will be registered under the event name: once it is showing, the
	 * action runs on the event thread.
	 */
	public static Thread answer(String eventId, Consumer<Object> action) {
		// Polls off the event thread. The action is queued with invokeLater, so it runs on the
		// event thread while the modal dialog is showing.
		Thread t = new Thread(() -> {
			try {
				waitFor(eventId, () -> {
					Object d = CommonsContext.getEventValueOrDefault(eventId, null);
					// A dialog that is registered but not yet visible does not count.
					return d instanceof Component && ((Component) d).isShowing();
				}, 20000);
				// Read again after the wait, because the value seen by the condition is not kept.
				Object dialog = CommonsContext.getEventValueOrDefault(eventId, null);
				SwingUtilities.invokeLater(() -> action.accept(dialog));
			} catch (Exception e) {
				// Exceptions are only printed. A timeout is an AssertionError, which this catch
				// does not take, and it ends the thread. Either way the caller is not told, so it
				// must check the outcome itself.
				e.printStackTrace();
			}
		}, "test answer " + eventId);
		// Daemon, so a thread still waiting does not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Waits up to 20 s for a showing window of the type */
	public static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		// Polls every 100 ms and returns the first match in Window.getWindows order.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError(type.getSimpleName() + " did not show");
	}

	/** The first component of the type below the container, or null */
	public static <T extends Component> T find(Container c, Class<T> type) {
		// Depth-first, in component order.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container && find((Container) child, type) != null)
				return find((Container) child, type);
		}
		return null;
	}

	/** Types the text into every password field below the container */
	public static void typePasswords(Container c, String text) {
		// A password field is also a Container. It is checked first, so its own children are never
		// searched.
		for (Component child : c.getComponents()) {
			if (child instanceof JPasswordField)
				((JPasswordField) child).setText(text);
			else if (child instanceof Container)
				typePasswords((Container) child, text);
		}
	}

	/** The first button below the container whose text is the given one, or null */
	public static AbstractButton findButton(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = findButton((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
