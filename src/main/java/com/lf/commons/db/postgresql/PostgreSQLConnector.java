/*
 * Connects to a PostgreSQL database over JDBC using five connection properties (host, port,
 * database name, user and password), and manages per-table sequences through the SQL templates
 * declared on the class. The static block registers the driver when the class loads.
 * resolveVendorType opens the shared connection and records its URL, which getUrl then prefers
 * over a URL rebuilt from the properties. Each table and sequence method opens its own connection
 * through connectTo(getUrl()) and closes it in finally. Binary columns are read and written as
 * whole byte arrays.
 */
package com.lf.commons.db.postgresql;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.swing.IconCache;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 * The %name% placeholders are filled in by plain string substitution in the sequence methods,
 * which fetch each template by its key through CommonsContext.getTextForClassDbFlag.
 */
@DbQueries(queries = {
	@DbQuery(key = "SEQUENCE_CREATE", value = "create sequence %sequence% start with %initval%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_CURRVAL", value = "select last_value, is_called from %sequence%", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_NEXTVAL", value = "select nextval('%sequence%')", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_SETVAL", value = "alter sequence %sequence% restart with %nextval%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_DROP", value = "drop sequence %sequence%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class PostgreSQLConnector extends AbstractDatabaseConnector {

	// Used as the product name and as the label in getDriverInfo.
	public static final String shortName = "PostgreSQL";

	public static final String productName0 = "PostgreSQL";

	// Loaded reflectively in the static block and checked by isDriverAvailable6.
	public static final String driverClassName0 = "org.postgresql.Driver";
	
	public static final String driverName = "PostgreSQL Driver";

	static {
		// Any failure, such as the driver class being absent, is swallowed so the connector class
		// still loads; isDriverAvailable6 reports the driver's availability separately.
		try {
			DriverManager.registerDriver((Driver)Class.forName(driverClassName0).newInstance());
		} catch(Exception e) {
		}
	}
	
	// Resolved once from the classpath; getIcon and getDriverInfo both load the icon through this
	// URL.
	public static final URL logoUrl = PostgreSQLConnector.class.getResource("/com/lf/commons/resource/postgresql_logo_16.png");
	
	// Allowed only at bean design time; at runtime real instances must come from the Properties
	// constructor.
	public PostgreSQLConnector() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	// Only the presence of the five keys is checked, not their values, so an empty password
	// passes; buildProperties always yields a set that satisfies this check.
	public PostgreSQLConnector(Properties params, AbstractDatabaseManager manager) {
		super(params, manager);
		if (params.containsKey("PARAM_DB_HOST") && params.containsKey("PARAM_DB_PORT") && params.containsKey("PARAM_DB_NAME") && params.containsKey("PARAM_DB_USER") && params.containsKey("PARAM_DB_USER_PWD")) {
			// subprotocol holds the driver class name too, by which getDriver finds the driver.
			productName = shortName;
			driverClassName = driverClassName0;
			subprotocol = driverClassName0;
			defaultPort = "5432";
		} else {
			throw new IllegalArgumentException("Database host, port, name, and default user must be specified!");
		}
	}

	// Masks the password contained in the given connection URL
	@Override
	public String maskPassword(String inputRef) {
		// Parses the URL's query properties to find the password, then replaces the literal
		// "password=" plus that value with one star per character. For example,
		// "...?user=u&password=abc" becomes "...?user=u&password=***". With no password or an
		// empty one, the URL is returned unchanged.
		Properties pp = DatabaseHelper.parseUrlProperties(inputRef);
		StringBuffer buff = new StringBuffer(0);
		buff.append(inputRef);
		String passw = pp.getProperty("password");
		if (null != passw && passw.length() >= 1) {
			String replPassw = "";
			for (int i = 0 ; i < passw.length() ; i++) {
				replPassw = replPassw + "*";
			}
			StringUtils.replaceInBuffer(buff, "password=" + passw, "password=" + replPassw);
		}
		return buff.toString();
	}

	@Override
	public TreeNode[] buildTreeNodes(String[] acceptFilter) {
		return new TreeNode[0];
	}

	public String buildJdbcUrl() {
		StringBuilder url = new StringBuilder(0);
		url.append("jdbc:postgresql://");
		if (this.params.containsKey("PARAM_DB_HOST")) {
			url.append(this.params.getProperty("PARAM_DB_HOST"));
			if (this.params.containsKey("PARAM_DB_PORT")) {
				url.append(':' + this.params.getProperty("PARAM_DB_PORT"));
			}
		}
		url.append('/' + this.params.getProperty("PARAM_DB_NAME"));
		url.append("?user=" + this.params.getProperty("PARAM_DB_USER"));
		if (this.params.containsKey("PARAM_DB_USER_PWD")) {
			url.append("&password=" + this.params.getProperty("PARAM_DB_USER_PWD"));
		}
		return url.toString();
	}

	// The connection goes to the caller, who must close it; it is not stored in the shared field.
	// Credentials travel in the URL, so the Properties object is empty.
	public Connection openConnection(String url) throws SQLException {
		CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to " + (url == null ? null : maskPassword(url)));
		return getDriver().connect(url, new Properties());
	}

	// Returns 0 when connected, 2 on an authentication problem, 1 on any other failure
	@Override
	public synchronized int resolveVendorType(String url) {
		// A live shared connection short-circuits the call, leaving connection and connectedUrl as
		// they are.
		if (this.isConnected()) {
			return 0;
		}
		try {
			CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to " + (url == null ? null : maskPassword(url)));
			// synchronized keeps two callers from replacing the shared connection at the same
			// time.
			connection = getDriver().connect(url, new Properties());
			this.connectedUrl = url;
			return 0;
		} catch (java.sql.SQLException ex) {
			String m = ex.getMessage();
			
			String successfullState = ex.getSQLState();
			// Returns 2 on SQLState 08004 or when the message contains "authentication failed" or
			// "user name". Removing those phrases makes the message shorter only if one of them
			// was present. For example, "password authentication failed for user x" shrinks, so
			// the method returns 2.
			if (successfullState != null && successfullState.equals("08004") || (m.replaceAll("(authentication[ ]failed|user[ ]name)", "").length() < m.length())) {
				return 2;
			}
			// When the password is missing or blank, every SQLException counts as an
			// authentication problem.
			if (getUserPassword() == null || getUserPassword().trim().isEmpty()) {
				return 2;
			}
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached after a non-authentication SQLException or any other exception.
		return 1;
	}

	@Override
	public boolean isConnected() {
		return isConnectionValid(this.connection);
	}

	@Override
	public boolean isConnectionValid(Connection conn) {
		try {
			if (null == conn) return false;
			Statement st = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			boolean b = st.execute("select current_date");
			st.close();
			return b;
		} catch (Exception ex) {
		}
		return false;
	}

	@Override
	public String getUrl() {
		// isConnected runs a query, so each call to this method costs a round trip while a
		// connection exists.
		if (this.isConnected())
			return this.connectedUrl;
		return buildJdbcUrl();
	}

	@Override
	public String getUserName() {
		// Missing keys give an empty string and never null.
		return params.getProperty("PARAM_DB_USER", "");
	}

	@Override
	public String getUserPassword() {
		return params.getProperty("PARAM_DB_USER_PWD", "");
	}

	@Override
	public boolean tableExists(String catalog, String tableId) {
		// A schema registered for the table replaces the catalog argument and is passed as the
		// schema pattern, with a null catalog. The table name is a JDBC pattern, so "_" and "%" in
		// it act as wildcards.
		if (null != super.getTableSchema(tableId)) catalog = super.getTableSchema(tableId);
		Connection conn = null;
		ResultSet rst = null;
		boolean result = false;
		try {
			conn = super.connectTo(getUrl());
			DatabaseMetaData dm = conn.getMetaData();
			rst = dm.getTables(null, catalog, tableId, new String[] { getTableTypeKeyword() });
			// True when at least one row matches. On any error the stack trace is printed and
			// false is returned.
			return rst.next();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeResultSetAndStatement(rst);
			DatabaseHelper.closeConnection(conn);
		}
		return result;
	}

	@Override
	public boolean createSequence(String schema, String table, int startValue) {
		// If the table is "orders", the schema is "app" and the separator is ".", the name becomes
		// "app.SEQ_orders". With no schema the name is just "SEQ_orders".
		String sequenceName = "SEQ_" + table;
		if (null != super.getTableSchema(table)) schema = super.getTableSchema(table);
		if (null != schema) sequenceName = schema + this.getSchemaSeparator() + sequenceName;
		boolean result = false;
		Connection conn = null;
		try {
			conn = super.connectTo(getUrl());
			// Autocommit makes the DDL take effect, because the connection is closed without an
			// explicit commit.
			conn.setAutoCommit(true);
			String sql2 = CommonsContext.getTextForClassDbFlag(PostgreSQLConnector.class, "SEQUENCE_CREATE", this, true);
			// The start value is the sequence's initial value in the SEQUENCE_CREATE
			// template. replaceAll treats the replacement as a pattern, so "$" or "\" in a name
			// would be misread.
			sql2 = sql2.replaceAll("(%sequence%)", sequenceName).replaceAll("(%initval%)", String.valueOf(startValue));
			result = DatabaseHelper.executeUpdate2(conn, sql2);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeConnection(conn);
		}
		return result;
	}

	@Override
	public int currentSequenceValue(String schema, String table) {
		String sequenceName = "SEQ_" + table;
		if (null != super.getTableSchema(table)) {
			schema = super.getTableSchema(table);
		}
		if (null != schema) {
			sequenceName = schema + this.getSchemaSeparator() + sequenceName;
		}
		// -1 is returned both on error and when is_called is false. In that second case nextval
		// has never run, and last_value is only the start value, not an issued number.
		int result = -1;
		Connection conn = null;
		ResultSet rst = null;
		try {
			String sql2 = CommonsContext.getTextForClassDbFlag(PostgreSQLConnector.class, "SEQUENCE_CURRVAL", this, true);
			sql2 = sql2.replaceAll("(%sequence%)", sequenceName);
			conn = super.connectTo(getUrl());
			rst = DatabaseHelper.query(conn, sql2);
			rst.next();
			return rst.getBoolean("is_called") ? rst.getInt("last_value") : -1;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeResultSetAndStatement(rst);
			DatabaseHelper.closeConnection(conn);
		}
		return result;
	}

	@Override
	public int nextSequenceValue(String catalog, String tableId) {
		String sequenceName = "SEQ_" + tableId;
		if (null != super.getTableSchema(tableId)) catalog = super.getTableSchema(tableId);
		if (null != catalog) sequenceName = catalog + this.getSchemaSeparator() + sequenceName;
		int result = -1;
		Connection conn = null;
		ResultSet rst = null;
		try {
			// nextval advances the sequence on every call, and autocommit below keeps that advance
			// once the connection closes.
			String sql2 = CommonsContext.getTextForClassDbFlag(PostgreSQLConnector.class, "SEQUENCE_NEXTVAL", this, true);
			sql2 = sql2.replaceAll("(%sequence%)", sequenceName);
			conn = super.connectTo(getUrl());
			conn.setAutoCommit(true);
			rst = DatabaseHelper.query(conn, sql2, ResultSet.CONCUR_UPDATABLE);
			rst.next();
			return rst.getInt(1);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeResultSetAndStatement(rst);
			DatabaseHelper.closeConnection(conn);
		}
		return result;
	}

	@Override
	public boolean setSequenceValue(String catalog, String tableId, int nextval) {
		String sequenceName = "SEQ_" + tableId;
		if (null != super.getTableSchema(tableId)) catalog = super.getTableSchema(tableId);
		if (null != catalog) sequenceName = catalog + this.getSchemaSeparator() + sequenceName;
		boolean result = false;
		Connection conn = null;
		try {
			String sql2 = CommonsContext.getTextForClassDbFlag(PostgreSQLConnector.class, "SEQUENCE_SETVAL", this, true);
			// nextval becomes the value written by the SEQUENCE_SETVAL template.
			sql2 = sql2.replaceAll("(%sequence%)", sequenceName).replaceAll("(%nextval%)", String.valueOf(nextval));
			conn = super.connectTo(getUrl());
			// "restart with" makes the next nextval return exactly this value: after
			// setSequenceValue(..., 100), nextSequenceValue returns 100.
			return DatabaseHelper.executeUpdate2(conn, sql2);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeConnection(conn);
		}
		return result;
	}

	@Override
	public boolean dropSequence(String catalog, String tableId) {
		String sequenceName = "SEQ_" + tableId;
		if (null != super.getTableSchema(tableId)) catalog = super.getTableSchema(tableId);
		if (null != catalog) sequenceName = catalog + this.getSchemaSeparator() + sequenceName;
		boolean result = false;
		Connection conn = null;
		try {
			conn = super.connectTo(getUrl());
			conn.setAutoCommit(true);
			// The template is looked up by the runtime class here, where the other sequence
			// methods pass PostgreSQLConnector.class.
			String sql2 = CommonsContext.getTextForClassDbFlag(this.getClass(), "SEQUENCE_DROP", this, true);
			sql2 = sql2.replaceAll("(%sequence%)", sequenceName);
			return DatabaseHelper.executeUpdate2(conn, sql2);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeConnection(conn);
		}
		return result;
	}

	@Override
	public ImageIcon getIcon() {
		return IconCache.loadIcon(logoUrl.toString());
	}

	@Override
	public boolean changePassword(String oldPassword, String newPassword) {
		return false;
	}

	@Override
	public void updateBlobBytes(ResultSet rst, String fldId, byte[] data) throws SQLException {
		// The caller's result set must be updatable and positioned on a row, and the caller must
		// still call updateRow for the change to be stored.
		rst.updateBytes(fldId, data);
	}

	@Override
	public void updateBlobBytes(ResultSet rst, int colIdx, byte[] data) throws SQLException {
		rst.updateBytes(colIdx, data);
	}

	@Override
	public void updateBlobStream(ResultSet rst, String fldId, InputStream data) throws SQLException {
		byte[] buf;
		try {
			// Reads the whole stream into memory. If reading fails, buf is null and is passed to
			// updateBytes as is.
			buf = FileUtils.readAllBytes(data);
		} catch (Exception ex) {
			buf = null;
			ex.printStackTrace();
		}
		rst.updateBytes(fldId, buf);
	}

	@Override
	public void updateBlobStream(ResultSet rst, int colIdx, InputStream data) throws SQLException {
		byte[] buf;
		try {
			buf = FileUtils.readAllBytes(data);
		} catch (Exception ex) {
			buf = null;
			ex.printStackTrace();
		}
		rst.updateBytes(colIdx, buf);
	}

	@Override
	public byte[] readBlobBytes(ResultSet rst, String fldId) throws SQLException {
		// JDBC getBytes gives null for SQL NULL.
		return rst.getBytes(fldId);
	}

	@Override
	public byte[] readBlobBytes(ResultSet rst, int colIdx) throws SQLException {
		return rst.getBytes(colIdx);
	}

	@Override
	public InputStream readBlobStream(String fldId, ResultSet rst) throws SQLException {
		byte[] buf = rst.getBytes(fldId);
		// A SQL NULL column gives a null array, and null is then returned.
		return buf == null ? null : new ByteArrayInputStream(buf);
	}

	@Override
	public InputStream readBlobStream(int colIdx, ResultSet rst) throws SQLException {
		byte[] buf = rst.getBytes(colIdx);
		return buf == null ? null : new ByteArrayInputStream(buf);
	}

	@Override
	public Class getJavaClassForSqlType(int sqlType) {
		if (sqlType == Types.VARCHAR) return String.class;
		else if (sqlType == Types.CHAR) return String.class;
		else if (sqlType == Types.INTEGER) return Integer.class;
		else if (sqlType == Types.DATE) return Date.class;
		else if (sqlType == Types.TIME) return Time.class;
		else if (sqlType == Types.TIMESTAMP) return Timestamp.class;
		else if (sqlType == Types.NUMERIC) return BigDecimal.class;
		else if (sqlType == Types.BINARY) return byte[].class;
		return null;
	}

	@Override
	public boolean isBinaryType(int sqlType) {
		// Only Types.BINARY counts; VARBINARY and LONGVARBINARY give false.
		return sqlType == Types.BINARY;
	}

	public static com.lf.commons.db.ConnectorDef getDriverInfo() {
		// Bundles class name, label, icon and driver availability, evaluating availability afresh
		// on each call.
		return new com.lf.commons.db.ConnectorDef(PostgreSQLConnector.class.getName(), shortName, IconCache.loadIcon(logoUrl.toString()), isDriverAvailable6());
	}

	public static boolean isDriverAvailable6() {
		return DatabaseHelper.findDriver(driverClassName0) != null;
	}

	// Produces exactly the keys the constructor requires, with the port as decimal text: 5432
	// becomes "5432". Properties.setProperty throws NullPointerException for a null argument.
	public static Properties buildProperties(String dbHost, int dbPort, String dbName, String dbUser, String dbUserPwd) {
		Properties r = new Properties();
		r.setProperty("PARAM_DB_HOST", dbHost);
		r.setProperty("PARAM_DB_PORT", String.valueOf(dbPort));
		r.setProperty("PARAM_DB_NAME", dbName);
		r.setProperty("PARAM_DB_USER", dbUser);
		r.setProperty("PARAM_DB_USER_PWD", dbUserPwd);
		return r;
	}

}
