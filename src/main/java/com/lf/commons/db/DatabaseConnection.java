package com.lf.commons.db;

import java.beans.Beans;
import java.util.Iterator;
import java.util.Vector;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.EventHook;

/**
 * Represents a database connection definition. Its details are stored in
 * a {@link PropertyConfiguration} under the keys provided as constants by
 * this class.
 */
public class DatabaseConnection {
    /**
     * Settings key of the connection id.
     */
    public static final String CONNECTION_ID = "VAR_CONNECTION_ID";
    /**
     * Settings key of the displayable name of the connection.
     */
    public static final String CONNECTION_NAME = "VAR_CONNECTION_NAME";
    /**
     * Settings key of the connector type.
     */
    public static final String CONNECTOR_TYPE = "VAR_CONNECTOR_TYPE";
    /**
     * Settings key of the read only <code>boolean</code>.
     */
    public static final String READONLY = "VAR_READONLY";
    /**
     * Settings key of the maximum wait as <code>boolean</code>.
     */
    public static final String EXPERT_MAX_WAIT = "VAR_EXPERT_MAX_WAIT";
    /**
     * Settings key of the maximum wait in seconds as <code>int</code>.
     */
    public static final String EXPERT_MAX_WAIT_SECONDS = "VAR_EXPERT_MAX_WAIT_SECONDS";
    /**
     * Settings key of the auto reconnect as <code>boolean</code>.
     */
    public static final String EXPERT_AUTO_RECONNECT = "VAR_EXPERT_AUTO_RECONNECT";
    /**
     * Settings key to keep this connection alive
     * (<code>boolean</code>).
     */
    public static final String EXPERT_KEEP_ALIVE = "VAR_EXPERT_KEEP_ALIVE";
    /**
     * Settings key of the keep alive interval in seconds
     * (<code>int</code>).
     */
    public static final String EXPERT_KEEP_ALIVE_SECONDS = "VAR_EXPERT_KEEP_ALIVE_SECONDS";
    /**
     * Settings key to keep this connection alive using a ping
     * (<code>boolean</code>).
     */
    public static final String EXPERT_KEEP_ALIVE_PING = "VAR_EXPERT_KEEP_ALIVE_PING";
    /**
     * Settings key to keep this connection alive using a query
     * (<code>boolean</code>).
     */
    public static final String EXPERT_KEEP_ALIVE_QUERY = "VAR_EXPERT_KEEP_ALIVE_QUERY";
    /**
     * Settings key of the display before flag as
     * <code>boolean</code>.
     */
    public static final String EXPERT_DISPLAY_BEFORE = "VAR_EXPERT_DISPLAY_BEFORE";
    /**
     * Settings key of the database name.
     */
    public static final String DB_NAME = "PARAM_DB_NAME";
    /**
     * Settings key of the database admin.
     */
    public static final String DB_ADMIN = "PARAM_DB_ADMIN";
    /**
     * Settings key of the database admin password.
     */
    public static final String DB_ADMIN_PWD = "PARAM_DB_ADMIN_PWD";
    /**
     * Settings key of the flag to save the admin password.
     */
    public static final String DB_SAVE_ADMIN_PWD = "PARAM_DB_SAVE_ADMIN_PWD";
    /**
     * Settings key of the database user.
     */
    public static final String DB_USER = "PARAM_DB_USER";
    /**
     * Settings key of the database user password.
     */
    public static final String DB_USER_PWD = "PARAM_DB_USER_PWD";
    /**
     * Settings key of the flag to save the user password.
     */
    public static final String DB_SAVE_USER_PWD = "PARAM_DB_SAVE_USER_PWD";
    /**
     * Settings key of the create flag.
     */
    public static final String DB_CREATE = "PARAM_DB_CREATE";
    /**
     * Settings key of the encryption flag.
     */
    public static final String DB_ENCRYPTION = "PARAM_DB_ENCRYPTION";
    /**
     * Settings key of the encryption algorithm.
     */
    public static final String DB_ENCRYPTION_ALGO = "PARAM_DB_ENCRYPTION_ALGO";
    /**
     * Settings key of the encryption key.
     */
    public static final String DB_ENCRYPTION_KEY = "PARAM_DB_ENCRYPTION_KEY";
    /**
     * Settings key of the database host.
     */
    public static final String DB_HOST = "PARAM_DB_HOST";
    /**
     * Settings key of the database port.
     */
    public static final String DB_PORT = "PARAM_DB_PORT";
    /**
     * Settings key of the database SID.
     */
    public static final String DB_SID = "PARAM_DB_SID";
    /**
     * Settings key of a {@link PropertyConfiguration} of schema names.
     */
    public static final String DB_SCHEMAS = "PARAM_DB_SCHEMAS";
    /**
     * Settings key of the SSL flag.
     */
    public static final String DB_USE_SSL = "PARAM_DB_USE_SSL";
    /**
     * Settings key of the persistent flag (saved with the connection list).
     */
    public static final String PERSISTENT = "VAR_PERSISTENT";
    /**
     * Settings key of the shared flag.
     */
    public static final String SHARED = "VAR_SHARED";
    /**
     * Settings key of the auto connect flag.
     */
    public static final String AUTO_CONNECT = "VAR_AUTO_CONNECT";
    /**
     * Settings key of the connection group.
     */
    public static final String GROUP = "VAR_GROUP";

    /**
     * The settings of this connection.
     */
    protected PropertyConfiguration settings = null;
    /**
     * The registry this connection is set up at.
     */
    protected AbstractDatabaseManager connectionRegistry = null;

    /**
     * <b>This constructor is for internal use only!</b> You get a
     * <code>InstantiationException</code> when using it outside of
     * <b>design time</b>. You have to <i>setup</i> instances of
     * this class using {@link #DatabaseConnection(String, PropertyConfiguration,
     * AbstractDatabaseManager )}.
     * @throws InstantiationException
     * @see java.beans.Beans#isDesignTime()
     */
    public DatabaseConnection() throws InstantiationException {
        // At design time settings and connectionRegistry stay null, so most methods of such an
        // instance throw NullPointerException.
        super();
        if( !Beans.isDesignTime() )
            throw new InstantiationException( "Do not use this constructor!" );
    }

    /**
     * Use this constructor to initialise <code>this</code> instance of this
     * class. The connection id is stored to the <i>settings</i> and this
     * instance is set up at the <i>connectionRegistry</i>.
     * @param connectionId
     *  the connection id.
     * @param settings
     *  the {@link PropertyConfiguration} to be used by this instance.
     * @param connectionRegistry
     *  the {@link AbstractDatabaseManager} to set up this instance at.
     * @throws NullPointerException
     *  One of the passed parameters is null.
     */
    public DatabaseConnection(String connectionId, PropertyConfiguration settings, AbstractDatabaseManager connectionRegistry) {
        super();
        // All three arguments are checked before anything is written, so a rejected call leaves
        // the passed settings unchanged.
        if( connectionId == null )
            throw new NullPointerException();
        if( settings == null )
            throw new NullPointerException();
        if( connectionRegistry == null )
            throw new NullPointerException();
        this.settings = settings;
        this.connectionRegistry = connectionRegistry;
        // The id is written before the registry call so that setupConnection already sees it. It
        // replaces any CONNECTION_ID the passed settings held. A subclass constructor body has not
        // run yet when the registry receives this.
        this.settings.put( CONNECTION_ID, connectionId );
        this.connectionRegistry.setupConnection(this);
    }

    /**
     * Returns the id of this connection.
     * @param defaultValue
     *  {@link String} value to return in case of an missing or invalid value.
     * @return
     *  {@link String}
     */
    public String getConnectionId(String defaultValue) {
        return (String)settings.getValueOrDefault(CONNECTION_ID, String.class, defaultValue);
    }

    /**
     * Returns the name of this connection to be displayed in the user
     * interface.
     * @param defaultValue
     *  {@link String} value to return in case of an missing or invalid value.
     * @return
     *  {@link String}
     */
    public String getConnectionName(String defaultValue) {
        return (String)settings.getValueOrDefault(CONNECTION_NAME, String.class, defaultValue);
    }

    /**
     * Sets or replaces the name on this connection to be displayed in the user
     * interface.
     * @param name
     *  or <code>null</code> to remove previously defined values.
     */
    public void setConnectionName(String name) {
        // null removes the key rather than storing null, so the getter falls back to its
        // defaultValue.
        if( name != null )
            settings.put(CONNECTION_NAME, name);
        else
            settings.removeKey( CONNECTION_NAME );
    }

    /**
     * Returns the connector type of this connection.
     * @param defaultValue
     *  {@link String} value to return in case of an missing or invalid value.
     * @return
     *  {@link String}
     */
    public String getConnectorType(String defaultValue) {
        return (String)settings.getValueOrDefault(CONNECTOR_TYPE, String.class, defaultValue);
    }

    /**
     * Sets or replaces the connector type of this connection.
     * @param type
     *  or <code>null</code> to remove previously defined values.
     */
    public void setConnectorType(String type) {
        // As with the name, null removes the key and getConnectorType then returns its default.
        if( type != null )
            settings.put(CONNECTOR_TYPE, type);
        else
            settings.removeKey( CONNECTOR_TYPE );
    }

    /**
     * Checks to be the content of the defined fields read only.
     * @param defaultValue
     * @return
     *  <code>true</code> if yes.
     */
    public boolean isReadOnly(boolean defaultValue) {
        return settings.getBooleanOrDefault(READONLY,defaultValue);
    }

    /**
     * Sets the read only flag for this element.
     * @param readOnly
     *  <code>true</code> to disable modifications.
     */
    public void setReadOnly(boolean readOnly) {
        settings.setBoolean(READONLY, readOnly);
    }

    /**
     * Checks the maximum wait flag.
     * @param defaultValue
     * @return
     *  <code>true</code> if yes.
     */
    public boolean isExpertMaxWait(boolean defaultValue) {
        return settings.getBooleanOrDefault( EXPERT_MAX_WAIT, defaultValue );
    }

    /**
     * Returns the maximum wait in seconds.
     * @param defaultValue
     * @return
     *  <code>int</code> value in seconds.
     */
    public int getExpertMaxWaitSeconds(int defaultValue) {
        return settings.getIntOrDefault( EXPERT_MAX_WAIT_SECONDS, defaultValue );
    }

    /**
     * Checks the auto reconnect flag.
     * @param defaultValue
     * @return
     *  <code>true</code> if yes.
     */
    public boolean isExpertAutoReconnect(boolean defaultValue) {
        return settings.getBooleanOrDefault( EXPERT_AUTO_RECONNECT, defaultValue );
    }

    /**
     * Checks to keep this connection alive.
     * @param defaultValue
     * @return
     *  <code>true</code> if yes.
     */
    public boolean isExpertKeepAlive(boolean defaultValue) {
        return settings.getBooleanOrDefault( EXPERT_KEEP_ALIVE, defaultValue );
    }

    /**
     * Returns the number of seconds of the keep alive interval.
     * @param defaultValue
     * @return
     *  <code>int</code>
     */
    public int getExpertKeepAliveSeconds(int defaultValue) {
        return settings.getIntOrDefault( EXPERT_KEEP_ALIVE_SECONDS, defaultValue );
    }

    /**
     * Checks to keep this connection alive using a ping.
     * @param defaultValue
     * @return
     *  <code>true</code> if yes.
     */
    public boolean isExpertKeepAlivePing(boolean defaultValue) {
        return settings.getBooleanOrDefault( EXPERT_KEEP_ALIVE_PING, defaultValue );
    }

    /**
     * Checks to keep this connection alive using a query.
     * @param defaultValue
     * @return
     *  <code>true</code> if yes.
     */
    public boolean isExpertKeepAliveQuery(boolean defaultValue) {
        return settings.getBooleanOrDefault( EXPERT_KEEP_ALIVE_QUERY, defaultValue );
    }

    /**
     * Sets the display before flag.
     * @param displayBefore
     *  flag to set in configuration.
     */
    public void setExpertDisplayBefore(boolean displayBefore) {
        settings.setBoolean(EXPERT_DISPLAY_BEFORE,displayBefore);
    }

    /**
     * Checks the display before flag.
     * @param defaultValue
     * @return
     *  <code>true</code> if yes.
     */
    public boolean isExpertDisplayBefore(boolean defaultValue) {
        return settings.getBooleanOrDefault( EXPERT_DISPLAY_BEFORE, defaultValue );
    }

    /**
     * Returns the user password.
     * @param defaultValue
     *  {@link String}
     * @return
     *  {@link String}
     */
    public String getUserPassword(String defaultValue) {
        return (String)settings.getValueOrDefault( DB_USER_PWD, String.class, defaultValue );
    }

    /**
     * Sets the user password.
     * @param password
     *  {@link String}
     */
    public void setUserPassword(String password) {
        settings.put( DB_USER_PWD, password );
    }

    /**
     * Returns the admin password.
     * @param defaultValue
     *  {@link String}
     * @return
     *  {@link String}
     */
    public String getAdminPassword(String defaultValue) {
        return (String)settings.getValueOrDefault( DB_ADMIN_PWD, String.class, defaultValue );
    }

    /**
     * Sets the admin password.
     * @param password
     *  {@link String}
     */
    public void setAdminPassword(String password) {
        settings.put( DB_ADMIN_PWD, password );
    }

    /**
     * Checks whether the user password is to be saved.
     * @param defaultValue
     * @return
     *  <code>true</code> if yes.
     */
    public boolean isSaveUserPassword(boolean defaultValue) {
        return settings.getBooleanOrDefault( DB_SAVE_USER_PWD, defaultValue );
    }

    /**
     * Sets whether the user password is to be saved.
     * @param save
     */
    public void setSaveUserPassword(boolean save) {
        settings.setBoolean( DB_SAVE_USER_PWD, save );
    }

    /**
     * Checks whether the admin password is to be saved.
     * @param defaultValue
     * @return
     *  <code>true</code> if yes.
     */
    public boolean isSaveAdminPassword(boolean defaultValue) {
        return settings.getBooleanOrDefault( DB_SAVE_ADMIN_PWD, defaultValue );
    }

    /**
     * Sets whether the admin password is to be saved.
     * @param save
     */
    public void setSaveAdminPassword(boolean save) {
        settings.setBoolean( DB_SAVE_ADMIN_PWD, save );
    }

    /**
     * Contains all settings for this instance.
     * @return
     *  {@link PropertyConfiguration}
     */
    public PropertyConfiguration getSettings() {
        return settings;
    }

    /**
     * Returns <i>true</i> when the settings are not empty.
     * @return
     *  not {@link PropertyConfiguration#isEmpty()}
     */
    public boolean isValid() {
        return !settings.isEmpty();
    }

    /**
     * Returns <i>true</i> when the connector to be used for this connection
     * is available or not.
     * @return
     *  <code>true</code> when available, <code>false</code> otherwise.
     */
    public boolean isConnectorAvailable() {
        // Without a connector type the result is false, and the registry is not asked.
        String connectorId = getConnectorType( null );
        if( connectorId == null )
            return false;
        ConnectorDef connector = connectionRegistry
                .getTableDescriptor( connectorId );
        // A connector id unknown to the registry yields null and counts as unavailable.
        return connector != null && connector.isAvailable();
    }

    /**
     * Returns the {@link AbstractDatabaseManager} instance this
     * {@link DatabaseConnection} is set up at.
     * @return
     *  {@link AbstractDatabaseManager}
     */
    public AbstractDatabaseManager getConnectionRegistry() {
        return connectionRegistry;
    }

    /**
     * Returns the assigned {@link #getConnectionId(String)}.
     * @return
     *  result of <code>getConnectionId(null)</code>
     * @see #getConnectionId(String)
     */
    @Override
    public String toString() {
        // Gives null when no id is stored. After the regular constructor an id is always present
        // unless it was removed from the settings.
        return getConnectionId((String)null);
    }

    /**
     * Resolves a schema name using the schema names stored at
     * {@link #DB_SCHEMAS}.
     * @param schema
     * @return
     *  the assigned {@link String} or <i>schema</i> if none is assigned.
     */
    public String resolveSchema(String schema) {
        String result = schema;
        // Without a DB_SCHEMAS entry the name is returned unchanged. With one, names absent from
        // the mapping also map to themselves. Example: with "APP" mapped to "APP_PROD",
        // resolveSchema("APP") gives "APP_PROD" and resolveSchema("LOG") gives "LOG".
        if( settings.containsKey(DB_SCHEMAS) ) {
            PropertyConfiguration schemas = (PropertyConfiguration)settings
                    .getValueOrDefault( DB_SCHEMAS, PropertyConfiguration.class, null );
            result = (String)schemas.getValueOrDefault( schema, String.class, schema );
        }
        return result;
    }

    /**
     * Sets the use of SSL for this connection.
     * @param useSsl
     *  <code>true</code> to enable usage.
     */
    public void setUseSsl(boolean useSsl) {
        settings.setBoolean(DB_USE_SSL,useSsl);
    }

    /**
     * Queries if SSL is to be used for this connection.
     * @param defaultValue
     * @return
     *  <code>true</code> if yes.
     */
    public boolean isUseSsl(boolean defaultValue) {
        return settings.getBooleanOrDefault( DB_USE_SSL, defaultValue );
    }

    /**
     * Checks that no other {@link DatabaseConnection} with a different id in
     * <i>connections</i> has the same name.
     * @param connections
     *  {@link Vector} of {@link DatabaseConnection} instances to check against.
     * @return
     *  <code>true</code> if the name is unique, <code>false</code> otherwise
     *  or in case of an error.
     * @throws NullPointerException
     *  if <i>connections</i> is <code>null</code>.
     */
    public boolean isNameUnique(Vector connections) {
        if( connections == null )
            throw new NullPointerException();
        try {
            // A missing name counts as "", so two unnamed connections with different ids are
            // reported as a clash.
            String ownName = getConnectionName("");
            for( Iterator iterator = connections.iterator(); iterator
                    .hasNext(); ) {
                DatabaseConnection connection = (DatabaseConnection)iterator
                        .next();
                // Both the same instance and any instance with the same id are skipped, so a
                // second object for this connection never counts as a clash.
                if( connection != this && !connection.getConnectionId("")
                        .equals( getConnectionId("") ) && ownName.equals( connection
                                .getConnectionName("") ) )
                return false;
            }
            return true;
        } catch( Exception e ) {
            // Any exception gives false instead of propagating, for example from a null element or
            // one that is not a DatabaseConnection.
            return false;
        }
    }

    /**
     * Checks whether a name is not yet given to one of the
     * {@link DatabaseConnection}s in <i>connections</i>.
     * @param name
     *  {@link String} to compare against every in <i>connections</i>.
     * @param connections
     *  {@link Vector} of {@link DatabaseConnection} instances to check against.
     * @return
     *  <code>true</code> when <i>name</i> is available.
     * @throws NullPointerException
     *  if <i>connections</i> is <code>null</code>.
     */
    public static boolean isNameAvailable(String name, Vector connections) {
        if( connections == null )
            throw new NullPointerException();
        try {
            for( Iterator iterator = connections.iterator(); iterator
                    .hasNext(); ) {
                DatabaseConnection connection = (DatabaseConnection)iterator
                        .next();
                // Unlike isNameUnique, no element is skipped, so a list holding the connection
                // that already carries the name reports it as taken. A null name throws inside the
                // try and gives false, but only if the list has an element; an empty list gives
                // true.
                if( name.equals( connection.getConnectionName("") ) )
                    return false;
            }
            return true;
        } catch( Exception e ) {
            return false;
        }
    }

    /**
     * Validates this connection: its name has to be unique among
     * <i>connections</i>, the <i>eventHook</i> has to accept it and its
     * settings and registry have to be present.
     * @param connections
     *  {@link Vector} of {@link DatabaseConnection} instances or
     *  <code>null</code>.
     * @param eventHook
     *  {@link EventHook} or <code>null</code>.
     * @return
     *  <code>null</code> if valid, otherwise the error text.
     * @see #isNameUnique(Vector)
     */
    public String validate(Vector connections, EventHook eventHook) {
        boolean result = true;
        // A null or empty list skips the uniqueness check.
        if( connections != null && !connections.isEmpty() )
            result = isNameUnique(connections);
        if( !result )
            return CommonsContext.getTextForClass(
                  DatabaseConnection.class, "NAME_NOT_UNIQUE");
        result = true;
        if( eventHook != null ) {
            // The hook is consulted only after the name check has passed. A false result yields
            // NAME_NOT_ALLOWED.
            result = eventHook.handle( -1, this );
        }
        // The check order decides which text is returned: NAME_NOT_UNIQUE first, then
        // NAME_NOT_ALLOWED, then INVALID_CONNECTION when settings are null or empty or the
        // registry is null. After the regular constructor, the registry is set and settings hold
        // at least CONNECTION_ID, unless it was removed.
        return !result ? CommonsContext.getTextForClass( DatabaseConnection.class,
                "NAME_NOT_ALLOWED" ) : ((settings != null && !settings
                        .isEmpty() ) && connectionRegistry != null) ? null
              : CommonsContext.getTextForClass( DatabaseConnection.class,
                    "INVALID_CONNECTION" );
    }

    /**
     * Returns the value set by the {@link #setHost(String)} method.
     * @param defaultValue
     * @return
     *  {@link String} or <i>defaultValue</i> if an valid value isn't present.
     */
    public String getHost(String defaultValue) {
        return (String)settings.getValueOrDefault( DB_HOST, String.class, defaultValue );
    }

    /**
     * Sets the host or removes it if set to <code>null</code>.
     * @param host
     */
    public void setHost(String host) {
        // null removes the key, so getHost then returns its defaultValue.
        if( host != null )
            settings.put( DB_HOST, host );
        else
            settings.removeKey( DB_HOST );
    }

    /**
     * Sets whether this connection is saved with the connection list.
     */
    public void setPersistent(boolean persistent) {
        settings.setBoolean( PERSISTENT, persistent );
    }

    /**
     * Sets whether sessions of this connection may be shared.
     */
    public void setShared(boolean shared) {
        settings.setBoolean( SHARED, shared );
    }

    /**
     * Sets whether this connection connects by itself when opened.
     */
    public void setAutoConnect(boolean autoConnect) {
        settings.setBoolean( AUTO_CONNECT, autoConnect );
    }

    /**
     * Returns the group of this connection.
     */
    public String getGroup(String defaultValue) {
        return (String)settings.getValueOrDefault( GROUP, String.class, defaultValue );
    }

    /**
     * Checks whether the settings of the connection are fixed (the read only
     * flag that the connections dialog sets with the connector type), which
     * disables the connector panel and the expert options.
     */
    public boolean isCustomSettings(boolean defaultValue) {
        return isReadOnly( defaultValue );
    }

    /**
     * Checks whether a display name is stored.
     */
    public boolean hasDisplayName(boolean defaultValue) {
        return settings != null ? settings.containsKey( CONNECTION_NAME ) : defaultValue;
    }

    /**
     * Checks whether a label (the connection id) is stored.
     */
    public boolean hasLabel(boolean defaultValue) {
        return settings != null ? settings.containsKey( CONNECTION_ID ) : defaultValue;
    }

    /**
     * Sets the label (the connection id).
     */
    public void setLabel(String label) {
        settings.put( CONNECTION_ID, label );
    }

    /**
     * Gives this connection the name of its connector when it has none.
     * @param onlyMissing
     *  <code>false</code> to replace an existing name as well.
     * @return
     *  <code>true</code> if a value was set.
     */
    public boolean applyDefaults(boolean onlyMissing) {
        if( onlyMissing && getConnectionName( null ) != null )
            return false;
        String type = getConnectorType( null );
        ConnectorDef def = type != null ? connectionRegistry.getTableDescriptor( type ) : null;
        if( def == null )
            return false;
        setConnectionName( def.getName() );
        return true;
    }
}
