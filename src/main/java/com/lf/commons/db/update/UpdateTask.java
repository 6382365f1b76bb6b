package com.lf.commons.db.update;

import com.lf.commons.db.AbstractDatabaseConnector;

import java.sql.Connection;
import java.util.Properties;

/**
 * A task that is run as a step of a schema update.
 */
public interface UpdateTask {

    /** 
     * Runs the task.
     * @param dbconn Connector for connection type dependent processings
     * @param conn Active database connection
     * @param taskparams Complete list of task parameters
     * @return True if the task was performed successfully, false otherwise
     */
    public boolean run2(AbstractDatabaseConnector dbconn, Connection conn, Properties taskparams);
}
