/*
 * Shows the localized MAXIMUM_FILES text for EditorWindow as an error message in the window's
 * docking manager, with a duration of 30000.
 */
package com.lf.commons.editor;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.message.MessageType;

class MaxFilesNotifier implements Runnable{
	final EditorWindow owner;
			
	MaxFilesNotifier(EditorWindow owner){
		this.owner = owner;
	}
			
	@Override
	public void run(){
		String msg = CommonsContext.getTextForClass(EditorWindow.class, "MAXIMUM_FILES");
		owner.getWindowBar().getDockingManager().showTypedMessageFor(msg, MessageType.ERROR, 30000);
	}
}
