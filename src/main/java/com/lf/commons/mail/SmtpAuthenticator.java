package com.lf.commons.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class SmtpAuthenticator extends Authenticator {

	/**
	 * Mail.send creates this only when both user and password are given; the same credentials are
	 * returned on every request.
	 */
	final String user;
	final String password;

	/**
	 * @param LI_SMTP_USER {@code mail.smtp.user} (user name) property
	 * @param LI_SMTP_PASSWORD {@code mail.password} (user password) property
	 */
	SmtpAuthenticator(final String LI_SMTP_USER, final String LI_SMTP_PASSWORD) {
		super();

		user = LI_SMTP_USER;
		password = LI_SMTP_PASSWORD;
	}

	/*
	 * @see javax.mail.Authenticator#getPasswordAuthentication()
	 */

	public PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
