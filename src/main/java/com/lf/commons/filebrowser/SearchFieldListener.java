/*
 * Revalidates the path field through the controller, with false as argument, on each insertion
 * into or removal from the document; attribute changes are ignored.
 */
package com.lf.commons.filebrowser;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SearchFieldListener implements DocumentListener {
	
	final FileSystemWindow panel;
	
	SearchFieldListener(FileSystemWindow panel) {
		this.panel = panel;
	}

	public void changedUpdate(DocumentEvent e) {
	}

	public void insertUpdate(DocumentEvent e) {
		panel.controller.validatePathField(false);
	}

	public void removeUpdate(DocumentEvent e) {
		panel.controller.validatePathField(false);
	}
	
}
