/*
 * Captures the seven arguments of ComboBoxes.fillFromQuery so the fill can run later as a
 * Runnable. The run method passes them on unchanged and in the same order.
 */
package com.lf.commons.combo;

import com.lf.commons.db.AbstractDatabaseConnector;
import java.sql.Connection;
import javax.swing.JComboBox;

/**
 * Runs {@link ComboBoxes#fillFromQuery} on the event dispatch thread with the arguments it was given.
 */
class QueryItemsTask implements Runnable {

	final JComboBox target;
	final AbstractDatabaseConnector connector;
	/**
	 * The connector and connection are only held here and are never used by this class itself.
	 */
	final Connection connection;
	final String sql;
	final String value;
	final boolean addEmpty;
	/**
	 * Only forwarded; whether the connection gets closed is decided inside fillFromQuery.
	 */
	final boolean closeConnection;

	QueryItemsTask(JComboBox target, AbstractDatabaseConnector connector, Connection connection, String sql, String value, boolean addEmpty, boolean closeConnection) {
		this.target = target;
		this.connector = connector;
		this.connection = connection;
		this.sql = sql;
		this.value = value;
		this.addEmpty = addEmpty;
		this.closeConnection = closeConnection;
	}

	@Override
	public void run() {
		ComboBoxes.fillFromQuery(target, connector, connection, sql, value, addEmpty, closeConnection);
	}
}
