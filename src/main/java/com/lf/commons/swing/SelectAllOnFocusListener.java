package com.lf.commons.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * This class selects the whole text of a component when it gains focus.
 * 
 * @see FocusListener
 */
final class SelectAllOnFocusListener extends FocusAdapter {
	final JTextComponent component;

	SelectAllOnFocusListener(JTextComponent component) {
		this.component = component;
	}

	@Override
	public void focusGained(FocusEvent e) {
		component.selectAll();
	}
}
