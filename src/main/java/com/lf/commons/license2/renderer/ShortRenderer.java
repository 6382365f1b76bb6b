/*
 * Shows Short values right aligned with locale digit grouping, so -12345 reads "-12,345" in
 * English locales; other values use the base text.
 */
package com.lf.commons.license2.renderer;

import java.text.NumberFormat;

/**
 * Renders Short cell values, right aligned with digit grouping.
 */
public class ShortRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public ShortRenderer() {
        super();
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof Short))
            return super.format(value);
        return NumberFormat.getIntegerInstance().format(value);
    }
}
