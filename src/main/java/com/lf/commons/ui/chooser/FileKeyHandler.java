/*
 * Listens on the path field of the file section and the selection field of the network section. An
 * Enter key press presses wizard button 4 when enabled, else button 1, and other keys are ignored.
 */
package com.lf.commons.ui.chooser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter key support.
 */
class FileKeyHandler extends KeyAdapter
{
    final TabbedFileChooser owner;

    FileKeyHandler(TabbedFileChooser owner)
    {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent event)
    {
        // Enter pressed in the path field
        if (event.getKeyCode() == KeyEvent.VK_ENTER)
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
}
