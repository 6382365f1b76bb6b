/*
 * Shows Long values right aligned with locale digit grouping; a new integer format is taken on
 * each call, so a change of default locale shows at the next repaint.
 */
package com.lf.commons.license2.renderer;

import java.text.NumberFormat;

/**
 * Renders Long cell values, right aligned with digit grouping.
 */
public class LongRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public LongRenderer() {
        super();
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof Long))
            return super.format(value);
        return NumberFormat.getIntegerInstance().format(value);
    }
}
