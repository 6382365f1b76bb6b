package com.lf.commons.mail;

import com.lf.commons.support.StringUtils;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * A MIME message that contains a constant message ID domain part.
 * 
 */
final class IdMimeMessage extends MimeMessage {

	/**
	 * Null or empty leaves the generated Message-ID unchanged.
	 */
	final String domain;

	/**
	 * Initializes a new instance of this class.
	 * @param session the e-mail session to use
	 * @param messageIdDomain the domain part in the message ID
	 */
	IdMimeMessage(final Session session, final String messageIdDomain) {
		super(session);
		domain = messageIdDomain;
	}

	/**
	 * Runs when headers are updated before sending. The default ID is generated first, then its
	 * ".JavaMail." part is replaced by the domain, and whitespace becomes '_' so the ID has no
	 * spaces.
	 */
	protected void updateMessageID() throws javax.mail.MessagingException {
		super.updateMessageID();

		String messageIdStr = super.getMessageID();

		if(messageIdStr != null && domain != null && !domain.isEmpty()) {
			messageIdStr = StringUtils.replaceAll(messageIdStr, "([\\.]JavaMail[\\.])", '.' + domain + '.');
			messageIdStr = StringUtils.replaceAll(messageIdStr, "[\\s]", "_");
			super.setHeader("Message-ID", messageIdStr);
		}
	}
}
