package com.lf.commons.mail;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;

import java.awt.Desktop;
import java.beans.Beans;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends SMTP mail, opens the desktop mail program, and checks or extracts e-mail addresses.
 */
public final class Mail {

	public Mail() throws InstantiationException {
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Uses the default port, no authentication or TLS, no extra headers, and the default
	 * Message-ID.
	 */
	public static boolean send(final String SMTP_HOST, final String SENDER, final String[] recipientsTo, final String[] rcptCc, final String[] rcptBcc, final String SUBJECT, final String TEXT, final String CHARSET, final DataSource[] dataSources) throws AddressException {
		return send(SMTP_HOST, -1, false, false, false, null, null, SENDER, recipientsTo, rcptCc, rcptBcc, SUBJECT, TEXT, CHARSET, null, dataSources, null);
	}

	/**
	 * Sends e-mail messages via SMTP protocol.
	 * The {@code messageIdDomain} argument replaces the {@code JavaMail} part
	 * of the generated Message-ID.
	 * @see IdMimeMessage
	 */
	public static boolean send(final String SMTP_HOST, final int SMTP_PORT, final boolean auth, final boolean startTLS, final boolean TLS, final String smtpUSER, final String smtpPASSWORD, final String SENDER, final String[] recipientsTo, final String[] rcptCc, final String[] rcptBcc, final String SUBJECT, final String TEXT, final String CHARSET, final Properties addHeaders, final DataSource[] dataSources, final String messageIdDomain) throws AddressException {

		// Host, sender and To recipients are required; a null raises NullPointerException.
		if(SMTP_HOST == null) {
			throw new NullPointerException("SMTP host must be specified");
		}
		if(SENDER == null) {
			throw new NullPointerException("Sender address must be specified");
		}
		if(recipientsTo == null) {
			throw new NullPointerException("Recipient address must be specified");
		}

		// definierter Absender
		InternetAddress sender = new InternetAddress(SENDER, true);
		// definierte Empfänger
		InternetAddress[] msgRecipients = Mail.toInternetAddresses(recipientsTo, false);
		// Addresses are parsed strictly before the try block. An invalid one throws
		// AddressException to the caller instead of making the method return false. An empty To
		// array is rejected.
		if(msgRecipients.length == 0) {
			throw new IllegalArgumentException("At least one recipient address must be specified");
		}
		// Null CC or BCC arrays become empty and are then left unset.
		InternetAddress[] msgRcptCC = Mail.toInternetAddresses(rcptCc, false);
		InternetAddress[] msgRcptBCC = Mail.toInternetAddresses(rcptBcc, false);

		try {
			// Eigenschaften für Mailsession
			Properties lProperties = new Properties();

			lProperties.setProperty("mail.transport.protocol", "smtp");
			lProperties.setProperty("mail.smtp.host", SMTP_HOST);
			// -1 keeps the JavaMail default port.
			if(SMTP_PORT != -1) {
				lProperties.setProperty("mail.smtp.port", String.valueOf(SMTP_PORT));
			}
			if(auth) {
				lProperties.setProperty("mail.smtp.auth", "true");
			}
			if(startTLS) {
				lProperties.setProperty("mail.smtp.starttls.enable", "true");
			}
			if(TLS) {
				lProperties.setProperty("mail.smtp.ssl.enable", "true");
			}
			SmtpAuthenticator lSMTPAuthenticator = null;
			if(smtpUSER != null) {
				lProperties.setProperty("mail.smtp.user", smtpUSER);
			}
			if(smtpPASSWORD != null) {
				lProperties.setProperty("mail.password", smtpPASSWORD);
			}
			// An authenticator is created only when both user and password are given; auth alone
			// does not supply credentials.
			if(smtpUSER != null && smtpPASSWORD != null) {
				lSMTPAuthenticator = new SmtpAuthenticator(smtpUSER, smtpPASSWORD);
			}

			// Erzeugen einer neuen Session
			Session lMailSession = Session.getInstance(lProperties, lSMTPAuthenticator);
			lMailSession.setDebug(false);

			// Erzeugen einer neuen Mail-Nachricht
			MimeMessage lMailMessage = new IdMimeMessage(lMailSession, messageIdDomain);

			// Subject setzen
			if(SUBJECT != null) {
				if(CHARSET != null) {
					lMailMessage.setSubject(SUBJECT, CHARSET);
				}
				else {
					lMailMessage.setSubject(SUBJECT);
				}
			}
			// Sender setzen setzen
			lMailMessage.setFrom(sender);
			// Empfänger in die Mail übernehmen
			lMailMessage.setRecipients(Message.RecipientType.TO, msgRecipients);

			// ggf. Kopieempfänger
			if(msgRcptCC.length > 0) {
				lMailMessage.setRecipients(Message.RecipientType.CC, msgRcptCC);
			}

			// ggf. Blindkopieempfänger
			if(msgRcptBCC.length > 0) {
				lMailMessage.setRecipients(Message.RecipientType.BCC, msgRcptBCC);
			}

			// Absendedatum setzen
			lMailMessage.setSentDate(new Date());

			// The body is always multipart, even for plain text without attachments.
			MimeMultipart lMultiPart = new MimeMultipart();

			// Erzeugen Texteil #0
			if(TEXT != null) {
				MimeBodyPart lMA0 = new MimeBodyPart();
				if(CHARSET != null) {
					lMA0.setText(TEXT, CHARSET);
				}
				else {
					lMA0.setText(TEXT);
				}
				lMultiPart.addBodyPart(lMA0);
			}

			if(dataSources != null) {
				for(int i = 0; i < dataSources.length; i++) {
					MimeBodyPart lMAX = new MimeBodyPart();
					DataHandler dh = new DataHandler(dataSources[i]);
					lMAX.setDataHandler(dh);
					String fileName = dataSources[i].getName();
					// Attachments without a name get no file name header.
					if(fileName != null) {
						lMAX.setFileName(fileName);
					}
					lMultiPart.addBodyPart(lMAX);
				}
			}
			lMailMessage.setContent(lMultiPart);

			// ggf. zusätzliche Headerfelder
			if(addHeaders != null && !addHeaders.isEmpty()) {
				Enumeration enKeys = addHeaders.keys();
				String key;
				while(enKeys.hasMoreElements()) {
					key = (String) enKeys.nextElement();
					// Extra headers are set after the content; setHeader replaces any existing
					// value of the same name.
					lMailMessage.setHeader(key, addHeaders.getProperty(key));
				}
			}
			// Any failure while building or sending is printed and reported as false.
			Transport.send(lMailMessage);
			return true;
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Converts an array of address strings into {@code InternetAddress} objects.
	 * 
	 * @param pData the array of address strings
	 * @param skipInvalid skip invalid addresses (true) or throw an {@code AddressException} (false)
	 * @return an array of {@code InternetAddress} objects
	 */

	public static InternetAddress[] toInternetAddresses(final String[] pData, final boolean skipInvalid) throws AddressException {

		// A null array yields an empty array, not null.
		if(pData == null) {
			return new InternetAddress[0];
		}

		Vector<InternetAddress> lTemp = new Vector<InternetAddress>(0);

		// In skip mode an invalid address is printed and dropped. Otherwise the first invalid one
		// throws AddressException.
		if(skipInvalid) {
			for(int i = 0; i < pData.length; i++) {
				try {
					lTemp.addElement(new InternetAddress(pData[i], true));
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			for(int i = 0; i < pData.length; i++) {
				lTemp.addElement(new InternetAddress(pData[i], true));
			}
		}
		return (InternetAddress[]) CommonUtils.copyToArray(lTemp, new InternetAddress[lTemp.size()]);
	}

	/**
	 * Open registered mail program with supplied mail parameters.
	 * Each entry of the {@code Properties} object becomes a parameter of the {@code mailto} URI
	 * (e.g. {@code To}, {@code Cc}, {@code Subject}, {@code Body}).
	 * @param headerFields a {@code Properties} object containing mail headers
	 */
	public static void openMailto(final Properties headerFields) {

		try {
			int paramCount = 0;
			String encoding = "UTF-8";

			// A null map causes an exception that is caught and printed.
			if(!headerFields.isEmpty()) {
				StringBuilder uri = new StringBuilder(7);

				uri.append("mailto:");
				String fieldName = null;
				String value = null;
				for(Enumeration elements = headerFields.keys(); elements.hasMoreElements();) {
					fieldName = (String) elements.nextElement();
					value = headerFields.getProperty(fieldName);
					if(paramCount == 0) {
						uri.append('?');
					}
					else {
						uri.append('&');
					}
					// URLEncoder turns spaces into '+', which mailto readers do not decode, so '+'
					// becomes %20, e.g. "Hi there" gives "Hi%20there". A literal plus is already
					// %2B. Field names are not encoded.
					uri.append(fieldName + '=' + URLEncoder.encode(value, encoding).replaceAll("([\\+])", "%20"));
					paramCount++;
				}
				String msg = "mailto URI: " + uri;
				CommonsContext.logCommonsMessage(Level.CONFIG, msg);
				// Without desktop support the URI is only logged.
				if(Desktop.isDesktopSupported()) {
					Desktop.getDesktop().mail(new URI(uri.toString()));
				}
			}
			else {
				CommonsContext.logCommonsMessage(Level.CONFIG, "No supported e-mail header fields specified");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks for a valid e-mail address, optionally preceded by a full name and enclosed in angle brackets.
	 * 
	 * @param numberString the string to process
	 * @param withName use simple pattern (false) or pattern for full name (true)
	 * @return true for valid e-mail format, false for invalid format
	 */

	public static boolean isValidEmail(final String numberString, final boolean withName) {

		boolean format = false;

		// A null or empty string is false. The last domain label needs at least two letters. With
		// withName, an optional name of letters, digits, spaces, parentheses, hyphens and
		// underscores may precede the address, and each angle bracket is optional on its own.
		if(numberString == null || numberString.isEmpty()) {
			return false;
		}
		try {
			String pattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

			if(withName) {
				pattern = "^([\\(\\) _A-Za-z0-9-]+)?[<]?[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})[>]?$";
			}

			format = StringUtils.matches(numberString, pattern);
		}
		catch(Exception c) {
			format = false;
		}
		return format;
	}

	/**
	 * Extracts e-mail addresses from the given text.
	 * 
	 * @param str the string to process
	 * @param withName use simple pattern (false) or pattern for full name (true)
	 * @return array with e-mail addresses
	 */

	public static String[] extractEmails(final String str, final boolean withName) {

		String[] emailAddressess = null;

		try {
			String pattern = "([_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,}))";
			if(withName) {
				pattern = "(([\\(\\) _A-Za-z0-9-]+)?[<]?[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})[>]?)";
			}

			// The name pattern can capture the space after a separating comma, so matches are
			// trimmed. Any error yields an empty array.
			Vector foundAdresses = StringUtils.findAll(str, pattern);
			int s = foundAdresses.size();

			emailAddressess = new String[s];

			for(int i = 0; i < s; i++) {
				emailAddressess[i] = ((String) foundAdresses.elementAt(i)).trim();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			return new String[0];
		}
		return emailAddressess;
	}

	/**
	 * Prints the addresses extracted from a sample header line, then exits the JVM.
	 */
	public static void main(String[] args) {

		String str = "UN World Food Programme (WFP) <community@donate.wfp.org>, someone@mail.example, eBay Seller Team <eBay@reply.ebay.de>";

		String[] items = Mail.extractEmails(str, true);

		System.out.println("raw=" + str);

		for(String outItem : items) {
			System.out.println("   e-mail=" + outItem);
		}

		System.exit(0);
	}
}
