/*
 * Opens the URL dialog of the owning editor window's history provider on its own thread. It uses
 * the frame and window bar captured when the command was dispatched, and does nothing when there
 * is no provider.
 */
package com.lf.commons.editor;

import com.lf.commons.docking.WindowBar;

import javax.swing.JFrame;

class EditUrlTask implements Runnable{
	final JFrame frame;
	final WindowBar tab;
	final CommandDispatcher dispatcher;
	
	EditUrlTask(CommandDispatcher dispatcher, JFrame frame, WindowBar tab){
		this.dispatcher = dispatcher;
		this.frame = frame;
		this.tab = tab;
	}
	
	@Override
	public void run(){
		if(dispatcher.owner.owner.historyProvider != null)
			dispatcher.owner.owner.historyProvider.showOpenUrlDialog(
				2,
				frame, tab.getDockingManager()
			);
	}
}
