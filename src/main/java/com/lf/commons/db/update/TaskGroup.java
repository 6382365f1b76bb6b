package com.lf.commons.db.update;

import com.lf.commons.support.CommonUtils;

import java.beans.Beans;

/**
 * A TaskGroup is a group of {@link TaskDef} elements to be run for a schema upgrade.
 * Several task groups can be used in a schema upgrade definition to perform a schema upgrade.<br>
 * Grouping tasks might be useful if there is a requirement to temporarily disable a series
 * of tasks.
 * 
 * @see TaskDef
 */
public class TaskGroup {
    
    /** Name of the task group for logging purposes */
    private String name;
    /** Run this task group? */
    private boolean enabled;
    /** Task definitions in this task group */
    private TaskDef[] tasks;

    /**
     * Internal no argument constructor.
     * Only to be used by the Java Beans Introspector!
     * @throws InstantiationException Always when not Beans.isDesignTime()
     */
    public TaskGroup() throws InstantiationException {
        // Throws unless the Beans design-time flag is set, so a group always comes from the
        // checked constructor.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Construct a task group from parameters.
     * @param name Name of the task group for logging purposes
     * @param enabled If false this task group will not be executed
     * @param tasks Task definitions contained in this task group
     * @throws NullPointerException If tasks is null
     */
    public TaskGroup(String name, boolean enabled, TaskDef[] tasks) {
        // tasks must not be null, but an empty array is allowed.
        if (tasks == null) {
            throw new NullPointerException();
        }
        
        this.name = name;
        this.enabled = enabled;
        this.tasks = tasks;
    }
    
    //--- overwritten methods ---
    
    @Override
    public String toString() {
        // Shows only the enabled flag, never the name.
        return String.valueOf(enabled);
    }

    /**
     * Test if this TaskGroup instance is the same as another
     * meaning name and enabled flag are the same although they may belong to different
     * instances.
     * @param other Another TaskGroup instance
     * @return True if name and enabled flag are the same in this and the other TaskGroup
     */
    public boolean isSameAs(TaskGroup other) {
        // Only name and enabled are compared, so groups with different tasks still count as the
        // same.
        if (!CommonUtils.equalsNullSafe(name, other.name)) {
            return false;
        }
        
        if (enabled != other.enabled) {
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
    public TaskDef[] getTasks() {
        return tasks;
    }
}
