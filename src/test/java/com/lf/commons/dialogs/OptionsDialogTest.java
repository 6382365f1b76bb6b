package com.lf.commons.dialogs;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.docking.GuiSupport;
import com.lf.commons.docking.Main;
import com.lf.commons.download.ui.ModulePanel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Options...: the dialog lists and searches its pages; Cancel drops the edits, OK stores
 * them in the settings file.
 */
class OptionsDialogTest {

	private static <T extends Component> T first(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (!(child instanceof JLabel) || ((JLabel) child).getText() != null
					&& ((JLabel) child).getText().trim().length() > 3))
				return type.cast(child);
			if (child instanceof Container) {
				T found = first((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Clicks Tools > Options... and returns the dialog once it shows */
	private static OptionsDialog open(Main main) throws Exception {
		GuiSupport.clickTool(main, "ITEM_OPTIONS");
		return GuiSupport.waitForWindow(OptionsDialog.class);
	}

	/** The values stored under the page's keys in the settings file */
	private static String stored(File file, String page) throws Exception {
		PropertyConfiguration settings = new PropertyConfiguration();
		settings.loadFromFile(file);
		StringBuilder values = new StringBuilder();
		for (Enumeration e = settings.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(page))
				values.append(settings.getValue(key, String.class)).append(' ');
		}
		return values.toString();
	}

	@Test
	@Timeout(120)
	void cancelDropsTheEditsAndOkStoresThem(@TempDir Path tmp) throws Exception {
		File file = tmp.resolve("settings.properties").toFile();
		String home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.toString());
		Main main = GuiSupport.start(file);
		try {
			OptionsDialog dialog = open(main);
			ModulePanel memory = (ModulePanel) dialog.units.get("MemoryOptionsPanel");
			JTextField field = onEdt(() -> {
				for (Enumeration e = dialog.units.keys(); e.hasMoreElements();)
					dialog.selectUnitById((String) e.nextElement());
				dialog.selectUnitById("MemoryOptionsPanel");
				return first((Container) memory.getComponent(), JTextField.class);
			});
			for (Enumeration e = dialog.units.elements(); e.hasMoreElements();) {
				ModulePanel page = (ModulePanel) e.nextElement();
				assertTrue(page.isInitialized(), page.getClass().getSimpleName());
			}

			// search: a word of the memory page is found there, nonsense nowhere
			String label = first((Container) memory.getComponent(), JLabel.class).getText().replaceAll("<[^>]*>", "").trim();
			String word = label.split("\\s+")[0];
			onEdt(() -> {
				dialog.searchField_I18N.setText(word);
				dialog.search();
			});
			assertTrue(dialog.searchResults.contains(memory), word);
			onEdt(() -> {
				dialog.searchField_I18N.setText("zzqxj-nowhere");
				dialog.search();
			});
			assertTrue(dialog.searchResults.isEmpty());

			// 999 typed, Cancel: neither the page nor the settings keep it
			String before = onEdt(() -> field.getText());
			onEdt(() -> {
				field.setText("999");
				GuiSupport.findButton(dialog, "Cancel").doClick();
			});
			GuiSupport.waitFor("options closed", () -> !dialog.isShowing(), 20000);
			assertEquals(before, onEdt(() -> field.getText()));
			main.getProject().save();
			assertFalse(stored(file, "MemoryOptionsPanel").contains("999"));

			// 17 typed, OK: stored
			OptionsDialog again = open(main);
			onEdt(() -> {
				again.selectUnitById("MemoryOptionsPanel");
				first((Container) ((ModulePanel) again.units.get("MemoryOptionsPanel")).getComponent(), JTextField.class).setText("17");
				GuiSupport.findButton(again, "OK").doClick();
			});
			GuiSupport.waitFor("options closed", () -> !again.isShowing(), 20000);
		} finally {
			System.setProperty("user.home", home);
			GuiSupport.close(main);
		}
		assertTrue(stored(file, "MemoryOptionsPanel").contains("17 "));
	}
}
