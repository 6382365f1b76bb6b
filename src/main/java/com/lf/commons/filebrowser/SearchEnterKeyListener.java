/*
 * Key listener that turns Enter into a click on buttonSearch_I18N, moving focus to the button
 * first. It does this only while the button is enabled.
 */
package com.lf.commons.filebrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchEnterKeyListener extends KeyAdapter {
    final FileSystemWindow owner;

    SearchEnterKeyListener(FileSystemWindow owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER && owner.buttonSearch_I18N.isEnabled()) {
            owner.buttonSearch_I18N.requestFocus();
            owner.buttonSearch_I18N.doClick();
        }
    }
}
