package com.lf.commons.task.ui;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.scheduler.Task2;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the status column as a progress bar with the task's progress (0 to 100), or the name
 * of its status when it does not show progress or has ended.
 */
class StatusCellRenderer extends JProgressBar implements TableCellRenderer {

	final TaskPanel panel;

	/**
	 * The 0 to 100 range matches the rounded task progress that is shown as a percentage.
	 */
	StatusCellRenderer(TaskPanel panel) {
		super(0, 100);
		this.panel = panel;
		setStringPainted(true);
		setBorderPainted(false);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The task is read from column 0 of the row, whichever column is being painted, so the
		// status always follows its row's task. A row without a task shows an empty bar and no
		// text.
		Object cell = table.getValueAt(row, 0);
		if (!(cell instanceof Task2)) {
			setValue(0);
			setString("");
			return this;
		}
		Task2 task = (Task2) cell;
		// Rounds half up, so 42.5 is shown as 43 and 99.4 as 99.
		int progress = Math.round(task.getProgress());
		if (task.getStatus() == Task2.STATUS_RUNNING && task.isShowProgress()) {
			setValue(progress);
			setString(progress + " %");
		} else {
			// A successful task always shows a full bar, whatever its last progress was. Other
			// states keep their last value, and the text key is "STATUS_" followed by the status
			// value.
			setValue(task.getStatus() == Task2.STATUS_SUCCESS ? 100 : progress);
			setString(CommonsContext.getTextForClass(TaskPanel.class, "STATUS_" + task.getStatus()));
		}
		return this;
	}
}
