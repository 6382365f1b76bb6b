/*
 * Copies the enabled state of the second component onto the first whenever an "enabled" property
 * change is reported; other property changes are ignored.
 */
package com.lf.commons.swing;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class EnabledSyncListener implements PropertyChangeListener {
	final Component first;
	final Component second;

	EnabledSyncListener(Component first, Component second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("enabled")) {
			first.setEnabled(second.isEnabled());
		}
	}
}
