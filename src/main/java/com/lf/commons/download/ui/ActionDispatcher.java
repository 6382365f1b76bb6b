package com.lf.commons.download.ui;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

/**
 * [Task which dispatches actions in this panel and updates all controls on AWT
 * thread.]
 *
 */

class ActionDispatcher implements Runnable
{
    // -------------------------------------------------------------------------
    // [INSTANCE FIELDS]
    // -------------------------------------------------------------------------

    /** Owning component. */
    final FileTypesPanel owner;
    /** Event which caused execution of this action. */
    final ActionEvent event;

    // -------------------------------------------------------------------------
    // [METHODS]
    // -------------------------------------------------------------------------

    /**
     * [Constructor, initializes with given data.]
     * @param panel Owning panel.
     * @param event Routed event passed from an event sink.
     */
    ActionDispatcher(FileTypesPanel panel, ActionEvent event)
    {
        super();
        this.owner = panel;
        this.event = event;
    }

    /** {@inheritDoc} */
    public void run()
    {
        Object source = event.getSource();

        // A change to pattern type or case sensitivity updates the selected pattern before it is
        // revalidated.
        if ((source == owner.radioButtonSimple_I18N) || // pattern type
            (source == owner.checkBoxCase_I18N) || // pattern case
            (source == owner.radioButtonRegex_I18N))
        {
            owner.updateSelectedPattern();
            owner.validatePattern(null);
        }
        else if (source == owner.checkBoxOnTheFly_I18N)
        {
            // Only validation is rerun when the on-the-fly option changes.
            owner.validatePattern(null);
        }
        else if ((source == owner.radioButtonOpenApp_I18N) || // open mode
            (source == owner.radioButtonOpenSystem_I18N) ||
            (source == owner.radioButtonEditApp_I18N) || // edit mode
            (source == owner.radioButtonEditSystem_I18N))
        {
            owner.updateSelectedActions();
        }
        else if (source == owner.helpButton)
        {
            CommonsContext.notifySink(owner.helpId);
        }

        // Controls are refreshed for every event, including events from sources not listed above.
        owner.refreshControls();
    } // run

} // ActionDispatcher
