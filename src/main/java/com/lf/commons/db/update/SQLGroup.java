package com.lf.commons.db.update;

import com.lf.commons.support.ClassUtils;

import java.beans.Beans;

/**
 * A SQLGroup is a group of SQLCommands to be run for a schema upgrade.
 * Several SQL groups can be used in a schema upgrade definition to perform a schema upgrade.<br>
 * Grouping SQL commands might be useful if there is a requirement to temporarily disable a series
 * of SQL commands.
 * 
 * @see SQLCommand
 */
public class SQLGroup {

    /** Name of the SQL group for logging purposes */
    private String name;
    /** Run this SQL group? */
    private boolean enabled;
    /** SQL commands in this SQL group */
    private SQLCommand[] commands;

    /**
     * Internal no argument constructor.
     * Only to be used by the Java Beans Introspector!
     * @throws InstantiationException Always when not Beans.isDesignTime()
     */
    public SQLGroup() throws InstantiationException {
        // Throws unless the Beans design-time flag is set, so a group always comes from the
        // checked constructor.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Construct a SQL group from parameters.
     * @param name Name of the SQL group
     * @param enabled If true SQL commands are run
     * @param commands SQL commands contained in this group
     * @throws NullPointerException If commands is null
     */
    public SQLGroup(String name, boolean enabled, SQLCommand[] commands) {
        // commands must not be null, but an empty array is accepted and gives a group that runs
        // nothing.
        if (commands == null) {
            throw new NullPointerException();
        }

        this.name = name;
        this.enabled = enabled;
        // Keeps the caller's array itself, so later changes to that array show through
        // getCommands().
        this.commands = commands;
    }

    //--- overwritten methods ---

    @Override
    public String toString() {
        // Shows only the enabled flag, never the name.
        return String.valueOf(enabled);
    }

    /**
     * Test if this SQLGroup instance is the same as another
     * meaning attribute values are the same although they may belong to different
     * instances.
     * @param other Another SQLGroup instance
     * @return True if all attributes are the same in this and the other SQLGroup
     * @see ClassUtils For rules on comparing fields using reflexion
     */
    public boolean isSameAs(SQLGroup other) {
        // Reflection-based comparison covers name, enabled and the commands array.
        return ClassUtils.equalsByFields(this, other);
    }

    //--- getters ---

    public String getName() {
        return name;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public SQLCommand[] getCommands() {
        return commands;
    }
}
