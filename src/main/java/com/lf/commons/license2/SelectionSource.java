package com.lf.commons.license2;

/**
 * The table a cell renderer reports to: it knows which values the last search found.
 */
public interface SelectionSource {

    /**
     * Tells whether the value was found by the last search.
     */
    public boolean containsKey( Object key );

    /**
     * Tells whether the table shows only the rows of a filter.
     */
    public boolean isFilteredOnly();

}
