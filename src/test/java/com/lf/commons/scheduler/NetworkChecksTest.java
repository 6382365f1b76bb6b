package com.lf.commons.scheduler;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.MainProject;
import com.lf.commons.model.Settings;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The scheduled checks and transfers against local targets: a ping, an HTTP server and an FTP server. */
@Timeout(60)
class NetworkChecksTest {

	@TempDir
	Path dir;
	HttpServer http;
	FtpServer ftp;
	int ftpPort;
	byte[] uploaded;

	@BeforeEach
	void start() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/page.txt", ex -> {
			byte[] body = "hello over http".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.createContext("/upload", ex -> {
			uploaded = ex.getRequestBody().readAllBytes();
			byte[] body = "stored".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();

		File root = Files.createDirectories(dir.resolve("ftp")).toFile();
		Files.write(root.toPath().resolve("remote.txt"), "hello over ftp".getBytes());
		try (ServerSocket s = new ServerSocket(0)) {
			ftpPort = s.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(ftpPort);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("test");
		user.setPassword("test");
		user.setHomeDirectory(root.getPath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();
	}

	@AfterEach
	void stop() {
		http.stop(0);
		ftp.stop();
	}

	private String httpUrl(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	@Test
	void hostCheckPingsTheLocalHost() {
		List<String> messages = Collections.synchronizedList(new ArrayList<>());
		Logger logger = CommonsContext.getInstance().getLogger();
		Level old = logger.getLevel();
		Handler h = new Handler() {
			@Override public void publish(LogRecord r) { messages.add(r.getMessage()); }
			@Override public void flush() {}
			@Override public void close() {}
		};
		logger.addHandler(h);
		logger.setLevel(Level.ALL);
		try {
			HostCheckTask.createPingTask("127.0.0.1", 2000).run();
		} finally {
			logger.removeHandler(h);
			logger.setLevel(old);
		}
		assertTrue(messages.stream().anyMatch(m -> m.contains("Pinging host 127.0.0.1 (true)")), String.valueOf(messages));
		assertThrows(IllegalArgumentException.class, () -> HostCheckTask.createPingTask("127.0.0.1", -1));
	}

	@Test
	void urlCheckFindsThePageAndMissesTheMissingOne() {
		Task2 found = UrlCheckTask.createUrlCheckTask(httpUrl("/page.txt"), null, null, false, "page", "page");
		found.getRunnable().run();
		assertEquals(Task2.STATUS_SUCCESS, found.getStatus());
		Task2 missing = UrlCheckTask.createUrlCheckTask(httpUrl("/missing.txt"), null, null, false, "missing", "missing");
		missing.getRunnable().run();
		assertEquals(Task2.STATUS_ERROR, missing.getStatus());
		Task2 invalid = UrlCheckTask.createUrlCheckTask("no url", null, null, false, "invalid", "invalid");
		invalid.getRunnable().run();
		assertEquals(Task2.STATUS_FAILED, invalid.getStatus());
	}

	@Test
	void urlCheckTaskIsHandedOnUnderItsEvent() throws Exception {
		Settings registry = CommonsContext.getInstance().getEventRegistry();
		CommonsContext.getInstance().setEventRegistry(new MainProject(dir.resolve("settings.properties").toFile()));
		try {
			Task2 task = UrlCheckTask.createUrlCheckTask(httpUrl("/page.txt"), null, null, false, "page", "page");
			assertSame(task, CommonsContext.getEventValueOrDefault("Commons_URLCheckTask", null));
		} finally {
			CommonsContext.getInstance().setEventRegistry(registry);
		}
	}

	@Test
	void downloadsFromFtpAndHttpAndUploadsOverHttp() throws Exception {
		File target = dir.resolve("download.txt").toFile();
		Task2 down = DownloadTask.create("ftp://test:test@127.0.0.1:" + ftpPort + "/remote.txt", null, target, null, true);
		down.getRunnable().run();
		assertEquals(Task2.STATUS_SUCCESS, down.getStatus());
		assertEquals("hello over ftp", new String(Files.readAllBytes(target.toPath())));

		Task2 page = DownloadTask.create(httpUrl("/page.txt"), null, target, null, true);
		page.getRunnable().run();
		assertEquals("hello over http", new String(Files.readAllBytes(target.toPath())));

		Task2 gone = DownloadTask.create("ftp://test:test@127.0.0.1:" + ftpPort + "/gone.txt", null, dir.resolve("gone.txt").toFile(), null, true);
		gone.getRunnable().run();
		assertNotEquals(Task2.STATUS_SUCCESS, gone.getStatus());
		assertFalse(dir.resolve("gone.txt").toFile().exists());

		File source = dir.resolve("up.zip").toFile();
		Files.write(source.toPath(), "zip bytes".getBytes());
		Task2 up = UploadTask.create(httpUrl("/upload"), null, source, true, null, true, "upload", null, null);
		up.getRunnable().run();
		assertEquals(Task2.STATUS_SUCCESS, up.getStatus());
		assertEquals("zip bytes", new String(uploaded));
		assertEquals("stored", new String(((UploadTask) up.getRunnable()).getResponse()));
	}
}
