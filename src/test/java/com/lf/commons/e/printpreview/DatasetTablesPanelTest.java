package com.lf.commons.e.printpreview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.TestDatabases;
import com.lf.commons.f.tabs.SessionTab;
import com.lf.commons.f.tabs.SessionTabFactory;
import com.lf.commons.f.tabs.SessionTabPane;
import com.lf.commons.scheduler.BackupTasksTest;
import com.lf.commons.scheduler.DatabaseSessionTask;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.LabeledIcon;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job 5 (GUI=1): a DB session tab opens on a connection, and its DatasetTablesPanel lists the
 * tables with their row counts.
 */
@Timeout(120)
class DatasetTablesPanelTest {

	@Test
	void opensSessionTabListingTables() throws Exception {
		String db = TestDatabases.MYSQL;
		DefaultDialect manager = BackupTasksTest.dataManager();
		DatabaseConnection connection = TestDatabases.connection(manager, db, TestDatabases.database(db), null);
		AbstractDatabaseConnector session = manager.openSession(connection, false);
		assertEquals(0, session.resolveVendorType(session.getUrl()));
		session.addSchemaAlias("_DATA", TestDatabases.database(db));
		try (Connection c = session.connect3(); Statement s = c.createStatement()) {
			for (String sql : new String[] { "drop table T_EMP", "drop table T_DEPT" }) {
				try {
					s.executeUpdate(sql);
				} catch (Exception ignore) {
				}
			}
			s.executeUpdate("create table T_DEPT (DEID integer not null primary key, DENAME varchar(40))");
			s.executeUpdate("insert into T_DEPT values (1, 'Sales'), (2, 'Lab')");
		}

		SessionTabPane[] pane = new SessionTabPane[1];
		SwingUtilities.invokeAndWait(() -> pane[0] = new SessionTabPane());
		Vector connections = new Vector();
		connections.add(connection);
		Vector sessions = new Vector();
		sessions.add(session);
		SessionTabFactory factory = (p, c, s, title, tooltip, hidden) -> new DatasetTablesTab(s, title, tooltip, hidden);
		Task2 task = DatabaseSessionTask.create(connections, sessions, null, factory, false, null, pane[0], null, false, 0);
		task.getRunnable().run();
		assertEquals(Task2.STATUS_SUCCESS, task.getStatus());

		for (int i = 0; i < 300 && pane[0].getSessions().length == 0; i++)
			Thread.sleep(100);
		assertEquals(1, pane[0].getSessions().length);
		assertEquals(session, pane[0].getSessions()[0]);

		DatasetTablesPanel panel = (DatasetTablesPanel) ((SessionTab) pane[0].getSelectedContent()).getComponent();
		for (int i = 0; i < 300 && panel.rows.length == 0; i++)
			Thread.sleep(100);
		Map<String, Object> counts = new TreeMap<>();
		for (Object[] row : panel.rows)
			counts.put((String) row[1], row[4]);
		assertTrue(counts.containsKey("T_DEPT"), counts.toString());
		assertEquals(2, counts.get("T_DEPT"));
		session.disconnect();
	}
}

/** The session tab of the program shows the tables panel of its session. */
class DatasetTablesTab extends SessionTab {
	DatasetTablesTab(AbstractDatabaseConnector session, String title, String tooltip, boolean hidden) {
		super(session, title, tooltip, hidden);
		DatasetTablesPanel panel = new DatasetTablesPanel();
		panel.setDatabase(session);
		component = panel;
	}

	@Override
	public LabeledIcon getFileHandle() {
		return null;
	}

	@Override
	public void refreshHidden() {
	}

	@Override
	public void setItems(CommandSet[] items) {
	}

	@Override
	public void addItem(CommandSet item) {
	}
}
