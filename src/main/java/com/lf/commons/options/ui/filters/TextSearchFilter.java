package com.lf.commons.options.ui.filters;

import javax.swing.JTextField;

/**
 * Search filter on free text; its settings are the text field holding the search terms.
 */
public class TextSearchFilter {

	private final JTextField settings = new JTextField();

	/**
	 * Always the same field instance; its current text is the search terms.
	 */
	public JTextField getSettings() {
		return settings;
	}
}
