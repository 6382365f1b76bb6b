package com.lf.commons.license2;

import java.awt.Component;

/**
 * Used by ActionToolBar to decide from the associated table whether a button is enabled.
 */
public interface ComponentFilter {

    /**
     * Called on each selection change with the associated panel; the result becomes the button's
     * enabled state.
     */
    public boolean isApplicable( final Component component );

}
