package com.lf.commons.license2;

/**
 * Used in TableData to programmatically review or alter rows of data.
 */
public interface RowConverter {

    /**
     * Given a row of data, returns the converted row.
     * @param row Data to be converted.
     * @return Converted row.
     */
    public Object[] convert ( final Object[] row );

}
