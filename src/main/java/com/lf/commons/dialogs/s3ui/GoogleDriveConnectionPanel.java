package com.lf.commons.dialogs.s3ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.s3ui.VFSConnectionPanel;
import com.lf.vfslib.gdrive.GDriveFileSystemConfigBuilder;

import org.apache.commons.vfs2.FileSystemOptions;

/**
 * Connection editor for Google Drive: the user names the account, the password field takes the
 * access token, which goes into the file system options.
 */
public class GoogleDriveConnectionPanel extends VFSConnectionPanel {

	@Override
	public FileSystemOptions createFileSystemOptions(String encoding) {
		// Starts from the base panel's options, so the common settings are kept and the Google
		// Drive settings are added to them.
		FileSystemOptions options = super.createFileSystemOptions(encoding);
		PropertyConfiguration params = getParameters();
		GDriveFileSystemConfigBuilder builder = GDriveFileSystemConfigBuilder.getSharedInstance();
		// An unset parameter is passed as an empty string rather than null.
		builder.setAccountDisplayName(options, (String) params.getValueOrDefault("PARAM_USER", String.class, ""));
		// The password parameter carries the access token.
		builder.setAccessToken(options, (String) params.getValueOrDefault("PARAM_USER_PWD", String.class, ""));
		return options;
	}
}
