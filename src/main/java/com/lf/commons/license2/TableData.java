/*
 * Contract for a tabular data source: row and column counts, a two-argument data fetch, read-only,
 * sortable and multi-select flags, and a RowConverter hook.
 */
package com.lf.commons.license2;

public interface TableData {

    public int getRowCount();

    public Object[][] getData( final int includedColumn, final int operation );

    public boolean isReadOnly();

    public boolean isSortable();

    public int getColumnCount();

    public void setReadOnly( final boolean readOnly );

    public boolean isMultiSelect();

    public void setConverter( final RowConverter converter );

    /**
     * Starts reading the source from its first row again.
     */
    public void reset();

}
