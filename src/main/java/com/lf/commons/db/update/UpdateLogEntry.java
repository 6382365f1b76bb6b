package com.lf.commons.db.update;

import com.lf.commons.support.ClassUtils;

import java.beans.Beans;

/**
 * This class represents a single update step entry as added to {@link UpdateLog}.<br>
 * Each update entry specifies several status and step type values.
 * 
 * @see UpdateLog
 */
public class UpdateLogEntry {
    
    /** Used to flag values that are not set, see {@link #actionNo} */
    public static final int STATUS_NONE = -1;
    /** Update step is pending for processing */
    public static final int STATUS_PENDING = 0;
    /** Update step is in processing */
    public static final int STATUS_STARTED = 1;
    /** Update step was processed successfully */
    public static final int STATUS_SUCCEEDED = 2;
    /** Update step did fail */
    public static final int STATUS_FAILED = 3;

    /** Update step pre-processing type */
    public static final String PRE_TYPE = "pre";
    /** Update step processing type */
    public static final String UPDATE_TYPE = "update";
    /** Update step post-processing type */
    public static final String POST_TYPE = "post";
    
    /** Update step contents SQL statement(s) */
    public static final String SQL_TYPE = "sql";
    /** Update step executes special {@link UpdateTask} implementation */
    public static final String TASK_TYPE = "task";

    /** Number of the {@link UpdateAction}, -1 if not set */
    private int actionNo;
    /** {@link #PRE_TYPE}, {@link #UPDATE_TYPE} or {@link #POST_TYPE} */
    private String actionType;
    /** Action version id or null if not available */
    private String actionVersionId;
    /** Internal group number, -1 if not set */
    private int groupNo;
    /** {@link #SQL_TYPE} (sql element), {@link #TASK_TYPE} (java task) or null */
    private String stepType;
    /** Depending on stepType holds the detail specific information, SQL statement or task classname */
    private String stepDesc;
    /** Flag for current status of this step, values {@link #STATUS_NONE}, {@link #STATUS_PENDING}, {@link #STATUS_STARTED}, {@link #STATUS_SUCCEEDED} or {@link #STATUS_FAILED} */
    private int status = 0; // STATUS_PENDING

    /**
     * Internal no argument constructor.
     * Only to be used by the Java Beans Introspector!
     * @throws InstantiationException Always when not Beans.isDesignTime()
     */
    public UpdateLogEntry() throws InstantiationException {
        // Throws unless the Beans design-time flag is set, so entries are built only through the
        // full constructor.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Construct an entry from parameters.
     * @param actionNo Number of the update action, -1 if not set
     * @param actionType {@link #PRE_TYPE}, {@link #UPDATE_TYPE} or {@link #POST_TYPE}
     * @param actionVersionId Action version id or null if not available
     * @param groupNo Internal group number, -1 if not set
     * @param stepType {@link #SQL_TYPE} (sql element), {@link #TASK_TYPE} (java task) or null
     * @param stepDesc Depending on stepType holds the detail specific information, SQL statement or task classname
     * @param status Flag for current status of this step, values {@link #STATUS_NONE}, {@link #STATUS_PENDING}, {@link #STATUS_STARTED}, {@link #STATUS_SUCCEEDED} or {@link #STATUS_FAILED}
     */
    public UpdateLogEntry(int actionNo, String actionType, String actionVersionId, int groupNo, 
                    String stepType, String stepDesc, int status) {
        
        // No value is checked. status is added to UpdateLog.status with Math.max, so its order
        // matters: FAILED(3) outranks SUCCEEDED(2), STARTED(1) and PENDING(0).
        this.actionNo = actionNo;
        this.actionType = actionType;
        this.actionVersionId = actionVersionId;
        this.groupNo = groupNo;
        this.stepType = stepType;
        this.stepDesc = stepDesc;
        this.status = status;
    }

    //--- overwritten methods ---
    
    @Override
    public String toString() {
        // Returns an empty string when there is no description.
        return (this.stepDesc == null) ? "" : this.stepDesc;
    }

    /**
     * Test if this UpdateLogEntry instance is the same as another
     * meaning attribute values are the same although they may belong to different
     * instances.
     * @param other Another UpdateLogEntry instance
     * @return True if all attributes are the same in this and the other UpdateLogEntry
     * @see ClassUtils For rules on comparing fields using reflexion
     */
    public boolean isSameAs(UpdateLogEntry other) {
        // Compares every field by reflection, including status and the -1 markers.
        return ClassUtils.equalsByFields(this, other);
    }

    //--- getters ---

    public int getActionNo() {
        return actionNo;
    }
    public String getActionType() {
        return actionType;
    }
    public String getActionVersionId() {
        return actionVersionId;
    }
    public int getGroupNo() {
        return groupNo;
    }
    public String getStepType() {
        return stepType;
    }
    public String getStepDesc() {
        return stepDesc;
    }
    public int getStatus() {
        return status;
    }
}
