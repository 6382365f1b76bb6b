package com.lf.commons.dialogs;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static com.lf.commons.docking.GuiSupport.typePasswords;
import static com.lf.commons.docking.GuiSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.docking.WindowBar;
import com.lf.commons.license.PgpEngine;
import com.lf.commons.license.SecureStore;
import com.lf.commons.license.StaticKeyProvider;
import com.lf.commons.wizard.PassphrasePage;
import com.lf.commons.wizard.PgpExportPage;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A key pair made with the passphrase wizard from the key dialog shows in the key list with user id,
 * key id and creation date, is exported from the dialog before OK, and OK takes it into the key store.
 */
@Timeout(120)
class PgpKeyDialogTest {

	@TempDir
	Path dir;

	@Test
	void keyPairFromThePassphraseWizardShowsInTheKeyList() throws Exception {
		byte[] random = new byte[1024];
		new SecureRandom().nextBytes(random);
		PgpEngine engine = new PgpEngine(dir.resolve("keys.keystore").toString(), "store", dir.toFile(), new SecureStore(new StaticKeyProvider("m", random, 32), "m"));
		PgpKeyManager manager = new PgpKeyManager(engine);
		JFrame frame = onEdt(() -> {
			JFrame f = new JFrame("PGP test");
			WindowBar host = new WindowBar();
			f.getContentPane().add(host);
			manager.setHost(host);
			JMenu menu = new JMenu("PGP");
			manager.addToMenu(menu);
			JMenuBar bar = new JMenuBar();
			bar.add(menu);
			f.setJMenuBar(bar);
			f.setSize(400, 300);
			f.setVisible(true);
			return f;
		});
		// the menu item opens the key dialog (modal)
		SwingUtilities.invokeLater(() -> manager.manageItem.doClick());
		try {
			PgpKeyDialog keyDialog = waitForWindow(PgpKeyDialog.class);
			onEdt(() -> {
				assertEquals(0, keyDialog.keyTable.getData().length);
				((AbstractButton) keyDialog.keyTable.getExpandPanel().getButton("Add")).doClick();
				return null;
			});
			PassphrasePage wizard = waitForWindow(PassphrasePage.class);
			onEdt(() -> {
				wizard.getKeyPage().setRealName("Alice Example");
				wizard.getKeyPage().setEmail("alice@example.org");
				wizard.getKeyPage().setKeySize(1024);
				assertTrue(wizard.getNextButton().isEnabled());
				wizard.getNextButton().doClick();
				return null;
			});
			onEdt(() -> {
				typePasswords(wizard.getPassphrasePage(), "alice-secret");
				assertTrue(wizard.getFinishButton().isEnabled());
				wizard.getFinishButton().doClick();
				return null;
			});
			long end = System.currentTimeMillis() + 60000;
			while (onEdt(() -> keyDialog.keyTable.getData().length) == 0 && System.currentTimeMillis() < end)
				Thread.sleep(200);
			Object[] row = onEdt(() -> keyDialog.keyTable.getData()[0]);
			assertTrue(((String) row[0]).matches("[0-9A-F]{16}"), String.valueOf(row[0]));
			assertEquals("Alice Example", row[1]);
			assertEquals("alice@example.org", row[2]);
			assertEquals("Y", row[6]);
			assertEquals("Y", row[7]);
			assertTrue(Math.abs(((Date) row[8]).getTime() - System.currentTimeMillis()) < 120000);
			// the new key, not yet in the engine's store, is exported from the dialog
			Path exported = dir.resolve("alice.asc");
			String home = System.getProperty("user.home");
			System.setProperty("user.home", dir.toString());
			try {
				onEdt(() -> {
					keyDialog.keyTable.getTable().setRowSelectionInterval(0, 0);
					return null;
				});
				SwingUtilities.invokeLater(() -> manager.exportItem.doClick());
				PgpExportPage export = waitForWindow(PgpExportPage.class);
				long pages = System.currentTimeMillis() + 20000;
				while (onEdt(() -> export.getCurrentPage() != export.getFileSystemPage()) && System.currentTimeMillis() < pages) {
					onEdt(() -> {
						export.getNextButton().doClick();
						return null;
					});
					Thread.sleep(200);
				}
				onEdt(() -> {
					export.getFileSystemPage().getFileTable().getPathField().setText(exported.getFileName().toString());
					return null;
				});
				long finish = System.currentTimeMillis() + 20000;
				while (!onEdt(() -> export.getFinishButton().isEnabled()) && System.currentTimeMillis() < finish)
					Thread.sleep(100);
				onEdt(() -> {
					export.getFinishButton().doClick();
					return null;
				});
				long written = System.currentTimeMillis() + 20000;
				while (!(Files.exists(exported) && Files.size(exported) > 0) && System.currentTimeMillis() < written)
					Thread.sleep(100);
				assertTrue(Files.readString(exported, StandardCharsets.US_ASCII).contains("-----BEGIN PGP"));
			}
			finally {
				System.setProperty("user.home", home);
			}
			onEdt(() -> {
				keyDialog.buttonOK_I18N.doClick();
				return null;
			});
			// OK hides the dialog, then hands the keys to the engine
			long closed = System.currentTimeMillis() + 20000;
			while (engine.getKeyByUserId("Alice Example <alice@example.org>") == null && System.currentTimeMillis() < closed)
				Thread.sleep(100);
			assertFalse(keyDialog.isShowing());
			assertNotNull(engine.getKeyByUserId("Alice Example <alice@example.org>"));
			assertEquals("alice-secret", engine.getPassphraseForUser("Alice Example <alice@example.org>"));
		}
		finally {
			onEdt(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
				return null;
			});
			frame.dispose();
		}
	}
}
