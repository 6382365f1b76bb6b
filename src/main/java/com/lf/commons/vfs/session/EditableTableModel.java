package com.lf.commons.vfs.session;

import javax.swing.table.DefaultTableModel;

/**
 * Table model whose editability is fixed per column; all five columns start read-only.
 */
class EditableTableModel extends DefaultTableModel {
    final FindResultsPanel panel;
    // defines which columns of the table are editable
    boolean[] editableColumns = { false, false, false, false, false };

    /** Constructor. */
    EditableTableModel(FindResultsPanel fp, Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        panel = fp;
    }

    /** Allows for editing of individual columns. */
    public boolean isCellEditable(int row, int column) {
        // Throws ArrayIndexOutOfBoundsException for a column index of five or more unless
        // editableColumns is enlarged.
        return editableColumns[column];
    }
}
