/*
 * Handles Enter on a focused file or url table of TabbedFileChooser: it presses the owner's wizard
 * button 4 if enabled, else button 1 if enabled, and otherwise does nothing.
 */
package com.lf.commons.ui.chooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Alternative Enter key support.
 */
class FileEnterAction implements ActionListener
{
    final TabbedFileChooser owner;

    FileEnterAction(TabbedFileChooser owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        // confirm dialog
        if (owner.listener.isButtonEnabled(4))
        {
            owner.listener.pressButton(4);
        }
        else if (owner.listener.isButtonEnabled(1))
        {
            owner.listener.pressButton(1);
        }
    }
}
