/*
 * Routes the help frame's close button to the broker's actionPerformed. It sends an event from the
 * frame's root pane with command allowEscapeOnKeyStroke and no modifiers, so closing takes the
 * same path as the broker's key handling.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class HelpWindowCloseAdapter extends WindowAdapter
{
    final JFrame frame;
    final HelpDialogBroker helpPanel;

    HelpWindowCloseAdapter(HelpDialogBroker panel, JFrame frame)
    {
        helpPanel = panel;
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        helpPanel.actionPerformed(new ActionEvent(frame.getRootPane(), 0, "allowEscapeOnKeyStroke"));
    }
}
