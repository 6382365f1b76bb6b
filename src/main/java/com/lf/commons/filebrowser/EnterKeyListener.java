package com.lf.commons.filebrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * <font color='blue'>en:</font><font color='gray'>Clicks the Go button when the Enter key is pressed</font>
 *
 */
class EnterKeyListener extends KeyAdapter {
    final FileSystemWindow owner;

    EnterKeyListener(FileSystemWindow g) {
        super();
        owner = g;
    }

    public void keyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // Pressing Enter does nothing while the Go button is disabled, so the key cannot
            // bypass the button's own enabled state.
            if (owner.buttonGo_I18N.isEnabled()) {
                // moves the focus to the button before clicking it
                owner.buttonGo_I18N.requestFocus();
                owner.buttonGo_I18N.doClick();
            }
        }
    }
}
