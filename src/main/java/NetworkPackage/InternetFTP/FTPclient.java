/*
 * Downloads and uploads a single file on an FTP server through java.net URL connections. connect
 * must run first, because it builds the URL with the credentials embedded and creates the
 * ClientGeneric helper. Each download or upload then opens its own new connection from that URL.
 */
package NetworkPackage.InternetFTP;

import NetworkPackage.ClientGeneric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FTPclient {

	public static boolean DEBUG = true;
	private ClientGeneric clientForGrabbing;
	private URL url;
	private URLConnection urlc;

	private InputStream in;
	private OutputStream out;

	public void connect(String server, String user, String passwd,
			String fileName) throws Exception {

		// ";type=i" is the FTP URL typecode that requests a binary (image) transfer.
		String connectionStr = "ftp://" + user + ":" + passwd + "@" + server
				+ "/" + fileName + ";type=i";

		if (DEBUG){
			// The same URL is logged with the password replaced by asterisks.
			System.out.println("ftp://" + user + ":****@" + server
					+ "/" + fileName + ";type=i");
		}

		clientForGrabbing=new ClientGeneric();
		url = new URL(connectionStr);
		
	}

	public void disconnect() {
	}

	public void upload(String fileContent) throws Exception {
			urlc = url.openConnection();
	        urlc.setDoOutput(true);
	        // Output-only connection: the whole text is written as raw bytes, and closing the
	        // stream in finally ends the transfer.
	        urlc.setDoInput(false);
			
			out = urlc.getOutputStream();
			try {
			clientForGrabbing.sendRawData(fileContent.getBytes(), out);
			} finally {
			out.close();
			}
	}

	public String download() throws Exception {
		String res;
		urlc = url.openConnection();
        urlc.setDoOutput(false);
        urlc.setDoInput(true);
		
        in = urlc.getInputStream();
        try {
		// When proxySet exists, the file is read line by line with "\n" appended after each line,
		// and read errors are rethrown. Otherwise the raw bytes are decoded with the default
		// charset.
		if (System.getProperties().get("proxySet") != null ) {
			String resTmp="";
			try {
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(isr);
                String theLine;
                while ((theLine = br.readLine()) != null) {
                    resTmp+=theLine+"\n";
                }
            }
            catch (IOException e) {
                System.err.println(e);
                throw e;
            }
			res=resTmp;
		} else {
			res=new String(clientForGrabbing.receiveRawData(in));
		}
        } finally {
		in.close();
        }
		return res;
	}

	public static void main(String[] args) {
		FTPclient client = new FTPclient();
		try {
			client.connect("ftp.files.example", "ftp_user",
			"YOUR_FTP_PASSWORD", "prova.txt");
			
			// Reads the remote file, then writes it back with the current time in milliseconds
			// appended on a new line.
			String txt=client.download();
			System.out.println(txt);
			client.upload(txt+"\n"+System.currentTimeMillis());
			
			client.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

}
