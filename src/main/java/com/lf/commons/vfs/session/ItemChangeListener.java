/*
 * Rebuilds the sessions unit's components on every item event. The state change is not checked, so
 * deselect events trigger the rebuild as well as select events.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener {

	ItemChangeListener(VFSSessionsUnit panel) {

		this.panel = panel;
	}
    
	public void itemStateChanged(ItemEvent evt) {
        panel.initComponents();
	}

	final VFSSessionsUnit panel;

}
