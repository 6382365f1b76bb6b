/*
 * Maps a permanent focus change to the dock unit that holds the focused component, and selects
 * that unit in the WindowBar. It ignores temporary events, a frozen bar, sources that are not
 * Components, and components not yet valid. After the search, whether or not a unit matched, it
 * asks the bar to hide auto-hide windows relative to the focused component.
 */
package com.lf.commons.docking;

import com.lf.commons.swing.GuiUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;
import java.util.List;

class FocusTracker extends FocusAdapter {

	FocusTracker(WindowBar manager) {
		this.manager = manager;
	}

	public void focusGained(FocusEvent focusevent) {

		if(focusevent.isTemporary())
			return;

		Object obj = focusevent.getSource();
		if(manager.frozen || !(obj instanceof Component)) 
			return;

		Component component = (Component) obj;
		if(!component.isValid())
			return;

		List alldockframes = java.util.Arrays.asList(manager.getSelectedWindows());
		for(Iterator iterator = alldockframes.iterator(); iterator.hasNext();) {

			DockUnit dockframe = (DockUnit)iterator.next();
			Component component2 = dockframe.getComponent();

			// A container unit matches the focused component itself or any of its descendants,
			// while a plain component must be the exact same object; the first match wins.
			if(component2 instanceof Container) {
				Container container = (Container)component2;
				if(GuiUtils.isDescendantOf(component, container)|| component == container) {
					manager.setSelectedWindow(dockframe);
					break;
				}
			} else if(component == component2) {
				manager.setSelectedWindow(dockframe);
				break;
			}
		}
		manager.hideAutoHideWindows(component);
	}

	final WindowBar manager;
}
