/*
 * Connects to a Java DB (Apache Derby) server through the Derby network client driver and emulates
 * per-table sequences named SEQ_<table>. The static block registers the driver when the class
 * loads. resolveVendorType opens the shared connection and records connectedUrl, and getUrl
 * returns that URL only while connected. The sequence methods open their own connections with
 * connectTo(getUrl()), run an SQL template looked up by one of the keys declared in the DbQueries
 * annotation, and close the connection in finally. Failures are printed and turned into false or
 * -1 rather than thrown; only the start-value checks throw.
 */
package com.lf.commons.db.javadb;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.ConnectorDef;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.IconCache;

import java.beans.Beans;
import java.io.InputStream;
import java.net.URL;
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
 * SQL templates used by the sequence methods. %sequence% is replaced with the SEQ_<table> name,
 * schema-qualified when a schema is known. SEQUENCE_CURRVAL is a prepared query whose two ? take
 * the schema and the sequence name. SEQUENCE_NEXTVAL draws a value by inserting it into
 * SYSSEQUENCEKEY, so that table must exist for nextSequenceValue to work.
 */
@DbQueries(queries = {
	@DbQuery(key = "SEQUENCE_CREATE", value = "create sequence %sequence% as integer start with 1", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_CURRVAL", value = "values syscs_util.syscs_peek_at_sequence(?, ?) - 1", type = "select", test = "", prepared = "true", pvalues = {}, replaced = "false", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_NEXTVAL", value = "insert into SYSSEQUENCEKEY (SKVALUE) values (next value for %sequence%)", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_DROP", value = "drop sequence %sequence% restrict", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class JavaDBClientConnector extends AbstractDatabaseConnector {
	public static final String NAME = "Java DB Client/Server";
	public static final String DISPLAY_NAME = "Java DB Client/Server";
	public static final String DRIVER_CLASS_NAME =
		"org.apache.derby.jdbc.ClientDriver";
	public static final String DRIVER_DISPLAY_NAME =
		"Java DB Client/Server Driver";
	// Classpath resource for the 16-pixel logo; JavaDBEmbeddedConnector also uses it for its icon
	// and descriptor.
	public static final URL LOGO_URL = JavaDBClientConnector.class.getResource(
		"/com/lf/commons/resource/derby_logo_16.png");
	static {
		// Any failure here, such as the driver class missing from the classpath, is ignored
		// without logging.
		try {
			DriverManager.registerDriver((Driver) Class.forName(DRIVER_CLASS_NAME)
				.newInstance());
		} catch (Exception e) {
		}
	}

	/**
	 * Prevent instantiation
	 *
	 * @throws InstantiationException
	 */
	public JavaDBClientConnector() throws InstantiationException {
		// Only bean design tools may use the no-argument form; at run time it always throws, so
		// real instances come from the properties-and-manager constructor.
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
	public JavaDBClientConnector(Properties properties,
		AbstractDatabaseManager manager) {
		super(properties, manager);
		productName = NAME;
		driverClassName = DRIVER_CLASS_NAME;
		subprotocol = DRIVER_CLASS_NAME;
		defaultPort = "1527";
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#maskPassword(java.lang.String)
	 */
	@Override
	public String maskPassword(String url) {
		// Parses the URL's semicolon-separated attributes to find the password, then replaces its
		// literal text with one asterisk per character. For example, ...;user=app;password=abc
		// becomes ...;user=app;password=***. A URL with no password or an empty password comes
		// back unchanged.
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
		// Callers get an empty array rather than null, because no tree of database objects is
		// built for this connector.
		return new TreeNode[0];
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#resolveVendorType(java.lang.String)
	 */
	@Override
	public synchronized int resolveVendorType(String url) {
		Properties props;
		// Already holding the shared connection counts as success, so no second connection is
		// opened.
		if (super.isConnected()) {
			return 0;
		}
		try {
			CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to "
				+ (url == null ? null : maskPassword(url)));
			props = new Properties();
			// The driver receives empty Properties, so any credentials must already be inside url.
			// On success, connection and connectedUrl are set, which makes getUrl non-null.
			connection = getDriver().connect(url, props);
			connectedUrl = url;
			return 0;
		} catch (SQLException ex) {
			String msg = ex.getMessage();
			// Return codes are 0 for connected, 2 for an authentication problem and 1 for any
			// other failure. The text "Reason: Invalid authentication." is detected by deleting it
			// and checking whether the message got shorter.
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
	 * @see com.lf.commons.db.AbstractDatabaseConnector#isConnected()
	 */
	@Override
	public boolean isConnected() {
		return super.isConnected();
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#getUrl()
	 */
	@Override
	public String getUrl() {
		// No URL is rebuilt from the parameters here, so this returns null until resolveVendorType
		// succeeds.
		if (super.isConnected()) {
			return connectedUrl;
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.db.AbstractDatabaseConnector#getUserName()
	 */
	@Override
	public String getUserName() {
		// Missing parameters yield an empty string rather than null; getUserPassword behaves the
		// same way.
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
	 * @see com.lf.commons.db.AbstractDatabaseConnector#tableExists(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean tableExists(String schema, String table) {
		// A schema registered for the table through getTableSchema overrides the schema argument.
		// Every sequence method applies the same rule.
		if (super.getTableSchema(table) != null) {
			schema = super.getTableSchema(table);
		}
		Connection connection = null;
		ResultSet found = null;
		try {
			// Uses a separate connection, closed in finally, instead of the shared one. A null
			// schema lets JDBC metadata match the table in any schema.
			connection = super.connectTo(getUrl());
			found = connection.getMetaData().getTables(null, schema, table,
				new String[] {getTableTypeKeyword() });
			// The table exists when at least one metadata row of the connector's table type comes
			// back. Errors fall through to false.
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
		if (initval <= 0) {
			throw new IllegalArgumentException(
				"Parameter initval must be >= 1 for Java DB");
		}
		// For example, schema APP and table ORDERS give APP.SEQ_ORDERS when the separator is a
		// dot.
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
			connection = super.connectTo(getUrl());
			connection.setAutoCommit(true);
			// Autocommit makes the DDL take effect at once. This template always starts the
			// sequence at 1, and ok reflects only this statement.
			ok = DatabaseHelper.executeUpdate2(connection,
				CommonsContext.getTextForClassDbFlag(
					JavaDBClientConnector.class,
					"SEQUENCE_CREATE", this, true).replaceAll("(%sequence%)", name));
			// Reaches initval by drawing and discarding initval-1 values, each over a new
			// connection. For example, initval 3 draws 1 and 2, which leaves 3 as the next value
			// handed out.
			if (initval > 1) {
				for (int i = 1; i < initval; i++) {
					nextSequenceValue(schema, table);
				}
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
				CommonsContext.getTextForClassDbFlag(JavaDBClientConnector.class,
					"SEQUENCE_CURRVAL", this, true);
			connection = super.connectTo(getUrl());
			// The peeked value is the next one to be handed out; the sequence is not advanced.
			PreparedStatement stmt = connection.prepareStatement(query);
			// Derby stores unquoted identifiers in upper case, so both arguments are upper-cased;
			// with no schema, the connection's current schema is used. The template's "- 1" turns
			// the peeked value into the last one issued, so a new sequence starting at 1 reports
			// 0. Failure or an empty result leaves -1.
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
		// Must build the same qualified name as createSequence, or the sequence will not be found.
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
				CommonsContext.getTextForClassDbFlag(JavaDBClientConnector.class,
					"SEQUENCE_NEXTVAL", this, true).replaceAll("(%sequence%)", name);
			connection = super.connectTo(getUrl());
			connection.setAutoCommit(true);
			// Runs the insert with generated-key retrieval and reads column 1 of the first key row
			// as the value. A missing key row makes getInt throw, which is caught, so -1 is
			// returned.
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
		// Uses the same lower bound as createSequence, which is called below to recreate the
		// sequence.
		if (nextval <= 0) {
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
		// Starts as true so that, when the table does not exist, no drop is attempted and the
		// sequence is created directly.
		boolean inited = true;
		try {
			// The drop runs only when the table exists. If the drop returns false, the recreate is
			// skipped and the method returns false.
			if (tableExists(schema, table)) {
				connection = super.connectTo(getUrl());
				connection.setAutoCommit(true);
				inited = DatabaseHelper.executeUpdate2(connection,
					CommonsContext.getTextForClassDbFlag(
						JavaDBClientConnector.class,
						"SEQUENCE_DROP", this, true).replaceAll("(%sequence%)", name));
			}
			if (inited) {
				ok = createSequence(schema, table, nextval);
			}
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
			connection = super.connectTo(getUrl());
			connection.setAutoCommit(true);
			// Returns false when the statement fails, for example when no such sequence exists.
			ok = DatabaseHelper.executeUpdate2(connection,
				CommonsContext.getTextForClassDbFlag(
					JavaDBClientConnector.class,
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
		return IconCache.loadIcon(LOGO_URL.toString());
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
		// Builds the descriptor even when the driver is absent; the last argument records whether
		// it was found.
		return new ConnectorDef(JavaDBClientConnector.class.getName(),
			NAME, IconCache.loadIcon(LOGO_URL.toString()), isDriverAvailable2());
	}

	/**
	 * Indicate whether required driver is available
	 *
	 * @return true if yes, false otherwise
	 */
	public static boolean isDriverAvailable2() {
		return DatabaseHelper.findDriver(DRIVER_CLASS_NAME) != null;
	}

	/**
	 * Convert arguments to connection parameters
	 *
	 * @param host the database server host name or address
	 * @param port the database server port
	 * @param db the database name
	 * @param user the user name
	 * @param acct the user password
	 * @return the connection parameter list
	 */
	public static Properties buildClientProperties(String host, int port,
		String db, String user, String acct) {
		// Keys match those read by getUserName and getUserPassword, and the port is stored as
		// text. Properties rejects null values, so every string argument must be non-null.
		Properties props = new Properties();
		props.setProperty("PARAM_DB_HOST", host);
		props.setProperty("PARAM_DB_PORT", String.valueOf(port));
		props.setProperty("PARAM_DB_NAME", db);
		props.setProperty("PARAM_DB_USER", user);
		props.setProperty("PARAM_DB_USER_PWD", acct);
		return props;
	}
}
