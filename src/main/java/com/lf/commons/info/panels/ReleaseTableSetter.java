/*
 * Runnable that installs the given model on the UpdateCheckPanel's release table and stops column
 * reordering; the panel runs it on the event dispatch thread.
 */
package com.lf.commons.info.panels;

import javax.swing.table.TableModel;

class ReleaseTableSetter implements Runnable {

    final TableModel tableModel;
    final UpdateCheckPanel owner;

    ReleaseTableSetter(UpdateCheckPanel owner, TableModel tableModel) {
        super();
        this.owner = owner;
        this.tableModel = tableModel;
    }

    @Override
    public void run() {
        owner.releaseTable.setModel(tableModel);
        owner.releaseTable.getTableHeader().setReorderingAllowed(false);
    }

}
