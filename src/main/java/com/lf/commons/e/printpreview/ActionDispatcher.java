/*
 * Handles a click from the dataset panel's buttons on the event queue: the clear button opens the
 * delete confirmation, and the clipboard button copies the current rows as text.
 */
package com.lf.commons.e.printpreview;

import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.GuiUtils;

import java.awt.event.ActionEvent;

class ActionDispatcher implements Runnable {

    final ActionEvent event;
    final DatasetTablesPanel owner;
    
    ActionDispatcher(DatasetTablesPanel owner, ActionEvent event) {
        this.owner = owner;
        this.event = event;
    }
  
    @Override
    public void run() {
        // Matching is by identity against the owner's two buttons, and any other source does
        // nothing.
        Object command = this.event.getSource(); 
        if (command==this.owner.buttonClear_I18N) {
            this.owner.confirmDeleteDatasets();        
        } else if (command==this.owner.buttonClipboard_I18N) {
            try {
                String s = StringUtils.tableToText(this.owner.rows, 5, null);
                GuiUtils.copyTextToClipboard(s);
            } catch (Exception e) {
            }
        }
    }
    
}
