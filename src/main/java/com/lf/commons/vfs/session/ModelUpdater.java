package com.lf.commons.vfs.session;

import javax.swing.table.TableModel;

/**
 * Swaps the table model as a Runnable, so it can be queued for the event dispatch thread.
 */
class ModelUpdater implements Runnable {
    final TableModel model;
    final FindResultsPanel panel;

    /** Constructor. */
    ModelUpdater(FindResultsPanel fp, TableModel newModel) {
        panel = fp;
        model = newModel;
    }

    /** Sets the new model on the table. */
    public void run() {
        panel.fileTable.setModel(model);
    }
}
