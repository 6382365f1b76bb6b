package com.lf.commons.swing;

import com.lf.commons.dialogs.DialogHelper;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

/**
 * Listener on the panel. Used to change tabs when clicking on the tab.
 *
 */
class TabClickListener extends MouseAdapter {

	/**
	 * Selects this panel's tab in the nearest JTabbedPane ancestor when its label or close button
	 * is pressed.
	 */
	final CloseableTab panel;

	TabClickListener(CloseableTab panel) {
		super();
		this.panel = panel;
	}

	public void mousePressed(MouseEvent mouseEvent) {
		// Get the ancestor which is a JTabbedPane
		Container panes[] = DialogHelper.getAncestorsByClass(panel, JTabbedPane.class);
		// Does nothing if the panel isn't inside a tabbed pane.
		if(panes.length <= 0) return;

		JTabbedPane tabbedPane = (JTabbedPane)panes[0];

		// Find the index
		int selectIndex=-1;
		int tabCount=tabbedPane.getTabCount();

		for (int i=0; i<tabCount; i++){
			// If the panel isn't a tab component of the pane, no selection change is made.
			if(tabbedPane.getTabComponentAt(i) == panel) selectIndex=i;
		}

		// Select matching tab
		if(selectIndex!=-1) tabbedPane.setSelectedIndex(selectIndex);
	}

}//end TabClickListener
