package com.lf.commons.docking;

import com.lf.commons.gui.filebrowser2.BasePanel;

import java.awt.Component;

/**
 * Centre content of a WindowBar holding one dialog component; units are never docked on it.
 */
public class ContentPanel extends BasePanel {

	public void setComponent(Component component) {
		setMainComponent(component);
	}

	public void close() {
		// Closing only drops the held component.
		setMainComponent(null);
	}

	/**
	 * The task dialog callbacks have nothing to update here.
	 */
	public void setState(int state) {
	}

	public void select(DockUnit unit) {
	}

	public void setTaskState(DockUnit unit, int state) {
	}

	public void setMode(int mode) {
	}
}
