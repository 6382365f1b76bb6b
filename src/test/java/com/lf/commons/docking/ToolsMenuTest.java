/*
 * Clicks every Tools menu item of a started program in turn. It checks that each item opens a
 * window of the expected class and closes everything the item opened before moving to the next.
 * Items in submenus are flattened one level, and their count must equal the size of the table of
 * expected windows. A final step opens the key store item, answers its password dialog and checks
 * that the submenu then holds the key manager's items in place of the key store item.
 */
package com.lf.commons.docking;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.PasswordDialog;

/**
 * Each item of the Tools menu opens its dialog or wizard.
 */
class ToolsMenuTest {

	/**
	 * The class of the window that each item opens (the help broker shows a frame; encrypt and
	 * decrypt ask for the key store first)
	 */
	static final Map<String, String> WINDOWS = new HashMap<String, String>();
	static {
		// Alternating text key and simple class name; each key becomes the item's shown text
		// through getTextForClass, so lookups go by label.
		String[] pairs = { "ITEM_STATUS", "StatusDialog", "ITEM_SUPPORT_DATA", "SupportDataChooser", "ITEM_SCREENSHOT",
				"ResizableWindow", "ITEM_RELEASE_NOTES", "ReleaseNotesDialog", "ITEM_HELP", "JFrame", "ITEM_OPTIONS",
				"OptionsDialog", "ITEM_KEY_STORE", "PasswordDialog", "ITEM_REGISTER", "RegisterDialog", "ITEM_EVALUATE",
				"EvaluationDialog", "ITEM_DATA_EXPORT", "DataExportWizard", "ITEM_DATA_IMPORT", "DataImportWizard",
				"ITEM_DATABASE_CONNECTION", "DbConnectionWizard", "ITEM_DATABASE_CONNECTIONS", "ConnectionDialog", "ITEM_ENCRYPT", "PasswordDialog", "ITEM_DECRYPT", "PasswordDialog",
				"ITEM_JOOMLA_ACCESS", "JoomlaAccessWizard", "ITEM_PRINT_PREVIEW", "TaskDialog", "ITEM_DOWNLOAD", "InputDialog" };
		for (int i = 0; i < pairs.length; i += 2) {
			WINDOWS.put(CommonsContext.getTextForClass(Main.class, pairs[i]), pairs[i + 1]);
		}
	}

	static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
			// Depth-first: returns the first button with the text, searching a nested container a
			// second time to return its hit.
			if (child instanceof Container && button((Container) child, text) != null) {
				return button((Container) child, text);
			}
		}
		return null;
	}

	/** The windows showing now that were not in the list before */
	static List<Window> newWindows(List<Window> before) {
		List<Window> found = new ArrayList<Window>();
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && !before.contains(w)) {
				found.add(w);
			}
		}
		return found;
	}

	@Test
	@Timeout(300)
	void everyToolOpensAWindow(@TempDir Path tmp) throws Exception {
		String home = System.getProperty("user.home");
		// user.home points at the temporary folder until finally restores it.
		System.setProperty("user.home", tmp.toString());
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			List<JMenuItem> items = onEdt(() -> {
				List<JMenuItem> list = new ArrayList<JMenuItem>();
				for (int i = 0; i < main.toolsMenu.getItemCount(); i++) {
					JMenuItem item = main.toolsMenu.getItem(i);
					if (item instanceof JMenu) {
						for (int j = 0; j < ((JMenu) item).getItemCount(); j++) {
							list.add(((JMenu) item).getItem(j));
						}
					} else {
						list.add(item);
					}
				}
				return list;
			});
			assertEquals(WINDOWS.size(), items.size());
			List<String> failed = new ArrayList<String>();
			for (JMenuItem item : items) {
				// The windows showing before the click are the baseline, so only windows this item
				// opened count.
				List<Window> before = Arrays.asList(Window.getWindows());
				// Posted without waiting, so the test thread can poll for the window while the
				// click is handled.
				SwingUtilities.invokeLater(item::doClick);
				long end = System.currentTimeMillis() + 20000;
				List<Window> opened = newWindows(before);
				while (opened.isEmpty() && System.currentTimeMillis() < end) {
					Thread.sleep(100);
					opened = newWindows(before);
				}
				String expected = WINDOWS.get(item.getText());
				// Only the first new window is compared, by simple class name; an item with no
				// window within 20 seconds also fails, and failures are collected so every item is
				// tried.
				if (opened.isEmpty() || !expected.equals(opened.get(0).getClass().getSimpleName())) {
					failed.add(item.getText() + " " + opened);
				}
				// close what it opened, also windows that follow on closing
				end = System.currentTimeMillis() + 20000;
				// Each pass disposes all new windows on the event thread and waits 300 ms before
				// looking again; a window left after 20 seconds fails the item.
				while (!opened.isEmpty() && System.currentTimeMillis() < end) {
					List<Window> close = opened;
					onEdt(() -> close.forEach(Window::dispose));
					Thread.sleep(300);
					opened = newWindows(before);
				}
				assertTrue(opened.isEmpty(), "still showing after " + item.getText());
			}
			assertTrue(failed.isEmpty(), "opened no or another window: " + failed);

			// with the store password given, the key manager's items replace the key store item
			JMenu pgp = onEdt(() -> (JMenu) main.toolsMenu.getMenuComponent(6));
			List<Window> before = Arrays.asList(Window.getWindows());
			SwingUtilities.invokeLater(pgp.getItem(0)::doClick);
			GuiSupport.waitFor("password dialog", () -> !newWindows(before).isEmpty(), 20000);
			PasswordDialog dialog = (PasswordDialog) newWindows(before).get(0);
			onEdt(() -> {
				dialog.getNewPasswordField().setText("store-password");
				dialog.getConfirmPasswordField().setText("store-password");
				button(dialog, "OK").doClick();
			});
			// The submenu grows past one item once the password is accepted, and its first item
			// then has a label other than the key store one.
			GuiSupport.waitFor("key manager items", () -> pgp.getItemCount() > 1, 20000);
			assertFalse(onEdt(() -> CommonsContext.getTextForClass(Main.class, "ITEM_KEY_STORE").equals(pgp.getItem(0).getText())));
		} finally {
			System.setProperty("user.home", home);
			GuiSupport.close(main);
		}
		// Runs after finally, so it checks that close has hidden the frame.
		assertFalse(onEdt(() -> main.getFrame().isShowing()));
	}
}
