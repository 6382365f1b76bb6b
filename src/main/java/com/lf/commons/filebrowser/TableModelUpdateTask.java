/*
 * Runnable that installs a ready-made table model into the window's file table, so a model
 * prepared elsewhere is applied only when the task runs.
 */
package com.lf.commons.filebrowser;

import javax.swing.table.TableModel;

class TableModelUpdateTask implements Runnable {
    final TableModel model;

    final FileSystemWindow owner;

    TableModelUpdateTask(FileSystemWindow owner, TableModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void run() {
        owner.fileTable.setModel(model);
    }
}
