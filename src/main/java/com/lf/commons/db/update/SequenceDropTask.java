package com.lf.commons.db.update;

import com.lf.commons.db.AbstractDatabaseConnector;

import java.sql.Connection;
import java.util.Properties;

/**
 * Removes a database sequence.<br>
 * <br>
 * The following task parameters are used:<br>
 * <ul>
 *  <li><b>SCHEMA:</b> The schema where the sequence should be dropped</li>
 *  <li><b>TABLE:</b> The sequence name</li>
 * </ul>
 */
public class SequenceDropTask implements UpdateTask {

  /** Parameter key for database schema name */
  public static final String SCHEMA_KEY = "SCHEMA";
  /** Parameter key for database table name */
  public static final String TABLE_KEY = "TABLE";
    
  @Override
  public boolean run2(AbstractDatabaseConnector dbconn,  Connection conn, Properties params) {

    boolean success = false;
    String schema = params.getProperty(SCHEMA_KEY);
    String table = params.getProperty(TABLE_KEY);

    // Connector exceptions are printed and reported as false, never thrown to the caller.
    try {
      success = dbconn.dropSequence(schema, table);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return (success);
  }
}
