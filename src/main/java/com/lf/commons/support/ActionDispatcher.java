package com.lf.commons.support;

import java.util.Date;

/**
 * An entry of a {@link Releasable} cache: the cached object with its id, class name, release
 * strategy, creation and last use time and use count.
 */
public class ActionDispatcher {
    public Object object;
    public Object id;
    public String className;
    public ReportingCondition strategy;
    public Date created;
    public Date lastUsed;
    public int useCount;
    public int flags;

    public ActionDispatcher(Object object, Object id, String className, ReportingCondition strategy, Date created,
            int useCount, int flags) {
        this.object = object;
        this.id = id;
        this.className = className;
        this.strategy = strategy;
        // A null creation time means now. Last use starts equal to it, so a new entry's status
        // begins at its creation.
        this.created = created != null ? created : new Date();
        this.lastUsed = this.created;
        this.useCount = useCount;
        this.flags = flags;
    }

    /** The status the strategy judges: last use time and use count. */
    public ReportStatus getStatus() {
        // A new status on each call, taken from the current last use time and use count.
        return new ReportStatus(lastUsed, useCount);
    }
}
