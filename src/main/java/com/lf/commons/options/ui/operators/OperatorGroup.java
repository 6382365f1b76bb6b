package com.lf.commons.options.ui.operators;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A titled group holding the selector of the logic operator (AND, OR, XOR) that combines the
 * criteria of an options panel.
 */
public class OperatorGroup extends JPanel {

	private final OperatorSelector selector = new OperatorSelector();

	public OperatorGroup(String name) {
		super(new BorderLayout());
		setName(name);
		// A null name gives an empty title rather than a null one.
		setBorder(new TitledBorder(name != null ? name : ""));
		// CENTER lets the selector take the group's full width.
		add(selector, BorderLayout.CENTER);
	}

	public OperatorSelector getOperatorSelector() {
		return selector;
	}
}
