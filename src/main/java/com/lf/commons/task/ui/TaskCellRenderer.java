/*
 * Renders the text columns of the task table, reading the task from the row's first column at
 * paint time so each repaint shows its current state. The model column index picks the content, so
 * moved columns still show the right data.
 */
package com.lf.commons.task.ui;

import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.DateTimeUtils;

import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the task columns from the row's task at paint time: title and icon, priority, the
 * duration so far, the remaining time while it runs and its last output.
 */
class TaskCellRenderer extends DefaultTableCellRenderer {

	final TaskPanel panel;

	TaskCellRenderer(TaskPanel panel) {
		this.panel = panel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The label is reused for every cell, so an icon left by a title cell must be cleared
		// here.
		label.setIcon(null);
		Object cell = table.getValueAt(row, 0);
		if (!(cell instanceof Task2))
			return label;
		Task2 task = (Task2) cell;
		int modelColumn = table.convertColumnIndexToModel(column);
		if (modelColumn == 0) {
			label.setText(task.getTitle());
			label.setIcon(task.getIcon());
			label.setToolTipText(task.getTooltip());
		} else if (modelColumn == 2) {
			Date start = task.getStartTime();
			// A task without an end time is still running, so its duration is counted up to now.
			Date end = task.getEndTime() != null ? task.getEndTime() : new Date();
			label.setText(start != null ? DateTimeUtils.formatDuration(start, end, 3) : "");
		} else if (modelColumn == 4) {
			// The ETA lookup takes the model row, since the view row can differ once the table is
			// sorted.
			String eta = task.hasEnded() ? "" : panel.getEtaText(task, table.convertRowIndexToModel(row));
			label.setText(eta != null ? eta : "");
		} else if (modelColumn == 5) {
			String output = task.getLastOutput();
			label.setText(output != null ? output : "");
			label.setToolTipText(output);
		}
		return label;
	}
}
