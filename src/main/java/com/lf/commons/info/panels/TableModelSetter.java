/*
 * Runnable that puts the given model on the DefaultsPanel's table and turns off column reordering;
 * the panel runs it on the event dispatch thread.
 */
package com.lf.commons.info.panels;

import javax.swing.table.TableModel;

class TableModelSetter implements Runnable {

    final TableModel tableModel;
    final DefaultsPanel owner;

    TableModelSetter(DefaultsPanel owner, TableModel tableModel) {
        super();
        this.owner = owner;
        this.tableModel = tableModel;
    }

    @Override
    public void run() {
        owner.table.setModel(tableModel);
        owner.table.getTableHeader().setReorderingAllowed(false);
    }

}
