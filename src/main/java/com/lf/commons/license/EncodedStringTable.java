package com.lf.commons.license;

import java.util.Hashtable;
import java.util.Map;

/**
 * Provides a hash table that maps keys to String values.
 */
public abstract class EncodedStringTable extends Hashtable {

    /**
     * The character encoding name used by this table. This is <code>UTF-8</code>.
     */
    protected static final String encoding = "UTF-8";

    /**
     * The store helper of this hash table.
     */
    protected com.lf.commons.config.store.ValueStore store = new com.lf.commons.config.store.ValueStore();

    /**
     * Creates a new table.
     */
    public EncodedStringTable() {
        super();
    }

    /**
     * Creates a new table with capacity.
     * @param capacity the initial entry capacity.
     * @see java.util.Hashtable#Hashtable(int)
     */
    public EncodedStringTable(int capacity) {
        super(capacity);
    }

    /**
     * Creates a table with capacity and load factor.
     * @param initialCapacity the capacity.
     * @param loadFactor the load factor.
     * @see java.util.Hashtable#Hashtable(int, float)
     */
    public EncodedStringTable(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    /**
     * Creates a table from an existing map.
     * @param t another map.
     * @see java.util.Hashtable#Hashtable(java.util.Map)
     */
    public EncodedStringTable(Map t) {
        super(t);
    }

    /**
     * Retrieves a string for a key. If no such string exists, returns <code>null</code>.
     * @param key the key to resolve.
     * @return the string returned from {@link Hashtable#get(Object)}.
     */
    public String getString(Object key) {
        // A non-String value stored through the inherited put makes this cast throw
        // ClassCastException.
        return (String)super.get(key);
    }

    /**
     * Maps a String to a key in this hash table.
     * @param key the key to map to. As in {@link Hashtable#put(Object, Object)}, if a mapping for the
     * specified key is already in this map, the value is replaced.
     * @param value the value to replace or add.
     * @return the previous value associated with the specified key, or
     * {@code null} if there was no mapping for the key.
     */
    public String putString(Object key, String value) {
        // The cast applies to the previous value, so it throws if that value was stored as a
        // non-String through the raw map methods.
        return (String)super.put(key, value);
    }
}

// End of EncodedStringTable.java
