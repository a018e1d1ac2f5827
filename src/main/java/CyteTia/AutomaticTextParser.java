/*
 * Provides a base for batch processing of text files, together with many static helpers for
 * strings, files, CSV data and arrays. exec collects the source files under startDirectory, reads
 * each one into sourceCodeLines and passes it to the subclass's alghoritm. Output goes either to
 * one file per source or to one report built from the four destCodeLines vectors, which
 * writeDestCode prints at the end. The instance fields are state shared by exec and alghoritm, so
 * alghoritm relies on exec having set printStream, sourceCodeLines and the vectors first. File
 * reading and CSV parsing rest on fillFromFileToString, splitAlsoBlankToken and replaceString.
 */
package CyteTia;

import GalvoRio.DirectoryAnalyzer;
import GalvoRio.FileSystem;

import DalvoRix.MathParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Subclasses supply only alghoritm; the directory walk, the opening and closing of output streams,
 * and the reset or accumulation of the destination vectors are all handled by exec.
 */
public abstract class AutomaticTextParser
{
    public static String OS_ANDROID = "ANDROID";
    public static String OS_WINDOWS = "WINDOWS";
    public static String OS_LINUX = "LINUX";
    public static String OS = "";

    public static String CSVFIELDSEPARATOR = ";";
    /**
     * Marker that stands for a line break inside a CSV field: fillFromFormattedFile turns it back
     * into "\n" only after the text has been split into rows, so a field can hold several lines
     * without starting a new row.
     */
    public static String CSVFIELDNEWLINETOKEN = "@#!@";
    public static String WINDOWSENDOFLINE = "\r\n";

    public static String HTML_TABLE_START = "<table cellpadding=0 cellspacing=0 border=1 width=100%>\n";
    public static String HTML_TABLE_END = "</table>\n";

    public static String HTML_TABLE_ROWSTART = "<TR>\n";
    public static String HTML_TABLE_ROWSTART_HEADER = "<TR BGCOLOR=\"#CCCCFF\" CLASS=\"TableHeadingColor\">\n";
    public static String HTML_TABLE_ROWSTART_YELLOW = "<TR BGCOLOR=yellow>\n";
    public static String HTML_TABLE_ROWSTART_RED = "<TR BGCOLOR=red>\n";

    public static String HTML_TABLE_ROWEND = "</TR>\n";

    public static String HTML_TABLE_ELEMSTART = "<TD noWrap>\n";
    public static String HTML_TABLE_ELEMSTART_CENTERED = "<TD noWrap align=center vAlign=center>\n";
    public static String HTML_TABLE_ELEMEND   = "</TD>\n";
    public static String HTML_BR              = "<BR>\n";


    public static String FORMATTEDFILE_ROWSEPARATOR = "\n[****************************************************]\n\n";
    public static String FORMATTEDFILE_COLUMNSEPARATOR = "\n]*[\n\n";

    /**
     * Root passed to DirectoryAnalyzer.createTree when exec finds files still null; setting files
     * beforehand skips the directory walk.
     */
    protected String startDirectory = "./Source";
    /**
     * Holds File objects, since exec casts every element to File; it is filled lazily on the first
     * exec call and then kept.
     */
    protected Vector files   = null;

    /**
     * Output folder; each output path is built as endDirectory + "/" + a name, so the folder must
     * already exist or opening the stream fails.
     */
    protected String endDirectory = "./Dest";
    protected String endFile   = "report.txt";
    /**
     * True gives one output file per source file, named like the source; false gives one file
     * endDirectory/endFile that collects the vectors of all sources.
     */
    protected boolean multiOutputFile = true;

    /**
     * Single stream that exec opens and exit closes; in multi-output mode it is replaced for each
     * source file, so exit must run before the next one is opened.
     */
    protected FileOutputStream fileOutputStream1 = null;
    protected PrintStream printStream       = null;

    /**
     * Lines of the source file currently being processed, as returned by fillFromFile; exec
     * overwrites it for each file before calling alghoritm.
     */
    protected String [] sourceCodeLines  = null;
    /**
     * The four vectors form four output sections that writeDestCode prints in order; they are
     * recreated for each file in multi-output mode and created only once, and so accumulate across
     * files, in single-output mode.
     */
    protected Vector    destCodeLines    = null;
    protected Vector    destCodeLines2   = null;
    protected Vector    destCodeLines3   = null;
    protected Vector    destCodeLines4   = null;

    // Puntamento corrente all'interno del file source
    protected int       codePointer = 0;


    /**
     * Keeps the field defaults: ./Source as input, ./Dest as output and one output file per
     * source.
     */
    public AutomaticTextParser()
    {
    }


    /**
     * Only the three fields are set; endFile stays report.txt.
     */
    public AutomaticTextParser(String startDir_,
                         String endDir_,
                         boolean multiOutputFile_)
    {
        startDirectory = startDir_;
        endDirectory = endDir_;
        multiOutputFile = multiOutputFile_;
    }


    /**
     * Called by exec once per readable source file, after sourceCodeLines, printStream and the
     * destination vectors are ready; it fills the vectors or writes to printStream itself.
     */
    public abstract void alghoritm(File currentSourceFile);


    /**
     * Drives the whole run: it resolves the file list, opens the output, and for each file reads
     * its lines and runs alghoritm. In single-output mode the report is written once, after the
     * loop. In multi-output mode exec writes nothing itself, so alghoritm must print through
     * printStream or call writeDestCode.
     */
    public void exec()
    {
        // The list is built only once; a second exec call on the same object reuses it.
        if (files == null) {
            new DirectoryAnalyzer();
            files = DirectoryAnalyzer.createTree (startDirectory);
        }

        // In single-output mode one failure to open the report aborts the whole run, while in
        // multi-output mode a failing file is only skipped.
        if (multiOutputFile == false) {
            try {
                fileOutputStream1 = new FileOutputStream(new File (endDirectory + "/" + endFile));
            } catch (FileNotFoundException e) {
               System.out.println (e);
               return;
            }
        }

        // Each file's output name is its bare name placed under endDirectory, so two sources with
        // the same name in different subfolders write to the same output path.
        for (int i=0; i < files.size(); i++) {
            String dest = endDirectory + "/" + (((File) files.get(i)).getName());
            if (multiOutputFile == true) {
               try {
                    fileOutputStream1 = new FileOutputStream(new File (dest));
                } catch (FileNotFoundException e) {
                   System.out.println (e);
                   continue;
                }
            }

            // A new PrintStream is wrapped around the current stream on each iteration; in
            // single-output mode several PrintStreams therefore share one FileOutputStream.
            printStream = new PrintStream (fileOutputStream1);
            // fillFromFile returns null for a missing or unreadable file; alghoritm is then
            // skipped, but in multi-output mode the output file has already been created and stays
            // empty.
            sourceCodeLines = fillFromFile ((File) files.get(i));
            if (sourceCodeLines != null) {
                // The first vector is sized to the line count as a capacity hint only; in
                // single-output mode this branch runs just for the first readable file, which is
                // what lets results build up.
                if (destCodeLines == null || multiOutputFile==true) {
                    destCodeLines = new Vector(sourceCodeLines.length);
                    destCodeLines2 = new Vector();
                    destCodeLines3 = new Vector();
                    destCodeLines4 = new Vector();
                }

                alghoritm((File) files.get(i));
            }

            // Closes the per-file stream straight after alghoritm, so anything alghoritm wants in
            // that file must be written before it returns.
            if (multiOutputFile == true) exit();
        }

        if (multiOutputFile == false) {
            // If no source file was readable the vectors are still null, and the report file is
            // closed empty.
            if (destCodeLines != null) writeDestCode(printStream);
            exit();
        }
    }


    /**
     * Single point where every writer in the class prints, so a change of encoding or line
     * handling can be made here.
     */
    private void writeCodeLine (String line,
                                PrintStream ps)
    {
        ps.print(line);
    }


    /**
     * Prints the first vector, then each later vector that is not empty, preceded by a dashed
     * separator line. Example: two lines in the first vector, none in the second and one in the
     * third gives the two lines, one separator, then the third section. Elements must be Strings
     * because of the cast.
     */
    public void writeDestCode (PrintStream ps)
    {
        int i=0;

        for (i=0; i < destCodeLines.size(); i++) {
            writeCodeLine ((String)destCodeLines.elementAt(i), ps);
        }
        if (destCodeLines2.size()>0)
            writeCodeLine ("\n\n---------------------------\n", ps);
        for (i=0; i < destCodeLines2.size(); i++) {
            writeCodeLine ((String)destCodeLines2.elementAt(i), ps);
        }
        if (destCodeLines3.size()>0)
            writeCodeLine ("\n\n---------------------------\n", ps);
        for (i=0; i < destCodeLines3.size(); i++) {
            writeCodeLine ((String)destCodeLines3.elementAt(i), ps);
        }
        if (destCodeLines4.size()>0)
            writeCodeLine ("\n\n---------------------------\n", ps);
        for (i=0; i < destCodeLines4.size(); i++) {
            writeCodeLine ((String)destCodeLines4.elementAt(i), ps);
        }
    }


    /**
     * Writes the first vector as a one-column HTML table with one row per element; the other three
     * vectors follow as plain text. Unlike writeDestCode, all three separators are printed even
     * when a section is empty.
     */
    public void writeDestHtmlCode (PrintStream ps)
    {
        int i=0;

        // Despite its name, this string holds the closing HEAD and HTML tags, and it is printed
        // right after the table.
        String header = "</HEAD>\n</HTML>\n";
        String tableStart = "<table cellpadding=0 cellspacing=0 border=1 width=100%>\n";
        String tableEnd   = "</table>\n";
        String rowStart   = "<TR>\n";
        String rowEnd     = "</TR>\n";
        String cellStart  = "<TD>";
        String cellEnd    = "</TD>\n";

        writeCodeLine (tableStart, ps);

        for (i=0; i < destCodeLines.size(); i++) {
            writeCodeLine (rowStart, ps);
            writeCodeLine (cellStart, ps);
            writeCodeLine ((String)destCodeLines.elementAt(i), ps);
            writeCodeLine (cellEnd, ps);
            writeCodeLine (rowEnd, ps);
        }

        writeCodeLine (tableEnd, ps);

        writeCodeLine (header, ps);

        writeCodeLine ("\n\n---------------------------\n", ps);

        for (i=0; i < destCodeLines2.size(); i++) {
            writeCodeLine ((String)destCodeLines2.elementAt(i), ps);
        }

        writeCodeLine ("\n\n---------------------------\n", ps);

        for (i=0; i < destCodeLines3.size(); i++) {
            writeCodeLine ((String)destCodeLines3.elementAt(i), ps);
        }

        writeCodeLine ("\n\n---------------------------\n", ps);

        for (i=0; i < destCodeLines4.size(); i++) {
            writeCodeLine ((String)destCodeLines4.elementAt(i), ps);
        }
    }


    /**
     * Writes the elements back to back with no line ends added.
     */
    public static void writeVectorToFile (Vector v,
                                          String file)
    {
        writeVectorToFile (v, file, false);
    }


    /**
     * Overwrites the target file; with useLineEnd each element is followed by "\n". Any failure,
     * including a non-String element failing the cast, is printed and ends the write early.
     */
    public static void writeVectorToFile (Vector v,
                                          String file,
                                          boolean useLineEnd)
    {
        FileOutputStream fileOutputStream = null;
        PrintStream printStream = null;

        try {
            fileOutputStream = new FileOutputStream (new File (file));
            printStream = new PrintStream (fileOutputStream);

            for (int i=0; i < v.size(); i++) {
                if (useLineEnd == true) printStream.print ((String)v.get(i)+"\n");
                else printStream.print ((String)v.get(i));
            }

            fileOutputStream.close();
        } catch (Exception e) {
           System.out.println (e);
        }
    }


    /**
     * Same as the Vector version for an array; customizeFile relies on it with useLineEnd true to
     * put back the line breaks that fillFromFile removed.
     */
    public static void writeArrayToFile (String [] v,
                                         String file,
                                         boolean useLineEnd)
    {
        FileOutputStream fileOutputStream = null;
        PrintStream printStream = null;

        try {
            fileOutputStream = new FileOutputStream (new File (file));
            printStream = new PrintStream (fileOutputStream);

            for (int i=0; i < v.length; i++) {
                if (useLineEnd == true) printStream.print (v[i]+"\n");
                else printStream.print (v[i]);
            }

            fileOutputStream.close();
        } catch (Exception e) {
           System.out.println (e);
        }
    }


    // 2 dimensions
    public static String[][] convertVectorToArray (Vector data)
    {
        String [][] dataArray = new String[data.size()][];

        for (int i=0; i<data.size(); i++) {
            dataArray[i] = (String[]) data.get(i);
        }

        return dataArray;
    }


    // 2 dimensions
    public static void writeToCSVFile (Vector data,
                                       String file)
    {
        String [][] dataArray = convertVectorToArray (data);
        writeToCSVFile (dataArray, file);
    }


    // 2 dimensions
    public static void writeToCSVFile (String [][] data,
                                       String file)
    {
        writeToFormattedFile (data,
                              "\n",
                              CSVFIELDSEPARATOR,
                              file);
    }


    // 2 dimensions
    public static void writeToFormattedFile (String [][] data,
                                             String ROWSEPARATOR,
                                             String COLUMNSEPARATOR,
                                             String file)
    {
        FileOutputStream fileOutputStream = null;
        PrintStream printStream = null;

        try {
            fileOutputStream = new FileOutputStream (new File (file));
            printStream = new PrintStream (fileOutputStream);

            int columns = 0;
            // The first row decides the column count; a null first row gives 0, and then no row is
            // padded.
            if (data.length >0 && data[0] != null) columns = data[0].length;

            for (int i=0; i < data.length; i++) {
                String row = "";

                if (data[i] != null) { // If I have 'delete' a row I have
                                       // a 'null'.
                    for (int j=0; j < data[i].length; j++) {
                        if (data[i][j].length() >0 && data[i][j].charAt(0) != '\"') { // If the char is not another '"',
                                                                    // I add a '"'
                            row = row + "\"" + data[i][j] + "\"" + COLUMNSEPARATOR;
                        } else {
                            if (data[i][j].length() >0)
                                row = row + data[i][j] + COLUMNSEPARATOR;
                            else row = row + "\"\"" + COLUMNSEPARATOR;
                        }
                    }
                }
                // A null row counts as zero cells, so it is written as a row made only of ""
                // padding cells.
                int diff = columns - (data[i] != null ? data[i].length : 0);
                if (diff >0)
                     for (int j=0; j< diff; j++) {
                         row = row + "\"\"" + COLUMNSEPARATOR;
                     }

                printStream.print (row + ROWSEPARATOR);
            }

            fileOutputStream.close();
        } catch (Exception e) {
           System.out.println (e);
           e.printStackTrace();
        }
    }


    // Personalizza una riga del file di configurazione dell'applicativo
    public static void customizeFile(String parameter, String value, String fileName)
    {
        System.out.println ("parameter="+parameter+"#");
        System.out.println ("value="+value+"#");
        System.out.println ("fileName="+fileName+"#");

        File f = new File (fileName);
        String [] rows = fillFromFile (f);

        boolean found = false;
        for (int i=0; i < rows.length; i++) {
            // Matching is by substring anywhere in the line, so a line with a longer key that ends
            // with the same text also matches and is replaced.
            if (rows[i].indexOf(parameter+" ")!=-1 || rows[i].indexOf(parameter+"\t")!=-1 || rows[i].indexOf(parameter+"=")!=-1) {
                rows[i] = parameter+"="+value;
                found = true;
            }
        }
        if (!found) {
            // Put at the end of file
            rows[rows.length-1] = rows[rows.length-1]+"\n"+parameter+"="+value;
        }
        writeArrayToFile (rows, fileName, true);
    }


    // Personalizza una riga del file di configurazione dell'applicativo
    public static void customizeFile(String fileName, String[][]parameters)
    {
        String fileNameContent = fillFromFileToString (new File(fileName));

        for (int i=0; i<parameters.length; i++) {
            for (int j=0; j<parameters[i].length; j++) {
                // Only column 0 triggers work; the inner loop over other columns does nothing
                // more, so each pair is applied at most once.
                if (j == 0 && fileNameContent.indexOf (parameters[i][0])!=-1) {
                    fileNameContent = replaceString (fileNameContent, parameters[i][0], parameters[i][1]);
                }
            }
        }

        writeToTextFile (fileName,fileNameContent);
    }


    // ordered: ordered insertion
    public static boolean addToVectorIfNotPresent(String token,
                                               Vector v,
                                               boolean ordered)
    {
        int i;
        for (i=0; i < v.size(); i++) {
            if (((String)v.elementAt(i)).equals(token)) return false;
        }
        if (ordered==true) {
            for (i=0; i < v.size(); i++) {
                if (((String)v.elementAt(i)).compareTo(token) >0) {
                    v.insertElementAt(token,i);
                    return true;
                }
            }
            v.add(token);
        } else
            v.add(token);

        return true;
    }


    // Return the index of the already present object or the new position
    public static int addToVectorIfNotPresent_ForObjects(Object token, Vector v)
    {
        int i;
        for (i=0;i<v.size();i++) {
            if (v.elementAt(i).equals(token)) return i;
        }
        v.add(token);

        return v.size()-1;
    }


    /**
     * No duplicate check: an equal token goes after the existing equal ones because only a
     * strictly greater element stops the scan. Example: [a, b, c] plus b gives [a, b, b, c] with
     * the new b at index 2.
     */
    public static void addToOrderedVector(String token, Vector v)
    {
        boolean added = false;
        int i;
        for (i=0; i < v.size(); i++) {
            if (((String)v.elementAt(i)).compareTo(token) >0) {
                v.insertElementAt(token,i);
                added = true;
                // Setting i to the size ends the loop right after the insert, which also keeps the
                // scan from meeting the token just inserted.
                i=v.size();
            }
        }
        if (!added) {
            v.add(token);
        }
    }


    /**
     * Orders by the first keyOffset characters only; the token and every element must be at least
     * keyOffset long or substring throws. Tokens with equal keys stay in the order they were
     * added.
     */
    public static void addToOrderedVector(String token, int keyOffset, Vector v)
    {
        boolean added = false;
        int i;
        String key1 = token.substring(0, keyOffset);
        token.substring(0, keyOffset);
        for (i=0; i < v.size(); i++) {
            if (((String)v.elementAt(i)).substring(0,keyOffset).compareTo(key1) >0) {
                v.insertElementAt(token,i);
                added = true;
                i=v.size();
            }
        }
        if (!added) {
            v.add(token);
        }
    }


    // Return -1 if not present
    public static int isInVector(String token,
                                 Vector v)
    {
        int i;
        for (i=0; i < v.size(); i++) {
            if (((String)v.elementAt(i)).equals(token)) return i;
        }

        return -1;
    }


    public String getStartDirectory()
    {
        return startDirectory;
    }


    public String getEndDirectory()
    {
        return endDirectory;
    }


    // array of 1-dimension
    public static String [] fillFromFile (File myFile)
    {
        String      txt = fillFromFileToString (myFile);
        String []   res = (txt == null) ? null : splitAlsoBlankToken (txt.trim(),"\n");
        return res;
    }


    /**
     * Groups lines into paragraphs separated by blank lines; each line is kept untrimmed with "\n"
     * added. Example: lines a, b, "", c give a paragraph "a\nb\n" and a paragraph "c\n". Two blank
     * lines in a row add a paragraph with an empty block.
     */
    public static Vector fillFromFileTxtParagraphVector(File myFile)
    {
        Vector res = new Vector();

        String [] dataList = fillFromFile (myFile);
        String  block    = "";

        for (int i=0; i < dataList.length; i++) {
            String row = dataList[i].trim();

            if (row.equals("") || row.equals("\r")) {
                res.add (new StringTxtParagraph(block));
                block = "";
            }
            else if (i == dataList.length-1) {
                if (!row.equals("")) block = block + dataList[i] + "\n";
                res.add (new StringTxtParagraph(block));
                block = "";
            }
            else {
                if (!row.equals("")) block = block + dataList[i] + "\n";
            }
        }

        return res;
    }


    /**
     * Returns null both for a missing file and for a file that cannot be opened, so callers cannot
     * tell these cases apart.
     */
    public static String fillFromFileToString (File myFile)
    {
        if (myFile.exists()) {
            // Make a new FileInputStream object.  It is inizialized with
            // the name of the file to open.
            FileInputStream myInputStream = null;
            try {
                myInputStream = new FileInputStream (myFile);
                return fillFromFileToString (myInputStream);
            } catch (IOException ioe) {
                System.out.println (ioe);
                return null;
            }
        } else return null;
    }


    /**
     * The total size is taken from available() before reading, and the data is read in
     * IOBUFFERSIZE chunks, then decoded at once with the platform default charset. The stream is
     * closed here. On IOException the text read so far is returned. The result is trimmed.
     */
    public static String fillFromFileToString (InputStream myInputStream)
    {
        ByteArrayOutputStream res = new ByteArrayOutputStream();

        try {
            int fileBytes       = myInputStream.available();
            byte [] bufferBytes = new byte [FileSystem.IOBUFFERSIZE];
            byte [] lastBufferBytes = null;

            int remainBytes = fileBytes;

            // Read in IOBUFFERSIZE chunks until nothing is left.
            while (remainBytes > 0) {
                // If there is at least a full buffer left,
                // read a full buffer.
                if (remainBytes >= FileSystem.IOBUFFERSIZE) {
                    myInputStream.read (bufferBytes);

                    res.write(bufferBytes);
                    remainBytes -= FileSystem.IOBUFFERSIZE;
                } else if (remainBytes > 0) {
                    // Otherwise, read all the rest
                    lastBufferBytes = new byte[remainBytes];

                    // Read what is left and move forward.
                    myInputStream.read (lastBufferBytes);

                    res.write(lastBufferBytes);
                    remainBytes = 0;
                }
            }
            myInputStream.close();
        } catch (IOException ioe) {
            System.out.println (ioe);
        }

        return res.toString().trim();
    }


    /**
     * Takes one column from each row; every row must have more than columnIndex cells or the
     * access throws.
     */
    public static String [] fillStringsFromArray2DString (String [][] dataString,
                                      int columnIndex)
    {
        String []  data   = new String [dataString.length];

        for (int i=0; i < data.length; i++) {
            data[i] = dataString[i][columnIndex];
        }

        return data;
    }


    // column in source file is separated by CSVFIELDSEPARATOR
    public static String [][] fillFromCSVFile (File myFile)
    {
        return fillFromFormattedFile (myFile,
                                      "\n",
                                      CSVFIELDSEPARATOR);
    }


    // column in source file is separated by CSVFIELDSEPARATOR
    public static String [] fillStringsFromCSVFile (File myFile,
                                                    int columnIndex)
    {
        String [][] dataString = fillFromFormattedFile (myFile,
                                                        "\n",
                                                        CSVFIELDSEPARATOR);
        String []  data   = new String [dataString.length];

        for (int i=0; i < data.length; i++) {
            data[i] = dataString[i][columnIndex];
        }

        return data;
    }


    // column in source file is separated by CSVFIELDSEPARATOR
    public static double [] fillDoublesFromCSVFile (File myFile,
                                                    int columnIndex)
    {
        String [][] dataString = fillFromFormattedFile (myFile,
                                                        "\n",
                                                        CSVFIELDSEPARATOR);

        double []  data   = new double [dataString.length];

        for (int i=0; i < data.length; i++) {
            // check if there are missing elements
            if (dataString[i].length > columnIndex) {
                data[i] = Double.parseDouble (MathParser.prepareForNumParsing (dataString[i][columnIndex]));
            } else data[i] = 0.0;
        }

        return data;
    }


    // column in source file is separated by CSVFIELDSEPARATOR
    public static byte [] fillBytesFromCSVFile (File myFile,
                                                int columnIndex)
    {
        double [] dataDouble = fillDoublesFromCSVFile (myFile,
                                                       columnIndex);
        byte   [] data   = new byte [dataDouble.length];

        for (int i=0; i < dataDouble.length; i++) {
            data[i] = (new Double (dataDouble[i])).byteValue();
        }

        return data;
    }


    // 2 dimensions
    public static String [][] fillFromFormattedFile (File myFile,
                                                     String ROWSEPARATOR,
                                                     String COLUMNSEPARATOR)
    {
        if (myFile.exists()) {
            // Make a new FileInputStream object.  It is inizialized with
            // the name of the file to open.
            FileInputStream myInputStream = null;
            try {
                myInputStream = new FileInputStream (myFile);
                return fillFromFormattedFile (myInputStream,
                                              ROWSEPARATOR,
                                              COLUMNSEPARATOR);
            } catch (IOException ioe) {
                System.out.println (ioe);
                return null;
            }
        } else return null;
    }


    // 2 dimensions
    public static String [][] fillFromFormattedFile (InputStream fileInputStream,
                                                     String ROWSEPARATOR,
                                                     String COLUMNSEPARATOR)
    {
        // ROWSEPARATOR can also be "\n"
        String  fileTxt = fillFromFileToString (fileInputStream);
        String []  resFirstDimension = splitAlsoBlankToken(fileTxt,
                                                           ROWSEPARATOR);
        String [][] res = new String [resFirstDimension.length][];

        for (int i=0; i < resFirstDimension.length; i++) {
            // Sostituzione fondamentale: dopo la separazione delle righe,
            // ripristino i \n all'interno di un campo.
            resFirstDimension[i] = replaceString (resFirstDimension[i].trim(),
                                                  CSVFIELDNEWLINETOKEN,
                                                  "\n");

            res[i] = splitAlsoBlankToken (resFirstDimension[i],
                                          COLUMNSEPARATOR);

            for (int j=0; j<res[i].length; j++) {
                if (res[i][j].startsWith("\"")) res[i][j] = res[i][j].substring(1);
                if (res[i][j].endsWith("\"")) res[i][j] = res[i][j].substring(0,res[i][j].length()-1);
            }
        }

        return res;
    }


    /**
     * Returns a new array with row inserted at index+1, that is after index; the row is copied,
     * while the other rows are shared with data. Example: 3 rows and index 1 give rows 0, 1, the
     * new row, then the old row 2. An index of -1 puts the new row first.
     */
    public static String[][] addNewRowToArray (String[][] data,
                                               String[] row,
                                               int index)
    {
        String[][] temp = new String[data.length + 1][];

        int i;
        for (i=0; i< temp.length; i++) {
            // Setting i to the length ends the copy loop once the rows up to index are copied.
            if (i<=index) temp[i] = data[i];
            else i=temp.length;
        }
        temp[index+1] = new String[row.length];
        for (i=0; i< temp[index+1].length; i++) {
            temp[index+1][i] = row[i];
        }
        if (index+2 < temp.length)
            for (i=index+2; i< temp.length; i++) {
                temp[i] = data[i - 1];
            }

        return temp;
    }


    // Can be speeded up with arraycopy
    public static String[][] deleteRowFromArray (String[][] data,
                                                 int index)
    {
        String[][] temp = new String[data.length - 1][];

        int i;
        for (i=0; i< temp.length; i++) {
            if (i<index) temp[i] = data[i];
            else i=temp.length;
        }
        for (i=index; i< temp.length; i++) {
            temp[i] = data[i + 1];
        }

        return temp;
    }


    /**
     * Swaps the rows at indexFrom and indexTo. When sideEffect is true a new outer array is built
     * and data stays unchanged; when false data itself is swapped and returned. An indexTo that is
     * out of range or equal to indexFrom returns data untouched, while an invalid indexFrom throws
     * at the first line.
     */
    public static String[][] moveRowIntoArray (String[][] data,
                                               int indexFrom,
                                               int indexTo,
                                               boolean sideEffect)
    {
        String[] from = data[indexFrom];

        if (indexTo < 0 ||
            indexTo >= data.length ||
            indexTo == indexFrom) {
        } else {
            String[][] temp;
            int i;

            if (sideEffect == true) {
                temp = new String[data.length][];

                for (i=0; i< temp.length; i++) {
                    temp[i] = data[i];
                }

                temp[indexFrom] = temp[indexTo];
                temp[indexTo] = from;
            } else {
                // Fa quello che c'è da fare con questo side effect.
                data[indexFrom] = data[indexTo];
                data[indexTo] = from;
                temp = data;
            }

            return temp;
        }

        return data;
    }


    /**
     * Closes the current output stream; the PrintStream around it is not flushed separately.
     */
    public void exit()
    {
        try {
            fileOutputStream1.close();
        } catch (IOException e) {
            System.out.println (e);
        }
    }


    /**
     * Returns the first row whose cell at columnPosition equals key, ignoring case, or null; every
     * row must have that column.
     */
    public static String [] retrieveFromArray1Dim (String [][] map,
                                      String key,
                                      int columnPosition)
    {
        for (int i=0; i< map.length; i++) {
            if (map[i][columnPosition].toUpperCase().equals(key.toUpperCase())) {
                return map[i];
            }
        }

        return null;
    }


    /**
     * Matches the first row whose cell contains key, ignoring case, so an empty key matches the
     * first row.
     */
    public static String [] retrieveFromArray1DimLikeCmp (String [][] map,
                                      String key,
                                      int columnPosition)
    {
        for (int i=0; i< map.length; i++) {
            if (map[i][columnPosition].toUpperCase().indexOf(key.toUpperCase())!=-1) {
                return map[i];
            }
        }

        return null;
    }


    /**
     * The reverse of the previous method: the first row whose cell is contained in key matches, so
     * a row with an empty cell matches any key.
     */
    public static String [] retrieveFromArray1DimLikeCmp2 (String [][] map,
                                      String key,
                                      int columnPosition)
    {
        for (int i=0; i< map.length; i++) {
            if (key.toUpperCase().indexOf(map[i][columnPosition].toUpperCase())!=-1) {
                return map[i];
            }
        }

        return null;
    }


    public static void printArray1Dim (String[] array)
    {
        for (int i=0; i < array.length; i++) {
            System.out.print (array[i]+"\n");
        }
    }


    public static void printArray2Dim (String[][] array)
    {
        printArray2Dim (array, " ", "\t");
    }


    /**
     * Null cells print as nullString; a newline follows the last cell of each row, so an empty row
     * prints nothing, not even a line break.
     */
    public static void printArray2Dim (String[][] array, String nullString, String cellSeparator)
    {
        for (int i=0; i < array.length; i++) {
            for (int j=0; j < array[i].length; j++) {
                if (array[i][j] != null)
                    System.out.print (array[i][j]+cellSeparator);
                else
                    System.out.print (nullString+cellSeparator);

                if (j==array[i].length-1) System.out.print ("\n");
            }
        }
    }


    public static void printVector1Dim (Vector vector)
    {
        for (int i=0; i < vector.size(); i++) {
            System.out.print (vector.get(i)+"\n");
        }
    }


    /**
     * Elements must be String[] rows; each cell is followed by a tab, including the last.
     */
    public static void printVector2Dim (Vector vector)
    {
        for (int i=0; i < vector.size(); i++) {
            String [] item = (String[]) vector.get(i);

            for (int j=0; j < item.length; j++) {
                System.out.print (item[j]+"\t");
            }
            System.out.print ("\n");
        }
    }


    // Return a mapped value or the object itself as default
    protected static String filterFromArray (String key, String [][] map)
    {
        for (int i=0; i< map.length; i++) {
            if (map[i][0].equals(key)) {
                key = map[i][1];
                break;
            }
        }

        return key;
    }


    // Non supporta i tab. Trasformarli in spazi.
    public static String [] split(String source, String separator)
    {
        String inStr = source;
        inStr = inStr.replace('\t',' ');

        StringTokenizer st = new StringTokenizer(inStr, separator);

        String [] res = new String [st.countTokens()];
        int i=0;
        while(st.hasMoreTokens()) {
            res[i] = st.nextToken().trim();
            i++;
        }

        return res;
    }


    /**
     * Rows come from the trimmed source; the same tokenizer rules apply at both levels, so empty
     * rows and empty cells disappear.
     */
    public static String [][] split2D(String source, String separator1, String separator2)
    {
        String []   rows = split(source.trim(), separator1);
        String [][] res = new String [rows.length][];

        for (int i=0; i < rows.length; i++) {
            res[i] = split(rows[i], separator2);
        }

        return res;
    }


    /**
     * Keeps empty rows and cells at both levels; only the whole source is trimmed, not each row or
     * cell.
     */
    public static String [][] split2DAlsoBlankToken(String source, String separator1, String separator2)
    {
        String []   rows = splitAlsoBlankToken(source.trim(), separator1);
        String [][] res = new String [rows.length][];

        for (int i=0; i < rows.length; i++) {
            res[i] = splitAlsoBlankToken(rows[i], separator2);
        }

        return res;
    }


    /**
     * Splits keeping empty fields, then trims each field and drops those that end up empty.
     * Example: "a; ;b" gives [a, b].
     */
    public static Vector splitToVector (String source, String separator)
    {
        String [] data = splitAlsoBlankToken (source,
                                              separator);
        Vector res = new Vector (data.length);

        for (int i=0; i < data.length; i++) {
            data[i] = data[i].trim();
            if (!data[i].equals("")) res.add(data[i]);
        }

        return res;
    }


    // No trimming
    public static Vector splitAlsoBlankTokenToVector (String source, String separator)
    {
        String [] data = splitAlsoBlankToken (source,
                                              separator);
        Vector res = new Vector (data.length);

        for (int i=0; i < data.length; i++) {
            res.add(data[i]);
        }

        return res;
    }


    /**
     * Counts matches that may overlap, because each search restarts one character after the last
     * match: "aaa" holds "aa" 2 times.
     */
    public static int countTokenOccurrency(String source, String token)
    {
        int res = 0;

        int i = source.indexOf(token);
        while (i!=-1) {
            if (i!=-1) res++;
            i = source.indexOf(token,i+1);
        }

        if (i!=-1) res++;

        return res;
    }


    // If I find something like "1;2;3;4;", it is a good behaviour to
    // think that is formed by five elements: 1 2 3 4 "".
    public static String [] splitAlsoBlankToken (String source, String separator)
    {
        int start = 0;
        int i = 0;

        String [] res = new String [countTokenOccurrency(source, separator) +1];

        int cursor = source.indexOf(separator);

        while (cursor!=-1) {
            int end = cursor;
            String token = source.substring(start,end);

            res[i] = token;
            i++;

            end = end + separator.length();
            cursor=source.indexOf(separator, end);
            start = end;
        }

        int end = source.length();
        String token = source.substring(start,end);
        res[i] = token;

        return res;
    }


    /**
     * Replaces each occurrence from left to right; after each replacement the search resumes after
     * the inserted text, so a newStr that contains oldStr does not loop. Example: "aa" with a to
     * ab gives "abab".
     */
    public static String replaceString (String source, String oldStr, String newStr)
    {
        String res = source;
        int start = 0;

        if (oldStr.equals(newStr)) return source;

        while (start!=-1) {
            start=res.indexOf(oldStr, start);
            if (start!=-1) {
                res =     res.substring(0, start)+
                          newStr+
                          res.substring(start+oldStr.length(), res.length());
                start = start + newStr.length();
            }
        }

        return res;
    }


    /**
     * Each pass finds the first start marker and the first end marker at or after it, and replaces
     * the whole span, markers included, by newStr. The search starts again from the beginning, so
     * nested or repeated blocks are handled one at a time. Example: "x<a>y<b>z" with < and > and
     * "" gives "xyz".
     */
    public static String replaceStringBlock (String source, String oldStrBlockStart, String oldStrBlockEnd, String newStr)
    {
        String res = source;
        int start = 0;
        int end = 0;

        while (start!=-1 && end != -1) {
            start=res.indexOf(oldStrBlockStart);
            end=res.indexOf(oldStrBlockEnd, start);

            if (start!=-1 && end != -1) {
                res =     res.substring(0, start)+
                          newStr+
                          res.substring(end+oldStrBlockEnd.length(), res.length());
            }
        }

        return res;
    }


    /**
     * Applies each [old, new] pair one after another as plain replacements.
     */
    public static String  replaceString(String source,
                                        String [][] oldStr_newStr)
    {
        return replaceString(source,
                             oldStr_newStr,
                             false);
    }


    /**
     * With backAndForward each pair is swapped: whichever string occurs first from the cursor is
     * replaced by the other, with the left one winning ties, and the scan goes on after the
     * inserted text. Example: "ab" with pair [a, b] becomes "bb" after the first step and "ba"
     * after the second. Without the flag each pair is a plain one-way replacement.
     */
    public static String  replaceString(String source,
                                        String [][] oldStr_newStr,
                                        boolean backAndForward)
    {
        String res = source;
        int start = 0;
        int startLeft  = 0;
        int startRight = 0;

        for (int i=0; i<oldStr_newStr.length; i++) {
            start = 0;

            if (backAndForward) {
                while (start != -1) {
                        startLeft  = res.indexOf(oldStr_newStr[i][0], start);
                        startRight = res.indexOf(oldStr_newStr[i][1], start);

                        if ((startLeft !=-1 && startRight !=-1 && startLeft <= startRight) ||
                            (startLeft !=-1 && startRight == -1)) {
                            start=startLeft;

                            res = res.substring(0, start) +
                                  oldStr_newStr[i][1] +
                                  res.substring(start+oldStr_newStr[i][0].length(), res.length());
                            start = start + oldStr_newStr[i][1].length();
                        } else if (startRight !=-1) {
                            start=startRight;

                            res = res.substring(0, start) +
                                  oldStr_newStr[i][0] +
                                  res.substring(start+oldStr_newStr[i][1].length(), res.length());
                            start = start + oldStr_newStr[i][0].length();
                        } else {
                            start=-1;
                        }
                }
            } else {
                res = replaceString(res, oldStr_newStr[i][0], oldStr_newStr[i][1]);
            }
        }

        return res;
    }


    /**
     * Summary: mains content of a string
     *
     * @param   text      the text to summarize
     * @param   maxChars  the maximum number of characters kept
     *
     * @return  String with a maximum length
     */
    public static String summarizeStringContent(String text, int maxChars)
    {
        String res = text;

        int indexFirstPart = text.indexOf(".");
        if (indexFirstPart != -1) {
            res = text.substring(0, indexFirstPart);
        }

        if (res.length() > maxChars) {
            res = res.substring(0, maxChars) + "...";
        }

        return res;
    }


    /**
     * Returns the text after the first occurrence of token, or the whole source when token is
     * absent.
     */
    public static String getRightString(String source, String token)
    {
        String res = source;

        if (source.indexOf(token)!=-1) {
            res = source.substring(source.indexOf(token)+ token.length());
        }

        return res;
    }


    /**
     * Returns the text before the first occurrence of token, or the whole source when token is
     * absent.
     */
    public static String getLeftString(String source, String token)
    {
        String res = source;

        if (source.indexOf(token)!=-1) {
            res = res.substring(0, source.indexOf(token));
        }

        return res;
    }


    /**
     * Returns the index of the first element that contains keyWord anywhere, or -1.
     */
    protected static int findIndex(String keyWord, String[] source)
    {
        int index = -1;

        for (int i=0; i<source.length; i++) {
            if (source[i].indexOf(keyWord)!=-1) {
                index = i;
                i=source.length;
            }
        }

        return index;
    }


    /**
     * Compares against the source with surrounding whitespace removed, so leading spaces do not
     * prevent a match.
     */
    public static boolean startWith(String source, String prefix)
    {
        return (source.trim().indexOf(prefix) == 0);
    }


    public static String getFixedLengthString(String s, int len)
    {
        return getFixedLengthString (s, len, false);
    }


    /**
     * Cuts s to len characters or pads it with spaces on the right, or on the left when addPrefix
     * is set. Example: "ab" with 4 and addPrefix gives "  ab"; "abcdef" with 4 gives "abcd".
     */
    public static String getFixedLengthString(String s, int len, boolean addPrefix)
    {
        String res = s;

        if (s.length() > len) {
            res = s.substring(0, len);
        } else {
            for (int i=0; s.length()+i < len; i++) {
                if (addPrefix)
                    res = " "+res;
                else
                    res = res + " ";
            }
        }

        return res;
    }


    public static boolean endWith(String source, String postfix)
    {
        return source.trim().endsWith(postfix);
    }


    /**
     * Takes the text between the end of the first prefix and the last postfix. Example:
     * "x(a(b)c)y" with ( and ) gives "a(b)c". When only one marker is found, or the postfix lies
     * before the prefix, only the bound found on the usable side is applied.
     */
    public static String getInner(String source, String prefix, String postfix)
    {
        int start = 0;
        int end = source.length();

        int s = source.indexOf(prefix);
        if (s!=-1) s += prefix.length();
        int e = source.lastIndexOf(postfix);

        if (s!=-1 && e!=-1 && e>=s) {
            start = s;
            end = e;
        } else if (s!=-1) {
            start = s;
        } else if (e!=-1) {
            end = e;
        }

        return source.substring(start,end);
    }


    /**
     * The postfix is the first one found from one character past the end of the prefix; when no
     * postfix is found the text runs to the end of source.
     */
    public static String getInnerFirstOccurence(String source, String prefix, String postfix)
    {
        int start = 0;
        int end = source.length();

        int s = source.indexOf(prefix);
        if (s!=-1) s += prefix.length();
        int e = source.indexOf(postfix, s+1);

        if (e == -1) e = source.length();

        if (s!=-1 && e!=-1 && e>=s) {
            start = s;
            end = e;
        } else if (s!=-1) {
            start = s;
        } else if (e!=-1) {
            end = e;
        }

        return source.substring(start,end);
    }


    // For example:
    // '...288))+(((((288))))|asdasd|asdasd|asdasd|'
    public static int[] getInnerLimitedExpression (String source, char startChar, char endChar, int startIndex)
    {
        int counterPar = 0;
        int start = 0;
        int end = source.length();
        int res[] = new int[ 2];

        for (int i=startIndex; i<source.length(); i++) {
            if (source.charAt(i) == startChar) {
                if (counterPar == 0) start = i+1;
                counterPar++;
            } else if (source.charAt(i) == endChar) {
                end = i;
                counterPar--;
                if (counterPar == 0) i = source.length();
            }
        }

        res[0] = start;
        res[1] = end;

        return res;
    }


    /**
     * Case-insensitive equality; null elements are skipped and the first matching index is
     * returned, or -1, also for a null array.
     */
    public static int isInStringArray(String value, String [] stringArray)
    {
        int res = -1;
        String s = value.toUpperCase();

        if (stringArray != null)
            for (int i=0; i< stringArray.length && res==-1; i++) {
                if (stringArray [i] != null && s.equals(stringArray [i].toUpperCase())) {
                    res = i;
                }
            }

        return res;
    }


    /**
     * Returns the index of the first row in which any cell equals value, ignoring case; null cells
     * are not guarded here.
     */
    public static int isInStringArray(String value, String [][] stringArray)
    {
        int res = -1;
        String s = value.toUpperCase();

        if (stringArray != null)
            for (int i=0; i< stringArray.length && res == -1; i++) {
                for (int j=0; j< stringArray[i].length && res == -1; j++) {
                    if (s.equals(stringArray [i][j].toUpperCase())) {
                        res = i;
                    }
                }
            }

        return res;
    }


    /**
     * Compares only the given column of each row, ignoring case; every row must have that column.
     */
    public static int isInStringArray(String value, String [][] stringArray, int column)
    {
        int res = -1;
        String s = value.toUpperCase();

        if (stringArray != null)
            for (int i=0; i< stringArray.length && res == -1; i++) {
                if (s.equals(stringArray [i][column].toUpperCase())) {
                    res = i;
                }
            }

        return res;
    }


    /**
     * True when value contains any element, ignoring case; an empty element matches everything.
     */
    public static boolean isLikeInStringArray(String value, String [] stringArray)
    {
        boolean found = false;
        String s = value.toUpperCase();

        if (stringArray != null)
            for (int i=0; i< stringArray.length && found == false; i++) {
                if (s.indexOf(stringArray [i].toUpperCase())!=-1) {
                    found = true;
                }
            }

        return found;
    }


    /**
     * Same containment test as isLikeInStringArray, for a Vector of Strings.
     */
    public static boolean isLikeInVector (String value, Vector stringArray)
    {
        boolean found = false;
        String s = value.toUpperCase();

        if (stringArray != null)
            for (int i=0; i< stringArray.size() && found == false; i++) {
                if (s.indexOf(((String) stringArray.get(i)).toUpperCase())!=-1) {
                    found = true;
                }
            }

        return found;
    }


    // el1, el2, el3,
    public static boolean isLikeInStringList(String value, String stringList)
    {
        boolean found = false;

        if (stringList != null) {
            String s = value.trim().toUpperCase();
            stringList = stringList.trim().toUpperCase();
            stringList = replaceString (stringList," ","");

            if (stringList.equals("*")        ||
                s.equals(stringList)          ||
                stringList.indexOf(","+s)!=-1 ||
                stringList.indexOf(s+",")!=-1)
                    found = true;
        }

        return found;
    }


    /**
     * A row matches only when value contains every one of its cells, ignoring case, so the row
     * [red, car] matches "Red sports car".
     */
    public static boolean isLikeInStringArray2D(String value, String [][] stringArray)
    {
        boolean found = false;
        String s = value.toUpperCase();

        if (stringArray != null)
            for (int i=0; i< stringArray.length && found == false; i++) {
                int matchedCells = 0;
                for (int j=0; j< stringArray[i].length; j++) {
                    if (s.indexOf(stringArray [i][j].toUpperCase())!=-1) {
                        matchedCells++;
                    }
                }

                if (matchedCells == stringArray[i].length)
                    found = true;
            }

        return found;
    }


    /**
     * Exact lookup on column 0; the value in column 1 of the first matching row is returned,
     * otherwise value unchanged. Setting i past the end stops the loop.
     */
    public static String filterInStringArray(String value, String [][] stringArray)
    {
        boolean found = false;

        if (stringArray != null)
            for (int i=0; i< stringArray.length && found == false; i++) {
                if (value.equals(stringArray [i][0])) {
                    value = stringArray [i][1];
                    i=stringArray.length+1;
                }
            }

        return value;
    }


    /**
     * Looks the key up in the named resource bundle and falls back to the key itself when the
     * lookup fails; getBundle is outside the try, so a missing bundle still throws.
     */
    public static String getString (String bundlePack, String key)
    {
        ResourceBundle bundle = ResourceBundle.getBundle(bundlePack);
        String result = "";

        try {
           result = bundle.getString(key);
        } catch (Throwable t) {
            System.out.println (t);
            result = key;
        }

        return result;
    }


    /**
     * Overwrites the file with text, adding no line end. Returns true only when the PrintStream
     * saw no error up to and including close; errors while opening are printed and give false.
     */
    public static boolean writeToTextFile(String fileName, String text)
    {
        FileOutputStream componentReportFOS = null;
        try {
            componentReportFOS = new FileOutputStream(fileName);
            PrintStream componentReportDOS = new PrintStream(componentReportFOS);
            componentReportDOS.print(text);
            componentReportDOS.close();
            return !componentReportDOS.checkError();
        } catch (Exception e) {
            System.out.println (e);
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Turns each "\n" into <BR>; other characters, including HTML special ones, are left as they
     * are.
     */
    public static String convertToHtml(String input)
    {
        return replaceString(input,"\n","<BR>");
    }


    /**
     * Wraps text between a fixed page header and closing tags and writes it to the path after
     * DirectoryAnalyzer.uniformPath; failures are only printed.
     */
    public static void writeToHtmlFile(String fileName, String text, boolean convertLineFeed)
    {
        String header = "<HTML>\n<HEAD>\n<TITLE>Titolo</TITLE>\n";
        String footer = "</HEAD>\n</HTML>\n";

        String fileUniformed = DirectoryAnalyzer.uniformPath(fileName);
        FileOutputStream componentReportFOS = null;
        try {
            componentReportFOS = new FileOutputStream(fileUniformed);
            PrintStream componentReportDOS = new PrintStream(componentReportFOS);
            String toPrint = text;
            if (convertLineFeed) toPrint = convertToHtml(toPrint);
            toPrint = header + toPrint + footer;
            componentReportDOS.print(toPrint);
            componentReportDOS.close();
        } catch (Exception e) {
            System.out.println (e);
            e.printStackTrace();
        }
    }


    /**
     *
     * @param args String[]
     */
    public static void main (String[] args)
    {
    }


}
