/*
 * Sets the given model on the PeriodicTaskPanel's table and disables column reordering; the panel
 * runs it on the event dispatch thread.
 */
package com.lf.commons.info.panels;

import javax.swing.table.TableModel;

class TaskModelSetRunnable implements Runnable {

    final TableModel model;

    final PeriodicTaskPanel owner;

    TaskModelSetRunnable( PeriodicTaskPanel owner, TableModel model ) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void run() {
        owner.table.setModel(model);
        owner.table.getTableHeader().setReorderingAllowed(false);
    }

}
