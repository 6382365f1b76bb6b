/*
 * Undoes the locked state that SaveStarter sets: it re-enables the panel, stops the indeterminate
 * bar, restores the task button and the default cursor, clears backgroundTask and refreshes the
 * buttons.
 */
package com.lf.commons.h.editor;

import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;

import java.awt.Cursor;

class SaveFinisher implements Runnable {

	final MemoryMonitorPanel task;
	final ResourceEditorPanel editor;
	
	SaveFinisher(ResourceEditorPanel editor, MemoryMonitorPanel task) {
		this.editor = editor;		
		this.task = task;
	}
	
	public void run() {
		GuiUtils.setEnabledRecursive(editor, true);
		task.getMemoryBar().setIndeterminate(false);
		task.restoreButton();
		editor.setCursor(Cursor.getDefaultCursor());
		editor.backgroundTask = null;
		editor.refreshButtonStates();
	}
	
}
