package NetworkPackage;

import GalvoRio.FileSystem;

import CyteTia.AutomaticTextParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The generic client connect to a ServerGeneric either local or remote, using cable, IP or whatever channel.<br>
 * The communication is streamed on sockets.<br>
 * The server send a message and the client who has initiated the work receive the response.<br> 
 * Any type of data, which are send over any type of connection, is considered a message.<br>
 */
public class ClientGeneric 
		extends Client{

	public static boolean DEBUG = false;


	public static int CONNECTION_SOURCE_TIMEOUT=5000;//the client use a high timeout value considering the first pack
	public static boolean CONNECTION_WAIT_FOR_DELAYEDDATA=true;
	public static int NETWORK_PACKET_BUFFERSIZE_BYTE=1024;
	public static int CONNECTION_MULTIPLEPACKETS_TIMEOUT=1000;
	public static int CONNECTION_MULTIPLEPACKETS_ALERTTHERESHOD=512;
	
	protected Socket socket;
	
	public String debugStrReceiveRawData = "";

	// no initialisers: Client's constructor has already set them through connect()
	protected InputStream input;
	protected OutputStream output;
	protected DataOutputStream dataOutput;
	protected DataInputStream dataInput;

	
	public ClientGeneric(String ip,int port,String userName,String password,  boolean logon)throws Exception{
		super( ip,port,userName,password,logon);		
	}
	public ClientGeneric(String ip,int port,String userName,String password,  boolean logon,boolean automaticStart)throws Exception{
		super( ip,port,userName,password,logon, automaticStart);		
	}
	public ClientGeneric()throws Exception{
		super();
	}
	public ClientGeneric(InputStream input,OutputStream output)throws Exception{
		
		this.input=input;
		this.output=output;
		
		dataOutput = new DataOutputStream(this.output);
		dataInput=new DataInputStream(this.input);

		if(DEBUG){
			printMessage("CONNECTION ClientGeneric");
		}
	}
	
	public boolean connect(String ip,int port,String userName,String password,boolean doLogon,boolean startThread) throws Exception{
		socket = new Socket(ip,port);

		try{
			input = socket.getInputStream();
			output = socket.getOutputStream();

			dataOutput = new DataOutputStream(output);
			dataInput=new DataInputStream(input);

			if(DEBUG){
				printMessage("CONNECTION ClientGeneric");
			}
			return super.connect(ip, port, userName, password, doLogon, startThread);
		}catch(Exception e){
			try{
				socket.close();
			}catch(IOException ignore){}
			socket=null;
			input=null;
			throw e;
		}
	}
	/**
	 * Server Logon
	 * @return
	 * @throws IOException
	 */
	public boolean logon() throws IOException{
		boolean ok=false;
		try{
			dataOutput.writeUTF(userName);
			dataOutput.writeUTF(userPasswd);
			dataOutput.flush();

			ok=dataInput.readBoolean();
		}
		catch(IOException ex){
			printMessage(ex.toString());
			ok=false;
		}
		return ok;
	}

	public boolean isConnected(){
		return socket!=null || input!=null;
	}
	/**
	 * Send a command to server 
	 * @param command
	 * @throws Exception
	 */
	public void sendToServer(String command) throws Exception{
		if(DEBUG)printMessage("sendToServer...");
	
		super.sendToServer(command);		
		writeDataToServer(command);
		
		super.sendToServerEND(command);
	}
	
	public void sendRawData(String request) throws IOException
	{
		output.write(request.getBytes());
		output.flush();
	}
	public void sendRawData(byte[] dataBytes) throws IOException
	{
		output.write(dataBytes);
		output.flush();
	}
	
	public void sendRawData(byte[] dataBytes, OutputStream destOutputStream) throws IOException
	{
		destOutputStream.write(dataBytes);
		destOutputStream.flush();
	}

	public void copyFrom(String remoteFileName,String fileName) throws Exception{
		printMessage("copyFrom()");
		super.copyFrom(remoteFileName, fileName);
		writeDataToServer(ServerHandler.PROTOCOL_COPYFROM+" "+remoteFileName+" TO "+fileName);
		super.copyFromEND(remoteFileName, fileName);
	}

	public void copy(String fileName,String remoteFileName) throws Exception{
		printMessage("copy()");
		super.copy(fileName, remoteFileName);
		writeDataToServer(ServerHandler.PROTOCOL_COPY+" "+fileName+" TO "+remoteFileName);
		FileSystem.copyToNetworkFile(fileName,dataOutput); 
		super.copyEND(fileName, remoteFileName);
	}
	
	
	/**
	 * Receive a message from server. It can be subclassed to build up a new action when a message is incoming from a server.<br>
	 * The receive is dumb a string of "word" until the end message(<b>Client.MSG_END</b>) is found.
	 * @return the message
	 * @throws Exception 
	 */
	protected String receiveFromServer() throws Exception {
		String parola="",word="";

		if(!isConnected())throw new IOException("The client is not connected");

		printMessage("ClientGeneric:receiveFromServer....");

	 	word=dataInput.readUTF();
		//lock the thread
		isReceavingNewMessage=true;

		if(DEBUG)printMessage(word+"\n");

		while(!word.equals(MSG_END)){
			parola+=word;	
			word=dataInput.readUTF();
			if(DEBUG)printMessage(word+"\n");
		}
		
		if(DEBUG)printMessage("\nClientGeneric:Thread has receaved ("+receivedMessages+"):***************\n"+parola+"\n***************");
		
		if(parola.length()>=ServerHandler.PROTOCOL_COPYFROM.length() && parola.substring(0,ServerHandler.PROTOCOL_COPYFROM.length()).equals(ServerHandler.PROTOCOL_COPYFROM))
		{
				String[] cmdArgs = AutomaticTextParser.splitAlsoBlankToken(parola.substring(ServerHandler.PROTOCOL_COPYFROM.length()), " TO ");
				FileSystem.copyFileFromNetwork(cmdArgs[1], dataInput);
		}
		else
			lastReceavedMessage=parola;
			
		//update the counters and unlock the thread
		super.receiveFromServer();
			
		return parola;

	}
	/**
	 * Receive raw data from server. It can be subclassed to build up a new action when a receave of raw data is incoming.<br>
	 * Waits for incoming data and stores it as the last received message.
	 * @return the message, null if no data is available
	 * @throws Exception 
	 */
	protected String receiveRawData(int timeOutSeconds) throws Exception{
		String res=null;
 		if(!isConnected())throw new IOException("The client is not connected");
 		
		waitForDataIncoming(timeOutSeconds);
 		byte[] resByte = receiveRawData();

 		if(resByte!=null)
 		{
 			res=new String(resByte);
 			
 		 	//lock the thread
 			isReceavingNewMessage=true;
 	
 			if(DEBUG)printMessage(res+"\n");
		 									
 			lastReceavedMessage=res;
 				
 			//update the counters and unlock the thread
 			super.receiveFromServer();
 		}	
   		return res;
	}
	protected byte[] receiveRawData() throws IOException {
		return receiveRawData(input,null);
	}
	public byte[] receiveRawData(InputStream inputToRead) throws IOException {
		return receiveRawData(inputToRead,null);
	}
	public byte[] receiveRawData(InputStream inputToRead, OutputStream out) throws IOException {
		long time=System.currentTimeMillis();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); 

		byte[] buf=new byte[NETWORK_PACKET_BUFFERSIZE_BYTE];

		debugStrReceiveRawData="";
		
		int bytesToRead = waitForDataIncoming(CONNECTION_SOURCE_TIMEOUT, inputToRead);
				
		if(bytesToRead>0){
			
			for(;bytesToRead>0;){

				int remainBytes=bytesToRead;
				
				while(remainBytes>0){
					
					if(remainBytes>=NETWORK_PACKET_BUFFERSIZE_BYTE){
						int readBytes=inputToRead.read(buf);
						if(readBytes<0)
							break;
						bos.write(buf,0,readBytes);
						remainBytes-=readBytes;
						
						if(out!=null)
							out.write(buf,0,readBytes);
					}
					else
						if(remainBytes>0){
							
							byte[] lastBufferBytes=new byte[remainBytes];
							int readBytes=inputToRead.read(lastBufferBytes);
							if(readBytes<0)
								break;
							bos.write(lastBufferBytes,0,readBytes);
							remainBytes-=readBytes;
							
							if(out!=null)
								out.write(lastBufferBytes,0,readBytes);
						}
				}//pack the stream

				if(out!=null)
					out.flush();

				if(DEBUG) System.out.println("receiveRawData packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time));
				debugStrReceiveRawData="receiveRawData packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time);
				
				if(CONNECTION_WAIT_FOR_DELAYEDDATA){

					if(CONNECTION_MULTIPLEPACKETS_TIMEOUT==0)
			        	bytesToRead=inputToRead.available();
			        else
				        if(bos.size()>=CONNECTION_MULTIPLEPACKETS_ALERTTHERESHOD)
				        {//the data traffic so we must wait for other incoming "total waiting-window = CONNECTION_MULTIPLEPACKETS_TIMEOUT"
				          	long deltaWait=(CONNECTION_MULTIPLEPACKETS_TIMEOUT/3);

				          	for(long i=1;i<=3;i++){
				          		bytesToRead=inputToRead.available();
				          		if(bytesToRead<=0){
									try {
			          				if(DEBUG) System.out.println("receiveRawData waiting delayed data, packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time));
			        				debugStrReceiveRawData+="\n"+i+"---ReceiveRawData waiting delayed data, packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time);
									
			        				Thread.sleep(deltaWait);
			        				} catch (InterruptedException e) {
									e.printStackTrace();
			        				}
				          		}
				          		else//fast exit
				          			i=100;
				          	}//wait for further data from original server to avoid data traffic  				
				        }
				        else
				        	bytesToRead=inputToRead.available();

		        	if(bytesToRead>0){
		        		if(DEBUG) System.out.println("receiveRawData delayed data found! Still "+bytesToRead+" bytes to read. Time is "+(System.currentTimeMillis()-time));
		        		debugStrReceiveRawData+="\n"+input+"---!#! ReceiveRawData delayed data found! Still "+bytesToRead+" bytes to read. Time is "+(System.currentTimeMillis()-time);
		        	}
					
				}
				else
					return bos.toByteArray();
			}
			
			
			if(DEBUG) System.out.println("receiveRawData exiting packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time));
			debugStrReceiveRawData+="\n"+"ReceiveRawData exiting packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time);
			
			return bos.toByteArray();
		}
		else
		{
			System.out.println("****************\nreceiveRawData:has been called but ZERO bytes are available!!!\n****************");
			debugStrReceiveRawData="ReceiveRawData:has been called but ZERO bytes are available!!!";
			return null;
		}
	}
	
	
	private int waitForDataIncoming(int timeOutSeconds) throws IOException {
		return waitForDataIncoming(timeOutSeconds,input);
	}
	
	private int waitForDataIncoming(int timeOutMilliSeconds, InputStream inputToRead) throws IOException {
		int bytesToRead = inputToRead.available();

        while(bytesToRead<=0 && timeOutMilliSeconds>0)
        {
        	timeOutMilliSeconds-=10;
       		
            try
            {
              //wait for incoming data 
              sleep(10);
            }
            catch(InterruptedException ignore)    {}
            
            bytesToRead = inputToRead.available();
        }
		return bytesToRead;
	}


	private void writeDataToServer(String command) throws IOException {
		dataOutput.writeUTF(command);
		dataOutput.flush();
	}

	public void closedown(){
		printMessage("closedown()");
		try{
			if(socket!=null)
				socket.close();

		}catch(IOException e){
			printMessage("Errore in closedown()");
		}
		socket=null;
		input=null;
		output=null;
		dataInput=null;
		dataOutput=null;
		super.closedown();
	}

	public static void main(String[] args) {
		try {
			new ClientGeneric("server.example", ServerGeneric.PORTNUMBER, "pwd", "client"+ServerGeneric.PORTNUMBER, true);
		} catch (Exception e) {
			System.out.println("Can't start client for "+ServerGeneric.PORTNUMBER);
		}
	}
}
