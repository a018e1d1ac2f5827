/*
 * Fetches URL content through URLConnection, sending the given text as a request body when it is
 * not null, and offers a small crawler built on that fetch. grabUrlBytes reads the response in one
 * of three ways: line by line when AutomaticTextParser reports Android, line by line when the
 * proxySet system property exists, and through ClientGeneric otherwise. grabAllImagesFromSite
 * starts from one URL and visits queued pages in urlNodes. For each page it collects same-site
 * page links into urlNodes and image links into urlImages. Proxy settings live in JVM-wide system
 * properties: setProxyConfiguration writes them, and grabUrlBytes and
 * setProxyConnectionConfiguration read them back.
 */
package NetworkPackage.HttpServer;

import NetworkPackage.ClientGeneric;

import CyteTia.AutomaticTextParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import java.util.Base64;

public class HttpSimpleClient {
	
	/**
	 * Caps how many pages one crawl visits, however far urlNodes grows.
	 */
	public static int maxIterations=100;
	
	/**
	 * Returned by grabPage instead of null when grabUrlBytes yields no bytes, so callers always
	 * get a string.
	 */
	public static String HTML_ERROR = "HTML_ERROR";

    private URL url=null;
    /**
     * Crawl queue of page URLs; entries below iteration have already been visited and new links
     * are appended at the end.
     */
    public Vector urlNodes = new Vector();
    public Vector urlImages = new Vector();

    /**
     * Index in urlNodes of the next page to visit; reset to 0 at the start of each crawl.
     */
    private int iteration=0;
    
    /**
     * GET
     * @param url
     * @return
     */
    public static String grabPage(String url){
    	return grabPage(url, null);
    }
    
    /**
     * POST
     * @param url
     * @param parametersToPost
     * @return
     */
    public static String grabPage(String url, String parametersToPost){
    	String res=HTML_ERROR;
		// The bytes are decoded with the platform default charset.
		byte[] data=grabUrlBytes(url, parametersToPost, null);
		if (data!=null){
			res=new String(data);
		}
		return res;
    }

	public static byte[] grabUrlBytes(String url){
		return grabUrlBytes(url, null, null);
	}
    
    /**
     * Returns null when any exception occurs, such as a malformed URL or a failed connection; the
     * exception is only printed to stderr. out is used only by the ClientGeneric branch.
     */
    public static byte[] grabUrlBytes(String urlStr, String parametersToPost, OutputStream out) {
    	byte[] res=null;
		try {
			URL u = new URL(urlStr);
			URLConnection conn = u.openConnection();
			
			//POST data
			if (parametersToPost!=null){
				// setDoOutput must come before getOutputStream; with an HTTP URL, writing a body
				// turns the request into a POST. The writer is flushed but not closed before the
				// response is read.
				conn.setDoOutput(true);
				OutputStreamWriter writer=new OutputStreamWriter(conn.getOutputStream());
				writer.write(parametersToPost);
				writer.flush();			
			}
			
			InputStream in = conn.getInputStream();
			try {
			if (AutomaticTextParser.OS == AutomaticTextParser.OS_ANDROID){
				DataInputStream dis = new DataInputStream(new BufferedInputStream(in,ClientGeneric.NETWORK_PACKET_BUFFERSIZE_BYTE));
				String readFinalStr="";
	            while (true) {
	                // readLine drops line terminators and the lines are joined with no separator,
	                // so "a\nb" becomes "ab".
	                String readStr=dis.readLine();
	                if (readStr == null) {
	                	res=readFinalStr.getBytes();
	                	break;
	                } else{
	                	readFinalStr+=readStr;
	                }
	            }
			} else {
				//if proxy settings
				if (System.getProperties().get("proxySet") != null ) {
					String resTmp="";
					try {
		                InputStreamReader isr = new InputStreamReader(in);
		                BufferedReader br = new BufferedReader(isr);
		                String theLine;
		                while ((theLine = br.readLine()) != null) {
		                    // This branch keeps line breaks and appends "\n" after every line,
		                    // including the last; on an IOException the text read so far is still
		                    // returned.
		                    resTmp+=theLine+"\n";
		                }
		            }
		            catch (IOException e) {
		                System.err.println(e);
		            }
					res=resTmp.getBytes();
				} else {
					ClientGeneric clientForGrabbing=new ClientGeneric(in, out);
					res=clientForGrabbing.receiveRawData(in, out);
				}
			}
			
			} finally {
				// Closing in finally releases the stream on every read path, including when
				// reading throws.
				in.close();
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return res;
	} 
	
	
    /**
     * Visits pages breadth-first: each visited page may append more URLs, and the loop stops when
     * iteration catches up with the queue size or reaches maxIterations. The collected image URLs
     * are printed at the end.
     */
    public void grabAllImagesFromSite(String url){
    	urlNodes.removeAllElements();
    	urlImages.removeAllElements();
    	
    	AutomaticTextParser.addToVectorIfNotPresent(url , urlNodes , true);
    	iteration=0;
    	while (iteration<urlNodes.size() && iteration<maxIterations){
    		String urlElement=(String)urlNodes.get(iteration); //start with the session; then branch
    		// The index is advanced before fetching, so a page that fails to load is not retried.
    		iteration++;
    		grabAllNodeUrlsFromPage(urlElement);
    	}
    	AutomaticTextParser.printVector1Dim(urlImages);
    }
	
	
	
	/**
	 * HOME from URL (the '/' used as separator is not included at the end)
	 * @param url
	 * @return
	 */
	public static String getHomeFromURL(String url){
		String res=url;
		String startSource="http://";
		int firstProtocol=url.indexOf(startSource);
		if (firstProtocol!=-1){
			int firstSeparator=url.indexOf("/", firstProtocol+startSource.length());
			if (firstSeparator!=-1){
				res=url.substring(0,firstSeparator);
			}
		}
		return res;
	}
	
    //PROXY
	/** proxy default ports:
	 * Port 80 or 8080: Default port for HTTP, or WWW proxy, for Standard HTTP web access. 
	 * Commonly known formats: HTTP://, HTTPS://, WWW, and WWW2
	 */
	/**
	 * To prevent any URLConnections being made through a proxy for intranet servers 
	 * some users may find it necessary to set the HTTP NOPROXYFOR system property to a list of hostnames to exclude. This is a comma separated list.
	 * @param host
	 * @param port
	 */
	public static void setProxyConfiguration(String host, int port){
		setProxyConfiguration(host, port, "", "");
	}
	public static void setProxyConfiguration(String host, int port, String user, String pwd){
		// These properties are global to the JVM. The presence of proxySet alone switches
		// grabUrlBytes to its line-reading branch.
		System.getProperties().put("proxySet", "true");
		System.getProperties().put("proxyHost", host);
		System.getProperties().put("proxyPort", ""+port);
		// Credentials are stored only when both are non-null and the user name is not empty; the
		// password is masked in the log line.
		if (user!=null && pwd!=null && user.length()>0){
			System.getProperties().put("proxyUser", user);
			System.getProperties().put("proxyPassword", pwd);
		}
		System.out.println("PROXY SETTING:"+
				System.getProperties().get("proxySet")+" "+
				host+" "+port+" user "+user+" pwd ****");
	}

    /**
     * FORMAT username:password
     * @param con
     */
    public static void setProxyConnectionConfiguration(URLConnection con){
    	// Builds a Basic Proxy-Authorization header from the stored proxyUser and proxyPassword
    	// joined by ':', encoded in Base64.
    	con.setRequestProperty("Proxy-Authorization", "Basic " +
				Base64.getEncoder().encodeToString((
				System.getProperties().getProperty("proxyUser")+":"+  
				System.getProperties().getProperty("proxyPassword")).getBytes()));
		System.out.println("PROXY CONN SETTING:"+		
				System.getProperties().get("proxySet")+" "+
				System.getProperties().getProperty("proxyHost")+" "+
				System.getProperties().getProperty("proxyPort")+" user "+
				System.getProperties().getProperty("proxyUser")+" pwd ****");
   }	
    
	
	private void grabAllNodeUrlsFromPage(String url){
			System.out.println("Accessing to " + url );
			// On failure grabPage returns HTML_ERROR, which is not empty, so parsing still runs
			// but finds no links.
			String page=grabPage(url);
			int lastSeparator=url.lastIndexOf("/");
			
			int oldNodeUrls=urlNodes.size();
			int oldUrlImages=urlImages.size();
			if ((page!=null)&&(page.length()>0)){
				String urlHome=url.substring(0,lastSeparator);

				//HREF extraction
				extractTagContentFromString("HREF", urlHome, page);
				extractTagContentFromString("href", urlHome, page);

				//SRC extraction
				extractTagContentFromString("SRC", urlHome, page);
				extractTagContentFromString("src", urlHome, page);
 				
				System.out.println("  added "+(urlNodes.size()-oldNodeUrls)+" node urls");					
				System.out.println("  added "+(urlImages.size()-oldUrlImages)+" image urls");
			}
	}
	
	
	private void extractTagContentFromString(String tag, String urlHome, String page){
		String urlPath;
		String rows[];
		// rows[0] is the text before the first attribute, so it is skipped. Each later row begins
		// right after one attribute's '=', and the link is the text between the first pair of
		// double quotes.
		rows=AutomaticTextParser.splitAlsoBlankToken(page, tag+"=");
		if (rows.length>1){
			String theLine;
			for (int i=1;i<rows.length;i++){
				theLine=rows[i];
				urlPath=AutomaticTextParser.getInnerFirstOccurence(theLine,"\"", "\"");
	
				// Absolute "http:" and "https:" links are kept only when they start with urlHome.
				// Root-relative links are prefixed with the site home, everything else with urlHome+"/".
				if (urlPath.indexOf("http:")==-1 && urlPath.indexOf("https:")==-1){
					urlPath=(urlPath.startsWith("/")?getHomeFromURL(urlHome):urlHome+"/")+urlPath;
				} else{ //search links with the same home
					if (!urlPath.startsWith(urlHome)){
						urlPath=null;
					}
				}
				if (urlPath!=null){
					//add IMG or HREF Vector
					String urlPathUpperCase=urlPath.toUpperCase();
					// Images are matched by suffix, ignoring case. Pages are matched by substring
					// anywhere, so "x.html?id=1" counts as a page; anything else is discarded.
					if (urlPathUpperCase.endsWith(".GIF") || 
							urlPathUpperCase.endsWith(".JPG") || 
							urlPathUpperCase.endsWith(".BMP")
					){
						AutomaticTextParser.addToVectorIfNotPresent(urlPath, urlImages , true);
					} else if (urlPathUpperCase.indexOf(".HTM")!=-1 || 
							urlPathUpperCase.indexOf(".SHTM")!=-1 || 
							urlPathUpperCase.indexOf(".JSP")!=-1 || 
							urlPathUpperCase.indexOf(".PHP")!=-1 ||
							urlPathUpperCase.indexOf(".CGI")!=-1
							){
							AutomaticTextParser.addToVectorIfNotPresent(urlPath, urlNodes , false);
					} else{
						System.out.println("  X discarding "+urlPathUpperCase+urlPath+"\n");
					}
				}
			}			
		}
	}

	
    /**
     * Posts a form body to a local PHP endpoint and prints the response or HTML_ERROR.
     */
    public static void main(String[] args){
    	try{
    		HttpSimpleClient clientSimple=new HttpSimpleClient();
    		String urlStrWithParams="http://127.0.0.1/WebAlterVista/php/DB/dbInterface.php";
    		String parametersToPost="TABLES=SWD_APPLICATIONS&DATA=SELECT * FROM SWD_APPLICATIONS";
   		
   		System.out.println(clientSimple.grabPage(urlStrWithParams, parametersToPost));    		
    	} catch(Exception e){
    		e.printStackTrace();
    	}
    }

}
