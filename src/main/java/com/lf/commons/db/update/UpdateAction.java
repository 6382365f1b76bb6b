package com.lf.commons.db.update;

import com.lf.commons.support.CommonUtils;

import java.beans.Beans;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An update consists of several actions, each of which is an 
 * action per update definition.<br>
 * 
 * @see SQLCommand
 * @see SchemaProps
 * @see UpdateLog
 */
public class UpdateAction {
    
    /** Name of class or update action description */
    private String name;
    /** Date for this update action */ 
    private Date date;
    /** Schema version for this update action */
    private String version;
    /** Each action holds a reference to the parameters belonging to this SQL command(s) or task(s) to be run */
    private Object[] params;
    
    /**
     * Internal no argument constructor.
     * Only to be used by the Java Beans Introspector!
     * @throws InstantiationException Always when not Beans.isDesignTime()
     */
    public UpdateAction() throws InstantiationException {
        // Throws unless the Beans design-time flag is set, so name, date and params are never null
        // in a built action.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Construct an update action from parameters.
     * @param name Name of class or update action description
     * @param date Date for this update action
     * @param version Schema version for this update action
     * @param params Array of parameters for this update action
     * @throws NullPointerException If name, date or params is null
     */
    public UpdateAction(String name, Date date, String version, Object[] params) {
        // version is the only argument that may be null.
        if (name == null) {
            throw new NullPointerException();
        }
        if (date == null) {
            throw new NullPointerException();
        }
        if (params == null) {
            throw new NullPointerException();
        }
        
        this.name = name;
        this.date = date;
        this.version = version;
        // Keeps the caller's Date and array objects themselves, so later changes to them show
        // through the getters.
        this.params = params;
    }
    
    //--- overwritten methods ---
    
    @Override
    public String toString() {
        // A new formatter is made on each call, so concurrent callers do not share one. For
        // example, name "init" dated 2 March gives "init_" plus the date as yyyy-MM-dd.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(this.date);
        return this.name + '_' + dateStr;
    }

    /**
     * Test if this UpdateAction instance is the same as another
     * meaning name, date and version are the same although they may belong to different
     * instances.
     * @param other Another UpdateAction instance
     * @return True if name, date and version are the same in this and the other UpdateAction
     */
    public boolean isSameAs(UpdateAction other) {
        if (!CommonUtils.equalsNullSafe(name, other.name)) {
            return false;
        }
        // Dates are compared with their time of day, while toString shows the day only.
        if (!CommonUtils.equalsNullSafe(date, other.date)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(version, other.version)) {
            return false;
        }
        
        return true;
    }
    
    //--- getters ---

    public String getName() {
        return name;
    }
    public Date getDate() {
        return date;
    }
    public String getVersion() {
        return version;
    }
    public Object[] getParams() {
        return params;
    }
}
