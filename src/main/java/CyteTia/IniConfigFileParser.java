/*
 * Keeps key/value settings in a Properties map tied to one file name. The constructor seeds
 * defaults, load reads a file or stream on top of them, save writes the whole map back, and get
 * falls back to UNKNOWN. Every I/O failure is printed to standard output and swallowed, so callers
 * never see an exception.
 */
package CyteTia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class IniConfigFileParser {

    /**
     * Returned for absent keys and null labels, so a stored value of "UNKNOWN" looks the same as a
     * missing one.
     */
    public static String UNKNOWN = "UNKNOWN";

    private Properties props = new Properties();
    private String fileName = "config.ini";

    public IniConfigFileParser(String fileName, String defaultValues[][]) {
        this.fileName = fileName;
        if (defaultValues != null)
        for (int i=0;i<defaultValues.length;i++) {
            // Column 0 is the key and column 1 the value; duplicate keys keep the last value, and
            // Properties rejects null keys or values with NullPointerException.
            props.put(defaultValues[i][0], defaultValues[i][1]);
        }
    }

    /**
     * Unlike the constructor, a null array here throws NullPointerException.
     */
    public void update(String defaultValues[][]) {
        for (int i=0;i<defaultValues.length;i++) {
            props.put(defaultValues[i][0], defaultValues[i][1]);
        }
    }

    public void add(String name, String value) {
        props.put(name, value);
    }

    public String get(String label) {
        return (label!=null ? props.getProperty(label, UNKNOWN) : UNKNOWN);
    }

    public void load() {

        DataInputStream inData = null;
        try {
            inData = new DataInputStream( new FileInputStream(new File(fileName)));
            // Properties.load merges, so keys in the file override defaults while defaults missing
            // from the file remain.
            props.load(inData);
            inData.close();
        }
        catch (Exception e) {
            System.out.println("IniConfigFileParser:load():"+fileName+" can not be opened.");
        }
        finally {
            if (inData != null) try { inData.close(); } catch (Exception e) { }
        }
    }

    public void load(InputStream inputStream){
        DataInputStream inData;
        try {
            inData = new DataInputStream( inputStream );
            props.load(inData);
            inData.close();
        }
        catch (Exception e) {
            System.out.println("IniConfigFileParser:load(InputStream):"+fileName+" can not be opened.");
        }
        finally {
            // The caller's stream is always closed, even when loading fails; the error message
            // still names fileName.
            try { inputStream.close(); } catch (Exception e) { }
        }
    }

    public void save(){

        DataOutputStream outData = null;
        try {
            outData = new DataOutputStream( new FileOutputStream(new File(fileName)));
            // Overwrites the file with every current entry, under a comment header and timestamp,
            // in hash order.
            props.store(outData, "Property File");
            outData.close();
        }
        catch (Exception e) {
            System.out.println("IniConfigFileParser:save():"+fileName+" can not be saved.");
        }
        finally {
            if (outData != null) try { outData.close(); } catch (Exception e) { }
        }

    }

    public String[][] getAllValues() {

        Vector vec = new Vector();

        for (Enumeration<Object> enumeration = props.keys();enumeration.hasMoreElements(); ) {

            String key = (String)enumeration.nextElement();
            String data[] = new String[]{key, get(key)};

            vec.add(data);
        }

        // Rows come out in the Properties hash order, not file order.
        return AutomaticTextParser.convertVectorToArray(vec);
    }
    
    public void createFileIfNotExist(){
        try {
            File file = new File(fileName);
            
            // Writes the current map only when the file is absent; any exception is ignored.
            if (!file.exists()) save();
        } catch (Exception e){
        }
    }
}
