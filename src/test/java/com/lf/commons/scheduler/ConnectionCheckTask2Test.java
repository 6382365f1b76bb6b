package com.lf.commons.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.TestDatabases;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Job 1: a connection to MariaDB, PostgreSQL and embedded Derby is checked by the task the
 * connection dialog starts; a wrong password is reported as failed.
 */
@Timeout(120)
class ConnectionCheckTask2Test {

	private static int check(DatabaseConnection connection) {
		Task2 task = ConnectionCheckTask2.showConnectionChecker(null, "check", connection, 30, false, -1, true);
		task.getRunnable().run();
		return task.getStatus();
	}

	@ParameterizedTest
	@ValueSource(strings = { TestDatabases.MYSQL, TestDatabases.POSTGRESQL, TestDatabases.DERBY })
	void checksConnection(String db) throws Exception {
		DefaultDialect manager = TestDatabases.newManager();
		String database = TestDatabases.database(db);
		if (TestDatabases.DERBY.equals(db)) {
			database = TestDatabases.newDerbyPath();
			try (Connection c = DriverManager.getConnection("jdbc:derby:" + database + ";create=true")) {
			}
		}
		DatabaseConnection connection = TestDatabases.connection(manager, db, database, null);
		assertEquals(Task2.STATUS_SUCCESS, check(connection));
		// the check closes the session it opened
		assertEquals(0, manager.getSessions().length);
	}

	@ParameterizedTest
	@ValueSource(strings = { TestDatabases.MYSQL, TestDatabases.POSTGRESQL })
	void reportsWrongPassword(String db) {
		DefaultDialect manager = TestDatabases.newManager();
		DatabaseConnection connection = TestDatabases.connection(manager, db, TestDatabases.database(db), "wrong-password");
		assertEquals(Task2.STATUS_FAILED, check(connection));
	}

	@Test
	void reportsUnknownConnector() {
		DefaultDialect manager = new DefaultDialect();
		DatabaseConnection connection = TestDatabases.connection(manager, TestDatabases.MYSQL, "lftest", null);
		assertEquals(Task2.STATUS_FAILED, check(connection));
		assertEquals(0, manager.getSessions().length);
	}
}
