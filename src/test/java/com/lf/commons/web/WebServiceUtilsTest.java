/*
 * Runs WebServiceUtils against a local UpdateServer that serves a releases file written afresh for
 * each test, reaching it through the service URL system property. Every test gets a new server and
 * URL from start, and stop removes them again, so no test sees another's server. Together the
 * tests cover the ping echo, an update reply, an error reply, a stopped service and saving files.
 */
package com.lf.commons.web;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.web.message.ErrorMessage;
import com.lf.commons.web.message.UpdateMessage;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standins.web.UpdateServer;

@Timeout(60)
class WebServiceUtilsTest {

	/**
	 * Passed with every request as the message types a reply may be read as; each test then checks
	 * which of the two arrived.
	 */
	static final String[] TYPES = { UpdateMessage.class.getName(), ErrorMessage.class.getName() };

	@TempDir
	Path dir;
	UpdateServer server;
	URL url;

	@BeforeEach
	void start() throws Exception {
		File data = dir.resolve("releases.properties").toFile();
		try (FileWriter w = new FileWriter(data)) {
			// Two releases for different applications, so a request for Demo should match only
			// one; release 2 also has no DATE.
			w.write("releases=2\n"
					+ "release.1.APPLICATION=Demo\nrelease.1.VERSION=2.1.0\nrelease.1.BUILD=215\nrelease.1.DATE=2014-06-30\n"
					+ "release.2.APPLICATION=Other\nrelease.2.VERSION=9.0\nrelease.2.BUILD=1\n");
		}
		server = new UpdateServer(data, 0);
		// getServiceUrl reads this property, so it must be set before the next call; stop clears
		// it so no later test inherits a stopped server's address.
		System.setProperty(WebUtils.SERVICE_URL_PROPERTY, server.getUrl());
		url = WebUtils.getServiceUrl();
	}

	@AfterEach
	void stop() {
		server.stop();
		System.clearProperty(WebUtils.SERVICE_URL_PROPERTY);
	}

	@Test
	void pingGetsTheEcho() {
		// The URL read back must equal the server's own, proving the property round trip.
		assertEquals(server.getUrl(), url.toString());
		assertTrue(WebServiceUtils.pingWebService2(url, "hello 123"));
	}

	@Test
	void updateCheckGetsTheReleasesOfTheApplication() {
		Properties params = new Properties();
		params.setProperty("APPLICATION", "Demo");
		UpdateResult reply = WebServiceUtils.requestPostMessage(url,
				new UpdateMessage("1.0", params, new WebResource[0], new Properties()), "UTF-8", TYPES);
		assertTrue(reply instanceof UpdateMessage, String.valueOf(reply));
		Vector updates = ((UpdateMessage) reply).getUpdates();
		// Only release 1 has APPLICATION=Demo, so exactly one update returns, carrying VERSION
		// 2.1.0 and BUILD 215.
		assertEquals(1, updates.size());
		assertEquals("2.1.0", ((Properties) updates.get(0)).getProperty("VERSION"));
		assertEquals("215", ((Properties) updates.get(0)).getProperty("BUILD"));
	}

	@Test
	void anErrorReplyIsReadAsItsMessage() {
		Properties params = new Properties();
		params.setProperty("APPLICATION", "Unknown");
		UpdateResult reply = WebServiceUtils.requestPostMessage(url,
				new UpdateMessage("1.0", params, new WebResource[0], new Properties()), "UTF-8", TYPES);
		assertTrue(reply instanceof ErrorMessage, String.valueOf(reply));
		assertEquals("The request parameters are invalid.", ((ErrorMessage) reply).getStatus());
	}

	@Test
	void aServiceThatIsDownGivesNoReply() throws Exception {
		// Once the server is stopped, ping is expected to give false and a GET null, with no
		// exception.
		server.stop();
		assertFalse(WebServiceUtils.pingWebService2(url, "x"));
		assertNull(WebServiceUtils.requestGetMessage(url, TYPES));
	}

	@Test
	void aFileThatCannotBeWrittenIsNotReportedSaved() throws Exception {
		assertTrue(WebServiceUtils.saveFile(dir.resolve("saved.bin").toString(), new byte[] { 1, 2 }));
		// The missing folder is not created, so this write fails and saveFile returns false.
		assertFalse(WebServiceUtils.saveFile(dir.resolve("missing/saved.bin").toString(), new byte[] { 1, 2 }));
	}
}
