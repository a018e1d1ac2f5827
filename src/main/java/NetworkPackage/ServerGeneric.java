package NetworkPackage;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The server side of ClientGeneric: listens on a port, takes each client's logon and hands the
 * connection to a ServerHandler thread that answers its commands and copies files under the
 * server's folder.
 */
public class ServerGeneric extends Thread{
	public static int PORTNUMBER=9000;

	protected ServerSocket serverSocket;

	// files copied to and from the clients are under this folder
	protected String workingDirectory;

	public ServerGeneric(int port,String workingDir) throws IOException {
		super("ServerGeneric");
		serverSocket=new ServerSocket(port,20);
		workingDirectory=workingDir;
		printMessage("Server started on port : "+ port+", folder "+new File(workingDir).getAbsolutePath());
	}

	/**
	 * Run Server
	 */
	public void run() {
		try {
			while (true) {
				Socket socket = serverSocket.accept();
				printMessage("Connection from "+ socket.getInetAddress());
				new ServerHandler(socket,workingDirectory).start();
			}
		} catch (IOException ex) {
			printMessage("Stopped: "+ex);
		}
	}

	/**
	 * Stop server
	 */
	public void stopServer() throws IOException{
		serverSocket.close();
	}

	public void printMessage(String msg){
		System.out.println("SERVER:"+msg);
	}

	/**
	 * args: [port [folder]]
	 */
	public static void main(String[] args){
		try {
			int port=args.length>0?Integer.parseInt(args[0]):PORTNUMBER;
			new ServerGeneric(port,args.length>1?args[1]:".").start();
		} catch (Exception ex) {
			System.out.println("Can't start server on "+PORTNUMBER);
			System.out.println(ex);
		}
	}
}
