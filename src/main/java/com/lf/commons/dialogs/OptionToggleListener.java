/*
 * Copies a checkbox menu item's selected state into the screenshot dialog's hideWhileCapturing
 * flag, which CountdownTask reads, then calls applyOptions.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Listener on the checkable items.
 */
class OptionToggleListener implements ActionListener {

	final ResizableWindow dialog;

	OptionToggleListener(ResizableWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
		this.dialog.hideWhileCapturing = item.isSelected();
		this.dialog.applyOptions();
	}
}
