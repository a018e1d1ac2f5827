package GalvoTia.CaseBasedReasoning;

import GalvoTia.Stato;

import GalvoRio.DirectoryAnalyzer;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.util.Vector;

public class CBRcaseTxtDB
{

  /**
   *
   * @param fileName String
   * @param validation boolean (not used)
   * @return Vector
   */
  public static Vector readDB(String fileName, boolean validation)
  {
    // The path is normalized before reading.
    fileName = DirectoryAnalyzer.uniformPath(fileName);

    String[] data = AutomaticTextParser.fillFromFile(new File(fileName));

    Vector res = readDBfromArray(data);

    return res;
  }

  /**
   * Null data gives an empty vector; each remaining line becomes one case with its own new Stato,
   * kept in line order.
   */
  public static Vector readDBfromArray(String[] data)
  {
    Vector res = new Vector();

    if (data != null)
    {
      for (int i = 0; i < data.length; i++)
      {
        // skip empty lines and comment lines starting with '#'
        if ( (data[i] != null) && (!data[i].trim().equals(""))
            && (data[i].trim().charAt(0) != '#'))
        {
          Stato stato = new Stato();
          CBRcase singleCase = new CBRcase(stato);
          singleCase.setStandardString(data[i]);
          res.add(singleCase);
        }
      }
    }
    return res;
  }

  /**
   * Writes one case per line, each ended with a Windows line ending, in the form readDBfromArray
   * parses. Returns false when the file can't be written.
   */
  public static boolean writeDB(Vector cases, String fileName)
  {
    fileName = DirectoryAnalyzer.uniformPath(fileName);
    String txt = "";
    for (int i=0;i<cases.size();i++)
    {
      CBRcase singleCase = (CBRcase)cases.get(i);
      txt += singleCase.toStandardString() +
          AutomaticTextParser.WINDOWSENDOFLINE;
    }

    return AutomaticTextParser.writeToTextFile(fileName, txt);
  }

}
