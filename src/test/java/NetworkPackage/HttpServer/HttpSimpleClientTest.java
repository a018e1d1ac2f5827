/*
 * Serves a temporary folder through PhpSite on port 80 and checks HttpSimpleClient against it:
 * grabPage posting an SQL insert and fetching plain files, main printing the stored application
 * rows, and grabAllImagesFromSite crawling linked pages. A fresh site is started before and
 * stopped after each test.
 */
package NetworkPackage.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import phpsite.PhpSite;

import testsupport.StdOut;

public class HttpSimpleClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PhpSite site;

	@Before
	public void startSite() throws Exception {
		// The URLs below name no port, so the site has to listen on 80.
		site = new PhpSite(80, tmp.getRoot());
	}

	@After
	public void stopSite() throws Exception {
		site.stop();
	}

	private void page(String name, String text) throws Exception {
		Files.writeString(new File(tmp.getRoot(), name).toPath(), text);
	}

	@Test
	public void mainPrintsTheApplicationsPostedAndGetFetchesAFile() throws Exception {
		String db = "http://127.0.0.1/php/DB/dbInterface.php";
		assertEquals("Executed successfully", HttpSimpleClient.grabPage(db,
			"DATA=INSERT INTO SWD_APPLICATIONS(ID,NAME,VERSION) VALUES (ID_INSERT,'Cards','1.1')"));
		// main prints the rows with their [*#*], @#@ and <BR> separators; the inserted row comes
		// back with ID 1.
		assertEquals("[*#*]ID@#@NAME@#@VERSION<BR>1@#@Cards@#@1.1<BR>[*#*]\n", StdOut.of(() -> HttpSimpleClient.main(new String[0])));
		page("a.txt", "plain text");
		assertEquals("plain text", HttpSimpleClient.grabPage("http://127.0.0.1/a.txt"));
		// A missing file yields HTML_ERROR instead of an exception.
		assertEquals(HttpSimpleClient.HTML_ERROR, HttpSimpleClient.grabPage("http://127.0.0.1/missing.txt"));
	}

	@Test
	public void grabAllImagesFromSiteVisitsEveryPageOnce() throws Exception {
		page("index.html", "<a href=\"b.html\">b</a> <a href=\"a.html\">a</a>");
		page("a.html", "<img src=\"a.gif\"> <a href=\"index.html\">home</a>");
		page("b.html", "<IMG SRC=\"b.jpg\"> <img src=\"a.gif\"> <a href=\"a.html\">a</a>");
		HttpSimpleClient client = new HttpSimpleClient();
		client.grabAllImagesFromSite("http://127.0.0.1/index.html");
		// Each page is listed once though a.html links back to index and b.html to a.html, and
		// a.gif, found on two pages, appears once among the images; the upper-case IMG SRC tag is
		// matched as well.
		assertEquals(Arrays.asList("http://127.0.0.1/index.html", "http://127.0.0.1/b.html", "http://127.0.0.1/a.html"),
			client.urlNodes);
		assertEquals(Arrays.asList("http://127.0.0.1/a.gif", "http://127.0.0.1/b.jpg"), client.urlImages);
	}
}
