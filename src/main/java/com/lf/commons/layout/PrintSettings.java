package com.lf.commons.layout;

import java.util.Vector;

/**
 * A set of printable elements with a count and pen, mode, spacing and scale setters.
 */
public interface PrintSettings {

    /**
     * The values are distinct powers of two, so they can be combined as bit flags.
     */
    static final int ALIGN_LEFT     = 1;
    static final int ALIGN_RIGHT    = 2;
    static final int ALIGN_TOP      = 4;
    static final int ALIGN_BOTTOM   = 8;

    /**
     * getCount is separate from the element vector, so they are not shown to be equal.
     */
    public Vector getElements();

    public int getCount();

    public void setPen(byte pen);

    public void setMode(int mode);

    public void setSpacing(int spacing);

    public void setScale(float scale);
}
