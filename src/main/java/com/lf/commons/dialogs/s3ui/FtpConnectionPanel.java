package com.lf.commons.dialogs.s3ui;

import com.lf.commons.s3ui.VfsConnectionPanel;

/**
 * Connection editor for FTP and FTPS: the server form of {@link VfsConnectionPanel} with its
 * passive mode and user-dir-is-root options.
 */
public class FtpConnectionPanel extends VfsConnectionPanel {
}
