/*
 * Shows a Character as a one-character string, left aligned like the base renderer; other values
 * use the base text.
 */
package com.lf.commons.license2.renderer;

/**
 * Renders Character cell values.
 */
public class CharacterRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public CharacterRenderer() {
        super();
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof Character))
            return super.format(value);
        return String.valueOf(value);
    }
}
