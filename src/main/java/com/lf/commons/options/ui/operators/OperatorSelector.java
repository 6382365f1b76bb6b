package com.lf.commons.options.ui.operators;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Combo box of logic operators. Operators are added with a name, the operator they fall back to,
 * a description (tooltip) and a label; refresh shows them with the default one selected.
 */
public class OperatorSelector extends JComboBox {

	private final Vector names = new Vector();
	private final Vector labels = new Vector();
	private final Vector descriptions = new Vector();
	private String defaultOperator = null;

	public void addOperator(String name, String fallback, String description, String label) {
		names.addElement(name);
		labels.addElement(label != null ? label : name);
		descriptions.addElement(description);
		// Only the first added operator sets the default: its fallback, or its own name without
		// one. Later calls never change it.
		if (defaultOperator == null)
			defaultOperator = fallback != null ? fallback : name;
	}

	/**
	 * Replaces any default from addOperator. It takes effect at the next refresh.
	 */
	public void setDefaultOperator(String name) {
		defaultOperator = name;
	}

	public void refresh() {
		removeAllItems();
		for (int i = 0; i < labels.size(); i++)
			addItem(labels.elementAt(i));
		// The three vectors share indexes. A default naming no added operator leaves nothing
		// selected and the tooltip unchanged.
		int index = names.indexOf(defaultOperator);
		if (index >= 0) {
			setSelectedIndex(index);
			setToolTipText((String) descriptions.elementAt(index));
		}
	}
}
