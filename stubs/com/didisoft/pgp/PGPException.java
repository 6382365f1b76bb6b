/*
 * Stand-in for the unserved com.didisoft.pgp OpenPGP library (not on Maven Central): the
 * exception type its callers throw. Written from the callers in this tree; it is a
 * BouncyCastle PGPException so code catching either type sees it.
 */
package com.didisoft.pgp;

public class PGPException extends org.bouncycastle.openpgp.PGPException
{
	private static final long serialVersionUID = 1L;

	public PGPException(String message)
	{
		super(message);
	}

	public PGPException(String message, Exception cause)
	{
		super(message, cause);
	}
}
