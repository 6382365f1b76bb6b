/*
 * Stand-in for the unserved com.didisoft.pgp OpenPGP library (not on Maven Central): a key store
 * of OpenPGP key rings, kept in a password-protected file (an OpenPGP message encrypted with the
 * store password, AES-256, holding the public and secret key rings). An empty file name keeps the
 * store in memory only. Keys are generated, imported, exported and deleted with BouncyCastle
 * (bcpg). Only the members the callers in this tree use are written.
 */
package com.didisoft.pgp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.bcpg.sig.KeyFlags;
import org.bouncycastle.crypto.agreement.DHStandardGroups;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPBEEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBEDataDecryptorFactoryBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBEKeyEncryptionMethodGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;

public class KeyStore
{
	private final String fileName;

	private final String password;

	/** Public key rings by master key ID, in insertion order. */
	private final Map<Long, PGPPublicKeyRing> publicRings = new LinkedHashMap<Long, PGPPublicKeyRing>();

	/** Secret key rings by master key ID. */
	private final Map<Long, PGPSecretKeyRing> secretRings = new LinkedHashMap<Long, PGPSecretKeyRing>();

	private boolean autoSave = true;

	private boolean backupOnSave = false;

	private boolean fastElGamalGeneration = false;

	private String asciiVersionHeader = null;

	/**
	 * Opens the key store in the given file with the given password; a missing or empty file
	 * gives an empty store, an empty file name a store kept in memory only.
	 */
	public KeyStore(String fileName, String password)
	{
		if (Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
		this.fileName = fileName == null ? "" : fileName;
		this.password = password == null ? "" : password;
		File file = new File(this.fileName);
		if (this.fileName.length() > 0 && file.isFile() && file.length() > 0)
		{
			try
			{
				load(Files.readAllBytes(file.toPath()));
			}
			catch (Exception e)
			{
				throw new IllegalStateException("Key store " + this.fileName + " cannot be opened: wrong password or not a key store", e);
			}
		}
	}

	private void load(byte[] stored) throws Exception
	{
		JcaPGPObjectFactory factory = new JcaPGPObjectFactory(PGPUtil.getDecoderStream(new ByteArrayInputStream(stored)));
		Object o = factory.nextObject();
		if (!(o instanceof PGPEncryptedDataList))
			throw new PGPException("Not a key store file");
		PGPPBEEncryptedData data = (PGPPBEEncryptedData) ((PGPEncryptedDataList) o).get(0);
		InputStream clear = data.getDataStream(new JcePBEDataDecryptorFactoryBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider("BC").build()).setProvider("BC").build(
				password.toCharArray()));
		Object literal = new JcaPGPObjectFactory(clear).nextObject();
		byte[] rings = ((PGPLiteralData) literal).getDataStream().readAllBytes();
		if (data.isIntegrityProtected() && !data.verify())
			throw new PGPException("Key store integrity check failed");
		if (rings.length > 0)
			addRings(rings, false);
	}

	/** Writes the store to its file (a memory store is not written). */
	public void save()
	{
		if (fileName.length() == 0)
			return;
		try
		{
			ByteArrayOutputStream rings = new ByteArrayOutputStream();
			for (PGPPublicKeyRing ring : publicRings.values())
				ring.encode(rings);
			for (PGPSecretKeyRing ring : secretRings.values())
				ring.encode(rings);
			byte[] plain = rings.toByteArray();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PGPEncryptedDataGenerator generator = new PGPEncryptedDataGenerator(new JcePGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256).setWithIntegrityPacket(true)
					.setSecureRandom(new SecureRandom()).setProvider("BC"));
			generator.addMethod(new JcePBEKeyEncryptionMethodGenerator(password.toCharArray()).setProvider("BC"));
			OutputStream encrypted = generator.open(out, new byte[4096]);
			PGPLiteralDataGenerator literal = new PGPLiteralDataGenerator();
			OutputStream literalOut = literal.open(encrypted, PGPLiteralData.BINARY, "keystore", plain.length, new Date());
			literalOut.write(plain);
			literal.close();
			encrypted.close();

			File file = new File(fileName);
			if (backupOnSave && file.isFile())
				Files.copy(file.toPath(), new File(fileName + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.write(file.toPath(), out.toByteArray());
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Key store " + fileName + " cannot be saved", e);
		}
	}

	private void changed()
	{
		if (autoSave)
			save();
	}

	/**
	 * Adds every key ring found in the given bytes (binary, or one or more ASCII armored blocks).
	 * 
	 * @return the keys added or replaced.
	 */
	private KeyPairInformation[] addRings(byte[] content, boolean required) throws IOException, PGPException
	{
		List<Long> touched = new ArrayList<Long>();
		String text = new String(content, StandardCharsets.ISO_8859_1);
		List<byte[]> blocks = new ArrayList<byte[]>();
		int start = text.indexOf("-----BEGIN PGP");
		if (start < 0)
			blocks.add(content);
		while (start >= 0)
		{
			int next = text.indexOf("-----BEGIN PGP", text.indexOf("-----END PGP", start) + 1);
			int end = next < 0 ? text.length() : next;
			blocks.add(text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
			start = next;
		}
		for (byte[] block : blocks)
		{
			JcaPGPObjectFactory factory = new JcaPGPObjectFactory(PGPUtil.getDecoderStream(new ByteArrayInputStream(block)));
			Object o;
			while ((o = factory.nextObject()) != null)
			{
				if (o instanceof PGPPublicKeyRing)
				{
					PGPPublicKeyRing ring = (PGPPublicKeyRing) o;
					long id = ring.getPublicKey().getKeyID();
					publicRings.put(id, ring);
					touched.add(id);
				}
				else if (o instanceof PGPSecretKeyRing)
				{
					PGPSecretKeyRing ring = (PGPSecretKeyRing) o;
					long id = ring.getPublicKey().getKeyID();
					secretRings.put(id, ring);
					if (!publicRings.containsKey(id))
					{
						List<PGPPublicKey> keys = new ArrayList<PGPPublicKey>();
						for (Iterator<PGPPublicKey> it = ring.getPublicKeys(); it.hasNext();)
							keys.add(it.next());
						publicRings.put(id, new PGPPublicKeyRing(keys));
					}
					touched.add(id);
				}
				else
					throw new PGPException("The data is not a key ring");
			}
		}
		if (touched.isEmpty() && required)
			throw new PGPException("No key ring found");
		List<KeyPairInformation> result = new ArrayList<KeyPairInformation>();
		for (Long id : touched)
		{
			KeyPairInformation info = new KeyPairInformation(publicRings.get(id), secretRings.get(id));
			boolean seen = false;
			for (KeyPairInformation r : result)
				seen |= r.getKeyID() == id;
			if (!seen)
				result.add(info);
		}
		return result.toArray(new KeyPairInformation[result.size()]);
	}

	/** Imports the key rings read from the stream; throws when it holds no key ring. */
	public KeyPairInformation[] importKeyRing(InputStream in)
	{
		try
		{
			KeyPairInformation[] imported = addRings(in.readAllBytes(), true);
			changed();
			return imported;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Not a key ring: " + e.getMessage(), e);
		}
	}

	/** Imports the key rings of the file at the given path. */
	public KeyPairInformation[] importKeyRing(String path)
	{
		try (InputStream in = new FileInputStream(path))
		{
			return importKeyRing(in);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** Copies all keys of another store into this one. */
	public KeyPairInformation[] importKeyStore(KeyStore other)
	{
		List<KeyPairInformation> result = new ArrayList<KeyPairInformation>();
		for (Map.Entry<Long, PGPPublicKeyRing> e : other.publicRings.entrySet())
			publicRings.put(e.getKey(), e.getValue());
		for (Map.Entry<Long, PGPSecretKeyRing> e : other.secretRings.entrySet())
			secretRings.put(e.getKey(), e.getValue());
		for (Long id : other.publicRings.keySet())
			result.add(new KeyPairInformation(publicRings.get(id), secretRings.get(id)));
		changed();
		return result.toArray(new KeyPairInformation[result.size()]);
	}

	public KeyPairInformation[] getKeys()
	{
		List<KeyPairInformation> keys = new ArrayList<KeyPairInformation>();
		for (Map.Entry<Long, PGPPublicKeyRing> e : publicRings.entrySet())
			keys.add(new KeyPairInformation(e.getValue(), secretRings.get(e.getKey())));
		return keys.toArray(new KeyPairInformation[keys.size()]);
	}

	/** Hex IDs (16 digits, upper case) of the master keys. */
	public String[] getKeyHexIds()
	{
		List<String> ids = new ArrayList<String>();
		for (Long id : publicRings.keySet())
			ids.add(String.format("%016X", id));
		return ids.toArray(new String[ids.size()]);
	}

	/** The master key ID of the first key with the given user ID (or a user ID containing it). */
	public long getKeyIdForUserId(String userId)
	{
		PGPPublicKeyRing ring = findPublicRing(userId);
		if (ring == null)
			throw new IllegalArgumentException("No key found for user id " + userId);
		return ring.getPublicKey().getKeyID();
	}

	PGPPublicKeyRing findPublicRing(String userId)
	{
		if (userId == null)
			return null;
		for (PGPPublicKeyRing ring : publicRings.values())
			for (Iterator<String> it = ring.getPublicKey().getUserIDs(); it.hasNext();)
				if (it.next().equals(userId))
					return ring;
		for (PGPPublicKeyRing ring : publicRings.values())
			for (Iterator<String> it = ring.getPublicKey().getUserIDs(); it.hasNext();)
				if (it.next().toLowerCase().contains(userId.toLowerCase()))
					return ring;
		return null;
	}

	PGPSecretKeyRing findSecretRing(String userId)
	{
		PGPPublicKeyRing ring = findPublicRing(userId);
		return ring == null ? null : secretRings.get(ring.getPublicKey().getKeyID());
	}

	/** The secret key with the given (master or sub) key ID, or {@code null}. */
	PGPSecretKey findSecretKey(long keyId)
	{
		for (PGPSecretKeyRing ring : secretRings.values())
		{
			PGPSecretKey key = ring.getSecretKey(keyId);
			if (key != null)
				return key;
		}
		return null;
	}

	PGPPublicKey findPublicKey(long keyId)
	{
		for (PGPPublicKeyRing ring : publicRings.values())
		{
			PGPPublicKey key = ring.getPublicKey(keyId);
			if (key != null)
				return key;
		}
		return null;
	}

	public boolean containsKey(long keyId)
	{
		return findPublicKey(keyId) != null || findSecretKey(keyId) != null;
	}

	public boolean containsPrivateKey(long keyId)
	{
		return findSecretKey(keyId) != null;
	}

	public boolean containsPublicKey(long keyId)
	{
		return findPublicKey(keyId) != null;
	}

	/** Removes the public and secret key rings holding the key. */
	public void deleteKeyPair(long keyId)
	{
		Long master = null;
		for (Map.Entry<Long, PGPPublicKeyRing> e : publicRings.entrySet())
			if (e.getValue().getPublicKey(keyId) != null)
				master = e.getKey();
		if (master == null)
			for (Map.Entry<Long, PGPSecretKeyRing> e : secretRings.entrySet())
				if (e.getValue().getSecretKey(keyId) != null)
					master = e.getKey();
		if (master == null)
			throw new IllegalArgumentException("No key with id " + Long.toHexString(keyId));
		publicRings.remove(master);
		secretRings.remove(master);
		changed();
	}

	private void export(OutputStream out, byte[] encoded, boolean armored) throws IOException
	{
		if (armored)
		{
			ArmoredOutputStream armor = new ArmoredOutputStream(out);
			if (asciiVersionHeader != null)
				armor.setHeader(ArmoredOutputStream.VERSION_HDR, asciiVersionHeader);
			armor.write(encoded);
			armor.close();
		}
		else
			out.write(encoded);
	}

	/** Writes the secret key ring holding the key. */
	public void exportPrivateKey(OutputStream out, long keyId, boolean armored) throws IOException
	{
		PGPSecretKey key = findSecretKey(keyId);
		if (key == null)
			throw new IllegalArgumentException("No private key with id " + Long.toHexString(keyId));
		for (PGPSecretKeyRing ring : secretRings.values())
			if (ring.getSecretKey(keyId) != null)
				export(out, ring.getEncoded(), armored);
	}

	/** Writes the public key ring holding the key. */
	public void exportPublicKey(OutputStream out, long keyId, boolean armored) throws IOException
	{
		for (PGPPublicKeyRing ring : publicRings.values())
			if (ring.getPublicKey(keyId) != null)
			{
				export(out, ring.getEncoded(), armored);
				return;
			}
		throw new IllegalArgumentException("No public key with id " + Long.toHexString(keyId));
	}

	private static int[] tags(String[] names, String[] known, int[] values)
	{
		List<Integer> found = new ArrayList<Integer>();
		if (names != null)
			for (String name : names)
				for (int i = 0; i < known.length; i++)
					if (known[i].equalsIgnoreCase(name.replace("-", "").replace("_", "")))
						found.add(values[i]);
		int[] result = new int[found.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = found.get(i);
		return result;
	}

	/**
	 * Generates a key pair (a signing master key and an encryption sub key) and adds it.
	 * 
	 * @param keySize
	 *            bits of the keys.
	 * @param userId
	 *            user ID, e.g. "Name (comment) &lt;mail&gt;".
	 * @param algorithm
	 *            "RSA", or "ELGAMAL" (also "DH/DSS"): a DSA master key with an ElGamal sub key.
	 * @param password
	 *            passphrase protecting the private key.
	 * @param hashes
	 *            preferred hash algorithm names (e.g. "SHA256").
	 * @param ciphers
	 *            preferred cipher names (e.g. "AES_256").
	 * @param compressions
	 *            preferred compression names (e.g. "ZLIB").
	 * @param validDays
	 *            days until the key expires, 0 for never.
	 */
	public KeyPairInformation generateKeyPair(int keySize, String userId, String algorithm, String password, String[] hashes, String[] ciphers, String[] compressions, long validDays)
			throws PGPException
	{
		try
		{
			Date now = new Date();
			PGPKeyPair master;
			PGPKeyPair sub;
			if (algorithm == null || algorithm.toUpperCase().startsWith("RSA"))
			{
				KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "BC");
				rsa.initialize(keySize, new SecureRandom());
				master = new JcaPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, rsa.generateKeyPair(), now);
				sub = new JcaPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, rsa.generateKeyPair(), now);
			}
			else
			{
				KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA", "BC");
				dsa.initialize(Math.min(keySize, 2048), new SecureRandom());
				master = new JcaPGPKeyPair(PublicKeyAlgorithmTags.DSA, dsa.generateKeyPair(), now);
				KeyPairGenerator elg = KeyPairGenerator.getInstance("ELGAMAL", "BC");
				DHParameters group = null;
				if (fastElGamalGeneration)
					group = keySize <= 1024 ? DHStandardGroups.rfc2409_1024 : keySize <= 1536 ? DHStandardGroups.rfc3526_1536 : keySize <= 2048 ? DHStandardGroups.rfc3526_2048
							: keySize <= 3072 ? DHStandardGroups.rfc3526_3072 : DHStandardGroups.rfc3526_4096;
				if (group != null)
					elg.initialize(new ElGamalParameterSpec(group.getP(), group.getG()), new SecureRandom());
				else
					elg.initialize(keySize, new SecureRandom());
				KeyPair pair = elg.generateKeyPair();
				sub = new JcaPGPKeyPair(PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT, pair, now);
			}

			PGPSignatureSubpacketGenerator masterPackets = new PGPSignatureSubpacketGenerator();
			masterPackets.setKeyFlags(false, KeyFlags.CERTIFY_OTHER | KeyFlags.SIGN_DATA);
			int[] hashTags = tags(hashes, new String[]{"SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "RIPEMD160", "MD5"}, new int[]{HashAlgorithmTags.SHA1, HashAlgorithmTags.SHA224,
					HashAlgorithmTags.SHA256, HashAlgorithmTags.SHA384, HashAlgorithmTags.SHA512, HashAlgorithmTags.RIPEMD160, HashAlgorithmTags.MD5});
			int[] cipherTags = tags(ciphers, new String[]{"AES256", "AES192", "AES128", "TWOFISH", "BLOWFISH", "CAST5", "TRIPLEDES", "3DES", "IDEA"}, new int[]{
					SymmetricKeyAlgorithmTags.AES_256, SymmetricKeyAlgorithmTags.AES_192, SymmetricKeyAlgorithmTags.AES_128, SymmetricKeyAlgorithmTags.TWOFISH,
					SymmetricKeyAlgorithmTags.BLOWFISH, SymmetricKeyAlgorithmTags.CAST5, SymmetricKeyAlgorithmTags.TRIPLE_DES, SymmetricKeyAlgorithmTags.TRIPLE_DES,
					SymmetricKeyAlgorithmTags.IDEA});
			int[] zipTags = tags(compressions, new String[]{"ZLIB", "ZIP", "BZIP2", "UNCOMPRESSED"}, new int[]{CompressionAlgorithmTags.ZLIB, CompressionAlgorithmTags.ZIP,
					CompressionAlgorithmTags.BZIP2, CompressionAlgorithmTags.UNCOMPRESSED});
			if (hashTags.length > 0)
				masterPackets.setPreferredHashAlgorithms(false, hashTags);
			if (cipherTags.length > 0)
				masterPackets.setPreferredSymmetricAlgorithms(false, cipherTags);
			if (zipTags.length > 0)
				masterPackets.setPreferredCompressionAlgorithms(false, zipTags);
			if (validDays > 0)
				masterPackets.setKeyExpirationTime(false, validDays * 86400L);
			PGPSignatureSubpacketGenerator subPackets = new PGPSignatureSubpacketGenerator();
			subPackets.setKeyFlags(false, KeyFlags.ENCRYPT_COMMS | KeyFlags.ENCRYPT_STORAGE);
			if (validDays > 0)
				subPackets.setKeyExpirationTime(false, validDays * 86400L);

			PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder().setProvider("BC").build().get(HashAlgorithmTags.SHA1);
			PGPKeyRingGenerator generator = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, master, userId, sha1, masterPackets.generate(), null,
					new JcaPGPContentSignerBuilder(master.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256).setProvider("BC"), new JcePBESecretKeyEncryptorBuilder(
							SymmetricKeyAlgorithmTags.AES_256, sha1).setProvider("BC").build((password == null ? "" : password).toCharArray()));
			generator.addSubKey(sub, subPackets.generate(), null);
			PGPPublicKeyRing publicRing = generator.generatePublicKeyRing();
			PGPSecretKeyRing secretRing = generator.generateSecretKeyRing();
			long id = publicRing.getPublicKey().getKeyID();
			publicRings.put(id, publicRing);
			secretRings.put(id, secretRing);
			changed();
			return new KeyPairInformation(publicRing, secretRing);
		}
		catch (PGPException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new PGPException("Key generation failed: " + e.getMessage(), e);
		}
	}

	/** Prints the keys of the store to standard output. */
	public void listKeys()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		System.out.println("Type  Key ID            Created     User ID");
		for (KeyPairInformation info : getKeys())
		{
			String[] ids = info.getUserIDs();
			System.out.println((info.hasPrivateKey() ? "pair  " : "pub   ") + String.format("%016X", info.getKeyID()) + "  " + format.format(info.getCreationTime()) + "  "
					+ (ids.length > 0 ? ids[0] : ""));
		}
	}

	public void setAutoSave(boolean autoSave)
	{
		this.autoSave = autoSave;
	}

	public boolean isAutoSave()
	{
		return autoSave;
	}

	public void setBackupOnSave(boolean backupOnSave)
	{
		this.backupOnSave = backupOnSave;
	}

	public boolean isBackupOnSave()
	{
		return backupOnSave;
	}

	/** Use the standard (RFC 2409/3526) prime groups for ElGamal keys instead of new ones. */
	public void setFastElGamalGeneration(boolean fast)
	{
		this.fastElGamalGeneration = fast;
	}

	public void setAsciiVersionHeader(String header)
	{
		this.asciiVersionHeader = header;
	}

	public String getAsciiVersionHeader()
	{
		return asciiVersionHeader;
	}

	public String getKeystoreFileName()
	{
		return fileName;
	}

	public String getKeystorePassword()
	{
		return password;
	}
}
