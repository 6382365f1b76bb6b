/*
 * Sets the given model on the EnvironmentPanel's table and disables column reordering; the panel
 * runs it on the event dispatch thread.
 */
package com.lf.commons.info.panels;

import javax.swing.table.TableModel;

class ModelSetRunnable implements Runnable {

    final TableModel model;
    final EnvironmentPanel owner;

    ModelSetRunnable( EnvironmentPanel owner, TableModel model ) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void run() {
        owner.table.setModel(model);
        owner.table.getTableHeader().setReorderingAllowed(false);
    }

}
