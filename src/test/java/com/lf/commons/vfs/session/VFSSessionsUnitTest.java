package com.lf.commons.vfs.session;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static com.lf.commons.docking.GuiSupport.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.docking.GuiSupport;
import com.lf.commons.docking.Main;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standins.vfs.LocalFileServers;

/**
 * Job: from the program's start, open a session on the local FTP server in the VFS sessions unit
 * and browse it (tree and table).
 */
class VFSSessionsUnitTest {

	static boolean tableShows(VFSSessionTab tab, String name) {
		Object[][] rows = tab.tableData;
		if (rows == null) return false;
		for (Object[] row : rows) {
			if (row[0] != null && String.valueOf(row[0]).endsWith("/" + name)) return true;
		}
		return false;
	}

	@Test
	@Timeout(90)
	void aSessionOpensAndListsTheServerRoot(@TempDir Path tmp) throws Exception {
		File root = tmp.resolve("served").toFile();
		root.mkdirs();
		Files.write(new File(root, "hello.txt").toPath(), "hello".getBytes());
		new File(root, "sub").mkdir();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		LocalFileServers servers = new LocalFileServers(root, port, 0, 0);
		servers.startFtp();
		Main main = GuiSupport.start(tmp.resolve("settings.properties").toFile());
		try {
			VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
			VFSConnection c = VFSConnection.createConnection(manager, "ftp", VFSConnection.getUniqueConnectionID(manager.getConnections()));
			c.setProtocol("ftp");
			c.setName("session ftp");
			c.setUser(LocalFileServers.USER);
			c.setPassword(LocalFileServers.PASSWORD);
			PropertyConfiguration cache = c.getCache();
			cache.put("PARAM_HOST", LocalFileServers.HOST);
			cache.setInt("PARAM_PORT", port);
			cache.put("PARAM_PATH", "/");
			c.setFileSystemOptions(VFSConnection.getDefaultFileSystemOptions("ftp", null));
			manager.addConnection(c);

			VFSSessionsUnit unit = onEdt(() -> (VFSSessionsUnit) main.getWindowBar().getWindowOfClass(VFSSessionsUnit.class));
			assertNotNull(unit);
			onEdt(() -> unit.getActionHandler().createSessions(new VFSConnection[] { c }, false, true));
			waitFor("the session tab", () -> unit.findTab(c) != null, 20000);
			VFSSessionTab tab = unit.findTab(c);
			// the user connects the new session tab (its Connect action)
			tab.showConnectionDialog(false);
			// the tree shows the root, selected, and the table lists it
			waitFor("the tree root", () -> tab.tree.getRowCount() >= 1, 20000);
			waitFor("the listing of the root", () -> tableShows(tab, "hello.txt") && tableShows(tab, "sub"), 20000);
			assertTrue(tab.isConnectionOk());
		} finally {
			onEdt(() -> main.close());
			servers.stopAll();
		}
	}
}
