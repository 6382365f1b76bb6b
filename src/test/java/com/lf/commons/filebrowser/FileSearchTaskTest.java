package com.lf.commons.filebrowser;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.docking.GuiSupport;
import com.lf.commons.docking.Main;
import com.lf.commons.search.FileSearchView;
import com.lf.commons.search.FindWindow;
import com.lf.commons.search.SearchOptionsPanel;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.tabs.SearchCallback;
import com.lf.commons.tabs.TabComponent;

/**
 * Job 5: the find window's Search button searches; its options filter a search by simple pattern
 * and by regular expression; an invalid regular expression is reported, not thrown.
 */
class FileSearchTaskTest {

	@Test
	@Timeout(120)
	void filtersBySimplePatternAndRegexAndReportsInvalidRegex(@TempDir Path tmp) throws Exception {
		File work = tmp.resolve("work").toFile();
		assertTrue(work.mkdir());
		// Each file holds its own name. "a+b" contains the regex metacharacter "+", so only a
		// literal match finds it in simple mode.
		for (String name : new String[] { "a+b.txt", "notes.txt", "server.log" }) {
			Files.write(new File(work, name).toPath(), name.getBytes());
		}
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			FindWindow find = (FindWindow) main.getWindowBar().getWindowOfClass(FindWindow.class);
			FileSystemWindow files = (FileSystemWindow) main.getWindowBar().getWindowOfClass(FileSystemWindow.class);
			// the file browser's search options are the view in the find window
			FileSearchView view = files.searchOptions;
			assertSame(view, find.findPanelByComponent(view.getComponent()));
			SearchCallback results = (SearchCallback) main.getWindowBar().getWindowOfClass(SearchCallback.class);
			// The radio buttons are in component-tree order. modes[1] is the one that switches to
			// regex mode.
			JRadioButton[] modes = radios(view.getSearchPanel());

			// with a folder selected and a pattern in the file system unit's search field, the find
			// unit is shown on the same bar (hiding the file system unit) and its own Search button
			// searches
			GuiSupport.waitFor("file system tree", () -> files.treeModel != null && files.controller.currentTask == null, 60000);
			onEdt(() -> main.getWindowBar().showWindow(files));
			files.showFolder(work.getPath(), true);
			GuiSupport.waitFor("selected folder", () -> work.equals(files.controller.currentDirectory), 20000);
			onEdt(() -> {
				files.controller.focusedComponent = files.directoryTree;
				files.searchField.setText("server");
			});
			onEdt(() -> main.getWindowBar().showWindow(find));
			JButton search = view.getSearchPanel().getSearchButton();
			// Showing the find unit hides the file system unit on the same bar. The Search button
			// must be visible and enabled before it is clicked.
			GuiSupport.waitFor("find unit's search button", () -> search.isShowing() && search.isEnabled() && !files.isShowing(), 10000);
			onEdt(() -> search.doClick());
			GuiSupport.waitFor("results tab", () -> results.getSelectedContent() instanceof FileFindResultsPanel, 20000);
			assertEquals(names(new File(work, "server.log")), found(results));

			// simple mode: the text is taken as it is
			assertEquals(SearchOptionsPanel.MODE_SIMPLE, view.getSearchPanel().getSearchMode());
			// The search helper waits for a new results tab only when the status is 2.
			assertEquals(2, search("a+b", work, view, results).getStatus());
			assertEquals(names(new File(work, "a+b.txt")), found(results));

			// regex mode
			onEdt(() -> modes[1].doClick());
			assertEquals(SearchOptionsPanel.MODE_REGEX, view.getSearchPanel().getSearchMode());
			// Matches names that start with n or s and end in .txt or .log. That gives notes.txt
			// and server.log, but not a+b.txt.
			search("^[ns].*\\.(txt|log)$", work, view, results);
			assertEquals(names(new File(work, "notes.txt"), new File(work, "server.log")), found(results));

			// an invalid regex ends the task as failed with a message instead of an exception
			Task2 failed = search("([a", work, view, results);
			assertEquals(4, failed.getStatus());
		} finally {
			GuiSupport.close(main);
		}
	}

	/** Runs the search; when it finds entries, waits for their new tab in the results window */
	private static Task2 search(String pattern, File dir, FileSearchView view, SearchCallback results) throws Exception {
		// The tab selected before the search is kept, so that the wait can tell a new tab from the
		// old one.
		TabComponent before = results.getSelectedContent();
		Task2 task = FileSearchTask.newSearchTask(pattern, null, new File[] { dir }, view.createPanel(), results, null, true);
		// Runs on the test thread, so the status is final when run() returns.
		task.getRunnable().run();
		if (task.getStatus() == 2) {
			GuiSupport.waitFor("results tab", () -> results.getSelectedContent() != null && results.getSelectedContent() != before, 10000);
		}
		return task;
	}

	/**
	 * Names are sorted so that the comparison ignores the order of hits.
	 */
	private static Vector<String> found(SearchCallback results) {
		TabComponent tab = results.getSelectedContent();
		Vector<String> names = new Vector<String>();
		for (Object f : ((FileFindResultsPanel) tab).files) {
			names.add(((File) f).getName());
		}
		java.util.Collections.sort(names);
		return names;
	}

	private static Vector<String> names(File... files) {
		Vector<String> names = new Vector<String>();
		for (File f : files) {
			names.add(f.getName());
		}
		java.util.Collections.sort(names);
		return names;
	}

	private static JRadioButton[] radios(java.awt.Container c) {
		Vector<JRadioButton> v = new Vector<JRadioButton>();
		collect(c, v);
		return v.toArray(new JRadioButton[0]);
	}

	private static void collect(java.awt.Container c, Vector<JRadioButton> v) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JRadioButton) {
				v.add((JRadioButton) child);
			} else if (child instanceof java.awt.Container) {
				collect((java.awt.Container) child, v);
			}
		}
	}
}
