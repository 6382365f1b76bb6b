package com.lf.commons.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * This class schedules the copy action of a component's pop-up menu.
 * 
 * @see CopyRunnable
 */
final class CopyActionListener implements ActionListener {
	final ComponentTag owner;
	final Component component;

	CopyActionListener(ComponentTag owner, Component component) {
		this.owner = owner;
		this.component = component;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Defers the copy until the current event has been handled, so the menu can close first.
		SwingUtilities.invokeLater(new CopyRunnable(this, e));
	}
}
