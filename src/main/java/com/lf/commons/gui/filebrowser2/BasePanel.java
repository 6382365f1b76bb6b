package com.lf.commons.gui.filebrowser2;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import com.lf.commons.docking.DockContent;

/**
 * Base of the docking content panels: a panel with one main component. Under a TableLayout the
 * main component takes the centre cells (1,1)-(2,2) of the 4x4 grid, otherwise the "Center" slot.
 */
public abstract class BasePanel extends JPanel implements DockContent {

	protected Component mainComponent = null;

	public BasePanel() {
		// BorderLayout by default; a subclass that sets a TableLayout gets the grid placement
		// below.
		super(new BorderLayout());
	}

	/** Replaces the main component; null only removes the current one */
	public void setMainComponent(Component c) {
		// The old component is removed first, so the panel never holds two main components.
		if (mainComponent != null) {
			remove(mainComponent);
		}
		mainComponent = c;
		if (c != null) {
			if (getLayout() instanceof TableLayout) {
				add(c, new TableLayoutConstraints(1, 1, 2, 2, 2, 2));
			} else {
				add(c, BorderLayout.CENTER);
			}
		}
		// Adding or removing alone does not update a panel already on screen; revalidate and
		// repaint show the change.
		revalidate();
		repaint();
	}
}
