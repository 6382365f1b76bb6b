/*
 * Swing action, labelled with the given text, that copies the find-results panel's current
 * selection when triggered.
 */
package com.lf.commons.filebrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class CopyAction extends AbstractAction {
	
	final FileFindResultsPanel results;

	CopyAction(final FileFindResultsPanel panel, final String text) {
		super(text);
		this.results = panel;
	}

	public void actionPerformed(ActionEvent event) {
		results.copySelected();
	}
	
}
