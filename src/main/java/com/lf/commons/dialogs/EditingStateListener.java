/*
 * Recomputes the dialog's button states whenever a check box cell edit ends, whether committed or
 * cancelled, so Download follows the current ticks.
 */
package com.lf.commons.dialogs;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class EditingStateListener implements CellEditorListener
{
    final DownloadDialog owner;

    EditingStateListener(DownloadDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void editingStopped(ChangeEvent e)
    {
        owner.updateButtons();
    }

    @Override
    public void editingCanceled(ChangeEvent e)
    {
        owner.updateButtons();
    }
}
