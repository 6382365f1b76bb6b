package com.lf.commons.support;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A cache of objects by id, each held in an {@link ActionDispatcher} entry, that can be
 * released all at once or by each entry's strategy.  Subclasses create the objects
 * ({@link #request(Object)}) and say whether and how they are freed.
 */
public abstract class Releasable {

    /** id to {@link ActionDispatcher}. */
    protected Hashtable cacheObjectByID = new Hashtable(0);

    public abstract Object request(Object id);

    public abstract boolean canRelease(Object id);

    public abstract void cleanup(Object id);

    /** Releases every entry that may be released. */
    public synchronized void releaseForced() {
        // The ids are copied first because release removes from the table during the loop.
        Vector ids = new Vector(cacheObjectByID.keySet());
        for (Object id : ids)
            if (canRelease(id))
                release(id);
    }

    /** Releases the entries whose strategy matches their status. */
    public synchronized void releaseByStrategy() {
        Vector ids = new Vector(cacheObjectByID.keySet());
        for (Object id : ids) {
            Object o = cacheObjectByID.get(id);
            if (o instanceof ActionDispatcher) {
                ActionDispatcher d = (ActionDispatcher) o;
                // Entries without a strategy are never released here. canRelease is asked last, so
                // the subclass can still refuse.
                if (d.strategy != null && d.strategy.matches(d.getStatus()) && canRelease(id))
                    release(id);
            }
        }
    }

    /** Cleans up and drops the entry of the given id. */
    public synchronized void release(Object id) {
        // An unknown id does nothing. cleanup runs before removal, so it can still find the entry.
        if (cacheObjectByID.containsKey(id)) {
            cleanup(id);
            cacheObjectByID.remove(id);
        }
    }

    public synchronized boolean hasSharedInstance(Object id) {
        return cacheObjectByID.containsKey(id);
    }

    /** The entries, sorted by id. */
    public synchronized ActionDispatcher[] getRegisteredObjects() {
        Vector ids = new Vector(cacheObjectByID.keySet());
        // Ids compare by their string form, so numbers sort as text: 10 comes before 9.
        Collections.sort(ids, (a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
        Vector result = new Vector(ids.size());
        for (Enumeration e = ids.elements(); e.hasMoreElements();) {
            Object o = cacheObjectByID.get(e.nextElement());
            if (o instanceof ActionDispatcher)
                result.addElement(o);
        }
        return (ActionDispatcher[]) result.toArray(new ActionDispatcher[result.size()]);
    }

    /** Stores the object under the id in a new entry; returns the object held before. */
    public synchronized Object set(Object id, Object value) {
        Object old = cacheObjectByID.get(id);
        // The entry gets no strategy, so releaseByStrategy never frees it. It is created now with
        // use count 0. Hashtable throws on a null id or value.
        ActionDispatcher d = new ActionDispatcher(value, String.valueOf(id),
                value != null ? value.getClass().getName() : null, null, null, 0, 0);
        cacheObjectByID.put(id, d);
        // Gives the earlier cached object, a raw earlier value, or null if none. The old entry is
        // not cleaned up.
        return old instanceof ActionDispatcher ? ((ActionDispatcher) old).object : old;
    }
}
