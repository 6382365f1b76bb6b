/*
 * Shows Double values right aligned with the default locale's number format, which groups digits
 * and keeps at most three decimals: 1234.5678 reads "1,234.568" in English locales.
 */
package com.lf.commons.license2.renderer;

import java.text.NumberFormat;

/**
 * Renders Double cell values, right aligned.
 */
public class DoubleRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public DoubleRenderer() {
        super();
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof Double))
            return super.format(value);
        return NumberFormat.getNumberInstance().format(value);
    }
}
