/*
 * Runnable that handles an action event for a ThreadDumpPanel. When the event's action command
 * equals that of the panel's buttonCut_I18N, it sets the panel's hint flag, writes the localized
 * FILTER text into the filter field and calls updateClearButton; any other command does nothing.
 */
package com.lf.commons.info.panels;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

class FilterActionHandler implements Runnable {

    final ThreadDumpPanel owner;
    final ActionEvent event;

    FilterActionHandler(ThreadDumpPanel owner, ActionEvent event) {
        super();
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        if (event.getActionCommand().equals(owner.buttonCut_I18N.getActionCommand())) {
            owner.filterShowingHint = true;
            owner.textFieldFilter_I18N.setText(CommonsContext.getTextForClass(ThreadDumpPanel.class, "FILTER"));
            owner.updateClearButton();
        }
    }

}
