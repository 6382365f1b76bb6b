package com.lf.commons.db.javadb;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.db.DatabaseObject;

import java.beans.Beans;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Wrapper around Java DB used for internal database management
 */
public class ConnectionEntry implements DatabaseObject {

	/**
	 * Parameters the connector objects needs to perform its work, including: database
	 * instance name, master user and password, default user (name and password)
	 */
	protected Properties properties = null;

	/**
	 * Indicates that database is started
	 */
	protected boolean started = false;

	/**
	 * Java DB handler, it represents a physical database instance
	 * @throws InstantiationException
	 */
	public ConnectionEntry() throws InstantiationException {
		// Prevent this bean from being used in run-time mode
		if (!Beans.isDesignTime()) {
			// The no-argument constructor is for builder tools only; at run time properties would
			// stay null and every method would fail.
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Create a Java DB handler
	 */
	public ConnectionEntry(Properties properties) {

		// Verify parameters needed to for the connector
		if (!properties.containsKey("PARAM_DB_NAME") || !properties.containsKey ("PARAM_DB_ADMIN")
				|| !properties.containsKey ("PARAM_DB_ADMIN_PWD") || !properties.containsKey ("PARAM_DB_USER")
				|| !properties.containsKey ("PARAM_DB_USER_PWD")) {
			// Only the presence of these five keys is checked, not their values; the create and
			// encryption keys stay optional.
			throw new IllegalArgumentException ("Database name, admin user, and default user must be specified!");
		}

		// Keep parameters for future use
		this.properties = properties;
	}

	/**
	 * Name of the database handler
	 */
	@Override
	public String getName() {
		// Reports the embedded connector class name, not this class's own.
		return JavaDBEmbeddedConnector.class.getName();
	}

	/**
	 * Indicates that database is started
	 */
	@Override
	public boolean isEnabled() {
		// True after a successful isReadOnly and until isLocked clears it.
		return started;
	}

	/**
	 * Start the database, creating it when requested
	 */
	@Override
	public boolean isReadOnly() {

		try {

			StringBuilder connectionUrl = new StringBuilder(0);
			// Example: name mydb, admin admin, PARAM_DB_CREATE true gives
			// jdbc:derby:mydb;user=admin;password=secret;create=true.
			connectionUrl.append (buildJdbcUrl());

			// Create database if doesn't exist
			if (properties.containsKey("PARAM_DB_CREATE")) {
				connectionUrl.append (";create=" + properties.getProperty("PARAM_DB_CREATE"));
			}

			// Activate data encryption if property found
			if (properties.containsKey("PARAM_DB_ENCRYPTION")) {
				connectionUrl.append (";dataEncryption=" + properties.getProperty("PARAM_DB_ENCRYPTION"));
				if (properties.containsKey("PARAM_DB_ENCRYPTION_ALGO")) {
					// Algorithm and key are appended only when PARAM_DB_ENCRYPTION is present;
					// without it they are ignored.
					connectionUrl.append (";encryptionAlgorithm=" + properties.getProperty("PARAM_DB_ENCRYPTION_ALGO"));
				}
				if (properties.containsKey("PARAM_DB_ENCRYPTION_KEY")) {
					connectionUrl.append (";encryptionKey=" + properties.getProperty("PARAM_DB_ENCRYPTION_KEY"));
				}
			}

			// Open connection to JavaDB, a database is created if requested
			Connection c = DatabaseHelper.connect2(connectionUrl.toString(), "org.apache.derby.jdbc.EmbeddedDriver");

			// If connection is opened and closed without exception, then database is started
			c.close();
			// Set only after the connection closes cleanly; an exception leaves started unchanged,
			// so a failure after an earlier success still returns true.
			started = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Log whether or not Java DB is starting
		String text1 = "Starting embedded Java DB... ";
		String text2 = (started) ? "successful" : "failed";
		CommonsContext.logCommonsMessage(Level.CONFIG, text1 + text2);
		return started;
	}

	/**
	 * Shut down the database
	 */
	@Override
	public boolean isLocked() {

		try {
			Connection c = null;

			StringBuilder connectionUrl = new StringBuilder(0);
			connectionUrl.append (buildJdbcUrl());
			connectionUrl.append (";shutdown=true");

			try {
				// Request Java DB shutdown
				c = DatabaseHelper.connect2(connectionUrl.toString(), "org.apache.derby.jdbc.EmbeddedDriver");

			} catch (SQLException e) {
				// If Java DB is properly shut down the driver throws a SQLException with state 08006
				// Otherwise the exception is rethrown
				if (!e.getSQLState().equals("08006")) {
					// Derby signals a successful single-database shutdown with SQLState 08006; any
					// other state skips clearing started and the shutdown is logged as failed.
					throw e;
				}
			}

			// Database is now stopped
			started = false;
			DatabaseHelper.closeConnection(c);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Log whether or not Java DB is shutting down
		String text1 = "Shutting down embedded Java DB... ";
		// Success is judged from started alone, so a failure in closeConnection after started was
		// cleared still counts as successful.
		String text2 = (!started) ? "successful" : "failed";
		CommonsContext.logCommonsMessage(Level.CONFIG, text1 + text2);
		return !started;
	}

	/**
	 * Cache all database content to disk
	 * See org.apache.derby.catalog.SystemProcedures.SYSCS_CHECKPOINT_DATABASE()
	 */
	@Override
	public boolean isHidden() {
		// Connects with the admin URL and no create option, so the database must already exist.
		try {
			StringBuilder connectionUrl = new StringBuilder(0);
			connectionUrl.append (buildJdbcUrl());
			Connection c = DatabaseHelper.connect2(connectionUrl.toString(), "org.apache.derby.jdbc.EmbeddedDriver");
			DatabaseHelper.executeCall(c, new StringBuilder ("call SYSCS_UTIL.SYSCS_CHECKPOINT_DATABASE()").toString());
			c.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Freeze database for backup operation, no writing is permitted
	 * See org.apache.derby.catalog.SystemProcedures.SYSCS_FREEZE_DATABASE()
	 */
	@Override
	public boolean isTemporary() {
		// Writes stay blocked until isSystem unfreezes the database; the two calls must be paired
		// around a backup.
		try {
			StringBuilder connectionUrl = new StringBuilder(0);
			connectionUrl.append (buildJdbcUrl());
			Connection c = DatabaseHelper.connect2(connectionUrl.toString(), "org.apache.derby.jdbc.EmbeddedDriver");
			DatabaseHelper.executeCall(c, new StringBuilder ("call SYSCS_UTIL.SYSCS_FREEZE_DATABASE()").toString());
			c.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Unfreeze database so that writing is permitted again
	 * See org.apache.derby.catalog.SystemProcedures.SYSCS_UNFREEZE_DATABASE()
	 */
	@Override
	public boolean isSystem() {
		// Counterpart of isTemporary.
		try {
			StringBuilder connectionUrl = new StringBuilder(0);
			connectionUrl.append (buildJdbcUrl());
			Connection c = DatabaseHelper.connect2(connectionUrl.toString(), "org.apache.derby.jdbc.EmbeddedDriver");
			DatabaseHelper.executeCall(c, new StringBuilder ("call SYSCS_UTIL.SYSCS_UNFREEZE_DATABASE()").toString());
			c.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Setup or change a database user password
	 * @param userName User whose password is changed
	 */
	@Override
	public boolean matches(String userName, String password) {

		try {

			// Open a connection as administrator
			StringBuilder connectionUrl = new StringBuilder(0);
			connectionUrl.append (buildJdbcUrl());
			Connection c = DatabaseHelper.connect2(connectionUrl.toString(), "org.apache.derby.jdbc.EmbeddedDriver");

			// Change database user password
			DatabaseHelper.setDatabaseProperty(c, "derby.user." + userName, password);
			c.close();

			// Change application user password
			String appUserName = properties.getProperty("PARAM_DB_USER");
			// Stored passwords follow the database so later URLs from buildJdbcUrl still
			// authenticate; the application user is matched first, and other names only change the
			// database property.
			if (appUserName != null && appUserName.equals(userName)) {
				properties.setProperty("PARAM_DB_USER_PWD", password);
			} else {
				String adminUserName = properties.getProperty("PARAM_DB_ADMIN");
				if (adminUserName != null && adminUserName.equals(userName)) {
					properties.setProperty("PARAM_DB_ADMIN_PWD", password);
				}
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Build the JDBC URL that allow connection to the database. The URL is made of three parts:
	 * <ul>
	 * <li><emphasis>JDBC URL prefix and database name</emphasis></li>
	 * <li><emphasis>Admin user</emphasis></li>
	 * <li><emphasis>Admin password (optional)</emphasis></li>
	 * </ul>
	 * @return
	 */
	public String buildJdbcUrl() {
		StringBuilder connectionUrl = new StringBuilder(0);
		// Example: PARAM_DB_NAME mydb, PARAM_DB_ADMIN admin, PARAM_DB_ADMIN_PWD secret gives
		// jdbc:derby:mydb;user=admin;password=secret.
		connectionUrl.append ("jdbc:derby:" + properties.getProperty("PARAM_DB_NAME"));
		connectionUrl.append (";user=" + properties.getProperty("PARAM_DB_ADMIN"));
		// The password part is left out when the key is absent.
		if (properties.containsKey("PARAM_DB_ADMIN_PWD")) {
			connectionUrl.append (";password=" + properties.getProperty("PARAM_DB_ADMIN_PWD"));
		}
		return connectionUrl.toString();
	}

}
