/*
 * Turns a deferred button or menu action into an editor command. It reads the action command from
 * the event source, finds the owner's window bar and its enclosing frame, then either opens the
 * history provider's file dialog right away or starts a thread for the URL dialog. Any other
 * command is only logged.
 */
package com.lf.commons.editor;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.dialogs.DialogHelper;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

class CommandDispatcher implements Runnable{
	final ActionEvent e;
	final DeferredActionListener owner;
	
	CommandDispatcher(DeferredActionListener owner, ActionEvent e){
		this.owner = owner;
		this.e = e;
	}
	
	@Override
	public void run(){
		String cmd = null;
		Object source = e.getSource();
		
		if(source instanceof JMenuItem)
			cmd = ((JMenuItem)source).getActionCommand();
		else if(source instanceof JButton)
			cmd = ((JButton)source).getActionCommand();
		// Sources other than menu items and buttons, and sources with no action command, are
		// ignored.
		if(cmd == null)
			return;
			
		WindowBar bar = owner.owner.getWindowBar();
		// Without a window bar there is no frame or docking manager to pass on, so nothing is
		// done.
		if(bar == null)
			return;
		JFrame frame = (JFrame)DialogHelper.getWindowAncestor(bar);
		
		if(cmd.equals(owner.owner.editFileItem.getActionCommand())){
			if(owner.owner.historyProvider != null)
				owner.owner.historyProvider.showOpenDialog(
					2,
					frame, bar.getDockingManager()
				);
		}
		else if(cmd.equals(owner.owner.editUrlItem.getActionCommand())){
			new Thread(
				new EditUrlTask(this, frame, bar),
				"[commons] Editor Edit URL"
			).start();
		}
		else
			CommonsContext.logMessage(Level.CONFIG,
				 CommonUtils.getCallerName(false)+": unprocessed cmd="+cmd
			);
	}
}
