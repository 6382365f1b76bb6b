/*
 * Runnable that, when run, sets the help broker's split pane divider to the stored position, so
 * that change can be queued for later.
 */
package com.lf.commons.dialogs;

class DividerLocationSetter implements Runnable
{
    final int dividerLocation;
    final HelpDialogBroker helpPanel;

    DividerLocationSetter(HelpDialogBroker panel, int dividerLocation)
    {
        this.helpPanel = panel;
        this.dividerLocation = dividerLocation;
    }

    @Override
    public void run()
    {
        helpPanel.getSplitPane().setDividerLocation(dividerLocation);
    }
}
