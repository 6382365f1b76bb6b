/*
 * Handles Enter pressed in the file table by firing wizard action 4 if the panel's button bar
 * enables it, otherwise action 1.
 */
package com.lf.commons.ui.chooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileEnterListener implements ActionListener {
	final FileChoicePanel fp;

	FileEnterListener(FileChoicePanel fp) {
		this.fp = fp;
	}

	public void actionPerformed(ActionEvent e) {
		// Enter pressed in the table
		if (fp.listener.isActionEnabled(4))
			fp.listener.fireAction(4);
		else if (fp.listener.isActionEnabled(1))
			fp.listener.fireAction(1);
	}
}
