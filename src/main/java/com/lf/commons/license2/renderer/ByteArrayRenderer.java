/*
 * Shows byte arrays as upper-case hex, two digits per byte with no separator; other values fall
 * back to the base text.
 */
package com.lf.commons.license2.renderer;

/**
 * Renders byte[] cell values as hex digits.
 */
public class ByteArrayRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public ByteArrayRenderer() {
        super();
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof byte[]))
            return super.format(value);
        StringBuilder hex = new StringBuilder();
        // Negative bytes print unsigned, so {0x0A, -1} gives "0AFF"; an empty array gives "" and
        // so no tool tip.
        for (byte b : (byte[])value)
            hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
