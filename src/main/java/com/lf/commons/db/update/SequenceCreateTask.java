package com.lf.commons.db.update;

import com.lf.commons.db.AbstractDatabaseConnector;

import java.sql.Connection;
import java.util.Properties;

/**
 * Creates a database sequence.<br>
 * <br>
 * The following task parameters are used:<br>
 * <ul>
 *  <li><b>SCHEMA:</b> The schema where the sequence should be created</li>
 *  <li><b>TABLE:</b> The sequence name</li>
 *  <li><b>INITVAL:</b> The number the sequence should start with, must be &gt;= 0 (default is 1)</li>
 * </ul>
 */
public class SequenceCreateTask implements UpdateTask {

  /** Parameter key for database schema name */
  public static final String SCHEMA_KEY = "SCHEMA";
  /** Parameter key for database table name */
  public static final String TABLE_KEY = "TABLE";
  /** Parameter key for initial sequence value */
  public static final String INITVAL_KEY = "INITVAL";
    
  @Override
  public boolean run2(AbstractDatabaseConnector dbconn,  Connection conn, Properties params) {

    boolean success = false;
    String schema = params.getProperty(SCHEMA_KEY);
    String table = params.getProperty(TABLE_KEY);

    String initValStr = params.getProperty(INITVAL_KEY);
    // When INITVAL is absent the default is 1.
    int iniVal = 1;
    if (initValStr != null) {
      try {
        iniVal = Integer.parseInt(initValStr);
      }
      catch (Exception e) {
        // A non-numeric INITVAL is mapped to -1, so it fails the same range check as a negative
        // number.
        iniVal = -1;
      }
      // 0 is accepted and only negatives are rejected. The exception escapes run(), unlike
      // connector errors.
      if (iniVal < 0) {
        throw new IllegalArgumentException("Parameter initval must be >= 0");
      }
    }

    // Connector exceptions are printed and turn into a false return value.
    try {
      success = dbconn.createSequence(schema, table, iniVal);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return (success);
  }
}
