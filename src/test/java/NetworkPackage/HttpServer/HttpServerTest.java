/*
 * Runs an HttpServer on a free port over a temporary site folder that holds a default page, a
 * plain file and two !htm templates, and talks to it through raw sockets. The tests cover file
 * serving, the fallback to main.html for missing or escaping paths, template expansion of
 * INPUTDATA and XML blocks, and a posted service that appends rows to an XML file under data/,
 * which a template then lists filtered and ordered. Each test gets a fresh folder and server, and
 * tearDown closes the socket.
 */
package NetworkPackage.HttpServer;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpServerTest {
	/**
	 * Start of a POST body that names the service class; after the colon comes a path and a name,
	 * so "guests:people" writes data/guests/PEOPLE.xml.
	 */
	private static final String SERVICE="javaClass=NetworkPackage.HttpServer.services.updateXMLFile:";
	@Rule public TemporaryFolder tmp=new TemporaryFolder();
	private HttpServer server;
	private File site;

	@Before public void setUp() throws Exception {
		site=tmp.newFolder("site");
		write("main.html","<p>main</p>");
		write("a.txt","file a");
		// none.xml does not exist, so its XML block renders nothing, while with no input the !ud0
		// marker of the INPUTDATA block shows as "*".
		write("hello.!htm","top\n<!-- START BUILD:INPUTDATA -->\nacc !ud0\n<!-- END BUILD -->\n<!-- START BUILD:XML:none.xml -->\nrow !0\n<!-- END BUILD -->\nend");
		// Reads guests/PEOPLE.xml keeping rows whose field 1 is Rome, listed by field 0: posted as
		// Zoe, Bob, Ann, they come out as Ann then Zoe.
		write("list.!htm","<!-- START BUILD:XML:guests/PEOPLE.xml:1=Rome:0 -->\n!0 !1\n<!-- END BUILD -->");
		// Lies beside the site folder, not inside it, so the "/../" request has a real file to
		// reach if it escaped.
		tmp.newFile("outside.txt");
		server=new HttpServer(0,site.getPath());
		server.start();
	}

	@After public void tearDown() throws IOException {
		server.serverSocket.close();
	}

	private void write(String name,String text) throws IOException {
		Files.write(new File(site,name).toPath(),text.getBytes());
	}

	/** sends the head, then the body a moment later (as clients may), and reads the answer to the end */
	private String send(String head,String body) throws Exception {
		// The head goes out first and the body 100 ms later, so the server must wait for the
		// Content-Length bytes; readAllBytes returns at end of stream, bounded by the 10 second
		// socket timeout.
		try (Socket s=new Socket(InetAddress.getLoopbackAddress(),server.serverSocket.getLocalPort())){
			s.setSoTimeout(10000);
			OutputStream out=s.getOutputStream();
			out.write((head+"\r\n\r\n").getBytes());
			out.flush();
			Thread.sleep(100);
			out.write(body.getBytes());
			return new String(s.getInputStream().readAllBytes());
		}
	}

	private String post(String page,String body) throws Exception {
		// body.length() counts chars, which equals the byte count for the ASCII bodies these tests
		// send.
		return send("POST /"+page+" HTTP/1.1\r\nContent-Length: "+body.length(),body);
	}

	/**
	 * Takes name and city pairs; every post must answer with the default page.
	 */
	private void postRows(String... nameCity) throws Exception {
		for (int i=0;i<nameCity.length;i+=2){
			assertEquals("<p>main</p>",post("main.html",SERVICE+"guests:people&name="+nameCity[i]+"&city="+nameCity[i+1]));
		}
	}

	@Test public void getServesFile() throws Exception {
		assertEquals("file a",send("GET /a.txt HTTP/1.1",""));
	}

	@Test public void getMissingOrOutsidePathServesDefaultPage() throws Exception {
		assertEquals("<p>main</p>",send("GET /missing.html HTTP/1.1",""));
		// A path climbing above the site folder gets the default page, not the file beside it.
		assertEquals("<p>main</p>",send("GET /../outside.txt HTTP/1.1",""));
	}

	@Test public void templateFillsInputDataBlockAndXmlBlockWithoutFileIsEmpty() throws Exception {
		assertEquals("top\nacc *\nend\n",send("GET /hello.!htm HTTP/1.1",""));
	}

	@Test public void parameterWithoutEqualsIsReadAsEmpty() throws Exception {
		// A parameter with no "=" must neither break the template nor the posted service.
		assertEquals("top\nacc *\nend\n",send("GET /hello.!htm?flag HTTP/1.1",""));
		assertEquals("<p>main</p>",post("main.html",SERVICE+"guests:people&name=Zoe&flag"));
	}

	@Test public void postedServiceAppendsRowsToXmlFile() throws Exception {
		postRows("Zoe","Rome","Bob","Paris");
		String xml=new String(Files.readAllBytes(new File(site,"data/guests/PEOPLE.xml").toPath()));
		// Rows are appended in posting order, each value in an attribute named by its position.
		assertTrue(xml,xml.endsWith("<RootNode><row attribute0=\"Zoe\" attribute1=\"Rome\"/><row attribute0=\"Bob\" attribute1=\"Paris\"/></RootNode>"));
	}

	@Test public void templateListsPostedRowsFilteredAndOrdered() throws Exception {
		postRows("Zoe","Rome","Bob","Paris","Ann","Rome");
		assertEquals("Ann Rome\nZoe Rome\n",send("GET /list.!htm HTTP/1.1",""));
	}

	@Test public void servicePathOutsideDataDirWritesNothing() throws Exception {
		// With ".." as the path the server answers with an empty body and writes no file.
		assertEquals("",post("main.html",SERVICE+"..:people&name=Eve"));
		assertFalse(new File(site,"PEOPLE.xml").exists());
	}
}
