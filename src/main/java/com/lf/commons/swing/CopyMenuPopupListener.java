/*
 * Rebuilds a pop-up menu each time it is about to show. It places a single copy item there,
 * enabled only when the owner tag gives the component a name.
 */
package com.lf.commons.swing;

import com.lf.commons.core.CommonsContext;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This class updates the copy menu item drop-down of a component.
 * 
 * @see PopupMenuListener
 */
final class CopyMenuPopupListener implements PopupMenuListener {
	final ComponentTag owner;
	final Component component;
	final JPopupMenu menu;
	final ActionListener listener;

	CopyMenuPopupListener(ComponentTag owner, Component component, JPopupMenu menu, ActionListener listener) {
		this.owner = owner;
		this.component = component;
		this.menu = menu;
		this.listener = listener;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		String name = owner.nameOf(component);
		// A null or empty name leaves the item disabled, so there is nothing to copy.
		boolean enabled = name != null && !name.isEmpty();
		// Clearing first keeps repeated openings from stacking duplicate items.
		menu.removeAll();
		JMenuItem item = new JMenuItem(
				CommonsContext.getTextForClass(GuiUtils.class, "ITEM_COPY_TO_CLIPBOARD"));
		item.setEnabled(enabled);
		// "copy" is the command CopyRunnable checks before copying.
		item.setActionCommand("copy");
		item.addActionListener(listener);
		menu.add(item);
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

}
