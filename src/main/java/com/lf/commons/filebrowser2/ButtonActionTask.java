/*
 * Runs a button or menu action on the Swing event thread by matching its action command against
 * the host panel's buttons, or the literal "rescan", calling the matching FileBrowser handler, and
 * then refreshing the button bar.
 */
package com.lf.commons.filebrowser2;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * <p>UI task for ActionListener for all buttons.</p>
 */
class ButtonActionTask 
implements Runnable 
{
	final ActionEvent e;
	final FileBrowser that;
	ButtonActionTask(FileBrowser that, ActionEvent e){
		super();
		this.that = that;
		this.e = e;
	}
	public void run(){
		final String cmd = e.getActionCommand();
		if(cmd.equals(that.host.buttonUp_I18N.getActionCommand())){
			that.goUp();
		} else if(cmd.equals(that.host.buttonHome_I18N.getActionCommand())){
			that.host.directoryTree.clearSelection();
			String strHome = System.getProperty("user.home");
			that.host.directoryTree.setSelectedDirectory( new File(strHome) );
		} else if(cmd.equals(that.host.buttonNew_I18N.getActionCommand())){
			that.createFolder();
		} else if(cmd.equals(that.host.buttonDelete_I18N.getActionCommand())){
			that.deleteEntries();
		} else if(cmd.equals(that.host.buttonRename_I18N.getActionCommand())){
			that.renameEntry();
		} else if(cmd.equals("rescan")){
			that.currentDirectory = null;
			that.loadDirectory(true);
		}
		// Runs for every command, including unmatched ones, so the button states reflect whatever
		// a handler changed.
		that.updateButtonStates();
	}
}
