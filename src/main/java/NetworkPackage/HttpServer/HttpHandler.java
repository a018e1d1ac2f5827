/*
 * Serves one connection on its own thread. run looks up the client host's account data, then reads
 * header lines up to the first blank line and dispatches on the request line. GET maps the path
 * under the root directory, falls back to the default page, expands ".!htm" templates through
 * HtmlProcessor or sends other files raw, and then closes the stream. POST reads the body given by
 * Content-Length, parses its form pairs, runs the HttpService named by a javaClass field and then
 * answers as a GET. The static handlerNumber counts live handlers: it goes up on construction and
 * down when run ends, and the server's accept loop compares it with its client limit.
 */
package NetworkPackage.HttpServer;

import DorroVik.engine.CLIExecutor;

import NetworkPackage.HttpServer.services.HttpService;

import CyteTia.AutomaticTextParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Vector;

/**
 * Handle an http connection
 */
public class HttpHandler extends Thread {
	
	public static int handlerNumber=0;
	/**
	 * Synchronized so that concurrent constructions do not lose counts; it returns the value
	 * before the increment, which is used in the thread name.
	 */
	private static synchronized int nextHandlerNum(){
		return handlerNumber++;
	}

    private static synchronized int preHandlerNum(){
        return handlerNumber--;
    }

	
	public HttpServer server;
	protected InputStream inputStream;
	protected OutputStream outputStream;
	protected java.io.DataOutputStream dataOutput;
	protected java.io.DataInputStream dataInput;
	protected InetAddress address;
	
	public long startTime=0;	

	// userData
	private String[] userData=null;

    private static CLIExecutor cli =new CLIExecutor();

    // START METHODS

    /**
     * Construtor
     */
	public HttpHandler(HttpServer serv, InputStream in,OutputStream out,InetAddress add) {
		// The first handler is named "HandlerGeneric-0".
		super("HandlerGeneric-"+nextHandlerNum());
		server=serv;
		inputStream=in;
		outputStream=out;
		dataOutput=new DataOutputStream(outputStream);
		dataInput=new DataInputStream(inputStream);
		address=add;
	}
	
	/**
	 * accept and execute an http request
	 */
	public void run() {
		// printMessage reports the seconds elapsed since this moment.
		startTime=System.currentTimeMillis();
        printMessage("--------------------------------------------");
        printMessage(this+" started.");
        try {
            if(accept()){
                execute();
            }
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally{
			try {
                // This sits in finally so the live count drops even when the request fails.
                preHandlerNum();
				outputStream.close();
				printMessage("Chiusa Connessione con "+address.toString());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}		
        printMessage(this+" finished.");
        printMessage("--------------------------------------------");
	}
	
	/**
	 * load the account data related to the host name; every connection is accepted
	 * 
	 */
	protected boolean accept() throws IOException {
		boolean res=true;
		if (res){
			// With the single "*" account, every host gets the same row.
			userData=HttpServer.getUserData(address.getHostName());
		}
		return res;
	}

	/**
	 * execute the task of the handler
	 * 
	 * @exception IOException	
	 */
	protected void execute() throws IOException {
		boolean exit=false;
		printMessage("Listening...");
		String parola=new String("");
		try{
			Vector httpRequest=new Vector();
			while(!exit) {
				// Only headers are read here; a POST body is left in the stream for
				// readPostContent. A null line (end of stream) or an empty line ends the headers.
				parola=dataInput.readLine();
				if (parola==null || parola.equals("")){
					exit=true;
				}else{
					httpRequest.add(parola);
				}
			}
			// Any exception from handling is logged here and not passed to run.
			exeHttpRequest(httpRequest);	
		}catch (Exception ex){
			printMessage("Errore in handlerUtenti:"+ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Collect http parms and execute the request
	 */
	public void exeHttpRequest(Vector httpRequest) throws Exception{
		for (int i=0;i<httpRequest.size();i++){
			System.out.println((String)httpRequest.get(i));
		}
		// fetch http request type
		if (httpRequest.size()>0){
			String requestType=(String)httpRequest.get(0);
			// For any method other than GET or POST, the request is only logged and no response is
			// written.
			if (requestType.startsWith("GET")){
				exeHttpGET(httpRequest);
			}else{
				if (requestType.startsWith("POST")){
					exeHttpPOST(httpRequest);
				}else{
					printMessage("Can't process "+requestType);
				}
			}
		}
	}

	/**
	 * Execute the request by sending the requested file
	 */
	public void exeHttpGET(Vector httpRequest) throws Exception{		
		String strFileToSend=(String)httpRequest.get(0);
		// The whole request line is decoded before it is split, so an encoded %3F also starts the
		// query.
		strFileToSend=HtmlProcessor.filterDataContent(strFileToSend);
		
		printMessage("FILTERED:"+strFileToSend);

		// vars to extract from url
		String urlParmsValue=null;
		// find url parms index
		int indexStartData=strFileToSend.indexOf('?');
		if (indexStartData!=-1){
			urlParmsValue=strFileToSend;
            // The query lies between '?' and the last space, so "GET /p.!htm?a=1&b=2 HTTP/1.1"
            // gives "a=1&b=2".
            urlParmsValue=urlParmsValue.substring(indexStartData+1,strFileToSend.lastIndexOf(' '));
			printMessage("URL-CONTENT="+urlParmsValue);
		}else{
			indexStartData=strFileToSend.lastIndexOf(' ');
		}
		// The offset +2 skips the first space and the leading '/', so the example maps to rootDir
		// plus "p.!htm".
		strFileToSend=HttpServer.rootDir+File.separator+strFileToSend.substring(strFileToSend.indexOf(' ')+2,indexStartData);
		strFileToSend=strFileToSend.replace('\\','/');
		File fileToSend=new File(strFileToSend);
		if (!fileToSend.isFile() || !fileToSend.exists()){ 
			// if page does not exist serve the default page.....
			fileToSend=new File(HttpServer.rootDir+File.separator+HttpServer.defaultPage);
		}		
		// never serve files outside the root directory
		if (!HttpServer.isInsideFolder(HttpServer.rootDir, fileToSend)){
			fileToSend=new File(HttpServer.rootDir+File.separator+HttpServer.defaultPage);
		}

		byte[] bytes;
		// apply automatic build
		if (AutomaticTextParser.endWith(fileToSend.getName().toUpperCase(),".!HTM")){
			bytes=HtmlProcessor.processFileToSend(fileToSend,urlParmsValue,userData);
		}else{
			// direct download from server
			BufferedInputStream inputStreamfile=new BufferedInputStream(new java.io.FileInputStream(fileToSend));
			try{
				// The buffer is sized from available() and filled by a single read.
				bytes=new byte[inputStreamfile.available()];
				inputStreamfile.read(bytes);
			}finally{
				inputStreamfile.close();
			}
		}

		// Only the body bytes are written, with no status line or headers; closing the stream ends
		// the response.
		dataOutput.write(bytes);
		dataOutput.flush();
		dataOutput.close();
	}


    /**
     * Execute the request
     */
    public void exeHttpPOST(Vector httpRequest) throws Exception{
        // len stays -1 when there is no Content-Length header; the loop stops at the first match.
        int len=-1;
        String javaClassService=null;
        String javaClassServiceParams=null;

        String[][] postData=null;
        for (int i=0;i<httpRequest.size();i++){
            if (((String)httpRequest.get(i)).toUpperCase().startsWith("CONTENT-LENGTH")) {
                String value = (String) httpRequest.get(i);
                // "Content-Length: 17" gives 17.
                len = Integer.parseInt(value.substring(value.indexOf(':')+1).trim());
                i=httpRequest.size();
            }
        }

        // if content length available, then read the content
        if (len!=-1){
            String content=readPostContent(len);
            // fill post data
            printMessage("CONTENT="+content);

            // The body is decoded before it is split, so a decoded %26 also acts as a separator.
            String[]contentStr= AutomaticTextParser.split(HtmlProcessor.filterDataContent(content),"&");

            postData=new String[contentStr.length][2];

            for (int j=0;j<contentStr.length;j++){
                int index=contentStr[j].indexOf('=');
                if (index==-1){
                    postData[j][0]=contentStr[j];
                    postData[j][1]="";
                    continue;
                }
                postData[j][0]=contentStr[j].substring(0,index);
                postData[j][1]=contentStr[j].substring(index+1);
                // "javaClass=Report:daily" gives service "Report" and params "daily"; a later
                // javaClass field overwrites an earlier one.
                if (postData[j][0].equals("javaClass")){
                    // read javaClass=service:parms
                    javaClassService=postData[j][1].trim();
                    int indexServiceParms=javaClassService.indexOf(':');
                    javaClassServiceParams=javaClassService.substring(indexServiceParms+1);
                    // A value without ':' makes substring(0,-1) throw, and execute logs the
                    // exception.
                    javaClassService=javaClassService.substring(0,indexServiceParms);
                }
            }
        }

        if (javaClassService!=null){
            // The service runs before the response is built.
            exeJavaClassService(javaClassService,javaClassServiceParams,httpRequest,postData);
        }
        // A POST is answered like a GET of the same path, because the path parsing only relies on
        // the first space.
        exeHttpGET(httpRequest);
    }

    /**
     * Read post data content; the buffer grows with the bytes that arrive, not with the length
     * that the client claims
     * @param len length of content
     * @return String
     */
    private String readPostContent(int len) throws Exception{
        ByteArrayOutputStream bytes= new ByteArrayOutputStream();
        byte[] buffer= new byte[4096];
        // The body is read in chunks of at most 4096 bytes, so len 5000 reads 4096 and then 904;
        // readFully blocks for each chunk and throws EOFException if the stream ends first.
        for (int read; len>0; len-=read){
            read=Math.min(len, buffer.length);
            dataInput.readFully(buffer, 0, read);
            bytes.write(buffer, 0, read);
        }
        // Decodes with the platform default charset.
        return bytes.toString();
    }


    /**
     * Execute a javaClassService bean
     */
    private void exeJavaClassService(String javaClass,String javaClassServiceParams,Vector httpRequest,String[][]postData) throws Exception{
        HttpService service= HttpService.getClassFromFactory(javaClass);
        // The service gets the text after ':', the raw header lines and all parsed form pairs.
        service.execute(javaClassServiceParams,httpRequest,postData);
    }

    /**
     * Print Messages
     */
	public void printMessage(String msg){
		// Integer division, so elapsed time is shown in whole seconds.
		System.out.println("SERVER-H ["+(System.currentTimeMillis()-startTime)/1000+"s]:"+msg);
	}


	
}
