/*
 * Swing action, labelled with the given text, that deletes the find-results panel's selected
 * entries when triggered.
 */
package com.lf.commons.filebrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction {
	
	final FileFindResultsPanel results;
		
	DeleteAction(final FileFindResultsPanel panel, final String text) {
		super(text);
		this.results = panel;
	}

	public void actionPerformed(ActionEvent event) {
		results.deleteSelected();
	}
	
}
