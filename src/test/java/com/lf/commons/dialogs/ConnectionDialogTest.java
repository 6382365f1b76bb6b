package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.TestDatabases;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.db.mysql.MySQLConnector;
import com.lf.commons.db.postgresql.PostgreSQLConnector;
import com.lf.commons.scheduler.ConnectionCheckTask2;
import com.lf.commons.scheduler.Task2;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job 1 (GUI=1): in the connection dialog a connection to MariaDB, PostgreSQL and embedded Derby
 * is created and checked (the check the dialog's check button starts); a wrong password is
 * reported as failed.
 */
@Timeout(120)
class ConnectionDialogTest {

	private ConnectionDialog dialog;

	@AfterEach
	void close() throws Exception {
		if (dialog != null)
			SwingUtilities.invokeAndWait(() -> dialog.dispose());
	}

	/** Lets the actions the dialog queued on the event thread run. */
	static void settle() throws Exception {
		for (int i = 0; i < 10; i++)
			SwingUtilities.invokeAndWait(() -> {
			});
	}

	/** Adds a connection with the dialog's buttons and fills in its connector panel. */
	void addConnection(String name, String connectorClass, PropertyConfiguration panelSettings) throws Exception {
		SwingUtilities.invokeAndWait(() -> dialog.buttonAdd_I18N.doClick());
		settle();
		SwingUtilities.invokeAndWait(() -> dialog.comboBoxConnectorDefs_I18N.selectEntryByKey(connectorClass, true));
		settle();
		SwingUtilities.invokeAndWait(() -> {
			dialog.textFieldName_I18N.setText(name);
			dialog.connectorPanel.setConnectionSettings(panelSettings);
			dialog.saveConfiguration();
		});
		settle();
	}

	static PropertyConfiguration serverSettings(String db, String password) {
		PropertyConfiguration settings = new PropertyConfiguration();
		settings.put("PARAM_DB_HOST", TestDatabases.setting(db, "host", "127.0.0.1"));
		settings.put("PARAM_DB_PORT", TestDatabases.setting(db, "port", TestDatabases.MYSQL.equals(db) ? "3306" : "5432"));
		settings.put("PARAM_DB_NAME", TestDatabases.database(db));
		settings.put("PARAM_DB_USER", TestDatabases.setting(db, "user", "lftest"));
		settings.put("PARAM_DB_USER_PWD", password != null ? password : TestDatabases.setting(db, "password", "lftest"));
		return settings;
	}

	static int check(DatabaseConnection connection) {
		Task2 task = ConnectionCheckTask2.showConnectionChecker(null, "check", connection, connection.getExpertMaxWaitSeconds(60), false, -1, true);
		task.getRunnable().run();
		return task.getStatus();
	}

	@Test
	void createsAndChecksConnections() throws Exception {
		DefaultDialect manager = TestDatabases.newManager();
		String derby = TestDatabases.newDerbyPath();
		try (Connection c = DriverManager.getConnection("jdbc:derby:" + derby + ";create=true")) {
		}
		PropertyConfiguration derbySettings = new PropertyConfiguration();
		derbySettings.put("PARAM_DB_NAME", derby);
		derbySettings.put("PARAM_DB_ADMIN", "app");
		derbySettings.put("PARAM_DB_ADMIN_PWD", "app");
		derbySettings.put("PARAM_DB_USER", "app");
		derbySettings.put("PARAM_DB_USER_PWD", "app");

		SwingUtilities.invokeAndWait(() -> {
			dialog = new ConnectionDialog((Frame) null);
			dialog.setDatabase(manager);
			dialog.setConnections(new Vector());
		});
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		for (int i = 0; i < 100 && !dialog.isShowing(); i++)
			Thread.sleep(100);
		assertTrue(dialog.isShowing());
		addConnection("maria", MySQLConnector.class.getName(), serverSettings(TestDatabases.MYSQL, null));
		addConnection("postgres", PostgreSQLConnector.class.getName(), serverSettings(TestDatabases.POSTGRESQL, null));
		addConnection("derby", JavaDBEmbeddedConnector.class.getName(), derbySettings);
		addConnection("maria wrong password", MySQLConnector.class.getName(), serverSettings(TestDatabases.MYSQL, "wrong"));

		Vector connections = dialog.getConnections();
		assertEquals(4, connections.size());
		for (Object o : connections) {
			DatabaseConnection connection = (DatabaseConnection) o;
			String name = connection.getConnectionName("");
			assertTrue(connection.isConnectorAvailable(), name);
			assertEquals(name.contains("wrong") ? Task2.STATUS_FAILED : Task2.STATUS_SUCCESS, check(connection), name);
		}
	}
}
