package com.lf.commons.info.panels;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.dialogs.StatusDialog;
import com.lf.commons.web.WebUtils;
import com.lf.commons.web.message.ErrorMessage;
import com.lf.commons.web.message.UpdateMessage;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standins.web.UpdateServer;

/** The update check's "Check Now" against the stand-in update service (needs a display). */
@Timeout(60)
class UpdateCheckTest {

	@TempDir
	Path dir;
	UpdateServer server;
	StatusDialog dialog;

	@AfterEach
	void stop() throws Exception {
		if (server != null) server.stop();
		System.clearProperty(WebUtils.SERVICE_URL_PROPERTY);
		if (dialog != null) SwingUtilities.invokeAndWait(dialog::dispose);
	}

	private UpdateCheckPanel check(File data) throws Exception {
		server = new UpdateServer(data, 0);
		System.setProperty(WebUtils.SERVICE_URL_PROPERTY, server.getUrl());
		UpdateCheckPanel[] panel = new UpdateCheckPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog = new StatusDialog();
			panel[0] = new UpdateCheckPanel();
			panel[0].setAppId("Demo-2.0.0_100");
			dialog.addTab(panel[0]);
			panel[0].getCheckButton().doClick();
		});
		long end = System.currentTimeMillis() + 20000;
		while (panel[0].result == null && System.currentTimeMillis() < end) Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {});
		return panel[0];
	}

	@Test
	void showsTheVersionFromTheServicesData() throws Exception {
		File data = dir.resolve("releases.properties").toFile();
		try (FileWriter w = new FileWriter(data)) {
			w.write("releases=1\nrelease.1.APPLICATION=Demo\nrelease.1.VERSION=2.1.0\nrelease.1.BUILD=215\n"
					+ "release.1.ID=Demo-2.1.0_215\nrelease.1.DATE=2014-06-30\nrelease.1.DATE_PATTERN=yyyy-MM-dd\nrelease.1.DATE_LOCALE=en\n");
		}
		UpdateCheckPanel panel = check(data);
		assertTrue(panel.result instanceof UpdateMessage, String.valueOf(panel.result));
		assertEquals("Demo 2.1.0 Build 215", panel.releaseTable.getModel().getValueAt(0, 0));
		assertEquals("2014-06-30", panel.releaseTable.getModel().getValueAt(0, 1));
		assertTrue(panel.getCheckButton().isEnabled());
	}

	@Test
	void anErrorReplyReachesThePanel() throws Exception {
		UpdateCheckPanel panel = check(dir.resolve("no-such-file.properties").toFile());
		assertTrue(panel.result instanceof ErrorMessage, String.valueOf(panel.result));
		assertEquals("The service data cannot be read.", ((ErrorMessage) panel.result).getStatus());
	}
}
