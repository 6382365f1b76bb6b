/*
 * Handles an action aimed at the help window's root pane and ignores events from any other source.
 * A plain event with no modifiers hides the window. With any modifier it looks up the print
 * action's button through the broker and clicks it if one is found. The help window is cast to
 * JFrame.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;

import javax.help.PrintAction;
import javax.swing.AbstractButton;
import javax.swing.JFrame;

class HelpEscapeAction implements Runnable
{
    final ActionEvent event;
    final HelpDialogBroker helpPanel;

    HelpEscapeAction(HelpDialogBroker panel, ActionEvent event)
    {
        this.helpPanel = panel;
        this.event = event;
    }

    @Override
    public void run()
    {
        JFrame helpWindow = (JFrame)helpPanel.getWindowPresentation().getHelpWindow();
        if (event.getSource() == helpWindow.getRootPane())
        {
            if (event.getModifiers() == 0) // no modifiers: hide the window
            {
                helpWindow.setVisible(false);
            }
            else // find print button and click it
            {
                AbstractButton button =
                    helpPanel.findButtonForAction(PrintAction.class.getName());
                if (button != null) button.doClick();
            }
        }
    }
}
