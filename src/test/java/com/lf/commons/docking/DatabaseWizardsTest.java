/*
 * Drives the Tools menu database wizards end to end in the running program. One test walks the
 * connection wizard with only the embedded choice enabled, finishes it, and checks the open
 * session, the database folder's service.properties and the stored connection count. The other
 * test empties two MySQL test databases and gives them tables, keeps both as connections in a
 * settings file, exports the first to XML and to ZIP, and imports the ZIP into the second, whose
 * rows must then match. Helpers find a wizard's session list and labels, select a connection by
 * name, and wait for tasks that are published as context events, closing any task dialogs still
 * showing.
 */
package com.lf.commons.docking;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.TestDatabases;
import com.lf.commons.scheduler.BackupTasksTest;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.wizard.DataExportWizard;
import com.lf.commons.wizard.DataImportWizard;
import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.DbConnectionWizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database items of the Tools menu: the connection wizard (behind its edition gate) makes an
 * embedded database, kept and opened in the database sessions unit; the export and import wizards
 * back up a MariaDB database to XML and ZIP and restore it into a second one.
 */
public class DatabaseWizardsTest {

	static {
		// loads TestDatabases, which sends the log of embedded Derby to the temporary directory
		TestDatabases.setting(TestDatabases.DERBY, "host", null);
	}

	/** Closes the task dialogs that show */
	public static void closeTaskDialogs() throws Exception {
		// Runs on the event thread, where window disposal belongs; only TaskDialogs that are
		// showing are disposed.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof TaskDialog && w.isShowing())
					w.dispose();
		});
	}

	static boolean enabled(Object page, String field) throws Exception {
		// Reads a private radio button of the page by reflection; getDeclaredField finds only
		// fields declared on the page's own class, not inherited ones.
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
			GuiSupport.clickTool(main, "ITEM_DATABASE_CONNECTION");
			DbConnectionWizard wizard = GuiSupport.waitForWindow(DbConnectionWizard.class);
			// the edition gate: without a hook only the embedded database can be chosen
			assertFalse(enabled(wizard.getConnectionPage(), "radioButtonImport_I18N"));
			assertFalse(enabled(wizard.getConnectionPage(), "radioButtonExternal_I18N"));
			// Next is polled for up to 20 s instead of clicked at once, because it becomes enabled
			// only after the page is ready.
			GuiSupport.waitFor("next", () -> wizard.isButtonEnabled(ButtonBar.BUTTON_NEXT), 20000);
			onEdt(() -> wizard.clickButton(ButtonBar.BUTTON_NEXT));
			// The database is checked after Next; the wizard is ready only when the settings page
			// is current and its check succeeded, which is given up to 60 s.
			GuiSupport.waitFor("checked database", () -> wizard.getCurrentPage() == wizard.getSettingsPage() && wizard.getSettingsPage().isSuccess(), 60000);
			GuiSupport.waitFor("finish", () -> wizard.isButtonEnabled(ButtonBar.BUTTON_FINISH), 20000);
			onEdt(() -> wizard.clickButton(ButtonBar.BUTTON_FINISH));
			// the wizard's "create new session" opens the database in the sessions unit
			GuiSupport.waitFor("session tab", () -> main.sessionsUnit.getSessions().length == 1, 30000);
			// Closes task dialogs left showing by the finish before the assertions.
			closeTaskDialogs();
			assertTrue(new File(tmp.toFile(), "database/service.properties").isFile());
			assertEquals(1, main.databaseManager.getConnections().length);
			assertTrue(main.sessionsUnit.getSessions()[0].isConnected());
		} finally {
			closeTaskDialogs();
			GuiSupport.close(main);
		}
		// Read only after close, because closing the program stores its settings; the connection
		// count must then be 1.
		PropertyConfiguration stored = new PropertyConfiguration();
		stored.loadFromFile(settings);
		assertEquals(1, stored.getIntOrDefault(Main.KEY_DB_CONNECTIONS + ".count", 0));
	}

	/**
	 * Writes a kept connection to the settings as the program stores them: the test database,
	 * its schema mapped to the alias _DATA.
	 */
	public static DatabaseConnection keep(PropertyConfiguration settings, DefaultDialect manager, String db, String database) {
		// The schema map gives the alias _DATA to this test database's schema, and the map is
		// stored in the connection's own settings.
		DatabaseConnection connection = TestDatabases.connection(manager, db, database, null);
		PropertyConfiguration schemas = new PropertyConfiguration();
		schemas.put("_DATA", BackupTasksTest.schema(db, database));
		connection.getSettings().setObject(DatabaseConnection.DB_SCHEMAS, schemas);
		// Connections are stored as numbered groups: the count is raised first and the settings go
		// under the prefix "<key>.<n>.". For example, the second kept connection lands under ".2."
		// with a count of 2.
		int count = settings.getIntOrDefault(Main.KEY_DB_CONNECTIONS + ".count", 0) + 1;
		settings.setInt(Main.KEY_DB_CONNECTIONS + ".count", count);
		settings.setObject(Main.KEY_DB_CONNECTIONS + '.' + count + '.', connection.getSettings());
		return connection;
	}

	/** Selects the database of the wizard's first page by its connection name */
	/** The list of sessions of the wizard's data page */
	@SuppressWarnings("unchecked")
	static javax.swing.JList<AbstractDatabaseConnector> list(java.awt.Container page) {
		// Requires the page's first child to be a scroll pane whose view is the session list; any
		// other layout fails the cast.
		return (javax.swing.JList<AbstractDatabaseConnector>) ((javax.swing.JScrollPane) page.getComponent(0)).getViewport().getView();
	}

	static void choose(javax.swing.JList<AbstractDatabaseConnector> list, String name, Main main) throws Exception {
		// Selects the entry whose connection name equals the given one; the loop does not stop, so
		// with duplicates the last match stays selected.
		onEdt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (name.equals(main.databaseManager.getConnectionName(list.getModel().getElementAt(i))))
					list.setSelectedIndex(i);
		});
	}

	/**
	 * Collects the text of every JLabel below the container, depth first, including nested
	 * containers.
	 */
	static void labels(Container c, List<String> texts) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel)
				texts.add(((JLabel) child).getText());
			if (child instanceof Container)
				labels((Container) child, texts);
		}
	}

	/** Waits for the task registered under the event name to end and closes its dialog; the status it ended with */
	static int finished(String event) throws Exception {
		// The task is the event's value, and a status above STATUS_RUNNING means it has ended,
		// whether it succeeded or not.
		GuiSupport.waitFor(event, () -> CommonsContext.getEventValueOrDefault(event, null) instanceof Task2
				&& ((Task2) CommonsContext.getEventValueOrDefault(event, null)).getStatus() > Task2.STATUS_RUNNING, 60000);
		int status = ((Task2) CommonsContext.getEventValueOrDefault(event, null)).getStatus();
		// Unregisters the event name before the same task name is waited on again.
		CommonsContext.removeListener(event);
		closeTaskDialogs();
		return status;
	}

	@Test
	@Timeout(180)
	void backsUpToXmlAndZipAndRestores(@TempDir Path tmp) throws Exception {
		String db = TestDatabases.MYSQL;
		DefaultDialect manager = BackupTasksTest.dataManager();
		AbstractDatabaseConnector source = BackupTasksTest.open(manager, db, TestDatabases.database(db));
		AbstractDatabaseConnector target = BackupTasksTest.open(manager, db, TestDatabases.database2(db));
		// the kept connections back up every table of their schema: only the two test tables stay
		for (AbstractDatabaseConnector c : new AbstractDatabaseConnector[] { source, target }) {
			// Empties both schemas. Foreign key checks are off while every table is dropped, so
			// the drop order does not matter, and they are turned back on afterwards.
			try (java.sql.Connection k = c.connect3(); java.sql.Statement s = k.createStatement()) {
				List<String> tables = new ArrayList<String>();
				// Only objects of type TABLE in the connection's catalog are listed, and they are
				// all read before any drop runs.
				try (java.sql.ResultSet rs = k.getMetaData().getTables(k.getCatalog(), null, "%", new String[] { "TABLE" })) {
					while (rs.next())
						tables.add(rs.getString("TABLE_NAME"));
				}
				s.execute("set foreign_key_checks = 0");
				for (String table : tables)
					s.executeUpdate("drop table " + table);
				s.execute("set foreign_key_checks = 1");
			}
		}
		// The flag differs between source and target; the import summary later expects the target
		// with 0 rows and the archive with 5.
		BackupTasksTest.createTables(source, true);
		BackupTasksTest.createTables(target, false);
		PropertyConfiguration config = new PropertyConfiguration();
		// The connection names are read back with an empty argument and are used to pick the
		// entries in the wizards' lists.
		String sourceName = keep(config, manager, db, TestDatabases.database(db)).getConnectionName("");
		String targetName = keep(config, manager, db, TestDatabases.database2(db)).getConnectionName("");
		File settings = tmp.resolve("settings.properties").toFile();
		// The settings are written to disk before the program starts, so both kept connections are
		// there when it begins.
		config.storeToFile(settings);

		Main main = GuiSupport.start(settings);
		try {
			// Both exports use the base path "backup"; the chosen format supplies the extension,
			// giving backup.xml and backup.zip.
			for (String format : new String[] { "xml", "zip" }) {
				GuiSupport.clickTool(main, "ITEM_DATA_EXPORT");
				DataExportWizard export = GuiSupport.waitForWindow(DataExportWizard.class);
				choose(list(export.getDataPage()), sourceName, main);
				GuiSupport.waitFor("next", () -> export.isButtonEnabled(ButtonBar.BUTTON_NEXT), 20000);
				onEdt(() -> export.clickButton(ButtonBar.BUTTON_NEXT));
				GuiSupport.waitFor("options", () -> export.getCurrentPage() == export.getOptionsPage(), 20000);
				// The format buttons are found by their visible text.
				onEdt(() -> GuiSupport.findButton(export, format.equals("xml") ? "Plain XML" : "ZIP compressed archive").doClick());
				onEdt(() -> export.clickButton(ButtonBar.BUTTON_NEXT));
				GuiSupport.waitFor("file page", () -> export.getCurrentPage() == export.getFilePage(), 20000);
				onEdt(() -> export.getFilePage().getFileTable().getPathField().setText(new File(tmp.toFile(), "backup").getPath()));
				GuiSupport.waitFor("finish", () -> export.isButtonEnabled(ButtonBar.BUTTON_FINISH), 20000);
				onEdt(() -> export.clickButton(ButtonBar.BUTTON_FINISH));
				// Both exports report under the same event name, so each run must end and be
				// unregistered by finished before the next one starts.
				assertEquals(Task2.STATUS_SUCCESS, finished("Commons_CreateBackupTask"));
				assertTrue(new File(tmp.toFile(), "backup." + format).length() > 0, format);
			}

			GuiSupport.clickTool(main, "ITEM_DATA_IMPORT");
			DataImportWizard restore = GuiSupport.waitForWindow(DataImportWizard.class);
			choose(list(restore.getDataPage()), targetName, main);
			GuiSupport.waitFor("next", () -> restore.isButtonEnabled(ButtonBar.BUTTON_NEXT), 20000);
			onEdt(() -> restore.clickButton(ButtonBar.BUTTON_NEXT));
			GuiSupport.waitFor("file page", () -> restore.getCurrentPage() == restore.getFilePage(), 20000);
			// Imports the ZIP written by the second export.
			onEdt(() -> restore.getFilePage().getFileTable().getPathField().setText(new File(tmp.toFile(), "backup.zip").getPath()));
			GuiSupport.waitFor("next", () -> restore.isButtonEnabled(ButtonBar.BUTTON_NEXT), 20000);
			onEdt(() -> restore.clickButton(ButtonBar.BUTTON_NEXT));
			// After Next the archive is read; the options page showing with Finish enabled means
			// the reading is done.
			GuiSupport.waitFor("finish", () -> restore.getCurrentPage() == restore.getOptionsPage() && restore.isButtonEnabled(ButtonBar.BUTTON_FINISH), 30000);
			// the summary shows the tables and rows of the empty target and of the archive
			List<String> texts = new ArrayList<String>();
			onEdt(() -> labels(restore.getOptionsPage(), texts));
			// The empty target (2 tables, 0 rows) and the archive (2 tables, 5 rows) must both
			// appear among the label texts.
			assertTrue(texts.contains("2 tables, 0 rows") && texts.contains("2 tables, 5 rows"), texts.toString());
			onEdt(() -> restore.clickButton(ButtonBar.BUTTON_FINISH));
			assertEquals(Task2.STATUS_SUCCESS, finished("Commons_ImportBackupTask"));
			// After the import, the target's rows must equal the source's rows, 5 in all.
			assertEquals(BackupTasksTest.rows(source), BackupTasksTest.rows(target));
			assertEquals(5, BackupTasksTest.rows(target).size());
		} finally {
			closeTaskDialogs();
			GuiSupport.close(main);
			source.disconnect();
			target.disconnect();
		}
	}
}
