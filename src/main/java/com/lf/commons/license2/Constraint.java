package com.lf.commons.license2;

import com.lf.commons.support.ClassUtils;

import java.beans.Beans;

/**
 * A typed constraint whose type is one of the four TYPE_ constants and whose value is never null
 * once built through the two-argument constructor.
 */
public class Constraint {

    /**
     * Represents a custom constraint of any kind.
     */
    public static final int TYPE_CUSTOM = 0;

    /**
     * Represents a fixed value assigned to a property.
     */
    public static final int TYPE_FIXED_VALUE = 1;

    /**
     * Represents a list of values assigned to a property.
     */
    public static final int TYPE_LIST_OF_VALUES = 2;

    /**
     * Represents a range of values assigned to a property.
     */
    public static final int TYPE_RANGE = 3;

    public int type;
    public Object value;

    /**
     * No-parameter constructor, intended for JavaBeans instantiation only.
     */
    public Constraint() throws InstantiationException {
        // Outside a GUI builder this constructor always fails, so runtime code must supply a type
        // and a value.
        if ( !Beans.isDesignTime() ) {
            throw new InstantiationException( "Do not use this constructor!" );
        }
    }

    public Constraint ( final int type, final Object value ) {

        // Any int other than the four TYPE_ constants is rejected here, so typeName never throws
        // for a constructed instance.
        if ( type != TYPE_CUSTOM && type != TYPE_FIXED_VALUE && type != TYPE_LIST_OF_VALUES && type != TYPE_RANGE ) {
            throw new IllegalArgumentException( "Unsupported constraint type: " + type );
        }
        if ( value == null ) {
            throw new NullPointerException();
        }

        this.type = type;
        this.value = value;

    }

    @Override
    public String toString () {
        // Throws NullPointerException for an instance made by the no-argument constructor, since
        // value is then still null.
        return value.toString();
    }

    static public String typeName ( final int type ) {

        if ( type == TYPE_CUSTOM ) {
            return "TYPE_CUSTOM";
        }

        if ( type == TYPE_FIXED_VALUE ) {
            return "TYPE_FIXED_VALUE";
        }

        if ( type == TYPE_LIST_OF_VALUES ) {
            return "TYPE_LIST_OF_VALUES";
        }

        if ( type == TYPE_RANGE ) {
            return "TYPE_RANGE";
        }

        throw new IllegalArgumentException( "Unsupported constraint type: " + type );

    }

    /**
     * Comparison is delegated to ClassUtils.isEqual rather than equals, which is left as identity.
     */
    public boolean sameAs ( final Constraint other ) {
        return ClassUtils.isEqual( this, other );
    }

    public int getType () {
        return type;
    }

    public Object getValue() {
        return value;
    }

}
