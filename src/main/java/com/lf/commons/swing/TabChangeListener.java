package com.lf.commons.swing;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener on a tabbed pane: when the selection changes, every closeable tab updates its close
 * button (active on the selected tab, inactive on the others).
 */
class TabChangeListener implements ChangeListener {

	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		// Only tabbed panes are handled. A change event from any other source is ignored.
		if (!(changeEvent.getSource() instanceof JTabbedPane)) return;
		JTabbedPane tabbedPane = (JTabbedPane)changeEvent.getSource();
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			// A tab without a tab component, or with one of another kind, fails the instanceof
			// test and is skipped.
			Component c = tabbedPane.getTabComponentAt(i);
			if (c instanceof CloseableTab) ((CloseableTab)c).updateCloseButton();
		}
	}

}
