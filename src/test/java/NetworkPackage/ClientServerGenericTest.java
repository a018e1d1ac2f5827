/*
 * Starts a ServerGeneric on a free port over a temporary folder and drives a ClientGeneric through
 * an echoed message, a file copy each way and a folder copy, checking the files that land in the
 * server folder. A second test feeds receiveRawData a stream that hands back at most two bytes per
 * read. Each client step is followed by waitWhileBusy before its assertions, so the previous
 * exchange has finished first.
 */
package NetworkPackage;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientServerGenericTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Polls isBusy up to 100 times at 50 ms each, about 5 seconds in all, then fails if the client
	 * is still busy rather than letting later assertions read a half-finished exchange.
	 */
	private static void waitWhileBusy(Client client) throws InterruptedException {
		for (int i = 0; i < 100 && client.isBusy(); i++)
			Thread.sleep(50);
		assertEquals(false, client.isBusy());
	}

	@Test(timeout = 20000)
	public void logsOnExchangesAMessageAndCopiesFilesBothWays() throws Exception {
		File serverDir = tmp.newFolder("server");
		// Port 0 lets the system pick a free port; the client reads the real one back from
		// serverSocket.
		ServerGeneric server = new ServerGeneric(0, serverDir.getPath());
		server.start();
		ClientGeneric client = new ClientGeneric("localhost", server.serverSocket.getLocalPort(), "user", "pwd", true);
		try {
			client.sendToServer("HELLO");
			waitWhileBusy(client);
			assertEquals("HELLO", client.receiveMessageStringFromServer());

			File local = tmp.newFile("local.txt");
			Files.write(local.toPath(), "to the server".getBytes());
			client.copy(local.getPath(), "remote.txt");
			waitWhileBusy(client);
			assertEquals("to the server", new String(Files.readAllBytes(new File(serverDir, "remote.txt").toPath())));

			Files.write(new File(serverDir, "other.txt").toPath(), "from the server".getBytes());
			File back = new File(tmp.getRoot(), "back.txt");
			client.copyFrom("other.txt", back.getPath());
			waitWhileBusy(client);
			assertEquals("from the server", new String(Files.readAllBytes(back.toPath())));

			File folder = tmp.newFolder("one");
			Files.write(new File(folder, "only.txt").toPath(), "alone".getBytes());
			client.copy(folder.getPath(), "folder");
			waitWhileBusy(client);
			assertEquals("alone", new String(Files.readAllBytes(new File(serverDir, "folder/only.txt").toPath())));
		} finally {
			// Sends STOP and stops the server even when an assertion above failed, so the
			// listening socket is not left open.
			client.sendToServer("STOP");
			server.stopServer();
		}
	}

	@Test
	public void rawDataKeepsEveryByteOfShortReads() throws Exception {
		// Each read returns at most 2 bytes, so "hello" arrives as 2, 2 and 1; receiveRawData must
		// keep reading to end of stream to return all five bytes.
		InputStream in = new ByteArrayInputStream("hello".getBytes()) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 2));
			}
		};
		assertEquals("hello", new String(new ClientGeneric().receiveRawData(in)));
	}
}
