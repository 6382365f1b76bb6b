package com.lf.commons.db.update;

import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.util.Properties;

/**
 * A TaskDef is part of a {@link TaskGroup} and represents a unit of update steps to be run for a schema upgrade.
 * Several task definitions can be grouped together in a group.<br>
 * 
 * @see TaskGroup
 */
public class TaskDef {
    
    /** Name of the task definition for logging purposes */
    private String name;
    /** Run this task definition? */
    private boolean enabled;
    /** Only run the task if the database type matches this property */
    private String dbType;
    /** Only run the task if the database name matches this regex */
    private String dbNameRegex;
    /** Only run the task if the upgrading from database version matches this property */
    private String dbVersion;
    /** Only run the task if the database version matches this regex */
    private String dbVersionRegex;
    /** Java class implementing the {@link UpdateTask} interface */
    private String taskClass;
    /** Parameters to the task run method */
    private Properties parameters;
    
    /**
     * Internal no argument constructor.
     * Only to be used by the Java Beans Introspector!
     * @throws InstantiationException Always when not Beans.isDesignTime()
     */
    public TaskDef() throws InstantiationException {
        // Throws unless the Beans design-time flag is set, so a task is always built through the
        // checking constructor.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /** 
     * Construct a task from parameters.
     * @param name Name of the task definition
     * @param enabled If false this step will not be executed
     * @param dbtype Applies only to a certain database type
     * @param dbnameregex Applies only to database names matching this regex
     * @param dbversion Applies only when upgrading from this schema version
     * @param dbversionregex Applies only to schema versions matching this regex
     * @param taskclass Class name implementing the task
     * @param parameters Parameters to the task run method
     * @throws IllegalArgumentException For invalid regex
     * @throws NullPointerException For class name or parameters being null. A task without parameters means an empty parameters instead.
     */
    public TaskDef(String name, boolean enabled, 
                   String dbtype, String dbnameregex, String dbversion, String dbversionregex, String taskclass,
                   Properties parameters) {

        // Both regexes are checked for syntax when the task is built. Null means no filter.
        if (dbnameregex != null && !StringUtils.isValidRegex(dbnameregex)) {
            throw new IllegalArgumentException("Parameter dbnameregex is not a valid regular expression");
        }

        if (dbversionregex != null && !StringUtils.isValidRegex(dbversionregex)) {
            throw new IllegalArgumentException("Parameter dbversionregex is not a valid regular expression");
        }

        // taskclass is checked before parameters, so it determines which NullPointerException a
        // caller sees first.
        if (taskclass == null) {
            throw new NullPointerException();
        }

        // A task without parameters must pass an empty Properties object, not null.
        if (parameters == null) {
            throw new NullPointerException();
        }

        this.name = name;
        this.enabled = enabled;
        this.dbType = dbtype;
        this.dbNameRegex = dbnameregex;
        this.dbVersion = dbversion;
        this.dbVersionRegex = dbversionregex;
        this.taskClass = taskclass;
        // Stores the caller's Properties object itself, so later changes to it affect this task.
        this.parameters = parameters;
    }
    
    //--- overwritten methods ---
    
    @Override
    public String toString() {
        // Returns an empty string for a null name, never the text "null".
        return String.valueOf(name != null ? name : "");
    }

    /**
     * Test if this TaskDef instance is the same as another
     * meaning attribute values (except the parameters) are the same although they may belong to different
     * instances.
     * @param other Another TaskDef instance
     * @return True if all compared attributes are the same in this and the other TaskDef
     */
    public boolean isSameAs(TaskDef other) {
        // other must not be null, because its fields are read directly.
        if (!CommonUtils.equalsNullSafe(name, other.name)) {
            return false;
        }
        if (enabled != other.enabled) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(dbType, other.dbType)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(dbNameRegex, other.dbNameRegex)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(dbVersion, other.dbVersion)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(dbVersionRegex, other.dbVersionRegex)) {
            return false;
        }
        // parameters are left out of the comparison on purpose. Two tasks that differ only in
        // parameters count as the same.
        if (!CommonUtils.equalsNullSafe(taskClass, other.taskClass)) {
            return false;
        }
        
        return true;
    }
    
    //--- getters/setters ---

    public String getName() {
        return name;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public String getDbType() {
        return dbType;
    }
    public String getDbNameRegex() {
        return dbNameRegex;
    }
    public String getDbVersion() {
        return dbVersion;
    }
    public String getDbVersionRegex() {
        return dbVersionRegex;
    }
    public String getTaskClass() {
        return taskClass;
    }
    public Properties getParameters() {
        return parameters;
    }
}
