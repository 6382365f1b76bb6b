/*
 * Builds a data dictionary of database tables from JDBC metadata, written either as an HTML
 * document to a stream or as plain text to the console. The connector constructor opens the
 * connection that both document methods share. documentSchema writes the HTML head, lists the
 * matching tables and calls documentTable for each one, then closes the body. documentTable reads
 * the table type, primary keys, exported keys and columns in that order, builds one string row per
 * column, and hands the rows to buildTableHtml or StringUtils.formatTable. main parses flags,
 * builds an Oracle connector, runs documentSchema, then closes the connection and exits.
 */
package com.lf.commons.db.export;

import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.oracle.OracleConnector;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.support.TextJoiner;

import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Generates documentation of a database schema including the primary and
 * foreign keys referencing each table.
 * 
 */
public class SchemaDoc {

	/**
	 * Set by the connector constructor and used by both document methods; within this class only
	 * main closes it.
	 */
	protected Connection connection = null;

	/**
	 * Throws unless Beans.isDesignTime() is true, so at run time only the connector constructor
	 * can create an instance.
	 */
	public SchemaDoc() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Creates a new <code>SchemaDoc</code> for generating data dictionaries of
	 * database schema tables.
	 * 
	 * @param connector
	 *            the database to establish a connection to.
	 */
	public SchemaDoc(final AbstractDatabaseConnector connector) {
		try {
			/*
			 * Create a client<->DBS connection
			 */
			this.connection = connector.connectTo(connector.getUrl());

		} catch (Exception ex) {
			ex.printStackTrace();
			// The stack trace is printed first, then the failure is rethrown with its cause kept.
			throw new IllegalStateException("Connection to the database failed", ex);
		}
	}

	/**
	 * Generates a data dictionary of a database's table.
	 * 
	 * @param catalog
	 *            the table's catalog
	 * @param schema
	 *            the table's schema
	 * @param table
	 *            the table's name
	 * @param tableRemarks
	 *            table remarks/comment
	 * @param out
	 *            destination of the HTML output, or <code>null</code> to print
	 *            to the console
	 * @param encoding
	 *            character encoding of the HTML output
	 */
	public void documentTable(final String catalog, final String schema, final String table, final String tableRemarks,
												OutputStream out, final String encoding) {
		// Used only in the console heading; e.g. (null, "HR", "EMP") gives "HR.EMP".
		final String fqtn = SchemaDoc.qualifiedName(catalog, schema, table,
				null);
		final Vector primaryKeys = new Vector(3);
		final Hashtable foreignKeys = new Hashtable(3);
		final Vector tableColumns = new Vector(0);

		String tableType = null;
		ResultSet rsTableDescr = null;
		// In HTML the entity keeps "VARCHAR2&nbsp;(30)" and "NOT&nbsp;NULL" from wrapping; on the
		// console these become "VARCHAR2(30)" and "NOTNULL".
		final String nonBreakingSpace = (null != out ? "&nbsp;" : "");
		try {
			final DatabaseMetaData dbmeta = this.connection.getMetaData();
			/*
			 * read table metadata
			 */
			rsTableDescr = dbmeta.getTables(catalog, schema, table, null);
			// Kept as the heading label when getTables returns no row for the table.
			tableType = "Tabelle";
			if (rsTableDescr.next()) {
				tableType = rsTableDescr.getString("TABLE_TYPE");
			}
			/*
			 * read primary key metadata
			 */
			DatabaseHelper.closeResultSetAndStatement(rsTableDescr);
			// Each metadata result set is closed before the variable is reused, so the finally
			// block only has to close the last one.
			rsTableDescr = dbmeta.getPrimaryKeys(catalog, schema, table);
			while (rsTableDescr.next()) {
				final String pkCol = rsTableDescr.getString("COLUMN_NAME");
				if (null == pkCol || 0 == pkCol.length()) {
					continue;
				}
				primaryKeys.add(pkCol);
			}// end_while
			/*
			 * read foreign keys
			 */
			DatabaseHelper.closeResultSetAndStatement(rsTableDescr);
			// Exported keys are other tables' columns that reference this table; the map is keyed
			// by the referenced column here, and each value is an array of "FKTABLE.FKCOLUMN"
			// strings.
			rsTableDescr = dbmeta.getExportedKeys(catalog, schema, table);
			while (rsTableDescr.next()) {
				final String pkColumnName = rsTableDescr
						.getString("PKCOLUMN_NAME");
				// Plain string concatenation, so a null part appears as the text "null", e.g.
				// "ORDERS.null".
				final String fkTableName = rsTableDescr.getString("FKTABLE_NAME")
						+ '.' + rsTableDescr.getString("FKCOLUMN_NAME");
				if (null == pkColumnName || 0 == pkColumnName.length()) {
					continue;
				}
				/*
				 * store foreign key name in hash map
				 */
				String[] fks = (String[]) foreignKeys.get(pkColumnName);
				// A repeated "table.column" for the same key column is not appended again, so each
				// pair is listed once.
				if (null == fks) {
					fks = new String[] { fkTableName };
				} else if (!CommonUtils.arrayContains(fkTableName, fks)) {
					fks = (String[]) CommonUtils.appendToArray(fks, fkTableName);
				}
				foreignKeys.put(pkColumnName, fks);
			}// end_while
			/*
			 * read table column metadata
			 */
			DatabaseHelper.closeResultSetAndStatement(rsTableDescr);
			rsTableDescr = dbmeta.getColumns(catalog, schema, table, null);
			while (rsTableDescr.next()) {
				// Row layout is [ordinal, name, type, NOT NULL marker, remark], with a 1-based
				// ordinal taken from the rows collected so far; buildTableHtml relies on index 1
				// being the column name.
				String[] colDescr = new String[] { String
						.valueOf(tableColumns.size() + 1) };
				colDescr = (String[]) CommonUtils.appendToArray(colDescr,
						rsTableDescr.getString("COLUMN_NAME"));
				String dataType = rsTableDescr.getString("TYPE_NAME");
				if (null == dataType) {
					dataType = "";
				}
				final int colSize = rsTableDescr.getInt("COLUMN_SIZE");
				// A size below 1 leaves the whole type cell empty, dropping the type name too.
				// Example: NUMBER with size 10 and 2 decimal digits gives "NUMBER(10,2)", while
				// TIMESTAMP, TIME and DATE keep the bare name.
				if (1 <= colSize) {
					if (!dataType.equals("TIMESTAMP") && !dataType.equals("TIME")
							&& !dataType.equals("DATE")) {
						dataType += nonBreakingSpace + '(' + colSize;
						final int decimalDigits = rsTableDescr
								.getInt("DECIMAL_DIGITS");
						if (1 <= decimalDigits) {
							dataType += "," + decimalDigits + ')';
						} else {
							dataType += ")";
						}// end_if
					}
					colDescr = (String[]) CommonUtils.appendToArray(colDescr, dataType);
				} else {
					colDescr = (String[]) CommonUtils.appendToArray(colDescr, "");
				}// end_if
				/*
				 * determine whether column is NULLABLE
				 */
				final int isNullable = rsTableDescr.getInt("NULLABLE");
				String nonNullable = "";
				// Only columnNoNulls gives the marker; nullable and unknown both leave the cell
				// empty.
				if (DatabaseMetaData.columnNoNulls == isNullable) {
					nonNullable = "NOT" + nonBreakingSpace + "NULL";
				}
				colDescr = (String[]) CommonUtils.appendToArray(colDescr, nonNullable);
				/*
				 * add remark/comment to description
				 */
				String remark = rsTableDescr.getString("REMARKS");
				if (null == remark) {
					remark = "";
				}
				colDescr = (String[]) CommonUtils.appendToArray(colDescr, remark);
				tableColumns.addElement(colDescr);
			}// end_while
			// The anchor is named after the table so other parts of the page can link to it.
			if (null != out) {
				out.write(("<h1><a name='" + table + "'>Tabelle " + table + "</a></h1>\n")
						.getBytes(encoding));
				out.write(("<p><i>Beschreibung:</i> "
						+ ((null != tableRemarks) ? tableRemarks : "") + "</p>\n")
						.getBytes(encoding));
				out.write(buildTableHtml(tableColumns, primaryKeys,
						foreignKeys).getBytes(encoding));
			} else {
				System.out.println("---------- " + tableType + ' ' + fqtn
						+ " ----------\n");
				System.out.println(StringUtils.formatTable((Object[][]) tableColumns.toArray(new Object[0][]), 3));
			}// end_if
		} catch (Exception ex) {
			// Errors are printed and swallowed, so documentSchema carries on with the next table
			// after any partial output.
			ex.printStackTrace();
		} finally {
			// Clearing the collected rows runs whether or not an error occurred.
			tableColumns.removeAllElements();
			DatabaseHelper.closeResultSetAndStatement(rsTableDescr);
		}
	}

	/**
	 * Generates a data dictionary of all tables of the given types found in a
	 * schema. Writes an HTML document if <code>out</code> is not
	 * <code>null</code>, else prints to the console.
	 */
	public void documentSchema(final String catalog, final String schemaPattern,
			final String[] tableTypes, OutputStream out, final String encoding) {
		ResultSet rsTables = null;

		try {
			// Only HTML mode gets the head; its charset declaration uses the same encoding as
			// every getBytes call.
			if (null != out) {
				final StringBuilder html = new StringBuilder();
				html.append(
						"<html><head>\n"
								+ "<style type='text/css'>\n"
								+ "<!--\n"
								+ "* {margin:5px; padding:0px;}\n"
								+ "body {font-size:14px;}"
								+ "h1 {font-size:140%; margin:30px 0px 10px 0px;}\n"
								+ "p {margin:5px 0px;}\n"
								+ "table {border-collapse:collapse;}\n"
								+ "td,th {padding:2px 5px;}\n"
								+ "u,b {padding:0px 0px 0px 0px; margin:0px 0px 0px 0px;}\n"
								+ "th {background-color:silver;}\n"
								+ "--></style>"
								+ "<meta http-equiv='content-type' content='text/html; charset="
								+ encoding + "' />\n" + "</head>\n"
								+ "<body>\n");
				out.write(html.toString().getBytes(encoding));
			}// end_if
			final DatabaseMetaData dbmeta = this.connection.getMetaData();

			// A null table name pattern matches every table in the schema pattern; null types
			// means all table types.
			rsTables = dbmeta.getTables(catalog, schemaPattern, null, // tableNamePattern
					tableTypes);
			// The catalog argument is passed through unchanged, not the TABLE_CAT of the row.
			while (rsTables.next()) {
				// Each table is documented within the schema it was found in.
				this.documentTable(catalog, rsTables.getString("TABLE_SCHEM"), rsTables
						.getString("TABLE_NAME"),
						rsTables.getString("REMARKS"), out, encoding);
			}// end_while
			// Skipped if an earlier step threw, which leaves the document unclosed.
			if (null != out) {
				out.write("</body></html>".getBytes(encoding));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DatabaseHelper.closeResultSetAndStatement(rsTables);
		}
	}

	/**
	 * Joins the non-null parts with dots. Empty strings are still joined, e.g. ("C", "", "T",
	 * null) gives "C..T", while (null, "HR", "EMP", null) gives "HR.EMP".
	 */
	public static String qualifiedName(final String catalog,
			final String schema, final String table, final String column) {
		String fqn = "";
		final String dot = ".";
		/*
		 * build fully qualified table name
		 */
		if (null != catalog)
			fqn = catalog;

		if (null != schema) {
			if (1 <= fqn.length())
				fqn += dot;
			fqn += schema;
		}// end_if
		if (null != table) {
			if (1 <= fqn.length())
				fqn += dot;
			fqn += table;
		}
		if (null != column) {
			if (1 <= fqn.length())
				fqn += dot;
			fqn += column;
		}
		return fqn;
	}

	/**
	 * Returns "" when there are no rows and null if building fails; the header and cells are
	 * German labels.
	 */
	public static String buildTableHtml(final Vector tableEntries,
			final Vector primaryKeys, final Hashtable foreignKeys) {
		if (tableEntries.isEmpty()) {
			return "";
		}
		StringBuilder html_var = new StringBuilder(0);
		// The foreign key column is added to the whole table as soon as any column of the table is
		// referenced.
		final boolean hasForeignKeys = (null != foreignKeys && !foreignKeys
				.isEmpty());
		try {
			html_var.append("<table border='1'>\n");
			if (hasForeignKeys) {
				html_var
						.append("<tr> <th>#</th> <th>Spalte</th>  <th>Datentyp</th>  <th>NULL</th> <th>Beschreibung</th> <th>Fremdschl\u00fcssel</th> </tr>\n");
			} else {
				html_var
						.append("<tr> <th>#</th> <th>Spalte</th>  <th>Datentyp</th>  <th>NULL</th> <th>Beschreibung</th> </tr>\n");
			}
			final int size = tableEntries.size();
			for (int i = 0; i < size; i++) {
				final String[] entry = (String[]) tableEntries.elementAt(i);
				html_var.append("<tr>");
				for (int j = 0; j < entry.length; j++) {
					// Index 1 holds the column name; primary key names are shown underlined and
					// bold, and primaryKeys must not be null.
					if (1 == j && primaryKeys.contains(entry[j])) {
						html_var.append("<td><u><b>" + entry[j] + "</b></u></td>");
					} else {
						html_var.append("<td>" + entry[j] + "</td>");
					}
				}// end_for
				if (hasForeignKeys) {
					// Columns that no other table references get an empty cell; several references
					// are joined with <br/>.
					final String[] fkeys = (String[]) foreignKeys.get(entry[1]);
					final TextJoiner fkList = new TextJoiner("<br/>");
					if (null != fkeys) {
						for (final String fkey : fkeys) {
							fkList.append(fkey);
						}
					}
					html_var.append("<td>" + fkList.toString() + "</td>");
				}
				html_var.append("</tr>\n");
			}// end_for
			html_var.append("</table>\n");
		} catch (Exception ex) {
			ex.printStackTrace();
			html_var = null;
		}
		return (null != html_var ? html_var.toString() : null);
	}

	/**
	 * Command line application for running {@link java.sql.DatabaseMetaData}
	 * procedures.
	 * 
	 * @param args
	 *            command line arguments
	 */
	/*
	 * @argument --schema $schema indicates the schema to document
	 * 
	 * @argument --out file descriptor indicates the destination
	 * 
	 * @argument --types $type,... specifies the table types to scan for tables
	 */
	public static void main(final String[] args) {
		// Stays null if setup fails before construction; the finally block then fails on the null,
		// and its empty catch ignores that.
		SchemaDoc schemaMeta = null;
		try {
			// hide the password value when echoing the arguments
			final String[] shownArgs = args.clone();
			// Masks the value after --dbpwd in the echoed arguments; the i + 1 bound skips a
			// trailing flag that has no value.
			for (int i = 0; i + 1 < shownArgs.length; i++) {
				if (shownArgs[i].equals("--dbpwd")) {
					shownArgs[i + 1] = "*****";
				}
			}
			System.out.println("args=" + StringUtils.join(shownArgs, " "));
			String schema = null;
			File out = null;
			String[] types = null;
			String catalog = null;
			final String encoding = "UTF-8";
			String host = null;
			String dbuser = null;
			String dbpwd = null;
			// Each flag consumes the next argument through ++i, and unknown arguments are ignored.
			// A flag with no value at the end throws, which the outer catch turns into exit code
			// 1.
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("--schema")) {
					schema = args[++i];
					// A leading "$" is doubled, e.g. "$APP" becomes "$$APP".
					if (schema.startsWith("$")) {
						schema = '$' + schema;
					}
				} else if (args[i].equals("--types")) {
					// E.g. "TABLE,VIEW" gives two types; without --types, null selects all types.
					types = args[++i].split(",");
				} else if (args[i].equals("--out")) {
					out = new File(args[++i]);
				} else if (args[i].equals("--host")) {
					host = args[++i];
				} else if (args[i].equals("--dbuser")) {
					dbuser = args[++i];
				} else if (args[i].equals("--dbpwd")) {
					dbpwd = args[++i];
				}
			}// end_for
			// If the dialog is cancelled, the value stays null.
			if (null == dbuser) {
				dbuser = JOptionPane
						.showInputDialog("Please enter database user name");
			}
			if (null == dbpwd) {
				dbpwd = JOptionPane
						.showInputDialog("Please enter database password");
			}
			System.out.println("host=" + host);
			System.out.println("schema=" + schema);
			System.out.println("types=" + StringUtils.join(types, ","));
			System.out.println("out=" + out);
			System.out.println("dbuser=" + dbuser);
			// Prints "*****" when a password is set, otherwise null.
			System.out.println("dbpwd=" + ((null != dbpwd) ? "*****" : dbpwd));
			final DefaultDialect dialect = new DefaultDialect();
			final Properties props = new Properties();
			// Properties rejects null values with a NullPointerException, so --host and
			// credentials are required in effect; leaving one out ends in exit code 1.
			props.setProperty("PARAM_DB_HOST", host);
			// Port and SID are fixed; only the host comes from the arguments.
			props.setProperty("PARAM_DB_PORT", "1521");
			props.setProperty("PARAM_DB_SID", "XE");
			props.setProperty("PARAM_DB_USER", dbuser);
			props.setProperty("PARAM_DB_USER_PWD", dbpwd);
			final AbstractDatabaseConnector connector = new OracleConnector(
					props, dialect);
			if (connector.isDriverAvailable()) {
				// Any vendor type other than 0 aborts before a SchemaDoc is created.
				if (connector.resolveVendorType(connector.getUrl()) != 0)
					throw new IllegalStateException("Connection to the Oracle database failed");
			} else {
				throw new IllegalArgumentException(
						"Oracle driver is not available");
			}
			// If the file cannot be opened, fos stays null and the dictionary goes to the console
			// instead.
			FileOutputStream fos = null;
			if (null != out) {
				try {
					fos = new FileOutputStream(out);
				} catch (Exception ex) {
					fos = null;
				}
			}
			schemaMeta = new SchemaDoc(connector);
			schemaMeta.documentSchema(catalog, schema, types, fos, encoding);
			// Errors on flush or close are ignored.
			if (null != fos) {
				try {
					fos.flush();
					fos.close();
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		} finally {
			try {
				DatabaseHelper.closeConnection(schemaMeta.connection);
			} catch (Exception ex) {
			}
		}
		// Reached only after the finally block, on the success path.
		System.exit(0);
	}

}// end_class
