package com.lf.commons.filebrowser2;

/**
 * Listener of a CollapsiblePanel: told when its content is shown (expanded), hidden (collapsed)
 * or changed (title or content replaced).
 */
public interface Callback {

	void onChanged(CollapsiblePanel panel);

	/**
	 * Called when the panel is expanded, not when it is added to a container.
	 */
	void onAdded(CollapsiblePanel panel);

	void onRemoved(CollapsiblePanel panel);
}
