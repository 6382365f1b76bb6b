package com.lf.commons.db;

import com.lf.commons.db.update.SchemaProps;

import java.sql.Connection;

/**
 * Default implementation of
 * {@link AbstractDatabaseManager} that provides
 * database-independent defaults.
 *
 * @see AbstractDatabaseManager
 * @see AbstractDatabaseConnector
 */
public class DefaultDialect
extends AbstractDatabaseManager {

    public DefaultDialect() {

    }

    /**
     * Resolves the driver name of an
     * {@code AbstractDatabaseConnector}.
     *
     * @param   connector  an {@code AbstractDatabaseConnector} to bind.
     * @return  The driver name.
     */
    @Override
    public String getDriverName(AbstractDatabaseConnector connector) {

        // A null connector throws immediately rather than returning a name.
        if (connector == null)
            throw new NullPointerException();

        // The connector's URL is returned as the driver name.
        return connector.getUrl();
    }

    /**
     * @return  {@code true} if the vendor type of the connector
     *          resolves to {@code 0}, otherwise {@code false}.
     */
    @Override
    public boolean configureSession(AbstractDatabaseConnector connector,
                                    boolean queryMode,
                                    Boolean readWrite,
                                    boolean autoCommit) {

        if (connector == null)
            throw new NullPointerException();

        try {

            // The session counts as configured only for vendor type 0; any other type, or a
            // failure resolving it, gives false.
            if (connector.resolveVendorType(connector.getUrl()) != 0)
                return false;
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * Does nothing.
     */
    @Override
    public void applyConnectionOptions(DatabaseConnection connection,
                                       boolean queryMode,
                                       boolean readWrite,
                                       boolean autoCommit,
                                       boolean forceForwardOnly) {

    }

    /**
     * Does nothing.
     */
    @Override
    public void setupConnection(DatabaseConnection connection) {

    }

    @Override
    public synchronized boolean isConnected(AbstractDatabaseConnector connector) {

        if (connector == null)
            throw new NullPointerException();

        // The method is synchronized on this dialect.
        return connector.isConnected();
    }

    /**
     * @return  {@code true}. 
     */
    @Override
    public boolean closeConnection(AbstractDatabaseConnector connector) {

        return true;
    }

    /**
     * @return  the connection, or {@code null} if it cannot be created. 
     */
    @Override
    public Connection createJdbcConnection(AbstractDatabaseConnector connector,
                                           String url) {

        try {

            // Any exception while connecting is swallowed, so callers must check for null instead
            // of catching an error.
            return connector.connectTo(url);
        } catch (Exception ex) {

            return null;
        }
    }

    /**
     * @return  {@code false} in any case. 
     */
    @Override
    public boolean copyTable(String from, String to) {

        return false;
    }

    /**
     * @return  {@code true} in any case. 
     */
    @Override
    public boolean updateSchema(
        AbstractDatabaseConnector connector, SchemaProps props) {

        return true;
    }

    /**
     * @return  {@code false} in any case. 
     */
    @Override
    public boolean dropDatabase(String from) {

        return false;
    }

    /**
     * @return  {@code true} in any case. 
     */
    @Override
    public boolean tableExists(String tableName) {

        return true;
    }

    /**
     * @return  {@code true} in any case. 
     */
    @Override
    public boolean dropTable(String tableName) {

        return true;
    }

    /**
     * @return  {@code true} in any case. 
     */
    @Override
    public boolean createTable(String tableName) {

        return true;
    }

    /**
     * @return  {@code true} in any case. 
     */
    @Override
    public boolean dropIndex(String indexName) {

        return true;
    }

    /**
     * @return  {@code true} in any case. 
     */
    @Override
    public boolean dropView(String viewName) {

        return true;
    }

    /**
     * @return  {@code false} in any case. 
     */
    @Override
    public boolean addColumn(String tableName,
                             String columnName,
                             String columnType) {

        return false;
    }

    /**
     * Returns a new {@code SchemaProps} instance
     * bearing default values.
     */
    @Override
    public SchemaProps readSchema(AbstractDatabaseConnector connector,
                                  Connection connection) {

        // No database access happens here; the connector and connection are not used.
        return new SchemaProps();
    }
}
