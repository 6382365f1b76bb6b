package com.lf.commons.tabs;

import com.lf.commons.core.CommonsContext;

import java.beans.Beans;

/**
 * The window that takes the results of searches, one tab for each search. It is found through
 * the window bar by this type.
 */
public class SearchCallback extends TabbedPanel {

	public SearchCallback() {
		super();
		// In a GUI builder the constructor stops here, so no texts or icon are loaded.
		if (Beans.isDesignTime()) return;
		settings.title = CommonsContext.getTextForClass(SearchCallback.class, "TITLE");
		settings.tooltip = CommonsContext.getTextForClass(SearchCallback.class, "TOOLTIP");
		settings.iconUrl = SearchCallback.class.getResource("/com/lf/commons/resource/view_16.png");
		// The default size is 190 by 190, in dock row 1.
		settings.width = 190;
		settings.height = 190;
		settings.dockRow = 1;
		settings.closable = true;
		// The unit name is the simple class name, "SearchCallback".
		settings.name = SearchCallback.class.getSimpleName();
	}
}
