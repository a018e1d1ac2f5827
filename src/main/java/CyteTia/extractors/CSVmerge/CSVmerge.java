package CyteTia.extractors.CSVmerge;

import CyteTia.AutomaticTextParser;

import java.io.File;

//************************************************************************************************************
//TITLE:<p>
//Class to merge different CSV that have same columns...
//************************************************************************************************************
public class CSVmerge extends AutomaticTextParser{

	/**
	 * Allow to concatenate different CSV files keeping "only one" header row.
	 * For now doesn't manage different header columns.
	 */
	private static boolean firstEverySourceRead = true;
	
	/**
	 * autoOverwrite is stored in multiOutputFile; output goes to "report.csv".
	 */
	public CSVmerge(boolean autoOverwrite){
		this.multiOutputFile = autoOverwrite;
		this.endFile = "report.csv";
	}
	
	@Override
	public void alghoritm(File file){
		for (int line = 0 ; line < this.sourceCodeLines.length ; line++){
			if (!sourceCodeLines[line].trim().equals("")){
				//here write header just once and only if not blank
				if (firstEverySourceRead){
					// The flag is static, so the first non-blank line seen in this process becomes
					// the single header for every file and every instance.
					firstEverySourceRead = false;
					destCodeLines.add(sourceCodeLines[line] + "\n");
				}
				// the first row of every file is its header and is skipped
				if (line > 0){
					System.out.println(sourceCodeLines[line]);
					destCodeLines.add(sourceCodeLines[line] + "\n");
				}
			}
		}

		//******************************************************************
		// WRITE TO FILE (single-output mode writes once, at the end of exec)
		//******************************************************************
		if (multiOutputFile)
			this.writeDestCode(this.printStream);
	}
	
	public static void main(String[] args) {
		CSVmerge parser = new CSVmerge(false);
		parser.exec();
	}
}
