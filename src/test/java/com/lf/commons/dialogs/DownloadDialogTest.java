package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSUtils;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standins.vfs.LocalFileServers;

/**
 * Job: the download dialog checks a list of URLs (file: and ftp: on the local server), lists the
 * readable files and the selected ones are fetched.
 */
class DownloadDialogTest {

	@Test
	@Timeout(120)
	void checksUrlsAndFetchesTheSelectedFiles() throws Exception {
		File root = Files.createTempDirectory("dlsrc").toFile();
		Files.write(new File(root, "local.txt").toPath(), "local".getBytes());
		Files.write(new File(root, "remote.txt").toPath(), "remote file".getBytes());
		new File(root, "folder").mkdir();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		LocalFileServers servers = new LocalFileServers(root, port, 0);
		servers.startFtp();
		DownloadDialog[] holder = new DownloadDialog[1];
		try {
			String[] urls = {
				new File(root, "local.txt").toURI().toString(),
				"ftp://" + LocalFileServers.USER + ":" + LocalFileServers.PASSWORD + "@" + LocalFileServers.HOST + ":" + port + "/remote.txt",
				new File(root, "folder").toURI().toString(),
				new File(root, "missing.txt").toURI().toString(),
			};
			SwingUtilities.invokeAndWait(() -> {
				holder[0] = DownloadDialog.createDialog(null, "Download", null);
				holder[0].setModal(false);
				holder[0].setVisible(true);
			});
			DownloadDialog dialog = holder[0];
			new UrlCheckTask(dialog, urls, true).run();
			SwingUtilities.invokeAndWait(() -> { });

			// the folder and the missing file are left out
			assertEquals(2, dialog.getRowCount());
			FileObject[] found = dialog.getSelectedFiles();
			assertEquals(2, found.length);

			FileObject remote = found[0].getName().getBaseName().equals("remote.txt") ? found[0] : found[1];
			SwingUtilities.invokeAndWait(() -> dialog.updateSelection(new FileObject[] { remote }));
			FileObject[] selected = dialog.getSelectedFiles();
			assertArrayEquals(new FileObject[] { remote }, selected);

			File target = Files.createTempDirectory("dltarget").toFile();
			for (FileObject file : selected) {
				File local = VFSUtils.getDownloadFile(target, file);
				FileObject out = VFSLibSettings.getManagerNetwork().resolveFile(local.toURI().toString());
				try (InputStream in = file.getContent().getInputStream()) {
					assertTrue(VFSUtils.writeFile(out, in, file.getContent().getSize()));
				}
			}
			assertEquals("remote file", new String(Files.readAllBytes(new File(target, "remote.txt").toPath())));
			assertFalse(new File(target, "local.txt").exists());
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				if (holder[0] != null) holder[0].dispose();
			});
			servers.stopAll();
		}
	}
}
