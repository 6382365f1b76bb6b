package com.lf.commons.filebrowser2;

import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Cursor;

import org.apache.commons.vfs2.FileObject;

/**
 * Connects a VfsBrowserPanel in the background: resolves the connection's root folder with the
 * user and password typed in the panel, then shows that folder, or deactivates the panel with an
 * error when the folder cannot be reached.
 */
class ConnectTask extends BackgroundWorker {

	final VfsBrowserPanel panel;
	final MemoryMonitorPanel monitor;
	final VFSConnection connection;

	ConnectTask(VfsBrowserPanel panel, int priority, MemoryMonitorPanel monitor, VFSConnection connection) {
		super(priority);
		this.panel = panel;
		this.monitor = monitor;
		this.connection = connection;
	}

	public Object doInBackground() {
		try {
			String user = panel.textFieldUser_I18N.getText();
			String password = new String(panel.textFieldPassword_I18N.getPassword());
			FileObject root = connection.getFileSystemManager().resolveFile(connection.getURI(user, password), connection);
			// Reading the children contacts the folder now, so a failed login or an unreachable
			// host returns null here rather than a root that fails later.
			root.getChildren();
			return root;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Runs with the background result; null deactivates the panel, otherwise the connection is set
	 * on the path panel before it navigates to the root.
	 */
	public void beforeTask() {
		FileObject root = (FileObject) getResult();
		panel.setCursor(Cursor.getDefaultCursor());
		if (monitor != null) {
			monitor.getMemoryBar().setIndeterminate(false);
		}
		if (root == null) {
			panel.deactivate(true, true);
		} else {
			panel.activate();
			panel.pathPanel.setConnection(connection);
			panel.pathPanel.navigateTo(root);
		}
	}
}
