/*
 * Resizes a task dialog as a collapsible panel is added or removed, keeping the dialog's current
 * width. Adding sets the height to the stored base height plus 145 and then calls expand on the
 * callback; removing restores the base height.
 */
package com.lf.commons.docking;

import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.e.printpreview.ExpandCallback;
import com.lf.commons.filebrowser2.Callback;
import com.lf.commons.filebrowser2.CollapsiblePanel;

import java.awt.Dimension;

class ResizeCallback implements Callback {
	
	/**
	 * Changes cause no resize; only adding or removing a panel alters the height.
	 */
	public void onChanged(CollapsiblePanel colllapsiblepanel) {
	}

	public void onAdded(CollapsiblePanel colllapsiblepanel) {
		Dimension dimension = dialog.getSize();
		// Height comes from the stored size, not the current one, so repeated adds give the same
		// result; for example, a base of 300 always gives 445.
		dialog.setSize(dimension.width, size.height + 145);
		callback.expand();
	}

	public void onRemoved(CollapsiblePanel colllapsiblepanel) {
		Dimension dimension = dialog.getSize();
		dialog.setSize(dimension.width, size.height);
	}

	ResizeCallback(WindowBar manager, TaskDialog taskdialog, Dimension dimension, ExpandCallback expandcallback) {
		this.manager = manager;
		dialog = taskdialog;
		size = dimension;
		callback = expandcallback;
	}

	final WindowBar manager;
	final TaskDialog dialog;
	final Dimension size;
	final ExpandCallback callback;
}
