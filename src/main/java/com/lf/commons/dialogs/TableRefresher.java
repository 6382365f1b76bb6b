/*
 * Empties the dialog's rows and tells the table so it redraws blank. Only then does it start a
 * TableRefreshWorker, passing it this refresher and 1.
 */
package com.lf.commons.dialogs;

import javax.swing.table.AbstractTableModel;

class TableRefresher implements Runnable
{
    final DownloadDialog owner;

    TableRefresher(DownloadDialog owner) { this.owner = owner; }

    @Override
    public void run()
    {
        owner.rows = new Object[0][owner.columnClasses.length];
        ((AbstractTableModel)owner.urlTable.getModel()).fireTableDataChanged(); // now let table know about it
        owner.urlTable.invalidate();
        owner.urlTable.repaint();
        (new TableRefreshWorker(this, 1)).start();
    }
}
