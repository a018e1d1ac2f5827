/*
 * Binds a loopback server socket, opens one in-memory H2 database built from SCHEMA, then starts a
 * daemon thread whose serve loop answers one HTTP request per accepted connection until stop
 * closes the socket and the database. Each request's query string and posted form are merged into
 * one map, posted values replacing query values of the same name, and the path picks the SQL
 * runner, the field lookup or a file read. Both database methods are synchronized because all
 * connection threads share the single JDBC connection.
 */
package phpsite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * STAND-IN for the maker's PHP web site (the real one can't be had), on 127.0.0.1 only:
 * - .../php/DB/dbInterface.php: runs the posted DATA=<SQL> on an in-memory H2 database, ID_INSERT
 *   becomes the table's next ID; a query answers its rows between [*#*] markers, each row ended by
 *   <BR>, columns split by @#@ (with TABLES= posted, the first row holds the column labels); other
 *   statements answer "Executed successfully"; an SQL error answers its message.
 * - /php/SoftwareDistribution/viewApplicationField.php?FIELD=..&FILTER=..: that field of the
 *   SWD_APPLICATIONS row whose NAME is FILTER.
 * - any other path: the file under the served folder (a folder: its index.html, else a list of links).
 * The request target is everything between the first and the last space of the request line, so a
 * URL with raw spaces (as the JDK sends it) is read whole.
 * Run: java -cp ... phpsite.PhpSite [port=80] [folder=.]
 */
public class PhpSite {

	static final String[] SCHEMA = {
		"CREATE TABLE GM_USERS(ID INT PRIMARY KEY, NAME VARCHAR, PASSWD VARCHAR, IMAGE VARCHAR)",
		"CREATE TABLE GM_GAMES_DEF(ID INT PRIMARY KEY, LABEL VARCHAR)",
		"CREATE TABLE GM_GAMES_ONPLAY(ID INT PRIMARY KEY, FK_GAMEDEF INT, LABEL VARCHAR, CRT_DATE VARCHAR,"
			+" ACTIVETURN INT, FK_USERS_OWNER INT, FK_USERS_ACTIVETURN INT, STATUS_DUMP VARCHAR)",
		"CREATE TABLE GM_GAMES_ONPLAY_USERS(ID INT PRIMARY KEY, CRT_DATE VARCHAR, LASTACTIVETURN INT, FK_GAME INT,"
			+" FK_USERS INT, PLAYERID_INGAME VARCHAR)",
		"CREATE TABLE SWD_APPLICATIONS(ID INT PRIMARY KEY, NAME VARCHAR, VERSION VARCHAR)"
	};

	private final ServerSocket serverSocket;
	private final Connection db;
	private final File folder;

	public PhpSite(int port, File folder) throws Exception {
		this.folder = folder;
		try {
			serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (BindException e) {
			throw new BindException("PhpSite: port " + port + " is busy (" + e.getMessage() + ")");
		}
		db = new org.h2.Driver().connect("jdbc:h2:mem:", new Properties());
		try (Statement st = db.createStatement()) {
			for (String sql : SCHEMA)
				st.execute(sql);
		}
		Thread t = new Thread(this::serve, "PhpSite-" + getPort());
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws Exception {
		serverSocket.close();
		db.close();
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			try (Socket s = serverSocket.accept()) {
				handle(s.getInputStream(), s.getOutputStream());
			} catch (Exception e) {
				if (!serverSocket.isClosed())
					System.err.println("PhpSite: " + e);
			}
		}
	}

	private void handle(InputStream in, OutputStream out) throws Exception {
		String requestLine = readLine(in), line;
		int length = 0;
		while (!(line = readLine(in)).isEmpty())
			if (line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
		String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
		String path = target, query = "";
		if (target.indexOf('?') != -1) {
			path = target.substring(0, target.indexOf('?'));
			query = target.substring(target.indexOf('?') + 1);
		}
		Map<String, String> params = parse(query);
		params.putAll(parse(new String(in.readNBytes(length), StandardCharsets.UTF_8)));

		int status = 200;
		byte[] body;
		if (path.endsWith("/php/DB/dbInterface.php")) {
			body = runSql(params.get("DATA"), params.containsKey("TABLES")).getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/php/SoftwareDistribution/viewApplicationField.php")) {
			body = viewApplicationField(params.get("FIELD"), params.get("FILTER")).getBytes(StandardCharsets.UTF_8);
		} else {
			File f = new File(folder, URLDecoder.decode(path, StandardCharsets.UTF_8));
			if (f.isDirectory() && new File(f, "index.html").isFile())
				f = new File(f, "index.html");
			if (f.isDirectory()) {
				StringBuilder sb = new StringBuilder("<html><body>\n");
				for (String name : f.list())
					sb.append("<a href=\"").append(name).append("\">").append(name).append("</a><br>\n");
				body = sb.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
			} else if (f.isFile()) {
				body = Files.readAllBytes(f.toPath());
			} else {
				status = 404;
				body = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
			}
		}
		String type = URLConnection.guessContentTypeFromName(path);
		out.write(("HTTP/1.0 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: "
			+ (type == null ? "text/html" : type) + "\r\nContent-Length: " + body.length
			+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private synchronized String runSql(String sql, boolean labels) {
		StringBuilder sb = new StringBuilder();
		try (Statement st = db.createStatement()) {
			int into = sql.toUpperCase().indexOf("INSERT INTO ");
			if (into != -1) {
				String table = sql.substring(into + 12).trim().split("[\\s(]")[0];
				sql = sql.replace("ID_INSERT", "(SELECT COALESCE(MAX(ID),0)+1 FROM " + table + ")");
			}
			if (!st.execute(sql))
				return "Executed successfully";
			ResultSet rs = st.getResultSet();
			int cols = rs.getMetaData().getColumnCount();
			sb.append("[*#*]");
			for (int c = 1; labels && c <= cols; c++)
				sb.append(rs.getMetaData().getColumnLabel(c)).append(c < cols ? "@#@" : "<BR>");
			while (rs.next())
				for (int c = 1; c <= cols; c++)
					sb.append(rs.getString(c) == null ? "" : rs.getString(c)).append(c < cols ? "@#@" : "<BR>");
			return sb.append("[*#*]").toString();
		} catch (SQLException e) {
			return "Error: " + e.getMessage();
		}
	}

	private synchronized String viewApplicationField(String field, String filter) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement("SELECT * FROM SWD_APPLICATIONS WHERE NAME=?")) {
			ps.setString(1, filter);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(field) : "";
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> res = new HashMap<>();
		for (String pair : form.split("&"))
			if (pair.indexOf('=') != -1)
				res.put(pair.substring(0, pair.indexOf('=')),
					URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
		return res;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
			if (b != '\r')
				line.write(b);
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	public static void main(String[] args) throws Exception {
		PhpSite site = new PhpSite(args.length > 0 ? Integer.parseInt(args[0]) : 80,
			new File(args.length > 1 ? args[1] : ".").getAbsoluteFile());
		System.out.println("PhpSite: serving " + site.folder + " on http://127.0.0.1:" + site.getPort());
		Thread.currentThread().join();
	}
}
