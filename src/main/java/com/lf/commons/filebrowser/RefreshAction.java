/*
 * Swing action, labelled with the given text, that calls the window's copySelection when
 * triggered.
 */
package com.lf.commons.filebrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction {
	
	final FileSystemWindow panel;
	
	RefreshAction(final FileSystemWindow panel, final String text) {
		super(text);
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event) {
		panel.copySelection();
	}
	
}
