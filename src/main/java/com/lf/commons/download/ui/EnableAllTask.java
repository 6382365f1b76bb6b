/*
 * Queued on the event thread by CategoryPanel.actionPerformed, sets every row's enabled flag
 * according to which of the two buttons fired, then refreshes the table.
 */
package com.lf.commons.download.ui;

import java.awt.event.ActionEvent;

import javax.swing.table.AbstractTableModel;

class EnableAllTask implements java.lang.Runnable
{
    final ActionEvent event;
    final CategoryPanel owner;

    //////////////////////////////////////////////////////////////////////////////
    EnableAllTask(CategoryPanel owner, ActionEvent event)
    {
        this.owner = owner;
        this.event = event;
    }


    //////////////////////////////////////////////////////////////////////////////
    public void run()
    {
        // True for the Enable All button; any other source, here Disable All, gives false.
        boolean state = (event.getSource() == owner.buttonEnable_I18N);
                    
        // fix rows
        for (int i = 0; i < owner.rows.length; i++)
        {
            owner.rows[i][2] = state;
        }
        ((AbstractTableModel)owner.table.getModel()).fireTableDataChanged();
        owner.table.invalidate();
        owner.table.repaint();
    }

}
