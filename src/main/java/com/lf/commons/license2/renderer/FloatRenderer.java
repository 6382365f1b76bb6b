/*
 * Shows Float values right aligned with the default locale's number format; 2.5f reads "2.5", and
 * at most three decimals are kept.
 */
package com.lf.commons.license2.renderer;

import java.text.NumberFormat;

/**
 * Renders Float cell values, right aligned.
 */
public class FloatRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public FloatRenderer() {
        super();
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof Float))
            return super.format(value);
        return NumberFormat.getNumberInstance().format(value);
    }
}
