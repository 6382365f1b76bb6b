package com.lf.commons.db;

import com.lf.commons.config.PropertyConfiguration;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * A row of named column values (held as texts, like any
 * {@link PropertyConfiguration}), e.g. a record read by
 * {@link DatabaseHelper#readRecord}, or one queued for insertion into the
 * target table through the result set of its insert query. It also reads
 * typed values from result sets for {@link AbstractDatabaseConnector}.
 */
public class DataSet extends PropertyConfiguration {

	protected AbstractDatabaseConnector connector = null;
	protected DataSetListener listener = null;
	protected String insertQuery = null;
	protected String targetTable = null;

	public DataSet() {
	}

	/**
	 * Stores the value as text through its converter (its toString() if it
	 * has none); <code>null</code> is stored as the null text, read back as
	 * <code>null</code>.
	 */
	public void put(String name, Object value) {
		try {
			// When setObject rejects the value with IllegalArgumentException, its toString text is
			// stored instead.
			setObject(name, value);
		} catch (IllegalArgumentException e) {
			put(name, value.toString());
		}
	}

	/**
	 * The text of a column.
	 */
	@Override
	public String get(String name) {
		return super.get(name);
	}

	/**
	 * The column texts by name.
	 */
	public Hashtable getValues() {
		return getEntries();
	}

	public AbstractDatabaseConnector getConnector() {
		return connector;
	}

	public void setConnector(AbstractDatabaseConnector connector) {
		this.connector = connector;
	}

	public DataSetListener getListener() {
		return listener;
	}

	public void setListener(DataSetListener listener) {
		this.listener = listener;
	}

	/**
	 * The query whose updatable result set takes the rows.
	 */
	public String getInsertQuery() {
		return insertQuery;
	}

	public void setInsertQuery(String insertQuery) {
		this.insertQuery = insertQuery;
	}

	public String getTargetTable() {
		return targetTable;
	}

	public void setTargetTable(String targetTable) {
		this.targetTable = targetTable;
	}

	/**
	 * Writes one value into the current (insert) row of <i>result</i>.
	 */
	public void loadField(AbstractDatabaseConnector connector, ResultSet result, String name, String value) throws SQLException {
		// The passed connector does the writing, not the one held in the field.
		connector.writeField(result, name, value);
	}

	/**
	 * Reads a column as text: { value ("" for SQL NULL), column label,
	 * "true" if the value is SQL NULL else "false" }.
	 */
	public String[] readStringArray(AbstractDatabaseConnector connector, ResultSet result, String columnLabel) {
		try {
			String value = connector.readString(result, columnLabel);
			// wasNull reports on the last column read, so it must follow readString directly. SQL
			// NULL gives {"", label, "true"}.
			boolean isNull = value == null || result.wasNull();
			return new String[] { isNull ? "" : value, columnLabel, String.valueOf(isNull) };
		} catch (SQLException e) {
			// The method declares no SQLException, so it is passed on unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads a boolean column: "true" (or <i>representationForTrue</i> when
	 * given) is <code>true</code>, anything else <code>false</code>.
	 */
	public boolean readBoolean(AbstractDatabaseConnector connector, ResultSet result, String columnLabel, String representationForTrue) {
		try {
			String value = connector.readString(result, columnLabel);
			if (value == null)
				return false;
			// Case and surrounding blanks are ignored, e.g. " Y " matches "y". A null read gives
			// false.
			return value.trim().equalsIgnoreCase(representationForTrue != null ? representationForTrue : "true");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
