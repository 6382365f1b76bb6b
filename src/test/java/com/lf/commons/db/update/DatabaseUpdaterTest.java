/*
 * Runs DatabaseUpdater as the program does, on MariaDB, PostgreSQL and an embedded Derby database.
 * Each run reads the stored schema properties over its own JDBC connection. It then starts the
 * updater and joins the worker thread whose name equals the task's tooltip. The system tables
 * script always runs before the test script, and results are checked with plain SQL counts.
 */
package com.lf.commons.db.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.TestDatabases;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.ProductInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Job 4: an update script with a CSV task and a sequence task is run by DatabaseUpdater on
 * MariaDB, PostgreSQL and embedded Java DB; the update log records it and a second run skips it.
 */
@Timeout(180)
class DatabaseUpdaterTest {

	/**
	 * A resource name without a leading slash is looked up next to this class. If load returns
	 * false, the test fails with the resource name.
	 */
	static DatabaseUpdate script(String resource) throws Exception {
		DatabaseUpdate update = new DatabaseUpdate();
		try (InputStream in = DatabaseUpdaterTest.class.getResourceAsStream(resource)) {
			assertTrue(update.load(in), resource);
		}
		return update;
	}

	/** Runs the updater as the program starts it and waits for its thread. */
	static Task2 update(AbstractDatabaseConnector connector, DatabaseUpdate script, String version) throws Exception {
		// the schema version stored by the last run, read as the program reads it
		SchemaProps props = new SchemaProps(new Properties());
		// The schema property query is the class's flagged SQL text for this connector, with
		// %table% replaced by SYSSCHEMAPROPS. That is the same table name later passed to the
		// updater.
		try (Connection c = connector.connect3()) {
			String sql = CommonsContext.getTextForClassDbFlag(DatabaseUpdater.class, "SCHEMAPROP", connector, true).replaceAll("(%table%)", "SYSSCHEMAPROPS");
			props.load(c, sql);
		}
		// These deploy properties build the ProductInfo. SCHEMA_VERSION carries the version
		// argument: SYSTEM for the system tables script, 1.1 for the test script.
		Properties deploy = new Properties();
		deploy.setProperty("APPLICATION", "lf-test");
		deploy.setProperty("VERSION", "1.1.0");
		deploy.setProperty("BUILD", "1");
		deploy.setProperty("SCHEMA_VERSION", version);
		Task2 task = DatabaseUpdater.createUpdateDialog(null, "test", connector, props, script, null, null, new ProductInfo(deploy), "SYSSCHEMAPROPS", null, new String[0], false);
		// createUpdateDialog returns while the work goes on in a thread of its own. Joining every
		// live thread named like the task's tooltip, for up to two minutes each, lets the status
		// be read afterwards. If no thread matches, the loop ends at once.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals(task.getTooltip()))
				thread.join(120000);
		return task;
	}

	/**
	 * Returns the first column of the first row, for single-row count queries.
	 */
	static int count(Connection c, String sql) throws Exception {
		try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { TestDatabases.MYSQL, TestDatabases.POSTGRESQL, TestDatabases.DERBY })
	void runsScriptOnceAndLogsIt(String db) throws Exception {
		DefaultDialect manager = TestDatabases.newManager();
		boolean derby = TestDatabases.DERBY.equals(db);
		// Derby gets a new directory on each run, created by a direct connect with create=true
		// before the connection is registered. The servers use their configured, existing
		// databases.
		String database = derby ? TestDatabases.newDerbyPath() : TestDatabases.database(db);
		if (derby)
			java.sql.DriverManager.getConnection("jdbc:derby:" + database + ";create=true").close();
		DatabaseConnection connection = TestDatabases.connection(manager, db, database, null);
		AbstractDatabaseConnector connector = manager.openSession(connection, false);
		// The test needs 0 from resolveVendorType on the connector's own URL before going on.
		assertEquals(0, connector.resolveVendorType(connector.getUrl()));
		try (Connection c = connector.connect3(); Statement s = c.createStatement()) {
			// Every name is tried as both table and sequence. Failures are ignored, since a name
			// may not exist or may be of the other kind.
			for (String table : new String[] { "T_ITEM", "SYSUPDATELOGENTRY", "SYSUPDATELOG", "SYSSCHEMAPROPS", "SEQ_T_ITEM", "SEQ_SYSUPDATELOG", "SEQ_SYSUPDATELOGENTRY" }) {
				for (String kind : new String[] { "table", "sequence" }) {
					try {
						s.executeUpdate("drop " + kind + " " + table);
					} catch (Exception ignore) {
					}
				}
			}
		}

		// The system tables run is logged as well, which is why SYSUPDATELOG must hold 2 rows
		// after the test script.
		update(connector, script("/com/lf/commons/db/update/system_tables.xml"), "SYSTEM");
		DatabaseUpdate script = script("test_update.xml");
		Task2 first = update(connector, script, "1.1");
		assertEquals(Task2.STATUS_SUCCESS, first.getStatus(), String.valueOf(first.getOutputLines()));

		List<String> items = new ArrayList<>();
		try (Connection c = connector.connect3()) {
			try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("select ITID, ITNAME, ITQTY from T_ITEM order by ITID")) {
				while (rs.next())
					items.add(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getInt(3));
			}
			// The expected third row keeps its double quotes inside the item name.
			assertEquals(List.of("1 Bolt 100", "2 Nut 250", "3 Washer \"flat\" 75"), items);
			// the system tables run and the test script run
			assertEquals(2, count(c, "select count(*) from SYSUPDATELOG"));
			// One task step must be logged for each action version, 1.0 and 1.1, each with status
			// 1.
			assertEquals(2, count(c, "select count(*) from SYSUPDATELOGENTRY where UEACTIONVERSID in ('1.0', '1.1') and UESTATUS = 1 and UESTEPTYPE = 'task'"));
			assertEquals(1, count(c, "select count(*) from SYSSCHEMAPROPS where SPKEY = 'db.lf.schema.version' and SPVALUE = '1.1'"));
		}

		// A second run with the same script and version must still succeed while adding neither a
		// log row nor items, so nothing is applied twice.
		Task2 second = update(connector, script, "1.1");
		assertEquals(Task2.STATUS_SUCCESS, second.getStatus());
		try (Connection c = connector.connect3()) {
			assertEquals(2, count(c, "select count(*) from SYSUPDATELOG"));
			assertEquals(3, count(c, "select count(*) from T_ITEM"));
		}
		connector.disconnect();
	}

	@Test
	void failsOnScriptItCannotParse() throws Exception {
		DefaultDialect manager = TestDatabases.newManager();
		String database = TestDatabases.newDerbyPath();
		java.sql.DriverManager.getConnection("jdbc:derby:" + database + ";create=true").close();
		AbstractDatabaseConnector connector = manager.openSession(TestDatabases.connection(manager, TestDatabases.DERBY, database, null), false);
		assertEquals(0, connector.resolveVendorType(connector.getUrl()));
		update(connector, script("/com/lf/commons/db/update/system_tables.xml"), "SYSTEM");

		// the second action's date is not yyyy-MM-dd
		String text;
		try (InputStream in = DatabaseUpdaterTest.class.getResourceAsStream("test_update.xml")) {
			// Only the date attribute is changed, so the script still loads but its run must fail.
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("date=\"2026-02-01\"", "date=\"01.02.2026\"");
		}
		DatabaseUpdate script = new DatabaseUpdate();
		assertTrue(script.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
		Task2 task = update(connector, script, "1.1");
		assertNotEquals(Task2.STATUS_SUCCESS, task.getStatus());
		try (Connection c = connector.connect3()) {
			// The failed run must not record 1.1 as the schema version.
			assertEquals(0, count(c, "select count(*) from SYSSCHEMAPROPS where SPKEY = 'db.lf.schema.version' and SPVALUE = '1.1'"));
		}
		connector.disconnect();
	}
}
