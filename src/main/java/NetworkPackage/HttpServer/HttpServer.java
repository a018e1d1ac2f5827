package NetworkPackage.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Create an http Server with handlers 
 */
public class HttpServer extends Thread{
    public static int PORTNUMBER=80;

    public static String OS=System.getProperty("os.name").toString();
	
	// config file path
	public static String configFile=null;
	
	// config access file path
	public static String securityFile=null;
	
	// HTML HOME DIRECTORY
	public static String rootDir=null;
	
	// XML DATA DIRECTORY
	public static String dataDir=null;
	
	// default page
	public static String defaultPage="index.!htm";

	/**
	 * max supported clients
	 */	
	public static int maxSupportedClients=20;
	
	// http accounts
	private static String[][] userAccounts=null;

	private String workingDirectory=null;
	
	
	protected ServerSocket serverSocket;

	// START METHODS	
	/**
	 * Contructor
	 */
	public HttpServer(int port,String workingDir) throws IOException {
		super("HttpServer");
				
		serverSocket=new ServerSocket(port,20);

        printMessage("OS "+OS);

		printMessage("Created on port "+port);
		
		printMessage("Server started on port : "+ port);
		
		printMessage("InetAddress : "+ InetAddress.getLocalHost());
		
		printMessage("workingDirectory : "+ workingDir);	
		workingDirectory=workingDir;	
		
		// config file path
		configFile=workingDir+"/config/config.xml";

		// security file path
		securityFile=workingDir+"/config/security.xml";

		// HTML HOME DIRECTORY
		rootDir=workingDir+"/http";
		
		// XML DIRECTORY
		dataDir=workingDir+"/data";

        String[][] configData=null;
		
		try {
			/**
			 * all users can download data 
			 */
			// http accounts
			int[] dimensions={1,3};
			userAccounts=(String[][]) Array.newInstance(String.class,dimensions);
			userAccounts[0][0]="*";
			userAccounts[0][1]="*";
			userAccounts[0][2]="*";
			
			// config parm
			dimensions[0]=1;
			dimensions[1]=4;
			configData=(String[][]) Array.newInstance(String.class,dimensions);
			configData[0][0]=".";
			configData[0][1]="main.html";
			configData[0][2]="data";
			configData[0][3]="5";
		}catch (Exception e){
			System.out.println(e.toString());
			System.exit(0);
		}

		for (int i=0;i<configData.length;i++){
			rootDir=workingDir+File.separator+configData[i][0];
			defaultPage=""+configData[i][1];
			dataDir=workingDir+File.separator+configData[i][2];
			maxSupportedClients=Integer.parseInt(""+configData[i][3]);
		}
	}
	
	/**
	 * Run Server
	 */
	public void run() {
		Socket socket;
		printMessage("Running...");
		try {
			while (true) {
				if (HttpHandler.handlerNumber<=maxSupportedClients) {
					socket = serverSocket.accept();
					printMessage("SERVER UTENTI: Collegamento di "+ socket.getInetAddress().getHostName()+ " ("+ socket.getInetAddress().toString() + ")");
					if (checkUserAccount(socket.getInetAddress().getHostName())){
						HttpHandler handler = new HttpHandler(this, socket.getInputStream(),socket.getOutputStream(),socket.getInetAddress());
						handler.start();
					}
				}else{ // buffer clienti pieno
					try {
						sleep(1000);
					} catch (Exception sleepEx) {
						sleepEx.printStackTrace();
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stop server
	 */
	public void stopServer(){
		
	}
	
	/**
	 * Print Messages
	 */
	public void printMessage(String msg){
		System.out.println("SERVER:"+msg);
	}
	
	/**
	 * check if an account exists related to the host name ("*" matches every host)
	 * 
	 */
	public static boolean checkUserAccount(String user){
		boolean res=false;
		for (int i=0;i<userAccounts.length;i++){
			if (userAccounts[i][0].equals("*") || userAccounts[i][0].equals(user)){
				res=true;
				i=userAccounts.length;
			}
		}
		return res;
	}
	
	/**
	 * get userData from account information ("*" matches every host)
	 */
	public static String[] getUserData(String user){
		String[] res=null;
		for (int i=0;i<userAccounts.length;i++){
			if (userAccounts[i][0].equals("*") || userAccounts[i][0].equals(user)){
				res=userAccounts[i];
				i=userAccounts.length;
			}
		}
		return res;
	}

    /**
     * Whether file is the folder or lies under it, once ".." and links are resolved.
     */
    public static boolean isInsideFolder(String folder, File file) throws IOException{
        String basePath=new File(folder).getCanonicalPath();
        String filePath=file.getCanonicalPath();
        // The trailing separator stops base "/data" from matching "/data2".
        String basePrefix=basePath.endsWith(File.separator) ? basePath : basePath+File.separator;
        return filePath.equals(basePath) || filePath.startsWith(basePrefix);
    }

    /**
     * HttpServer
     */
    public static void main(String[] args){
        try {
            HttpServer server=new HttpServer(PORTNUMBER,args[0]);
            server.start();
        } catch (Exception ex) {
            System.out.println("Can't start server on "+PORTNUMBER);
            System.out.println(ex);
        }
    }	
}
