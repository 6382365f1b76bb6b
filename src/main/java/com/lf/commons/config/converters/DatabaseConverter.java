package com.lf.commons.config.converters;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.config.ValueConverter;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DataSet;

import java.util.Enumeration;

/**
 * Converts the data sets of a database manager's queue to and from text (the stored form of
 * a configuration holding the target table, the insert query and each value as text), so
 * they can be written to a file while the database is not reachable.
 */
public class DatabaseConverter implements ValueConverter {

	/**
	 * A column with one of these names would read back as the table or the query, so column names
	 * must avoid them.
	 */
	private static final String TABLE = "#table";
	private static final String QUERY = "#query";

	protected AbstractDatabaseManager manager;
	private final PropertyConfigurationConverter nested = new PropertyConfigurationConverter();

	public DatabaseConverter(AbstractDatabaseManager manager) {
		this.manager = manager;
	}

	public AbstractDatabaseManager getManager() {
		return manager;
	}

	@Override
	public String getTypeName() {
		return DataSet.class.getName();
	}

	@Override
	public String toText(Object value) {
		DataSet set = (DataSet) value;
		PropertyConfiguration config = new PropertyConfiguration();
		if (set.getTargetTable() != null)
			config.put(TABLE, set.getTargetTable());
		if (set.getInsertQuery() != null)
			config.put(QUERY, set.getInsertQuery());
		for (Enumeration<String> e = set.keys(); e.hasMoreElements();) {
			String key = e.nextElement();
			Object v = set.get(key);
			// Null values are left out, so they come back as missing keys rather than nulls.
			if (v != null)
				config.put(key, String.valueOf(v));
		}
		return nested.toText(config);
	}

	@Override
	public Object fromText(String text) {
		PropertyConfiguration config = (PropertyConfiguration) nested.fromText(text);
		DataSet set = new DataSet();
		for (Enumeration e = config.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String v = (String) config.getEntries().get(key);
			if (TABLE.equals(key))
				set.setTargetTable(v);
			else if (QUERY.equals(key))
				set.setInsertQuery(v);
			else
				set.put(key, v);
		}
		return set;
	}
}
