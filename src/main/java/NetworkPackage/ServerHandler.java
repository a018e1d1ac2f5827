package NetworkPackage;

import GalvoRio.FileSystem;

import CyteTia.AutomaticTextParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Handles one ClientGeneric connection: the logon (user, password, answered with a boolean), then
 * each command (one UTF string) answered by a message ended by Client.MSG_END.
 * "COPY local TO remote" is followed by the file stream, stored under the remote name;
 * "COPYFROM remote TO local" is answered with that command, then the remote file's stream.
 * "STOP" is answered with STOP and ends the connection; any other command is answered with itself.
 */
public class ServerHandler extends Thread{
	public static String PROTOCOL_COPY="COPY";
	public static String PROTOCOL_COPYFROM="COPYFROM";

	protected Socket socket;
	protected DataInputStream dataInput;
	protected DataOutputStream dataOutput;
	protected String workingDirectory;

	public ServerHandler(Socket socket,String workingDir) throws IOException {
		super("ServerHandler-"+socket.getPort());
		this.socket=socket;
		workingDirectory=workingDir;
		dataInput=new DataInputStream(socket.getInputStream());
		dataOutput=new DataOutputStream(socket.getOutputStream());
	}

	public void run() {
		try {
			String user=dataInput.readUTF();
			dataInput.readUTF(); // password
			dataOutput.writeBoolean(true);
			dataOutput.flush();
			printMessage("LOGON "+user);

			boolean running=true;
			while(running){
				String command=dataInput.readUTF();
				printMessage("COMMAND "+command);
				if(command.startsWith(PROTOCOL_COPYFROM)){
					String[] cmdArgs = AutomaticTextParser.splitAlsoBlankToken(command.substring(PROTOCOL_COPYFROM.length()).trim(), " TO ");
					String sourcePath=resolveInWorkingDirectory(cmdArgs[0]);
					sendMessage(command);
					FileSystem.copyToNetworkFile(sourcePath,dataOutput);
					dataOutput.flush();
				}else if(command.startsWith(PROTOCOL_COPY)){
					String[] cmdArgs = AutomaticTextParser.splitAlsoBlankToken(command.substring(PROTOCOL_COPY.length()).trim(), " TO ");
					FileSystem.copyFileFromNetwork(resolveInWorkingDirectory(cmdArgs[1]),dataInput);
					sendMessage("COPIED "+cmdArgs[1]);
				}else{
					sendMessage(command);
					running=!command.equals("STOP");
				}
			}
		} catch (IOException ex) {
			printMessage("Connection closed: "+ex);
		} finally {
			try {
				socket.close();
			} catch (IOException ignore) {}
		}
	}

	private String resolveInWorkingDirectory(String name) throws IOException {
		File base=new File(workingDirectory).getCanonicalFile();
		File target=new File(base,name).getCanonicalFile();
		if(!target.toPath().startsWith(base.toPath()))
			throw new IOException("Path outside working directory: "+name);
		return target.getPath();
	}

	private void sendMessage(String msg) throws IOException {
		dataOutput.writeUTF(msg);
		dataOutput.writeUTF(Client.MSG_END);
		dataOutput.flush();
	}

	public void printMessage(String msg){
		System.out.println("SERVER HANDLER ["+getName()+"]:"+msg);
	}
}
