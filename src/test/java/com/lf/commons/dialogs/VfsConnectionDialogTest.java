package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.dialogs.s3ui.FtpConnectionPanel;
import com.lf.commons.dialogs.s3ui.SftpConnectionPanel;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.net.VFSUtils;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standins.vfs.LocalFileServers;

/**
 * Job: in the connection dialog, create FTP and SFTP connections to the local servers, save and
 * check them; one without host is refused.
 */
class VfsConnectionDialogTest {

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// the dialog hands each command on with invokeLater: let those run too
		for (int i = 0; i < 4; i++) SwingUtilities.invokeAndWait(() -> { });
	}

	/** Adds a connection the way the Add button and the protocol combo do, and fills its server fields. */
	static VFSConnection addConnection(VfsConnectionDialog dialog, String protocol, String name, String host, int port) throws Exception {
		edt(() -> dialog.buttonAdd_I18N.doClick());
		edt(() -> {
			for (int i = 0; i < dialog.comboBoxProtocols_I18N.getItemCount(); i++) {
				if (protocol.equals(((ComboItem) dialog.comboBoxProtocols_I18N.getItemAt(i)).getValue())) dialog.comboBoxProtocols_I18N.setSelectedIndex(i);
			}
		});
		VFSConnection c = dialog.getSelectedConnections()[0];
		edt(() -> {
			PropertyConfiguration cache = c.getCache();
			cache.put("PARAM_HOST", host);
			cache.setInt("PARAM_PORT", port);
			cache.put("PARAM_PATH", "/");
			cache.put("PARAM_USER", LocalFileServers.USER);
			cache.put("PARAM_USER_PWD", LocalFileServers.PASSWORD);
			cache.setBoolean("PARAM_SAVE_PWD", true);
			dialog.textFieldName_I18N.setText(name);
			dialog.showSelectedConnection();
			dialog.applySettings();
			dialog.validateConnection();
		});
		return c;
	}

	@Test
	@Timeout(180)
	void ftpAndSftpConnectionsAreCreatedSavedAndChecked() throws Exception {
		File root = Files.createTempDirectory("vfsdlg").toFile();
		Files.write(new File(root, "readme.txt").toPath(), "hi".getBytes());
		LocalFileServers servers = new LocalFileServers(root, freePort(), freePort());
		servers.startFtp();
		servers.startSftp();
		VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
		VfsConnectionDialog[] holder = new VfsConnectionDialog[1];
		try {
			edt(() -> {
				holder[0] = new VfsConnectionDialog(manager);
				holder[0].setConnections(new Vector());
			});
			VfsConnectionDialog dialog = holder[0];

			VFSConnection ftp = addConnection(dialog, "ftp", "local ftp", LocalFileServers.HOST, servers.ftpPort);
			assertTrue(dialog.currentPanel instanceof FtpConnectionPanel);
			VFSConnection sftp = addConnection(dialog, "sftp", "local sftp", LocalFileServers.HOST, servers.sftpPort);
			assertTrue(dialog.currentPanel instanceof SftpConnectionPanel);

			for (VFSConnection c : new VFSConnection[] { ftp, sftp }) {
				assertNull(c.isValid(dialog.getConnections()), c.getName(""));
				assertTrue(c.isConnected(), c.getDisplayURI());
				assertTrue(manager.resolveFile(c.getURI(), c).resolveFile("readme.txt").exists());
			}

			// saved and read back at the next start
			VFSFileSystemManager saving = new VFSFileSystemManager();
			saving.setConnections(dialog.getConnections());
			PropertyConfiguration project = new PropertyConfiguration();
			saving.storeUnit("main", project);
			VFSFileSystemManager next = new VFSFileSystemManager();
			next.configureUnit("main", project);
			assertEquals(2, next.getConnections().size());
			for (VFSConnection c : new VFSConnection[] { ftp, sftp }) {
				VFSConnection restored = VFSUtils.findVFSConnection(next, c.getID(null));
				assertEquals(c.getURI(), restored.getURI());
				assertEquals(c.getName(""), restored.getName(""));
			}

			// a connection without host is refused with the reason in the status bar
			VFSConnection noHost = addConnection(dialog, "ftp", "no host", "", servers.ftpPort);
			String refused = VFSLibSettings.getUserText(VFSConnection.class, "INVALID_CONNECTION");
			assertEquals(refused, noHost.isValid(dialog.getConnections()));
			assertEquals(refused, dialog.getStatusBar().getMessage());
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				if (holder[0] != null) holder[0].dispose();
			});
			servers.stopAll();
		}
	}
}
