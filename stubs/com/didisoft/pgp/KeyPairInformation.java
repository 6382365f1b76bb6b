/*
 * Stand-in for the unserved com.didisoft.pgp OpenPGP library (not on Maven Central): the
 * description of one key of a KeyStore, a public key ring with its secret key ring when the
 * store holds one. Written from the callers in this tree on top of BouncyCastle (bcpg).
 */
package com.didisoft.pgp;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeyPairInformation
{
	private final PGPPublicKeyRing publicRing;

	private final PGPSecretKeyRing secretRing;

	KeyPairInformation(PGPPublicKeyRing publicRing, PGPSecretKeyRing secretRing)
	{
		this.publicRing = publicRing;
		this.secretRing = secretRing;
	}

	/** The ID of the master key. */
	public long getKeyID()
	{
		return publicRing.getPublicKey().getKeyID();
	}

	/** The user IDs of the master key, primary first. */
	public String[] getUserIDs()
	{
		List<String> ids = new ArrayList<String>();
		for (Iterator<String> it = publicRing.getPublicKey().getUserIDs(); it.hasNext();)
			ids.add(it.next());
		return ids.toArray(new String[ids.size()]);
	}

	public Date getCreationTime()
	{
		return publicRing.getPublicKey().getCreationTime();
	}

	/** Days the key is valid from its creation; 0 when it never expires. */
	public int getValidDays()
	{
		return (int) (publicRing.getPublicKey().getValidSeconds() / 86400L);
	}

	public boolean hasPrivateKey()
	{
		return secretRing != null;
	}

	/** {@code true} when the ring holds a key usable for encryption. */
	public boolean isEncryptionKey()
	{
		for (Iterator<PGPPublicKey> it = publicRing.getPublicKeys(); it.hasNext();)
			if (it.next().isEncryptionKey())
				return true;
		return false;
	}

	public PGPPublicKeyRing getRawPublicKeyRing()
	{
		return publicRing;
	}

	/** The secret key ring, or {@code null} for a public key only. */
	public PGPSecretKeyRing getRawPrivateKeyRing()
	{
		return secretRing;
	}
}
