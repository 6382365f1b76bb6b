package com.lf.commons.vfs.session;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.tabs.SearchCallback;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standins.vfs.LocalFileServers;

/**
 * Job: find files by pattern in a session; the hits are shown in a results tab.
 */
class SearchTaskTest {

	@Test
	@Timeout(60)
	void findsFilesByPatternInASessionAndShowsThem(@TempDir Path tmp) throws Exception {
		File root = tmp.toFile();
		Files.write(new File(root, "notes.txt").toPath(), "a".getBytes());
		Files.write(new File(root, "image.png").toPath(), "b".getBytes());
		new File(root, "deep").mkdir();
		Files.write(new File(root, "deep/more.txt").toPath(), "c".getBytes());
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		LocalFileServers servers = new LocalFileServers(root, port, 0);
		servers.startFtp();
		try {
			VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
			VFSConnection c = VFSConnection.createConnection(manager, "ftp", VFSConnection.getUniqueConnectionID(manager.getConnections()));
			c.setProtocol("ftp");
			c.setUser(LocalFileServers.USER);
			c.setPassword(LocalFileServers.PASSWORD);
			c.getCache().put("PARAM_HOST", LocalFileServers.HOST);
			c.getCache().setInt("PARAM_PORT", port);
			c.getCache().put("PARAM_PATH", "/");
			c.setFileSystemOptions(VFSConnection.getDefaultFileSystemOptions("ftp", null));
			FileObject start = manager.resolveFile(c.getURI(), c);

			PropertyConfiguration options = new PropertyConfiguration();
			options.setBoolean("radioButtonSimple", false);
			options.setBoolean("radioButtonRegex", true);
			options.setBoolean("checkBoxCase", false);
			options.setBoolean("checkBoxWords", false);
			options.setBoolean("checkBoxOnTheFly", false);
			options.setBoolean("checkBoxFiles", true);
			options.setBoolean("checkBoxHidden", false);
			options.setBoolean("checkBoxDirectories", false);

			SearchCallback[] results = new SearchCallback[1];
			VFSSessionTab[] session = new VFSSessionTab[1];
			SwingUtilities.invokeAndWait(() -> {
				results[0] = new SearchCallback();
				session[0] = new VFSSessionTab(c, "find", c.getDisplayURI(), true);
			});
			Task2 task = SearchTask.createSearchSession(".*\\.txt", null, new FileObject[] { start }, options, results[0], null, true, c, session[0]);
			task.getRunnable().run();
			SwingUtilities.invokeAndWait(() -> { });

			assertEquals(1, results[0].contents.size(), task.getStatus() + " " + java.util.Arrays.deepToString(task.getOutputLines().toArray()));
			FindResultsPanel panel = (FindResultsPanel) results[0].contents.values().iterator().next();
			List<String> found = new ArrayList<String>();
			for (Object o : panel.entries) found.add(((FileObject) o).getName().getBaseName());
			found.sort(null);
			assertEquals(List.of("more.txt", "notes.txt"), found);
		} finally {
			servers.stopAll();
		}
	}
}
