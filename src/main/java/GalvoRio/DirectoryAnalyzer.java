package GalvoRio;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.util.Vector;

/*
#############################################
This package can be used to perform some file analysis on the current machine
#############################################
*/
public class DirectoryAnalyzer{
	public static int FILENAMESIZE=30;

	public static Vector createTree(String Dir){
		return createTree(Dir, false);
	}

	public static Vector createTree(String Dir, boolean includeDir){
		Vector directory = new Vector();
		Vector treeDirectories = new Vector();
		Vector treeFiles = new Vector();
		File dir;

		dir = new File(Dir);
		directory.add(dir);

		if ( includeDir )
			treeDirectories.add(dir);            // add the child to the list

		if (dir.isDirectory()){
			while(directory.size()>0){
				dir=(File)directory.get(directory.size()-1);
				directory.remove(directory.size()-1);
				File[] list = dir.listFiles();
				for (int i = 0; list != null && i < list.length; i++){
					if (list[i].isDirectory()){       // add the child to the stack
						directory.add(list[i]);

						if ( includeDir )
							treeDirectories.add(list[i]);
					}else{
						if ( !includeDir )
							treeFiles.add(list[i]);
					}
				}
			}
		} else{
			System.out.println(Dir+" is not a valid directory");
		}

		if (!includeDir){
			treeDirectories=treeFiles;
		}
		return treeDirectories;
	}

	public static Vector getFilesFromDir(String directoryString){
		Vector treeFiles=new Vector();
		File dir=new File(directoryString);

		if (dir.isDirectory()){
			File[] list = dir.listFiles();
			for (int i = 0; list != null && i < list.length; i++){
				if (!list[i].isDirectory()){    //if file
					treeFiles.add(list[i]);
					if (list[i].canWrite()){
					}
					if (list[i].canRead()){
					}
				}
			}
		} else{
			System.out.println("Not a directory");
		} //end if
		return treeFiles;
	}

	public static Vector getTreeAsString(Vector dirList) {
		// list of the files as string
		File thisFile;
		Vector stringDirList = new Vector(dirList.size());
		for (int i = 0; i < dirList.size(); i++) {
			thisFile = (File) dirList.get(i);
			stringDirList.add(thisFile.getAbsolutePath());
		}
		return stringDirList;
	}

	/**
	Returns the extension of the file name
	*/
	public static String getFileExtension(String fileName){
		// Since we don't know how long the extension will be
		// we have to start from the end of the name file
		// moving back to the first period.
		if (fileName.lastIndexOf('.') > Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')))
			return fileName.substring(fileName.lastIndexOf('.')+1);
		else
			return "";
	}

	/**
	Returns the dir that contains the file
	@param filePathName the absolute file name
	*/
	public static String getFileDir(String filePathName){
		//get rid of suprious path backslashes
		String path = filePathName.replace('\\', '/');
		if (path.indexOf('/')!=-1)
			path=path.substring(0,path.lastIndexOf('/'));
		else
			path="";
		return path;
	}

	public static void addSuffixToFiles(String DirectoryPath, String suffix){
		File f,f2;

		System.out.println("Adding suffix to files:");
		Vector tree=createTree(DirectoryPath);
		for (int i=0; i<tree.size();i++){
			f=(File)tree.get(i);
			f2=new File(f.getAbsoluteFile()+suffix);	// File (we assume) exists.
			if (!f.renameTo(f2))
				System.out.println("Can't rename "+f.getAbsoluteFile());
		}
	}

	public static void deleteFiles(String DirectoryPath){
		File f;

		Vector tree=createTree(DirectoryPath);
		for (int i=0; i<tree.size();i++){
			f=(File)tree.get(i);
			if (!f.delete())
				System.out.println("Can't delete "+f.getAbsoluteFile());	// File (we assume) exists.
		}
	}
	
	public static String uniformPath(String path){
		String res = path;
		res=AutomaticTextParser.replaceString(res, "/", File.separator);
		res=AutomaticTextParser.replaceString(res, "\\", File.separator);
		
		return res;
	}
	
	//DATA=[[<STRING TO FIND>,<STRING TO BE REPLACE>],...]
	public static void customizeFile(File file, String[][] data){
		String NewFileContent,OldFileContent;
		int j;
		
		NewFileContent=AutomaticTextParser.fillFromFileToString(file);
		OldFileContent=NewFileContent;
		for (j=0;j<data.length;j++){
			NewFileContent=AutomaticTextParser.replaceString(NewFileContent, data[j][0], data[j][1]);
		}
		if (OldFileContent.equals(NewFileContent)==false){
			AutomaticTextParser.writeToTextFile(file.getAbsolutePath(), NewFileContent);
			System.out.println("customizeFile:"+file.getAbsolutePath());
		}
	}
	
	public static void customizeFilesInDir(String directoryPath,  String[][] data, String fileExtension){
		int i;
		Vector files;
		File file;

		files=getFilesFromDir(directoryPath);
		for (i=0; i<files.size();i++){
			file=(File)files.get(i);
			if (getFileExtension(file.getAbsolutePath()).equals(fileExtension.substring(fileExtension.lastIndexOf('.')+1)))
				customizeFile(file,data);
		}
	}	

	

	public static void main(String[] args){
		DirectoryAnalyzer obj=new DirectoryAnalyzer();
		
		addSuffixToFiles(args[0],".htm");
		
	}
}
