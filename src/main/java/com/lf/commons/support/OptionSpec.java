package com.lf.commons.support;

/**
 * A command line option: its name (without dash) and the number of values it takes.
 */
public class OptionSpec {
    protected String name;
    /**
     * Kept as text. The int constructor stores the decimal form, so 2 becomes "2".
     */
    protected String valueCount;

    public OptionSpec(String name, String valueCount) {
        this.name = name;
        this.valueCount = valueCount;
    }

    public OptionSpec(String name, int valueCount) {
        this(name, String.valueOf(valueCount));
    }

    public String getName() {
        return name;
    }

    public String getValueCount() {
        return valueCount;
    }
}
