package com.lf.commons.scheduler;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * An {@link Authenticator} which holds a username and
 * a password. They cannot be changed.
 */
final class CredentialsAuthenticator extends Authenticator {

	/** username */
	final String username;
	/** password */
	final String password;

	/////////////////////////////////////////////////////////////////
	/**
	 * Constructor: sets data.
	 * @param username the upload username (not null)
	 * @param password the upload password (not null)
	 */
	CredentialsAuthenticator(final String username, final String password) {
		// Authenticator has only a no-argument constructor.
		super();
		// The credentials are kept as given and never checked for null here.
		this.username = username;
		// The password stays a String for the life of this object and is only turned into a char
		// array on request.
		this.password = password;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * @see java.net.Authenticator#getPasswordAuthentication()
	 */
	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		// A new char array is built on every request, so changes to the returned array do not
		// touch the stored password.
		return new PasswordAuthentication(this.username, this.password.toCharArray());
	}
}
