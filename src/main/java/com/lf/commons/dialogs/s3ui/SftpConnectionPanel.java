package com.lf.commons.dialogs.s3ui;

import com.lf.commons.s3ui.VFSConnectionPanel;

/**
 * Connection editor for SFTP: host, port, user, password and path of {@link VFSConnectionPanel};
 * the SFTP options come from VFSConnection.getDefaultFileSystemOptions.
 */
public class SftpConnectionPanel extends VFSConnectionPanel {
}
