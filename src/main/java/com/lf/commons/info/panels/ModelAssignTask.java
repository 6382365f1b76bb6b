/*
 * Installs a given table model on a LookAndFeelPanel's propertiesTable and disables header
 * reordering. The assignment happens in beforeTask, while doInBackground does no work and returns
 * null.
 */
package com.lf.commons.info.panels;

import com.lf.commons.swing.BackgroundWorker;

import javax.swing.table.TableModel;

class ModelAssignTask extends BackgroundWorker {


    final TableModel model;
    final LookAndFeelPanel owner;

    ModelAssignTask( LookAndFeelPanel owner, int priority, TableModel model ) {
        super(priority);
        this.owner = owner;
        this.model = model;
    }

    @Override
    public Object doInBackground() {
        return null;
    }

    @Override
    public void beforeTask() {
        owner.propertiesTable.setModel(model);
        owner.propertiesTable.getTableHeader().setReorderingAllowed(false);
    }

}
