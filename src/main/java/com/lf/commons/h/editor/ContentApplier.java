/*
 * Copies text that a loader put in editor.buffer into the text component, moving the view and
 * caret to the start, and then unlocks the panel whatever happened. The text is set only when
 * saveAllowed is true.
 */
package com.lf.commons.h.editor;

import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;

import java.awt.Cursor;
import java.awt.Rectangle;

class ContentApplier implements Runnable {

	final MemoryMonitorPanel task;
	final ResourceEditorPanel editor;
	
	ContentApplier(ResourceEditorPanel editor, MemoryMonitorPanel  task) {
		this.editor = editor;		
		this.task = task;
	}
	
	public void run() {
		try {
			if (editor.saveAllowed) {
				editor.editor.setText(new String(editor.buffer));
			}
			editor.editor.scrollRectToVisible(
					new Rectangle(0,0,1,1));
			editor.editor.requestFocus();
			editor.editor.setCaretPosition(0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			GuiUtils.setEnabledRecursive(
					editor, true);
			task.getMemoryBar().setIndeterminate(false);
			task.restoreButton();
			editor.getActiveHolder().setMessage(
					(String) null);
			editor.setCursor(
					Cursor.getDefaultCursor());
			// The document listener is added back only after setText, so replacing the text is not
			// reported to it.
			editor.editor.getDocument().addDocumentListener(
					editor.documentListener);
			editor.backgroundTask = null;
			editor.refreshButtonStates();
		}
	}
	
}
