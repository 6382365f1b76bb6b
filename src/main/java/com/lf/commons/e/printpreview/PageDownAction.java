/*
 * Forwards a page-down key press to the given listeners, which come from the viewer's next button.
 * Each listener gets a new ActionEvent whose source is the menu item and whose command is
 * "pageDown".
 */
package com.lf.commons.e.printpreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

class PageDownAction extends AbstractAction {
    final ActionListener[] listeners;
    final JMenuItem        menuItem;
    final PrintPreviewPanel owner;

    PageDownAction(PrintPreviewPanel owner, String name, ActionListener[] listeners, JMenuItem menuItem) {
        super(name);
        this.owner = owner;
        this.listeners = listeners;
        this.menuItem = menuItem;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for(ActionListener l : this.listeners) {
            // The original event's id is kept, but the source and command are replaced.
            l.actionPerformed(new ActionEvent(this.menuItem, e.getID(), "pageDown"));
        }
    }
}
