package com.lf.commons.filebrowser;

import static com.lf.commons.docking.GuiSupport.answer;
import static com.lf.commons.docking.GuiSupport.findButton;
import static com.lf.commons.docking.GuiSupport.onEdt;
import static com.lf.commons.docking.GuiSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.docking.GuiSupport;
import com.lf.commons.docking.Main;
import com.lf.commons.editor.EditorWindow;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.tabs.SearchCallback;

/**
 * Job 2: the local file browser on a folder: browse, new folder and file, rename, delete, copy
 * and paste, open a folder by typed path (also after a look-and-feel change), and search by
 * pattern with the results in a results tab.
 */
class FileBrowserTest {

	FileSystemWindow files;

	@Test
	@Timeout(180)
	void browseCreateRenameDeleteCopyPasteAndSearch(@TempDir Path tmp) throws Exception {
		File work = tmp.resolve("work").toFile();
		assertTrue(work.mkdir());
		Files.write(new File(work, "a.txt").toPath(), "alpha".getBytes());
		Files.write(new File(work, "b.log").toPath(), "beta".getBytes());
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			files = (FileSystemWindow) main.getWindowBar().getWindowOfClass(FileSystemWindow.class);
			waitFor("file system tree", () -> files.treeModel != null && files.controller.currentTask == null, 60000);

			// browse
			files.showFolder(work.getPath(), true);
			waitFor("listing of " + work, () -> rowOf(new File(work, "a.txt")) >= 0, 20000);
			assertTrue(rowOf(new File(work, "b.log")) >= 0);

			// new folder and new file in the selected folder
			input("Commons_FileSystemFolder", "sub");
			SwingUtilities.invokeLater(() -> files.controller.createDirectory());
			waitFor("folder sub", () -> new File(work, "sub").isDirectory(), 20000);
			waitFor("message 1 folder created", () -> "1 folder created".equals(files.getModel().getDockingManager().getMessage()), 20000);
			input("Commons_FileSystemFileCreate", "new.txt");
			SwingUtilities.invokeLater(() -> files.controller.createFile());
			waitFor("file new.txt", () -> new File(work, "new.txt").isFile(), 20000);
			relist(new File(work, "new.txt"), null);

			// rename a.txt to c.txt
			select(new File(work, "a.txt"));
			input("Commons_FileSystemRename", "c.txt");
			SwingUtilities.invokeLater(() -> files.controller.renameSelected());
			waitFor("renamed file", () -> new File(work, "c.txt").isFile(), 20000);
			assertFalse(new File(work, "a.txt").exists());
			relist(new File(work, "c.txt"), new File(work, "a.txt"));

			// delete b.log, confirmed with the delete button; the confirmation shows all its buttons
			select(new File(work, "b.log"));
			List<String> cut = new ArrayList<String>();
			answer("Commons_FileSystemFileDelete", d -> {
				Container content = ((JDialog) d).getContentPane();
				for (AbstractButton b : buttons(content, new ArrayList<AbstractButton>()))
					if (!new java.awt.Rectangle(content.getSize()).contains(SwingUtilities.convertRectangle(b.getParent(), b.getBounds(), content)))
						cut.add(b.getText());
				findButton(content, CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_DELETE")).doClick();
			});
			SwingUtilities.invokeLater(() -> files.controller.deleteEntries());
			waitFor("deleted file", () -> !new File(work, "b.log").exists(), 20000);
			assertTrue(cut.isEmpty(), "cut off: " + cut);
			relist(new File(work, "c.txt"), new File(work, "b.log"));

			// a file whose name holds a dollar sign is deleted the same way
			File dollar = new File(work, "price$x.log");
			Files.write(dollar.toPath(), "delta".getBytes());
			relist(dollar, null);
			select(dollar);
			answer("Commons_FileSystemFileDelete", d -> findButton(((JDialog) d).getContentPane(),
					CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_DELETE")).doClick());
			SwingUtilities.invokeLater(() -> files.controller.deleteEntries());
			waitFor("deleted file with a dollar sign", () -> !dollar.exists(), 20000);

			// copy c.txt and paste it into sub
			select(new File(work, "c.txt"));
			onEdt(() -> files.copySelection());
			select(new File(work, "sub"));
			String[] pasteError = { "not run" };
			// the paste shows the (modal) task dialog of the copy until the copy has finished
			SwingUtilities.invokeLater(() -> pasteError[0] = files.readClipboardForPaste(false));
			waitFor("pasted copy", () -> new File(work, "sub" + File.separator + "c.txt").isFile(), 30000);
			waitFor("finished paste task", () -> {
				Object d = CommonsContext.getEventValueOrDefault("Commons_PasteTaskDialog", null);
				return d instanceof TaskDialog && ((TaskDialog) d).getButton(TaskDialog.RESULT_CLOSE).isEnabled();
			}, 30000);
			TaskDialog taskDialog = (TaskDialog) CommonsContext.getEventValueOrDefault("Commons_PasteTaskDialog", null);
			SwingUtilities.invokeLater(() -> taskDialog.getButton(TaskDialog.RESULT_CLOSE).doClick());
			waitFor("paste task dialog closed", () -> pasteError[0] == null, 30000);
			assertEquals("alpha", new String(Files.readAllBytes(new File(work, "sub/c.txt").toPath())));

			// Cut in the context menu keeps d.log until Move here moves it into sub
			File cutFile = new File(work, "d.log");
			Files.write(cutFile.toPath(), "delta".getBytes());
			relist(cutFile, null);
			select(cutFile);
			String cutText = CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_CUT");
			onEdt(() -> {
				files.controller.popupMenuWillBecomeVisible(new javax.swing.event.PopupMenuEvent(files.popupMenu));
				for (Component c : files.popupMenu.getComponents())
					if (c instanceof JMenuItem && cutText.equals(((JMenuItem) c).getText()))
						((JMenuItem) c).doClick();
			});
			Thread.sleep(1000);
			assertTrue(cutFile.isFile(), "cut deleted the file");
			select(new File(work, "sub"));
			SwingUtilities.invokeLater(() -> files.readClipboardForPaste(true));
			waitFor("moved file", () -> new File(work, "sub/d.log").isFile() && !cutFile.exists(), 30000);

			// the new folder opens by typed path and lists the pasted file
			go(new File(work, "sub"));
			waitFor("listing of sub", () -> rowOf(new File(work, "sub/c.txt")) >= 0, 20000);

			// after a look-and-feel change from the menu, a typed path is still followed
			String laf = javax.swing.UIManager.getLookAndFeel().getClass().getName();
			try {
				onEdt(() -> {
					JMenu menu = menu(main.getFrame().getJMenuBar(), "Look and Feel");
					for (MenuListener l : menu.getMenuListeners()) {
						l.menuSelected(new MenuEvent(menu));
					}
					String other = laf.contains("Nimbus") ? "javax.swing.plaf.metal.MetalLookAndFeel:"
							: "javax.swing.plaf.nimbus.NimbusLookAndFeel:";
					item(menu, other).doClick();
				});
				waitFor("look and feel change", () -> !laf.equals(javax.swing.UIManager.getLookAndFeel().getClass().getName()), 20000);
				go(work);
				waitFor("listing of work", () -> rowOf(new File(work, "c.txt")) >= 0, 20000);
			} finally {
				onEdt(() -> {
					try {
						javax.swing.UIManager.setLookAndFeel(laf);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
					for (java.awt.Window w : java.awt.Window.getWindows()) {
						SwingUtilities.updateComponentTreeUI(w);
					}
				});
			}

			// search *.txt below the folder; the hits show in a tab of the results window
			onEdt(() -> {
				files.directoryTree.setSelectionPath(pathOf(work));
				files.controller.focusedComponent = files.directoryTree;
				files.searchField.setText(".txt");
			});
			SwingUtilities.invokeLater(() -> files.controller.searchDirectories());
			SearchCallback results = (SearchCallback) main.getWindowBar().getWindowOfClass(SearchCallback.class);
			waitFor("results tab", () -> results.getSelectedContent() instanceof FileFindResultsPanel, 30000);
			FileFindResultsPanel found = (FileFindResultsPanel) results.getSelectedContent();
			File[] hits = (File[]) found.files.toArray(new File[0]);
			Arrays.sort(hits);
			assertEquals(Arrays.asList(new File(work, "c.txt"), new File(work, "new.txt"), new File(work, "sub/c.txt")),
					Arrays.asList(hits));

			// hex edit of a found text file is handed to the hex editor (none in this build), not to the text editor
			EditorWindow editor = (EditorWindow) main.getWindowBar().getWindowOfClass(EditorWindow.class);
			waitFor("rows of the hits", () -> found.table.getRowCount() == 3 && found.table.getValueAt(0, 0) != null, 20000);
			onEdt(() -> {
				found.table.setRowSelectionInterval(0, 0);
				new ActionCommandRunnable(found, new java.awt.event.ActionEvent(found.buttonHexEdit_I18N, 0,
						found.buttonHexEdit_I18N.getActionCommand())).run();
			});
			Thread.sleep(2000);
			assertEquals(0, editor.contents.size(), "hex edit opened the text editor");
		} finally {
			GuiSupport.close(main);
		}
	}

	private static List<AbstractButton> buttons(Container c, List<AbstractButton> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton)
				found.add((AbstractButton) child);
			else if (child instanceof Container)
				buttons((Container) child, found);
		}
		return found;
	}

	/** Types the path into the path field as shown (its combo's editor) and presses Go */
	private void go(File dir) throws Exception {
		onEdt(() -> {
			JComboBox combo = (JComboBox) files.pathField.getComponent(0);
			((JTextField) combo.getEditor().getEditorComponent()).setText(dir.getPath());
			files.buttonGo_I18N.doClick();
		});
	}

	private static JMenu menu(JMenuBar bar, String text) {
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (text.equals(bar.getMenu(i).getText())) {
				return bar.getMenu(i);
			}
		}
		throw new AssertionError("no menu " + text);
	}

	/** The item below the menu whose action command is the given one */
	private static JMenuItem item(JMenu menu, String command) {
		for (java.awt.Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu) {
				try {
					return item((JMenu) c, command);
				} catch (AssertionError e) {
					// not in this sub menu
				}
			} else if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand())) {
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("no item " + command);
	}

	/** Answers the input dialog registered under the event with the text */
	private void input(String eventId, String text) {
		answer(eventId, d -> {
			((InputDialog) d).setInputText(text, false);
			((InputDialog) d).getOkButton().doClick();
		});
	}

	private int rowOf(File file) {
		Object[][] data = files.tableData;
		for (int i = 0; data != null && i < data.length; i++) {
			if (file.equals(((FileNode) data[i][0]).userObject)) {
				return i;
			}
		}
		return -1;
	}

	private TreePath pathOf(File dir) {
		for (int i = 0; i < files.directoryTree.getRowCount(); i++) {
			TreePath p = files.directoryTree.getPathForRow(i);
			Object node = ((javax.swing.tree.DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
			if (dir.equals(((FileNode) node).userObject)) {
				return p;
			}
		}
		throw new AssertionError("no tree node for " + dir);
	}

	/** Lists the folder again and waits until the listing has the entry and not the gone one */
	private void relist(File present, File gone) throws Exception {
		files.controller.currentDirectory = null;
		files.controller.refreshDirectory(false);
		waitFor("listing", () -> rowOf(present) >= 0 && (gone == null || rowOf(gone) < 0), 10000);
		Thread.sleep(200);
	}

	/** Selects the entry in the file table, which then has the focus */
	private void select(File file) throws Exception {
		waitFor("row of " + file, () -> rowOf(file) >= 0, 10000);
		onEdt(() -> {
			int row = files.fileTable.convertRowIndexToView(rowOf(file));
			files.fileTable.setRowSelectionInterval(row, row);
			files.controller.focusedComponent = files.fileTable;
		});
	}
}
