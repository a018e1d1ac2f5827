package NetworkPackage.InternetFTP;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.StdOut;

public class FTPclientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainDownloadsPrintsAndUploadsTheFileWithALineAdded() throws Exception {
		File file = new File(tmp.getRoot(), "prova.txt");
		Files.writeString(file.toPath(), "ciao\nmondo");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("ftp_user");
		// main takes no arguments, so this user name and password must match the ones it logs in
		// with.
		user.setPassword("YOUR_FTP_PASSWORD");
		user.setHomeDirectory(tmp.getRoot().getPath());
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		String printed;
		try {
			printed = StdOut.of(() -> FTPclient.main(new String[0]));
		} finally {
			server.stop();
		}
		// ";type=i" in an FTP URL asks for a binary transfer.
		assertTrue(printed, printed.endsWith("/prova.txt;type=i\nciao\nmondo\n"));
		String uploaded = Files.readString(file.toPath());
		// The added line is only checked to be digits, not for its value.
		assertTrue(uploaded, uploaded.matches("ciao\nmondo\n\\d+"));
	}
}
