package com.lf.commons.db;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.db.mysql.MySQLConnector;
import com.lf.commons.db.postgresql.PostgreSQLConnector;

import java.io.File;
import java.nio.file.Files;

/**
 * Connection settings of the test databases: system property lf.test.&lt;db&gt;.&lt;key&gt;, else
 * environment variable LF_TEST_&lt;DB&gt;_&lt;KEY&gt;, else the test user of .ci/run
 * (lftest/lftest on 127.0.0.1; databases LFTEST and LFTEST2 on MariaDB, whose database name is
 * the schema the backup compares in upper case, lftest and lftest2 on PostgreSQL).
 */
public final class TestDatabases {

	/**
	 * The db values also form the setting names, e.g. lf.test.mysql.port or LF_TEST_MYSQL_PORT.
	 */
	public static final String MYSQL = "mysql";
	public static final String POSTGRESQL = "postgresql";
	public static final String DERBY = "derby";

	static {
		// embedded Derby writes its log to the temporary directory, not into the working copy
		if (System.getProperty("derby.stream.error.file") == null)
			System.setProperty("derby.stream.error.file", new File(System.getProperty("java.io.tmpdir"), "derby.log").getPath());
	}

	private TestDatabases() {
	}

	/**
	 * Example: setting("postgresql", "database2", d) reads lf.test.postgresql.database2, then
	 * LF_TEST_POSTGRESQL_DATABASE2, then d. An empty value counts as set; only null falls through.
	 */
	public static String setting(String db, String key, String defaultValue) {
		String value = System.getProperty("lf.test." + db + "." + key);
		if (value == null)
			value = System.getenv(("LF_TEST_" + db + "_" + key).toUpperCase());
		return value != null ? value : defaultValue;
	}

	/** A manager that knows the three connectors used by the tests. */
	public static DefaultDialect newManager() {
		// These three are the connector types that connection() can assign.
		DefaultDialect manager = new DefaultDialect();
		manager.addTableDescriptor(DatabaseHelper.getConnector(MySQLConnector.class.getName()));
		manager.addTableDescriptor(DatabaseHelper.getConnector(PostgreSQLConnector.class.getName()));
		manager.addTableDescriptor(DatabaseHelper.getConnector(JavaDBEmbeddedConnector.class.getName()));
		return manager;
	}

	/**
	 * Registers a connection to the test database <i>db</i>; <i>database</i> is the database name
	 * (or Derby directory), <i>password</i> null for the configured one.
	 */
	public static DatabaseConnection connection(AbstractDatabaseManager manager, String db, String database, String password) {
		PropertyConfiguration settings = new PropertyConfiguration();
		// The id is taken before the connection is built, and the same id registers it at the end.
		String id = manager.newConnectionId();
		DatabaseConnection connection = new DatabaseConnection(id, settings, manager);
		connection.setConnectionName(db + " " + database);
		// Embedded Derby has no host or port: the database is a directory, and the admin and user
		// are app with password app.
		if (DERBY.equals(db)) {
			connection.setConnectorType(JavaDBEmbeddedConnector.class.getName());
			settings.setObject(DatabaseConnection.DB_NAME, database);
			settings.setObject(DatabaseConnection.DB_ADMIN, "app");
			settings.setObject(DatabaseConnection.DB_ADMIN_PWD, "app");
			settings.setObject(DatabaseConnection.DB_USER, "app");
			connection.setUserPassword(password != null ? password : "app");
		} else {
			// Any db other than derby and mysql is treated as PostgreSQL.
			connection.setConnectorType(MYSQL.equals(db) ? MySQLConnector.class.getName() : PostgreSQLConnector.class.getName());
			connection.setHost(setting(db, "host", "127.0.0.1"));
			// The port is stored as a string; the defaults are 3306 for MariaDB and 5432 for
			// PostgreSQL.
			settings.setObject(DatabaseConnection.DB_PORT, setting(db, "port", MYSQL.equals(db) ? "3306" : "5432"));
			settings.setObject(DatabaseConnection.DB_NAME, database);
			settings.setObject(DatabaseConnection.DB_USER, setting(db, "user", "lftest"));
			// Only null takes the configured password; any other value, a wrong one included, is
			// used as given.
			connection.setUserPassword(password != null ? password : setting(db, "password", "lftest"));
		}
		manager.addConnection(id, connection);
		return connection;
	}

	/** Name of the first test database of <i>db</i>. */
	public static String database(String db) {
		// MariaDB names default to upper case and PostgreSQL names to lower case (see the class
		// comment).
		return setting(db, "database", MYSQL.equals(db) ? "LFTEST" : "lftest");
	}

	/** Name of the second (restore target) test database of <i>db</i>. */
	public static String database2(String db) {
		return setting(db, "database2", MYSQL.equals(db) ? "LFTEST2" : "lftest2");
	}

	/** A not yet existing Derby database directory below a new temporary directory. */
	public static String newDerbyPath() throws Exception {
		// A new directory on every call, so each test gets its own Derby database. The db
		// subdirectory does not exist yet, so a connect with create=true makes it.
		File dir = Files.createTempDirectory("lfderby").toFile();
		dir.deleteOnExit();
		return new File(dir, "db").getAbsolutePath();
	}
}
