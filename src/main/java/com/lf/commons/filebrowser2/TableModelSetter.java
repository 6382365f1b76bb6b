/*
 * Runnable that installs a model on the panel's key table, so that the swap can run on the Swing
 * event thread.
 */
package com.lf.commons.filebrowser2;

import javax.swing.table.TableModel;

class TableModelSetter implements Runnable {
  final TableModel model;
  final KeySetPanel owner;
  
  TableModelSetter(KeySetPanel panel, TableModel model) {
    owner = panel;
    this.model = model;
  }

  public void run() {
    owner.keyTable.setModel(model);
  }
}
