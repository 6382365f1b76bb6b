package com.lf.commons.docking;

import java.awt.Component;

/**
 * The content shown in the centre of a WindowBar: the default DockPanel or the ContentPanel that
 * holds a dialog component.
 */
public interface DockContent extends TaskDialogListener {

	/**
	 * Places the given component as the centre content.
	 */
	void setComponent(Component component);
}
