/*
 * Shows the localized MAXIMUM_LENGTH text for EditorTab as an error in the given status bar, with
 * a duration of 30000. EditorTab posts this when a file exceeds the size limit.
 */
package com.lf.commons.editor;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;

class MaxLengthNotifier implements Runnable{
	final StatusBar statusBar;
	final EditorTab tab;
	
	MaxLengthNotifier(EditorTab tab, StatusBar statusBar){
		this.tab = tab;
		this.statusBar = statusBar;
	}
	
	@Override
	public void run(){
		String msg = CommonsContext.getTextForClass(EditorTab.class,
			"MAXIMUM_LENGTH"
		);
		
		statusBar.showTypedMessageFor(msg, MessageType.ERROR, 30000);
	}
}
