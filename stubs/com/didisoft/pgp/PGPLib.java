/*
 * Stand-in for the unserved com.didisoft.pgp OpenPGP library (not on Maven Central): OpenPGP
 * encryption, signing, decryption and verification of streams with the keys of a KeyStore,
 * handed on to BouncyCastle (bcpg). Only the members the callers in this tree use are written.
 */
package com.didisoft.pgp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Date;
import java.util.Iterator;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;

public class PGPLib
{
	private String asciiVersionHeader = null;

	public PGPLib()
	{
		if (Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
	}

	public void setAsciiVersionHeader(String header)
	{
		this.asciiVersionHeader = header;
	}

	private OutputStream armor(OutputStream out, boolean armored)
	{
		if (!armored)
			return out;
		ArmoredOutputStream armor = new ArmoredOutputStream(out);
		if (asciiVersionHeader != null)
			armor.setHeader(ArmoredOutputStream.VERSION_HDR, asciiVersionHeader);
		return armor;
	}

	private static PGPPublicKey encryptionKey(KeyStore keyStore, String recipient) throws PGPException
	{
		PGPPublicKeyRing ring = keyStore.findPublicRing(recipient);
		if (ring == null)
			throw new PGPException("No public key found for " + recipient);
		PGPPublicKey found = null;
		for (Iterator<PGPPublicKey> it = ring.getPublicKeys(); it.hasNext();)
		{
			PGPPublicKey key = it.next();
			if (key.isEncryptionKey() && (found == null || !key.isMasterKey()))
				found = key;
		}
		if (found == null)
			throw new PGPException("The key of " + recipient + " cannot encrypt");
		return found;
	}

	private static PGPPrivateKey privateKey(PGPSecretKey key, String password) throws PGPException
	{
		try
		{
			return key.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider("BC").build()).setProvider("BC").build(
					(password == null ? "" : password).toCharArray()));
		}
		catch (org.bouncycastle.openpgp.PGPException e)
		{
			throw new PGPException("Wrong passphrase for key " + Long.toHexString(key.getKeyID()), e);
		}
	}

	private void encrypt(InputStream in, String fileName, KeyStore keyStore, String signer, String signerPassword, String recipient, OutputStream out, boolean armored,
			boolean integrity) throws PGPException, IOException
	{
		PGPPublicKey key = encryptionKey(keyStore, recipient);
		PGPSignatureGenerator signature = null;
		if (signer != null)
		{
			PGPSecretKeyRing ring = keyStore.findSecretRing(signer);
			if (ring == null)
				throw new PGPException("No private key found for " + signer);
			PGPSecretKey secret = ring.getSecretKey();
			PGPPrivateKey signingKey = privateKey(secret, signerPassword);
			try
			{
				signature = new PGPSignatureGenerator(new JcaPGPContentSignerBuilder(secret.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256).setProvider("BC"),
						secret.getPublicKey());
				signature.init(PGPSignature.BINARY_DOCUMENT, signingKey);
			}
			catch (org.bouncycastle.openpgp.PGPException e)
			{
				throw new PGPException(e.getMessage(), e);
			}
		}
		try
		{
			OutputStream target = armor(out, armored);
			PGPEncryptedDataGenerator generator = new PGPEncryptedDataGenerator(new JcePGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256).setWithIntegrityPacket(integrity)
					.setSecureRandom(new SecureRandom()).setProvider("BC"));
			generator.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(key).setProvider("BC"));
			OutputStream encrypted = generator.open(target, new byte[1 << 16]);
			PGPCompressedDataGenerator compressor = new PGPCompressedDataGenerator(CompressionAlgorithmTags.ZIP);
			OutputStream compressed = compressor.open(encrypted);
			if (signature != null)
				signature.generateOnePassVersion(false).encode(compressed);
			PGPLiteralDataGenerator literal = new PGPLiteralDataGenerator();
			OutputStream literalOut = literal.open(compressed, PGPLiteralData.BINARY, fileName == null ? "" : fileName, new Date(), new byte[1 << 16]);
			byte[] buffer = new byte[1 << 16];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				literalOut.write(buffer, 0, n);
				if (signature != null)
					signature.update(buffer, 0, n);
			}
			literal.close();
			if (signature != null)
				signature.generate().encode(compressed);
			compressor.close();
			encrypted.close();
			if (armored)
				target.close();
			out.flush();
		}
		catch (org.bouncycastle.openpgp.PGPException e)
		{
			throw new PGPException(e.getMessage(), e);
		}
	}

	/** Encrypts the stream to the key of the recipient (a user ID). */
	public void encryptStream(InputStream in, String fileName, KeyStore keyStore, String recipient, OutputStream out, boolean armored, boolean integrity)
			throws PGPException, IOException
	{
		encrypt(in, fileName, keyStore, null, null, recipient, out, armored, integrity);
	}

	/** Signs the stream with the signer's private key and encrypts it to the recipient. */
	public void signAndEncryptStream(InputStream in, String fileName, KeyStore keyStore, String signer, String signerPassword, String recipient, OutputStream out,
			boolean armored, boolean integrity) throws PGPException, IOException
	{
		encrypt(in, fileName, keyStore, signer, signerPassword, recipient, out, armored, integrity);
	}

	/**
	 * Decrypts the stream with a private key of the store; the result tells whether the data
	 * carried a signature that verified against a public key of the store.
	 */
	private boolean decrypt(InputStream in, KeyStore keyStore, String password, OutputStream out) throws PGPException, IOException
	{
		try
		{
			JcaPGPObjectFactory factory = new JcaPGPObjectFactory(PGPUtil.getDecoderStream(in));
			Object o = factory.nextObject();
			if (o != null && !(o instanceof PGPEncryptedDataList))
				o = factory.nextObject();
			if (!(o instanceof PGPEncryptedDataList))
				throw new PGPException("The data is not PGP encrypted");
			PGPPublicKeyEncryptedData data = null;
			PGPSecretKey secret = null;
			for (Object item : (PGPEncryptedDataList) o)
				if (item instanceof PGPPublicKeyEncryptedData)
				{
					secret = keyStore.findSecretKey(((PGPPublicKeyEncryptedData) item).getKeyID());
					if (secret != null)
					{
						data = (PGPPublicKeyEncryptedData) item;
						break;
					}
				}
			if (data == null)
				throw new PGPException("No private key in the key store fits the data");
			InputStream clear = data.getDataStream(new JcePublicKeyDataDecryptorFactoryBuilder().setProvider("BC").build(privateKey(secret, password)));
			JcaPGPObjectFactory plain = new JcaPGPObjectFactory(clear);
			Object message = plain.nextObject();
			if (message instanceof PGPCompressedData)
			{
				plain = new JcaPGPObjectFactory(((PGPCompressedData) message).getDataStream());
				message = plain.nextObject();
			}
			PGPOnePassSignature onePass = null;
			if (message instanceof PGPOnePassSignatureList)
			{
				onePass = ((PGPOnePassSignatureList) message).get(0);
				PGPPublicKey signerKey = keyStore.findPublicKey(onePass.getKeyID());
				if (signerKey != null)
					onePass.init(new JcaPGPContentVerifierBuilderProvider().setProvider("BC"), signerKey);
				else
					onePass = null;
				message = plain.nextObject();
			}
			if (!(message instanceof PGPLiteralData))
				throw new PGPException("The encrypted data holds no literal data");
			InputStream literal = ((PGPLiteralData) message).getInputStream();
			byte[] buffer = new byte[1 << 16];
			int n;
			while ((n = literal.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
				if (onePass != null)
					onePass.update(buffer, 0, n);
			}
			out.flush();
			boolean verified = false;
			if (onePass != null)
			{
				Object sigs = plain.nextObject();
				verified = sigs instanceof PGPSignatureList && onePass.verify(((PGPSignatureList) sigs).get(0));
			}
			if (data.isIntegrityProtected() && !data.verify())
				throw new PGPException("Integrity check of the encrypted data failed");
			return verified;
		}
		catch (PGPException e)
		{
			throw e;
		}
		catch (org.bouncycastle.openpgp.PGPException e)
		{
			throw new PGPException(e.getMessage(), e);
		}
	}

	/** Decrypts the stream with a private key of the store. */
	public boolean decryptStream(InputStream in, KeyStore keyStore, String password, OutputStream out) throws PGPException, IOException
	{
		decrypt(in, keyStore, password, out);
		return true;
	}

	/** Decrypts the stream; {@code true} only when it was signed and the signature verifies. */
	public boolean decryptAndVerifyStream(InputStream in, KeyStore keyStore, String password, OutputStream out) throws PGPException, IOException
	{
		return decrypt(in, keyStore, password, out);
	}

	/** Writes a detached signature of the stream made with the private key of the user. */
	public void detachedSignStream(InputStream in, KeyStore keyStore, String userId, String password, OutputStream out, boolean armored) throws PGPException, IOException
	{
		PGPSecretKeyRing ring = keyStore.findSecretRing(userId);
		if (ring == null)
			throw new PGPException("No private key found for " + userId);
		try
		{
			PGPSecretKey secret = ring.getSecretKey();
			PGPSignatureGenerator signature = new PGPSignatureGenerator(new JcaPGPContentSignerBuilder(secret.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256)
					.setProvider("BC"), secret.getPublicKey());
			signature.init(PGPSignature.BINARY_DOCUMENT, privateKey(secret, password));
			byte[] buffer = new byte[1 << 16];
			int n;
			while ((n = in.read(buffer)) > 0)
				signature.update(buffer, 0, n);
			OutputStream target = armor(out, armored);
			BCPGOutputStream packets = new BCPGOutputStream(target);
			signature.generate().encode(packets);
			packets.flush();
			if (armored)
				target.close();
			out.flush();
		}
		catch (PGPException e)
		{
			throw e;
		}
		catch (org.bouncycastle.openpgp.PGPException e)
		{
			throw new PGPException(e.getMessage(), e);
		}
	}

	/** Verifies a detached signature of the data against the given public key (ring). */
	public boolean detachedVerifyStream(InputStream data, InputStream signatureStream, InputStream publicKey) throws PGPException, IOException
	{
		try
		{
			PGPPublicKeyRingCollection keys = new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(publicKey), new JcaKeyFingerprintCalculator());
			JcaPGPObjectFactory factory = new JcaPGPObjectFactory(PGPUtil.getDecoderStream(signatureStream));
			Object o = factory.nextObject();
			if (o instanceof PGPCompressedData)
				o = new JcaPGPObjectFactory(((PGPCompressedData) o).getDataStream()).nextObject();
			if (!(o instanceof PGPSignatureList))
				throw new PGPException("No signature found");
			PGPSignature signature = ((PGPSignatureList) o).get(0);
			PGPPublicKey key = keys.getPublicKey(signature.getKeyID());
			if (key == null)
				return false;
			signature.init(new JcaPGPContentVerifierBuilderProvider().setProvider("BC"), key);
			byte[] buffer = new byte[1 << 16];
			int n;
			while ((n = data.read(buffer)) > 0)
				signature.update(buffer, 0, n);
			return signature.verify();
		}
		catch (PGPException e)
		{
			throw e;
		}
		catch (org.bouncycastle.openpgp.PGPException e)
		{
			throw new PGPException(e.getMessage(), e);
		}
	}
}
