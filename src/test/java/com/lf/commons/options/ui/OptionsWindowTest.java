package com.lf.commons.options.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.dialogs.ConfirmPanelDialog;
import com.lf.commons.docking.GuiSupport;
import com.lf.commons.docking.Main;
import com.lf.commons.form.field.ComboBoxUnit;
import com.lf.commons.form.field.DateRangeUnit;
import com.lf.commons.search.TableSearchView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The docked options unit shows the editor's search options and keeps them; its filter view
 * combines criteria with AND/OR and saves them as a template.
 */
class OptionsWindowTest {

	private static <T extends Component> List<T> all(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				all((Container) child, type, found);
		}
		return found;
	}

	private static ComboBoxUnit typeUnit() {
		ComboBoxUnit unit = new ComboBoxUnit("Type");
		unit.getPanel().setItems(new ComboItem[] { new ComboItem("new", "New"), new ComboItem("bugfix", "Bug fix") });
		return unit;
	}

	/** The case option of the options unit's editor search view in the running program */
	private static boolean caseSensitive(Main main) throws Exception {
		OptionsWindow options = (OptionsWindow) main.getWindowBar().getWindowOfClass(OptionsWindow.class);
		TableSearchView view = (TableSearchView) options.findPanelByClass(TableSearchView.class);
		return GuiSupport.onEdt(() -> view.createPanel().getBoolean("checkBoxCase"));
	}

	@Test
	@Timeout(120)
	void theOptionsUnitShowsTheEditorSearchOptionsAndKeepsThem(@TempDir Path tmp) throws Exception {
		File settings = tmp.resolve("settings.properties").toFile();
		String home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.toString());
		try {
			Main first = GuiSupport.start(settings);
			try {
				assertFalse(caseSensitive(first));
				OptionsWindow options = (OptionsWindow) first.getWindowBar().getWindowOfClass(OptionsWindow.class);
				GuiSupport.onEdt(() -> {
					first.getWindowBar().showWindow(options);
					// the first check box of the table search options: case sensitive
					JCheckBox box = firstOf(options.findShowingPanel().getComponent(), JCheckBox.class);
					box.doClick();
				});
				assertTrue(caseSensitive(first));
			} finally {
				GuiSupport.close(first);
			}
			Main second = GuiSupport.start(settings);
			try {
				assertTrue(caseSensitive(second));
			} finally {
				GuiSupport.close(second);
			}
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	@Timeout(120)
	void theOptionsUnitsVerticalToolBarReportsWhatItWasSetTo(@TempDir Path tmp) throws Exception {
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			OptionsWindow options = (OptionsWindow) main.getWindowBar().getWindowOfClass(OptionsWindow.class);
			GuiSupport.onEdt(() -> {
				options.setVerticalToolBarVisible(false);
				assertFalse(options.isVerticalToolBarVisible());
				options.setVerticalToolBarVisible(true);
				assertTrue(options.isVerticalToolBarVisible());
			});
		} finally {
			GuiSupport.close(main);
		}
	}

	private static <T extends Component> T firstOf(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = firstOf(child, type);
				if (found != null)
					return found;
			}
		return null;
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
					JTextField name = all(d.getContentPane(), JTextField.class, new ArrayList<>()).get(0);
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
		// the user picks OR in the logic combo box
		SwingUtilities.invokeAndWait(() -> {
			for (JComboBox<?> box : all(panel, JComboBox.class, new ArrayList<>()))
				for (int i = 0; i < box.getItemCount(); i++)
					if (box.getItemAt(i) instanceof ComboItem && "OR".equals(((ComboItem) box.getItemAt(i)).getValue()))
						box.setSelectedIndex(i);
		});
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
