package com.lf.commons.license2.icons;

import java.net.URL;

/**
 * Icons of the row states of a table (shown in row state combo boxes).
 */
public final class RowStateIcons {

    /** Icon of inactive rows. */
    public static final URL INACTIVE_ICON = RowStateIcons.class.getResource("/com/lf/commons/resource/forbidden_16.png");

    /** Icon of deleted rows. */
    public static final URL DELETED_ICON = RowStateIcons.class.getResource("/com/lf/commons/resource/delete2_16.png");

    /**
     * Constants only; getResource gives null for an icon not on the class path.
     */
    private RowStateIcons() {
    }
}
