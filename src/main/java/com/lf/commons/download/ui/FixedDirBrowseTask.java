package com.lf.commons.download.ui;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.FileSystemDialog;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * [Task which manages browse operation for fixed directory.]
 *
 */

class FixedDirBrowseTask implements Runnable
{
    // -------------------------------------------------------------------------
    // [INSTANCE FIELDS]
    // -------------------------------------------------------------------------

    /** Owning component. */
    final InitialDirPanel owner;
    /** Event which caused execution of this action. */
    final ActionEvent event;

    // -------------------------------------------------------------------------
    // [METHODS]
    // -------------------------------------------------------------------------

    /**
     * [Constructor, initializes with given data.]
     * @param panel Owning panel.
     * @param event Event which caused execution of this action.
     */
    FixedDirBrowseTask(InitialDirPanel panel, ActionEvent event)
    {
        super();
        this.owner = panel;
        this.event = event;
    }

    /** {@inheritDoc} */
    public void run()
    {
        File[] selection;

        // The task opens the chooser only for the chooser button; any other event source does
        // nothing.
        if (event.getSource() == owner.buttonFixedChooser_I18N)
        {
            // ---- Choose fixed directory
            selection = FileSystemDialog.chooseFiles(
                owner.owner,
                CommonsContext.getTextForClass(InitialDirPanel.class, "DIALOG_TITLE_FIXED"),
                CommonsContext.getSinkMessage("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_OPTIONS_FIXED"),
                null,
                true,
                null,
                1,
                false,
                null,
                null,
                "Commons_OptionsInitialDir",
                FileSystemDialog.ENTER_KEY_CODE,
                null,
                null,
                null,
                null);
            // A null result means the dialog returned no selection, so the field keeps its text.
            if (selection == null) return;

            // Only the first chosen entry is used; setting the text fires document events that
            // revalidate the field.
            owner.textFieldFixed_I18N.setText(selection[0].getAbsolutePath());
        }
    } // run

} // FixedDirBrowseTask
