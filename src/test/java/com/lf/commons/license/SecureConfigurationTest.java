package com.lf.commons.license;

import static org.junit.jupiter.api.Assertions.*;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.PropertyConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Encrypted configurations (KeyedSecureHashtable with AES, CipherSecureHashtable with PGP), the
 * passphrase cache SecureStore and the passphrase tools.
 */
@Timeout(120)
class SecureConfigurationTest {

	@TempDir
	Path dir;

	static StaticKeyProvider randomKey(String alias, int chars) {
		byte[] random = new byte[2048];
		new SecureRandom().nextBytes(random);
		return new StaticKeyProvider(alias, random, chars);
	}

	@Test
	void keyedEncryptionStoresValuesEncryptedAndReadsThemBack() {
		PropertyConfiguration config = new PropertyConfiguration();
		config.setInt("port", 4711);
		config.enableKeyedEncryption(randomKey("cfg", 32), "cfg");
		config.setObject("user", "scott");
		assertTrue(config.isEncrypted());

		KeyedSecureHashtable table = (KeyedSecureHashtable) config.getEntries();
		String stored = table.getString("user");
		assertNotNull(stored);
		assertNotEquals("scott", stored);
		assertFalse(table.getString("port").contains("4711"));
		assertEquals("scott", config.getValue("user", String.class));
		assertEquals(4711, config.getInt("port"));

		// switching encryption off gives the plain values back
		config.enableKeyedEncryption(null, null);
		assertFalse(config.isEncrypted());
		assertEquals("scott", config.getEntries().get("user"));
	}

	@Test
	void pgpEncryptionStoresValuesEncryptedAndReadsThemBack() throws Exception {
		String user = "Config Key <config@example.org>";
		KeyProvider master = randomKey("master", 32);
		SecureStore passphrases = new SecureStore(master, "master");
		PgpKeyManager keys = new PgpKeyManager("", "store", dir.toFile(), passphrases);
		KeyPairInformation key = keys.generateKeyPair(1024, user, "RSA", "pgp-secret", null, null, null, 0);
		keys.storePassphrase(AesCipher.toHexId(key.getKeyID()), "pgp-secret");

		PropertyConfiguration config = new PropertyConfiguration();
		config.enableEncryption(keys, user);
		config.setObject("password", "tiger");
		String stored = ((CipherSecureHashtable) config.getEntries()).getString("password");
		assertNotEquals("tiger", stored);
		assertEquals("tiger", config.getValue("password", String.class));

		// the PGP backed passphrase cache
		SecureStore store = new SecureStore(keys, user);
		store.store("0123ABCD", "cached");
		assertEquals("cached", store.getPassphrase("0123ABCD"));
	}

	@Test
	void secureStoreRefusesKeysThatAreNoAesKeys() {
		assertThrows(IllegalArgumentException.class, () -> new SecureStore(randomKey("short", 10), "short"));
		assertThrows(IllegalArgumentException.class, () -> new SecureStore(randomKey("a", 32), "unknown alias"));
		SecureStore store = new SecureStore(randomKey("k", 16), "k");
		store.store("0123ABCD", "passphrase");
		assertEquals("passphrase", store.getPassphrase("0123ABCD"));
		assertNotEquals("passphrase", store.getAlternative("0123ABCD"));
	}

	@Test
	void passphraseGeneratorMainAndRandomFileWriterRunAndPrint() throws Exception {
		File random = dir.resolve("test.random").toFile();
		new RandomFileWriter().writeRandom(random, 2500);
		assertEquals(2500, random.length());
		String passphrase = PassphraseGenerator.derivePassphrase(random, 64);
		assertTrue(passphrase.matches("[0-9a-f]{64}"), passphrase);
		assertEquals(passphrase, PassphraseGenerator.derivePassphrase(random, 64));
		// an odd count falls back to 64 characters
		assertEquals(64, PassphraseGenerator.derivePassphrase(random, 7).length());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			PassphraseGenerator.main(new String[0]);
		}
		finally {
			System.setOut(out);
			// main writes to its fixed (Windows) path, on other systems a file in the working directory
			Files.deleteIfExists(new File("D:\\Temp\\test.random").toPath());
		}
		String text = printed.toString();
		System.out.print(text);
		assertTrue(text.matches("(?s)Passphrase: \\[[0-9a-f]{64}\\]\\R.*Extraction time: \\d+ ms\\R"), text);
	}

	@Test
	void tooFewPrimeBytesGiveNoPassphrase() {
		byte[] noPrimes = new byte[512]; // zeros only
		assertThrows(IllegalArgumentException.class, () -> PassphraseGenerator.derivePassphrase(new java.io.ByteArrayInputStream(noPrimes), 64));
		assertEquals("", assertDoesNotThrow(() -> PassphraseGenerator.derivePassphrase(new java.io.ByteArrayInputStream(new byte[0]), 64)));
	}
}
