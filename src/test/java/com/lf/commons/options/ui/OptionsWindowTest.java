package com.lf.commons.options.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.dialogs.ConfirmPanelDialog;
import com.lf.commons.form.field.ComboBoxUnit;
import com.lf.commons.form.field.DateRangeUnit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.time.Duration;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The options window combines its criteria with AND/OR and saves them as a template. */
class OptionsWindowTest {

	private static JTextField firstField(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField)
				return (JTextField) child;
			if (child instanceof Container) {
				JTextField f = firstField((Container) child);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	private static ComboBoxUnit typeUnit() {
		ComboBoxUnit unit = new ComboBoxUnit("Type");
		unit.getPanel().setItems(new ComboItem[] { new ComboItem("new", "New"), new ComboItem("bugfix", "Bug fix") });
		return unit;
	}

	@Test
	void criteriaAreCombinedWithAndOrAndSavedAsATemplate() throws Exception {
		OptionsDialog view = new OptionsDialog("Filter");
		OptionsPanel panel = view.getUnitPanel();
		SwingUtilities.invokeAndWait(() -> {
			view.registerUnit("Date", new DateRangeUnit("Date", "yyyy-MM-dd", null));
			view.registerUnit("Type", typeUnit());
		});
		assertEquals("AND", panel.getLogicOperator());
		assertThrows(IllegalArgumentException.class, () -> panel.setLogicOperator("NAND"));

		// the user adds a template "Mine" through the template selector's add button
		Thread robot = new Thread(() -> {
			try {
				long end = System.currentTimeMillis() + 15000;
				while (System.currentTimeMillis() < end && Arrays.stream(Window.getWindows())
						.noneMatch(w -> w instanceof ConfirmPanelDialog && w.isShowing()))
					Thread.sleep(50);
				Thread.sleep(300);
				SwingUtilities.invokeAndWait(() -> {
					ConfirmPanelDialog d = (ConfirmPanelDialog) Arrays.stream(Window.getWindows())
							.filter(w -> w instanceof ConfirmPanelDialog && w.isShowing()).findFirst().get();
					JTextField name = firstField(d.getContentPane());
					name.setText("Mine");
					// Enter in the name field presses OK
					name.dispatchEvent(new java.awt.event.KeyEvent(name, java.awt.event.KeyEvent.KEY_PRESSED,
							System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		robot.setDaemon(true);
		robot.start();
		// the add button shows a modal dialog, so it is pressed without waiting here
		SwingUtilities.invokeLater(() -> panel.getTemplateSelector().getAddButton().doClick());
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			while (!"Mine".equals(panel.getTemplateSelector().getSelectedTemplate()))
				Thread.sleep(50);
		});

		// the new template starts as a copy of the default; its criteria are combined with OR
		assertEquals("AND", panel.getLogicOperator());
		panel.setLogicOperator("OR");
		assertEquals("OR", panel.getLogicOperator());
		PropertyConfiguration stored = new PropertyConfiguration();
		panel.storeUnit("filter", stored);
		assertEquals(2, stored.getIntOrDefault("filter:templates", 0));
		assertEquals("Mine", stored.getValue("filter:templates.selection", String.class));

		OptionsDialog restoredView = new OptionsDialog("Filter");
		OptionsPanel restored = restoredView.getUnitPanel();
		SwingUtilities.invokeAndWait(() -> {
			restoredView.registerUnit("Date", new DateRangeUnit("Date", "yyyy-MM-dd", null));
			restoredView.registerUnit("Type", typeUnit());
			restored.configureUnit("filter", stored);
		});
		assertEquals("OR", restored.getLogicOperator());
	}
}
