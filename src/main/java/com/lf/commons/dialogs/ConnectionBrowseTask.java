/*
 * Opens a file-browsing dialog for one connection, parented to the connection dialog. It also
 * passes in that dialog's connection checker. The action handler's browse branch starts it on its
 * own thread, so the file dialog call runs off the thread that handled the button.
 */
package com.lf.commons.dialogs;

import com.lf.commons.model.AbstractProject;
import com.lf.vfslib.net.VFSConnection;

import java.util.Vector;

class ConnectionBrowseTask implements Runnable {

	final VFSConnection connection;
	final String title;
	final AbstractProject chooserCallback;
	
	final ConnectionDialogActionHandler actionHandler;
	
	ConnectionBrowseTask(ConnectionDialogActionHandler actionHandler, VFSConnection connection, 
			String title,AbstractProject chooserCallback) {
		this.actionHandler = actionHandler;
		this.connection = connection;
		this.title = title;
		this.chooserCallback = chooserCallback;
	}
	
	@Override
	public void run() {
		// The file dialog takes a list of connections. A one-element vector offers only the chosen
		// connection, which is also passed separately alongside it.
		Vector<VFSConnection> connections = new Vector<VFSConnection>(1);
		connections.addElement(connection);
		
		VfsFileDialog.showFileDialog(actionHandler.dialog,
				title,
				"COMMONS_HELP_ID_VFS_DIALOG_BROWSE_CONNECTION",
				null,
				true, null, 2,
				true, null,
				chooserCallback,
				"Commons_VFSDialogBrowseConnection",
				FileSystemDialog.ENTER_KEY_CODE,
				null, null, null,
				connections,
				connection,
				actionHandler.dialog.connectionChecker,
				false
				);

		// The temporary list is emptied once showFileDialog returns.
		connections.removeAllElements();
	}

}
