/*
 * Shows Date values with a short date-time format in the cell and a full date with medium time in
 * the tool tip; other values use the base text.
 */
package com.lf.commons.license2.renderer;

import java.text.DateFormat;
import java.util.Date;

/**
 * Renders dates with a short format in the cell and a long one in the tool tip.
 */
public class DateCellRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    protected DateFormat format;

    protected DateFormat toolTipFormat;

    public DateCellRenderer() {
        this(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT), DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM));
    }

    /**
     * A null tool-tip format makes tool tips fall back to the cell text from format.
     */
    public DateCellRenderer( DateFormat format, DateFormat toolTipFormat ) {
        super();
        this.format = format;
        this.toolTipFormat = toolTipFormat;
    }

    @Override
    protected String format( Object value ) {
        // Search matching uses this text too, so a search must match the short form, not the tool
        // tip.
        return value instanceof Date ? format.format((Date)value) : super.format(value);
    }

    @Override
    protected String formatToolTip( Object value ) {
        return value instanceof Date && toolTipFormat != null ? toolTipFormat.format((Date)value) : super.formatToolTip(value);
    }
}
