package com.lf.commons.task.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the panel's popup menu on the task table; the row under the mouse is selected first
 * unless it is already part of the selection.
 */
class TaskMouseListener extends MouseAdapter {

	final TaskPanel panel;

	TaskMouseListener(TaskPanel panel) {
		this.panel = panel;
	}

	/**
	 * Some platforms report the popup trigger on press and others on release, so both events are
	 * checked.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		int row = panel.taskTable.rowAtPoint(e.getPoint());
		// A right-click on a row that is already selected keeps a multi-row selection for the
		// popup. A click below the last row (-1) leaves the selection unchanged.
		if (row != -1 && !panel.taskTable.isRowSelected(row))
			panel.taskTable.setRowSelectionInterval(row, row);
		panel.popupMenu.show(panel.taskTable, e.getX(), e.getY());
	}
}
