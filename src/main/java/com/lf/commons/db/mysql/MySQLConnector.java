/*
 * Implements a MySQL connector for the database layer: it turns a host/port/name/user/password
 * property set into a JDBC URL, opens connections through the registered driver, and reads table,
 * key and catalog metadata, treating the MySQL catalog as the schema. MySQL has no native
 * sequences here, so each sequence is a table with one auto-increment ID column named "SEQ_" plus
 * the table name, optionally prefixed with the schema. Create, current, next, reset and drop all
 * go through the query texts declared on the class, looked up by key and with their %sequence% or
 * %start% placeholders filled in. Every sequence or metadata method opens its own connection from
 * getUrl and closes it before returning, so calls can come in any order.
 */
package com.lf.commons.db.mysql;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.ConnectorDef;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.db.export.TableMetadata;
import com.lf.commons.swing.IconCache;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 * Query texts looked up by key through CommonsContext; "%sequence%", "%start%" and "%password%"
 * are placeholders that the methods below replace with literal text before running the statement.
 */
@DbQueries(queries = {
	@DbQuery(key = "SEQUENCE_CREATE", value = "create table %sequence% (ID int not null auto_increment primary key)", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_START", value = "alter table %sequence% auto_increment = %start%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_CURRVAL", value = "select max(ID) from %sequence%", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_NEXTVAL", value = "insert into %sequence% values (null)", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_DROP", value = "drop table %sequence%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "CHANGE_PWD", value = "set password = password('(%password%)')", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class MySQLConnector extends AbstractDatabaseConnector {
	public static final String	DB_TYPE_NAME	= "MySQL";

	public static final String	DISPLAY_NAME	= "MySQL";

	public static final String	DRIVER_CLASS_NAME	= "com.mysql.jdbc.Driver";

	public static final String	DRIVER_NAME		= "MySQL Driver";

	public static final URL		LOGO_URL;

	static {
		// Register the JDBC driver
		try {
			// A failed registration is swallowed so the class still loads without the driver jar;
			// isDriverAvailable4 is what reports whether the driver is actually present.
			DriverManager.registerDriver((Driver) Class.forName(DRIVER_CLASS_NAME).newInstance());
		} catch (Exception e) {
		}

		LOGO_URL = MySQLConnector.class.getResource("/com/lf/commons/resource/mysql_logo_16.png");
	}

	/**
	 * Creates a new uninitialized MySQLConnector instance.<br>
	 * This constructor must NOT be used. It is here ONLY to allow this component
	 * to be used inside visual tools at design time.
	 */
	public MySQLConnector() throws InstantiationException {
		super();

		// Outside a visual designer this constructor always throws, so real instances must come
		// from the Properties constructor.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Creates a new SQL connector instance for the specified connection/database.
	 */
	public MySQLConnector(Properties cparams, AbstractDatabaseManager obj) {
		super(cparams, obj);

		// All five connection keys must be present, even though buildJdbcUrl treats host, port and
		// password as optional; a missing key fails construction with IllegalArgumentException.
		if (cparams.containsKey("PARAM_DB_HOST") && cparams.containsKey("PARAM_DB_PORT") && cparams.containsKey("PARAM_DB_NAME")
				&& cparams.containsKey("PARAM_DB_USER") && cparams.containsKey("PARAM_DB_USER_PWD")) {
			this.productName = DB_TYPE_NAME;
			this.driverClassName = DRIVER_CLASS_NAME;
			this.subprotocol = DRIVER_CLASS_NAME;
			this.defaultPort = "3306";
		} else {
			throw new IllegalArgumentException("Database name and default user must be specified!");
		}
	}

	/**
	 * Masks the password contained in the specified URL
	 */
	@Override
    public String maskPassword(String str) {
		// Hides the password value by swapping "password=<value>" for the same number of
		// asterisks, e.g. "...?user=u&password=abc" becomes "...?user=u&password=***". When the
		// parsed properties hold no password, or an empty one, the string is returned as given.
		Properties p = DatabaseHelper.parseUrlProperties(str);
		StringBuffer s = new StringBuffer(0);
		s.append(str);

		String pwd = p.getProperty("password");
		if (pwd != null && pwd.length() >= 1) {
			String str2 = "";
			for (int i = 0; i < pwd.length(); i++) {
				str2 += "*";
			}

			StringUtils.replace(s, "password=" + pwd, "password=" + str2);
		}

		return s.toString();
	}

	/**
	 * Build tree nodes for this connection
	 *
	 * @param paths
	 *            The parent nodes' paths
	 * @return The built tree nodes
	 */
	@Override
    public TreeNode[] buildTreeNodes(String[] paths) {
		// Always returns an empty array, so this connector contributes no child nodes to a tree.
		TreeNode[] nodes = new TreeNode[0];
		return nodes;
	}

	/**
	 * Builds the JDBC URL for this connection
	 */
	public String buildJdbcUrl() {
		StringBuilder buffer = new StringBuilder(0);

		buffer.append("jdbc:mysql://");

		if (this.params.containsKey("PARAM_DB_HOST")) {
			buffer.append(this.params.getProperty("PARAM_DB_HOST"));
			if (this.params.containsKey("PARAM_DB_PORT")) {
				buffer.append(':' + this.params.getProperty("PARAM_DB_PORT"));
			}
		}

		buffer.append('/' + this.params.getProperty("PARAM_DB_NAME"));

		// Add user name
		buffer.append("?user=" + this.params.getProperty("PARAM_DB_USER"));
		if (this.params.containsKey("PARAM_DB_USER_PWD")) {
			buffer.append("&password=" + this.params.getProperty("PARAM_DB_USER_PWD"));
		}

		if (this.params.containsKey("PARAM_DB_USE_SSL")) {
			boolean val = false;
			try {
				// Boolean.parseBoolean does not throw; any value other than "true" in any letter
				// case yields false and adds no SSL options.
				val = Boolean.parseBoolean(this.params.getProperty("PARAM_DB_USE_SSL"));
			} catch (Exception e) {
			}
			if (val) {
				buffer.append("&useSSL=true&requireSSL=true&verifyServerCertificate=true");
			}
		}

		return buffer.toString();
	}

	public Connection openConnection(String url) throws SQLException {
		CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to " + this.maskPassword(url));

		// Credentials travel inside the URL, so an empty Properties object is passed to the
		// driver.
		return this.getDriver().connect(url, new Properties());
	}

	// Returns 0 when a connection already exists or is opened and stored here, 2 when the failure
	// looks like an authentication problem, and 1 for any other failure. The method is
	// synchronized because it assigns the shared connection and connectedUrl fields.
	@Override
    public synchronized int resolveVendorType(String url) {
		// Already connected?
		if (this.isConnected()) {
			return 0;
		}

		// Connect if possible
		try {
			CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to " + this.maskPassword(url));

			this.connection = this.getDriver().connect(url, new Properties());
			this.connectedUrl = url;
			return 0;
		} catch (SQLException e) {
			String errMsg = e.getMessage();
			System.out.println(errMsg);
			// SQL state "28000" marks an authorization failure; the message test removes the
			// phrase "Access denied for user" and treats a shorter result as proof that the phrase
			// was there.
			if (e.getSQLState() != null && e.getSQLState().equals("28000")) {
				// Detect any authentication error
				if (errMsg.replaceAll("(Access[ ]denied[ ]for[ ]user)", "").length() < errMsg.length()) {
					return 2;
				}
			}

			// No password given
			if (this.getUserPassword() == null || this.getUserPassword().trim().isEmpty()) {
				return 2;
			}

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 1;
	}

	@Override
    public boolean isConnected() {
		return super.isConnected();
	}

	@Override
    public String getUrl() {
		// While connected, the URL that actually succeeded is returned rather than one rebuilt
		// from params, so a later change to params does not change the reported URL.
		return this.isConnected() ? this.connectedUrl : this.buildJdbcUrl();
	}

	@Override
    public String getUserName() { // User name
		return this.params.getProperty("PARAM_DB_USER", "");
	}

	@Override
    public String getUserPassword() { // User password
		return this.params.getProperty("PARAM_DB_USER_PWD", "");
	}

	@Override
    public boolean tableExists(String schema, String table) {
		// Table might expect its schema from this connection
		if (super.getTableSchema(table) != null) {
			// A schema registered for the table in the parent class overrides the caller's
			// argument; the same override appears in each sequence method below.
			schema = super.getTableSchema(table);
		}

		Connection conn = null;
		ResultSet res = null;

		boolean result = false;

		try {
			conn = super.connectTo(this.getUrl());
			DatabaseMetaData meta = conn.getMetaData();
			// Looks the table up by exact name through JDBC metadata, limited to the connector's
			// table type keyword; any exception is printed and reported as false.
			res = meta.getTables(null, schema, table, new String[] { this.getTableTypeKeyword() });

			if (res.next()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.closeResultSetAndStatement(res);
			DatabaseHelper.closeConnection(conn);
		}

		return result;
	}

	// Creates the backing table, sets its auto-increment start, and returns the outcome of that
	// start statement. The exception message mentions Java DB, but the check is for any value of
	// zero or below.
	@Override
    public boolean createSequence(String schema, String table, int startValue) {

		if (startValue <= 0) {
			throw new IllegalArgumentException("Parameter initval must be >= 1 for Java DB");
		}

		String seqname = "SEQ_" + table;
		if (super.getTableSchema(table) != null) {
			schema = super.getTableSchema(table);
		}

		if (schema != null) {
			seqname = schema + this.getSchemaSeparator() + seqname;
		}

		Connection conn = null;
		boolean result = false;
		try {
			conn = super.connectTo(this.getUrl());
			conn.setAutoCommit(true);

			String sql;
			sql = CommonsContext.getTextForClassDbFlag(MySQLConnector.class, "SEQUENCE_CREATE", this, true).replaceAll("(%sequence%)", seqname);
			result = DatabaseHelper.executeUpdate2(conn, sql);

			// The counter is set one below the requested start and then consumed once below.
			// Example: startValue 5 sets auto_increment to 4, the extra insert takes ID 4, and the
			// next nextSequenceValue returns 5. For startValue 1 the counter is set to 1 and
			// nothing is consumed, so the first value returned is 1.
			sql = CommonsContext.getTextForClassDbFlag(MySQLConnector.class, "SEQUENCE_START", this, true).replaceAll("(%sequence%)", seqname).replaceAll("(%start%)", String.valueOf(startValue == 1 ? startValue : startValue - 1));
			result = DatabaseHelper.executeUpdate2(conn, sql);

			if (startValue > 1) {
				// Apply the custom value only if >1
				this.nextSequenceValue(schema, table);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.closeConnection(conn);
		}

		return result;
	}

	// Current value of the table's sequence
	@Override
    public int currentSequenceValue(String schema, String table) {
		String seqname = "SEQ_" + table;
		if (super.getTableSchema(table) != null) {
			schema = super.getTableSchema(table);
		}

		if (schema != null) {
			seqname = schema + this.getSchemaSeparator() + seqname;
		}

		Connection conn = null;
		ResultSet res = null;
		int lastnum = -1;

		try {
			String sql = CommonsContext.getTextForClassDbFlag(MySQLConnector.class, "SEQUENCE_CURRVAL", this, true).replaceAll("(%sequence%)", seqname);

			conn = super.connectTo(this.getUrl());
			res = DatabaseHelper.query(conn, sql);

			if (res.next()) {
				lastnum = res.getInt(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.closeResultSetAndStatement(res);
			DatabaseHelper.closeConnection(conn);
		}

		return lastnum;
	}

	// Next value of the table's sequence
	@Override
    public int nextSequenceValue(String schema, String table) {
		String seqname = "SEQ_" + table;
		if (super.getTableSchema(table) != null) {
			schema = super.getTableSchema(table);
		}

		if (schema != null) {
			seqname = schema + this.getSchemaSeparator() + seqname;
		}

		Connection conn = null;
		Statement statement = null;
		ResultSet res = null;
		int lastnum = -1;

		try {
			String sql = CommonsContext.getTextForClassDbFlag(MySQLConnector.class, "SEQUENCE_NEXTVAL", this, true).replaceAll("(%sequence%)", seqname);

			conn = super.connectTo(this.getUrl());
			// Auto-commit keeps the inserted row, and so the consumed value, permanent even if the
			// caller never commits.
			conn.setAutoCommit(true);

			statement = DatabaseHelper.executeWithKeys(conn, sql, true);

			ResultSet rs = statement.getGeneratedKeys();
			rs.next();
			lastnum = rs.getInt(1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.closeResultSetAndStatement(res);
			DatabaseHelper.closeConnection(conn);
		}

		return lastnum;
	}

	/**
	 * Recreates the table's sequence
	 *
	 * @param catalog
	 *            the schema of the table
	 * @param column
	 *            the table name
	 * @param nextval
	 *            the custom value aside the default(1)
	 *
	 * @return true if succeeded, false otherwise
	 */
	@Override
    public boolean setSequenceValue(String catalog, String column, int nextval) {
		if (nextval <= 0) {
			throw new IllegalArgumentException("Parameter nextval must be >= 1 for Java DB");
		}

		String seqname = "SEQ_" + column;
		if (super.getTableSchema(column) != null) {
			catalog = super.getTableSchema(column);
		}

		if (catalog != null) {
			seqname = catalog + this.getSchemaSeparator() + seqname;
		}

		Connection conn = null;
		boolean result = false;

		try {
			// Drop the previous sequence, if any
			if (this.tableExists(catalog, column)) {
				conn = super.connectTo(this.getUrl());
				conn.setAutoCommit(true);

				String sql = CommonsContext.getTextForClassDbFlag(MySQLConnector.class, "SEQUENCE_DROP", this, true).replaceAll("(%sequence%)", seqname);
				try {
					DatabaseHelper.executeUpdate2(conn, sql);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Create the sequence
			return this.createSequence(catalog, column, nextval);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.closeConnection(conn);
		}

		return result;
	}

	// Drops the table's sequence
	@Override
    public boolean dropSequence(String schema, String table) {
		String seqname = "SEQ_" + table;
		if (super.getTableSchema(table) != null) {
			schema = super.getTableSchema(table);
		}

		if (schema != null) {
			seqname = schema + this.getSchemaSeparator() + seqname;
		}

		Connection conn = null;
		boolean result = false;
		try {
			conn = super.connectTo(this.getUrl());
			conn.setAutoCommit(true);

			return DatabaseHelper.executeUpdate2(conn, CommonsContext.getTextForClassDbFlag(MySQLConnector.class, "SEQUENCE_DROP", this, true).replaceAll("(%sequence%)", seqname));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.closeConnection(conn);
		}

		return result;
	}

	@Override
    public ImageIcon getIcon() {
		// The icon is loaded through IconCache by the logo resource URL, the same path
		// createDriverInfo uses.
		return IconCache.loadIcon(LOGO_URL.toString());
	}

	/**
	 * Changes the password of the current user
	 */
	@Override
    public boolean changePassword(String oldpwd, String newpwd) {
		// Both passwords are required; null in either throws NullPointerException before any
		// connection is made.
		if (oldpwd == null) {
			throw new NullPointerException();
		}

		if (newpwd == null) {
			throw new NullPointerException();
		}

		// The old password must exactly equal the stored one, otherwise IllegalArgumentException
		// is thrown and nothing is sent to the server.
		if (this.getUserPassword() != null && oldpwd.equals(this.getUserPassword())) {
			Connection conn = null;
			boolean result = false;

			try {
				conn = super.connectTo(this.getUrl());
				conn.setAutoCommit(true);

				// Backslashes are doubled first and single quotes second, so "it's" becomes
				// "it''s" inside the quoted literal of the CHANGE_PWD text. The "(%password%)"
				// token includes its parentheses, so the stored text becomes password('secret').
				// The CHANGE_PWD text has no "(%user%)" token, so the user name replacement has no
				// effect.
				result = DatabaseHelper.executeUpdate2(conn,
						StringUtils.replaceEach(CommonsContext.getTextForClassDbFlag(MySQLConnector.class, "CHANGE_PWD", this, true), new String[] { "(%password%)", "(%user%)" }, new String[] { newpwd.replace("\\", "\\\\").replace("'", "''"), this.getUserName() }));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DatabaseHelper.closeConnection(conn);

				// The stored password is updated only after the server accepted the change, so
				// URLs built afterwards carry the new password.
				if (result) {
					this.params.setProperty("PARAM_DB_USER_PWD", newpwd);
				}
			}

			return result;
		}

		throw new IllegalArgumentException("Parameter newpwd does not match current password");
	}

	/**
	 * Creates a new driver information for this driver instance
	 */
	public static ConnectorDef createDriverInfo() {
		// Bundles the class name, display name, icon and driver presence into a ConnectorDef for
		// callers that list the available connectors.
		return new ConnectorDef(MySQLConnector.class.getName(), DISPLAY_NAME, IconCache.loadIcon(LOGO_URL.toString()), isDriverAvailable4());
	}

	/**
	 * Returns true if this connector's driver is present, false otherwise
	 */
	public static boolean isDriverAvailable4() {
		return DatabaseHelper.findDriver(DRIVER_CLASS_NAME) != null;
	}

	/**
	 * Build MySQL-specific connection properties
	 */
	public static Properties buildConnectionProperties(String host, int port, String db, String user, String pwd) {
		// Produces exactly the five keys the Properties constructor requires; the port is stored
		// as its decimal text.
		Properties cparams = new Properties();

		// Server
		cparams.setProperty("PARAM_DB_HOST", host);
		cparams.setProperty("PARAM_DB_PORT", String.valueOf(port));
		cparams.setProperty("PARAM_DB_NAME", db);

		// User
		cparams.setProperty("PARAM_DB_USER", user);
		cparams.setProperty("PARAM_DB_USER_PWD", pwd);

		return cparams;
	}

	// The schema is matched against catalog names, since MySQL uses catalogs as schemas; the
	// comparison is exact and case-sensitive. The connection is borrowed and left open for the
	// caller.
	@Override
    public boolean schemaExists(Connection conn, String schema) {
		ResultSet rs = null;
		boolean result = false;
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			rs = dbmd.getCatalogs();
			while (rs.next()) {
				if ((rs.getString("TABLE_CAT").equals(schema))) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.closeResultSetAndStatement(rs);
		}

		return result;
	}

	@Override
    public Vector listTables(Connection conn, String catalog, String fletter, String eletter, String[] tabletypes) {
		Vector list = null;
		ResultSet rs = null;

		String catname = null;

		try {
			DatabaseMetaData dbmd = conn.getMetaData();

			rs = dbmd.getCatalogs();
			while (rs.next()) {
				if (rs.getString("TABLE_CAT").equals(catalog)) {
					list = new Vector(0);
					catname = null;
					try {
						catname = rs.getString("TABLE_CAT");
					} catch (Exception e) {
					}
					break;
				}
			}
			DatabaseHelper.closeResultSetAndStatement(rs);

			if (list == null) {
				return new Vector(0);
			}

			// Rows are filtered again by TABLE_CAT because getTables is called with the catalog
			// name only, and rows from another catalog or with no catalog are skipped.
			rs = dbmd.getTables(catname, null, null, tabletypes);
			while (rs.next()) {
				String myTable = rs.getString("TABLE_NAME");
				String myCat = rs.getString("TABLE_CAT");
				if (myCat == null || !myCat.equals(catalog)) {
					continue;
				}

				// Keep the tables matching the include filter and not the exclude filter
				if (fletter == null || StringUtils.matches(myTable, fletter)) {
					if (eletter == null || !StringUtils.matches(myTable, eletter)) {
						TableMetadata tabstrt = MySQLConnector.readTableInfo(dbmd, rs);
						if (tabstrt != null) {
							if (tabstrt.getProperties() != null) {
								// TABLE_SCHEM is overwritten with the catalog so later code that
								// reads the schema sees the MySQL database name.
								tabstrt.getProperties().setProperty("TABLE_SCHEM", catalog);
							}

							list.addElement(tabstrt);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (list != null) {
				list.removeAllElements();
				list = null;
			}
		} finally {
			DatabaseHelper.closeResultSetAndStatement(rs);
		}

		return list;
	}

	// Copies the current table row into a TableMetadata and adds its imported foreign keys and
	// primary keys. Returns null if reading any of them fails, so a partly filled table is never
	// returned.
	private static TableMetadata readTableInfo(DatabaseMetaData dbmd, ResultSet rs) {
		TableMetadata table = null;

		ResultSet rs2 = null;
		ResultSet rs3 = null;

		try {
			Properties cattab = DatabaseHelper.readProperties(rs);
			table = new TableMetadata(cattab);

			// MySQL uses the catalog as schema
			String tcatalog = cattab.getProperty("TABLE_CAT"), tschema = cattab.getProperty("TABLE_CAT"), tname = cattab.getProperty("TABLE_NAME");

			rs2 = dbmd.getImportedKeys(tcatalog, tschema, tname);
			while (rs2.next()) {
				Properties foreignkey = DatabaseHelper.readProperties(rs2);

				// Both sides of each foreign key get the table's catalog as their schema, so keys
				// pointing into another database are labelled with this table's one.
				foreignkey.setProperty("FKTABLE_SCHEM", tschema);
				foreignkey.setProperty("PKTABLE_SCHEM", tschema);
				table.addImportedKey(foreignkey);
			}

			rs3 = dbmd.getPrimaryKeys(tcatalog, tschema, tname);
			while (rs3.next()) {
				Properties primarykey = DatabaseHelper.readProperties(rs3);
				primarykey.setProperty("TABLE_SCHEM", tschema);
				table.addPrimaryKey(primarykey);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (table != null) {
				table = null;
			}
		} finally {
			DatabaseHelper.closeResultSetAndStatement(rs2);
			DatabaseHelper.closeResultSetAndStatement(rs3);
		}

		return table;
	}

	@Override
    public Class getJavaClassForSqlType(int sqlType) {
		// Only the eight listed JDBC types are mapped; any other type, including BIGINT or BLOB,
		// returns null.
		Class clazz = null;

		if (sqlType == Types.CHAR) {
			clazz = String.class;
		}

		else if (sqlType == Types.VARCHAR) {
			clazz = String.class;
		}

		else if (sqlType == Types.INTEGER) {
			clazz = Integer.class;
		}

		else if (sqlType == Types.DATE) {
			clazz = Date.class;
		}

		else if (sqlType == Types.TIME) {
			clazz = Time.class;
		}

		else if (sqlType == Types.TIMESTAMP) {
			clazz = Timestamp.class;
		}

		else if (sqlType == Types.DECIMAL) {
			clazz = BigDecimal.class;
		}

		else if (sqlType == Types.LONGVARBINARY) {
			clazz = byte[].class;
		}

		return clazz;
	}

	/**
	 * Updates a binary column
	 */
	@Override
    public void updateBlobBytes(ResultSet res, String columnName, byte[] bval) {
		try {
			// The length is the full array size; a null array throws inside the try and is only
			// printed.
			res.updateBinaryStream(columnName, new ByteArrayInputStream(bval), bval.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates a binary column
	 */
	@Override
    public void updateBlobBytes(ResultSet res, int columnIndex, byte[] bval) {
		try {
			res.updateBinaryStream(columnIndex, new ByteArrayInputStream(bval), bval.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates a binary column from a stream
	 */
	@Override
    public void updateBlobStream(ResultSet res, String columnName, InputStream instrm) {
		// The stream is read completely into memory in 1024-byte chunks because updateBinaryStream
		// needs the total length up front; the caller's stream is not closed here.
		byte[] bval = new byte[1024];

		try {
			ByteArrayOutputStream outstrm = new ByteArrayOutputStream();

			int len;
			while ((len = instrm.read(bval)) != -1) {
				outstrm.write(bval, 0, len);
			}

			outstrm.flush();
			outstrm.close();

			bval = outstrm.toByteArray();

			res.updateBinaryStream(columnName, new ByteArrayInputStream(bval), bval.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates a binary column from a stream
	 */
	@Override
    public void updateBlobStream(ResultSet res, int columnIndex, InputStream instrm) {
		// Same buffering as the column-name overload, addressed by column position instead.
		byte[] bval = new byte[1024];

		try {
			ByteArrayOutputStream outstrm = new ByteArrayOutputStream();

			int len;
			while ((len = instrm.read(bval)) != -1) {
				outstrm.write(bval, 0, len);
			}

			outstrm.flush();
			outstrm.close();

			bval = outstrm.toByteArray();

			res.updateBinaryStream(columnIndex, new ByteArrayInputStream(bval), bval.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets a database column value
	 */
	@Override
    public Object getObjectValue(ResultSet res, String columnName) throws SQLException {
		// A BigDecimal is converted to Integer only when it fits exactly, e.g. 42 becomes Integer
		// 42, while 42.5 or 3000000000 throw ArithmeticException and are returned unchanged as
		// BigDecimal.
		Object val = res.getObject(columnName);

		// Integer turned to BigDecimal in the result set? convert it back
		if (res.getObject(columnName) instanceof BigDecimal) {
			try { val = ((BigDecimal) val).intValueExact(); } catch (ArithmeticException e) { }
		}

		return val;
	}

	/**
	 * Gets a database column value
	 */
	@Override
    public Object getObjectValue(ResultSet res, int columnIndex) throws SQLException {
		// Same conversion as the column-name overload, addressed by column index; the column is
		// read twice with getObject.
		Object val = res.getObject(columnIndex);

		// Integer turned to BigDecimal in the result set? convert it back
		if (res.getObject(columnIndex) instanceof BigDecimal) {
			try { val = ((BigDecimal) val).intValueExact(); } catch (ArithmeticException e) { }
		}

		return val;
	}

}
