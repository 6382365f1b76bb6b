/*
 * Opens a Java DB (Apache Derby) database inside this JVM through the embedded driver and emulates
 * per-table sequences named SEQ_<table>. The constructor requires the database name plus admin and
 * default-user parameters. When no shared connection exists, getUrl builds
 * jdbc:derby:<name>;user=...;password=... from them, so the table and sequence methods work before
 * resolveVendorType has connected. createSequence and setSequenceValue first try the URL of a
 * ConnectionEntry held in the connection pool and fall back to getUrl, and each new sequence is
 * granted to the default user. Failures are printed and become false or -1; only the start-value
 * checks throw.
 */
package com.lf.commons.db.javadb;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.ConnectorDef;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.net.NetworkHelper;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.IconCache;

import java.beans.Beans;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 * These are the same templates as the client connector, plus %start% for the initial value and
 * SEQUENCE_GRANT, whose %user% receives the default user name.
 */
@DbQueries(queries = {
	@DbQuery(key = "SEQUENCE_CREATE", value = "create sequence %sequence% as integer start with %start%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_GRANT", value = "grant usage on sequence %sequence% to %user%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_CURRVAL", value = "values syscs_util.syscs_peek_at_sequence(?, ?) - 1", type = "select", test = "", prepared = "true", pvalues = {}, replaced = "false", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_NEXTVAL", value = "insert into SYSSEQUENCEKEY (SKVALUE) values (next value for %sequence%)", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_DROP", value = "drop sequence %sequence% restrict", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class JavaDBEmbeddedConnector extends AbstractDatabaseConnector {
	public static final String NAME = "Java DB Embedded";
	public static final String DISPLAY_NAME = "Java DB Embedded";
	public static final String DRIVER_CLASS_NAME =
		"org.apache.derby.jdbc.EmbeddedDriver";
	public static final String DRIVER_DISPLAY_NAME =
		"Java DB Embedded Driver";
	static {
		// Registers the embedded driver on class load. A failure is printed but does not stop the
		// class from loading.
		try {
			DriverManager.registerDriver((Driver) Class.forName(DRIVER_CLASS_NAME)
				.newInstance());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	protected boolean registered = false;

	/**
	 * Prevent instantiation
	 *
	 * @throws InstantiationException
	 */
	public JavaDBEmbeddedConnector() throws InstantiationException {
		// Only bean design tools may use this form; at run time it always throws.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Construct the connector
	 *
	 * @param properties the connection parameters
	 * @param manager the database manager
	 */
	public JavaDBEmbeddedConnector(Properties properties,
		AbstractDatabaseManager manager) {
		super(properties, manager);
		// Only the presence of the five keys is checked, so empty values pass.
		if (!properties.containsKey("PARAM_DB_NAME") ||
			!properties.containsKey("PARAM_DB_ADMIN") ||
			!properties.containsKey("PARAM_DB_ADMIN_PWD") ||
			!properties.containsKey("PARAM_DB_USER") ||
			!properties.containsKey("PARAM_DB_USER_PWD")) {
			throw new IllegalArgumentException(
				"Database name, admin user, and default user must be specified!");
		}
		productName = NAME;
		driverClassName = DISPLAY_NAME;
		subprotocol = DRIVER_CLASS_NAME;
		defaultPort = DRIVER_DISPLAY_NAME;
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#maskPassword(java.lang.String)
	 */
	@Override
	public String maskPassword(String url) {
		// Masks each password character with an asterisk, as in the client connector. This matters
		// here because buildUrl places the default user's password in the URL that
		// resolveVendorType logs.
		Properties properties = DatabaseHelper.parseSemicolonProperties(url);
		StringBuffer urlBuffer = new StringBuffer(0);
		urlBuffer.append(url);
		String pwd;
		if ((pwd = properties.getProperty("password")) != null && pwd.length() >= 1) {
			String constraint = "";
			for (int i = 0; i < pwd.length(); i++) {
				constraint += '*';
			}
			StringUtils.replace(urlBuffer, ";password=" + pwd,
				";password=" + constraint);
		}
		return urlBuffer.toString();
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#buildTreeNodes(java.lang.String[])
	 */
	@Override
	public TreeNode[] buildTreeNodes(String[] args) {
		return new TreeNode[0];
	}

	/**
	 * Build the connection URL from the connection parameters
	 *
	 * @return the connection URL
	 */
	public String buildUrl() {
		// For example, name appdb, user app and password pw give
		// jdbc:derby:appdb;user=app;password=pw. The password attribute is appended only when its
		// key is present, and the admin credentials are never used here.
		StringBuilder urlBuffer = new StringBuilder(0);
		urlBuffer.append("jdbc:derby:" + params.getProperty("PARAM_DB_NAME"));
		urlBuffer
			.append(";user=" + params.getProperty("PARAM_DB_USER"));
		if (params.containsKey("PARAM_DB_USER_PWD")) {
			urlBuffer
				.append(";password=" + params.getProperty("PARAM_DB_USER_PWD"));
		}
		return urlBuffer.toString();
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#getUserName()
	 */
	@Override
	public String getUserName() {
		return (params.getProperty("PARAM_DB_USER", ""));
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#getUserPassword()
	 */
	@Override
	public String getUserPassword() {
		return (params.getProperty("PARAM_DB_USER_PWD", ""));
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#resolveVendorType(java.lang.String)
	 */
	@Override
	public synchronized int resolveVendorType(String url) {
		// Returns 0 when connected or already connected, 2 for an authentication problem and 1 for
		// any other failure. The driver gets empty Properties, so the credentials travel in url.
		Properties props;
		if (super.isConnected()) {
			return 0;
		}
		try {
			CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to "
				+ (url == null ? null : maskPassword(url)));
			props = new Properties();
			connection = getDriver().connect(url, props);
			connectedUrl = url;
			return 0;
		} catch (SQLException ex) {
			String msg = ex.getMessage();
			// SQLState 08004 counts as an authentication failure only when deleting "Reason:
			// Invalid authentication." shortens the message, which shows that the text was
			// present.
			if (ex.getSQLState() != null &&
				ex.getSQLState().equals("08004") &&
				(msg.replaceAll("(Reason: Invalid authentication[\\.])", "")
						.length() < msg.length())) {
				return 2;
			} else if (getUserPassword() == null || getUserPassword().trim().isEmpty()) {
				return 2;
			}
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#getUrl()
	 */
	@Override
	public String getUrl() {
		if (super.isConnected()) {
			return connectedUrl;
		} else {
			// Falls back to the URL rebuilt from the parameters, so the table and sequence methods
			// can open their own connections before resolveVendorType has run, or without it.
			return buildUrl();
		}
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#getDbHost()
	 */
	@Override
	public String getDbHost() {
		// Reports the local machine's name, because the embedded driver opens the database in this
		// process.
		return NetworkHelper.getLocalHostName();
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#tableExists(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean tableExists(String schema, String table) {
		// A schema registered through getTableSchema overrides the argument, as it does in every
		// sequence method. A null schema lets JDBC match any schema.
		if (super.getTableSchema(table) != null) {
			schema = super.getTableSchema(table);
		}
		Connection connection = null;
		ResultSet found = null;
		try {
			connection = super.connectTo(getUrl());
			found = connection.getMetaData().getTables(null, schema, table,
				new String[] {getTableTypeKeyword() });
			// True when at least one metadata row of the connector's table type is found. Errors
			// fall through to false.
			return found.next();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeResultSetAndStatement(found);
			DatabaseHelper.closeConnection(connection);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#createSequence(java.lang.String, java.lang.String, int)
	 */
	@Override
	public boolean createSequence(String schema, String table, int initval) {
		// Rejects zero and negative start values before any connection is made.
		if (initval <= 0) {
			throw new IllegalArgumentException(
				"Parameter initval must be >= 1 for Java DB");
		}
		String name = "SEQ_" + table;
		if (super.getTableSchema(table) != null) {
			schema = super.getTableSchema(table);
		}
		if (schema != null) {
			name = schema + getSchemaSeparator() + name;
		}
		Connection connection = null;
		boolean ok = false;
		ConnectionEntry entry;
		try {
			// Prefers the JDBC URL of the pool entry stored under this class's name. When there is
			// no entry, or connectTo returns null, the URL from getUrl is used.
			entry =
				(ConnectionEntry) getConnectionPool()
					.getObject(JavaDBEmbeddedConnector.class.getName());
			if (entry != null) {
				connection = super.connectTo(entry.buildJdbcUrl());
			}
			if (connection == null) {
				connection = super.connectTo(getUrl());
			}
			connection.setAutoCommit(true);
			// initval 1 starts the sequence at 1, and nothing is drawn. Otherwise the sequence
			// starts at initval-1, and the single nextSequenceValue call below consumes that
			// value. For example, initval 5 starts at 4 and draws 4, which leaves 5 as the next
			// value.
			ok = DatabaseHelper.executeUpdate2(connection,
				CommonsContext.getTextForClassDbFlag(
					JavaDBEmbeddedConnector.class,
					"SEQUENCE_CREATE", this, true).replaceAll("(%sequence%)", name)
					.replaceAll(
						"(%start%)",
						String.valueOf(initval == 1 ? initval : initval - 1)));
			// Grants usage to PARAM_DB_USER. ok is overwritten here, so the returned result
			// reports the grant, not the create.
			ok = DatabaseHelper.executeUpdate2(connection,
				CommonsContext.getTextForClassDbFlag(
					JavaDBEmbeddedConnector.class,
					"SEQUENCE_GRANT", this, true).replaceAll("(%sequence%)", name)
					.replaceAll("(%user%)", params.getProperty("PARAM_DB_USER")));
			if (initval > 1) {
				// The draw connects through getUrl, the default-user URL, after the grant has been
				// issued.
				nextSequenceValue(schema, table);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeConnection(connection);
		}
		return ok;
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#currentSequenceValue(java.lang.String, java.lang.String)
	 */
	@Override
	public int currentSequenceValue(String schema, String table) {
		if (super.getTableSchema(table) != null) {
			schema = super.getTableSchema(table);
		}
		Connection connection = null;
		ResultSet rs = null;
		int val = -1;
		try {
			String query =
				CommonsContext.getTextForClassDbFlag(JavaDBEmbeddedConnector.class,
					"SEQUENCE_CURRVAL", this, true);
			connection = super.connectTo(getUrl());
			// The peeked value is the next one to be handed out; the sequence is not advanced.
			PreparedStatement stmt = connection.prepareStatement(query);
			// Both names are upper-cased because Derby stores unquoted identifiers that way;
			// without a schema, the connection's current schema is used. The template's "- 1"
			// reports the last value issued, so right after createSequence with initval 5 this
			// returns 4. Failure or no row leaves -1.
			stmt.setString(1, schema != null ? schema.toUpperCase() : connection.getSchema());
			stmt.setString(2, ("SEQ_" + table).toUpperCase());
			rs = stmt.executeQuery();
			if (rs.next()) {
				val = rs.getInt(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeResultSetAndStatement(rs);
			DatabaseHelper.closeConnection(connection);
		}
		return val;
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#nextSequenceValue(java.lang.String, java.lang.String)
	 */
	@Override
	public int nextSequenceValue(String schema, String table) {
		// Must match the qualified name built by createSequence: <schema><separator>SEQ_<table>,
		// or just SEQ_<table> when no schema is known.
		String name = "SEQ_" + table;
		if (super.getTableSchema(table) != null) {
			schema = super.getTableSchema(table);
		}
		if (schema != null) {
			name = schema + getSchemaSeparator() + name;
		}
		Connection connection = null;
		Statement stmt = null;
		ResultSet rset = null;
		int val = -1;
		try {
			String query =
				CommonsContext.getTextForClassDbFlag(JavaDBEmbeddedConnector.class,
					"SEQUENCE_NEXTVAL", this, true).replaceAll("(%sequence%)", name);
			connection = super.connectTo(getUrl());
			connection.setAutoCommit(true);
			// Reads column 1 of the first generated-key row as the value. A missing row makes
			// getInt throw, which is caught, so -1 is returned.
			ResultSet rset2 = DatabaseHelper.executeWithKeys(connection, query,
				true).getGeneratedKeys();
			rset2.next();
			val = rset2.getInt(1);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeResultSetAndStatement(rset);
			DatabaseHelper.closeConnection(connection);
		}
		return val;
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#setSequenceValue(java.lang.String, java.lang.String, int)
	 */
	@Override
	public boolean setSequenceValue(String schema, String table, int nextval) {
		if (nextval <= 0) {
			throw new IllegalArgumentException(
				"Parameter nextval must be >= 1 for Java DB");
		}
		String name = "SEQ_" + table;
		if (super.getTableSchema(table) != null) {
			schema = super.getTableSchema(table);
		}
		if (schema != null) {
			name = schema + getSchemaSeparator() + name;
		}
		Connection connection = null;
		boolean ok = false;
		try {
			// The drop is attempted only when the table exists. A failed drop is printed by the
			// inner catch and does not prevent the recreate.
			if (tableExists(schema, table)) {
				ConnectionEntry entry =
					(ConnectionEntry) getConnectionPool().getObject(
						JavaDBEmbeddedConnector.class.getName());
				if (entry != null) {
					connection = super.connectTo(entry.buildJdbcUrl());
				}
				if (connection == null) {
					connection = super.connectTo(getUrl());
				}
				connection.setAutoCommit(true);
				String query =
					CommonsContext.getTextForClassDbFlag(JavaDBEmbeddedConnector.class,
						"SEQUENCE_DROP", this, true).replaceAll("(%sequence%)", name);
				try {
					DatabaseHelper.executeUpdate2(connection, query);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Runs whether or not a drop happened, so the returned result is createSequence's
			// result.
			ok = createSequence(schema, table, nextval);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeConnection(connection);
		}
		return ok;
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#dropSequence(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean dropSequence(String schema, String table) {
		String name = "SEQ_" + table;
		if (super.getTableSchema(table) != null) {
			schema = super.getTableSchema(table);
		}
		if (schema != null) {
			name = schema + getSchemaSeparator() + name;
		}
		Connection connection = null;
		boolean ok = false;
		try {
			// Connects through getUrl rather than the pool entry. Returns false when the statement
			// fails, for example when the sequence does not exist.
			connection = super.connectTo(getUrl());
			connection.setAutoCommit(true);
			ok = DatabaseHelper.executeUpdate2(connection,
				CommonsContext.getTextForClassDbFlag(
					JavaDBEmbeddedConnector.class,
					"SEQUENCE_DROP", this, true).replaceAll("(%sequence%)", name));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeConnection(connection);
		}
		return ok;
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#getIcon()
	 */
	@Override
	public ImageIcon getIcon() {
		// Uses the client connector's logo resource.
		return IconCache.loadIcon(JavaDBClientConnector.LOGO_URL.toString());
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#changePassword(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean changePassword(String oldPassword, String newPassword) {
		// Password changes are not supported; this never touches the database.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#updateBlobBytes(java.sql.ResultSet, java.lang.String, byte[])
	 */
	@Override
	public void updateBlobBytes(ResultSet rs, String col, byte[] value) {
		try {
			// Errors are printed and swallowed, so the caller gets no signal. The other three BLOB
			// helpers behave the same way.
			rs.updateBytes(col, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#updateBlobBytes(java.sql.ResultSet, int, byte[])
	 */
	@Override
	public void updateBlobBytes(ResultSet rs, int idx, byte[] value) {
		try {
			rs.updateBytes(idx, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#updateBlobStream(java.sql.ResultSet, java.lang.String, java.io.InputStream)
	 */
	@Override
	public void updateBlobStream(ResultSet rs, String col, InputStream value) {
		try {
			rs.updateBinaryStream(col, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#updateBlobStream(java.sql.ResultSet, int, java.io.InputStream)
	 */
	@Override
	public void updateBlobStream(ResultSet rs, int idx, InputStream value) {
		try {
			rs.updateBinaryStream(idx, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Return the connector descriptor
	 *
	 * @return the connector descriptor
	 */
	public static ConnectorDef getDescriptor() {
		// Builds the descriptor even without the driver; the last argument records whether
		// findDriver located it.
		return new ConnectorDef(JavaDBEmbeddedConnector.class.getName(),
			NAME, IconCache.loadIcon(JavaDBClientConnector.LOGO_URL.toString()),
			isDriverAvailable3());
	}

	/**
	 * Indicate whether required driver is available
	 *
	 * @return true if yes, false otherwise
	 */
	public static boolean isDriverAvailable3() {
		return DatabaseHelper.findDriver(DRIVER_CLASS_NAME) != null;
	}

	/**
	 * Convert arguments to connection params
	 *
	 * @param db the database name
	 * @param admin administrative user
	 * @param adminPassword administrative user password
	 * @param user default user
	 * @param userPassword default user password
	 * @param encrypted true for encrypted database
	 * @param encryptionAlgo encryption algorithm
	 * @param encryptionKey encryption key
	 * @param createFrom not used
	 * @return the connection parameter list
	 */
	public static Properties buildEmbeddedProperties(String db,
		String admin, String adminPassword, String user, String userPassword,
		boolean encrypted, String encryptionAlgo, String encryptionKey,
		String createFrom) {
		// These entries include the five keys the constructor checks, so the result passes that
		// check. encrypted is stored as "true" or "false", and createFrom is ignored. Properties
		// rejects null values, so every string argument stored here must be non-null.
		Properties props = new Properties();
		props.setProperty("PARAM_DB_NAME", db);
		props.setProperty("PARAM_DB_ADMIN", admin);
		props.setProperty("PARAM_DB_ADMIN_PWD", adminPassword);
		props.setProperty("PARAM_DB_USER", user);
		props.setProperty("PARAM_DB_USER_PWD", userPassword);
		props.setProperty("PARAM_DB_ENCRYPTION", String.valueOf(encrypted));
		props.setProperty("PARAM_DB_ENCRYPTION_ALGO", encryptionAlgo);
		props.setProperty("PARAM_DB_ENCRYPTION_KEY", encryptionKey);
		return props;
	}
}
