/*
 * Action listener that wraps each event in a CommandDispatcher and queues it on the Swing event
 * thread, so the command runs after the current event has been handled. The two hook methods are
 * empty defaults for subclasses.
 */
package com.lf.commons.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.SwingUtilities;

public class DeferredActionListener implements ActionListener{
	protected EditorWindow owner = null;
	
	// do not use, this is just for design-time support
	public DeferredActionListener() throws InstantiationException{
		if(!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}
	
	public DeferredActionListener(EditorWindow owner){
		this.owner = owner;
	}
	
	protected void onAction(){
		// to be overridden
	}
	
	protected boolean isAllowed(boolean isAction){
		// to be overridden
		return true;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		// invokeLater returns at once, and dispatch happens later on the event thread.
		SwingUtilities.invokeLater(
			new CommandDispatcher(this, e)
		);
	}
}
