package com.lf.commons.license2;

import java.awt.Component;

/**
 * Applies text formatting to cell values upon their display.
 */
public interface CellFormatter {

    /**
     * Returns the text shown for the value at the given row and column of the component being
     * rendered.
     */
    public String format( final Object text, final int row, final int column, final Component component );

}
