package com.lf.commons.support;

/**
 * A key with an optional value; stands for an object known only by its name (for example a
 * graph vertex that was not resolved).
 */
public class NamedObject {
    protected Object key;
    protected Object value;

    public NamedObject(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // String.valueOf prints a null key as "null" instead of throwing.
        return String.valueOf(key);
    }
}
