/*
 * Contract for a display element that takes a selection source, colors, padding, editable,
 * selectable and bold flags, and text, and that reports through accepts whether it takes a given
 * object.
 */
package com.lf.commons.license2;

import java.awt.Color;

/**
 * Applies font appearance rules.
 */
public interface Appearance {

    public void setListener( final SelectionSource listener );

    public void setBackground( final Color background );

    public void setForeground( final Color foreground );

    public void setPadding( final int padding );

    public void setEditable( final boolean editable );

    public void setSelectable( final boolean selectable );

    public void setBold( final boolean bold );

    public void setText( final String text );

    public boolean accepts( final Object object );

}
