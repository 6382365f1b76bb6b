package com.lf.commons.mail;

import com.lf.commons.db.MainRunner;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lf.commons.content.TextResource;
import com.lf.commons.fileinfo.DataSource;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class MailTest {

	GreenMail server;
	int port;

	@BeforeEach
	void start() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		server.setUser("bob@example.test", "bob", "secret");
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	private static DataSource[] attachment() {
		return new DataSource[] { new TextResource("report.txt", "report.txt", null, "text/plain", "line 1\nline 2\n".toCharArray(),
				"UTF-8", java.util.Locale.ENGLISH, null, 0) };
	}

	private static String attachmentText(MimeMessage m) throws Exception {
		Multipart mp = (Multipart) m.getContent();
		for (int i = 0; i < mp.getCount(); i++) {
			Part p = mp.getBodyPart(i);
			if ("report.txt".equals(p.getFileName())) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				p.getDataHandler().writeTo(out);
				return out.toString().replace("\r\n", "\n");
			}
		}
		return null;
	}

	@Test
	void sendsWithAttachmentWithoutAuthentication() throws Exception {
		assertTrue(Mail.send("127.0.0.1", port, false, false, false, null, null, "alice@example.test",
				new String[] { "Carol <carol@example.test>" }, null, null, "Report", "See attachment", "UTF-8", null,
				attachment(), "example.test"));
		MimeMessage[] got = server.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("Report", got[0].getSubject());
		assertEquals("line 1\nline 2\n", attachmentText(got[0]));
		assertTrue(got[0].getMessageID().contains(".example.test."), got[0].getMessageID());
	}

	@Test
	void sendsWithAuthenticationAndFailsWithAWrongPassword() throws Exception {
		assertTrue(Mail.send("127.0.0.1", port, true, false, false, "bob", "secret", "bob@example.test",
				new String[] { "carol@example.test" }, new String[] { "dave@example.test" }, null, "Signed in", "Hello", null,
				null, attachment(), null));
		assertTrue(server.waitForIncomingEmail(5000, 2));
		assertFalse(Mail.send("127.0.0.1", port, true, false, false, "bob", "wrong", "bob@example.test",
				new String[] { "carol@example.test" }, null, null, "Refused", "Hello", null, null, null, null));
		assertEquals(2, server.getReceivedMessages().length);
	}

	@Test
	void invalidAddressesAreRefused() {
		assertThrows(AddressException.class, () -> Mail.send("127.0.0.1", port, false, false, false, null, null,
				"alice@example.test", new String[] { "not an address" }, null, null, "x", "x", null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> Mail.send("127.0.0.1", port, false, false, false, null, null,
				"alice@example.test", new String[0], null, null, "x", "x", null, null, null, null));
		assertFalse(Mail.isValidEmail("someone@localhost", false));
		assertTrue(Mail.isValidEmail("someone@mail.example", false));
		assertEquals(0, server.getReceivedMessages().length);
	}

	@Test
	void mainPrintsTheAddressesItExtracts() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", MainRunner.classPath(),
				Mail.class.getName()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		assertTrue(out.contains("e-mail=UN World Food Programme (WFP) <community@donate.wfp.org>"), out);
		assertTrue(out.contains("e-mail=someone@mail.example"), out);
		assertTrue(out.contains("e-mail=eBay Seller Team <eBay@reply.ebay.de>"), out);
	}

}
