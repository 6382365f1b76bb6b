package com.lf.commons.s3ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.dialogs.VfsConnectionDialog;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Component;

import org.apache.commons.vfs2.FileSystemOptions;

/**
 * An editor page for the protocol specific settings of a connection, shown in the
 * {@link VfsConnectionDialog}.
 */
public interface ConnectionEditor
{
	/**
	 * @return the component to show
	 */
	Component getComponent();

	/**
	 * Fills the editor from the given connection.
	 */
	void loadConnection(VFSConnection connection, VfsConnectionDialog dialog);

	/**
	 * @return the connection being edited
	 */
	VFSConnection getConnection();

	/**
	 * @return the parameters (PARAM_HOST, PARAM_PORT, ...) entered
	 */
	PropertyConfiguration getParameters();

	/**
	 * @return the file system options for the entered settings and the given encoding
	 */
	FileSystemOptions createFileSystemOptions(String encoding);

	/**
	 * Called with true to show a connection without allowing changes. With false an editor may
	 * still keep disabled the fields the protocol does not use.
	 */
	void setReadOnly(boolean readOnly);

	/**
	 * @return the handler that watches the password field
	 */
	DeferredRefresher getPasswordHandler();
}
