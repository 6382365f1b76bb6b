/*
 * Shows Byte values right aligned as plain decimal, with no grouping or locale formatting; other
 * values fall back to the base text.
 */
package com.lf.commons.license2.renderer;

/**
 * Renders Byte cell values, right aligned.
 */
public class ByteRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public ByteRenderer() {
        super();
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof Byte))
            return super.format(value);
        return String.valueOf(value);
    }
}
