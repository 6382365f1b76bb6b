package com.lf.commons.options.ui;

import com.lf.commons.core.CommonsContext;

import java.beans.Beans;
import java.net.URL;

/**
 * View options.
 */
public class ViewAction extends OptionsWindow {

	/** Constructs the action. */
	public ViewAction() {
		this(null, null, null);
	}

	/**
	 * Constructs the action. Values that are <code>null</code> are replaced by the defaults.
	 * 
	 * @param title the title
	 * @param tooltip the tooltip
	 * @param iconUrl the icon url
	 */
	public ViewAction(String title, String tooltip, URL iconUrl) {
	    // At design time no text or resource lookup is done and the window fields stay untouched.
	    if (Beans.isDesignTime()) return;

		// Explicit arguments win over the localized defaults; only null falls back, so an empty
		// string is kept as given.
		settings.title   = title   != null ? title   : CommonsContext.getTextForClass(ViewAction.class, "TITLE");
		settings.tooltip = tooltip != null ? tooltip : CommonsContext.getTextForClass(ViewAction.class, "TOOLTIP");
		settings.icon = iconUrl != null ? iconUrl : ViewAction.class.getResource("/com/lf/commons/resource/view_16.png");
	}
}
