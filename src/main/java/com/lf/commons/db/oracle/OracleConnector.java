package com.lf.commons.db.oracle;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.ConnectorDef;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.swing.IconCache;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

import oracle.sql.BLOB;

/**
 * Connects to oracle database, and provides vendor-specific functionality (certain datatypes, blob
 * operations, etc) for the oracle environment.
 */
@DbQueries(queries = {
	@DbQuery(key = "SEQUENCE_CREATE", value = "create sequence %sequence% start with %initval%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_CURRVAL_COLDSTART", value = "select last_number from user_sequences where sequence_name = upper('%sequence%')", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_NEXTVAL", value = "select %sequence%.nextval from dual", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SEQUENCE_DROP", value = "drop sequence %sequence%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "CHANGE_PWD", value = "alter user (%user%) identified by \"(%password%)\"", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class OracleConnector extends AbstractDatabaseConnector {

  // Oracle vendor info
  public static final String TYPE = "Oracle"; //$NON-NLS-1$
  public static final String NAME = "Oracle"; //$NON-NLS-1$
  public static final String DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver"; //$NON-NLS-1$
  public static final String DRIVER_NAME = "Oracle Driver"; //$NON-NLS-1$
  public static final URL LOGO_URL;

  public boolean sidIsXe = false;

  // Initialize the jdbc driver
  static {
    try {
      // Register the Oracle JDBC driver
      DriverManager.registerDriver((Driver)Class.forName(DRIVER_CLASS).newInstance());
    }
    catch (Exception e) {
      // Driver not avail. This is not fatal.
    }
    LOGO_URL = OracleConnector.class.getResource("/com/lf/commons/resource/oracle_logo_16.png"); //$NON-NLS-1$
  }

  /**
   * Constructor safe for design-time use
   */
  public OracleConnector() throws InstantiationException {
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!"); //$NON-NLS-1
      // Use Bean-friendly constructor
    }
  }

  /**
   * Constructor
   * <p>
   * Instantiation may fail as a result of a null pointer access
   * 
   * @param params
   *          database connection props
   * @param context
   *          database manager
   */
  public OracleConnector(Properties params, AbstractDatabaseManager context) {
    super(params, context);

    if (!(params.containsKey("PARAM_DB_HOST") //$NON-NLS-1$
        && params.containsKey("PARAM_DB_PORT") //$NON-NLS-1$
        && params.containsKey("PARAM_DB_SID") //$NON-NLS-1$
        && params.containsKey("PARAM_DB_USER") //$NON-NLS-1$
        && params.containsKey("PARAM_DB_USER_PWD"))) { //$NON-NLS-1$

      throw new IllegalArgumentException("Database host, port, sid, and default user/password must be specified!"); //$NON-NLS-1$
    }

    productName = "Oracle"; //$NON-NLS-1$
    driverClassName = DRIVER_CLASS;
    subprotocol = DRIVER_CLASS;
    defaultPort = "1521"; //$NON-NLS-1$

    sidIsXe = params.getProperty("PARAM_DB_SID", "").toLowerCase().equals("xe"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  @Override
  public String maskPassword(String s) {
    // Mask the password part of the url
    StringBuffer tmp = new StringBuffer(0);
    String match = StringUtils.extractMatch(s, "(/.*@)"); //$NON-NLS-1$
    String repl = ""; //$NON-NLS-1$
    for (int i = 1; i < match.length() - 1; i++)
      repl += "*"; //$NON-NLS-1$
    tmp.append(s);

    StringUtils.replaceMatch(tmp, match, '/' + repl + '@');
    return tmp.toString();
  }

  @Override
  public TreeNode[] buildTreeNodes(String[] tables) {
    return new TreeNode[0];
  }

  /**
   * Render connection settings as a proper url (for jdbc connections)
   * 
   * @return never null
   */
  public String buildUrl() {
    StringBuilder strURL = new StringBuilder(0);
    strURL.append("jdbc:oracle:thin:"); //$NON-NLS-1$
    strURL.append(params.getProperty("PARAM_DB_USER")); //$NON-NLS-1$
    strURL.append('/');
    strURL.append(params.getProperty("PARAM_DB_USER_PWD")); //$NON-NLS-1$
    strURL.append('@');
    strURL.append(params.getProperty("PARAM_DB_HOST")); //$NON-NLS-1$
    strURL.append(':');
    strURL.append(params.getProperty("PARAM_DB_PORT")); //$NON-NLS-1$
    strURL.append(':');
    strURL.append(params.getProperty("PARAM_DB_SID")); //$NON-NLS-1$

    return strURL.toString();
  }

  /**
   * Opens a new connection to the database at the given url
   */
  public Connection openConnection(String jdbcUrl) throws SQLException {
    // Make connection (password is masked in the log)
    CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to " //$NON-NLS-1$
        + (jdbcUrl == null ? null : jdbcUrl.replaceAll("/.*@", "/***@"))); //$NON-NLS-1$ //$NON-NLS-2$
    return getDriver().connect(jdbcUrl, new Properties());
  }

  /**
   * Connects to the database at the given url
   * 
   * @return 0 on success, 2 if the login was rejected, 1 on other errors
   */
  @Override
  public int resolveVendorType(String jdbcUrl) {
    if (isConnected()) {
      return 0;
    }

    try {
      // Make connection (password is masked in the log)
      CommonsContext.logCommonsMessage(Level.CONFIG, "Connecting to " //$NON-NLS-1$
          + (jdbcUrl == null ? null : jdbcUrl.replaceAll("/.*@", "/***@"))); //$NON-NLS-1$ //$NON-NLS-2$
      connection = getDriver().connect(jdbcUrl, new Properties());
      connectedUrl = jdbcUrl;
      return 0;
    }
    catch (SQLException s) {
      final String msg = s.getMessage();
      System.out.println(msg);
      if (s.getSQLState() != null) {
        if (s.getSQLState().equals("72000") && msg.replaceAll("(ORA[\\-]01017:)", "").length() < msg.length()) { //$NON-NLS-1$ //$NON-NLS-2$
          return 2;
        }
      }

      if (this.getUserPassword() == null || this.getUserPassword().trim().isEmpty()) {
        return 2;
      }

      s.printStackTrace();

    }
    catch (Exception e) {
      e.printStackTrace();

    }

    return 1;
  }

  @Override
  public boolean isConnected() {
    return isConnectionValid(connection);
  }

  @Override
  /**
   * Oracle strategy: Run a query to see if db connection error occurs.
   */
  public boolean isConnectionValid(Connection con) {
    try {
      if (con == null)
        return false;

      Statement st =
          con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      boolean answer = st.execute("SELECT 1 FROM dual"); //$NON-NLS-1$
      st.close();
      return answer; // ResultSet should be returned
    }
    catch (Exception e) {
    }

    return false;
  }

  @Override
  public String getUrl() {
    if (isConnected()) {
      return connectedUrl;
    }
    return buildUrl();
  }

  @Override
  public String getUserName() {
    return params.getProperty("PARAM_DB_USER", ""); //$NON-NLS-1$ //$NON-NLS-2$
  }

  @Override
  public String getUserPassword() {
    return params.getProperty("PARAM_DB_USER_PWD", ""); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Tests whether the table exists
   * <p>
   * 
   * @param schemaName
   * @param tableName
   */
  @Override
  public boolean tableExists(String schemaName, String tableName) {

    // Fix schema and table name
    if (super.getTableSchema(tableName) != null)
      schemaName = super.getTableSchema(tableName);

    Connection conn = null;
    ResultSet rs = null;
    boolean exists = false; // default
    try {
      conn = super.connectTo(getUrl());
      // Reference API documentation for meaning of each column returned in rs
      DatabaseMetaData dbMetaData = conn.getMetaData();
      rs = dbMetaData.getTables(null, schemaName, tableName, new String[]{getTableTypeKeyword()});
      return rs.next();

    }

    catch (Exception e) {
      e.printStackTrace();
    }

    finally {
      DatabaseHelper.closeResultSetAndStatement(rs);
      DatabaseHelper.closeConnection(conn);
    }

    // Defaults to false (ie, a table does not exist with this name)
    return exists;
  }

  /**
   * Creates the sequence of a table with the given start value
   */
  @Override
  public boolean createSequence(String schemaName, String tableName, int startValue) {
    String sequenceName = "SEQ_" + tableName; //$NON-NLS-1$

    // Fix schema name if "schemaName" is misspelled by user
    if (super.getTableSchema(tableName) != null)
      schemaName = super.getTableSchema(tableName);
    // Ammend schema name to sequence name (ie, "" or "schemaname."
    if (schemaName != null && schemaName.length() > 0)
      sequenceName = schemaName + getSchemaSeparator() + sequenceName;

    Connection conn = null;
    boolean result = false; // default

    try {
      conn = super.connectTo(getUrl());
      conn.setAutoCommit(true);

      String targStr = "(%sequence%)"; //$NON-NLS-1$
      // Create the sequence (must use connector-specific string)
      String updateStr = CommonsContext.getTextForClassDbFlag(getClass(), "SEQUENCE_CREATE", this, true).replaceAll(targStr, sequenceName); //$NON-NLS-1$
      targStr = "(%initval%)"; //$NON-NLS-1$
      updateStr = updateStr.replaceAll(targStr, String.valueOf(startValue));
      // Execute the query
      result = DatabaseHelper.executeUpdate2(conn, updateStr);

    }
    catch (Exception e) {
      e.printStackTrace();
    }

    finally {
      DatabaseHelper.closeConnection(conn);
    }

    return result; // whether or not the sequence was created
  }

  /**
   * Reads the current value of the sequence mapped to a table
   * 
   * @param tableName
   * @param schemaName
   *          Used to denote the owner of the table (or "" if object is in current schema-space)
   * @return current sequence value, or -1 on error
   */
  @Override
  public int currentSequenceValue(String schemaName, String tableName) {
    String sequenceName = "SEQ_" + tableName; //$NON-NLS-1$
    Connection conn = null;
    ResultSet rs = null;

    int result = -1; // default
    try {
      // (Use connector-specific string)
      String targStr = "(%sequence%)"; //$NON-NLS-1$
      String queryStr =
          CommonsContext.getTextForClassDbFlag(OracleConnector.class, "SEQUENCE_CURRVAL_COLDSTART", this, true).replaceAll(targStr, sequenceName); //$NON-NLS-1$
      // Execute the query
      conn = super.connectTo(getUrl());
      rs = DatabaseHelper.query(conn, queryStr);
      rs.next();
      result = rs.getInt(1);

    }
    catch (Exception e) {
      e.printStackTrace();
    }

    finally {
      DatabaseHelper.closeResultSetAndStatement(rs);
      DatabaseHelper.closeConnection(conn);
    }

    return result;
  }

  /**
   * Gets the next value of the sequence mapped to a table.
   * 
   * @param tableName
   * @param schemaName
   *          Used to denote the owner of the table (or "" if object is in current schema-space)
   * @return next sequence value, or -1 on error
   */
  @Override
  public int nextSequenceValue(String schemaName, String tableName) {
    String sequenceName = "SEQ_" + tableName; //$NON-NLS-1$

    // Fix schema name if "schemaName" is misspelled by user
    if (super.getTableSchema(tableName) != null)
      schemaName = super.getTableSchema(tableName);
    // Ammend schema name to sequence name (ie, "" or "schemaname."
    if (schemaName != null && schemaName.length() > 0)
      sequenceName = schemaName + getSchemaSeparator() + sequenceName;
    Connection conn = null;
    ResultSet rs = null;

    int result = -1; // default
    try {
      // (use connector-specific string)
      String targStr = "(%sequence%)"; //$NON-NLS-1$
      String queryStr =
          CommonsContext.getTextForClassDbFlag(OracleConnector.class, "SEQUENCE_NEXTVAL", this, true).replaceAll(targStr, sequenceName); //$NON-NLS-1$

      // Execute the query
      conn = super.connectTo(getUrl());
      rs = DatabaseHelper.query(conn, queryStr);
      rs.next();
      result = rs.getInt(1);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    finally {
      DatabaseHelper.closeResultSetAndStatement(rs);
      DatabaseHelper.closeConnection(conn);
    }

    return result;
  }

  /**
   * Drops the sequence of a table (if the table exists) and creates it again with the given start
   * value.
   */
  @Override
  public boolean setSequenceValue(String schemaName, String tableName, int startValue) {
    String sequenceName = "SEQ_" + tableName; //$NON-NLS-1$

    // Fix schema name if "schemaName" is misspelled by user
    if (super.getTableSchema(tableName) != null)
      schemaName = super.getTableSchema(tableName);
    // Ammend schema name to sequence name (ie, "" or "schemaname."
    if (schemaName != null && schemaName.length() > 0)
      sequenceName = schemaName + getSchemaSeparator() + sequenceName;

    Connection conn = null;
    ResultSet rs = null;

    boolean result = false; // default
    try {
      // If the table exists, drop its sequence (so it can be recreated)
      if (tableExists(schemaName, tableName)) {
        conn = super.connectTo(getUrl());
        conn.setAutoCommit(true);

        // (use connector-specific string
        String targStr = "(%sequence%)"; //$NON-NLS-1$
        String updateStr =
            CommonsContext.getTextForClassDbFlag(OracleConnector.class, "SEQUENCE_DROP", this, true).replaceAll(targStr, sequenceName); //$NON-NLS-1$
        // Drop the sequence, proceed with exception (if unable)
        try {
          // Execute the query
          DatabaseHelper.executeUpdate2(conn, updateStr);
        }

        catch (Exception e) {
          e.printStackTrace();
        }
      }

      // now create the sequence

      return createSequence(schemaName, tableName, startValue);
    }

    catch (Exception e) {
      e.printStackTrace();
    }

    finally {
      DatabaseHelper.closeResultSetAndStatement(rs);
      DatabaseHelper.closeConnection(conn);
    }

    return result;

  }

  /**
   * Drops the sequence mapped to a table
   */
  @Override
  public boolean dropSequence(String schemaName, String tableName) {
    String sequenceName = "SEQ_" + tableName; //$NON-NLS-1$

    // Fix schema name if "schemaName" is misspelled by user
    if (super.getTableSchema(tableName) != null)
      schemaName = super.getTableSchema(tableName);
    // Ammend schema name to sequence name (ie, "" or "schemaname."
    if (schemaName != null && schemaName.length() > 0)
      sequenceName = schemaName + getSchemaSeparator() + sequenceName;
    Connection conn = null;

    boolean result = false; // default
    try {
      conn = super.connectTo(getUrl());
      conn.setAutoCommit(true);

      // (use connector-specific string)
      String targStr = "(%sequence%)"; //$NON-NLS-1$
      String updateStr =
          CommonsContext.getTextForClassDbFlag(getClass(), "SEQUENCE_DROP", this, true).replaceAll(targStr, sequenceName); //$NON-NLS-1$
      result = DatabaseHelper.executeUpdate2(conn, updateStr);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    finally {
      DatabaseHelper.closeConnection(conn);
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ImageIcon getIcon() {
    return IconCache.loadIcon(LOGO_URL.toString());
  }

  /**
   * Alter the database password
   * <p>
   * 
   * @param pwd
   *          current password, never null
   * @param newpwd
   *          never null
   * @return false if password was not changed
   */
  @Override
  public boolean changePassword(String pwd, String newpwd) {
    boolean result = false; // default
    Connection conn = null;
    if (pwd == null)
      throw new NullPointerException();
    if (newpwd == null)
      throw new NullPointerException();

    String currentPwd = this.getUserPassword();
    if (currentPwd == null || !pwd.equals(currentPwd)) {
      throw new IllegalArgumentException("Parameter newpwd does not match current password"); //$NON-NLS-1$
    }

    try {
      conn = super.connectTo(getUrl());
      conn.setAutoCommit(true);

      // (use connector-specific string)
      String targStr = "(%password%)"; //$NON-NLS-1$
      String targStr2 = "(%user%)"; //$NON-NLS-1$
      String updateStr =
          CommonsContext.getTextForClassDbFlag(OracleConnector.class, "CHANGE_PWD", this, true); //$NON-NLS-1$
      updateStr =
          StringUtils.replaceTokens(updateStr, new String[]{targStr, targStr2},
              new String[]{newpwd, getUserName()});
      result = DatabaseHelper.executeUpdate2(conn, updateStr);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    finally {
      DatabaseHelper.closeConnection(conn);
      if (result) {
        params.setProperty("PARAM_DB_USER_PWD", newpwd); //$NON-NLS-1$
      }
    }

    return result;
  }

  /** {@inheritDoc} */
  @Override
  public void updateBlobBytes(ResultSet resultSet, String columnName, byte[] newValue) throws SQLException {
    try {
      // Create temporary handle to a BLOB in cache associated with current row.
      BLOB blob = BLOB.createTemporary(resultSet.getStatement().getConnection(), true, BLOB.DURATION_SESSION);
      blob.open(BLOB.MODE_READWRITE);
      OutputStream blobOut = blob.setBinaryStream(1);
      blobOut.write(newValue);

      blobOut.flush();
      blobOut.close();
      blob.close();
      resultSet.updateBlob(columnName, blob);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void updateBlobBytes(ResultSet resultSet, int columnIndex, byte[] newValue) throws SQLException {
    try {
      // Create temporary handle to a BLOB in cache associated with current row.
      BLOB blob = BLOB.createTemporary(resultSet.getStatement().getConnection(), true, BLOB.DURATION_SESSION);
      blob.open(BLOB.MODE_READWRITE);
      OutputStream blobOut = blob.setBinaryStream(1);
      blobOut.write(newValue);

      blobOut.flush();
      blobOut.close();
      blob.close();
      resultSet.updateBlob(columnIndex, blob);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void updateBlobStream(ResultSet resultSet, String columnName, InputStream newValue) throws SQLException {
    // Write contents of InputStream to buffer in chunks of specified size.
    byte[] buffer = new byte[1024];
    int bytesRead = 0;

    try {
      // Create temporary handle to a BLOB in cache associated with current row.
      BLOB blob = BLOB.createTemporary(resultSet.getStatement().getConnection(), true, BLOB.DURATION_SESSION);
      blob.open(BLOB.MODE_READWRITE);
      OutputStream blobOut = blob.setBinaryStream(1);
      while ((bytesRead = newValue.read(buffer)) != -1) {
        blobOut.write(buffer, 0, bytesRead);
      }

      blobOut.flush();
      blobOut.close();
      blob.close();
      resultSet.updateBlob(columnName, blob);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }

  }

  @Override
  public void updateBlobStream(ResultSet resultSet, int columnIndex, InputStream newValue) throws SQLException {
    // Write contents of InputStream to buffer in chunks of specified size.
    byte[] buffer = new byte[1024];
    int bytesRead = 0;

    try {
      // Create temporary handle to a BLOB in cache associated with current row.
      BLOB blob = BLOB.createTemporary(resultSet.getStatement().getConnection(), true, BLOB.DURATION_SESSION);
      blob.open(BLOB.MODE_READWRITE);
      OutputStream blobOut = blob.setBinaryStream(1);
      while ((bytesRead = newValue.read(buffer)) != -1) {
        blobOut.write(buffer, 0, bytesRead);
      }

      blobOut.flush();
      blobOut.close();
      blob.close();
      resultSet.updateBlob(columnIndex, blob);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }

  }

  /** {@inheritDoc} */
  @Override
  public Class getJavaClassForSqlType(int sqlType) {
    // Returns the Java class used to read/write values of the given SQL type.
    if (sqlType == Types.VARCHAR) {
      return String.class;
    }
    else if (sqlType == Types.CHAR) {
      return String.class;
    }
    else if (sqlType == Types.INTEGER) {
      return Integer.class;
    }
    else if (sqlType == Types.DATE) {
      return java.sql.Date.class;
    }
    else if (sqlType == Types.TIME) {
      return java.sql.Time.class;
    }
    else if (sqlType == Types.TIMESTAMP) {
      return java.sql.Timestamp.class;
    }
    else if (sqlType == Types.NUMERIC) {
      return BigDecimal.class;
    }
    else if (sqlType == Types.BINARY) {
      return byte[].class;
    }
    else if (sqlType == Types.BLOB) {
      return byte[].class;
    }

    return null;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isBinaryType(int sqlType) {
    if (sqlType == Types.BINARY) {
      return true;
    }
    else if (sqlType == Types.BLOB) {
      return true;
    }
    return false;
  }

  public static ConnectorDef getDriverInfo() {
    return new ConnectorDef(OracleConnector.class.getName(), NAME, IconCache.loadIcon(LOGO_URL.toString()),
        isDriverAvailable5());
  }

  /**
   * Determine if the desired driver is available
   * <p>
   * 
   * @return true if the oracle jdbc driver is present
   * @see DatabaseHelper#findDriver(String)
   */
  public static boolean isDriverAvailable5() {
    return DatabaseHelper.findDriver(DRIVER_CLASS) != null;
  }

  /**
   * Build a properties object that is suitable for use by this connector
   * <p>
   * 
   * @return the connection properties
   */
  public static Properties buildProperties(
      String host, int port, String sid, String user, String pwd) {
    Properties props = new Properties();
    props.setProperty("PARAM_DB_HOST", host); //$NON-NLS-1$
    props.setProperty("PARAM_DB_PORT", String.valueOf(port)); //$NON-NLS-1$
    props.setProperty("PARAM_DB_SID", sid); //$NON-NLS-1$
    props.setProperty("PARAM_DB_USER", user); //$NON-NLS-1$
    props.setProperty("PARAM_DB_USER_PWD", pwd); //$NON-NLS-1$
    return props;
  }

  @Override
  public void insertRow(ResultSet resultSet) throws SQLException {
    DatabaseHelper.fixNullColumns(resultSet);
    resultSet.insertRow();
  }

  @Override
  public void updateRow(ResultSet resultSet) throws SQLException {
    DatabaseHelper.fixNullColumns(resultSet);
    resultSet.updateRow();
  }
}
