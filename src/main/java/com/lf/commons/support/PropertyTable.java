/*
 * Keeps a Hashtable's entries enumerable in first-insertion order by mirroring its keys in the
 * order vector. Each mutator shown updates the table and the vector together under the table's
 * lock, and the views and enumerations are built from the vector, so a key that is put again keeps
 * its original position.
 */
package com.lf.commons.support;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A {@code Hashtable} that keeps its keys in insertion order: {@code keys()},
 * {@code elements()} and {@link #getKeys()} enumerate in the order the keys were first put.
 */
public class PropertyTable extends Hashtable {

    private static final long serialVersionUID = 1L;

    /** The keys in insertion order. */
    protected Vector order;

    public PropertyTable() {
        this(10);
    }

    public PropertyTable(int capacity) {
        // A zero or negative capacity becomes 1, so Hashtable never gets a negative one; for
        // example -5 gives 1.
        super(Math.max(capacity, 1));
        order = new Vector(Math.max(capacity, 1));
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        Object old = super.put(key, value);
        // Hashtable rejects null values, so a null old value means the key is new; putting "a"
        // again after "a" and "b" leaves the order a, b.
        if (old == null)
            order.addElement(key);
        return old;
    }

    @Override
    public synchronized Object remove(Object key) {
        Object old = super.remove(key);
        // Only a key that was present is dropped from the order.
        if (old != null)
            order.removeElement(key);
        return old;
    }

    @Override
    public synchronized void clear() {
        super.clear();
        if (order != null)
            order.removeAllElements();
    }

    @Override
    public synchronized Enumeration keys() {
        // Enumerates a copy, so changes made during the enumeration do not affect it.
        return new Vector(order).elements();
    }

    @Override
    public synchronized Enumeration elements() {
        Vector v = new Vector(order.size());
        // Values are looked up key by key so they line up with keys().
        for (Object k : order)
            v.addElement(super.get(k));
        return v.elements();
    }

    @Override
    public synchronized Set keySet() {
        // A snapshot: later puts do not show in it and it cannot be changed.
        return Collections.unmodifiableSet(new java.util.LinkedHashSet(order));
    }

    @Override
    public synchronized Collection values() {
        return Collections.list(elements());
    }

    @Override
    public synchronized Set entrySet() {
        java.util.LinkedHashMap m = new java.util.LinkedHashMap();
        for (Object k : order)
            m.put(k, super.get(k));
        return Collections.unmodifiableSet(m.entrySet());
    }

    @Override
    public synchronized void putAll(Map t) {
        for (Iterator i = t.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            // Goes through put so each new key is appended to the order.
            put(e.getKey(), e.getValue());
        }
    }

    /** The live vector of the keys in insertion order; reordering it reorders the table. */
    public Vector getItems() {
        return order;
    }

    /** The keys in insertion order (a copy). */
    public synchronized Vector getKeys() {
        return new Vector(order);
    }

    public String getProperty(String key) {
        Object v = get(key);
        // Any stored value is turned into text; an Integer 5 gives "5".
        return v == null ? null : String.valueOf(v);
    }

    public String getProperty(String key, String def) {
        String v = getProperty(key);
        return v == null ? def : v;
    }
}
