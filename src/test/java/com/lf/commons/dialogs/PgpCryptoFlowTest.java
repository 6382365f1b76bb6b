package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.crypto.ui.CryptoFilesPanel;
import com.lf.commons.crypto.ui.FileInfo;
import com.lf.commons.license.AesCipher;
import com.lf.commons.license.PgpEngine;
import com.lf.commons.license.SecureStore;
import com.lf.commons.license.StaticKeyProvider;
import com.lf.commons.scheduler.PGPDecryptorTask;
import com.lf.commons.scheduler.PGPEncryptorTask;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.ui.chooser.CheckBoxChooser;
import com.lf.commons.wizard.EncryptWizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Encrypting files (PGP to a recipient, AES) with the encryptor task and decrypting them with the
 * key and passphrase picked in the decrypt dialog; the crypto results tabs list the files.
 */
@Timeout(120)
class PgpCryptoFlowTest {

	static final String ALICE = "Alice Example <alice@example.org>";

	@TempDir
	static Path dir;

	static PgpEngine engine;

	static KeyPairInformation alice;

	@BeforeAll
	static void keys() throws Exception {
		byte[] random = new byte[1024];
		new SecureRandom().nextBytes(random);
		engine = new PgpEngine("", "store", dir.toFile(), new SecureStore(new StaticKeyProvider("m", random, 32), "m"));
		alice = engine.generateKeyPair(1024, ALICE, "RSA", "alice-secret", null, null, null, 0);
	}

	/** The file table of a results tab. */
	static JTable table(Container tab) {
		for (Component c : tab.getComponents()) {
			if (c instanceof JTable)
				return (JTable) c;
			if (c instanceof Container) {
				JTable t = table((Container) c);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Shows the encrypt wizard for the file and Alice, ticks AES besides PGP and finishes. */
	static String[] formatsFromEncryptWizard(File file) throws Exception {
		AtomicReference<EncryptWizard> ref = new AtomicReference<EncryptWizard>();
		SwingUtilities.invokeAndWait(() -> {
			EncryptWizard w = new EncryptWizard((Frame) null);
			w.setTargetFiles(new File[] { file });
			w.setRecipientKeys(new KeyPairInformation[] { alice });
			w.setSigningEnabled(false);
			w.chainPages();
			ref.set(w);
		});
		EncryptWizard wizard = ref.get();
		SwingUtilities.invokeLater(() -> wizard.setVisible(true));
		long end = System.currentTimeMillis() + 10000;
		while (!wizard.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> {
			wizard.getFormatPage().select("checkBoxAES");
			wizard.getFinishButton().doClick();
		});
		end = System.currentTimeMillis() + 10000;
		while (wizard.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		PropertyConfiguration config = wizard.buildConfig();
		SwingUtilities.invokeAndWait(wizard::dispose);
		assertNotNull(config);
		return (String[]) config.getValue("pageFormats." + CheckBoxChooser.SELECTION_KEY, String[].class);
	}

	/** Shows the decrypt dialog for the key, types the passphrase and presses OK. */
	static String passphraseFromDecryptDialog(String typed) throws Exception {
		AtomicReference<DecryptDialog> ref = new AtomicReference<DecryptDialog>();
		SwingUtilities.invokeAndWait(() -> {
			DecryptDialog d = new DecryptDialog((Frame) null, engine);
			KeyPairInformation[] keys = engine.getPrivateKeysByUserId(ALICE);
			d.populateKeys("all", "All keys", null, keys);
			d.selectKeyById("all");
			d.setKey(keys[0]);
			d.setModal(false);
			ref.set(d);
		});
		DecryptDialog d = ref.get();
		SwingUtilities.invokeAndWait(() -> d.setVisible(true));
		SwingUtilities.invokeAndWait(() -> {
			d.passwordPanel.setPassword(typed.toCharArray());
			assertEquals(alice.getKeyID(), d.getSelectedKey().getKeyID());
			d.buttonOK_I18N.doClick();
		});
		long end = System.currentTimeMillis() + 10000;
		while (d.isVisible() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertEquals(DecryptDialog.RESULT_OK, d.getResult());
		String password = d.getPassword();
		SwingUtilities.invokeAndWait(d::dispose);
		return password;
	}

	@Test
	void encryptedFilesDecryptBackAndTheResultsTabsListThem() throws Exception {
		byte[] text = "Quarterly figures\nline 2\n".getBytes(StandardCharsets.UTF_8);
		File plain = dir.resolve("figures.txt").toFile();
		Files.write(plain.toPath(), text);
		File pgp = dir.resolve("figures.txt.pgp").toFile();
		File aes = dir.resolve("figures.txt.aes").toFile();

		// the encrypt wizard, with file and recipient given, asks for the formats: PGP and AES
		String[] formats = formatsFromEncryptWizard(plain);
		assertTrue(Arrays.asList(formats).contains("checkBoxPGP"), Arrays.toString(formats));
		assertTrue(Arrays.asList(formats).contains("checkBoxAES"), Arrays.toString(formats));
		FileInfo pgpItem = new FileInfo(plain, pgp, 1);
		pgpItem.setCryptKeys(new KeyPairInformation[] { alice });
		Vector<FileInfo> files = new Vector<FileInfo>();
		files.add(pgpItem);
		files.add(new FileInfo(plain, aes, 2));
		TabbedPanel results = new TabbedPanel();
		PGPEncryptorTask.createTask(null, "test", null, files, results, engine, null, "aes-passphrase-16", null, null, null, null, false).getRunnable().run();
		assertEquals(FileInfo.FILE_STATUS_OK, files.get(0).getStatus());
		assertEquals(FileInfo.FILE_STATUS_OK, files.get(1).getStatus());
		assertFalse(new String(Files.readAllBytes(pgp.toPath()), StandardCharsets.ISO_8859_1).contains("Quarterly"));
		CryptoFilesPanel encrypted = (CryptoFilesPanel) results.getTabComponent();
		assertEquals(2, table(encrypted).getRowCount());
		assertEquals(plain, table(encrypted).getValueAt(0, 0));
		assertEquals(pgp, table(encrypted).getValueAt(0, 2));

		// AES files open with the same passphrase
		assertArrayEquals(text, AesCipher.decrypt(Files.readAllBytes(aes.toPath()), "aes-passphrase-16".getBytes(StandardCharsets.ISO_8859_1), false));

		// decrypt with the key and passphrase picked in the decrypt dialog
		String passphrase = passphraseFromDecryptDialog("alice-secret");
		engine.storePassphraseForUser(ALICE, passphrase);
		File back = dir.resolve("figures-back.txt").toFile();
		FileInfo decryptItem = new FileInfo(pgp, back, 1);
		decryptItem.setCryptKeys(new KeyPairInformation[] { alice });
		Vector<FileInfo> toDecrypt = new Vector<FileInfo>();
		toDecrypt.add(decryptItem);
		TabbedPanel decryptResults = new TabbedPanel();
		PGPDecryptorTask.createTask(null, "test", null, toDecrypt, decryptResults, engine, false, null, null, null, null, false).getRunnable().run();
		assertEquals(FileInfo.FILE_STATUS_OK, decryptItem.getStatus(), decryptItem.getComment());
		assertArrayEquals(text, Files.readAllBytes(back.toPath()));
		CryptoFilesPanel decrypted = (CryptoFilesPanel) decryptResults.getTabComponent();
		assertEquals(pgp, table(decrypted).getValueAt(0, 0));
		assertEquals(back, table(decrypted).getValueAt(0, 2));
	}

	@Test
	void aWrongPassphraseIsRefused() throws Exception {
		File plain = dir.resolve("secret.txt").toFile();
		Files.writeString(plain.toPath(), "top secret");
		File pgp = dir.resolve("secret.txt.pgp").toFile();
		FileInfo item = new FileInfo(plain, pgp, 1);
		item.setCryptKeys(new KeyPairInformation[] { alice });
		Vector<FileInfo> files = new Vector<FileInfo>();
		files.add(item);
		PGPEncryptorTask.createTask(null, "test", null, files, null, engine, null, null, null, null, null, null, false).getRunnable().run();

		engine.storePassphraseForUser(ALICE, passphraseFromDecryptDialog("not-the-passphrase"));
		File back = dir.resolve("secret-back.txt").toFile();
		FileInfo decryptItem = new FileInfo(pgp, back, 1);
		decryptItem.setCryptKeys(new KeyPairInformation[] { alice });
		Vector<FileInfo> toDecrypt = new Vector<FileInfo>();
		toDecrypt.add(decryptItem);
		PGPDecryptorTask.createTask(null, "test", null, toDecrypt, null, engine, false, null, null, null, null, false).getRunnable().run();
		assertEquals(FileInfo.FILE_STATUS_ERROR, decryptItem.getStatus());
		assertFalse(back.exists());
		engine.storePassphraseForUser(ALICE, "alice-secret");
	}
}
