package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.download.ui.*;
import com.lf.commons.model.AbstractProject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.time.Duration;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The options dialog lists its option pages, searches them and stores the changed settings. */
class OptionsDialogTest {

	private static <T extends Component> T first(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (!(child instanceof JLabel) || ((JLabel) child).getText() != null
					&& ((JLabel) child).getText().trim().length() > 3))
				return type.cast(child);
			if (child instanceof Container) {
				T found = first((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void optionsDialogListsSearchesAndStoresTheDownloadPages() throws Exception {
		AbstractProject store = new AbstractProject(null, null, null, null, true) {
			public void checkState(boolean exit, boolean save) {
			}
		};
		// with an owner the dialog is modal, so showDialog returns when it closes
		JFrame owner = new JFrame();
		OptionsDialog dialog = new OptionsDialog(owner, store);
		ModulePanel[] pages = { new MemoryOptionsPanel(), new PrintSettingsPanel(), new NetworkFilePanel(),
				new ConnectionSettingsPanel(), new DockingPrefsPanel(), new FileChooserPrefsPanel(), new InitialConnectionsPanel(),
				new InitialDirPanel(), new DownloadOptionsPanel(), new CategoryPanel(), new DialogPanel(),
				new DragDropSettingsPanel(), new FileTypesPanel() };
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < pages.length; i++)
				dialog.addUnit("page" + i, pages[i], null);
			dialog.addUnit("simple", new SimpleUnit("A page without settings", "Simple"), "page0");
			for (int i = 0; i < pages.length; i++)
				dialog.selectUnitById("page" + i);
		});
		assertEquals(pages.length + 1, dialog.units.size());
		for (ModulePanel page : pages)
			assertTrue(page.isInitialized(), page.getClass().getSimpleName());

		// search: a word of the memory page is found there, nonsense nowhere
		String label = first((Container) pages[0].getComponent(), JLabel.class).getText().replaceAll("<[^>]*>", "").trim();
		String word = label.split("\\s+")[0];
		SwingUtilities.invokeAndWait(() -> {
			dialog.searchField_I18N.setText(word);
			dialog.search();
		});
		assertTrue(dialog.searchResults.contains(pages[0]), word);
		SwingUtilities.invokeAndWait(() -> {
			dialog.searchField_I18N.setText("zzqxj-nowhere");
			dialog.search();
		});
		assertTrue(dialog.searchResults.isEmpty());

		// change a memory setting and press OK: the settings are stored in the project
		JTextField field = first((Container) pages[0].getComponent(), JTextField.class);
		GuiRobot.whenShowing(dialog, d -> {
			field.setText("17");
			d.buttonOK_I18N.doClick();
		});
		int result = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> dialog.showDialog());
		dialog.dispose();
		owner.dispose();
		assertEquals(OptionsDialog.RESULT_OK, result, () -> "refused by " + dialog.getSelectedUnit().getClass().getSimpleName());
		PropertyConfiguration settings = store.getSettings();
		boolean found = false;
		for (Enumeration e = settings.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith("page0:") && "17".equals(String.valueOf(settings.getValue(key, String.class))))
				found = true;
		}
		assertTrue(found, "memory page stored 17");
	}
}
