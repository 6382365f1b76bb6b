/*
 * Read-only table model that reads rows live from the dialog's featureRows array and column types
 * from its columnClasses, with column names fixed at construction. Row count and cell values
 * follow whatever arrays the dialog holds at each call, so replacing featureRows changes the table
 * without rebuilding the model.
 */
package com.lf.commons.dialogs;

import javax.swing.table.AbstractTableModel;

class LicenseTableModel
extends
AbstractTableModel
{
    
    final String[] columnNames;
    
    final RegisterDialog dialog;
    
    
    LicenseTableModel( final RegisterDialog dialogSource, final String[] columnNamesSource )
    {
        super();
        dialog = dialogSource;
        columnNames = columnNamesSource;
    }
    
    
    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }
    
    
    @Override
    public Class getColumnClass( final int col )
    {
        // Indexes the dialog's columnClasses, so that array needs at least as many entries as
        // columnNames.
        return dialog.columnClasses[ col ];
    }
    
    
    @Override
    public String getColumnName( final int col )
    {
        return columnNames[ col ];
    }
    
    
    public int getRowCount()
    {
        return dialog.featureRows.length;
    }
    
    
    public Object getValueAt( final int row, final int col )
    {
        return dialog.featureRows[ row ][ col ];
    }
    
    
}
