/*
 * Shows a char array as the string of its characters, so the tool tip and the search both see that
 * text; other values use the base text.
 */
package com.lf.commons.license2.renderer;

/**
 * Renders char[] cell values as text.
 */
public class CharArrayRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public CharArrayRenderer() {
        super();
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof char[]))
            return super.format(value);
        return new String((char[])value);
    }
}
