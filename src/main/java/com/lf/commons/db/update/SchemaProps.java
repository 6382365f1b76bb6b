package com.lf.commons.db.update;

import com.lf.commons.db.DatabaseHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is used to read and write schema and update information
 * from/to the database as key/value pairs (columns SPKEY and SPVALUE).<br>
 * This class uses a {@link Properties} object to hold the data.<br>
 * To load a schema properties instance from the database use {@link #load(Connection, String)} and
 * to write the properties to the database use {@link #save(Connection, String)}.<br>
 * When writing properties to the database the existing rows returned by the query are first deleted.
 */
public final class SchemaProps {

    /** Used to save date to database in locale independent way */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //--- property keys ---

    /** Property key for schema version as used by {@link SchemaProps} */
    public static final String SCHEMA_VERSION_KEY = "db.lf.schema.version";
    /** Property key for schema update date as used by {@link SchemaProps} */
    public static final String SCHEMA_UPDATED_KEY = "db.lf.schema.updated";
    /** Property key for user name that last updated the schema version as used by {@link SchemaProps} */
    public static final String SCHEMA_USER_KEY = "db.lf.schema.user";
    /** Property key for application name as used by {@link SchemaProps} */
    public static final String APP_NAME_KEY = "db.lf.app.name";
    /** Property key for application version as used by {@link SchemaProps} */
    public static final String APP_VERSION_KEY = "db.lf.app.version";
    /** Property key for application build as used by {@link SchemaProps} */
    public static final String APP_BUILD_KEY = "db.lf.app.build";

    /** Holds all database entries as run-time loaded properties */
    private Properties properties = null;

    //--- constructors ---

    /**
     * Construct SchemaProps.
     * {@link #properties} will be created as empty object.<br>
     * To load the properties from database use {@link #load(Connection, String)},
     * to save the properties into the database use {@link #save(Connection, String)}.
     */
    public SchemaProps() {
        // Starts empty, so every getter returns null until load() or a caller fills the
        // properties.
        properties = new Properties();
    }

    /**
     * Construct SchemaProps with the given Properties class instance.
     * The given properties is used as {@link #properties}.
     * @param properties Instance of Properties to be used internally
     * @throws NullPointerException if the given properties is null
     */
    public SchemaProps(Properties properties) {
        if (properties == null) {
            throw new NullPointerException();
        }

        // The caller's Properties object is used directly. Changes on either side are visible to
        // both.
        this.properties = properties;
    }

    //--- methods ---

    /**
     * Load the schema properties from the database into {@link #properties}.<br>
     * The properties are cleared first, no merging is done. A null value is stored as an empty string.<br>
     * In case of an error the load is aborted and the entries read up to this point remain.
     * @param conn Active database connection
     * @param getSql Complete SELECT query String
     * @return True if loading properties was sucessful
     * @see #getProperties()
     */
    public synchronized boolean load(Connection conn, String getSql) {
        boolean success = true;

        // Cleared before querying, so a failed load leaves only the rows read before the failure.
        properties.clear();
        try {
            ResultSet rs = DatabaseHelper.query(conn, getSql);
            while (rs.next()) {
                String key = rs.getString("SPKEY");
                String value = rs.getString("SPVALUE");
                // SPVALUE null is stored as "", because Properties does not accept null values.
                value = (value != null) ? value : "";
                // A null SPKEY makes setProperty throw, which ends up in the catch below and makes
                // load return false.
                properties.setProperty(key, value);
            }
            rs.close();
        }
        catch (Exception e) {
            success = false;
        }

        return (success);
    }

    //--- getters/setters ---

    /**
     * Get the instance of the properties loaded from the database or given to this instance of {@link SchemaProps}.
     * @return The variable holding the properties from the database ready to be saved or displayed
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Save the internally held properties instance ({@link #properties}) to the database.<br>
     * All rows returned by the query are deleted first, then one row is inserted for each property.
     * @param conn Active database connection
     * @param setSql Complete SELECT query String used for an updatable result set
     * @exception SQLException When saving an entry is failing
     */
    public synchronized void save(Connection conn, String setSql) throws SQLException {
        // The result set must be updatable, because rows are deleted and inserted through it.
        ResultSet rs = DatabaseHelper.query(conn, setSql, ResultSet.CONCUR_UPDATABLE);

        // delete old entries
        while (rs.next()) {
            // Every row the query returns is removed, so setSql decides which rows are replaced.
            rs.deleteRow();
        }

        // write all elements of the properties instance to the database
        Enumeration keys = properties.keys();
        while (keys.hasMoreElements()) {
            // The cast assumes every key is a String. Another key type throws ClassCastException.
            String key = (String) keys.nextElement();

            rs.moveToInsertRow();
            rs.updateString("SPKEY", key);
            rs.updateString("SPVALUE", properties.getProperty(key));
            rs.insertRow();
        }
        // On an SQLException the result set is left open, because close is reached only on
        // success.
        rs.close();
    }

    /**
     * Returns the schema version stored in the database.
     * @return The current schema version or null if it does not exist
     * @see #SCHEMA_VERSION_KEY
     */
    public String getSchemaVersion() {
        return properties.getProperty(SCHEMA_VERSION_KEY);
    }

    /**
     * Returns the latest database update date.
     * @return The date on which schema version was last updated or null if it does not exist or cannot be parsed
     * @see #SCHEMA_UPDATED_KEY
     */
    public Date getUpdatedDate() {
        try {
            // A missing key or an unparsable text both end in the catch and give null. The shared
            // SimpleDateFormat is not synchronized.
            return DATE_FORMAT.parse(properties.getProperty(SCHEMA_UPDATED_KEY));
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the name of the user which last updated the schema.
     * @return User name as last used when updating database or null
     * @see #SCHEMA_USER_KEY
     */
    public String getSchemaUser() {
        return properties.getProperty(SCHEMA_USER_KEY);
    }

    /**
     * Returns the name of the application which last updated the database schema.
     * @return Application name or null
     * @see #APP_NAME_KEY
     */
    public String getAppName() {
        return properties.getProperty(APP_NAME_KEY);
    }

    /**
     * Returns the version of the application which last updated the database.
     * @return Application version or null
     * @see #APP_VERSION_KEY
     */
    public String getAppVersion() {
        return properties.getProperty(APP_VERSION_KEY);
    }

    /**
     * Returns the build of the application which last updated the database.
     * @return Application build or null
     * @see #APP_BUILD_KEY
     */
    public String getAppBuild() {
        return properties.getProperty(APP_BUILD_KEY);
    }
}
