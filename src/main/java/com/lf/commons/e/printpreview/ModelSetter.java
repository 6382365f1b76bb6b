/*
 * Runnable that installs a given table model on the panel's table, so the constructor can run the
 * swap on the event thread.
 */
package com.lf.commons.e.printpreview;

import javax.swing.table.TableModel;

class ModelSetter implements Runnable {
    
    final TableModel model;
    final DatasetTablesPanel owner;
    
    ModelSetter(DatasetTablesPanel owner, TableModel model) {
        this.owner = owner;
        this.model = model;
    }
      
    @Override
    public void run() {
        /*
         * Replaces the default table model set in initComponents().
         */
        this.owner.tablesTable.setModel(model);
    }
    
}
