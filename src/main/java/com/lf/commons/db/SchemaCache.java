package com.lf.commons.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Keeps one open JDBC connection per schema name for a connector and
 * answers whether a schema exists in its database.
 */
public class SchemaCache {

	protected AbstractDatabaseConnector connector = null;
	/** Hashtable(String schemaName, Connection connection) **/
	protected Hashtable connections = new Hashtable(0);

	public SchemaCache(AbstractDatabaseConnector connector) {
		// Rejected at once, because every method calls the connector.
		if (connector == null) {
			throw new NullPointerException();
		}
		this.connector = connector;
	}

	/**
	 * Returns the cached connection of the schema, opening a new one (with
	 * the connector's URL and the schema as its current schema) when none
	 * is cached or the cached one is no longer valid; null if it cannot be
	 * opened.
	 */
	public synchronized Connection getConnection(String schemaName) {
		Connection connection = (Connection) connections.get(schemaName);
		// A cached connection is reused only while the connector reports it valid. Otherwise a new
		// one replaces it under the same name.
		if (connection != null && connector.isConnectionValid(connection)) {
			return connection;
		}
		try {
			connection = connector.connectTo(connector.getUrl());
			// The database gets the resolved alias, but the cache stays keyed by the name as
			// passed.
			connection.setSchema(connector.resolveSchemaAlias(schemaName));
			connections.put(schemaName, connection);
			return connection;
		} catch (SQLException e) {
			e.printStackTrace();
			// If connectTo threw, this still holds the invalid cached connection, which is closed
			// here. Either way the entry is dropped.
			DatabaseHelper.closeConnection(connection);
			connections.remove(schemaName);
			return null;
		}
	}

	/**
	 * Checks whether the schema exists in the database of the connection.
	 */
	public boolean isSchemaAvailable(Connection connection, String schemaName) {
		return connector.schemaExists(connection, connector.resolveSchemaAlias(schemaName));
	}

	/**
	 * Closes and forgets all cached connections.
	 */
	public synchronized void clear() {
		// Holds the same lock as getConnection, so no connection is added during the close loop.
		for (Object connection : connections.values()) {
			DatabaseHelper.closeConnection((Connection) connection);
		}
		connections.clear();
	}
}
