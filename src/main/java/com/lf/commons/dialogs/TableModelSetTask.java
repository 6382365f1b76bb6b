/*
 * Installs a given model on the dialog's feature table and turns off column reordering, so columns
 * stay in model order after each swap.
 */
package com.lf.commons.dialogs;

import javax.swing.table.TableModel;

class TableModelSetTask
implements
Runnable
{
    
    final TableModel model;
    
    final RegisterDialog dialog;
    
    
    TableModelSetTask( final RegisterDialog dialogSource, final TableModel modelSource )
    {
        dialog = dialogSource;
        model = modelSource;
    }
    
    
    public void run()
    {
        dialog.featuresTable.setModel( model );
        dialog.featuresTable.getTableHeader().setReorderingAllowed( false );
    }
    
    
}
