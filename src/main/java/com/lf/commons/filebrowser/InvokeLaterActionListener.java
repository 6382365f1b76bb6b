/*
 * Action listener that defers work to the Swing event thread by queuing a FilterRefreshTask built
 * from itself on every action event.
 */
package com.lf.commons.filebrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class InvokeLaterActionListener implements ActionListener {
	
	final FileSystemWindow panel;

	InvokeLaterActionListener(FileSystemWindow panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new FilterRefreshTask(this));
	}
	
}
