/*
 * Small helper tied to a SessionTabPane. Its init hook does nothing, and confirmClose always
 * allows closing whatever its argument.
 */
package com.lf.commons.f.tabs;

import java.beans.Beans;

public class TabBase {

    protected SessionTabPane pane = null;

    /**
     * Usable only at design time; otherwise throws InstantiationException.
     */
    public TabBase() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    public TabBase(SessionTabPane pane) {
        this.pane = pane;
    }

    protected void init() {

    }

    protected boolean confirmClose(boolean showDialog) {
        return true;
    }
}
