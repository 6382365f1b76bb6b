/*
 * Starts local FTP and SFTP servers once for the whole class over a temporary directory that holds
 * one known file, then builds VFSConnection objects that point at them and checks what the
 * connection and manager code report. The static root and servers are set up in startServers and
 * shut down in stopServers, so every test shares the same running servers. The exception is the
 * stop test, which starts and stops its own server. The connection helper takes IDs from the
 * shared network manager but never adds the connection to it; the store and restore tests add
 * connections to fresh managers instead.
 */
package com.lf.vfslib.net;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.vfslib.core.VFSLibSettings;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standins.vfs.LocalFileServers;

/**
 * Connections to the local FTP and SFTP stand-in servers: checked, resolved, refused without a
 * host, saved and restored, and seen as gone when the server stops.
 */
@Timeout(120)
class VFSConnectionTest {

	/**
	 * Temporary directory served by both servers; it holds hello.txt with five bytes.
	 */
	static File root;
	static LocalFileServers servers;

	/**
	 * Binding port 0 lets the system pick a port that is free at that moment. The socket is closed
	 * by try-with-resources before the port number is handed to a server.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@BeforeAll
	static void startServers() throws Exception {
		root = Files.createTempDirectory("vfsroot").toFile();
		// "hello" is five bytes, which is the size the FTP and SFTP test expects when it reads the
		// file back.
		Files.write(new File(root, "hello.txt").toPath(), "hello".getBytes());
		servers = new LocalFileServers(root, freePort(), freePort());
		servers.startFtp();
		servers.startSftp();
	}

	@AfterAll
	static void stopServers() throws Exception {
		servers.stopAll();
	}

	/**
	 * The name is built only from the protocol and port, so two calls with the same protocol and
	 * port give connections with the same name. The uniqueness test relies on this. Host, port and
	 * path are put in the connection's cache under the PARAM_ keys.
	 */
	static VFSConnection connection(String protocol, String host, int port) {
		VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
		VFSConnection c = VFSConnection.createConnection(manager, protocol, VFSConnection.getUniqueConnectionID(manager.getConnections()));
		c.setProtocol(protocol);
		c.setName(protocol + " local " + port);
		c.setUser(LocalFileServers.USER);
		c.setPassword(LocalFileServers.PASSWORD);
		c.setSavePassword(true);
		PropertyConfiguration cache = c.getCache();
		cache.put("PARAM_HOST", host);
		cache.setInt("PARAM_PORT", port);
		cache.put("PARAM_PATH", "/");
		c.setFileSystemOptions(VFSConnection.getDefaultFileSystemOptions(protocol, null));
		return c;
	}

	@Test
	void ftpAndSftpConnectionsReachTheLocalServers() throws Exception {
		VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
		for (VFSConnection c : new VFSConnection[] { connection("ftp", LocalFileServers.HOST, servers.ftpPort), connection("sftp", LocalFileServers.HOST, servers.sftpPort) }) {
			// isValid gives null for a valid connection and otherwise a user text, as the two
			// refusal tests show.
			assertNull(c.isValid(new Vector()), c.getDisplayURI());
			assertTrue(c.isAvailable(), c.getProtocol(""));
			assertTrue(c.isConnected(), c.getDisplayURI());
			// Resolves the connection's root URI with the connection's settings, then hello.txt
			// relative to that root.
			FileObject hello = manager.resolveFile(c.getURI(), c).resolveFile("hello.txt");
			assertTrue(hello.exists());
			assertEquals(5, hello.getContent().getSize());
		}
	}

	@Test
	void aConnectionWithoutHostIsRefused() {
		// An empty host makes validation fail with INVALID_CONNECTION, and the connection must not
		// connect.
		VFSConnection c = connection("ftp", "", servers.ftpPort);
		assertEquals(VFSLibSettings.getUserText(VFSConnection.class, "INVALID_CONNECTION"), c.isValid(new Vector()));
		assertFalse(c.isConnected());
	}

	@Test
	void aSecondConnectionWithTheSameNameIsRefused() {
		VFSConnection a = connection("sftp", LocalFileServers.HOST, servers.sftpPort);
		VFSConnection b = connection("sftp", LocalFileServers.HOST, servers.sftpPort);
		// b is checked against a list that also holds a, whose name is the same because both use
		// sftp on the same port.
		Vector all = new Vector();
		all.add(a);
		all.add(b);
		assertEquals(VFSLibSettings.getUserText(VFSConnection.class, "NAME_NOT_UNIQUE"), b.isValid(all));
	}

	@Test
	void savedConnectionsAreRestored() {
		// A fresh manager means the stored configuration holds only this connection, which is why
		// exactly one is expected back.
		VFSFileSystemManager manager = new VFSFileSystemManager();
		VFSConnection c = connection("sftp", LocalFileServers.HOST, servers.sftpPort);
		manager.addConnection(c);
		PropertyConfiguration saved = new PropertyConfiguration();
		manager.storeUnit("test", saved);

		VFSFileSystemManager next = new VFSFileSystemManager();
		// The restore must use the same unit name, "test", that storeUnit wrote under.
		next.configureUnit("test", saved);
		assertEquals(1, next.getConnections().size());
		VFSConnection restored = (VFSConnection) next.getConnections().elementAt(0);
		assertEquals(c.getID(null), restored.getID(null));
		assertEquals(c.getURI(), restored.getURI());
	}

	@Test
	void storingWithoutSavedPasswordKeepsTheConnectionsPassword() {
		VFSFileSystemManager manager = new VFSFileSystemManager();
		VFSConnection c = connection("sftp", LocalFileServers.HOST, servers.sftpPort);
		c.setSavePassword(false);
		manager.addConnection(c);
		PropertyConfiguration saved = new PropertyConfiguration();
		manager.storeUnit("test", saved);
		// With unit "test" and a single stored connection, that connection's settings sit under
		// "test:connections.1.".
		PropertyConfiguration stored = (PropertyConfiguration) saved.getValueOrDefault("test:connections.1.", PropertyConfiguration.class, null);
		// With savePassword off, the stored password is an empty string, while the connection
		// object keeps its own password.
		assertEquals("", stored.getValueOrDefault("PARAM_USER_PWD", String.class, null));
		assertEquals(LocalFileServers.PASSWORD, c.getPassword(null));
	}

	@Test
	void aStoppedServerIsNoLongerConnected() throws Exception {
		// A separate server instance, so stopping it leaves the shared servers running for the
		// other tests; only its SFTP side is started.
		LocalFileServers other = new LocalFileServers(root, freePort(), freePort());
		other.startSftp();
		VFSConnection c = connection("sftp", LocalFileServers.HOST, other.sftpPort);
		assertTrue(c.isConnected());
		other.stopSftp();
		assertFalse(c.isConnected());
	}
}
