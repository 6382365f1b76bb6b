/*
 * Toggles a CollapsiblePanel when its header is pressed with any mouse button except BUTTON3,
 * choosing collapse or expand from the panel's expanded field.
 */
package com.lf.commons.options.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderMouseAdapter extends MouseAdapter
{
	final CollapsiblePanel panel;

	HeaderMouseAdapter(CollapsiblePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
		// Do not act on right clicks
    	if (event.getButton() == MouseEvent.BUTTON3) return;

		if (panel.expanded)
			panel.collapse();
		else
			panel.expand();
	}
}
