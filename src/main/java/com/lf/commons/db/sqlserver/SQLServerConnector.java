/*
 * Connects to Microsoft SQL Server over JDBC from the same five connection properties as the
 * PostgreSQL connector, using a semicolon-separated URL. The static block registers the driver
 * when the class loads. resolveVendorType opens the shared connection and records its URL, and
 * getUrl prefers that URL while connected. Connection checks are left to the superclass. The
 * remaining sequence methods resolve the table's schema and then return -1 or false without
 * contacting the database.
 */
package com.lf.commons.db.sqlserver;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.ConnectorDef;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.swing.IconCache;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

@DbQueries(queries = {
	@DbQuery(key = "SEQUENCE_CREATE", value = "create sequence %sequence% start with %initval%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_DROP", value = "drop sequence %sequence%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class SQLServerConnector extends AbstractDatabaseConnector {

	public static final String shortName = "SQL Server";

	public static final String productName3 = "Microsoft SQL Server";

	// Loaded reflectively in the static block and checked by isDriverAvailable7.
	public static final String driverClassName3 = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	
	public static final String driverName = "Microsoft SQL Server Driver";

	static {
		try {
			// Failures are swallowed so the class loads even without the driver.
			DriverManager.registerDriver((Driver)Class.forName(driverClassName3).newInstance());
		} catch(Exception e) {
		}
	}
	
	public static final URL logoUrl = SQLServerConnector.class.getResource("/com/lf/commons/resource/sqlserver_logo_16.png");
	
	// Permitted only at bean design time; at runtime it throws.
	public SQLServerConnector() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	public SQLServerConnector(Properties params, AbstractDatabaseManager manager) {
		super(params, manager);
		// Only the presence of the five keys is checked, not their values.
		if (params.containsKey("PARAM_DB_HOST") && params.containsKey("PARAM_DB_PORT") && params.containsKey("PARAM_DB_NAME") && params.containsKey("PARAM_DB_USER") && params.containsKey("PARAM_DB_USER_PWD")) {
			// As in the PostgreSQL connector, subprotocol holds the driver class name, by which
			// getDriver finds the registered driver.
			productName = shortName;
			driverClassName = driverClassName3;
			subprotocol = driverClassName3;
			defaultPort = "1433";
		} else {
			throw new IllegalArgumentException("Database host, port, name, and default user must be specified!");
		}
	}

	// Masks the password contained in the given connection URL
	@Override
	public String maskPassword(String inputRef) {
		// The match needs a ";" before "password=", which buildJdbcUrl always supplies after the
		// user entry. For example, ";user=u;password=pw;" becomes ";user=u;password=**;".
		Properties pp = DatabaseHelper.parseSemicolonProperties(inputRef);
		StringBuffer buff = new StringBuffer(0);
		buff.append(inputRef);
		String passw = pp.getProperty("password");
		if (null != passw && passw.length() >= 1) {
			String replPassw = "";
			for (int i = 0 ; i < passw.length() ; i++) {
				replPassw = replPassw + "*";
			}
			StringUtils.replaceInBuffer(buff, ";password=" + passw, ";password=" + replPassw);
		}
		return buff.toString();
	}

	@Override
	public TreeNode[] buildTreeNodes(String[] acceptFilter) {
		return new TreeNode[0];
	}

	public String buildJdbcUrl() {
		StringBuilder url = new StringBuilder(0);
		url.append("jdbc:sqlserver://");
		if (this.params.containsKey("PARAM_DB_HOST")) {
			url.append(this.params.getProperty("PARAM_DB_HOST"));
			if (this.params.containsKey("PARAM_DB_PORT")) {
				url.append(':' + this.params.getProperty("PARAM_DB_PORT") + ';');
			}
		}
		url.append("databaseName=" + this.params.getProperty("PARAM_DB_NAME") + ';');
		url.append("user=" + this.params.getProperty("PARAM_DB_USER") + ';');
		if (this.params.containsKey("PARAM_DB_USER_PWD")) {
			url.append("password=" + this.params.getProperty("PARAM_DB_USER_PWD") + ';');
		}
		return url.toString();
	}

	// The caller owns and must close the returned connection.
	public Connection openConnection(String url) throws SQLException {
		CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to " + (url == null ? null : maskPassword(url)));
		return getDriver().connect(url, new Properties());
	}

	// Returns 0 when connected, 2 on an authentication problem, 1 on any other failure
	@Override
	public synchronized int resolveVendorType(String url) {
		// Liveness is judged by the superclass; an existing connection is reused unchanged.
		if (super.isConnected()) {
			return 0;
		}
		try {
			CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to " + (url == null ? null : maskPassword(url)));
			connection = getDriver().connect(url, new Properties());
			this.connectedUrl = url;
			return 0;
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
			System.out.println(ex.getSQLState());
			// The message and SQLState are printed to standard output first. SQLState S0001 is
			// then treated as an authentication problem and gives 2.
			if (ex.getSQLState() != null && ex.getSQLState().equals("S0001")) {
				return 2;
			}
			// A missing or blank password makes any SQLException count as an authentication
			// problem.
			if (getUserPassword() == null || getUserPassword().trim().isEmpty()) {
				return 2;
			}
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached after other SQLExceptions and after any other exception.
		return 1;
	}

	@Override
	public boolean isConnected() {
		return super.isConnected();
	}

	@Override
	public String getUrl() {
		// While connected, this is the URL resolveVendorType used; otherwise the URL is rebuilt
		// from the properties.
		if (this.isConnected())
			return this.connectedUrl;
		return buildJdbcUrl();
	}

	@Override
	public String getUserName() {
		// Missing keys give an empty string, which the blank-password check in resolveVendorType
		// relies on.
		return params.getProperty("PARAM_DB_USER", "");
	}

	@Override
	public String getUserPassword() {
		return params.getProperty("PARAM_DB_USER_PWD", "");
	}

	@Override
	public boolean tableExists(String catalog, String tableId) {
		// Apart from the schema lookup these methods do no database work: tableExists always
		// reports false, and createSequence always reports true.
		if (null != super.getTableSchema(tableId)) catalog = super.getTableSchema(tableId);
		return false;
	}

	@Override
	public boolean createSequence(String schema, String table, int type) {
		if (null != super.getTableSchema(table)) schema = super.getTableSchema(table);
		return true;
	}

	@Override
	public int currentSequenceValue(String schema, String table) {
		if (null != super.getTableSchema(table)) {
			schema = super.getTableSchema(table);
		}
		return -1;
	}

	@Override
	public int nextSequenceValue(String catalog, String tableId) {
		if (null != super.getTableSchema(tableId)) catalog = super.getTableSchema(tableId);
		return -1;
	}

	@Override
	public boolean setSequenceValue(String catalog, String tableId, int indexType) {
		if (null != super.getTableSchema(tableId)) catalog = super.getTableSchema(tableId);
		return false;
	}

	@Override
	public boolean dropSequence(String catalog, String tableId) {
		if (null != super.getTableSchema(tableId)) catalog = super.getTableSchema(tableId);
		return false;
	}

	@Override
	public ImageIcon getIcon() {
		return IconCache.loadIcon(logoUrl.toString());
	}

	@Override
	public boolean changePassword(String oldPassword, String newPassword) {
		return false;
	}

	public static ConnectorDef getDriverInfo() {
		// Availability is checked again on each call.
		return new ConnectorDef(SQLServerConnector.class.getName(), shortName, IconCache.loadIcon(logoUrl.toString()), isDriverAvailable7());
	}

	public static boolean isDriverAvailable7() {
		return DatabaseHelper.findDriver(driverClassName3) != null;
	}

	// Produces exactly the keys the constructor requires, converting the port to text, so 1433
	// becomes "1433".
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
