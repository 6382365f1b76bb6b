/*
 * Decides what a dialog button, key or close request does, running later on the event dispatch
 * thread after CustomDialog.actionPerformed queues it. Cancel and OK set the dialog's result and
 * hide it. The help button passes the help topic to CommonsContext.notifySink. An extra button
 * sets its own code.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JButton;

class ActionDispatcher implements Runnable {
    final ActionEvent event;

    final CustomDialog owner;

    /* package */ActionDispatcher(final CustomDialog owner, final ActionEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        final Object SOURCE = event.getSource();

        // The root pane is the source both for keystrokes bound by bindKeyCode and for
        // WindowCloseListener4's close events, so both act as Cancel.
        if (SOURCE == owner.getRootPane() || SOURCE == owner.buttonCancel_I18N) {
            owner.result = CustomDialog.CANCEL_OPTION;
            owner.setVisible(false);
        } else if (SOURCE == owner.buttonOK_I18N) {
            owner.result = CustomDialog.OK_OPTION;
            owner.setVisible(false);
        } else if (SOURCE == owner.helpButton) {
            CommonsContext.notifySink(owner.helpTopic);
        } else if (SOURCE instanceof JButton && owner.extraButtons != null && owner.extraButtons.containsValue(( JButton )SOURCE)) {
            // extraButtons maps Integer codes to buttons, so the code has to be found by scanning
            // the keys; for example, the update dialog's extra button gives result 3.
            final Enumeration KEYS = owner.extraButtons.keys();

            while (KEYS.hasMoreElements()) {
                final int CODE = (( Integer )KEYS.nextElement()).intValue();

                if (( JButton )owner.extraButtons.get(CODE) == SOURCE) {
                    owner.result = CODE;
                    owner.setVisible(false);
                    break;
                }
            }
        }
    }
}
