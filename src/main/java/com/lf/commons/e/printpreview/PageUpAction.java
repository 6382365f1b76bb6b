/*
 * Forwards a page-up key press to the given listeners, which come from the viewer's previous
 * button. Each listener gets a new ActionEvent with the menu item as source and command "pageUp".
 */
package com.lf.commons.e.printpreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

class PageUpAction extends AbstractAction {
	final ActionListener[] listeners;
	final JMenuItem        menuItem;
	final PrintPreviewPanel owner;
	
	PageUpAction(PrintPreviewPanel owner, String name, ActionListener[] listeners, JMenuItem contextMenuItem) {
		super(name);
		this.owner = owner;
		this.listeners = listeners;
		this.menuItem = contextMenuItem;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		for(ActionListener l : this.listeners) {
			l.actionPerformed(new ActionEvent(this.menuItem, e.getID(), "pageUp"));
		}
	}
}
