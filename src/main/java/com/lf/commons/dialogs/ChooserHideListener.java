/*
 * Hides a JFileChooser when an action event comes from its root pane, as the Escape binding in
 * chooseFiles fires it; events from other sources are ignored.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

final class ChooserHideListener implements ActionListener {

    final JFileChooser chooser;

    ChooserHideListener(JFileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == this.chooser.getRootPane()) {
            //Cancel chooser
            this.chooser.setVisible(false);
        }
    }
}
