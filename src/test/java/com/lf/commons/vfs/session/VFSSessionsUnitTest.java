package com.lf.commons.vfs.session;

import static com.lf.commons.docking.GuiSupport.answer;
import static com.lf.commons.docking.GuiSupport.findButton;
import static com.lf.commons.docking.GuiSupport.onEdt;
import static com.lf.commons.docking.GuiSupport.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.dialogs.VfsConnectionDialog;
import com.lf.commons.docking.GuiSupport;
import com.lf.commons.docking.Main;
import com.lf.commons.s3ui.ConnectionEditor;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.tabs.SearchCallback;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standins.vfs.LocalFileServers;

/**
 * Remote sessions from the program's start: Network > edit opens the connection dialog, whose
 * Connect opens a session tab on the FTP or SFTP stand-in; the tab's buttons change the served
 * folder, its find lists matches, and the session comes back at the next start.
 */
class VFSSessionsUnitTest {

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The served folder, holding hello.txt */
	static File served(Path tmp) throws Exception {
		File root = tmp.resolve("served").toFile();
		root.mkdirs();
		Files.write(new File(root, "hello.txt").toPath(), "hello".getBytes());
		return root;
	}

	static VFSSessionsUnit unit(Main main) throws Exception {
		return onEdt(() -> (VFSSessionsUnit) main.getWindowBar().getWindowOfClass(VFSSessionsUnit.class));
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> List<T> all(Container c, Class<T> type, Predicate<T> test, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test((T) child)) found.add((T) child);
			if (child instanceof Container) all((Container) child, type, test, found);
		}
		return found;
	}

	static <T extends Component> T first(Container c, Class<T> type, Predicate<T> test) {
		List<T> found = all(c, type, test, new ArrayList<T>());
		assertFalse(found.isEmpty(), type.getSimpleName());
		return found.get(0);
	}

	/**
	 * Clicks the button once it is enabled: its action listeners get the click's event at once
	 * (doClick's press time lets a listing on another thread disable the button in between)
	 */
	static void click(AbstractButton button) throws Exception {
		waitFor(button.getText() + button.getActionCommand() + " enabled", () -> {
			try {
				return onEdt(() -> {
					if (!button.isEnabled()) return false;
					for (ActionListener l : button.getActionListeners()) l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
					return true;
				});
			} catch (Exception e) {
				return false;
			}
		}, 20000);
	}

	/** Network > edit: opens the connection dialog */
	static VfsConnectionDialog openDialog(Main main) throws Exception {
		click(unit(main).getEditMenuItem());
		return GuiSupport.waitForWindow(VfsConnectionDialog.class);
	}

	/** Adds a connection in the dialog, as a user: Add, the protocol, then host, port, user and password typed */
	static void addConnection(VfsConnectionDialog dialog, String name, String protocol, String host, int port) throws Exception {
		click(first(dialog, AbstractButton.class, b -> "add".equals(b.getActionCommand())));
		Thread.sleep(500);
		onEdt(() -> {
			JComboBox combo = first(dialog, JComboBox.class, b -> b.getItemCount() > 0 && b.getItemAt(0) instanceof ComboItem
					&& ((ComboItem) b.getItemAt(0)).getValue() instanceof String);
			for (int i = 0; i < combo.getItemCount(); i++) {
				if (protocol.equals(((ComboItem) combo.getItemAt(i)).getValue())) combo.setSelectedIndex(i);
			}
		});
		Thread.sleep(500);
		onEdt(() -> first(dialog, JTextField.class, f -> f.getText().startsWith(CommonsContext.getTextForClass(VfsConnectionDialog.class, "NAME_INITIAL"))).setText(name));
		onEdt(() -> {
			JPanel panel = first(dialog, JPanel.class, p -> p instanceof ConnectionEditor && p.isShowing());
			List<JTextField> fields = all(panel, JTextField.class, f -> true, new ArrayList<JTextField>());
			fields.get(0).setText(host);
			fields.get(1).setText(String.valueOf(port));
			fields.get(3).setText(LocalFileServers.USER);
			fields.get(4).setText(LocalFileServers.PASSWORD);
			JCheckBox save = first(panel, JCheckBox.class, b -> "Save password".equals(b.getText()));
			if (!save.isSelected()) save.doClick();
		});
		Thread.sleep(500);
	}

	static AbstractButton connectButton(VfsConnectionDialog dialog) {
		return findButton(dialog.getContentPane(), "Connect");
	}

	/** Connects from the dialog; waits for the session tab listing hello.txt */
	static VFSSessionTab connect(Main main, VfsConnectionDialog dialog) throws Exception {
		return connect(main, connectButton(dialog));
	}

	/** Connects with the button; waits for the session tab listing hello.txt */
	static VFSSessionTab connect(Main main, AbstractButton button) throws Exception {
		VFSSessionsUnit unit = unit(main);
		int before = onEdt(() -> unit.contents.size());
		click(button);
		waitFor("the session tab", () -> unit.contents.size() > before, 30000);
		VFSSessionTab tab = onEdt(() -> (VFSSessionTab) unit.getSelectedContent());
		waitFor("the listing of the root", () -> idle(tab) && rowOf(tab, "hello.txt") >= 0, 30000);
		assertTrue(onEdt(() -> unit.isShowing()), "the sessions unit shows");
		return tab;
	}

	static int rowOf(VFSSessionTab tab, String name) {
		Object[][] rows = tab.tableData;
		for (int i = 0; rows != null && i < rows.length; i++) {
			if (rows[i][0] != null && String.valueOf(rows[i][0]).endsWith("/" + name)) return i;
		}
		return -1;
	}

	static boolean idle(VFSSessionTab tab) {
		return tab.listingTask == null && tab.treeTask == null && tab.isActive();
	}

	/** Adds the connection in the dialog and keeps it (OK); Network > edit opens it again with the connection selected */
	static VfsConnectionDialog keep(Main main, String protocol, String host, int port) throws Exception {
		VfsConnectionDialog dialog = openDialog(main);
		String name = protocol + " " + host + " " + port;
		addConnection(dialog, name, protocol, host, port);
		click(dialog.getOkButton());
		waitFor("the dialog closed", () -> !dialog.isShowing(), 10000);
		VfsConnectionDialog again = openDialog(main);
		onEdt(() -> {
			JList list = first(again, JList.class, l -> true);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (name.equals(((VFSConnection) list.getModel().getElementAt(i)).getName(""))) list.setSelectedIndex(i);
			}
		});
		Thread.sleep(500);
		return again;
	}

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void connectsFromTheDialog(@TempDir Path tmp) throws Exception {
		File root = served(tmp);
		LocalFileServers servers = new LocalFileServers(root, freePort(), freePort());
		servers.startFtp();
		servers.startSftp();
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			VfsConnectionDialog noHost = keep(main, "ftp", "", servers.ftpPort);
			assertFalse(onEdt(() -> connectButton(noHost).isEnabled()), "no host, no connect");
			assertEquals(VFSLibSettings.getUserText(VFSConnection.class, "INVALID_CONNECTION"), noHost.getStatusBar().getMessage());
			onEdt(() -> noHost.dispose());
			VFSSessionTab ftp = connect(main, keep(main, "ftp", LocalFileServers.HOST, servers.ftpPort));
			assertEquals("ftp", ftp.getConnection().getProtocol(""));
			// the kept SFTP connection opens from the tool bar's new-session button
			VfsConnectionDialog again = keep(main, "sftp", LocalFileServers.HOST, servers.sftpPort);
			click(findButton(again.getContentPane(), "Cancel"));
			waitFor("the dialog closed", () -> !again.isShowing(), 10000);
			VFSSessionsUnit unit = unit(main);
			VFSSessionTab sftp = connect(main, GuiUtils.findToolbarButton(unit.toolBar, unit.getNewMenuItem().getActionCommand()));
			assertEquals("sftp", sftp.getConnection().getProtocol(""));
		} finally {
			close(main);
			servers.stopAll();
		}
	}

	static void input(String eventId, String text) {
		answer(eventId, d -> {
			((InputDialog) d).setInputText(text, false);
			((InputDialog) d).getOkButton().doClick();
		});
	}

	/** Clicks the tree's root (the tree gains the focus) */
	static void clickRoot(VFSSessionTab tab) throws Exception {
		waitFor("idle session", () -> idle(tab), 20000);
		onEdt(() -> {
			tab.table.clearSelection();
			tab.tree.setSelectionRow(0);
			tab.eventHandler.updateActiveView();
		});
		waitFor("idle session", () -> idle(tab), 20000);
	}

	/** Clicks the table's row of the name (the table gains the focus) */
	static void clickRow(VFSSessionTab tab, String name) throws Exception {
		waitFor("row " + name, () -> idle(tab) && rowOf(tab, name) >= 0, 20000);
		onEdt(() -> {
			int row = tab.table.convertRowIndexToView(rowOf(tab, name));
			tab.table.setRowSelectionInterval(row, row);
			tab.eventHandler.updateActiveView();
		});
	}

	@ParameterizedTest
	@ValueSource(strings = { "ftp", "sftp" })
	@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void fileOperationsChangeTheServedFolder(String protocol, @TempDir Path tmp) throws Exception {
		File root = served(tmp);
		File local = tmp.resolve("local.txt").toFile();
		Files.write(local.toPath(), "local".getBytes());
		LocalFileServers servers = new LocalFileServers(root, freePort(), freePort());
		servers.startFtp();
		servers.startSftp();
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			VFSSessionTab tab = connect(main, keep(main, protocol, LocalFileServers.HOST, "ftp".equals(protocol) ? servers.ftpPort : servers.sftpPort));
			clickRoot(tab);
			input("Commons_FileSystemFolder", "made");
			click(tab.buttonNewDirectory_I18N);
			waitFor("folder made", () -> new File(root, "made").isDirectory(), 20000);
			// the action lists the folder last; a listing that runs drops the next one
			waitFor("New folder done", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "[commons] VFS Session Creator".equals(t.getName())), 20000);
			input("Commons_FileSystemFileCreate", "new.txt");
			waitFor("idle session", () -> idle(tab), 20000);
			click(tab.buttonNewFile_I18N);
			waitFor("file new.txt", () -> new File(root, "new.txt").isFile(), 20000);

			// the listing after New file shows it
			waitFor("new.txt listed", () -> rowOf(tab, "new.txt") >= 0, 20000);
			clickRow(tab, "hello.txt");
			input("Commons_FileSystemRename", "renamed.txt");
			click(tab.buttonRename_I18N);
			waitFor("renamed file", () -> new File(root, "renamed.txt").isFile() && !new File(root, "hello.txt").exists(), 20000);
			clickRow(tab, "renamed.txt");
			answer("Commons_FileSystemFileDelete", d -> findButton(((JDialog) d).getContentPane(),
					CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_DELETE")).doClick());
			click(tab.buttonDelete_I18N);
			waitFor("deleted file", () -> !new File(root, "renamed.txt").exists(), 20000);

			// what the file system unit's copy puts on the clipboard, pasted (Ctrl+V) into the root
			onEdt(() -> GuiUtils.copyFilesToClipboard(new File[] { local }));
			clickRoot(tab);
			SwingUtilities.invokeLater(() -> tab.tree.getActionMap().get("paste").actionPerformed(new ActionEvent(tab.tree, ActionEvent.ACTION_PERFORMED, "paste")));
			waitFor("pasted copy", () -> new File(root, "local.txt").length() == 5, 30000);

			// Cut in the context menu puts the entry on the clipboard (for Move here) and keeps it
			clickRow(tab, "new.txt");
			onEdt(() -> {
				tab.eventHandler.buildContextMenu();
				first(tab.popupMenu, JMenuItem.class, i -> CommonsContext.getTextForClass(FileBrowserController.class, "ITEM_CUT").equals(i.getText())).doClick();
			});
			waitFor("cut entry on the clipboard", () -> Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(GuiUtils.URL_LIST_FLAVOR), 20000);
			assertTrue(new File(root, "new.txt").isFile(), "cut keeps the entry");
		} finally {
			close(main);
			servers.stopAll();
		}
	}

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void findListsTheMatchingFiles(@TempDir Path tmp) throws Exception {
		File root = served(tmp);
		new File(root, "sub").mkdir();
		Files.write(new File(root, "sub/deep.txt").toPath(), "x".getBytes());
		Files.write(new File(root, "other.log").toPath(), "x".getBytes());
		Files.write(new File(root, "notes.txt").toPath(), "x".getBytes());
		LocalFileServers servers = new LocalFileServers(root, freePort(), 0);
		servers.startFtp();
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			VFSSessionTab tab = connect(main, keep(main, "ftp", LocalFileServers.HOST, servers.ftpPort));
			SearchCallback results = onEdt(() -> (SearchCallback) main.getWindowBar().getWindowOfClass(SearchCallback.class));
			clickRoot(tab);
			// the first press shows the search field, the second searches for the typed pattern
			click(tab.buttonSearch_I18N);
			waitFor("search field", () -> tab.searchField.isShowing(), 10000);
			onEdt(() -> tab.searchField.setText("*.txt"));
			click(tab.buttonSearch_I18N);
			waitFor("search results", () -> results.contents.size() == 1, 30000);
			FindResultsPanel found = (FindResultsPanel) results.contents.values().iterator().next();
			List<String> names = new ArrayList<String>();
			for (Object o : found.entries) names.add(((FileObject) o).getName().getBaseName());
			names.sort(null);
			assertEquals(List.of("deep.txt", "hello.txt", "notes.txt"), names);
		} finally {
			close(main);
			servers.stopAll();
		}
	}

	/**
	 * With the options' restore mode on, the session made in the dialog is kept in the settings
	 * file and comes back at the next start; the watchdog marks it once the SFTP stand-in stops,
	 * and the program still closes.
	 */
	@Test
	@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void sessionIsRestoredAndWatched(@TempDir Path tmp) throws Exception {
		File root = served(tmp);
		LocalFileServers servers = new LocalFileServers(root, 0, freePort());
		servers.startSftp();
		File settings = tmp.resolve("settings.properties").toFile();
		Files.write(settings.toPath(), ("ConnectionSettingsPanel:radioButtonNone.selected=false\n"
				+ "ConnectionSettingsPanel:radioButtonRestore.selected=true\n").getBytes());
		Main first = GuiSupport.start(settings);
		try {
			connect(first, keep(first, "sftp", LocalFileServers.HOST, servers.sftpPort));
		} finally {
			close(first);
		}
		Main main = GuiSupport.start(settings);
		try {
			VFSSessionsUnit unit = unit(main);
			waitFor("the restored session tab", () -> unit.contents.size() == 1, 30000);
			VFSSessionTab tab = onEdt(() -> (VFSSessionTab) unit.contents.values().iterator().next());
			waitFor("the listing of the root", () -> idle(tab) && rowOf(tab, "hello.txt") >= 0, 30000);
			assertTrue(tab.isConnectionOk());
			// the user opens the sessions window (its button in the window bar): its watchdog runs
			onEdt(() -> main.getWindowBar().showWindow(unit));
			servers.stopSftp();
			waitFor("the tab marked as not connected", () -> !tab.isConnectionOk(), 60000);
		} finally {
			close(main);
			servers.stopAll();
		}
	}

	/** Closes the program; gives up after 20 s so a stuck event thread cannot hang the run */
	static void close(Main main) throws Exception {
		FutureTask<Boolean> closing = new FutureTask<Boolean>(() -> main.close());
		SwingUtilities.invokeLater(closing);
		try {
			closing.get(20, TimeUnit.SECONDS);
		} finally {
			CommonsContext.getInstance().setEventRegistry(null);
		}
	}
}
