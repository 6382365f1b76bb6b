package com.lf.commons.options.ui.filters;

import com.lf.commons.form.field.ComboBoxPanel;

/**
 * Search filter on one of a set of values; its settings are the panel holding the choice, where
 * SearchOption.NONE means no restriction.
 */
public class EnumSearchFilter {

	private final ComboBoxPanel settings = new ComboBoxPanel();

	/**
	 * Always the same panel instance, so a choice made in it stays.
	 */
	public ComboBoxPanel getSettings() {
		return settings;
	}
}
