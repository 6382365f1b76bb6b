package com.lf.commons.tabs;

/**
 * Listener for the life of a {@link TabComponent} in a {@link TabbedPanel}.
 */
public interface TabListener {

	/** The tab has been added to the panel under the key. */
	public void onTabAdded(TabbedPanel panel, String key, TabComponent tab);

	/** The tab has been selected. */
	public void onTabSelected(TabComponent tab);

	/** The tab has been removed from the panel, where it stood under the key. */
	public void onTabRemoved(TabbedPanel panel, String key, TabComponent tab);

	/** The tab has been closed. */
	public void onTabClosed(TabComponent tab);

	/** The panel of the tab has been laid out anew. */
	public void onTabMoved(TabComponent tab);

	/** The tab has become the selected one. */
	public void onTabDocked(TabComponent tab);

	/** Another tab has been selected instead. */
	public void onTabUndocked(TabComponent tab);
}
