/*
 * Drives the database connections dialog through its real Swing components. Components are touched
 * only on the event thread via onEdt, and GuiSupport.waitFor polls for work done in the
 * background. Helpers add a connection through the buttons and connector panel, select it, run the
 * check button and return the task status, and collect the listed names. One test builds three
 * connections, checks them, and finds them again in the dialog and after a restart from the same
 * settings file. The other stores two connections beforehand, connects both and reads the row
 * counts shown in the MariaDB session tab.
 */
package com.lf.commons.dialogs;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.TestDatabases;
import com.lf.commons.db.mysql.MySQLConnector;
import com.lf.commons.db.postgresql.PostgreSQLConnector;
import com.lf.commons.docking.DatabaseWizardsTest;
import com.lf.commons.docking.GuiSupport;
import com.lf.commons.docking.Main;
import com.lf.commons.f.tabs.SessionTab;
import com.lf.commons.f.tabs.SessionTabPane;
import com.lf.commons.scheduler.BackupTasksTest;
import com.lf.commons.scheduler.Task2;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Database connections...: connections to MariaDB and PostgreSQL are made, edited and
 * checked (a wrong password fails), kept and stored; the connect button opens a session tab
 * listing the tables with their row counts, and leaves the other connections' sessions open.
 */
class ConnectionDialogTest {

	/** Lets the actions the dialog queued on the event thread run. */
	static void settle() throws Exception {
		// Each empty invokeAndWait returns only after the events queued before it were handled, so
		// ten rounds also let events queued by those handlers run.
		for (int i = 0; i < 10; i++)
			SwingUtilities.invokeAndWait(() -> {
			});
	}

	/**
	 * Fills the connector panel keys with the same host, port, database and user defaults
	 * TestDatabases uses. A non-null password replaces the configured one, as the wrong-password
	 * case needs.
	 */
	static PropertyConfiguration serverSettings(String db, String password) {
		PropertyConfiguration settings = new PropertyConfiguration();
		settings.put("PARAM_DB_HOST", TestDatabases.setting(db, "host", "127.0.0.1"));
		settings.put("PARAM_DB_PORT", TestDatabases.setting(db, "port", TestDatabases.MYSQL.equals(db) ? "3306" : "5432"));
		settings.put("PARAM_DB_NAME", TestDatabases.database(db));
		settings.put("PARAM_DB_USER", TestDatabases.setting(db, "user", "lftest"));
		settings.put("PARAM_DB_USER_PWD", password != null ? password : TestDatabases.setting(db, "password", "lftest"));
		return settings;
	}

	/** Adds a connection with the dialog's buttons and fills in its connector panel. */
	static void addConnection(ConnectionDialog dialog, String name, String connectorClass, PropertyConfiguration panelSettings) throws Exception {
		// Add comes first, then the connector choice, and only then the name and panel settings.
		// Settling after each step lets the dialog finish reacting before the next.
		onEdt(() -> dialog.buttonAdd_I18N.doClick());
		settle();
		onEdt(() -> dialog.comboBoxConnectorDefs_I18N.selectEntryByKey(connectorClass, true));
		settle();
		// the user can type into the connector panel
		assertTrue(onEdt(() -> firstTextField((Container) dialog.connectorPanel.getComponent()).isEnabled()), name);
		onEdt(() -> {
			dialog.textFieldName_I18N.setText(name);
			dialog.connectorPanel.setConnectionSettings(panelSettings);
		});
		settle();
	}

	/**
	 * Depth-first search for the first JTextField below c, returning null when there is none. A
	 * subtree that holds a field is searched twice, once to test and once to return it.
	 */
	static javax.swing.JTextField firstTextField(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof javax.swing.JTextField)
				return (javax.swing.JTextField) child;
			if (child instanceof Container && firstTextField((Container) child) != null)
				return firstTextField((Container) child);
		}
		return null;
	}

	static void select(ConnectionDialog dialog, String name) throws Exception {
		// The list is selected by the connection object that findConnection returns for the name.
		// Settling lets the selection update the form.
		onEdt(() -> dialog.listConnections_I18N.setSelectedValue(dialog.findConnection(name), true));
		settle();
	}

	/** Checks the connection with the check button (as the user left it, when its name is not saved yet); the status of the check */
	static int check(ConnectionDialog dialog, String name) throws Exception {
		// A name not yet saved is not in the list, so it is not selected and the check runs on the
		// form as it stands.
		if (onEdt(() -> dialog.findConnection(name)) != null)
			select(dialog, name);
		// The click is posted without waiting, so the test thread stays free to poll checkTask
		// while the check runs.
		SwingUtilities.invokeLater(() -> dialog.buttonCheck_I18N.doClick());
		GuiSupport.waitFor("check of " + name, () -> dialog.checkTask != null, 20000);
		Task2 task = dialog.checkTask;
		// Statuses above STATUS_RUNNING count as finished. Waiting for checkTask to become null
		// afterwards makes the next check start a new task instead of reading this one.
		GuiSupport.waitFor("end of check " + name, () -> task.getStatus() > Task2.STATUS_RUNNING, 60000);
		int status = task.getStatus();
		DatabaseWizardsTest.closeTaskDialogs();
		GuiSupport.waitFor("check done", () -> dialog.checkTask == null, 20000);
		return status;
	}

	static TreeSet<String> names(ConnectionDialog dialog) throws Exception {
		return onEdt(() -> {
			TreeSet<String> names = new TreeSet<String>();
			for (Object c : dialog.getConnections())
				names.add(((DatabaseConnection) c).getConnectionName(""));
			return names;
		});
	}

	@Test
	@Timeout(180)
	void makesEditsChecksAndKeepsConnections(@TempDir Path tmp) throws Exception {
		File settings = tmp.resolve("settings.properties").toFile();
		Main main = GuiSupport.start(settings);
		try {
			GuiSupport.clickTool(main, "ITEM_DATABASE_CONNECTIONS");
			ConnectionDialog dialog = GuiSupport.waitForWindow(ConnectionDialog.class);
			addConnection(dialog, "postgres", PostgreSQLConnector.class.getName(), serverSettings(TestDatabases.POSTGRESQL, null));
			addConnection(dialog, "maria wrong password", MySQLConnector.class.getName(), serverSettings(TestDatabases.MYSQL, "wrong"));
			// editing: it gets another name
			onEdt(() -> dialog.textFieldName_I18N.setText("maria denied"));
			addConnection(dialog, "maria", MySQLConnector.class.getName(), serverSettings(TestDatabases.MYSQL, null));
			// checked as just entered
			assertEquals(Task2.STATUS_SUCCESS, check(dialog, "maria"));
			assertEquals(Task2.STATUS_SUCCESS, check(dialog, "postgres"));
			// The wrong-password connection must fail its check under the name it was renamed to.
			assertEquals(Task2.STATUS_FAILED, check(dialog, "maria denied"));
			// OK closes the dialog, and the reopened dialog must list all three connections.
			onEdt(() -> dialog.buttonOK_I18N.doClick());
			GuiSupport.waitFor("dialog closed", () -> !dialog.isShowing(), 20000);

			// kept by the program: the dialog shows them again
			GuiSupport.clickTool(main, "ITEM_DATABASE_CONNECTIONS");
			ConnectionDialog again = GuiSupport.waitForWindow(ConnectionDialog.class);
			assertEquals(new TreeSet<String>(java.util.List.of("maria", "maria denied", "postgres")), names(again));
			onEdt(() -> again.buttonCancel_I18N.doClick());
			GuiSupport.waitFor("dialog closed", () -> !again.isShowing(), 20000);
		} finally {
			DatabaseWizardsTest.closeTaskDialogs();
			GuiSupport.close(main);
		}
		// stored with the settings
		Main second = GuiSupport.start(settings);
		try {
			GuiSupport.clickTool(second, "ITEM_DATABASE_CONNECTIONS");
			ConnectionDialog restored = GuiSupport.waitForWindow(ConnectionDialog.class);
			assertEquals(new TreeSet<String>(java.util.List.of("maria", "maria denied", "postgres")), names(restored));
			onEdt(() -> restored.buttonCancel_I18N.doClick());
		} finally {
			GuiSupport.close(second);
		}
	}

	@Test
	@Timeout(120)
	void connectOpensSessionTabListingTables(@TempDir Path tmp) throws Exception {
		String db = TestDatabases.MYSQL;
		// The MariaDB database gets its tables and rows from the backup tests' helpers, then is
		// disconnected so the program opens its own session.
		DefaultDialect manager = BackupTasksTest.dataManager();
		AbstractDatabaseConnector source = BackupTasksTest.open(manager, db, TestDatabases.database(db));
		BackupTasksTest.createTables(source, true);
		source.disconnect();
		PropertyConfiguration config = new PropertyConfiguration();
		// Both connections are written to the settings file before the program starts, so the
		// dialog already lists them.
		String name = DatabaseWizardsTest.keep(config, manager, db, TestDatabases.database(db)).getConnectionName("");
		String postgres = DatabaseWizardsTest.keep(config, manager, TestDatabases.POSTGRESQL, TestDatabases.database(TestDatabases.POSTGRESQL)).getConnectionName("");
		File settings = tmp.resolve("settings.properties").toFile();
		config.storeToFile(settings);

		Main main = GuiSupport.start(settings);
		try {
			SessionTabPane sessions = (SessionTabPane) main.getWindowBar().getWindowOfClass(SessionTabPane.class);
			SessionTab maria = null;
			// MariaDB connected, then PostgreSQL: the MariaDB tab keeps its session
			for (String connection : new String[] { name, postgres }) {
				GuiSupport.clickTool(main, "ITEM_DATABASE_CONNECTIONS");
				ConnectionDialog dialog = GuiSupport.waitForWindow(ConnectionDialog.class);
				select(dialog, connection);
				onEdt(() -> dialog.buttonConnect_I18N.doClick());
				// The identity comparison holds because connection comes from the same array that
				// holds name. One tab is expected after the first connect and two after the
				// second.
				int tabs = connection == name ? 1 : 2;
				GuiSupport.waitFor("session tab", () -> sessions.getSessions().length == tabs, 30000);
				DatabaseWizardsTest.closeTaskDialogs();
				// The tab selected after the first connect is kept as the MariaDB tab; later
				// passes leave it as it is.
				maria = maria != null ? maria : (SessionTab) onEdt(() -> sessions.getSelectedContent());
			}
			// After PostgreSQL connected, the MariaDB session must still be connected.
			assertTrue(maria.getDbSession().isConnected());
			SessionTab mariaTab = maria;
			JTable tables = onEdt(() -> GuiSupport.find((Container) mariaTab.getComponent(), JTable.class));
			// Each row of the tab's table is one database table, with the name in column 1 and the
			// row count in column 4. Rows may arrive later, so the test waits for at least two.
			GuiSupport.waitFor("tables listed", () -> tables.getRowCount() >= 2, 30000);
			Map<String, Object> counts = onEdt(() -> {
				Map<String, Object> m = new TreeMap<String, Object>();
				for (int i = 0; i < tables.getRowCount(); i++)
					m.put((String) tables.getModel().getValueAt(i, 1), tables.getModel().getValueAt(i, 4));
				return m;
			});
			// assertEquals boxes the int and compares it with the model value, so the model must
			// hold Integer counts.
			assertEquals(2, counts.get("T_DEPT"), counts.toString());
			assertEquals(3, counts.get("T_EMP"), counts.toString());
		} finally {
			// Task dialogs are closed before the program, so none of them outlives the test.
			DatabaseWizardsTest.closeTaskDialogs();
			GuiSupport.close(main);
		}
	}
}
