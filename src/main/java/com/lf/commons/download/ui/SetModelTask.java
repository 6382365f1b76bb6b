/*
 * Installs CategoryPanel's table model; initialize runs it on the event thread, directly or via
 * invokeAndWait, before setting widths on the new columns.
 */
package com.lf.commons.download.ui;

import javax.swing.table.TableModel;

class SetModelTask implements Runnable
{
    final TableModel model;
    final CategoryPanel owner;

    //////////////////////////////////////////////////////////////////////////////
    SetModelTask(CategoryPanel owner, TableModel model)
    {
        this.owner = owner;
        this.model = model;
    }


    //////////////////////////////////////////////////////////////////////////////
    public void run()
    {
        owner.table.setModel(model);
    }

}
