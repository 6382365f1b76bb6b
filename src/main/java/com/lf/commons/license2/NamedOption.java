/*
 * Holds an option's name, description and selection flag in public fields. The constructor rejects
 * a null name or description, toString returns the name, and sameAs hands equality to
 * ClassUtils.isEqual.
 */
package com.lf.commons.license2;

import com.lf.commons.support.ClassUtils;

import java.beans.Beans;

public class NamedOption {

    public String name;
    public String description;
    public boolean selected;

    /**
     * Usable only while Beans reports design time; elsewhere it throws.
     */
    public NamedOption() throws InstantiationException {
        if ( !Beans.isDesignTime() ) {
            throw new InstantiationException( "Do not use this constructor!" );
        }
    }

    public NamedOption ( final String name, final String description, final boolean selected ) {

        if ( name == null ) {
            throw new NullPointerException();
        }
        if ( description == null ) {
            throw new NullPointerException();
        }
        this.name = name;
        this.description = description;
        this.selected = selected;

    }

    @Override
    public String toString () {
        return name;
    }

    public boolean sameAs ( final NamedOption other ) {
        return ClassUtils.isEqual( this, other );
    }

}
