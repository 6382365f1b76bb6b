package com.lf.commons.db;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.export.TableMetadata;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 * The Class AbstractDatabaseConnector.
 */
@DbQueries(queries = {
	@DbQuery(key = "CREATE_SCHEMA", value = "create schema %schema%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public abstract class AbstractDatabaseConnector {

	/**
	 * Mode constants for distinguishing no selection, schema (table) handling and view handling;
	 * their values must stay distinct.
	 */
	public  static final int MODE_NONE = 0;
	public  static final int MODE_SCHEMA = 1;
	public  static final int MODE_VIEW = 2;
	
	protected String productName;
	protected String driverClassName;
	protected String subprotocol;
	protected String defaultPort;
	protected String databaseProductName = null;
	protected String databaseProductVersion = null;	
	protected AbstractDatabaseManager connectionPool;
	protected Properties params = null;
	protected Connection connection = null;
	protected String connectedUrl = null;
	protected SchemaCache connectionCache = null;
	protected DataSet resultSetReader = null;
	/**
	 * Maps alias keys such as "_1" to real schema names; keys and values are never null because
	 * addSchemaAlias rejects nulls.
	 */
	protected Hashtable schemaAliases = null;
	/**
	 * Maps upper-cased table names to the schema they were found in; rebuilt from scratch by
	 * cacheTableSchemas.
	 */
	protected Hashtable tableSchemas = null;
	/**
	 * Maps upper-cased view names to their schema; rebuilt from scratch by cacheViewSchemas.
	 */
	protected Hashtable viewSchemas = null;

	/**
	 * Instantiates a new abstract database connector. Use for BeanInfo only!
	 * @throws InstantiationException 
	 */
	public AbstractDatabaseConnector() throws InstantiationException {
		
		// The no-argument constructor only succeeds inside a bean design tool, so regular code
		// must use the constructor with parameters.
		if (!java.beans.Beans.isDesignTime()) {
			
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Instantiates a new abstract database connector.
	 *
	 * @param params
	 *            the parameters
	 * @param connectionPool
	 *            the connection pool
	 */
	public AbstractDatabaseConnector(
		Properties params, 
		AbstractDatabaseManager connectionPool) {

		// Both arguments are required because most methods dereference params and connectionPool
		// without checking.
		if (params == null || connectionPool == null) {

			throw new NullPointerException();
		}

		this.params = params;
		this.connectionPool = connectionPool;
		// The schema cache receives this connector, so it is created last, after params and the
		// pool are set.
		this.connectionCache = new SchemaCache(this);
		this.schemaAliases = new Hashtable(0);
		this.tableSchemas = new Hashtable(0);
		this.viewSchemas = new Hashtable(0);
	}

	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
		
		// Clears the parameter table even though it was supplied by the caller, so a Properties
		// object shared with other code is emptied when this connector is collected.
		if (this.params != null) {
			this.params.clear();
		}
		
		if (this.schemaAliases != null) {
			this.schemaAliases.clear();
		}
		
		if (this.tableSchemas != null) {
			this.tableSchemas.clear();
		}
		
		if (this.viewSchemas != null) {
			this.viewSchemas.clear();
		}
	}

	/**
	 * Gets the params.
	 *
	 * @return the params
	 */
	public Properties getParams() {
		return this.params;
	}

	/**
	 * Sets the parameters.
	 *
	 * @param params
	 *            the new parameters
	 */
	public void setParams(Properties params) {
		
		if (params == null) {
			throw new NullPointerException();
		}
		
		// Passing the current object again returns early; otherwise the clear below would wipe the
		// very table being installed.
		if (params == this.params) {
			return;
		}

		// The old table is emptied, not just dropped, so any caller still holding it sees no
		// entries.
		if (this.params != null) {
			this.params.clear();
		}
		
		this.params = params;
	}

	/**
	 * Gets the product name.
	 *
	 * @return the product name
	 */
	public String getProductName() {
		
		return this.productName;
	}

	/**
	 * Gets the driver class name.
	 *
	 * @return the driver class name
	 */
	public String getDriverClassName() {
		
		return this.driverClassName;
	}

	/**
	 * Gets the subprotocol: the class name of the JDBC driver, e.g.
	 * "org.postgresql.Driver", by which {@link #getDriver()} finds the registered driver.
	 *
	 * @return the JDBC driver's class name
	 */
	public String getSubprotocol() {
		
		return this.subprotocol;
	}

	/**
	 * Gets the default port number.
	 *
	 * @return the default port number
	 */
	public String getDefaultPort() {
		
		return this.defaultPort;
	}
	
	/**
	 * Gets the driver or returns null checking the JDBC driver registry for a
	 * driver whose subprotocol matches the one specified by this connector.
	 * 
	 * @see Driver
	 *
	 * @return the driver
	 */
	public Driver getDriver() {
		
		return DatabaseHelper.findDriver(getSubprotocol());
	}
	
	/**
	 * Returns true, if a driver is available.
	 *
	 * @return true, if is driver available
	 */
	public boolean isDriverAvailable() {
		
		return getDriver() != null;
	}

	/**
	 * Resolve data type name to SQL type code.
	 * 
	 * @see java.sql.Types
	 *
	 * @param typeName the type name
	 * @return the SQL type code.
	 */
	public abstract int resolveVendorType(String typeName);

	/**
	 * Disconnect from the connected database.
	 * 
	 * @return true, if successful
	 */
	public synchronized boolean disconnect() {
		
		// Disconnecting an invalid or absent connection counts as success, so calling this twice
		// is harmless.
		if (!isConnected()) {
			
			return true;
		}

		CommonsContext.logCommonsMessage(
			Level.CONFIG, 
			"Disconnected from " + this.connectedUrl);

		// The URL is logged before both fields are reset, since connectedUrl is null afterwards.
		DatabaseHelper.closeConnection(this.connection);
		this.connection = null;
		this.connectedUrl = null;
		return true;
	}

	/**
	 * Test against actual connection.
	 *
	 * @return true, if is connected
	 */
	public boolean isConnected() {
		
		return isConnectionValid(this.connection);
	}
	
	/**
	 * Test against specific connection.
	 *
	 * @param connection
	 *            the connection to check
	 * @return true, if is connection valid
	 */
	public boolean isConnectionValid(
		Connection connection) {
		
		try {
			// A null connection counts as not connected instead of raising an exception.
			if (connection == null) {
				
				return false;
			}
			
			// Waits up to 10 seconds for the driver's validity check, so each isConnected call can
			// block for that long.
			return connection.isValid(10);
			
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Return actual connection.
	 *
	 * @return the connection
	 */
	public Connection getConnection2() {
		
		return this.connection;
	}

	/**
	 * Return actual URL string to connect to the database.
	 *
	 * @return the url
	 */
	public abstract String getUrl();

	/**
	 * Connect to the database identified by given URL.
	 * <p>
	 * The client is responsible for closing the returned connection.
	 * 
	 * @param url
	 *            the URL of the database to connect to
	 * @return the connection or null, if connection fails
	 * @throws SQLException
	 *             if db connection is not successful
	 */
	public Connection connectTo(String url) throws SQLException {
		
		// Requires an existing valid connection even though a fresh one is opened; getDriver() may
		// return null, which would throw a NullPointerException here.
		if (!isConnected()) {
			throw new IllegalStateException("Not connected!");
		}

		CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to " + url);
		// Connects with empty properties, so credentials must already be part of the URL.
		return getDriver().connect(url, new Properties());
	}

	/**
	 * Connect to the database identified by the parameter settings of this
	 * connector. If not connected or the database driver is not available, then
	 * an exception is thrown. Returns the connection, if successful.
	 * <p>
	 * The client is responsible for closing the returned connection.
	 *
	 * @return the connection
	 * @throws SQLException
	 *             if db connection is not successful
	 */
	public Connection connect3() throws SQLException {
		
		// Same rules as connectTo, but the URL comes from the subclass via getUrl().
		if (!isConnected()) {
			throw new IllegalStateException("Not connected!");
		}
		String url = getUrl();
		CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to " + url);
		return getDriver().connect(url, new Properties());
	}

	/**
	 * Masks the password in a connection URL, for logging.
	 *
	 * @param url
	 *            the connection URL
	 * @return the URL with each character of the password replaced by '*'
	 */
	public abstract String maskPassword(String url);

	/**
	 * Builds the tree nodes for the connector specific adapters.
	 *
	 * @param populateSchemas
	 *            the database schema names, whose tables and views will be
	 *            fetched
	 * @return the tree nodes
	 */
	public abstract TreeNode[] buildTreeNodes(
		String[] populateSchemas);

	/**
	 * Gets the schema connection from the connection cache belonging to the
	 * given schema.
	 *
	 * @param schemaName
	 *            the schema name, whose associated connection shall be returned
	 * @return the schema specific connection, if it could be created.
	 */
	public Connection getSchemaConnection(String schemaName) {
		
		if (!isConnected()) {
			throw new IllegalStateException("Not connected!");
		}
		
		return this.connectionCache.getConnection(schemaName);
	}

	/**
	 * Checks whether the schema is available.
	 *
	 * @param connection
	 *            an active JDBC connection
	 * @param schemaName
	 *            the schema name to check for
	 * @return true, if the schema is available in the database.
	 */
	public boolean isSchemaAvailable(
		Connection connection, 
		String schemaName) {

		if (!isConnected()) {
			
			throw new IllegalStateException("Not connected!");
		}
			
		return this.connectionCache.isSchemaAvailable(connection, schemaName);
	}

	/**
	 * Gets the connection cache.
	 *
	 * @return the connection cache
	 */
	public SchemaCache getConnectionCache() {

		return this.connectionCache;
	}

	/**
	 * Gets the name of the connection's user.
	 *
	 * @return the user name
	 */
	public abstract String getUserName();

	/**
	 * Gets the password of the connection's user.
	 *
	 * @return the user password
	 */
	public abstract String getUserPassword();

	/**
	 * Gets the connection pool, that was passed to the constructor of this
	 * connector.
	 *
	 * @return the connection pool
	 */
	public AbstractDatabaseManager getConnectionPool() {

		return this.connectionPool;
	}

	/**
	 * Gets the actual database product name, or null.
	 *
	 * @return the database product name
	 */
	public String getDatabaseProductName2() {
		
		if (!isConnected()) {
			throw new IllegalStateException("Not connected!");
		}
		
		// A stored product name takes precedence; otherwise it is read from the metadata each time
		// and not stored.
		if (this.databaseProductName != null) {
			return this.databaseProductName;
		}
		
		try {
			return this.connection.getMetaData().getDatabaseProductName();

		} catch (Exception e) {

			// Any metadata failure yields null rather than an exception.
			return null;
		}
	}

	/**
	 * Gets the actual database product version, or null.
	 *
	 * @return the database product version
	 */
	public String getDatabaseProductVersion2() {
		
		if (!isConnected()) {
			throw new IllegalStateException("Not connected!");
		}
		
		// Same lookup order as the product name: stored value first, then live metadata, null on
		// failure.
		if (this.databaseProductVersion != null) {
			
			return this.databaseProductVersion;
		}
		
		try {

			return this.connection.getMetaData().getDatabaseProductVersion();

		} catch (Exception e) {

			return null;
		}
	}

	/**
	 * Gets the db name.
	 *
	 * @return the dbName
	 */
	public String getDbName() {

		// Returns null when the parameter is missing, since no default is given.
		return this.params.getProperty("PARAM_DB_NAME");
	}

	/**
	 * Gets the db host.
	 *
	 * @return the dbHost
	 */
	public String getDbHost() {

		return this.params.getProperty("PARAM_DB_HOST");
	}

	/**
	 * Gets the db port.
	 *
	 * @return the dbPort
	 */
	public String getDbPort() {

		return this.params.getProperty("PARAM_DB_PORT");
	}

	/**
	 * Checks whether SSL is enabled.
	 *
	 * @return true, if successful, false if disabled or SSL properties not
	 *         available
	 */
	public boolean isSslEnabled() {

		try {

			// Missing property parses as false, because Boolean.parseBoolean(null) is false.
			return Boolean.parseBoolean(this.params
				.getProperty("PARAM_DB_USE_SSL"));

		} catch (Exception e) {

			return false;
		}
	}

	/**
	 * Table exists.
	 *
	 * @param catalogSchema
	 *            the catalog or schema to search in
	 * @param tableName
	 *            the table name to search for
	 * @return true, if successful
	 */
	public abstract boolean tableExists(
		String catalogSchema, 
		String tableName);

	/**
	 * Creates the sequence SEQ_&lt;table&gt; of the table.
	 *
	 * @param schemaName
	 *            the database schema name
	 * @param tableName
	 *            the table name
	 * @param startValue
	 *            the first value the sequence hands out
	 * @return true, if successful
	 */
	public abstract boolean createSequence(
		String schemaName, 
		String tableName, 
		int startValue);

	/**
	 * Returns the current value of the sequence SEQ_&lt;table&gt; of the table.
	 *
	 * @param schemaName
	 *            the database schema name
	 * @param tableName
	 *            the table name
	 * @return the current value, or -1 if it cannot be read
	 */
	public abstract int currentSequenceValue(
		String schemaName, 
		String tableName);

	/**
	 * Draws the next value of the sequence SEQ_&lt;table&gt; of the table.
	 *
	 * @param schemaName
	 *            the database schema name
	 * @param tableName
	 *            the table name
	 * @return the next value, or -1 if none could be drawn
	 */
	public abstract int nextSequenceValue(
		String schemaName, 
		String tableName);

	/**
	 * Sets the sequence SEQ_&lt;table&gt; of the table so that it draws the given value next.
	 *
	 * @param schemaName
	 *            the database schema name
	 * @param tableName
	 *            the table name
	 * @param nextval
	 *            the value the sequence draws next
	 * @return true, if successful
	 */
	public abstract boolean setSequenceValue(
		String schemaName, 
		String tableName, 
		int nextval);

	/**
	 * Drops the sequence SEQ_&lt;table&gt; of the table.
	 *
	 * @param schemaName
	 *            the database schema name
	 * @param tableName
	 *            the table name
	 * @return true, if successful
	 */
	public abstract boolean dropSequence(
		String schemaName, 
		String tableName);
	
	/**
	 * Gets the small database specific icon.
	 *
	 * @return the small database specific icon
	 */
	public abstract ImageIcon getIcon();
	
	/**
	 * Changes the password of the connection's user.
	 *
	 * @param oldPassword
	 *            the current password
	 * @param newPassword
	 *            the new password
	 * @return true, if successful
	 */
	public abstract boolean changePassword(
		String oldPassword, 
		String newPassword);
	
	/**
	 * Resolves the parameterList file variables DB_NAME, DB_ADMIN,
	 * DB_ADMIN_PASSWORD, DB_USER, DB_USER_PASSWORD, DB_CREATE, DB_ENCRYPTION,
	 * DB_ENCRYPTION_ALGO, DB_ENCRYPTION_KEY, DB_HOST, DB_PORT, DB_SID and
	 * DB_SCHEMAS of the given string to their actual property values and
	 * returns the resolved string.
	 * <p>
	 * Schema alias keys (set by using {@link #addSchemaAlias(String, String)})
	 * are also resolved, as well as cached table and view names.
	 *
	 * @param string
	 *            the string, whose parameters and schema aliases shall be
	 *            replaced.
	 * @return the resolved string
	 */
	public String resolveParams(String string) {

		// Token patterns here must stay index-aligned with paramValues below;
		// StringUtils.replaceEach pairs them by position.
		String[] paramNames = new String[] {

				"(%PARAM_DB_NAME%)",
				"(%PARAM_DB_ADMIN%)",
				"(%PARAM_DB_ADMIN_PASSWORD%)",
				"(%PARAM_DB_USER%)",
				"(%PARAM_DB_USER_PASSWORD%)",
				"(%PARAM_DB_CREATE%)",
				"(%PARAM_DB_ENCRYPTION%)",
				"(%PARAM_DB_ENCRYPTION_ALGO%)",
				"(%PARAM_DB_ENCRYPTION_KEY%)",
				"(%PARAM_DB_HOST%)",
				"(%PARAM_DB_PORT%)",
				"(%PARAM_DB_SID%)",
				"(%PARAM_DB_SCHEMAS%)",
		};
		// Note the password entries read keys ending in _PWD while the tokens say _PASSWORD;
		// missing properties become empty strings, so unset tokens are replaced by nothing.
		String[] paramValues = new String[] {

				this.params.getProperty("PARAM_DB_NAME", ""), 
				this.params.getProperty("PARAM_DB_ADMIN", ""),
				this.params.getProperty("PARAM_DB_ADMIN_PWD", ""), 
				this.params.getProperty("PARAM_DB_USER", ""),
				this.params.getProperty("PARAM_DB_USER_PWD", ""),
				this.params.getProperty("PARAM_DB_CREATE", ""),
				this.params.getProperty("PARAM_DB_ENCRYPTION", ""),
				this.params.getProperty("PARAM_DB_ENCRYPTION_ALGO", ""),
				this.params.getProperty("PARAM_DB_ENCRYPTION_KEY", ""),
				this.params.getProperty("PARAM_DB_HOST", ""), 
				this.params.getProperty("PARAM_DB_PORT", ""), 
				this.params.getProperty("PARAM_DB_SID", ""),
				this.params.getProperty("PARAM_DB_SCHEMAS", ""),
		};
		
		// Each alias is added as an extra "(%alias%)" token, e.g. alias "_1" mapped to "PROD_1"
		// turns "(%_1%)" into "PROD_1".
		if (this.schemaAliases.isEmpty() == false) {
			
			// Add schema alias keys, because they have to be resolved alongside
			// with the long parameter list above
			
			Enumeration keys = this.schemaAliases.keys();
			
			while (keys.hasMoreElements()) {

				String alias = (String) keys.nextElement();
				String schemaName = (String) this.schemaAliases.get(alias);
				
				// See also resolveSchemaAlias(String string) 
				
				paramNames = (String[]) CommonUtils.appendToArray(
					paramNames, 
					"(%" + alias + "%)");

				paramValues = (String[]) CommonUtils.appendToArray(
					paramValues, 
					schemaName);
			}
		}
		
		// Parameters and aliases are replaced first, then cached table names, then cached view
		// names, so qualification sees already-resolved text.
		String string2 = StringUtils.replaceEach(
			string, 
			paramNames, 
			paramValues);
		
		return qualifyViewNames(qualifyTableNames(string2));
	}
	
	/**
	 * Gets a string array from the given column.
	 *
	 * @param result
	 *            the result set
	 * @param columnLabel
	 *            the column label
	 * @return the string array
	 */
	public String[] readStringArray(
		ResultSet result, 
		String columnLabel) {

		try {
			// The reader is created lazily: the first call fails on the null field and the catch
			// creates it and retries. Any other failure is retried once and then propagates.
			return this.resultSetReader.readStringArray(this, result, columnLabel);

		} catch (Exception e) {

			if (this.resultSetReader == null) {

				this.resultSetReader = new DataSet();
			}

			return this.resultSetReader.readStringArray(this, result, columnLabel);
		}
	}
	
	/**
	 * Reads a boolean value from the column by default boolean represented
	 * values 'true' or 'false', which can be overridden by true or false
	 * representations.
	 *
	 * @param result
	 *            the result set
	 * @param columnLabel
	 *            the column label
	 * @param representationForTrue
	 *            the representation for true
	 * @return the boolean
	 */
	public boolean readBoolean(
		ResultSet result, 
		String columnLabel, 
		String representationForTrue) {

		try {
			// Uses the same lazy-creation-and-retry pattern as readStringArray.
			return this.resultSetReader.readBoolean(
				this, 
				result, 
				columnLabel, 
				representationForTrue);

		} catch (Exception e) {

			if (this.resultSetReader == null) {

				this.resultSetReader = new DataSet();
			}

			return this.resultSetReader.readBoolean(
				this, 
				result, 
				columnLabel,
				representationForTrue);
		}
	}
		
	/**
	 * Map a SQL type to the corresponding Java class. This function supports
	 * result set access.
	 *
	 * @param sqlType
	 *            the SQL type according to {@link java.sql.Types}.
	 * @return the java class or null, if sqlType is not supported.
	 */
	public Class getJavaClassForSqlType(
		int sqlType) {

		// Only these eight SQL types are mapped; every other type returns null, which writeField
		// reports as unsupported.
		if (sqlType == java.sql.Types.VARCHAR) {
			
			return String.class;
		}
		
		if (sqlType == java.sql.Types.CHAR) {
			
			return String.class;
		}
		
		if (sqlType == java.sql.Types.INTEGER) {
			
			return Integer.class;
		}
		
		if (sqlType == java.sql.Types.DATE) {
			
			return java.sql.Date.class;
		}
		
		if (sqlType == java.sql.Types.TIME) {
			
			return java.sql.Time.class;
		}
		
		if (sqlType == java.sql.Types.TIMESTAMP) {
			
			return java.sql.Timestamp.class;
		}
		
		if (sqlType == java.sql.Types.NUMERIC) {
			
			return BigDecimal.class;
		}
		
		// BLOB maps to a byte array, matching isBinaryType below.
		if (sqlType == java.sql.Types.BLOB) {
			
			return byte[].class;
		}
		
		return null;
	}
	
	/**
	 * Gets a value telling whether binary type.
	 *
	 * @param sqlType
	 *            the sql type
	 * @return true, if the binary type
	 */
	public boolean isBinaryType(int sqlType) {
		
		// Only BLOB counts as binary; other binary SQL types return false.
		if (sqlType == java.sql.Types.BLOB) {
			
			return true;
		}
		
		return false;
	}

	/**
	 * Returns TABLE as reserved data base keyword for selecting tables.
	 * 
	 * @return A string containing the table keyword
	 */
	public String getTableTypeKeyword() {
		// Subclasses override these keywords and the separator when a database uses different
		// names.
		return "TABLE"; // default
	}

	/**
	 * Returns VIEW as reserved data base keyword for selecting views.
	 * 
	 * @return A string containing the view keyword
	 */
	public String getViewTypeKeyword() {
		return "VIEW"; // default
	}

	/**
	 * Returns the separator between schema and table or view names.
	 * 
	 * @return A string containing the schema separator
	 */
	public String getSchemaSeparator() {
		
		return "."; // default
	}
	
	/**
	 * Adds the schema alias. The schema name will replace the alias value.
	 * <p>
	 * It will be used in the {@link #resolveParams(String)} method.
	 * <p>
	 * Use the return value of {@link #findSchemaAliasKey(String)} as key,
	 * whenever you pass a string to the {@link #resolveParams(String)} method,
	 * and if you want the alias key to resolve to its value.
	 *
	 * @param alias
	 *            the alias,
	 * @param schemaName
	 *            the corresponding schema name
	 */
	public void addSchemaAlias(
		String alias, 
		String schemaName) {
		
		if (alias == null || schemaName == null) {
			throw new NullPointerException();
		}
				
		// Putting an existing alias replaces its schema name.
		this.schemaAliases.put(alias, schemaName);
	}

	/**
	 * Returns the schema aliases.
	 *
	 * @return the schema aliases
	 */
	public Hashtable getSchemaAliases() {
		
		return this.schemaAliases;
	}

	/**
	 * Resolves schema alias.
	 * <p>
	 * Use this method to resolve a schema alias such as "_1" to a real database
	 * schema associated with that alias.
	 *
	 * @param schemaAlias
	 *            the schema alias
	 * @return the schema name or null, if no value has been associated with
	 *         given key.
	 */
	public String resolveSchemaAlias(String schemaAlias) {
		
		// Returns null for unknown aliases; cacheTableSchemas and cacheViewSchemas pass names
		// through here, so an unregistered name becomes null.
		return (String) this.schemaAliases.get(schemaAlias);
	}
	
	/**
	 * Finds the schema alias key, given the schema name.
	 * <p>
	 * May return null, if schema name is not found.
	 *
	 * @param schemaName
	 *            the schema name
	 * @return the schema alias
	 */
	public String findSchemaAliasKey(String schemaName) {
		
		String alias;
		
		Enumeration keys = this.schemaAliases.keys();
		
		// With several aliases for one schema, the one returned depends on Hashtable enumeration
		// order.
		while (keys.hasMoreElements()) {

			alias = (String) keys.nextElement();

			// Values are never null, so the comparison is made on the stored value and a null
			// schemaName simply never matches.
			if (((String) this.schemaAliases.get(alias)).equals(schemaName)) {

				return alias;
			} 
		}
		
		return null;
	}
	
	/**
	 * Create all schema names defined in the schema aliases.
	 * <p>
	 * The user is responsible to connect to a database and register the
	 * connector before building up the aliases.
	 * <p>
	 * <code>
	 * this.schemaAliases.put("_1", "PROD_1");<br>
	 * this.schemaAliases.put("_2", "PROD_2");
	 * </code>
	 * 
	 * @see #resolveParams(String)
	 *
	 * @return true, if the schema(s) are available after calling the method.
	 */
	public boolean createSchemas() {

		if (!isConnected()) {
			throw new IllegalStateException("Not connected!");
		}
		String statement;
		String schemaName;

		try {
			Enumeration keys = this.schemaAliases.keys();
			while (keys.hasMoreElements()) {
				// Only the values are used; each distinct schema name is created at most once per
				// pass because of the existence check.
				schemaName = (String) this.schemaAliases.get((String) keys
						.nextElement());

				// Database specific create statement pattern

				if (!schemaExists(this.connection, schemaName)) {
					// The CREATE statement pattern comes from a resource keyed by this connector,
					// so each database can supply its own syntax with a "(%schema%)" placeholder.
					statement = CommonsContext.getTextForClassDbFlag(
						AbstractDatabaseConnector.class, "CREATE_SCHEMA", this, true);
					// replaceAll treats the schema name as a regex replacement, so a "$" or "\" in
					// the name would be interpreted rather than inserted literally.
					statement = statement.replaceAll("(%schema%)", schemaName);
					DatabaseHelper.execute3(this.connection, statement);

					// Checking again after execution detects statements that ran without error but
					// created nothing; the first such schema stops the loop with false.
					if (!schemaExists(this.connection, schemaName)) {
						String msg = "Schema " + schemaName
								+ " could not be created";
						CommonsContext.logCommonsMessage(Level.CONFIG, msg);
						return false;
					}
				}
			}

			return true;

		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Build up the name-schema cache of the tables.
	 * <p>
	 * The last schema name will prevail in case of duplicates.
	 * 
	 * @see TableMetadata
	 *
	 * @param schemaNames
	 *            the schema names, whose tables are to be cached.
	 */
	public void cacheTableSchemas(String[] schemaNames) {

		if (schemaNames == null) {
			throw new NullPointerException();
		}

		CommonsContext.logMessage(Level.CONFIG, CommonUtils.getCallerName(false) + ": "
				+ StringUtils.join(schemaNames, ","));

		// The cache is cleared before the loop, so a failed rebuild leaves it partly filled rather
		// than keeping the old content.
		this.tableSchemas.clear();

		Vector done = new Vector(0);
		String schemaName;
		String tableName;

		for (String name: schemaNames) {

			// Names are passed through the alias table, so each entry must be an alias key; a
			// plain schema name resolves to null.
			schemaName = resolveSchemaAlias(name);

			// Skips schemas already processed when several aliases point to the same schema.
			if (done.contains(schemaName)) {
		 
				continue;
			}
			
			// Get all table related schema names (one schema per table)
			
			Vector columns = DatabaseHelper.listMainColumns(
				this,
				this.connection,
				schemaName,
				null, 
				null);

			for (TableMetadata column : (Vector<TableMetadata>)columns) {

				// Keys are upper case, so getTableSchema and token replacement only match
				// upper-case table names.
				tableName = column.getName().toUpperCase();

				boolean contains = this.tableSchemas
					.containsKey(tableName);
	
				// Later schemas overwrite earlier ones for the same table name, which is the "last
				// schema prevails" rule; the warning below just reports it.
				this.tableSchemas.put(tableName, schemaName);

				if (contains) {

					// Table names should unique for the selected schemas!

					CommonsContext
						.logCommonsMessage(
							Level.WARNING,
							"Table name is not unique: "
								+ tableName);
				}
			}

			columns.clear();
			done.addElement(schemaName);
		}

		done.removeAllElements();
	}

	/**
	 * Build up the name-schema cache of the views.
	 * <p>
	 * The last schema name will prevail in case of duplicates.
	 * 
	 * @see TableMetadata
	 *
	 * @param schemaNames
	 *            the schema names, whose views are to be cached.
	 */
	public void cacheViewSchemas(String[] schemaNames) {

		if (schemaNames == null) {
			throw new NullPointerException();
		}

		CommonsContext.logMessage(Level.CONFIG, CommonUtils.getCallerName(false) + ": "
				+ StringUtils.join(schemaNames, ","));

		this.viewSchemas.clear();

		Vector done = new Vector(0);
		String schemaName;
		String viewName;

		for (String name: schemaNames) {

			// Aliases resolve the same way as in cacheTableSchemas.
			schemaName = resolveSchemaAlias(name);
		
			if (done.contains(schemaName)) {

				continue;
			}

			// Get all view related schema names (one schema per view)
			
			Vector columns = DatabaseHelper
				.listSecondaryColumns(
					this,
					this.connection,
					schemaName,
					null, 
					null);

			for (TableMetadata column : (Vector<TableMetadata>)columns) {

				// View names are also stored in upper case; lookups must use upper case too.
				viewName = column.getName().toUpperCase();

				boolean contains = this.viewSchemas
					.containsKey(viewName);

				// A later schema overwrites an earlier one for the same view name.
				this.viewSchemas.put(
					viewName, 
					schemaName);

				if (contains) {

					// View names should unique for the selected schemas!

					CommonsContext
						.logCommonsMessage(
							Level.WARNING,
							"View name is not unique: "
								+ viewName);
				}
			}

			columns.clear();
			done.addElement(schemaName);
		}

		System.out.println("cacheSchemaByView=" + this.viewSchemas);
		done.removeAllElements();
	}

	/**
	 * Gets the table owner.
	 *
	 * @param tableName
	 *            the table name (without owner)
	 * @return the table schema or null, if table has not been cached
	 */
	public String getTableSchema(
		String tableName) {

		// Lookup is case-sensitive on the upper-cased keys, e.g. "orders" misses while "ORDERS"
		// finds its schema.
		return (String) this.tableSchemas.get(tableName);
	}

	/**
	 * Gets the view schema.
	 *
	 * @param viewName
	 *            the view name (without schema)
	 * @return the view schema or null, if view has not been cached
	 */
	public String getViewSchema(
		String viewName) {

		return (String) this.viewSchemas.get(viewName);
	}

	/**
	 * Qualifies a table name with the schema provided the table name has been
	 * cached; else returns the table name, unchanged.
	 *
	 * @param tableName
	 *            the table name (without owner)
	 * @return the qualified table name (owner.table)
	 */
	public String qualifyTableName(String tableName) {

		String owner = getTableSchema(tableName);
		
		if (owner != null) {
			
			// Example: table "ORDERS" cached under "PROD_1" with separator "." yields
			// "PROD_1.ORDERS".
			return owner + getSchemaSeparator() + tableName;
		}
		
		return tableName;
	}

	/**
	 * Qualifies a view name with the schema provided the view name has been
	 * cached; else returns the view name, unchanged.
	 *
	 * @param viewName
	 *            the view name (without schema)
	 * @return the qualified view name (schema.view)
	 */
	public String qualifyViewName(String viewName) {

		String view = getViewSchema(viewName);
		
		if (view != null) {
			
			return view + getSchemaSeparator() + viewName;
		}
		
		return viewName;
	}

	/**
	 * Search and replace certain table name tokens in the "original" string
	 * by the qualified table name.
	 *
	 * @param originalString
	 *            the original string, whose tokens will be replaced.
	 * @param tableName
	 *            the table name to search for
	 * @return the new string or the original one, if no replacement was
	 *         possible.
	 */
	public String replaceTableToken(
		String originalString,
		String tableName) {

		String newString = qualifyTableName(tableName);
		// The token is used as a regex pattern, so table names containing regex metacharacters
		// change what is matched.
		return originalString.replaceAll("(%" + tableName + "%)", newString);
	}

	/**
	 * Search and replace certain view name tokens in the "original" string
	 * by the qualified view name.
	 *
	 * @param originalString
	 *            the original string, whose tokens will be replaced.
	 * @param viewName
	 *            the view name to search for
	 * @return the new string or the original one, if no replacement was
	 *         possible.
	 */
	public String replaceViewToken(
		String originalString,
		String viewName) {

		String newString = qualifyViewName(viewName);
		return originalString.replaceAll("(%" + viewName + "%)", newString);
	}

	/**
	 * Replaces the tokens of all cached table names by their qualified table
	 * names and returns the new string.
	 * <p>
	 * Tokens of table names that have not been cached remain unchanged.
	 *
	 * @param originalString
	 *            the original string, whose table name tokens will be
	 *            replaced.
	 * @return the new string, or the input string, if no replacement was
	 *         possible.
	 */
	public String qualifyTableNames(String originalString) {

		// Replace all cached tables names by their fully qualified table names.
		// Ignore non-cached names

		String tableName;
		String part;

		Enumeration keys = this.tableSchemas.keys();

		while (keys.hasMoreElements()) {

			tableName = (String) keys.nextElement();
			part = qualifyTableName(tableName);

			// Each cached table is replaced in turn; the parentheses are a regex group, so
			// "(%ORDERS%)" matches the text "%ORDERS%".
			originalString = originalString.replaceAll(
				"(%" + tableName + "%)",
				part);
		}

		return originalString;
	}

	/**
	 * Replaces the tokens of all cached view names by their qualified view
	 * names and returns the new string.
	 * <p>
	 * Tokens of view names that have not been cached remain unchanged.
	 *
	 * @param originalString
	 *            the original string, whose view name tokens are to be
	 *            replaced.
	 * @return the new string, or the input string, if no replacement was
	 *         possible.
	 */
	public String qualifyViewNames(String originalString) {

		// Replaces all cached view name tokens

		Enumeration keys = this.viewSchemas.keys();
		String viewName;
		String part;

		while (keys.hasMoreElements()) {

			viewName = (String) keys.nextElement();
			part = qualifyViewName(viewName);

			// Same regex-based replacement as for tables; view tokens not in the cache remain
			// unchanged.
			originalString = originalString.replaceAll(
				"(%" + viewName + "%)",
				part);
		}

		return originalString;
	}

	/**
	 * Insert byte array into blob column associated with result set.
	 *
	 * @param result
	 *            the result set, whose next row shall be updated
	 * @param columnName
	 *            the column name
	 * @param value
	 *            the byte array.
	 * @throws SQLException
	 *             the sQL exception
	 */
	public void updateBlobBytes(
		ResultSet result, 
		String columnName, 
		byte[] value) throws SQLException {

		// The byte array is wrapped as a stream; a null array throws a NullPointerException.
		result.updateBlob(columnName, new BufferedInputStream(new ByteArrayInputStream(value)));
	}

	/**
	 * Overloaded method to update byte array.
	 *
	 * @param result
	 *            the result set, whose next row shall be updated
	 * @param colIndex
	 *            the col index
	 * @param value
	 *            the byte array.
	 * @throws SQLException
	 *             the sQL exception
	 */
	public void updateBlobBytes(
		ResultSet result, 
		int colIndex, 
		byte[] value) throws SQLException {

		result.updateBlob(colIndex, new BufferedInputStream(new ByteArrayInputStream(value)));
	}

	/**
	 * Update blob stream.
	 *
	 * @param result
	 *            the result set, whose next row shall be updated
	 * @param columnName
	 *            the column name
	 * @param value
	 *            the input stream.
	 * @throws SQLException
	 *             the sQL exception
	 */
	public void updateBlobStream(
		ResultSet result, 
		String columnName, 
		InputStream value) throws SQLException {

		result.updateBlob(columnName, value);
	}
	
	/**
	 * Overloaded method to update input stream.
	 *
	 * @param result
	 *            the result set, whose next row shall be updated
	 * @param colIndex
	 *            the column index
	 * @param value
	 *            the input stream.
	 * @throws SQLException
	 *             the sQL exception
	 */
	public void updateBlobStream(
		ResultSet result, 
		int colIndex, 
		InputStream value) throws SQLException {

		result.updateBlob(colIndex, value);
	}
	
	/**
	 * Reads the current BLOB value and returns the byte array.
	 * <p>
	 * If an exception occurs while reading, prints the stack trace and returns
	 * null.
	 * 
	 * @param result
	 *            the result set, whose next row shall be read
	 * @param columnName
	 *            the column name
	 * @return byte[] or null
	 * @throws SQLException
	 *             the sQL exception
	 */
	public byte[] readBlobBytes(
		ResultSet result, 
		String columnName) throws SQLException {

		byte[] byteArray = null;
		// A SQL NULL column returns null before any stream is opened.
		Blob blob = result.getBlob(columnName);

		if (blob == null) {

			return null;
		}
		
		InputStream blobInput = blob.getBinaryStream();

		try {

			// On a read error the stack trace is printed and null is returned; the stream is not
			// closed on that path.
			byteArray = FileUtils.readAllBytes(blobInput);
			blobInput.close();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return byteArray;
	}
	
	/**
	 * Read blob bytes.
	 *
	 * @param result
	 *            the result set, whose next row shall be read
	 * @param colIndex
	 *            the column index
	 * @return the byte[] or null
	 * @throws SQLException
	 *             the sQL exception
	 */
	public byte[] readBlobBytes(
		ResultSet result, 
		int colIndex) throws SQLException {

		byte[] byteArray = null;
		Blob blob = result.getBlob(colIndex);

		if (blob == null) {

			return null;
		}
		
		InputStream blobInput = blob.getBinaryStream();

		try {

			byteArray = FileUtils.readAllBytes(blobInput);
			blobInput.close();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return byteArray;
	}

	/**
	 * Read blob stream.
	 *
	 * @param columnName
	 *            the column name
	 * @param result
	 *            the result set, whose next row shall be read
	 * @return the java.io. input stream
	 * @throws SQLException
	 *             the sQL exception
	 */
	public java.io.InputStream readBlobStream(
		String columnName, 
		ResultSet result) throws SQLException {

		Blob blob = result.getBlob(columnName);

		if (blob == null) {

			// No BLOB has been insert, yet

			return null;
		}

		// The caller owns the returned stream and must close it.
		return blob.getBinaryStream();
	}

	/**
	 * Read blob stream.
	 *
	 * @param colIndex
	 *            the column index
	 * @param result
	 *            the result set, whose next row shall be read
	 * @return the java.io. input stream or null
	 * @throws SQLException
	 *             the sQL exception
	 */
	public java.io.InputStream readBlobStream(
		int colIndex, 
		ResultSet result) throws SQLException {

		Blob blob = result.getBlob(colIndex);

		if (blob == null) {

			// No BLOB has been insert, yet

			return null;
		}

		return blob.getBinaryStream();
	}
	
	/**
	 * Gets the object value from the current row's column.
	 *
	 * @param result
	 *            the result set, whose next row shall be retrieved
	 * @param columnName
	 *            the column name
	 * @return the object value
	 * @throws SQLException
	 *             the sQL exception
	 */
	public Object getObjectValue(
		ResultSet result, 
		String columnName) throws SQLException {

		return result.getObject(columnName);
	}

	/**
	 * Gets the object value from the current row's column index.
	 *
	 * @param result
	 *            the result set, whose next row shall be retrieved
	 * @param colIndex
	 *            the col index
	 * @return the object value
	 * @throws SQLException
	 *             the sQL exception
	 */
	public Object getObjectValue(
		ResultSet result, 
		int colIndex) throws SQLException {
		
		return result.getObject(colIndex);
	}

	/**
	 * Returns true, if this connector is registered at its connection pool;
	 * else false.
	 *
	 * @return true, if is compatible
	 */
	public boolean isCompatible() {

		// Compatibility here means only that the pool has this connector registered.
		return this.connectionPool.isObjectRegistered(this);
	}

	/**
	 * Insert current row into database.
	 *
	 * @param result
	 *            the result set, whose next row shall be updated
	 * @throws SQLException
	 *             the sQL exception
	 */
	public void insertRow(
		ResultSet result) throws SQLException {

		result.insertRow();
	}

	/**
	 * Update current row in database.
	 *
	 * @param result
	 *            the result set, whose next row shall be updated
	 * @throws SQLException
	 *             the sQL exception
	 */
	public void updateRow(
		ResultSet result) throws SQLException {

		result.updateRow();
	}

	/**
	 * Reads the string value of the column.
	 *
	 * @param result
	 *            the result set, whose current row shall be read
	 * @param columnName
	 *            the column name
	 * @return the string value
	 * @throws SQLException
	 *             the sQL exception
	 */
	public String readString(
		ResultSet result, 
		String columnName) throws SQLException {

		return result.getString(columnName);
	}

	/**
	 * Inserts or updates a field value. Row must be initialized with one of the
	 * ResultSet DML methods.
	 * <p>
	 * It is the responsibility of the caller to close the connection.
	 *
	 * @param result
	 *            the result set, whose next row shall be updated
	 * @param columnName
	 *            the column name
	 * @param value
	 *            the value to be stored in the database
	 * @throws SQLException
	 *             the sQL exception
	 */
	public void writeField(
		ResultSet result, 
		String columnName, 
		String value) throws SQLException {

		// A null value becomes SQL NULL only for nullable columns; for non-nullable columns it
		// falls through to the type-specific handling.
		if (value == null && DatabaseHelper
				.isColumnNullable(result, columnName)) {
			result.updateObject(columnName, null);
			return;
		}

		int sqlType = DatabaseHelper.getColumnType(result, columnName);
		Class body = getJavaClassForSqlType(sqlType);
		if (body != null) {

			try {
				if (body.equals(String.class)) {

					// Null for a non-nullable text column is stored as an empty string.
					result.updateString(columnName, value != null ? value : "");

					return;
				}

				if (body.equals(Integer.class)) {

					// Unparseable input, including null, is rejected unless it is an empty value
					// for a nullable column, which is stored as database null below.
					int changeValue = -1;
					
					try {

						// Catch number format exceptions

						changeValue = Integer.parseInt(value);

					} catch (Exception ee) {
						if (value == null || !value.trim().isEmpty()
								|| !DatabaseHelper.isColumnNullable(result, columnName)) {
							throw ee;
						}
					}

					// Empty values are stored as database null, if the
					// column is nullable.

					if (value != null && value.trim().isEmpty() && DatabaseHelper
									.isColumnNullable(result, columnName)) {
						result.updateObject(columnName, null);

						return;
					}

					result.updateInt(columnName, changeValue);

					return;
				}

				if (body.equals(BigDecimal.class)) {

					// NUMERIC values are read as BigDecimal, fractions included; unparseable
					// input is rejected, as for integers.
					BigDecimal changeValue = BigDecimal.valueOf(-1);
					
					try {

						// Catch number format exceptions

						changeValue = new BigDecimal(value);

					} catch (Exception ee) {
						if (value == null || !value.trim().isEmpty()
								|| !DatabaseHelper.isColumnNullable(result, columnName)) {
							throw ee;
						}
					}

					// Empty values are stored as database null, if the
					// column is nullable.

					if (value != null && value.trim().isEmpty() 
							&& DatabaseHelper
									.isColumnNullable(result, columnName)) {
						result.updateObject(columnName, null);
					} else {
						result.updateBigDecimal(columnName, changeValue);
					}

					return;
				}

				// Unsupported data type

			} catch (Exception e) {

				// Update failures are logged and rethrown wrapped in SQLException.
				CommonsContext.logMessage(Level.WARNING,
						"Error: Database field " + columnName
								+ " could not be stored");

				throw new SQLException(e);
			}
		}

		// Reached both for unmapped types and for mapped types without a branch (DATE, TIME,
		// TIMESTAMP, BLOB).
		String sqlTypeName = DatabaseHelper.jdbcTypeName(sqlType);

		throw new SQLException("Data type "
				+ (sqlTypeName != null ? sqlTypeName : sqlType) + " of field "
				+ columnName + " not supported");
	}

	/**
	 * Checks whether schema exists.
	 *
	 * @param connection
	 *            an active JDBC connection
	 * @param schemaTest
	 *            the schema name to check
	 * @return true, if successful
	 */
	public boolean schemaExists(
		Connection connection,
		String schemaTest) {

		ResultSet result = null;
		boolean isExisting = false;

		try {

			result = connection.getMetaData().getSchemas();

			while (result.next()) {

				// Only the database value is upper-cased, so schemaTest must already be upper case
				// to match.
				if (result.getString("TABLE_SCHEM").toUpperCase().equals(
						schemaTest)) {
					isExisting = true;
					break;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			// Runs whether or not the scan failed, so the metadata result set is always released.
			DatabaseHelper.closeResultSetAndStatement(result);
		}

		return isExisting;
	}

	/**
	 * List tables.
	 * <p>
	 * Returns a vector containing {@link TableMetadata} objects, or null if an
	 * error occurs.
	 * 
	 * @param connection
	 *            an actual connection
	 * @param schemaName
	 *            the schema name
	 * @param tableFilter
	 *            include only tables matching given table name expression, may
	 *            be null
	 * @param excludeFilter
	 *            exclude all tables matching given table name expression, may
	 *            be null
	 * @param types
	 *            table types to list, e.g. "TABLE" or "SYNONYM" etc.
	 * @return the vector
	 */
	public Vector listTables(
		Connection connection,
		String schemaName,
		String tableFilter,
		String excludeFilter,
		String[] types) {

		Vector tables = null;
		ResultSet result = null;
		String catalog = null;

		try {

			DatabaseMetaData meta = connection.getMetaData();

			// Schema name must exactly exist

			result = meta.getSchemas();

			while (result.next()) {

				// schemaName must be given in upper case, because only the database value is
				// converted.
				if (result.getString("TABLE_SCHEM").toUpperCase().equals(
					schemaName)) {

					tables = new Vector(0);

					catalog = null;

					try {
						// Catalog lookup is optional; if the column is missing or null, catalog
						// stays null and the search spans all catalogs.
						catalog = result.getString("TABLE_CATALOG")
							.toUpperCase();

					} catch (Exception e) {

					}

					break;
				}
			}
			
			DatabaseHelper.closeResultSetAndStatement(result);

			// An unknown schema returns an empty vector, not null.
			if (tables == null) {

				return new Vector(0);
			}

			// Schema and name patterns are null, so all tables of the catalog are read and
			// filtered by schema in the loop below.
			result = meta.getTables(catalog, null, null, types);

			while (result.next()) {

				String tableName = result.getString("TABLE_NAME").toUpperCase();
				String tableSchema = result.getString("TABLE_SCHEM")
					.toUpperCase();

				// Tables must match the schema, the include filter if given, and must not match
				// the exclude filter.
				if (tableSchema != null && tableSchema.equals(schemaName) 

						&& (tableFilter == null || StringUtils.matches(tableName, tableFilter)) 

						 && (excludeFilter == null ||
							 !StringUtils.matches(tableName,excludeFilter))) {

					TableMetadata table = TableMetadata.readTable(meta, result);

					if (table != null) {

						tables.addElement(table);
					}
				}
			}

			return tables;

		} catch (Exception e) {

			e.printStackTrace();

			// On error any partial result is discarded and null is returned, unlike the empty
			// vector for an unknown schema.
			if (tables != null) {
				tables.removeAllElements();
				tables = null;
			}

			return tables;

		} finally {

			DatabaseHelper.closeResultSetAndStatement(result);
		}
	}
}
