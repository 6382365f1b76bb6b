package com.lf.commons.db.update;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.support.CommonUtils;

import java.beans.Beans;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Each update process stores log information about how the update was done
 * to the database tables "SYSUPDATELOG" and "SYSUPDATELOGENTRY" (default names).<br>
 * <br>
 * <em>All methods in this class are not thread safe!</em>
 * 
 * @see SQLCommand
 * @see SchemaProps
 * @see UpdateLogEntry
 */
@DbQueries(queries = {
	@DbQuery(key = "DELETE", value = "delete from %table%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SELECT", value = "select * from %table% where %idlog% is null", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class UpdateLog {

    /** Date and time when the update was started */
    private Date startTime;
    /** Date and time when the update was finished, null if it is not yet finished */
    private Date endTime = null;
    /** Highest status of all {@link #entries} */
    private int status = 0; // STATUS_PENDING
    /** Database user which executed the update */
    private String userId;
    /** Application version of the system running the database update */
    private String appVersion;
    /** Schema version */
    private String schemaVersion;
    /** Contains the list of {@link UpdateLogEntry} instances in insertion order */
    private Vector entries;
        
    /**
     * Internal no argument constructor.
     * Only to be used by the Java Beans Introspector!
     * @throws InstantiationException Always when not Beans.isDesignTime()
     */
    public UpdateLog() throws InstantiationException {
        // Throws unless the Beans design-time flag is set, so entries is always a non-null Vector
        // after construction.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }
    
    /** 
     * Construct a UpdateLog entry from parameters.
     * This constructor does leave {@link #endTime} and {@link #status} at default values.
     * @param starttime Date and time when the update was started
     * @param userid Database user which executed the update
     * @param appversion Application version of the system running the database update
     * @param schemaversion Schema version
     */
    public UpdateLog(Date starttime, String userid, String appversion, String schemaversion) {
        // starttime, userid and the versions may be null. saveLog then skips those columns.
        this.startTime = starttime;
        this.userId = userid;
        this.appVersion = appversion;
        this.schemaVersion = schemaversion;
        this.entries = new Vector(0);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        
        // free vector reference
        if (entries != null) {
            entries.removeAllElements();
        }
    }

    //--- methods ---
    
    /**
     * Add a new log entry to the list of {@link #entries},
     * the event status is compared and if higher the log status
     * is replaced through this new event status value.
     * @param entry Entry to be added to the list of entries
     */
    public void addEntry(UpdateLogEntry entry) {
        entries.addElement(entry);
        // The log status is the highest entry status so far, starting at 0. For example, entries
        // 2, 3, 2 leave it at 3, so one failure is never hidden by later successes.
        status = Math.max(status, entry.getStatus());
    }
    
    //--- overwritten methods ---
    
    @Override
    public String toString() {
        // Returns an empty string when there is no start time.
        return (startTime == null) ? "" : startTime.toString();
    }

    /**
     * Test if this UpdateLog instance is the same as another
     * meaning attribute values (except the entries) are the same although they may belong to different
     * instances.
     * @param other Another UpdateLog instance
     * @return True if all compared attributes are the same in this and the other UpdateLog
     */
    public boolean isSameAs(UpdateLog other) {
        if (!CommonUtils.equalsNullSafe(startTime, other.startTime)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(endTime, other.endTime)) {
            return false;
        }
        // status is compared through boxed Integers. entries are left out of the comparison.
        if (!CommonUtils.equalsNullSafe(status, other.status)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(userId, other.userId)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(appVersion, other.appVersion)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(schemaVersion, other.schemaVersion)) {
            return false;
        }
        
        return true;
    }
    
    //--- getters/setters ---

    public Date getStartTime() {
        return startTime;
    }
    public Date getEndTime() {
        return endTime;
    }
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    public int getStatus() {
        return this.status;
    }
    public String getUserId() {
        return userId;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public String getSchemaVersion() {
        return schemaVersion;
    }
    public Vector getEntries() {
        return entries;
    }
    
    /**
     * Saves the log information into the update log table and its entries
     * into the update log entry table.<br>
     * If deleteFirst is set, all previous rows of both tables are deleted before the new ones are inserted.<br>
     * This method returns true if successful and false on a failure.
     * @param dbconn Database connector for connection type dependent processings
     * @param conn Active database connection
     * @param schema Schema of the log tables
     * @param logTab Table name for system update log table, "SYSUPDATELOG" if null
     * @param entryTab Table name for system update log entry table, "SYSUPDATELOGENTRY" if null
     * @param logPrex Column name prefix for system update log table, "UL" if null
     * @param entryPrex Column name prefix for system update log entry table, "UE" if null
     * @param deleteFirst Delete all previous entries before adding new ones? 
     * @return True if log was stored to database tables
     */
    protected boolean saveLog(AbstractDatabaseConnector dbconn, Connection conn,
                              String schema, String logTab, String entryTab,
                              String logPrex, String entryPrex, boolean deleteFirst) {

        ResultSet rs = null;
        
        // A null argument falls back to its default name. Both tables and both prefixes are
        // handled independently.
        if (logTab == null) {
            logTab = "SYSUPDATELOG";
        }
        if (entryTab == null) {
            entryTab = "SYSUPDATELOGENTRY";
        }
        if (logPrex == null) {
            logPrex = "UL";
        }
        // The key column is the prefix followed by "ID". For example, "UL" gives "ULID" and "UE"
        // gives "UEID".
        String idLog = logPrex + "ID";
        if (entryPrex == null) {
            entryPrex = "UE";
        }
        String idEntry = entryPrex + "ID";

        try {
            // remove previous system log entries
            if (deleteFirst) {
                String deleteSql = CommonsContext.getTextForClassDbFlag(UpdateLog.class, "DELETE", dbconn, true);
                // Each replacement wraps the table name in percent signs, so replaceTableToken can
                // then resolve it for this connector.
                String sql = deleteSql.replaceAll("(%table%)", '%' + logTab + '%');
                sql = dbconn.replaceTableToken(sql, logTab);
                DatabaseHelper.executeUpdate2(conn, sql);
            }
            
            // write log data in the log table
            String selectSql = CommonsContext.getTextForClassDbFlag(UpdateLog.class, "SELECT", dbconn, true);
            String sql = selectSql.replaceAll("(%table%)", '%' + logTab + '%');
            sql = dbconn.replaceTableToken(sql, logTab);
            // The %idlog% token in the SELECT is filled with the key column of the table being
            // written.
            sql = sql.replaceAll("(%idlog%)", idLog);
            rs = DatabaseHelper.query(conn, sql, ResultSet.CONCUR_UPDATABLE);
            
            // A single insert row is set up, and columns whose value is null are left unset.
            rs.moveToInsertRow();
            
            // key column value for the new log row
            int idLogValue = dbconn.nextSequenceValue(schema, logTab);
            rs.updateInt(idLog, idLogValue);
            
            if (startTime != null) {
                rs.updateTimestamp(logPrex + "START", new Timestamp(startTime.getTime()));
            }
            if (endTime != null) {
                rs.updateTimestamp(logPrex + "END", new Timestamp(endTime.getTime()));
            }
            rs.updateInt(logPrex + "STATUS", status);
            if (userId != null) {
                rs.updateString(logPrex + "USERID", userId);
            }
            if (appVersion != null) {
                rs.updateString(logPrex + "APPVERSION", appVersion);
            }
            if (schemaVersion != null) {
                rs.updateString(logPrex + "SCHEMAVERSION", schemaVersion);
            }
            dbconn.insertRow(rs);
            // Closed before rs is reused for the entry table. The finally block closes it again.
            DatabaseHelper.closeResultSetAndStatement(rs);
            
            // write log entries data in the log entry table
            if (deleteFirst) {
                String deleteSql = CommonsContext.getTextForClassDbFlag(UpdateLog.class, "DELETE", dbconn, true);
                String sql2 = deleteSql.replaceAll("(%table%)", '%' + entryTab + '%');
                sql2 = dbconn.replaceTableToken(sql2, entryTab);
                DatabaseHelper.executeUpdate2(conn, sql2);
            }
            
            // With no entries, the entry table is neither queried nor written.
            if (!entries.isEmpty()) {
                String selectSql2 = CommonsContext.getTextForClassDbFlag(UpdateLog.class, "SELECT", dbconn, true);
                String sql2 = selectSql2.replaceAll("(%table%)", '%' + entryTab + '%');
                sql2 = dbconn.replaceTableToken(sql2, entryTab);
                sql2 = sql2.replaceAll("(%idlog%)", idEntry);            
                rs = DatabaseHelper.query(conn, sql2, ResultSet.CONCUR_UPDATABLE);
                
                // The result set stays on the insert row for the whole loop, and each entry
                // overwrites the columns from the one before.
                rs.moveToInsertRow();
                
                Iterator iter = entries.iterator();
                while (iter.hasNext()) {
                    UpdateLogEntry logEntry = (UpdateLogEntry) iter.next();
                    
                    int idEntryValue = dbconn.nextSequenceValue(schema, entryTab);
                    rs.updateInt(idEntry, idEntryValue);

                    // the log identifier as foreign key for all entries of a single log
                    rs.updateInt(entryPrex + idLog, idLogValue);

                    // Values of -1 and nulls are written as null, so the reused insert row
                    // does not carry the previous entry's value.
                    if (logEntry.getActionNo() != -1) {
                        rs.updateInt(entryPrex + "ACTIONNO", logEntry.getActionNo());
                    } else {
                        rs.updateNull(entryPrex + "ACTIONNO");
                    }
                    if (logEntry.getActionType() != null) {
                        rs.updateString(entryPrex + "ACTIONTYPE", logEntry.getActionType());
                    } else {
                        rs.updateNull(entryPrex + "ACTIONTYPE");
                    }
                    if (logEntry.getActionVersionId() != null) {
                        rs.updateString(entryPrex + "ACTIONVERSID", logEntry.getActionVersionId());
                    } else {
                        rs.updateNull(entryPrex + "ACTIONVERSID");
                    }
                    if (logEntry.getGroupNo() != -1) {
                        rs.updateInt(entryPrex + "GROUPNO", logEntry.getGroupNo());
                    } else {
                        rs.updateNull(entryPrex + "GROUPNO");
                    }
                    if (logEntry.getStepType() != null) {
                        rs.updateString(entryPrex + "STEPTYPE", logEntry.getStepType());
                    } else {
                        rs.updateNull(entryPrex + "STEPTYPE");
                    }
                    if (logEntry.getStepDesc() != null) {
                        rs.updateString(entryPrex + "STEPDESC", logEntry.getStepDesc());
                    } else {
                        rs.updateNull(entryPrex + "STEPDESC");
                    }
                    rs.updateInt(entryPrex + "STATUS", logEntry.getStatus());
                    dbconn.insertRow(rs);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            DatabaseHelper.closeResultSetAndStatement(rs);
        }
        
        return true;
    }
}
