package com.lf.commons.license2;

/**
 * A filter for rows and elements of these rows, tested against a constraint.
 */
public interface RowFilter {
    /**
     * Implements a filter for a given object.
     * @param constraint the constraint defined by the user
     * @param testobject the object to be tested
     * @return true if the object matches the passed constraint
     */
    boolean accept(Constraint constraint, Object testobject);

}
