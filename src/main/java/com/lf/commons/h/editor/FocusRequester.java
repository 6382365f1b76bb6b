/*
 * Moves keyboard focus to the editor's text component when run.
 */
package com.lf.commons.h.editor;

class FocusRequester implements Runnable {

	final ResourceEditorPanel editor;
	
	FocusRequester(ResourceEditorPanel editor) {
		this.editor = editor;
	}
	
	public void run() {
		editor.editor.requestFocus();
	}
	
}
