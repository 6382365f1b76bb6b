package com.lf.commons.download.ui;

import javax.swing.table.TableModel;

/**
 * [Task which updates the model of the used table component on AWT thread.]
 *
 */

class ModelUpdater implements Runnable
{
    // -------------------------------------------------------------------------
    // [INSTANCE FIELDS]
    // -------------------------------------------------------------------------

    /** Owning component. */
    final FileTypesPanel owner;

    /** Model to update. */
    final TableModel model;

    // -------------------------------------------------------------------------
    // [METHODS]
    // -------------------------------------------------------------------------

    /**
     * [Constructor, initializes with given data.]
     * @param panel Owning panel whose table gets the model.
     * @param model Model to set.
     */
    ModelUpdater(FileTypesPanel panel, TableModel model)
    {
        super();
        this.owner = panel;
        this.model = model;
    }

    /** {@inheritDoc} */
    public void run()
    {
        // The runnable form lets setModel be queued on the event thread.
        owner.table.setModel(model);
    }

} // ModelUpdater
