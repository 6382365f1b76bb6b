package com.lf.commons.license2.renderer;

/**
 * Renders Number cell values of the row number column, centered.
 */
public class IndexRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public IndexRenderer() {
        super();
        setHorizontalAlignment(CENTER);
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof Number))
            return super.format(value);
        // Fractions are cut off, not rounded, e.g. 3.9 shows as "3"; no digit grouping.
        return String.valueOf(((Number)value).longValue());
    }
}
