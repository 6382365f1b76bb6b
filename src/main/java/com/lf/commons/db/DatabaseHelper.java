package com.lf.commons.db;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.javadb.JavaDBClientConnector;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.db.mysql.MySQLConnector;
import com.lf.commons.db.oracle.OracleConnector;
import com.lf.commons.db.postgresql.PostgreSQLConnector;
import com.lf.commons.db.sqlserver.SQLServerConnector;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.LoginDialog;
import com.lf.commons.f.tabs.SessionTabPane;
import com.lf.commons.license2.NamedOption;
import com.lf.commons.options.ui.filters.DateSearchFilter;
import com.lf.commons.options.ui.filters.EnumSearchFilter;
import com.lf.commons.options.ui.filters.SearchOption;
import com.lf.commons.options.ui.filters.TextSearchFilter;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.support.TextJoiner;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JDialog;

import lombok.SneakyThrows;

/**
 * Three templates with (%table%), (%where%), (%field%) and (%value%) placeholders, which
 * extractColumns, updateRowState and updateRowStateChanged fill through StringUtils.replaceTokens.
 * All three leave dbname and dbnameRegex empty, so isEmptyRule counts them as default entries. In
 * EXTRACT_COLUMNS the condition 1=0 makes the query return no rows, so only its column metadata is
 * read.
 */
@DbQueries(queries = {
	@DbQuery(key = "EXTRACT_COLUMNS", value = "select * from (%table%) where 1=0 (%where%)", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "QUERY_ROWSTATE", value = "update (%table%) set (%field%) = '(%value%)' (%where%)", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "QUERY_ROWSTATE_CHANGED", value = "select * from (%table%) (%where%)", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class DatabaseHelper
{
	public static final int NONE = 0;
	public static final int FLAG_ADD = 1;
	public static final int FLAG_INSERT = 2;
	public static final int FLAG_DELETE = 4;
	// 1 | 2 | 4 = 7, so actionsToSql(FLAG_ALL) yields ('A','I','D').
	public static final int FLAG_ALL = (FLAG_ADD | FLAG_INSERT | FLAG_DELETE);

	// Beans.isDesignTime lets a bean builder create an instance. At run time this always throws,
	// so callers use the static methods.
	public DatabaseHelper () throws InstantiationException
	{
		if (!Beans.isDesignTime())
		{
			throw new InstantiationException ("Do not use this constructor!");
		}
	}

	// Any exception from close, including the NullPointerException raised for a null argument, is
	// swallowed, so this can be called from a finally block even when creating the statement
	// failed.
	public static void closeStatement (Statement rstmt)
	{
		try
		{
			rstmt.close ();
		}
		catch (Exception ignored)
		{
		}
	}

	public static void closeResultSet (ResultSet rset)
	{
		try
		{
			rset.close ();
		}
		catch (Exception ignored)
		{
		}
	}

	// The statement is taken from the result set before the result set is closed, then closed in
	// its own try, so a failure in one close does not skip the other. A null rset fails inside the
	// first try, leaving stmt null, and the method does nothing.
	public static void closeResultSetAndStatement (ResultSet rset)
	{
		Statement stmt = null;
		try
		{
			stmt = rset.getStatement ();
			rset.close ();
		}
		catch (Exception ignored)
		{
		}
		// A result set from DatabaseMetaData may report no owning statement, so a null here is
		// expected, and only the result set is closed.
		if (stmt != null)
		{
			try
			{
				stmt.close ();
			}
			catch (Exception ignored)
			{
			}
		}
	}

	public static void closeConnection (Connection connection)
	{
		try
		{
			connection.close ();
		}
		catch (Exception ignored)
		{
		}
	}

	// Splits the text on semicolons and skips the first token, which is the part before the first
	// semicolon. For example "jdbc:x:db;user=a;flag;x=" gives {user=a, flag="", x=""}.
	// StringTokenizer drops empty tokens, so ";;" counts as one separator, and a repeated key
	// keeps its last value.
	public static Properties parseSemicolonProperties (String url)
	{
		Properties properties = new Properties ();
		int counter = 0;
		StringTokenizer tokenizer = new StringTokenizer (url, ";");
		while (tokenizer.hasMoreTokens ())
		{
			String currentToken = tokenizer.nextToken ();
			if (counter >= 1) // ignore the first token!
			{
				String key, value;
				// Only the first '=' splits the pair, so "a=b=c" stores key a with value "b=c".
				int sign = currentToken.indexOf ('=');
				if (sign == -1)
				{
					key = currentToken;
					value = "";
				}
				else
				{
					key = currentToken.substring (0, sign);
					if ((sign + 1) < currentToken.length ())
					{
						value = currentToken.substring (sign + 1);
					}
					else
					{
						value = "";
					}
				}

				properties.put (key, value);
			}
			++counter;
		}
		return properties;
	}

	// Compares the exact runtime class name of each driver registered with DriverManager. The
	// first match is returned, and null means no registered driver has that class.
	public static Driver findDriver (String driverClassName)
	{
		Driver driver = null;
		Enumeration< Driver > loadedDrivers = DriverManager.getDrivers ();
		while (loadedDrivers.hasMoreElements ())
		{
			driver = loadedDrivers.nextElement ();
			String currentClassName = driver.getClass ().getName ();
			if (currentClassName.equals (driverClassName))
			{
				return driver;
			}
		}
		return null;
	}

	// prepareCall accepts the JDBC "call ..." syntax, which setDatabaseProperty relies on. Any
	// result from the call is discarded.
	public static void executeCall (Connection connection,
		String sqlQuery) throws SQLException
	{
		CallableStatement cstmt = connection.prepareCall (sqlQuery);
		cstmt.execute ();
		cstmt.close ();
	}

	// The Statement is not returned to the caller. closeResultSetAndStatement reaches it through
	// the result set's getStatement, so callers should use that method rather than closing only
	// the result set.
	public static ResultSet query (Connection connection,
		String sqlQuery) throws SQLException
	{
		/*
		 Result statement is created with 
		 -ResultSet.TYPE_SCROLL_SENSITIVE
		 -ResultSet.CONCUR_READ_ONLY

		 REM: do NOT forget to close the created result set!
		 */
		return queryScrollable (connection,
			sqlQuery,
			ResultSet.TYPE_SCROLL_SENSITIVE,
			ResultSet.CONCUR_READ_ONLY);
	}

	public static ResultSet query (Connection connection,
		String sqlQuery,
		int concurrency) throws SQLException
	{
		/*
		 Result statement is created with 
		 -ResultSet.TYPE_SCROLL_SENSITIVE

		 REM: do NOT forget to close the created result set!
		 */
		return queryScrollable (connection,
			sqlQuery,
			ResultSet.TYPE_SCROLL_SENSITIVE,
			concurrency);
	}

	// The statement created here stays open as long as the result set it returns. Closing only the
	// result set leaves the statement open.
	public static ResultSet queryScrollable (Connection connection,
		String sqlQuery,
		int scrollable,
		int concurrency) throws SQLException
	{
		/*
		 REM: do NOT forget to close the created result set!
		 */
		CommonsContext.logCommonsMessage (Level.CONFIG, "executeQuery(): " + sqlQuery);
		Statement stmt = connection.createStatement (scrollable, concurrency);
		return stmt.executeQuery (sqlQuery);
	}

	// Same as execute2 with CONCUR_READ_ONLY.
	public static boolean execute3 (Connection connection,
		String sqlQuery) throws SQLException
	{
		/*
		 Result statement is created with 
		 -ResultSet.CONCUR_READ_ONLY
		 */
		return execute2 (connection, sqlQuery, ResultSet.CONCUR_READ_ONLY);
	}

	public static boolean execute2 (Connection connection,
		String sqlQuery,
		int concurrency) throws SQLException
	{
		/*
		 Result statement is created with 
		 -ResultSet.TYPE_SCROLL_INSENSITIVE
		 */
		boolean wasUpdate = false;

		CommonsContext.logCommonsMessage (Level.CONFIG, "execute(): " + sqlQuery);
		Statement stmt = connection.createStatement (ResultSet.TYPE_SCROLL_INSENSITIVE,
			concurrency);
		// Statement.execute returns true when the first result is a ResultSet and false for an
		// update count or no result, so this value is true for a SELECT and false for an UPDATE.
		// Any ResultSet it produced is released when the statement closes on the next line.
		wasUpdate = stmt.execute (sqlQuery);
		stmt.close ();
		return wasUpdate;
	}

	// Returns the statement still open so the caller can read getGeneratedKeys from it. It uses
	// the driver's default cursor type and concurrency, unlike the other execute helpers.
	public static Statement executeWithKeys (Connection connection,
		String sqlQuery,
		boolean getGeneratedKeys) throws SQLException
	{
		/*
		 Result statement is created with 
		 -Statement.RETURN_GENERATED_KEYS (if getGeneratedKeys is set to true)
		 -Statement.NO_GENERATED_KEYS (otherwise)

		 REM: do NOT forget to close the created result statement + set!
		 */
		Statement stmt = null;

		CommonsContext.logCommonsMessage (Level.CONFIG,
			"execute(): " + sqlQuery + ", autoGeneratedKeys=" + getGeneratedKeys);
		stmt = connection.createStatement ();
		stmt.execute (sqlQuery, getGeneratedKeys ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);

		return stmt;
	}

	// The SQLException is held until the finally block has closed the statement and is then
	// rethrown. @SneakyThrows lets it escape without a throws clause. The method therefore returns
	// true or throws, never false, and an update that touches zero rows still returns true.
	@SneakyThrows
	public static boolean executeUpdate2 (Connection connection,
		String sqlQuery)
	{
		/*
		 Statement is created with
		 -ResultSet.TYPE_SCROLL_INSENSITIVE
		 -ResultSet.CONCUR_UPDATABLE
		 */
		boolean wasUpdate = false;
		Statement stmt = null;
		SQLException sqlException = null;
		CommonsContext.logCommonsMessage (Level.CONFIG, "executeUpdate(): " + sqlQuery);
		try
		{
			stmt = connection.createStatement (ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_UPDATABLE);
			stmt.executeUpdate (sqlQuery);
			wasUpdate = true;
		}
		catch (SQLException e)
		{
			sqlException = e;
		}
		finally
		{
			closeStatement (stmt);
		}
		if (sqlException != null)
		{
			throw sqlException;
		}
		return wasUpdate;
	}

	// The affected-row count is discarded and true is always returned. What the logged toString
	// contains depends on the driver.
	public static boolean executePreparedUpdate (PreparedStatement pstmt) throws SQLException
	{
		CommonsContext.logCommonsMessage (Level.CONFIG, "executeUpdate(): " + pstmt.toString ());
		pstmt.executeUpdate ();
		return true;
	}

	// Builds a call to the Apache Derby (Java DB) system procedure
	// SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY with both arguments inlined. For example, name "p"
	// and value "v" give call SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('p', 'v'), and a null value
	// passes SQL NULL instead of a quoted string.
	public static void setDatabaseProperty (Connection connection,
		String name,
		String value) throws SQLException
	{
		StringBuilder builder = new StringBuilder (0);
		builder.append ("call SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('");
		builder.append (name);
		builder.append ("', ");
		if (value != null)
		{
			builder.append ('\''+value+"')");
		}
		else
		{
			builder.append ("null)");
		}
		executeCall (connection, builder.toString ());
	}

	// Reads column 1 of the first row returned by the Derby VALUES expression. Closing the
	// statement afterwards also closes its current result set, as JDBC requires.
	public static String getDatabaseProperty (Connection connection,
		String name) throws SQLException
	{
		StringBuilder builder = new StringBuilder (0);
		builder.append ("values SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY('");
		builder.append (name);
		builder.append ("')");
		ResultSet rset = query (connection, builder.toString ());
		rset.next ();
		String value = rset.getString (1);
		rset.getStatement ().close ();
		return value;
	}

	// Returns true at once when no lock file exists. Otherwise it shows a warning dialog and
	// repeats it: each time the dialog returns 0, it tries to delete the file and leaves the loop
	// once the file is gone. Any other result ends the loop, and the method returns whether the
	// deletion succeeded.
	public static boolean checkLockFile (File lockFile,
		Component parent)
	{
		CommonsContext.logCommonsMessage (Level.CONFIG, "Checking lock file " + lockFile);
		if (!lockFile.exists ())
		{
			return true;
		}
		else
		{
			boolean deleted = false;
			ChoiceDialog dialog = ChoiceDialog.showWarning (parent);
			dialog.setSize (new Dimension (550, 280));
			dialog.setHelpId (CommonsContext.getSinkMessage ("COMMONS_HELP_ID_CHOICE_DIALOG_LOCK_FILE"));
			dialog.setTitle (CommonsContext.getTextForClass (DatabaseHelper.class, "LOCK_FILE_CHECK"));
			dialog.setMessage (CommonsContext.getTextForClass (DatabaseHelper.class, "LOCK_FILE_FOUND"));
			dialog.bindCloseKey (KeyEvent.VK_ESCAPE);
			CommonsContext.getInstance ().applyMenuToDialog ((JDialog) dialog);
			dialog.createStandardButton (8).setText (CommonsContext.getTextForClass (DatabaseHelper.class, "DELETE_LOCK_FILE"));
			dialog.createStandardButton (2);
			dialog.focusButton (1);
			// Listeners receive the fully configured dialog before it is first shown.
			CommonsContext.fireEvent ("Commons_LockFileDialog", dialog);
			while (dialog.showAndGetResult () == 0)
			{
				lockFile.delete ();
				if (!lockFile.exists ())
				{
					deleted = true;
					break;
				}
			}
			return deleted;
		}
	}

	// The type string is passed to LoginDialog.create and also becomes the window title.
	// autoconnect only presets the remember option, which still applies when showRemember hides
	// that control.
	public static LoginDialog createDialog (Component parent,
		String type,
		boolean allowEmptyPassword,
		boolean showUser,
		boolean showRemember,
		String host,
		boolean autoconnect,
		String helpTopic)
	{
		LoginDialog ld = LoginDialog.create (parent, type, host);
		ld.setSize (400, 220);
		ld.setHelpTopic (helpTopic);
		ld.setTitle (type);
		ld.setAllowEmptyPassword (allowEmptyPassword);
		if (!showUser)
		{
			ld.hideUserField ();
		}
		if (!showRemember)
		{
			ld.hideRemember ();
		}
		ld.setRemember (autoconnect);
		ld.bindEscapeKey (KeyEvent.VK_ESCAPE);
		CommonsContext.getInstance ().applyMenuToDialog ((JDialog) ld);
		return ld;
	}

	public static Properties parseUrlProperties (String url)
	{
		Properties properties = new Properties ();
		int counter = 0;
		StringTokenizer tokenizer = new StringTokenizer (url, "?&");
		while (tokenizer.hasMoreTokens ())
		{
			String currentToken = tokenizer.nextToken ();
			if (counter >= 1) // ignore the first token!
			{
				String key, value;
				int sign = currentToken.indexOf ('=');
				if (sign == -1)
				{
					key = currentToken;
					value = "";
				}
				else
				{
					key = currentToken.substring (0, sign);
					if ((sign + 1) < currentToken.length ())
					{
						value = currentToken.substring (sign + 1);
					}
					else
					{
						value = "";
					}
				}

				properties.put (key, value);
			}
			++counter;
		}
		return properties;
	}

	// Returns the previous auto-commit state, which the caller passes to endTransaction as
	// wasAutoCommit once its work is done.
	public static boolean disableAutoCommit (Connection connection) throws SQLException
	{
		boolean wasAutoCommit = connection.getAutoCommit ();
		connection.setAutoCommit (false);
		return wasAutoCommit;
	}

	// Commits when the caller's work succeeded and rolls back otherwise. Then it restores the
	// auto-commit mode saved by disableAutoCommit.
	public static void endTransaction (Connection connection,
		boolean noExceptionOccured,
		boolean wasAutoCommit) throws SQLException
	{
		if (noExceptionOccured)
		{
			connection.commit ();
		}
		else
		{
			connection.rollback ();
		}
		connection.setAutoCommit (wasAutoCommit);
	}

	// Scans the annotations twice. The first pass runs only with a connector and returns the first
	// entry for the key whose product rule matches it, in declaration order. The second pass
	// returns the first entry with no product rule. On this class, "EXTRACT_COLUMNS" resolves in
	// the second pass, because matchesRule rejects empty rules. Null means the key is absent or
	// only non-matching product entries exist. Reflection or matching errors are printed and also
	// give null.
	public static String getAnnotationValue (Class< ? > metaClass,
		String key,
		AbstractDatabaseConnector connector)
	{
		if (metaClass == null)
		{
			throw new NullPointerException ("Target class must not be null");
		}
		try
		{
			Annotation[] annotations = metaClass.getAnnotations ();
			if (connector != null)
			{
				for (Annotation annotation : annotations)
				{
					if (annotation instanceof DbQueries)
					{
						DbQueries queries = (DbQueries) annotation;
						for (DbQuery query : queries.queries ())
						{
							if (query.key ().equals (key))
							{
								if (matchesRule (query, connector))
								{
									return query.value ();
								}
							}
						}
					}
				}
			}
			for (Annotation annotation : annotations)
			{
				if (annotation instanceof DbQueries)
				{
					DbQueries queries = (DbQueries) annotation;
					for (DbQuery query : queries.queries ())
					{
						if (query.key ().equals (key))
						{
							if (isEmptyRule (query))
							{
								return query.value ();
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return null;
	}

	// Ignored indexes are 1-based column numbers. The IllegalArgumentException for an out-of-range
	// index is thrown inside the outer try, so it is printed and the method returns null instead
	// of propagating it.
	public static Object[] readRowExcluding (ResultSet rset,
		int[] ignoredIndexes,
		AbstractDatabaseConnector connector)
	{
		/*
		 Reads the current row of the result set
		 */

		Object[] row = null;
		try
		{
			ResultSetMetaData meta = rset.getMetaData ();
			int columnsInRset = meta.getColumnCount ();
			if (ignoredIndexes != null)
			{
				for (int i : ignoredIndexes)
				{
					if (i < 1 || i > columnsInRset)
					{
						throw new IllegalArgumentException
							("Ignored indexes must be in the range 1 - " + columnsInRset);
					}
				}
			}
			// A column that fails to read is printed and left null while the remaining columns are
			// still read, so a row of nulls can mean either SQL NULLs or read errors.
			if (ignoredIndexes == null)
			{
				row = new Object[columnsInRset];
				for (int i = 1; i <= columnsInRset; i++)
				{
					try
					{
						if (connector.isBinaryType (meta.getColumnType (i)))
						{
							row[i - 1] = connector.readBlobBytes (rset, i);
						}
						else
						{
							row[i - 1] = connector.getObjectValue (rset, i);
						}
					}
					catch (Exception e)
					{
						System.out.println ("error col=" + meta.getColumnName (i));
						e.printStackTrace ();
						row[i - 1] = null;
					}
				}
			}
			else
			{
				// The array is sized as the column count minus the number of ignored entries,
				// which assumes the entries are distinct. For example, 5 columns with {2, 4} give
				// 3 slots, filled from columns 1, 3 and 5 in order.
				int fixedLength = columnsInRset - ignoredIndexes.length;
				row = new Object[fixedLength];
				int targetIndex = 0;
				for (int i = 1; i <= columnsInRset; i++)
				{
					if (!CommonUtils.arrayContains (i, ignoredIndexes))
					{
						try
						{
							if (connector.isBinaryType (meta.getColumnType (i)))
							{
								row[targetIndex] = connector.readBlobBytes (rset, i);
							}
							else
							{
								row[targetIndex] = connector.getObjectValue (rset, i);
							}
						}
						catch (Exception e)
						{
							System.out.println ("error col=" + meta.getColumnName (i));
							e.printStackTrace ();
							row[targetIndex] = null;
						}
						++targetIndex;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			row = null;
		}
		return row;
	}

	// Keys are upper-cased column labels. Binary types go through connector.readBlobBytes, and
	// every other type goes through connector.getObjectValue. The connector is stored on the
	// DataSet because insertRow later requires it. Any failure discards the partly filled DataSet
	// and returns null.
	public static DataSet readRecord (ResultSet rset,
		AbstractDatabaseConnector connector)
	{
		DataSet dataSet = null;
		try
		{
			ResultSetMetaData meta = rset.getMetaData ();
			int columnsInRset = meta.getColumnCount ();
			dataSet = new DataSet ();
			dataSet.setConnector (connector);
			for (int i = 1; i <= columnsInRset; i++)
			{
				String name = meta.getColumnName (i).toUpperCase ();
				if (connector.isBinaryType (meta.getColumnType (i)))
				{
					dataSet.put (name, connector.readBlobBytes (rset, i));
				}
				else
				{
					dataSet.put (name, connector.getObjectValue (rset, i));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			if (dataSet != null)
			{
				dataSet.clear ();
				dataSet = null;
			}
		}
		return dataSet;
	}

	// Columns whose value is SQL NULL are left out, because Properties, being a Hashtable, rejects
	// null values. Any failure clears the object and returns null.
	public static Properties readProperties (ResultSet rset)
	{
		Properties properties = null;
		try
		{
			ResultSetMetaData meta = rset.getMetaData ();
			int columnsInRset = meta.getColumnCount ();
			properties = new Properties ();
			for (int i = 1; i <= columnsInRset; i++)
			{
				String key = meta.getColumnName (i).toUpperCase ();
				String value = rset.getString (i);
				if (value != null)
				{
					properties.setProperty (key, value);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			if (properties != null)
			{
				properties.clear ();
				properties = null;
			}
		}
		return properties;
	}

	// For each column it first tries getString, then the connector's getObjectValue (or
	// rset.getObject when there is no connector) turned into text with String.valueOf. Both reads
	// ignore their own errors, and a column still null is skipped. Entries already in properties
	// stay unless a later failure clears the whole object, in which case the method returns false.
	public static boolean readIntoProperties (ResultSet rset,
		Properties properties,
		AbstractDatabaseConnector connector)
	{
		/*
		column names are stored in uppercase
		*/
		boolean success = true;
		try
		{
			ResultSetMetaData meta = rset.getMetaData ();
			int columnsInRset = meta.getColumnCount ();
			for (int i = 1; i <= columnsInRset; i++)
			{
				String key = meta.getColumnName (i).toUpperCase ();
				String value = null;
				try
				{
					value = rset.getString (i);
				}
				catch (Exception ignoreIt)
				{
				}
				if (value == null)
				{
					try
					{
						Object objectValue = (connector != null) ? connector.getObjectValue (rset, i) : rset.getObject (i);
						if (objectValue != null)
						{
							value = String.valueOf (objectValue);
						}
					}
					catch (Exception ignoreIt)
					{
					}
				}
				if (value != null)
				{
					properties.setProperty (key, value);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			properties.clear ();
			success = false;
		}
		return success;
	}

	// Returns one NamedOption per column, using the upper-cased name as both name and label with
	// the flag set to true. Failures are printed and give null, and the result set is closed in
	// both cases.
	public static NamedOption[] extractColumns (Connection connection, AbstractDatabaseConnector connector, String schemaName, String tableName, String where)
	{
		if (connection == null)
			throw new NullPointerException ();
		if (tableName == null)
			throw new NullPointerException ();
		// With the template declared on this class, the where text follows "where 1=0", so "" adds
		// nothing and any other text must continue that condition, for example "and X = 1".
		if (where == null)
			throw new NullPointerException ();
		ResultSet trset = null;
		try
		{
			String rawSql = CommonsContext.getTextForClassDbFlag (DatabaseHelper.class, "EXTRACT_COLUMNS", connector, true);

			// The schema is joined with the connector's separator, for example "APP" and "T" give
			// APP.T when the separator is a dot. Without a connector, the schema is dropped.
			if ((schemaName != null) && (connector != null))
			{
				tableName = schemaName + connector.getSchemaSeparator () + tableName;
			}

			trset = query (connection,
				StringUtils.replaceTokens (
					rawSql,
					new String[]
					{
						"(%table%)",
						"(%where%)"
					},
					new String[]
					{
						tableName,
						where
					}));
			ResultSetMetaData meta = trset.getMetaData ();
			int columnCount = meta.getColumnCount ();
			NamedOption[] result = new NamedOption[columnCount];
			for (int i = 1; i <= columnCount; i++)
			{
				String columnName = meta.getColumnName (i).toUpperCase ();
				result[i - 1] = new NamedOption (columnName, columnName, true);
			}
			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		finally
		{
			DatabaseHelper.closeResultSetAndStatement (trset);
		}
		return null;
	}

	public static boolean updateRowState (Connection connection, AbstractDatabaseConnector connector, String schema, String table, String column, char state, String where)
	{
		if ((state != 'A') && (state != 'I') && (state != 'D'))
		{
			throw new IllegalArgumentException ("Parameter value is invalid");
		}
		try
		{
			if (where == null)
			{
				where = "";
			}
			String rawSql = CommonsContext.getTextForClassDbFlag (DatabaseHelper.class, "QUERY_ROWSTATE", connector, true);

			if ((schema != null) && (connector != null))
			{
				table = schema + connector.getSchemaSeparator () + table;
			}

			return executeUpdate2 (connection,
				StringUtils.replaceTokens (
					rawSql,
					new String[]
					{
						"(%table%)",
						"(%field%)",
						"(%value%)",
						"(%where%)"
					},
					new String[]
					{
						table,
						column,
						String.valueOf (state),
						where
					}));
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return false;
	}

	// Selects the matching rows with an updatable cursor. For each row it writes the state letter,
	// the change timestamp and the editor into the named columns, then passes the row to
	// connector.updateRow. It returns true even when no row matched. A null changed date or
	// connector fails inside the loop, and the method returns false after closing the cursor.
	public static boolean updateRowStateChanged (Connection connection, AbstractDatabaseConnector connector, String schema, String table, String stateField, char state, String where, String changedField, Date changed, String editorField, String editorName)
	{
		if ((state != 'A') && (state != 'I') && (state != 'D'))
		{
			throw new IllegalArgumentException ("Parameter value is invalid");
		}
		ResultSet trset = null;
		boolean result = false;
		try
		{
			if (where == null)
			{
				where = "";
			}

			String rawSql = CommonsContext.getTextForClassDbFlag (DatabaseHelper.class, "QUERY_ROWSTATE_CHANGED", connector, true);

			if ((schema != null) && (connector != null))
			{
				table = schema + connector.getSchemaSeparator () + table;
			}

			trset = query (connection,
				StringUtils.replaceTokens (
					rawSql,
					new String[]
					{
						"(%table%)",
						"(%where%)"
					},
					new String[]
					{
						table,
						where
					}),
				ResultSet.CONCUR_UPDATABLE);

			// Rows already passed to connector.updateRow before a later failure are not undone
			// here. Whether they stay depends on the connection's commit mode.
			while (trset.next ())
			{
				trset.updateString (stateField, String.valueOf (state));
				trset.updateTimestamp (changedField, new java.sql.Timestamp (changed.getTime ()));
				trset.updateString (editorField, editorName);
				connector.updateRow (trset);
			}

			result = true;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		finally
		{
			DatabaseHelper.closeResultSetAndStatement (trset);
		}
		return result;
	}

	// Copies the BLOB stream into memory in 1024-byte chunks. Any failure returns null, and so
	// does a null blob.
	public static byte[] readBlob (Blob blob)
	{
		try
		{
			InputStream is = blob.getBinaryStream ();

			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			byte[] buffer = new byte[1024];
			int amount;
			while ((amount = is.read (buffer)) != -1)
			{
				baos.write (buffer, 0, amount);
			}
			is.close ();
			baos.flush ();
			baos.close ();
			return baos.toByteArray ();
		}
		catch (Exception ignoreIt)
		{
		}
		return null;
	}

	// Asks connector.listTables for objects of the connector's table-type keyword.
	// listSecondaryColumns makes the same request with the view-type keyword. The element type of
	// the Vector is decided by the connector.
	public static Vector listMainColumns (AbstractDatabaseConnector connector,
		java.sql.Connection connection,
		String catalog,
		String schemaPattern,
		String tablePattern)
	{
		String tableType = connector.getTableTypeKeyword ();
		return listColumns (connector,
			connection,
			catalog,
			schemaPattern,
			tablePattern,
			new String[]
			{
				tableType
			});
	}

	public static Vector listSecondaryColumns (AbstractDatabaseConnector connector,
		java.sql.Connection connection,
		String catalog,
		String schemaPattern,
		String tablePattern)
	{
		String viewType = connector.getViewTypeKeyword ();
		return listColumns (connector,
			connection,
			catalog,
			schemaPattern,
			tablePattern,
			new String[]
			{
				viewType
			});
	}

	// Passes the catalog, the patterns and the type array to the connector unchanged.
	public static Vector listColumns (AbstractDatabaseConnector connector,
		java.sql.Connection connection,
		String catalog,
		String schemaPattern,
		String tablePattern,
		String[] types)
	{
		return connector.listTables (connection,
			catalog,
			schemaPattern,
			tablePattern,
			types);
	}

	/**
	 * Reads the table metadata ({@link com.lf.commons.db.export.TableMetadata}) of
	 * one schema through the connector.
	 */
	public static Vector readTables (AbstractDatabaseConnector connector, Connection connection,
		String schemaName, String tableFilter, String excludeFilter)
	{
		return connector.listTables (connection, schemaName, tableFilter, excludeFilter, new String[]
		{
			connector.getTableTypeKeyword ()
		});
	}

	// A null column pattern makes DatabaseMetaData.getColumns return every column of the matching
	// tables. Each metadata row becomes a DataSet keyed by upper-cased labels such as COLUMN_NAME
	// and TYPE_NAME. Since readRecord returns null on failure, the Vector may hold null elements.
	// An exception anywhere else empties it and returns null.
	public static Vector getColumnsMetadata (Connection connection,
		String catalog,
		String schemaPattern,
		String tablePattern,
		AbstractDatabaseConnector connector)
	{
		/*
		 Gets the metadata of the columns
		 */

		Vector< DataSet > resultSet = null;
		ResultSet rsetColumns = null;
		try
		{
			DatabaseMetaData meta = connection.getMetaData ();
			rsetColumns = meta.getColumns (catalog, schemaPattern, tablePattern, null);
			resultSet = new Vector< DataSet > (0);
			while (rsetColumns.next ())
			{
				DataSet record = readRecord (rsetColumns, connector);
				resultSet.addElement (record);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			if (resultSet != null)
			{
				resultSet.removeAllElements ();
				resultSet = null;
			}
		}
		finally
		{
			closeResultSetAndStatement (rsetColumns);
		}
		return resultSet;
	}

	// Debug aid that prints one line for each TABLE_TYPE value the database reports.
	public static void printTableTypes (Connection connection)
	{
		/*
		 Prints the table types supported by the database
		 */
		ResultSet trset = null;
		try
		{
			DatabaseMetaData meta = connection.getMetaData ();
			trset = meta.getTableTypes ();
			while (trset.next ())
			{
				String s = trset.getString ("TABLE_TYPE");
				System.out.println ("TABLE_TYPE=" + s);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		finally
		{
			DatabaseHelper.closeResultSetAndStatement (trset);
		}
	}

	// Inverse of jdbcTypeCode for the constants listed here. Any other code returns null.
	public static String jdbcTypeName (int typeCode)
	{
		switch (typeCode)
		{
			case Types.ARRAY:
				return "ARRAY";
			case Types.BIGINT:
				return "BIGINT";
			case Types.BINARY:
				return "BINARY";
			case Types.BIT:
				return "BIT";
			case Types.BLOB:
				return "BLOB";
			case Types.BOOLEAN:
				return "BOOLEAN";
			case Types.CHAR:
				return "CHAR";
			case Types.CLOB:
				return "CLOB";
			case Types.DATALINK:
				return "DATALINK";
			case Types.DATE:
				return "DATE";
			case Types.DECIMAL:
				return "DECIMAL";
			case Types.DISTINCT:
				return "DISTINCT";
			case Types.DOUBLE:
				return "DOUBLE";
			case Types.FLOAT:
				return "FLOAT";
			case Types.INTEGER:
				return "INTEGER";
			case Types.JAVA_OBJECT:
				return "JAVA_OBJECT";
			case Types.LONGNVARCHAR:
				return "LONGNVARCHAR";
			case Types.LONGVARBINARY:
				return "LONGVARBINARY";
			case Types.LONGVARCHAR:
				return "LONGVARCHAR";
			case Types.NCHAR:
				return "NCHAR";
			case Types.NCLOB:
				return "NCLOB";
			case Types.NULL:
				return "NULL";
			case Types.NUMERIC:
				return "NUMERIC";
			case Types.NVARCHAR:
				return "NVARCHAR";
			case Types.OTHER:
				return "OTHER";
			case Types.REAL:
				return "REAL";
			case Types.REF:
				return "REF";
			case Types.ROWID:
				return "ROWID";
			case Types.SMALLINT:
				return "SMALLINT";
			case Types.SQLXML:
				return "SQLXML";
			case Types.STRUCT:
				return "STRUCT";
			case Types.TIME:
				return "TIME";
			case Types.TIMESTAMP:
				return "TIMESTAMP";
			case Types.TINYINT:
				return "TINYINT";
			case Types.VARBINARY:
				return "VARBINARY";
			case Types.VARCHAR:
				return "VARCHAR";
		}
		return null;
	}

	// The match is exact and case-sensitive, so "varchar" throws IllegalArgumentException and a
	// null name throws NullPointerException. Every name returned by jdbcTypeName maps back to its
	// code, for example VARCHAR returns Types.VARCHAR.
	public static int jdbcTypeCode (String typeName)
	{
		if (typeName.equals ("ARRAY"))
			return Types.ARRAY;
		if (typeName.equals ("BIGINT"))
			return Types.BIGINT;
		if (typeName.equals ("BINARY"))
			return Types.BINARY;
		if (typeName.equals ("BIT"))
			return Types.BIT;
		if (typeName.equals ("BLOB"))
			return Types.BLOB;
		if (typeName.equals ("BOOLEAN"))
			return Types.BOOLEAN;
		if (typeName.equals ("CHAR"))
			return Types.CHAR;
		if (typeName.equals ("CLOB"))
			return Types.CLOB;
		if (typeName.equals ("DATALINK"))
			return Types.DATALINK;
		if (typeName.equals ("DATE"))
			return Types.DATE;
		if (typeName.equals ("DECIMAL"))
			return Types.DECIMAL;
		if (typeName.equals ("DISTINCT"))
			return Types.DISTINCT;
		if (typeName.equals ("DOUBLE"))
			return Types.DOUBLE;
		if (typeName.equals ("FLOAT"))
			return Types.FLOAT;
		if (typeName.equals ("INTEGER"))
			return Types.INTEGER;
		if (typeName.equals ("JAVA_OBJECT"))
			return Types.JAVA_OBJECT;
		if (typeName.equals ("LONGNVARCHAR"))
			return Types.LONGNVARCHAR;
		if (typeName.equals ("LONGVARBINARY"))
			return Types.LONGVARBINARY;
		if (typeName.equals ("LONGVARCHAR"))
			return Types.LONGVARCHAR;
		if (typeName.equals ("NCHAR"))
			return Types.NCHAR;
		if (typeName.equals ("NCLOB"))
			return Types.NCLOB;
		if (typeName.equals ("NULL"))
			return Types.NULL;
		if (typeName.equals ("NUMERIC"))
			return Types.NUMERIC;
		if (typeName.equals ("NVARCHAR"))
			return Types.NVARCHAR;
		if (typeName.equals ("OTHER"))
			return Types.OTHER;
		if (typeName.equals ("REAL"))
			return Types.REAL;
		if (typeName.equals ("REF"))
			return Types.REF;
		if (typeName.equals ("ROWID"))
			return Types.ROWID;
		if (typeName.equals ("SMALLINT"))
			return Types.SMALLINT;
		if (typeName.equals ("SQLXML"))
			return Types.SQLXML;
		if (typeName.equals ("STRUCT"))
			return Types.STRUCT;
		if (typeName.equals ("TIME"))
			return Types.TIME;
		if (typeName.equals ("TIMESTAMP"))
			return Types.TIMESTAMP;
		if (typeName.equals ("TINYINT"))
			return Types.TINYINT;
		if (typeName.equals ("VARBINARY"))
			return Types.VARBINARY;
		if (typeName.equals ("VARCHAR"))
			return Types.VARCHAR;
		throw new IllegalArgumentException ("Invalid JDBC type " + typeName);
	}

	// Matches the fully qualified class name of one of six connector classes and returns that
	// class's ConnectorDef from its own static factory. Any other name throws
	// IllegalArgumentException.
	public static ConnectorDef getConnector (String connectorClass)
	{
		if (connectorClass.equals (JavaDBClientConnector.class.getName ()))
			return JavaDBClientConnector.getDescriptor ();
		if (connectorClass.equals (JavaDBEmbeddedConnector.class.getName ()))
			return JavaDBEmbeddedConnector.getDescriptor ();
		if (connectorClass.equals (MySQLConnector.class.getName ()))
			return MySQLConnector.createDriverInfo ();
		if (connectorClass.equals (OracleConnector.class.getName ()))
			return OracleConnector.getDriverInfo ();
		if (connectorClass.equals (PostgreSQLConnector.class.getName ()))
			return PostgreSQLConnector.getDriverInfo ();
		if (connectorClass.equals (SQLServerConnector.class.getName ()))
			return SQLServerConnector.getDriverInfo ();
		throw new IllegalArgumentException ("Invalid connector class " + connectorClass);
	}

	// Requires a manager, and a connection whose connector reports itself available. Its settings
	// pass through ConfigUtils.copyConfigStripPrefix with the prefix PARAM_ into a new
	// configuration, and the resulting Properties are given to the constructor of the connector
	// class named by the connection.
	public static AbstractDatabaseConnector createConnector (DatabaseConnection connection, AbstractDatabaseManager manager)
	{
		if (manager == null)
		{
			throw new NullPointerException ();
		}
		String connectorClass = connection.getConnectorType(null);
		if (!connection.isConnectorAvailable())
		{
			throw new IllegalArgumentException ("Connector class " + connectorClass + " is not available");
		}

		PropertyConfiguration raw = connection.getSettings();
		PropertyConfiguration config = new PropertyConfiguration ();
		ConfigUtils.copyConfigStripPrefix (raw, config, "PARAM_", false);

		Properties properties = ConfigUtils.toProperties (config);
		if (connectorClass.equals (JavaDBClientConnector.class.getName ()))
			return new JavaDBClientConnector (properties, manager);
		if (connectorClass.equals (JavaDBEmbeddedConnector.class.getName ()))
			return new JavaDBEmbeddedConnector (properties, manager);
		if (connectorClass.equals (MySQLConnector.class.getName ()))
			return new MySQLConnector (properties, manager);
		if (connectorClass.equals (OracleConnector.class.getName ()))
			return new OracleConnector (properties, manager);
		if (connectorClass.equals (PostgreSQLConnector.class.getName ()))
			return new PostgreSQLConnector (properties, manager);
		if (connectorClass.equals (SQLServerConnector.class.getName ()))
			return new SQLServerConnector (properties, manager);
		throw new IllegalArgumentException ("Invalid connector class " + connectorClass);
	}

	// connectorClass is compared with the class names of drivers registered with DriverManager, so
	// the driver must already be registered. The Properties are empty, so credentials and options
	// must be in the connection string.
	public static Connection connect2 (String connectionString, String connectorClass) throws SQLException
	{
		CommonsContext.logCommonsMessage (Level.CONFIG, "Connecting to " + connectionString);
		Driver driver = DatabaseHelper.findDriver (connectorClass);
		return driver.connect (connectionString, new Properties ());
	}

	// Returns the first entry whose connector type equals the class name, or null when none does.
	static public DatabaseConnection findConnector (DatabaseConnection[] connections, String connectorClass)
	{
		for (DatabaseConnection connection : connections)
		{
			if (connection.getConnectorType("").equals (connectorClass))
			{
				return connection;
			}
		}
		return null;
	}

	// When connected, the result is the host text followed by a parenthesised, comma-separated
	// list: the user text, plus the SSL text when SSL is on. An exception while building it
	// returns null. When disconnected, the disconnected text is returned.
	public static String describeConnection (AbstractDatabaseConnector connector)
	{
		if (connector.isConnected ())
		{
			try
			{
				String hostName = connector.getDbHost ();
				String result = CommonsContext.getDefaultTextWithReplacements (DatabaseHelper.class, "CONNECTOR_CONNECTED", new String[]
				{
					"(%host%)"
				},
					new String[]
					{
						hostName
					});

				TextJoiner joiner = new TextJoiner (", ");
				joiner.append (CommonsContext.getDefaultTextWithReplacements (DatabaseHelper.class, "CONNECTOR_USERNAME", new String[]
				{
					"(%user%)"
				},
					new String[]
					{
						connector.getUserName ()
					}));
				if (connector.isSslEnabled ())
				{
					joiner.append (CommonsContext.getTextForClass (DatabaseHelper.class, "CONNECTOR_USE_SSL"));
				}
				result += " (" + joiner.toString () + ')';
				return result;
			}
			catch (Exception e)
			{

			}
			return null;
		}
		else
		{
			return CommonsContext.getTextForClass (DatabaseHelper.class, "CONNECTOR_DISCONNECTED");
		}
	}

	// With configKey "main" and prefix "tabs", it writes main:tabs.0.connection,
	// main:tabs.0.connected and main:tabs.count. The numbers are tab positions, while count
	// tallies only tabs that have a pooled connection. For example, tabs 0 and 2 with a connection
	// and tab 1 without are written as .0 and .2 with count 2.
	public static void storeConnectionState (String configKey, PropertyConfiguration cfg, SessionTabPane tabs, String sessionTabsPrefix)
	{
		if (configKey == null)
		{
			throw new NullPointerException ();
		}
		int connectedCount = 0;
		String configkey_sessiontabs = configKey + ":" + sessionTabsPrefix;
		AbstractDatabaseConnector[] connectors = tabs.getSessions ();
		for (int i = 0; i < connectors.length; i++)
		{
			DatabaseConnection connection = connectors[i].getConnectionPool ().getConnectionForSession (connectors[i]);
			if (connection != null)
			{
				cfg.put (configkey_sessiontabs + '.' + i +
					".connection", connection.getConnectionId(""));
				cfg.setBoolean (configkey_sessiontabs + '.' + i +
					".connected", connectors[i].isConnected ());
				connectedCount++;
			}
		}
		cfg.setInt (configkey_sessiontabs +
			".count", connectedCount);
	}

	// Maps null and "" to a single space. Any other value, including whitespace, is returned
	// unchanged.
	public static String nonEmptyOrBlank (String value)
	{
		if ((value == null) || value.isEmpty ())
		{
			value = " ";
		}
		return value;
	}

	// The flag is true for columns the metadata reports as columnNoNulls. For those, a null value
	// or an empty string is replaced with a single space through updateString, so the cursor must
	// be updatable and on a row. The change takes effect only when the caller runs updateRow or
	// insertRow.
	public static void fixNullColumns (ResultSet rset) throws SQLException
	{
		ResultSetMetaData meta = rset.getMetaData ();
		int columnsInRset = meta.getColumnCount ();
		for (int i = 1; i <= columnsInRset; i++)
		{
			boolean acceptsNullValues = (meta.isNullable (i) == java.sql.ResultSetMetaData.columnNoNulls);
			if (acceptsNullValues)
			{
				if (rset.getObject (i) instanceof String)
				{
					if (rset.getString (i).isEmpty ())
					{
						rset.updateString (i, " ");
					}
				}
				else if (rset.getObject (i) == null)
				{
					rset.updateString (i, " ");
				}
			}
		}
	}

	// Builds an SQL IN-list in the fixed order A, I, D. For example FLAG_ADD | FLAG_DELETE = 5
	// gives ('A','D'), and NONE gives (' '). Bits above FLAG_DELETE are ignored.
	public static String actionsToSql (int actions)
	{
		if (actions == DatabaseHelper.NONE)
		{
			return "(' ')";
		}
		try
		{
			TextJoiner joiner = new TextJoiner (",");
			if ((actions & DatabaseHelper.FLAG_ADD) == DatabaseHelper.FLAG_ADD)
			{
				joiner.append ("'A'");
			}
			if ((actions & DatabaseHelper.FLAG_INSERT) == DatabaseHelper.FLAG_INSERT)
			{
				joiner.append ("'I'");
			}
			if ((actions & DatabaseHelper.FLAG_DELETE) == DatabaseHelper.FLAG_DELETE)
			{
				joiner.append ("'D'");
			}
			return '(' + joiner.toString () + ')';
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return null;
	}

	// Accepts single flags only. A combined mask such as 3 returns null.
	public static String actionCode (int action)
	{
		try
		{
			switch (action)
			{
				case DatabaseHelper.FLAG_ADD:
					return "A";
				case DatabaseHelper.FLAG_INSERT:
					return "I";
				case DatabaseHelper.FLAG_DELETE:
					return "D";
				default:
					return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return null;
	}

	// Inverse of actionCode with a case-sensitive match: "a" and unknown codes give -1. A null
	// code raises an exception that is caught and printed, and also gives -1.
	public static int actionFromCode (String code)
	{
		try
		{
			if (code.equals ("A"))
			{
				return DatabaseHelper.FLAG_ADD;
			}
			if (code.equals ("I"))
			{
				return DatabaseHelper.FLAG_INSERT;
			}
			if (code.equals ("D"))
			{
				return DatabaseHelper.FLAG_DELETE;
			}
			return -1;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return -1;
	}

	public static void printDebug (ResultSet rset)
	{
		DatabaseHelper.printDebug (rset, null);
	}

	// Builds one line per column, such as "1. Column: ID / Type: INTEGER / Value: 5", where the
	// type is the database's own type name. A failure appends its message and still prints what
	// was built, prefixed with the caller's name.
	public static void printDebug (ResultSet rset, AbstractDatabaseConnector connector)
	{
		String text = "\n  ";
		try
		{
			ResultSetMetaData meta = rset.getMetaData ();
			for (int l = 1;
				l <= meta.getColumnCount ();
				l += 1)
			{
				text += l + ".";
				text += " Column: " + meta.getColumnName (l).toUpperCase ();
				text += " / Type: " + meta.getColumnTypeName (l);
				text += " / Value: " +
					((connector != null)
					? connector.getObjectValue (rset, l) : rset.getObject (l));
				text += "\n  ";
			}
		}
		catch (Exception e)
		{
			text += "\n  DBUtils.debugPrint: " + e.getMessage ();
			e.printStackTrace ();
		}
		System.out.println (CommonUtils.getCallerName (false) + text);
	}

	// Column names match case-insensitively and the first match wins. It returns true only for
	// columnNullable, so columnNullableUnknown, a missing column or an error all give false.
	public static boolean isColumnNullable (ResultSet rset, String colname)
	{
		try
		{
			ResultSetMetaData meta = rset.getMetaData ();
			int columnsInRset = meta.getColumnCount ();
			for (int i = 1; i <= columnsInRset; i++)
			{
				if (meta.getColumnName (i).equalsIgnoreCase (colname))
				{
					return (meta.isNullable (i) == ResultSetMetaData.columnNullable);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return false;
	}

	// Finds the column case-insensitively and returns its java.sql.Types code, or -1 when no
	// column matches or reading the metadata fails.
	public static int getColumnType (ResultSet rset, String colname)
	{
		try
		{
			ResultSetMetaData meta = rset.getMetaData ();
			int columnsInRset = meta.getColumnCount ();
			for (int i = 1; i <= columnsInRset; i++)
			{
				if (meta.getColumnName (i).equalsIgnoreCase (colname))
				{
					return meta.getColumnType (i);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return -1;
	}

	// Replaces each column's placeholder in source with that column's value in the current row,
	// formatted according to the Java class the connector maps the SQL type to. A class not
	// handled below, or a failed read, replaces the placeholder with an empty string. Values are
	// trimmed before replacement. If the metadata itself fails, the text is returned with the
	// columns replaced so far.
	public static String replaceColumnPlaceholders (AbstractDatabaseConnector connector,
		String source,
		String charset,
		ResultSet rset,
		String tablePlaceholder,
		String skipColname)
	{
		if (source == null)
		{
			throw new NullPointerException ();
		}
		if (rset == null)
		{
			throw new NullPointerException ();
		}
		try
		{
			ResultSetMetaData meta = rset.getMetaData ();
			int columnsInRset = meta.getColumnCount ();
			for (int i = 1; i <= columnsInRset; i++)
			{
				String colname = meta.getColumnName (i);
				// A column name starting with skipColname has that prefix rewritten as an optional
				// group. For example, skipColname "X_" and column "X_ID" give "(X_)?ID" inside the
				// placeholder.
				if ((skipColname != null) && colname.startsWith (skipColname))
				{
					colname = "(" + skipColname + ")?" + colname.substring (skipColname.length ());
				}
				String placeholder;
				if (tablePlaceholder != null)
				{
					// With tablePlaceholder "t" and column "ID", the placeholder becomes
					// "(%(t[\.])?ID%)", with an optional "t." before the name. Without a table
					// placeholder it is "(%ID%)".
					placeholder = "(%(" + tablePlaceholder + "[\\.])?" + colname + "%)";
				}
				else
				{
					placeholder = "(%" + colname + "%)";
				}
				String replacement = null;
				Class< ? > javaClass = connector.getJavaClassForSqlType (meta.getColumnType (i));
				if (javaClass != null)
				{
					try
					{
						if (javaClass.equals (String.class))
						{
							replacement = rset.getString (i);
						}
						else if (javaClass.equals (Integer.class))
						{
							// A value of -1 doubles as the marker for no value, so a stored -1 or
							// a failed read both leave the replacement empty. JDBC getInt returns
							// 0 for SQL NULL, which therefore appears as "0".
							int value = -1;
							try
							{
								value = rset.getInt (i);
							}
							catch (Exception ignoreIt)
							{
							}
							if (value != -1)
							{
								replacement = String.valueOf (value);
							}
						}
						else if (javaClass.equals (java.sql.Date.class))
						{
							java.sql.Date value = null;
							try
							{
								value = rset.getDate (i);
							}
							catch (Exception ignoreIt)
							{
							}
							if (value != null)
							{
								replacement = (new SimpleDateFormat ("yyyy-MM-dd")).format (new java.util.Date (value.getTime ()));
							}
						}
						else if (javaClass.equals (java.sql.Time.class))
						{
							java.sql.Time value = null;
							try
							{
								value = rset.getTime (i);
							}
							catch (Exception ignoreIt)
							{
							}
							if (value != null)
							{
								replacement = (new SimpleDateFormat ("HH:mm:ss")).format (new java.util.Date (value.getTime ()));
							}
						}
						else if (javaClass.equals (java.sql.Timestamp.class))
						{
							java.sql.Timestamp value = null;
							try
							{
								value = rset.getTimestamp (i);
							}
							catch (Exception ignoreIt)
							{
							}
							if (value != null)
							{
								// Timestamps use the same HH:mm:ss pattern as times, so only the
								// time of day appears, for example "14:05:00".
								replacement = (new SimpleDateFormat ("HH:mm:ss")).format (new java.util.Date (value.getTime ()));
							}
						}
						else if (javaClass.equals (BigDecimal.class))
						{
							BigDecimal value = null;
							try
							{
								value = rset.getBigDecimal (i);
							}
							catch (Exception ignoreIt)
							{
							}
							if (value != null)
							{
								replacement = String.valueOf (value);
							}
						}
						else if (javaClass.equals (byte[].class))
						{
							byte[] value = null;
							try
							{
								value = connector.readBlobBytes (rset, i);
							}
							catch (Exception e)
							{
								e.printStackTrace ();
							}
							if (value != null)
							{
								// The bytes are decoded with the given charset name, or with the
								// platform default when charset is null.
								if (charset != null)
								{
									replacement = new String (value, charset);
								}
								else
								{
									replacement = new String (value);
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace ();
					}
				}
				source = StringUtils.replaceTokens (source,
					placeholder,
					(replacement != null) ? replacement.trim () : "");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return source;
	}

	// True when dbname and dbnameRegex are both blank after trimming. The version fields are not
	// consulted.
	public static boolean isEmptyRule (DbQuery query)
	{
		return query.dbname ().trim ().isEmpty () && query.dbnameRegex ().trim ().isEmpty ();
	}

	// Empty rules never match here, because getAnnotationValue handles them in its fallback pass.
	// When the plain dbname equals the product name, an equal dbversion or an empty dbversionRegex
	// is enough. So dbname "P" with dbversion "2" and no regex still matches version "1". Only a
	// non-empty version regex can reject it. If the plain name is missing or does not match, the
	// same version checks run after dbnameRegex matches.
	public static boolean matchesRule (DbQuery query, AbstractDatabaseConnector connector)
	{
		if (isEmptyRule (query))
		{
			return false;
		}

		String inName = query.dbname ().trim ();
		String regexName = query.dbnameRegex ().trim ();
		String inVersion = query.dbversion ().trim ();
		String regexVersion = query.dbversionRegex ().trim ();

		String currProduct = connector.getProductName ();
		String currVersion = connector.getDatabaseProductVersion2 ();

		// try 1: product name given as plain string
		if (!inName.isEmpty ())
		{
			if (inName.equals (currProduct))
			{
				if (!inVersion.isEmpty () && inVersion.equals (currVersion))
				{
					return true;
				}
				if (regexVersion.isEmpty ())
				{
					return true;
				}
				try
				{
					if (currVersion.matches (regexVersion))
					{
						return true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}
		}

		// try 2: product name given as regex
		try
		{
			// String.matches must match the whole product name, so the pattern "Post" does not
			// match "PostgreSQL", while "Post.*" does. A null product name ends up here as a
			// caught exception and gives false.
			if (regexName.isEmpty () || !currProduct.matches (regexName))
			{
				return false;
			}
			if (!inVersion.isEmpty () && inVersion.equals (currVersion))
			{
				return true;
			}
			if (regexVersion.isEmpty ())
			{
				return true;
			}
			try
			{
				return currVersion.matches (regexVersion);
			}
			catch (Exception e)
			{
				e.printStackTrace ();
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return false;
	}

	// The glue is padded to one space on each side. It is placed before the new terms only when
	// the builder already has text, and again between columns. For example, builder "x = 1", glue
	// "and", value 3 and columns A and B give "x = 1 and A = 3 and B = 3".
	public static void appendEquals (StringBuilder builder,
		String glue,
		int value,
		String... columns)
	{
		if (!glue.startsWith (" "))
		{
			glue = ' ' + glue;
		}
		if (!glue.endsWith (" "))
		{
			glue = glue + ' ';
		}
		if (builder.length () >= 1)
		{
			builder.append (glue);
		}
		for (int i = 0; i < columns.length; i += 1)
		{
			builder.append (columns[i] + " = " + value);
			if ((i + 1) < columns.length)
			{
				builder.append (glue);
			}
		}
	}

	// Both sides are upper-cased to get a case-insensitive match, for example upper(NAME) like
	// upper('%ab%'). The SQL wildcards % and _ inside the expression keep their LIKE meaning.
	public static void appendLike (StringBuilder builder,
		String glue,
		String expression,
		String... columns)
	{
		if (!glue.startsWith (" "))
		{
			glue = ' ' + glue;
		}
		if (!glue.endsWith (" "))
		{
			glue = glue + ' ';
		}
		if (builder.length () >= 1)
		{
			builder.append (glue);
		}
		// quotes in the expression are doubled to keep the SQL literal intact
		String escapedExpression = expression.replace ("'", "''");
		for (int i = 0; i < columns.length; i += 1)
		{
			builder.append ("upper(" + columns[i] + ") like upper('%" + escapedExpression + "%')");
			if ((i + 1) < columns.length)
			{
				builder.append (glue);
			}
		}
	}

	// Adds nothing when the selected item is SearchOption.NONE, which is compared by reference.
	// Otherwise every column is compared with the selected value, joined with " or " inside
	// parentheses. For example, columns S and T with value 2, unquoted, give (S=2 or T=2).
	public static void appendOrEquals (EnumSearchFilter filter,
		StringBuilder builder,
		String glue,
		boolean quoted,
		String... columns)
	{
		ComboItem selected = filter.getSettings ().getSelectedItem ();
		if (selected != SearchOption.NONE)
		{
			if (!glue.startsWith (" "))
			{
				glue = ' ' + glue;
			}
			if (!glue.endsWith (" "))
			{
				glue = glue + ' ';
			}
			if (builder.length () >= 1)
			{
				builder.append (glue);
			}
			builder.append ('(');
			for (int i = 0; i < columns.length; ++i)
			{
				builder.append (columns[i] + '=' + (quoted ? "'" : "") + String.valueOf (selected.getValue ()) + (quoted ? "'" : ""));
				if ((i + 1) < columns.length)
				{
					builder.append (" or ");
				}
			}
			builder.append (')');
		}
	}

	public static void appendSearchTerms (TextSearchFilter search,
		StringBuilder builder,
		String glue,
		String... columns)
	{
		String text = search.getSettings ().getText ();
		if (!text.trim ().isEmpty ())
		{
			// Splitting on single spaces means two adjacent spaces produce an empty term, whose
			// pattern like '%%' matches any non-null value.
			String[] terms = text.trim ().split ("[ ]");
			// Each term becomes its own parenthesised OR-group across all columns, and the groups
			// are joined with the glue. So with glue "and", "ab cd" over A and B gives (A like
			// '%ab%' or B like '%ab%') and (A like '%cd%' or B like '%cd%'), and every term must
			// appear in some column. Whether the match is case-sensitive depends on the database.
			for (String term : terms)
			{
				if (!glue.startsWith (" "))
				{
					glue = ' ' + glue;
				}
				if (!glue.endsWith (" "))
				{
					glue = glue + ' ';
				}
				if (builder.length () >= 1)
				{
					builder.append (glue);
				}

				// quotes in the search text are doubled to keep the SQL literal intact
				String escapedTerm = term.replace ("'", "''");

				// ... (col1 or col2 ... or colN)
				builder.append ('(');
				for (int i = 0; i < columns.length; ++i)
				{
					builder.append (columns[i] + " like '%" + escapedTerm + "%'");
					if ((i + 1) < columns.length)
					{
						builder.append (" or ");
					}
				}
				builder.append (')');
			}
		}
	}

	// Adds nothing unless both dates are set. Each column is tested with between, from 00:00:00 on
	// the start day to 23:59:59 on the end day, with both bounds inclusive and the days formatted
	// as yyyy-MM-dd in the default time zone. The column tests are joined with " or ".
	public static void appendDateRange (DateSearchFilter search,
		StringBuilder builder,
		String glue,
		String... columns)
	{
		SimpleDateFormat fmt = new SimpleDateFormat ("yyyy-MM-dd");
		Date start = search.getSettings ().getStartDate ();
		Date end = search.getSettings ().getEndDate ();
		if ((start != null) && (end != null))
		{
			if (!glue.startsWith (" "))
			{
				glue = ' ' + glue;
			}
			if (!glue.endsWith (" "))
			{
				glue = glue + ' ';
			}
			if (builder.length () >= 1)
			{
				builder.append (glue);
			}

			builder.append ('(');
			for (int i = 0; i < columns.length; ++i)
			{
				builder.append (columns[i] + " between '" + fmt.format (start) + " 00:00:00' and '" + fmt.format (end) + " 23:59:59'");
				if ((i + 1) < columns.length)
				{
					builder.append (" or ");
				}
			}
			builder.append (')');
		}
	}

	// Requires a DataSet whose connector was set, as readRecord does. The listener sees the
	// DataSet before the cursor moves to the insert row. Each stored value is cast to String and
	// passed to loadField under its key. Any failure, including a non-String value, is printed and
	// gives false. Afterwards the cursor remains on the insert row until the caller moves it.
	public static boolean insertRow (ResultSet rset, DataSet data)
	{
		boolean result = false;
		AbstractDatabaseConnector connector = data.getConnector ();
		if (connector == null)
		{
			throw new NullPointerException ();
		}
		try
		{
			DataSetListener listener = data.getListener ();
			if (listener != null)
			{
				listener.onDataSet (data);
			}
			rset.moveToInsertRow ();
			Hashtable values = data.getValues ();
			for (Enumeration< String > e = data.keys ();
				e.hasMoreElements ();)
			{
				String name = e.nextElement ();
				data.loadField (connector, rset, name, (String) values.get (name));
			}
			rset.insertRow ();
			result = true;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return result;
	}

	// Stores the DataSet in cfg under ROWDATA, then reads the entry's text back and writes it as
	// one line ending in CRLF, encoded as ISO-8859-1. The ROWDATA entry in cfg is overwritten as a
	// side effect. False means the conversion or the write failed.
	public static boolean writeRow (OutputStream os, PropertyConfiguration cfg, DataSet rows)
	{
		boolean result = false;
		if (os == null)
		{
			throw new NullPointerException ();
		}
		if (cfg == null)
		{
			throw new NullPointerException ();
		}
		try
		{
			cfg.setObject ("ROWDATA", rows);
			os.write (((String) cfg.getEntries ().get ("ROWDATA") + "\r\n").getBytes ("ISO-8859-1"));
			result = true;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return result;
	}

	// Mirrors writeRow: the raw text is placed under ROWDATA and cfg converts it into a DataSet. A
	// failed conversion is printed and gives null, and cfg keeps the text either way.
	public static DataSet readRow (String row, PropertyConfiguration cfg)
	{
		DataSet rows = null;
		if (row == null)
		{
			throw new NullPointerException ();
		}
		if (cfg == null)
		{
			throw new NullPointerException ();
		}
		try
		{
			cfg.getEntries ().put("ROWDATA", row);
			rows = cfg.getValueOrDefault ("ROWDATA", DataSet.class, null);
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return rows;
	}

}
