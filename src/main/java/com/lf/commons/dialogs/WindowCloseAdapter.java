/*
 * Turns a click on the dialog's close button into an action event from its root pane, so closing
 * takes the same path as the registered escape key.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter
{
    final DownloadDialog owner;

    WindowCloseAdapter(DownloadDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        owner.actionPerformed(new ActionEvent(owner.getRootPane(), 0, "allowEscapeOnKeyStroke"));
    }
}
