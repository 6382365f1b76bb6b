package com.lf.commons.db.export;

import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.support.TextJoiner;

import java.beans.Beans;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Holds a DBMS table's metadata for examination.
 */
public class TableMetadata {

	/**
	 * Holds the attributes of a (local) table provided by the database management
	 * system.
	 */
	public Properties properties = null;

	/**
	 * PropertyTable keys are column names, values property tables of FK
	 * metadata.
	 */
	public PropertyTable importedKeys = null;
	public PropertyTable primaryKeys = null;

	public String comment = null;

	/*
	 * Initializes an empty instance of <code>TableMetadata</code>.
	 */
	public TableMetadata() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Constructs a <code>TableMetadata</code> object containing relevant table
	 * metadata. The passed properties must contain all
	 * {@link java.sql.DatabaseMetaData#getTables(String, String, String, String[])}
	 * attributes. The property table objects will be initialized and need to be
	 * populated by the caller.
	 * 
	 * @param properties
	 *            metadata attributes of a database table.
	 */
	public TableMetadata(final Properties properties) {
		// The properties must hold the getTables columns TABLE_CAT, TABLE_SCHEM and TABLE_NAME;
		// the name accessors and toString read them.
		super();
		if (null == properties) {
			throw new NullPointerException();
		}
		this.properties = properties;

		this.importedKeys = new PropertyTable(0);
		this.primaryKeys = new PropertyTable(0);

	}

	/**
	 * Clears every nested Properties value, which also affects any caller still holding those
	 * objects.
	 */
	protected void finalize() throws Throwable {
		super.finalize();

		Enumeration propKeys = this.importedKeys.keys();
		Properties propValue = null;
		while (propKeys.hasMoreElements()) {
			propValue = (Properties) this.importedKeys.get(propKeys.nextElement());
			propValue.clear();
		}// end_while
		this.importedKeys.clear();
		propKeys = this.primaryKeys.keys();
		while (propKeys.hasMoreElements()) {
			propValue = (Properties) this.primaryKeys.get(propKeys.nextElement());
			propValue.clear();
		}// end_while
		this.primaryKeys.clear();
	}

	/**
	 * Adds information about a foreign key column.
	 * 
	 * @param fkMetadata
	 *            attributes of a database foreign key column object. format
	 *            each record of
	 *            {@link java.sql.DatabaseMetaData#getImportedKeys(String, String, String)}
	 */
	public void addImportedKey(final Properties fkMetadata) {
		final String fkColumnName = fkMetadata.getProperty("FKCOLUMN_NAME");
		// Keyed by foreign key column name, so a column appearing in two imported keys keeps only
		// the last record.
		this.importedKeys.put(fkColumnName, fkMetadata);
	}

	public void addPrimaryKey(final Properties pkMetadata) {
		final String pkColumnName = pkMetadata.getProperty("COLUMN_NAME");
		// A later record for the same column name replaces the earlier one.
		this.primaryKeys.put(pkColumnName, pkMetadata);
	}

	/*
	 * Sets the comment/description regarding the table handled by this instance.
	 */
	public void setComment(final String comment) {
		this.comment = comment;
	}

	/**
	 * Gets the table's fully qualified name.
	 */
	public String toString() {
		return TableMetadata.qualifiedName(this.properties.getProperty("TABLE_CAT"),
				this.properties.getProperty("TABLE_SCHEM"), this.properties
						.getProperty("TABLE_NAME"));
	}

	/**
	 * Constructs the fully qualified name of a database table.
	 * 
	 * @param catalog
	 *            the catalog which encloses the table
	 * @param schema
	 *            the schema or collection grouping tables
	 * @param table
	 *            the table's name
	 * @return the name
	 */
	public static String qualifiedName(final String catalog, final String schema,
			final String table) {
		// Null parts are skipped, so a table without catalog gives "SCHEMA.TABLE".
		final TextJoiner fqn = new TextJoiner(".");
		if (null != catalog) {
			fqn.append(catalog);
		}
		if (null != schema) {
			fqn.append(schema);
		}
		if (null != table) {
			fqn.append(table);
		}// end_if
		return fqn.toString();
	}

	/**
	 * Indicates if the given object is this very instance.
	 * 
	 * @param tableMeta
	 *            <code>TableMetadata</code> object to compare
	 * @return true if both references denote the same object
	 */
	public boolean identicalTo(final TableMetadata tableMeta) {
		// Object.equals compares references, so two instances describing the same table are never
		// identical.
		return super.equals(tableMeta);
	}

	/**
	 * Getter for database catalog name denoted by this instance.
	 */
	public String getCatalog() {
		return this.properties.getProperty("TABLE_CAT");
	}

	/**
	 * Getter for database table's schema name denoted by this instance.
	 */
	public String getSchema() {
		return this.properties.getProperty("TABLE_SCHEM");
	}

	/**
	 * Getter for the comment/description attached to this table.
	 */
	public String getComment() {
		return this.comment;
	}

	/**
	 * Getter for the table name.
	 */
	public String getName() {
		return this.properties.getProperty("TABLE_NAME");
	}

	/**
	 * Getter for the column names of the imported keys.
	 */
	public String[] importedKeyNames() {
		// The result order follows the hash table enumeration, not the key sequence.
		String[] keys = new String[0];
		final Enumeration pkeys = this.importedKeys.keys();
		while (pkeys.hasMoreElements()) {
			keys = (String[]) CommonUtils.appendToArray(keys, pkeys.nextElement());
		}
		return keys;
	}

	/**
	 * Getter for table columns' foreign keys.
	 */
	public PropertyTable getImportedKeys() {
		return this.importedKeys;
	}

	public String[] primaryKeyNames() {
		String[] keys = new String[0];
		final Enumeration pkeys = this.primaryKeys.keys();
		while (pkeys.hasMoreElements()) {
			keys = (String[]) CommonUtils.appendToArray(keys, pkeys.nextElement());
		}
		return keys;
	}

	/**
	 * Retrieves the properties of a table's primary key columns. The returned
	 * <code>Hashtable</code> object holds instances of <code>Properties</code>
	 * as values. For each key-value pair, the former is a case-sensitive table
	 * column name, the latter holds all relevant database attributes of that
	 * column.
	 */
	public PropertyTable getPrimaryKeys() {
		return this.primaryKeys;
	}

	/*
	 * Fetches database metadata from the currently scanned table. The passed
	 * result set needs to be pointing at the current table's row.
	 * 
	 * @param dbmeta a live <code>JDBC</code> <code>DBMD</code> connection
	 * specifying the catalog and schema to scan
	 * 
	 * @param miniInfo points to current table
	 */
	public static TableMetadata readTable(final DatabaseMetaData dbmeta,
			final ResultSet miniInfo) {
		TableMetadata td = null;
		ResultSet fkSet = null;
		ResultSet pkSet = null;
		try {
			/*
			 * 1. READ TABLE MINIMETADATA
			 */
			final Properties miniProps = DatabaseHelper.readProperties(miniInfo);
			td = new TableMetadata(miniProps);
			final String catalog = miniProps.getProperty("TABLE_CAT");
			final String schema = miniProps.getProperty("TABLE_SCHEM");
			final String table = miniProps.getProperty("TABLE_NAME");
			/*
			 * 2. READ IMPORTED AND PRIMARY KEY METADATA
			 */
			fkSet = dbmeta.getImportedKeys(catalog, schema, table);
			while (fkSet.next()) {
				final Properties fkProps = DatabaseHelper.readProperties(fkSet);
				td.addImportedKey(fkProps);
			}// end_while
			pkSet = dbmeta.getPrimaryKeys(catalog, schema, table);
			while (pkSet.next()) {
				final Properties pkProps = DatabaseHelper.readProperties(pkSet);
				td.addPrimaryKey(pkProps);
			}// end_while
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure discards the partly filled instance and returns null.
			if (null != td) {
				td = null;
			}
			return td;
		} finally {
			DatabaseHelper.closeResultSetAndStatement(fkSet);
			DatabaseHelper.closeResultSetAndStatement(pkSet);
		}// end_try
		return td;
	}

	/**
	 * Getter for the generated attributes of this object.
	 */
	public Properties getProperties() {
		return this.properties;
	}
}
