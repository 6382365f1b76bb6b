/*
 * Serves a temporary folder over FTP on a free port, then drives the Tools download item. Four
 * URLs are entered: a local file, the file on the FTP server, a folder and a missing file. The
 * download dialog must list only the two readable files. The FTP file is picked and a target
 * folder is chosen. Its bytes must arrive in that folder, and the local file must not be copied
 * there.
 */
package com.lf.commons.docking;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static com.lf.commons.docking.GuiSupport.waitFor;
import static com.lf.commons.docking.GuiSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.dialogs.DownloadDialog;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.dialogs.TaskDialog;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standins.vfs.LocalFileServers;

/**
 * Tools > Download...: the URLs the user gives (file: and ftp: on the stand-in) are checked, the
 * readable files listed, and the one picked is downloaded into the chosen folder.
 */
class DownloadToolTest {

	@TempDir
	Path dir;

	@Test
	@Timeout(120)
	void checksTheUrlsAndDownloadsThePickedFile() throws Exception {
		File root = dir.resolve("served").toFile();
		root.mkdir();
		Files.write(new File(root, "local.txt").toPath(), "local".getBytes());
		Files.write(new File(root, "remote.txt").toPath(), "remote file".getBytes());
		new File(root, "folder").mkdir();
		File target = dir.resolve("target").toFile();
		target.mkdir();
		int port;
		// Binding port 0 yields a free port number, which is released at once so the FTP server
		// can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		LocalFileServers servers = new LocalFileServers(root, port, 0);
		servers.startFtp();
		Main main = GuiSupport.start(dir.resolve("settings.properties").toFile());
		try {
			GuiSupport.clickTool(main, "ITEM_DOWNLOAD");
			InputDialog input = waitForWindow(InputDialog.class);
			// The URLs are separated by single spaces; the FTP URL carries the LocalFileServers
			// user and password in its authority part.
			String urls = new File(root, "local.txt").toURI() + " ftp://" + LocalFileServers.USER + ":" + LocalFileServers.PASSWORD + "@"
					+ LocalFileServers.HOST + ":" + port + "/remote.txt " + new File(root, "folder").toURI() + " " + new File(root, "missing.txt").toURI();
			onEdt(() -> {
				input.setInputText(urls, false);
				input.getOkButton().doClick();
			});

			// the folder and the missing file are left out
			DownloadDialog d = waitForWindow(DownloadDialog.class);
			// Two rows with OK enabled means checking has ended and the folder and missing.txt
			// were left out.
			waitFor("2 files checked", () -> d.getRowCount() == 2 && d.getOkButton().isEnabled(), 30000);
			onEdt(() -> {
				FileObject[] found = d.getSelectedFiles();
				// The order of the listed files is not assumed; the one whose base name is
				// remote.txt becomes the only selection.
				d.updateSelection(new FileObject[] { found[0].getName().getBaseName().equals("remote.txt") ? found[0] : found[1] });
				d.getOkButton().doClick();
			});

			waitFor("folder chooser", () -> chooser() != null, 20000);
			JFileChooser chooser = chooser();
			onEdt(() -> {
				chooser.setSelectedFile(target);
				chooser.approveSelection();
			});
			TaskDialog task = waitForWindow(TaskDialog.class);
			// 11 is the length of "remote file", so the wait ends once the whole file is written.
			waitFor("download", () -> new File(target, "remote.txt").length() == 11, 30000);
			assertEquals("remote file", new String(Files.readAllBytes(new File(target, "remote.txt").toPath())));
			assertFalse(new File(target, "local.txt").exists());
			onEdt(() -> task.dispose());
		} finally {
			GuiSupport.close(main);
			servers.stopAll();
		}
	}

	/**
	 * Returns the first JFileChooser found inside a showing window, in Window.getWindows order, or
	 * null while none shows.
	 */
	static JFileChooser chooser() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && GuiSupport.find(w, JFileChooser.class) != null)
				return GuiSupport.find(w, JFileChooser.class);
		return null;
	}
}
