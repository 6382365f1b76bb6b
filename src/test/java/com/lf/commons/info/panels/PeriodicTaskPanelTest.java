package com.lf.commons.info.panels;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.scheduler.PeriodicTask;
import com.lf.commons.scheduler.PeriodicTaskManager;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

class PeriodicTaskPanelTest {

	@Test
	void thePeriodicTaskTabListsTheTasks() {
		PeriodicTaskManager manager = new PeriodicTaskManager("test");
		manager.addTask("keep-alive", new PeriodicTask(() -> {}, "Keep connection alive", "keep-alive", 30, 3, false));
		PeriodicTaskPanel panel = new PeriodicTaskPanel();
		panel.setTaskManager(manager);
		panel.refresh();
		TableModel model = panel.table.getModel();
		assertEquals(1, model.getRowCount());
		assertEquals("30", String.valueOf(model.getValueAt(0, 0)));
		assertEquals("Keep connection alive", String.valueOf(model.getValueAt(0, 1)));
		assertEquals("0", String.valueOf(model.getValueAt(0, 2)));
		assertEquals("3", String.valueOf(model.getValueAt(0, 4)));
	}
}
