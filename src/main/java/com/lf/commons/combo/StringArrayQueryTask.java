/*
 * Captures the arguments of ComboBoxes.loadStrings so the load can run later as a Runnable. The
 * target here is a SearchField rather than a combo box.
 */
package com.lf.commons.combo;

import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.swing.search.SearchField;
import java.sql.Connection;

/**
 * Runs {@link ComboBoxes#loadStrings} on the event dispatch thread with the arguments it was given.
 */
class StringArrayQueryTask implements Runnable {

	final SearchField target;
	final AbstractDatabaseConnector connector;
	final Connection connection;
	final String sql;
	final boolean addEmpty;
	/**
	 * Only forwarded to loadStrings, which decides whether the connection is closed; this class
	 * never touches the connection.
	 */
	final boolean closeConnection;

	StringArrayQueryTask(SearchField target, AbstractDatabaseConnector connector, Connection connection, String sql, boolean addEmpty, boolean closeConnection) {
		this.target = target;
		this.connector = connector;
		this.connection = connection;
		this.sql = sql;
		this.addEmpty = addEmpty;
		this.closeConnection = closeConnection;
	}

	@Override
	public void run() {
		ComboBoxes.loadStrings(target, connector, connection, sql, addEmpty, closeConnection);
	}
}
