package NetworkPackage;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The generic client connect to a ServerGeneric.<br>
 * This class is multithread and listening the port for incoming message.<br>
 * The process is performed by a thread.<br> 
 * The server send a message and the client who has initiated the work receive the response.<br> 
 * Any type of data, which are send over any type of connection, is considered a message.<br> 
 */
public class Client extends Thread{
	/**
	 * client numbers iterator 
	 */
	private static int clientNumber = 0;
	
	/**
	 * debug mode active on system.out
	 */
	protected static boolean DEBUG=false;

	/**
	 * message to end the receive loop
	 */
	public static String MSG_END="FINEMESSAGGIO";
	
	/**
	 * operating system in use
	 */
	private static String OS="";
	
	static {
		// get the OS to see how it behaves
		OS = System.getProperty("os.name").toString();
	}
	
	protected String clientLocalHostName=null; //Local IP address 
	protected String serverRemoteHostName=null;
	protected int serverPort=0;
	
	protected String userName = "";
	protected String userPasswd = "";
	private boolean isRunning=true;
	
	/**
	 * the last receaved message from server.
	 * Updated in <b>receiveFromServer()</b>
	 * 
	 * @see #receiveFromServer()
	 */
	protected String lastReceavedMessage="";
	
	/**
	 * true: the thread is waiting for new message from server
	 */
	protected volatile boolean isReceavingNewMessage=false;
	
	protected String lastRequest="";
	
	/*Debug variable*/
	protected int receivedMessages=0;

	synchronized static private int nextClientNum() {
		return clientNumber++;
	}

	public Client()throws Exception{
		super("GenericClient-"+nextClientNum());		
	}
	public Client(String ip,int port,String userName,String password,boolean logon)throws Exception{
		super("GenericClient-"+nextClientNum());
		setConstructorData( ip,port,userName,password,logon,true);
	}
	
	public Client(String ip,int port,String userName,String password,boolean logon,boolean automaticStart)throws Exception{
		super("GenericClient-"+nextClientNum()+"-"+ip);
		setConstructorData( ip,port,userName,password,logon,automaticStart);
	}
	
	/**
	 * Init of thread
	 * 
	 * @param ip server to connect
	 * @param port port of server to connect
	 * @param userName login name on server
	 * @param password login password on server
	 * @param logon perform the logon on the server
	 * @param automaticStart connect and start the thread, otherwise only store the server data
	 * @throws Exception
	 */
	public void setConstructorData(String ip,int port,String userName,String password,boolean logon,boolean automaticStart) throws Exception{

		clientLocalHostName=getLocalHostIP();		
		this.userName=userName;
		this.userPasswd=password;

		if(automaticStart)
			connect(ip,port,userName,password,logon,automaticStart);
		else{
			serverRemoteHostName=ip;
			serverPort=port;
		}
	}

	
	/**
	 * Start a new connection.
	 * 
	 * @param ip server to connect
	 * @param port port of server to connect
	 * @param userName login name on server
	 * @param password login password on server
	 * @param doLogon perform the logon on the server
	 * @param startThread start the thread if the connection will be succesfully
	 * 
	 * @return true if connection end succesfull
	 * @throws Exception
	 */
	public boolean connect(String ip,int port,String userName,String password,boolean doLogon,boolean startThread) throws Exception{
	
		serverRemoteHostName=ip;
		serverPort=port;
		clientLocalHostName=getLocalHostIP();

		this.userName=userName;
		this.userPasswd=password;

		boolean res=true;

		if(DEBUG){
			printMessage("CONNECTION Client");
		}

		if(doLogon){
			if(DEBUG)printMessage("LOGON "+userName+" on "+ip);
			if(!logon()){
				printMessage("LOG ON....FAILED password or login wrong!");
				throw new Exception("security problem:Login failure");
			}
			printMessage("OK LOG ON\n");
			res=true;
		}
		isReceavingNewMessage=false;
		if(res)
			if(startThread)
				start();
		return res;
	}
	
	/**
	 * Server Logon
	 * @return
	 * @throws IOException
	 */
	public boolean logon() throws IOException{
		return true;
	}

	/**
	 * Get Local ip
	 * @return
	 */
	static public String getLocalHostIP() throws Exception{

		byte[] ipaddress = InetAddress.getLocalHost().getAddress(); 
		if(ipaddress.length!=4)
			return InetAddress.getLocalHost().getHostAddress();
		int[] num  = new int[4];
    	
		for (int i=0; i<ipaddress.length; i++)
        {
        	if(ipaddress[i]<0) //fix for numbers >= 128
        		num[i]=(ipaddress[i]+256);
        	else 
        		num[i]=ipaddress[i];
        }
        
			//reconstruct the dotted address
		return ""+(num[0])+"."+(num[1])+"."+(num[2])+"."+(num[3]);
	}
	
	public void run(){
		try{
			if(DEBUG)printMessage("RUN");
			isRunning=true;
			while(isRunning){
				
				String parola=receiveFromServer();
				if(DEBUG)printMessage("READ:\n"+parola);
				if(parola.equals("STOP"))isRunning=false;
			}
		}
		catch(Exception ex){
			printMessage(ex.toString());
		}
		finally{
			closedown();
		}
		if(DEBUG)printMessage("RUN Exiting...");
	}
	
	/**
	 * Receave String from socket
	 * @return
	 */
	public String receiveMessageStringFromServer() throws Exception{
		if(DEBUG)printMessage("receaveMessageStringFromServer()...");

		if(!isConnected())throw new IOException("The client is not connected");
		
		if(isRunning){
			if(DEBUG&&isReceavingNewMessage)printMessage("receaveMessageStringFromServer:WAITING");

			while(isReceavingNewMessage)sleep(200);

			if(DEBUG)printMessage("receaveMessageStringFromServer:OK");
		}
		else
			receiveFromServer();
		
		return lastReceavedMessage;
	}

	/**
	 * Receive a message from server. Subclasses read the message and then call this method.<br>
	 * Here it only counts the messages in debug mode and unlocks the thread.
	 * @return null, subclasses return the message
	 * @throws Exception 
	 */
	protected String receiveFromServer() throws Exception{
		if(!isConnected())throw new IOException("The client is not connected");

		if(DEBUG)receivedMessages++;

		//unlock the thread
		isReceavingNewMessage=false;
		return null;
	}

	public void closedown(){
		isRunning=false;
		isReceavingNewMessage=false;
	}
	
	public boolean isConnected(){
		return true;
	}
	/**
	 * Send a command to server 
	 * @param command
	 * @throws Exception
	 */
	public void sendToServer(String command) throws Exception{
		if(DEBUG)printMessage("sendToServer "+command);
		if(!isConnected())throw new Exception("The client is not connected");
		if(isReceavingNewMessage())throw new Exception("The client can't execute a task at this moment.");
		lastRequest=command;
	}
	protected void sendToServerEND(String command) throws Exception {
		isReceavingNewMessage=true;
	}

	public void copyFrom(String remoteFileName,String fileName) throws Exception{
		if(!isConnected())throw new IOException("The client is not connected");			
		System.out.println("copyFrom-"+remoteFileName+"-"+fileName);
		if(isReceavingNewMessage())throw new IOException(clientLocalHostName+" is overloaded can't execute a task at this moment.");
		lastRequest="copyFrom-"+remoteFileName+"-"+fileName;
	}
	protected void copyFromEND(String remoteFileName,String fileName) throws Exception {
		isReceavingNewMessage=true;
	}

	public void copy(String fileName,String remoteFileName) throws Exception{
		if(!isConnected())throw new IOException("The client is not connected");			
		System.out.println("copy-"+fileName+"-"+remoteFileName);
		if(isReceavingNewMessage())throw new IOException(clientLocalHostName+" is overloaded can't execute a task at this moment.");
		lastRequest="copy-"+fileName+"-"+remoteFileName;
	}
	protected void copyEND(String fileName,String remoteFileName) throws Exception {
		isReceavingNewMessage=true;
	}

	
	/**
	 * Print a user message (for Debug)
	 * @param msg
	 */
	public void printMessage(String msg){
		if(DEBUG)System.out.println("\tCLIENT ["+this.getName()+", isAlive="+this.isAlive()+" "+receivedMessages+"]:"+msg);
	}

	private boolean isReceavingNewMessage() {
		return isReceavingNewMessage;
	}
	public boolean isBusy() {
		return isReceavingNewMessage();
	}

	public String getLastRequest() {
		return lastRequest;
	}
	
	public static Client getCliInstanceFactory(String clientJavaClassName,String host,String port,String userName,String PasswdString)throws Exception{
		Client generator=null;
		
		if(clientJavaClassName==null){
			generator=new ClientGeneric(host,Integer.parseInt(port),userName,PasswdString,true,true);
		}
		else
			throw new Exception("The connection is not possible: externalClientJavaClass "+clientJavaClassName+" is not supported");
		
		return generator;
	}
		
}
