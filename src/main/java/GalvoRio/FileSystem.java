/*
 * Copies files and whole directory trees on the local disk and streams them over a
 * DataOutputStream/DataInputStream pair, building on DirectoryAnalyzer for tree walks and path
 * handling. Local copies go through copyFile, which opens the source with getInputStreamFromFile
 * and hands it to writeFileFromInputStream. Network transfers pair copyToNetworkFile on the sender
 * with copyFileFromNetwork on the receiver, and both sides must read and write the same fields in
 * the same order. Both copy loops move data in chunks of IOBUFFERSIZE bytes, and missing parent
 * folders are created with makedir before writing.
 */
package GalvoRio;

import CyteTia.AutomaticTextParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/*
#############################################
This package can be used to perform files and directory management 
on the current machine
#############################################
*/
public class FileSystem{
	private static int FILENAMESIZE=40;
	public static String OS=System.getProperty("os.name").toString();
	/**
	 * Each transfer call allocates a buffer of this many bytes and uses it as the chunk size, so
	 * this value sets how much memory one copy holds at a time.
	 */
	public static int IOBUFFERSIZE=5000000;	//5MB

	public static void printContent(String dir){
		int i;
		File dirObj=new File(dir);
		if (dirObj.isDirectory()){
			System.out.println(dirObj.getAbsolutePath());
			File[] list = dirObj.listFiles();
			for (i = 0; list != null && i < list.length; i++){
				char cw=' ', cr=' ';
				if (list[i].canWrite())
					cw='x';
				if (list[i].canRead())
					cr='x';

				// Size is in whole kilobytes by integer division, so a 1500-byte file shows 1. The
				// two columns are 'x' when the entry is writable and then readable.
				System.out.println("\t"+getFixedLengthString(list[i].getName(),FILENAMESIZE)+
					           list[i].length()/1024+"\t"+cw+"\t"+cr);
			} //end for
		} else{
			System.out.println("Not a directory");
		} //end if
	}

	/**
	 * Pads with spaces or truncates so that table columns line up: ("abc", 5) gives "abc  " and
	 * ("abcdefg", 5) gives "abcde".
	 */
	public static String getFixedLengthString(String stringa, int desiredLength){
		int i;
		String stringa1 = stringa;

		if (stringa.length()>desiredLength)
			stringa1=stringa.substring(0,desiredLength);
		else{
			i=0;
			while(stringa.length()+i < desiredLength){
				stringa1+=" ";
				i++;
			}
		}
		return stringa1;
	} //end getFixedLengthString

	public static boolean copyDirContent(String dirSource, String dirDest){
		boolean ret;
		int i;
		String file;
		
		ret=true;
		// createTree with false returns only regular files from the whole subtree, not
		// directories, so empty folders are not recreated.
		Vector vec = DirectoryAnalyzer.getTreeAsString(DirectoryAnalyzer.createTree(dirSource,false));
		for (i=0; i<vec.size();i++){
			file=(String)vec.get(i);
			// Strips the source root and its separator from each absolute path and puts the rest
			// under dirDest. For example, source "/a/src" with file "/a/src/x/y.txt" gives dirDest
			// + "/x/y.txt", and copyFile then creates the missing "x" folder.
			file=dirDest+File.separator+file.substring(new File(dirSource).getAbsolutePath().length()+1);
			// One failed file only sets the result to false. The loop keeps copying the remaining
			// files.
			if (!copyFile((String)vec.get(i), file, false))
				ret=false;
		}
		return ret;
	}

	public static boolean copyFile(String fileSource, String fileDest, boolean zipped){
		boolean ret=false;
		File fs, fd, dir;
		String dirString;
		DataInputStream in;

		// Copia il file fileSource nel percorso fileDest.
		try{
			fs=new File(fileSource);
			fd=new File(fileDest);

			if (fs.isFile()){
				dirString=DirectoryAnalyzer.getFileDir(fileDest);
				dir=new File(dirString);
				if (dir.exists()==false)
					makedir(dirString);

				in=new DataInputStream(getInputStreamFromFile(fileSource));

				// The source length is read before copying and used as the exact byte count, so
				// the writer stops after that many bytes instead of reading to end of stream.
				boolean written=writeFileFromInputStream(in, fs.length(), fileDest);

				in.close();
				ret=written;
			} else
				if (fs.isFile()==false){
				System.out.println("Not a file");
			}
		} catch (Exception e){
			System.out.println(e.getMessage());
		}
		return ret;
	}
	
	/**
	 * Copies exactly bytesToRead bytes from the stream into fileDest, in full-buffer chunks
	 * followed by one partial chunk. For example, 12,000,000 bytes with a 5,000,000 buffer gives
	 * two full chunks and a 2,000,000-byte tail. readFully throws if the stream ends early, and
	 * any exception prints its message and returns false.
	 */
	public static boolean writeFileFromInputStream(DataInputStream inputStream, long bytesToRead, String fileDest){
		boolean ret=false;
		File fd, dir;
		String dirString;
		byte[] bufferBytes;
		long remainBytes;
		
		FileOutputStream out=null;
		try{
			fd=new File(fileDest);
			dirString=DirectoryAnalyzer.getFileDir(fileDest);
			dir=new File(dirString);
			if (dir.exists()==false)
				makedir(dirString);

			System.out.print("Creating "+fileDest+"...");
			out=new FileOutputStream(fd);
			bufferBytes=new byte[IOBUFFERSIZE];
			remainBytes=bytesToRead;
			while (remainBytes>0){
				if (remainBytes>=IOBUFFERSIZE){
					inputStream.readFully(bufferBytes);
					out.write(bufferBytes);
					remainBytes-=IOBUFFERSIZE;
					out.flush();
				}else{
					if (remainBytes>0){
						inputStream.readFully(bufferBytes, 0, (int)remainBytes);
						System.out.println("Writing bytesToRead "+remainBytes+" of "+bytesToRead);
						out.write(bufferBytes, 0, (int)remainBytes);
						remainBytes=0;
						out.flush();
					}
				}
			}
			System.out.println("OK");
			out.close();
			// True is set only after every byte has been written and the stream has been closed.
			ret=true;
		} catch (Exception e){
			System.out.println(e.getMessage());
		} finally {
			// Closes the stream when an exception skipped the close above. Closing a stream that
			// is already closed is harmless, and errors here are ignored.
			if (out!=null)
				try { out.close(); } catch (IOException e) { }
		}
		return ret;
	}
	
	public static FileInputStream getInputStreamFromFile(String fileSource){
		FileInputStream ret=null;
		File fs;

		try{
			fs=new File(fileSource);

			if (fs.isFile()){
				ret=new FileInputStream(new File(fileSource));
			} else
				if (fs.isFile()==false){
				System.out.println("Not a file");
			}
		} catch (Exception e){
			System.out.println(e.getMessage());
		}
		return ret;
	}

	public static boolean deleteFile(String file){
		File f;
		boolean delete=true;

		f = new File(file);
		if (f.isFile())
			delete = f.delete();
		else{
			System.out.println("Not a file");
			delete = false;
		}
		return delete;
	}

	public static void makedir(String DestDir){
		String buildingDir;
		String[] subDirs;
		File customizeDir;
		int j;

		// Rebuilds the path one level at a time and creates each missing level, so "x/y/z" checks
		// "x", then "x/y", then "x/y/z". Levels that already exist are left alone.
		subDirs=AutomaticTextParser.splitAlsoBlankToken(DirectoryAnalyzer.uniformPath(DestDir), File.separator);
		buildingDir="";
		for (j = 0; j < subDirs.length; j++){
			if (j != 0){
				buildingDir+=File.separator+subDirs[j];
			} else{
				buildingDir = subDirs[j];
			}
			customizeDir = new File(buildingDir);
			if (customizeDir.isDirectory() == false){
				customizeDir.mkdir();
			}
		}
	}
	
	/**
	 * Sends an int header: -1 for a single file, otherwise the number of files in the whole
	 * subtree. Each file follows as a UTF name, a long length and then the raw bytes.
	 * copyFileFromNetwork must read these in this exact order.
	 */
	public static void copyToNetworkFile(String fileName, DataOutputStream dataOutputStream) throws IOException{
		File fileObj=new File(fileName);
		File file;
		Vector vec;
		int i;
		
		if ( fileObj.isFile() && fileObj.exists() ){
			dataOutputStream.writeInt(-1); //astuccia ... faccio capire che e' un file 
			copyToNetworkSingleFile(fileName, dataOutputStream);
		} else{
			if ( fileObj.isDirectory() && fileObj.exists() ){
				vec = DirectoryAnalyzer.createTree(fileName,false);
				dataOutputStream.writeInt(vec.size()); //numero di file della directory
				for ( i = 0; i < vec.size(); i++ ){
					file=(File)vec.get(i);
					copyToNetworkSingleFile(file.getAbsolutePath(), dataOutputStream);
				}
			} else{
				throw new IOException(fileName + " is not an existing file or directory");
			}
		}
	}
	
	private static void copyToNetworkSingleFile(String fileName, DataOutputStream dataOutputStream) throws IOException{
		long bytesToRead;
		byte [] bufferBytes;
		long remainBytes;
		InputStream inputStream;

		System.out.println("Sending file "+fileName);
		inputStream = getInputStreamFromFile(fileName);
		if (inputStream == null)
			throw new IOException(fileName + " cannot be read");
		try{
		// send the file name to the client
		dataOutputStream.writeUTF(fileName);

		// We are going to read bytesToRead bytes from the input
		bytesToRead = new File(fileName).length();
		// Write the size of the file to the socket
		dataOutputStream.writeLong(bytesToRead);
		bufferBytes=new byte[IOBUFFERSIZE];
		remainBytes=bytesToRead;
		while (remainBytes>0){
			if (remainBytes>=IOBUFFERSIZE){
				// The stream is wrapped only to use readFully, which blocks until the whole chunk
				// is read so the byte count written always matches the length already sent.
				new DataInputStream(inputStream).readFully(bufferBytes);
				dataOutputStream.write(bufferBytes);
				remainBytes-=IOBUFFERSIZE;
				dataOutputStream.flush();
			}else{
				if (remainBytes>0){
					new DataInputStream(inputStream).readFully(bufferBytes, 0, (int)remainBytes);
					System.out.println("Sending bytesToRead "+remainBytes+" of "+bytesToRead);
					dataOutputStream.write(bufferBytes, 0, (int)remainBytes);
					remainBytes=0;
					dataOutputStream.flush();
				}
			}
		}
		
		} finally {
			inputStream.close();
		}
	}

	public static void copyFileFromNetwork(String localFileName, DataInputStream dI) throws IOException{
		String remoteFileName;
		int i,numberOfFiles;
		
		numberOfFiles = dI.readInt();
		// -1 marks a single file: its sent name is read to keep the stream in step, then ignored,
		// and the content is written to localFileName itself.
		if ( numberOfFiles == -1 ){
			//I receive only the file name 
			remoteFileName=dI.readUTF();
			copySingleFileFromNetwork(localFileName, dI);
		} else{
			for ( i = 0; i < numberOfFiles; i++ ){
				//I receive only the file content because I receive the dir content
				remoteFileName=DirectoryAnalyzer.uniformPath(dI.readUTF());
				// Keeps only the last path segment, so files from nested subdirectories all land
				// directly inside localFileName and files with the same name overwrite each other.
				remoteFileName=remoteFileName.substring(remoteFileName.lastIndexOf(File.separator)+1);
				copySingleFileFromNetwork(localFileName + File.separator + remoteFileName, dI);
			}			
		}
	}

	private static void copySingleFileFromNetwork(String localFileName, DataInputStream dI) throws IOException{
		String localFormatted;
		long totalBytes;

		// The length is read here because the caller has already read the file name, which comes
		// first on the wire.
		totalBytes = dI.readLong();
		
		System.out.println("copyFileFromNetwork "+localFileName+" Of "+totalBytes+" bytes");
			
		localFormatted=DirectoryAnalyzer.uniformPath(localFileName);
		if (writeFileFromInputStream(dI, totalBytes, localFormatted) == false){
			throw new IOException("Error while writing file");
		}
		return;
	}
	
	/**
	 * Returns the URL of a classpath resource found by the context class loader, or the input
	 * string unchanged when no resource is found.
	 */
	public static String getResourceString(String resource){
		String res = resource;
		URL url = Thread.currentThread().getContextClassLoader().getResource(resource);
		if(url != null)
			res=url.toString();

		return res;
	}

}
