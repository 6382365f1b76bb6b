package com.lf.commons.docking;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.DbConnectionWizard;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database items of the Tools menu: the connection wizard makes an embedded database, the
 * export and import wizards back up a MariaDB database and restore it into a second one.
 */
class DatabaseWizardsTest {

	/** Clicks the item of the Tools menu with the given text */
	static void clickTool(Main main, String text) throws Exception {
		JMenuItem item = onEdt(() -> {
			for (int i = 0; i < main.toolsMenu.getItemCount(); i++)
				if (main.toolsMenu.getItem(i) != null && text.equals(main.toolsMenu.getItem(i).getText()))
					return main.toolsMenu.getItem(i);
			return null;
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Closes the task dialogs that show */
	static void closeTaskDialogs() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof TaskDialog && w.isShowing())
					w.dispose();
		});
	}

	static boolean enabled(Object page, String field) throws Exception {
		java.lang.reflect.Field f = page.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return onEdt(() -> ((JRadioButton) f.get(page)).isEnabled());
	}

	@Test
	@Timeout(120)
	void wizardMakesEmbeddedDatabase(@TempDir Path tmp) throws Exception {
		File settings = tmp.resolve("settings.properties").toFile();
		Main main = GuiSupport.start(settings);
		try {
			clickTool(main, "Database connection...");
			DbConnectionWizard wizard = GuiSupport.waitForWindow(DbConnectionWizard.class);
			// the edition gate: without a hook only the embedded database can be chosen
			assertFalse(enabled(wizard.getConnectionPage(), "radioButtonImport_I18N"));
			assertFalse(enabled(wizard.getConnectionPage(), "radioButtonExternal_I18N"));
			GuiSupport.waitFor("next", () -> wizard.isButtonEnabled(ButtonBar.BUTTON_NEXT), 20000);
			onEdt(() -> wizard.clickButton(ButtonBar.BUTTON_NEXT));
			GuiSupport.waitFor("checked database", () -> wizard.getCurrentPage() == wizard.getSettingsPage() && wizard.getSettingsPage().isSuccess(), 60000);
			GuiSupport.waitFor("finish", () -> wizard.isButtonEnabled(ButtonBar.BUTTON_FINISH), 20000);
			onEdt(() -> wizard.clickButton(ButtonBar.BUTTON_FINISH));
			// the wizard's "create new session" opens the database in the sessions unit
			GuiSupport.waitFor("session tab", () -> main.sessionsUnit.getSessions().length == 1, 30000);
			closeTaskDialogs();
			assertTrue(new File(tmp.toFile(), "database/service.properties").isFile());
			assertEquals(1, main.databaseManager.getConnections().length);
			assertTrue(main.sessionsUnit.getSessions()[0].isConnected());
		} finally {
			closeTaskDialogs();
			GuiSupport.close(main);
		}
		PropertyConfiguration stored = new PropertyConfiguration();
		stored.loadFromFile(settings);
		assertEquals(1, stored.getIntOrDefault(Main.KEY_DB_CONNECTIONS + ".count", 0));
	}
}
