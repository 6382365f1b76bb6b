/*
 * Process-wide registry that keeps one Releasable per concrete class name and can release all of
 * them in one pass. Registration, listing and both release passes lock the same static table, so a
 * listing or release pass sees a fixed set while registrations wait.
 */
package com.lf.commons.support;

import java.beans.Beans;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectRegistry {

    /**
     * Keyed by class name; the first instance registered for a class stays, and later instances of
     * that class are ignored.
     */
    protected static final Hashtable registry = new Hashtable(0);

    // Constructors //

    public ObjectRegistry() throws InstantiationException {
        // Always throws outside a bean design tool; every member is static.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    // Methods //

    public static void register(Releasable o) {
        synchronized (registry) {
            String classname = o.getClass().getName();
            if (!registry.containsKey(classname)) {
                registry.put(classname, o);
            }
        }
    }

    public static Releasable[] getRegisteredObjects() {
        synchronized (registry) {
            // Sort classnames
            Vector names = new Vector(0);
            Enumeration enumeration = registry.keys();
            while (enumeration.hasMoreElements()) {
                names.addElement((String) enumeration.nextElement());
            }
            // Sorting by class name gives callers the same order however the table hashes its
            // keys.
            Collections.sort(names);
            // Get objects
            Releasable[] objArray = new Releasable[names.size()];
            for (int i = 0; i < objArray.length; i++) {
                Object obj = registry.get(names.elementAt(i));
                objArray[i] = (Releasable) obj;
            }
            names.removeAllElements();
            return objArray;
        }
    }

    public static void releaseAllForced() {
        synchronized (registry) {
            Enumeration enumeration = registry.elements();
            while (enumeration.hasMoreElements()) {
                Releasable o = (Releasable) enumeration.nextElement();
                // Each release callback runs while the registry lock is held, so a register call
                // from another thread blocks until the pass finishes.
                o.releaseForced();
            }
        }
    }

    public static void releaseAllByStrategy() {
        synchronized (registry) {
            Enumeration enumeration = registry.elements();
            while (enumeration.hasMoreElements()) {
                Releasable o = (Releasable) enumeration.nextElement();
                o.releaseByStrategy();
            }
        }
    }

}
