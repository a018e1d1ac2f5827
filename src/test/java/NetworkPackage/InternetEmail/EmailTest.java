package NetworkPackage.InternetEmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import testsupport.StdOut;

public class EmailTest {

	@Test
	public void sendMailReachesTheServerAndReportsAMissingOne() throws Exception {
		GreenMail server = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		server.setUser(Email.SMTP_MITT, Email.SMTP_USERNAME, Email.SMTP_PWD);
		server.start();
		// SMTP_PROVIDER is static, so the new host stays in effect for anything else run in the
		// same JVM.
		Email.SMTP_PROVIDER = "127.0.0.1";
		String printed;
		try {
			printed = StdOut.of(() -> {
				Email.sendMail("friend@mail.example", "Partita", "Ho vinto 3 a 1");
				MimeMessage[] mails = server.getReceivedMessages();
				assertEquals(1, mails.length);
				assertEquals("sender@mail.example", mails[0].getFrom()[0].toString());
				assertEquals("friend@mail.example", mails[0].getAllRecipients()[0].toString());
				assertEquals("Partita", mails[0].getSubject());
				assertEquals("Ho vinto 3 a 1", GreenMailUtil.getBody(mails[0]));
				// Stopping here makes the second send meet a closed port; the finally block stops
				// again in case an assertion failed first.
				server.stop();
				Email.sendMail("friend@mail.example", "Partita", "Ho vinto 3 a 1");
			});
		} finally {
			server.stop();
		}
		// The output must hold the success line, the second send's header and the
		// MailConnectException naming host and port.
		assertTrue(printed, printed.contains("Email has been sent\nsendMail to friend@mail.example\n"
			+ "NetworkPackage.InternetEmail.Email: no connection.\ncom.sun.mail.util.MailConnectException: Couldn't connect to host, port: 127.0.0.1, 25"));
	}
}
