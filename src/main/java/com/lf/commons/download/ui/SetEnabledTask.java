/*
 * Queued on the event thread by DialogPanel.actionPerformed, sets the enabled flag of each row to
 * true or false depending on the button clicked, then redraws the table.
 */
package com.lf.commons.download.ui;

import java.awt.event.ActionEvent;

import javax.swing.table.AbstractTableModel;

class SetEnabledTask implements Runnable
{
    final ActionEvent event;
    final DialogPanel owner;

    //////////////////////////////////////////////////////////////////////////////
    SetEnabledTask(DialogPanel owner, ActionEvent event)
    {
        this.owner = owner;
        this.event = event;
    }

    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void run()
    {
        boolean state = (event.getSource() == owner.buttonEnable_I18N);

        // fix rows
        for (int i = 0; i < owner.rows.length; i++)
        {
            // Writes the owner's rows directly; the data-changed event that follows makes the
            // table reread them through its model.
            owner.rows[i][2] = state;
        }
        ((AbstractTableModel) owner.table.getModel()).fireTableDataChanged();
        owner.table.invalidate();
        owner.table.repaint();
    }

}
