/*
 * Puts the editor into a busy state before a save and shows a progress message. It disables every
 * component in the panel, then re-enables the panel itself and the active holder so that the
 * message area stays usable. It also sets the wait cursor and starts an indeterminate bar.
 */
package com.lf.commons.h.editor;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;

import java.awt.Cursor;

class SaveStarter implements Runnable {

	final MemoryMonitorPanel task;
	final int mode;
	final ResourceEditorPanel editor;
	
	SaveStarter(ResourceEditorPanel editor, MemoryMonitorPanel  task, int mode) {
		this.editor = editor;
		this.task = task;
		this.mode = mode;
	}
	
	public void run() {
		try {
			GuiUtils.setEnabledRecursive(editor, false);
			editor.setEnabled(true);
			GuiUtils.setEnabledRecursive(
					editor.getActiveHolder(), true);
			editor.setCursor(Cursor.getPredefinedCursor(
					Cursor.WAIT_CURSOR));
			task.resetButton();
			task.getMemoryBar().setIndeterminate(true);
			String message = null;
			// Modes 1 and 2 name the target by putting the data source path, with its backslashes
			// escaped, in place of the (%target%) placeholder. Other modes get a generic message.
			if ((mode != 1) &&
					(mode != 2)) {			
				message = CommonsContext.getTextForClass(
						TableInitTask.class, "MSG_SAVING");
			}
			else {
				message = CommonsContext.getTextWithReplacements(
						TableInitTask.class, "MSG_SAVING_TARGET", 
						new String[] {"(%target%)"}, new String[] {
								FileUtils.escapeBackslashes(
										editor.dataSource.getPath())
						});
			}
			editor.getActiveHolder().setMessage(message);			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
