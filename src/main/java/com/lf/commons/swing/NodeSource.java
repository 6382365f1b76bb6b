package com.lf.commons.swing;

/**
 * An interface for a source of items.
 */
public interface NodeSource {

	/**
	 * Get the display names of items in this source.
	 */
	public String[] getNames();

	/**
	 * Replace the current list of items in the source with an array of items.
	 */
	public void setItems(final CommandSet[] newItems);

	/**
	 * Clear the list.
	 */
	public void clear();

	/**
	 * Add a single item to the list.
	 */
	public void addItem(CommandSet item);
}
