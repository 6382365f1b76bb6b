package com.lf.commons.options.ui.filters;

import com.lf.commons.form.field.DateRangePanel;

/**
 * Search filter on a date range; its settings are the panel holding the start and end dates.
 */
public class DateSearchFilter {

	/**
	 * Pattern yyyy-MM-dd: a four-digit year, then a two-digit month and day.
	 */
	private final DateRangePanel settings = new DateRangePanel("yyyy-MM-dd", null);

	public DateRangePanel getSettings() {
		return settings;
	}
}
