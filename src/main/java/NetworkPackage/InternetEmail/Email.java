/*
 * Sends a plain-text email through a configured SMTP host with JavaMail, logging in with the
 * static user name and password. The three-argument overload uses the default sender and only logs
 * failures, while the four-argument one throws them.
 */
package NetworkPackage.InternetEmail;

import com.sun.mail.smtp.SMTPTransport;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Email {

	public static String SMTP_PROVIDER = "out.alice.it"; // SMTP
	public static String SMTP_MITT = "sender@mail.example";
	public static String SMTP_USERNAME = "smtp.user";
	public static String SMTP_PWD = "YOUR_SMTP_PASSWORD";

	public static void sendMail(String dest, String oggetto, String testoEmail) {
		System.out.println("sendMail to " + dest);
		try {
			sendMail(dest, SMTP_MITT, oggetto, testoEmail);
		} catch (Exception e) {
			System.out.println("NetworkPackage.InternetEmail.Email: no connection.\n"+e.toString());
		}
	}

	public static void sendMail(String dest, String mitt, String oggetto,
			String testoEmail) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", SMTP_PROVIDER);
		// getDefaultInstance returns a JVM-wide shared session, so the properties given on the
		// first call are the ones that stay in effect.
		Session session = Session.getDefaultInstance(props);
		MimeMessage message = new MimeMessage(session);
		message.setSubject(oggetto);
		message.setText(testoEmail);
		InternetAddress fromAddress = new InternetAddress(mitt);
		InternetAddress toAddress = new InternetAddress(dest);

		message.setFrom(fromAddress);
		message.setRecipient(Message.RecipientType.TO, toAddress);
		SMTPTransport t = (SMTPTransport) session.getTransport("smtp");

		try {
			// The transport is closed in finally even when connecting or sending fails; the
			// success line is printed only after sendMessage returns.
			t.connect(SMTP_PROVIDER, SMTP_USERNAME, SMTP_PWD); // SMTP
			t.sendMessage(message, message.getAllRecipients());
		} finally {
			t.close();
		}
		
		System.out.println("NetworkPackage.InternetEmail.Email: Email has been sent");
	}
}
