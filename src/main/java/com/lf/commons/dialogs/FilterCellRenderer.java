package com.lf.commons.dialogs;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the filter combo entries of the release notes dialog, which are {id, name} pairs, by
 * their name.
 */
class FilterCellRenderer extends DefaultListCellRenderer {

	final ReleaseNotesDialog dialog;

	FilterCellRenderer(ReleaseNotesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// An {id, name} array shows its second element; anything else, including a shorter array
		// or null, is rendered as it is.
		Object text = value instanceof Object[] && ((Object[]) value).length >= 2 ? ((Object[]) value)[1] : value;
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
