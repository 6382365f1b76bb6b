package com.lf.commons.vfs.session;

import static com.lf.commons.docking.GuiSupport.answer;
import static com.lf.commons.docking.GuiSupport.findButton;
import static com.lf.commons.docking.GuiSupport.onEdt;
import static com.lf.commons.docking.GuiSupport.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.docking.GuiSupport;
import com.lf.commons.docking.Main;
import com.lf.commons.swing.GuiUtils;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standins.vfs.LocalFileServers;

/**
 * Job 2: from the program's start, open a session on the local FTP server in the VFS sessions
 * unit, browse it, make a folder and a file, rename, delete, paste a file copied in the local
 * browser, and go to a typed path.
 */
class VFSSessionsUnitTest {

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

	static void input(String eventId, String text) {
		answer(eventId, d -> {
			((InputDialog) d).setInputText(text, false);
			((InputDialog) d).getOkButton().doClick();
		});
	}

	/** Selects the table row of the name (the table then owns the selection), once no listing runs */
	static void selectRow(VFSSessionTab tab, String name) throws Exception {
		waitFor("row " + name + " selected", () -> {
			try {
				if (!idle(tab) || rowOf(tab, name) < 0) return false;
				onEdt(() -> {
					int row = tab.table.convertRowIndexToView(rowOf(tab, name));
					tab.table.setRowSelectionInterval(row, row);
					tab.eventHandler.updateActiveView();
					tab.updateButtonStates();
				});
				Thread.sleep(300);
				return onEdt(() -> idle(tab) && tab.table.getSelectedRowCount() == 1 && tab.focusedComponent == tab.table);
			} catch (Exception e) {
				return false;
			}
		}, 20000);
	}

	/** Selects the tree root (the tree then owns the selection), once no listing runs */
	static void selectRoot(VFSSessionTab tab) throws Exception {
		waitFor("the root selected", () -> {
			try {
				if (!idle(tab)) return false;
				onEdt(() -> {
					tab.table.clearSelection();
					tab.tree.setSelectionRow(0);
					tab.eventHandler.updateActiveView();
					tab.updateButtonStates();
				});
				Thread.sleep(300);
				return onEdt(() -> idle(tab) && tab.getSelectedTreeFiles().length == 1 && tab.focusedComponent == tab.tree);
			} catch (Exception e) {
				return false;
			}
		}, 20000);
	}

	static void click(javax.swing.AbstractButton button) throws Exception {
		assertTrue(onEdt(() -> button.isEnabled()), button.getText() + " enabled");
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	/** Adds a connection to the local FTP or SFTP server to the shared network manager */
	static VFSConnection addConnection(String protocol, int port) throws Exception {
		VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
		VFSConnection c = VFSConnection.createConnection(manager, protocol, VFSConnection.getUniqueConnectionID(manager.getConnections()));
		c.setProtocol(protocol);
		c.setName("session " + protocol);
		c.setUser(LocalFileServers.USER);
		c.setPassword(LocalFileServers.PASSWORD);
		PropertyConfiguration cache = c.getCache();
		cache.put("PARAM_HOST", LocalFileServers.HOST);
		cache.setInt("PARAM_PORT", port);
		cache.put("PARAM_PATH", "/");
		c.setFileSystemOptions(VFSConnection.getDefaultFileSystemOptions(protocol, null));
		manager.addConnection(c);
		return c;
	}

	/** The served folder, holding hello.txt */
	static File served(Path tmp) throws Exception {
		File root = tmp.resolve("served").toFile();
		root.mkdirs();
		Files.write(new File(root, "hello.txt").toPath(), "hello".getBytes());
		return root;
	}

	/** Opens a session tab on the connection and connects it (its Connect action); waits for the root's listing */
	static VFSSessionTab openSession(VFSSessionsUnit unit, VFSConnection c) throws Exception {
		onEdt(() -> unit.getActionHandler().createSessions(new VFSConnection[] { c }, false, true));
		waitFor("the session tab", () -> unit.findTab(c) != null, 20000);
		VFSSessionTab tab = unit.findTab(c);
		tab.showConnectionDialog(false);
		waitFor("the listing of the root", () -> idle(tab) && rowOf(tab, "hello.txt") >= 0, 20000);
		return tab;
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aSessionBrowsesAndEditsTheServer(@TempDir Path tmp) throws Exception {
		File root = served(tmp);
		new File(root, "sub").mkdir();
		File local = tmp.resolve("local.txt").toFile();
		Files.write(local.toPath(), "local".getBytes());
		int port = freePort();
		LocalFileServers servers = new LocalFileServers(root, port, 0);
		servers.startFtp();
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			VFSConnection c = addConnection("ftp", port);

			VFSSessionsUnit unit = onEdt(() -> (VFSSessionsUnit) main.getWindowBar().getWindowOfClass(VFSSessionsUnit.class));
			assertNotNull(unit);
			// the tree shows the root, selected, and the table lists it
			VFSSessionTab tab = openSession(unit, c);
			assertTrue(rowOf(tab, "sub") >= 0);
			assertTrue(tab.isConnectionOk());

			// new folder and new file in the selected root
			selectRoot(tab);
			input("Commons_FileSystemFolder", "made");
			click(tab.buttonNewDirectory_I18N);
			waitFor("folder made", () -> new File(root, "made").isDirectory(), 20000);
			selectRoot(tab);
			input("Commons_FileSystemFileCreate", "new.txt");
			click(tab.buttonNewFile_I18N);
			waitFor("file new.txt", () -> new File(root, "new.txt").isFile(), 20000);

			// rename hello.txt, then delete it, confirmed with the delete button
			selectRoot(tab);
			selectRow(tab, "hello.txt");
			input("Commons_FileSystemRename", "renamed.txt");
			click(tab.buttonRename_I18N);
			waitFor("renamed file", () -> new File(root, "renamed.txt").isFile() && !new File(root, "hello.txt").exists(), 20000);
			// the tab's refresh (as its tabbed panel does it) reloads the listing
			onEdt(() -> tab.refreshHidden());
			selectRoot(tab);
			selectRow(tab, "renamed.txt");
			answer("Commons_FileSystemFileDelete", d -> findButton(((JDialog) d).getContentPane(),
					CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_DELETE")).doClick());
			click(tab.buttonDelete_I18N);
			waitFor("deleted file", () -> !new File(root, "renamed.txt").exists(), 20000);

			// a file copied in the local browser (its copy puts the files on the clipboard) is
			// pasted into the session's root; the paste shows the task dialog of the copy
			selectRoot(tab);
			onEdt(() -> GuiUtils.copyFilesToClipboard(new File[] { local }));
			String[] pasteError = { "not run" };
			SwingUtilities.invokeLater(() -> pasteError[0] = tab.pasteFromClipboard(false));
			waitFor("pasted copy", () -> new File(root, "local.txt").isFile() && new File(root, "local.txt").length() == 5, 30000);
			waitFor("finished paste task", () -> taskDialog() != null && taskDialog().getButton(TaskDialog.RESULT_CLOSE).isEnabled()
					|| pasteError[0] == null, 30000);
			TaskDialog dialog = taskDialog();
			if (dialog != null) SwingUtilities.invokeLater(() -> dialog.getButton(TaskDialog.RESULT_CLOSE).doClick());
			waitFor("paste returned", () -> pasteError[0] == null, 30000);
			assertEquals("local", new String(Files.readAllBytes(new File(root, "local.txt").toPath())));

			// go to a typed path: the tree selects the folder and the table lists it
			Files.write(new File(root, "made/inner.txt").toPath(), "x".getBytes());
			waitFor("idle session", () -> idle(tab), 20000);
			FileObject rootObject = onEdt(() -> tab.getSelectedTreeFiles()[0]);
			onEdt(() -> tab.pathField.setText(rootObject.toString() + "made"));
			click(tab.buttonGo_I18N);
			waitFor("the listing of made", () -> idle(tab) && rowOf(tab, "inner.txt") >= 0, 20000);
			FileObject shown = onEdt(() -> tab.getSelectedTreeFiles()[0]);
			assertEquals("made", shown.getName().getBaseName());
		} finally {
			close(main);
			servers.stopAll();
		}
	}

	/**
	 * Job 4: with the connection page set to restore, the open session is stored on close and
	 * reopened (connected, listing the root) at the next start.
	 */
	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void sessionsAreRestoredAtTheNextStart(@TempDir Path tmp) throws Exception {
		File root = served(tmp);
		int port = freePort();
		LocalFileServers servers = new LocalFileServers(root, port, 0);
		servers.startFtp();
		File settings = tmp.resolve("settings.properties").toFile();
		Files.write(settings.toPath(), ("ConnectionSettingsPanel:radioButtonNone.selected=false\n"
				+ "ConnectionSettingsPanel:radioButtonRestore.selected=true\n").getBytes());
		VFSConnection c = addConnection("ftp", port);
		Main first = GuiSupport.start(settings);
		try {
			VFSSessionsUnit unit = onEdt(() -> (VFSSessionsUnit) first.getWindowBar().getWindowOfClass(VFSSessionsUnit.class));
			onEdt(() -> unit.getActionHandler().createSessions(new VFSConnection[] { c }, false, true));
			waitFor("the session tab", () -> unit.findTab(c) != null, 20000);
		} finally {
			close(first);
		}
		Main main = GuiSupport.start(settings);
		try {
			VFSSessionsUnit unit = onEdt(() -> (VFSSessionsUnit) main.getWindowBar().getWindowOfClass(VFSSessionsUnit.class));
			waitFor("the restored session tab", () -> unit.findTab(c) != null, 20000);
			VFSSessionTab tab = unit.findTab(c);
			waitFor("the listing of the root", () -> idle(tab) && rowOf(tab, "hello.txt") >= 0, 20000);
			assertTrue(tab.isConnectionOk());
		} finally {
			close(main);
			servers.stopAll();
		}
	}

	/**
	 * Job 4: with the sessions window shown, its watchdog checks each session; once the SFTP server
	 * of an open session stops, the tab is marked as not connected, and the program still closes.
	 */
	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theWatchdogMarksAStoppedServer(@TempDir Path tmp) throws Exception {
		File root = served(tmp);
		LocalFileServers servers = new LocalFileServers(root, 0, freePort());
		servers.startSftp();
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			VFSConnection c = addConnection("sftp", servers.sftpPort);
			VFSSessionsUnit unit = onEdt(() -> (VFSSessionsUnit) main.getWindowBar().getWindowOfClass(VFSSessionsUnit.class));
			// the user shows the sessions window (its button in the window bar)
			onEdt(() -> main.getWindowBar().showWindow(unit));
			VFSSessionTab tab = openSession(unit, c);
			Thread.sleep(3000);
			assertTrue(tab.isConnectionOk());

			servers.stopSftp();
			waitFor("the tab marked as not connected", () -> !tab.isConnectionOk(), 60000);
		} finally {
			close(main);
			servers.stopAll();
		}
	}

	static TaskDialog taskDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof TaskDialog && w.isShowing()) return (TaskDialog) w;
		}
		return null;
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
