/*
 * Installs the given table model on the dialog's URL table, as a Runnable so it can be run on the
 * event thread.
 */
package com.lf.commons.dialogs;

import javax.swing.table.TableModel;

class TableModelUpdater implements Runnable
{
    final TableModel model;
    final DownloadDialog owner;

    TableModelUpdater(DownloadDialog owner, TableModel model)
    {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void run()
    {
        owner.urlTable.setModel(model);
    }
}
