/*
 * Shows true as a centred check mark and false as empty text; any other value gets the base
 * renderer's text.
 */
package com.lf.commons.license2.renderer;

/**
 * Renders Boolean cell values (a check mark for true).
 */
public class BooleanRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public BooleanRenderer() {
        super();
        setHorizontalAlignment(CENTER);
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof Boolean))
            return super.format(value);
        // The empty text for false also means the cell gets no tool tip.
        return ((Boolean)value).booleanValue() ? "\u2713" : "";
    }
}
