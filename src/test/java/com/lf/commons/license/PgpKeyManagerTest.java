package com.lf.commons.license;

import static org.junit.jupiter.api.Assertions.*;

import com.didisoft.pgp.KeyPairInformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * PGP key store jobs through license.PgpKeyManager: key pairs, armored export and import, deletion,
 * encryption, detached signatures.
 */
@Timeout(120)
class PgpKeyManagerTest {

	static final String ALICE = "Alice Example <alice@example.org>";

	@TempDir
	static Path dir;

	static PgpKeyManager alice;

	static KeyPairInformation aliceKey;

	static SecureStore passphrases;

	@BeforeAll
	static void createStore() throws Exception {
		byte[] random = new byte[1024];
		new SecureRandom().nextBytes(random);
		passphrases = new SecureStore(new StaticKeyProvider("master", random, 32), "master");
		alice = new PgpKeyManager(dir.resolve("alice.keystore").toString(), "store-password", dir.toFile(), passphrases);
		aliceKey = alice.generateKeyPair(1024, ALICE, "RSA", "alice-secret", AesCipher.getHashAlgorithms(), AesCipher.getCipherAlgorithms(),
				AesCipher.getCompressionAlgorithms(), 0);
		assertNotNull(aliceKey);
		alice.storePassphrase(AesCipher.toHexId(aliceKey.getKeyID()), "alice-secret");
	}

	@Test
	void generatedKeyIsKeptInThePasswordProtectedStore() {
		assertEquals(ALICE, alice.getKeyByUserId(ALICE).getUserIDs()[0]);
		assertTrue(alice.getKeyByUserId(ALICE).hasPrivateKey());
		alice.save();
		PgpKeyManager reopened = new PgpKeyManager(dir.resolve("alice.keystore").toString(), "store-password", dir.toFile());
		assertEquals(aliceKey.getKeyID(), reopened.getKeyByUserId(ALICE).getKeyID());
		assertThrows(RuntimeException.class, () -> new PgpKeyManager(dir.resolve("alice.keystore").toString(), "wrong-password", dir.toFile()));
	}

	@Test
	void armoredExportImportsIntoAnotherStoreAndDeleteRemoves() throws Exception {
		String hexId = AesCipher.toHexId(aliceKey.getKeyID());
		byte[] exported = alice.exportKeysBytes(new String[] { hexId }, true, true, true);
		String text = new String(exported, StandardCharsets.US_ASCII);
		assertTrue(text.startsWith("-----BEGIN PGP PRIVATE KEY BLOCK-----"), text);
		assertTrue(text.contains("-----BEGIN PGP PUBLIC KEY BLOCK-----"));

		PgpKeyManager bob = new PgpKeyManager("", "bob-store", dir.toFile());
		KeyPairInformation[] imported = bob.importKeyRing(exported);
		assertEquals(1, imported.length);
		assertTrue(bob.getPrivateKeyByHexId(hexId) != null);

		byte[] publicOnly = alice.exportKeysBytes(new String[] { hexId }, true, false, true);
		PgpKeyManager carol = new PgpKeyManager("", "carol-store", dir.toFile());
		carol.importKeyRing(publicOnly);
		assertNotNull(carol.getKeyById(hexId));
		assertNull(carol.getPrivateKeyByHexId(hexId));

		assertTrue(bob.deleteKeys(new String[] { hexId }));
		assertTrue(bob.isEmpty());
		assertFalse(bob.deleteKeys(new String[] { hexId }));
	}

	@Test
	void importingAFileThatIsNoKeyRingIsReported() throws Exception {
		File notAKey = dir.resolve("notes.txt").toFile();
		java.nio.file.Files.writeString(notAKey.toPath(), "just some text, no key");
		PgpKeyManager store = new PgpKeyManager("", "x", dir.toFile());
		Exception e = assertThrows(IllegalArgumentException.class, () -> store.importKeyRing(notAKey));
		assertTrue(e.getMessage().contains("ot a key ring"), e.getMessage());
		assertTrue(store.isEmpty());
	}

	@Test
	void encryptedBytesDecryptOnlyWithTheRightPassphrase() {
		byte[] plain = "confidential numbers 4711".getBytes(StandardCharsets.UTF_8);
		byte[] encrypted = alice.encryptBytes(plain, ALICE, null);
		assertNotNull(encrypted);
		assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("4711"));
		assertArrayEquals(plain, alice.decryptBytes(encrypted, ALICE, "alice-secret"));
		// without a passphrase it comes from the passphrase provider
		assertArrayEquals(plain, alice.decryptBytes(encrypted, ALICE, null));
		assertNull(alice.decryptBytes(encrypted, ALICE, "wrong"));
	}

	@Test
	void detachedSignatureVerifiesAndAChangedByteFails() throws Exception {
		byte[] data = "release 1.0 checksum list".getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream signature = new ByteArrayOutputStream();
		assertTrue(alice.detachedSignStream(new ByteArrayInputStream(data), signature, true, ALICE, null));
		byte[] publicKey = alice.exportKeysBytes(new String[] { AesCipher.toHexId(aliceKey.getKeyID()) }, true, false, true);

		assertTrue(alice.detachedVerifyStream2(new ByteArrayInputStream(data), new ByteArrayInputStream(signature.toByteArray()), new ByteArrayInputStream(publicKey)));
		byte[] changed = data.clone();
		changed[3] ^= 1;
		assertFalse(alice.detachedVerifyStream2(new ByteArrayInputStream(changed), new ByteArrayInputStream(signature.toByteArray()), new ByteArrayInputStream(publicKey)));
	}

	@Test
	void pgpSignerSignatureIsCheckedBySignatureVerifier() throws Exception {
		byte[] data = "The quick brown fox jumps over the lazy frog.".getBytes(StandardCharsets.ISO_8859_1);
		PgpSigner signer = new PgpSigner();
		signer.init(alice, ALICE);
		signer.update(data);
		signer.setComment("test build");
		String armored = new String(signer.sign(true), StandardCharsets.ISO_8859_1);
		assertTrue(armored.contains("BEGIN PGP SIGNATURE") && armored.contains("Comment: test build"), armored);

		SignatureVerifier verifier = new SignatureVerifier();
		verifier.init(alice, signer.getSignature());
		verifier.update(data);
		assertTrue(verifier.verify());

		byte[] changed = data.clone();
		changed[0] = 't';
		verifier.init(alice, signer.getSignature());
		verifier.update(changed);
		assertFalse(verifier.verify());
	}

	@Test
	void signerWithoutPrivateKeyIsRefused() {
		PgpKeyManager empty = new PgpKeyManager("", "x", dir.toFile());
		assertThrows(org.bouncycastle.openpgp.PGPException.class, () -> new PgpSigner().init(empty, ALICE));
	}
}
