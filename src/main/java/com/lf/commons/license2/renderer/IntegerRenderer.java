/*
 * Shows Integer values right aligned with locale digit grouping, 1234567 as "1,234,567" in English
 * locales; searches match that grouped text, so a plain search for "1234" finds nothing there.
 */
package com.lf.commons.license2.renderer;

import java.text.NumberFormat;

/**
 * Renders Integer cell values, right aligned with digit grouping.
 */
public class IntegerRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public IntegerRenderer() {
        super();
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof Integer))
            return super.format(value);
        return NumberFormat.getIntegerInstance().format(value);
    }
}
