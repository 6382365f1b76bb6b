/*
 * Table model that decides per column whether cells are editable by reading a boolean array, so
 * all five columns start read-only until that array changes.
 */
package com.lf.commons.filebrowser;

import javax.swing.table.DefaultTableModel;

class ColumnEditableTableModel extends DefaultTableModel {
    boolean[] editableColumns = new boolean[] { false, false, false, false, false };

    final FileSystemWindow owner;

    ColumnEditableTableModel(FileSystemWindow owner, Object[][] rowData, Object[] columns) {
        super(rowData, columns);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // A column index of five or more throws ArrayIndexOutOfBoundsException unless
        // editableColumns has been replaced with a longer array.
        return editableColumns[column];
    }
}
