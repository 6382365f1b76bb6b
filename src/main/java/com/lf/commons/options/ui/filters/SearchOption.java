package com.lf.commons.options.ui.filters;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.form.field.ComboBoxPanel;

/**
 * Choices shared by the search filters.
 */
public final class SearchOption {

	/** The empty choice of an enumeration filter: no restriction. */
	public static final ComboItem NONE = ComboBoxPanel.EMPTY_ITEM;

	/**
	 * Constants only; the private constructor blocks instances.
	 */
	private SearchOption() {
	}
}
