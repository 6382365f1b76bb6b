/*
 * Table model over a fixed cell array whose editability is decided per column by a flag array; by
 * default every column is read-only.
 */
package com.lf.commons.dialogs;

import javax.swing.table.DefaultTableModel;

class EditableTableModel
extends
DefaultTableModel
{
    
    /**
     * Holds one flag per column, so the model must have at most two columns unless this array is
     * replaced.
     */
    boolean[] editableColumns = { false, false };
    
    final RegisterDialog dialog;
    
    
    EditableTableModel( final RegisterDialog dialogSource, final Object[][] cells, final Object[] columns )
    {
        super( cells, columns );
        dialog = dialogSource;
    }
    
    
    @Override
    public boolean isCellEditable( final int row, final int column )
    {
        return editableColumns[ column ];
    }
    
    
}
