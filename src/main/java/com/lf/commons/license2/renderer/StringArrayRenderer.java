/*
 * Shows String arrays joined with ", ", so {"a", "b"} reads "a, b"; an empty array gives no text
 * and so no tool tip.
 */
package com.lf.commons.license2.renderer;

/**
 * Renders String[] cell values, comma separated.
 */
public class StringArrayRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public StringArrayRenderer() {
        super();
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof String[]))
            return super.format(value);
        return String.join(", ", (String[])value);
    }
}
