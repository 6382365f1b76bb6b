package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** ReleaseNotes reads release_notes.xml; the dialog lists its entries and filters them. */
class ReleaseNotesDialogTest {

	/**
	 * Searches depth first, so combo boxes nested inside panels are found as well.
	 */
	private static void collect(Container c, List<JComboBox> out) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox)
				out.add((JComboBox) child);
			if (child instanceof Container)
				collect((Container) child, out);
		}
	}

	@Test
	void releaseNotesAreReadListedAndFilteredByChangeType() throws Exception {
		ReleaseNotes notes = new ReleaseNotes();
		try (InputStream in = ReleaseNotes.class.getResourceAsStream("/com/lf/commons/core/i18n/eng_US/release_notes.xml")) {
			assertTrue(notes.parseStream(in));
		}
		assertEquals(1, notes.getProducts().size());
		assertEquals(1, notes.getEntries("commons", true).size());

		ReleaseNotesDialog dialog = new ReleaseNotesDialog();
		List<JComboBox> combos = new ArrayList<>();
		// Loading, row selection and the component walk all run on the event thread, and entryRows
		// is read only after that call returns.
		SwingUtilities.invokeAndWait(() -> {
			dialog.load(notes, "commons", "Commons", null);
			// Selecting the first product row is what fills entryRows with that product's entries.
			dialog.tableProducts.setRowSelectionInterval(0, 0);
			collect(dialog.getContentPane(), combos);
		});
		assertEquals(1, dialog.entryRows.length);
		assertEquals("Release 1.6.1", dialog.entryRows[0][1]);

		// the types filter: 0 all, 1 new, 2 enhancement, 3 bugfix, 4 security, 5 misc
		JComboBox types = combos.stream().filter(c -> c.getItemCount() == 6).findFirst().orElseThrow();
		// The assertion that follows expects the filter to have run within this selection on the
		// event thread.
		SwingUtilities.invokeAndWait(() -> types.setSelectedIndex(3));
		assertEquals(0, dialog.entryRows.length, "no bug fix entries");
		SwingUtilities.invokeAndWait(() -> types.setSelectedIndex(5));
		assertEquals(1, dialog.entryRows.length, "one misc entry");
		dialog.dispose();
	}
}
