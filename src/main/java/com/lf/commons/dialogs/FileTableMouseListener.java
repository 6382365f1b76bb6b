package com.lf.commons.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

/**
 * A double-click on a file in the file system dialog's table approves it, as the approve button
 * does; directories are left to the browser, which opens them.
 */
class FileTableMouseListener extends MouseAdapter {

	final FileSystemDialog dialog;

	FileTableMouseListener(FileSystemDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a left-button double click approves; single clicks and other buttons leave the
		// selection to the table.
		if (e.getClickCount() != 2 || e.getButton() != MouseEvent.BUTTON1)
			return;
		File[] files = dialog.browser.getTypedFiles();
		// The browser may already have opened a double-clicked folder, so the typed name then
		// resolves in that folder; only an existing file is approved.
		if (files.length != 1 || !files[0].isFile())
			return;
		// The approve button's state is refreshed first, so it reflects the typed file before it
		// is clicked.
		dialog.updateApproveButton();
		if (dialog.buttonApprove_I18N.isEnabled())
			dialog.buttonApprove_I18N.doClick();
	}
}
