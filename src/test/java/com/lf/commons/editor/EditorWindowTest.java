/*
 * Takes the editor window of a started program through a file's life. The file is opened through
 * the file browser's first file listener, edited and saved, and saved under another name with a
 * Swing file chooser answered from a helper thread. It is then reopened from the recent list, and
 * a second tab is opened and closed. panelOf waits for the selected tab and returns its
 * ResourceEditorPanel, which every step reads and drives.
 */
package com.lf.commons.editor;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static com.lf.commons.docking.GuiSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.FileSystemDialog;
import com.lf.commons.docking.GuiSupport;
import com.lf.commons.docking.Main;
import com.lf.commons.filebrowser.FileActionsProvider;
import com.lf.commons.filebrowser.FileSystemWindow;
import com.lf.commons.h.editor.ResourceEditorPanel;
import com.lf.commons.swing.CommandSet;

/**
 * Job 3: a file opened in the editor from the browser is changed, saved, saved under another
 * name and reopened from the recent list.
 */
class EditorWindowTest {

	@Test
	@Timeout(120)
	void openChangeSaveSaveAsAndReopenFromRecentList(@TempDir Path tmp) throws Exception {
		File file = tmp.resolve("note.txt").toFile();
		File copy = tmp.resolve("copy.txt").toFile();
		Files.write(file.toPath(), "first".getBytes("UTF-8"));
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			EditorWindow editor = (EditorWindow) main.getWindowBar().getWindowOfClass(EditorWindow.class);
			FileSystemWindow files = (FileSystemWindow) main.getWindowBar().getWindowOfClass(FileSystemWindow.class);
			// the Edit menu offers opening; saving is done by the editor tabs, so its save items are off
			assertTrue(onEdt(() -> {
				// Menu 1 of the bar must be Edit and hold the editor's save and save-as items.
				JMenu edit = main.getFrame().getJMenuBar().getMenu(1);
				return "Edit".equals(edit.getText()) && edit.isMenuComponent(editor.getSaveItem())
						&& edit.isMenuComponent(editor.getSaveAsItem());
			}));
			assertFalse(editor.getSaveItem().isEnabled());
			assertFalse(editor.getSaveAsItem().isEnabled());
			assertFalse(editor.getSaveAsUrlItem().isEnabled());
			assertTrue(editor.getEditFileItem().isEnabled());
			assertTrue(editor.getEditUrlItem().isEnabled());
			// open it as the browser does on a double click: through its file listeners
			File[] opened = onEdt(() -> ((FileActionsProvider) files.getFileListeners().get(0)).copyFiles(new File[] { file }, false));
			assertEquals(1, opened.length);
			ResourceEditorPanel panel = panelOf(editor);
			waitFor("loaded text", () -> "first".equals(panel.getEditor().getText()), 20000);

			// change and save
			onEdt(() -> panel.getEditor().setText("second"));
			assertTrue(panel.isDirty());
			// awaitDone blocks until the save has finished, so the file can be read right after.
			onEdt(() -> panel.save()).awaitDone();
			assertEquals("second", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			assertFalse(panel.isDirty());

			// save as copy.txt, chosen in the (Swing style) file chooser
			CommonsContext.fireEvent("FileChooserStyle", Integer.valueOf(FileSystemDialog.STYLE_SWING));
			// Started first so it is already polling when save-as shows the chooser.
			Thread chooser = new Thread(() -> choose(copy));
			chooser.start();
			onEdt(() -> panel.getEditor().setText("third"));
			onEdt(() -> panel.addItem(new CommandSet(CommandSet.SAVE_AS, new AbstractButton[0])));
			// copy.txt must hold the five bytes of third, so the wait ends only after the full
			// text is written.
			waitFor("saved copy", () -> copy.isFile() && copy.length() == 5, 20000);
			assertEquals("third", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
			assertEquals(copy.getAbsolutePath(), panel.getPath());

			// close the tab, then reopen the last file from the recent list
			onEdt(() -> editor.closeAllTabs());
			waitFor("closed tab", () -> editor.getSelectedContent() == null, 10000);
			// Run directly to rebuild the recent menu before its first item is read; that item's
			// text ends with the path of copy.txt, the file saved last.
			new RecentMenuRefresher(editor).run();
			JMenuItem first = editor.historyMenu.getItem(0);
			assertTrue(first.getText().endsWith(copy.getAbsolutePath()));
			onEdt(() -> first.doClick());
			waitFor("reopened tab", () -> editor.getSelectedContent() != null, 20000);
			assertEquals(copy.getAbsolutePath(), panelOf(editor).getPath());

			// a second file opens in a second, selected tab; Close Tab closes it and selects the first again
			onEdt(() -> ((FileActionsProvider) files.getFileListeners().get(0)).copyFiles(new File[] { file }, false));
			// contents counts open tabs; opening note.txt while copy.txt is open adds a second,
			// selected tab.
			waitFor("second tab", () -> editor.contents.size() == 2, 20000);
			assertEquals(file.getAbsolutePath(), panelOf(editor).getPath());
			// Close Tab is handed to the selected tab as a CommandSet, the same way as save-as
			// above.
			onEdt(() -> ((EditorTab) editor.getSelectedContent()).addItem(new CommandSet("Close Tab", new AbstractButton[0])));
			waitFor("second tab closed", () -> editor.contents.size() == 1, 10000);
			assertEquals(copy.getAbsolutePath(), panelOf(editor).getPath());
		} finally {
			GuiSupport.close(main);
		}
	}

	private static ResourceEditorPanel panelOf(EditorWindow editor) throws Exception {
		waitFor("editor tab", () -> editor.getSelectedContent() instanceof EditorTab, 20000);
		return (ResourceEditorPanel) ((EditorTab) editor.getSelectedContent()).getSource();
	}

	/** Picks the file in the file chooser dialog once it shows */
	private static void choose(File target) {
		try {
			waitFor("file chooser", () -> chooserShowing() != null, 20000);
			JFileChooser fc = chooserShowing();
			SwingUtilities.invokeLater(() -> {
				fc.setSelectedFile(target);
				fc.approveSelection();
			});
		} catch (Exception e) {
			// A failure only prints its trace; the main thread then times out waiting for the
			// saved copy.
			e.printStackTrace();
		}
	}

	private static JFileChooser chooserShowing() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				// Only showing dialogs are searched, each from its content pane.
				JFileChooser fc = find(((JDialog) w).getContentPane());
				if (fc != null) {
					return fc;
				}
			}
		}
		return null;
	}

	private static JFileChooser find(java.awt.Container c) {
		// Depth-first; the container itself is tested before its children.
		if (c instanceof JFileChooser) {
			return (JFileChooser) c;
		}
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof java.awt.Container) {
				JFileChooser fc = find((java.awt.Container) child);
				if (fc != null) {
					return fc;
				}
			}
		}
		return null;
	}
}
