/*
 * Wraps a database session in a tab whose component is a tables panel bound to that session; the
 * tab offers no file handle, command items or hidden-state refresh.
 */
package com.lf.commons.e.printpreview;

import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.f.tabs.SessionTab;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.LabeledIcon;

/** The session tab of the program shows the tables panel of its session. */
public class DatasetTablesTab extends SessionTab {
	/**
	 * Each tab builds its own panel, binds it to the session and only then makes it the tab's
	 * component.
	 */
	public DatasetTablesTab(AbstractDatabaseConnector session, String title, String tooltip, boolean hidden) {
		super(session, title, tooltip, hidden);
		DatasetTablesPanel panel = new DatasetTablesPanel();
		panel.setDatabase(session);
		component = panel;
	}

	@Override
	public LabeledIcon getFileHandle() {
		return null;
	}

	@Override
	public void refreshHidden() {
	}

	/**
	 * Command items given to this tab are ignored, as are single items passed to addItem.
	 */
	@Override
	public void setItems(CommandSet[] items) {
	}

	@Override
	public void addItem(CommandSet item) {
	}
}
