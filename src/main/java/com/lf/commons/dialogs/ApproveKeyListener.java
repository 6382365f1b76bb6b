/*
 * Clicks the dialog's approve button when Enter is pressed in the component it listens to, so
 * approval takes the same path as a mouse click.
 */
package com.lf.commons.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ApproveKeyListener extends KeyAdapter {

    final FileSystemDialog dialog;

    ApproveKeyListener(FileSystemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.buttonApprove_I18N.doClick();
        }
    }
}
