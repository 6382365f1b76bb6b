/*
 * Stand-in mail server for runs and tests (not part of the product): GreenMail (com.icegreen)
 * serving SMTP on 127.0.0.1, optionally with one user for SMTP authentication; prints every
 * message it receives.
 *
 *   java -cp <classpath> standins.mail.MailServer [port] [user password]
 */
package standins.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

public class MailServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 3025;
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		if (args.length > 2) mail.setUser(args[1], args[1], args[2]);
		mail.start();
		System.out.println("SMTP stand-in on 127.0.0.1:" + port);
		int seen = 0;
		while (true) {
			mail.waitForIncomingEmail(60000, seen + 1);
			MimeMessage[] messages = mail.getReceivedMessages();
			for (; seen < messages.length; seen++) {
				System.out.println("Received: " + messages[seen].getSubject() + " from " + messages[seen].getFrom()[0]);
			}
		}
	}
}
