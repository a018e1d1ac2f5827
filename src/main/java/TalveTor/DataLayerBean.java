/*
 * Wraps an Android SQLite database opened through a DatabaseHelper and offers string-based read
 * and write helpers. setDatabaseParameters must run first to open conn, which the other methods
 * use. getData reports a missing connection, while the others fail inside their own catch blocks.
 * getData returns query rows as String arrays, with optional paging and column names. modifyData
 * splits newline-separated statements, routes them by leading keyword and hands INSERTs to
 * updateData, which chooses update or insert through getExistID and getNextID. Failures are
 * printed and returned as status strings rather than thrown.
 */
package TalveTor;

import PelveTec.Time.DateTime;

import CyteTia.AutomaticTextParser;
import CyteTia.SQLParser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.sql.SQLException;
import java.util.Vector;

public class DataLayerBean {
    public static boolean DEBUG=false;

    private SQLiteDatabase conn;

    // Date manager & formatter
    private static DateTime dateTime=new DateTime(DateTime.DB2DATEFORMAT);

    /**
     * Status text that callers compare with equals to detect success; createAllDatabase and
     * dropDatabaseTable start from it and append failure details.
     */
    public static String OPERATION_OK="Operation executed successfully";
    /**
     * Index of the column-name array in the vector filled by getData; it is 0 because getData
     * clears the vector before adding.
     */
    public static int QUERYINFO_COLUMNLABELS=0;

    private DatabaseHelper dbHelper;
    private Context context;



    public DataLayerBean() {
    }


    /**
     * Opens the writable database and keeps both the helper and connection. If opening throws,
     * conn keeps its previous value, null on a first call, so isConnected reports false. The
     * returned text then carries the exception instead of OPERATION_OK.
     */
    public String setDatabaseParameters(Context context) {
        String res=OPERATION_OK;
        Log.d("DataLayerBean","setDatabaseParameters(Context context) ");

        try {
            this.context=context;
            Log.d("DataLayerBean","dbHelper = new DatabaseHelper(context);");
            dbHelper = new DatabaseHelper(context);
            Log.d("DataLayerBean","dbHelper.getWritableDatabase();");
            conn=dbHelper.getWritableDatabase();

        } catch (Exception sqle) {
            res="It is not possible to connect to Database server\n"+sqle.toString();
        }

        return(res);
    }

    public boolean isConnected() {
        return(conn!=null);
    }


    /**
     * Deletes one row by ID through a bound parameter, or every row when ID is "-1". ID must be
     * non-null. The single-row path returns OPERATION_OK even when the delete throws, because the
     * error is only printed. The all-rows path returns modifyData's status.
     */
    public String deleteData(String ID,String table) {
        String comando;
        if(!ID.equals("-1")) {
            comando="DELETE FROM "+table+
                " WHERE ID=?";
            if(ApplicationConfig.TRACESQL) {
                System.out.println("DATALAYER:<<<"+comando+" ["+ID+"]>>>");
            }
            try {
                conn.delete(table,"ID=?",new String[]{ID});
            } catch(Exception sqle) {
                System.out.println("DATALAYER:"+
                        "ERRORE: "+sqle.toString()+
                        " ESEGUENDO SQL: <<<"+
                        comando+" ["+ID+"]>>>");
            }
            return(OPERATION_OK);
        }
        else
            comando="DELETE FROM "+table;

        return(modifyData(comando));
    }

    /**
     * Writes one row from parallel comma-separated field and value lists. An existing ID is
     * updated. ID "-1" is inserted with the next free ID, and a missing non-"-1" ID is inserted
     * under that ID. For example, if MAX(ID) is 4, "-1" becomes 5. The method is synchronized so
     * that two calls on this bean cannot take the same next ID between getNextID and the insert.
     */
    public synchronized String updateData(String ID,String table,
            String fields,String values) {
        // UPDATE table SET field1=value1,field2=value2 WHERE ID="xx";

        String s="ID="+ID;
        System.out.println("updateData(String ID,String table,String fields,String values) ["+table+"]["+fields+"]["+values+"]");
        if(!ID.equals("-1") && getExistID(table,ID)) {
            String prefix="UPDATE "+table+" ";
            String postfix ="ID="+ID;//for single record ID update
            String comando=prefix+"SET "+values+postfix; // Search by ID field

            ContentValues contentValues=new ContentValues();
            // Field and value tokens pair by position, so values need at least as many tokens as
            // fields; a value containing a comma splits into two tokens and shifts the pairing.
            String [] fieldsArray=AutomaticTextParser.splitAlsoBlankToken(fields,",");
            String [] valuesArray=AutomaticTextParser.splitAlsoBlankToken(values,",");

            // Each token is stored as-is as a string, so any quotes in the values text become part
            // of the stored value.
            for(int i=0;i<fieldsArray.length;i++)contentValues.put(fieldsArray[i],valuesArray[i]);

            conn.update(table,contentValues,"ID=?",new String[]{ID});

            return("OK");

        }
        else {
            // It is an insert of a new element
            if(ID.equals("-1")) {
                ID=getNextID(table)+"";
            }

            String prefix="INSERT INTO "+table+" ";
            String postfix="";
            String comando=prefix+" (ID, "+fields+")"+
                    " VALUES ( "+ID +
                    ",  "+
                    values+")"+postfix;
            ContentValues contentValues=new ContentValues();
            String [] fieldsArray=AutomaticTextParser.splitAlsoBlankToken(fields,",");
            String [] valuesArray=AutomaticTextParser.splitAlsoBlankToken(values,",");

            for(int i=0;i<fieldsArray.length;i++)contentValues.put(fieldsArray[i],valuesArray[i]);
            // Set after the loop so the chosen ID overrides any ID named in fields.
            contentValues.put("ID",ID);
            conn.insert(table,null,contentValues);
            return("OK");

        }
    }



    /**
     * Runs every CREATE statement and then every POPULATE statement through modifyData. The loops
     * continue past failures. Each failing statement and its error are appended, so the result
     * equals OPERATION_OK only if all statements succeeded.
     */
    public String createAllDatabase(String separator) {
        String res=OPERATION_OK;
        int i;

        //For all tables on DB
        for(i=0;i<ApplicationConfig.CREATEDATABASESQL.length;i++) {
            System.out.println("DATALAYER:CREATE "+
                    ApplicationConfig.CREATEDATABASESQL[i]);

            String result=modifyData(ApplicationConfig.CREATEDATABASESQL[i]);
            if(!result.equals(OPERATION_OK))
                res+="DATALAYER:CREATE "+ApplicationConfig.CREATEDATABASESQL[i]+
                        separator+result+separator+separator;
        }

        //For all DB populates
        for(i=0;i<ApplicationConfig.POPULATEDATABASESQL.length;i++) {
            System.out.println("DATALAYER:POPULATE "+
                    ApplicationConfig.POPULATEDATABASESQL[i]);

            String result=modifyData(ApplicationConfig.POPULATEDATABASESQL[i]);
            if(!result.equals(OPERATION_OK))
                res+="DATALAYER:POPULATE "+ApplicationConfig.POPULATEDATABASESQL[i]+
                        separator+result+separator+separator;
        }


        return(res);
    }

    /**
     * Empties the table through deleteData with "-1" and then drops it. Because of IF EXISTS, a
     * missing table does not count as a failure of the drop. Failures are appended to OPERATION_OK
     * as in createAllDatabase.
     */
    public String dropDatabaseTable(String table,String separator) {
        String res=OPERATION_OK;
        String result;

        System.out.println("DATALAYER:DELETE "+table);
        result=deleteData("-1",table);
        if(!result.equals(OPERATION_OK))
            res+="DATALAYER:DELETE "+table+
                    separator+result+separator;

        System.out.println("DATALAYER:DROP "+table);
        result=modifyData("DROP TABLE IF EXISTS "+table);
        if(!result.equals(OPERATION_OK))
            res+="DATALAYER:DROP "+table+
                    separator+result+separator;

        return(res);
    }

    /**************************************************************************/
    /**************************************************************************/
    // Main function to retrieve data

    public Vector getData(String comando) {
        return(this.getData(comando,0,-1,null));
    }

    /**
     * pageNumber counts from 0; pageSize -1 returns every row, and pageNumber is then ignored.
     */
    public Vector getData(String comando,int pageNumber,int pageSize) {
        return(this.getData(comando,pageNumber,pageSize,null));
    }

    // Return a vector containing String[]
    public Vector getData(String comando,int pageNumber,int pageSize,Vector queryInfoVector) {
        int i;
        Vector res=new Vector();
        int fields=-1;
        Log.d("DataLayerBean","getData");
        try {
            if(conn!=null) {
                if(ApplicationConfig.TRACESQL) {
                    System.out.println("DATALAYER:<<<"+comando+">>>");
                }
                Cursor rs=conn.rawQuery(comando,null);
                try {

                fields=rs.getColumnCount();

                if(queryInfoVector!=null) {
                    queryInfoVector.removeAllElements();

                    String [] columnNames=new String[fields];
                    for(i=0;i<fields;i++)
                        columnNames[i]=rs.getColumnName(i);

                    queryInfoVector.add(columnNames);
                }

                // Step 1: skip the rows of the previous pages
                i=0;
                // moveToNext is tested last so that the cursor stops advancing exactly at the page
                // start; with pageSize 10 and pageNumber 2, 20 rows are skipped.
                while(pageSize!=-1 &&
                        (i<pageSize*pageNumber) && rs.moveToNext())
                    i++;

                // Step 2: read up to the end of the requested page
                while(rs.moveToNext() &&
                        (pageSize==-1||i<pageSize*(pageNumber+1))) {
                    String [] res_temp=new String[fields];
                    for(int k=0;k<fields;k++)res_temp[k]=rs.getString(k);

                    res.add(res_temp);
                    i++;
                }
                } finally {
                    // Closing in finally releases the cursor even when reading a column throws.
                    rs.close();
                }
            } else {
                throw(new SQLException("The connection must be opened before accessing database."));
            }
        }
        catch(Exception sqle) {
            System.out.println("DATALAYER:"+
                    "ERRORE: "+sqle+
                    " ESEGUENDO SQL: <<<"+
                    comando+">>>");
        }
        if(ApplicationConfig.TRACESQL)
            System.out.println("DATALAYER:<<<RISULTATO DI "+
                    (res.size())+
                    " elementi di "+
                    fields+" colonne >>>");
        return(res);
    }

    /**************************************************************************/
    /**************************************************************************/
    // Interactivity
    public String modifyData(String query) {
        String res=OPERATION_OK;
        String lastQuery="";
        if(ApplicationConfig.TRACESQL) {
            System.out.println("DATALAYER:<<<"+query+">>>");
        }

        String []QUERY_MULTIPLE=AutomaticTextParser.split(query,"\n");
        for(int i=0;i<QUERY_MULTIPLE.length;i++) {
            try {
                lastQuery=QUERY_MULTIPLE[i].trim();
                System.out.println("DATALAYER:modifyData<<<"+ lastQuery+">>>");
                if(AutomaticTextParser.startWith(lastQuery,"SELECT"))
                    System.out.println("DataLayerBean:You have to use getData() routine for SELECT.");
                else if(AutomaticTextParser.startWith(lastQuery,"UPDATE"))
                    conn.execSQL(lastQuery);
                else if(AutomaticTextParser.startWith(lastQuery,"DELETE")) {
                    String []sqlParts=SQLParser.parseFieldsTableWhereFromSQL(lastQuery);
                    AutomaticTextParser.printArray1Dim(sqlParts);
                    conn.delete(sqlParts[1],sqlParts[2],null);
                } else if(AutomaticTextParser.startWith(lastQuery,"INSERT")) {
                    String []sqlParts=SQLParser.parseFieldsTableWhereFromSQL(lastQuery);
                    AutomaticTextParser.printArray1Dim(sqlParts);
                    // Passing "-1" makes updateData always insert with a freshly computed ID.
                    updateData("-1",sqlParts[1],sqlParts[0],sqlParts[3]);
                } else {
                    conn.execSQL(lastQuery);

                }
            } catch(Exception sqle) {
                System.out.println("DATALAYER:"+
                        "ERRORE: "+sqle.toString()+
                        " ESEGUENDO SQL: <<<"+
                        lastQuery+">>>");
                res=sqle.toString();
            }
        }

        return(res);
    }

    // Disconnect the database at the end of the program
    public void closeConnection() {
        if(conn!=null)conn.close();
        dbHelper.close();
    }

    public int getNextID(String table) {
        return(this.getNextFieldValue(table,"ID"));
    }

    /**
     * Returns MAX(field) plus one, for example 42 when the maximum is 41; if the query throws, it
     * returns 0.
     */
    public int getNextFieldValue(String table,String field) {
        int res;
        try {
            res=0;
            String comando=
                    "SELECT MAX("+field+") FROM "+table;
            System.out.println("DATALAYER:getNextFieldValue "+comando);
            Cursor rs = conn.rawQuery(comando,null);
            while (rs.moveToNext()) {
                // Take first element that is the results of the
                // get field functions

                res=rs.getInt(0)+1;
                System.out.println("DATALAYER:getNextFieldValue "+res);
            }
            rs.close();
            return(res);
        }

        catch(Exception sqle) {
            System.out.println(sqle.toString());
            res=0;
        }
        return(res);
    }

    // Tell whether a record with the given ID exists
    public boolean getExistID(String table,String Id) {
        try {
            String comando=
                    "SELECT ID FROM "+table+" WHERE ID=?";
            System.out.println("DATALAYER:getExistID "+comando+" ["+Id+"]");
            Cursor rs = conn.rawQuery(comando,new String[]{Id});
            if(rs.getCount()>0) {
                rs.close();
                return(true);
            }
            rs.close();
        }
        catch(Exception sqle) {
            System.out.println(sqle.toString());
        }
        return(false);
    }

    /**
     * Returns "?" for null. Otherwise it applies the DateTime variable replacement, swaps each
     * newline for the CSV newline token, and turns single quotes into spaces, so "O'Neil" becomes
     * "O Neil".
     */
    public static String formatDBField(String value) {
        String res="?";

        if(value!=null) {
            res=AutomaticTextParser.replaceString(dateTime.replaceTimeVars(value),"\n",AutomaticTextParser.CSVFIELDNEWLINETOKEN);

            res=res.replace('\'',' ');
        }

        return(res);
    }

    /**
     * Returns 0 for text that does not parse, for example "abc", and also for null, since parseInt
     * throws NumberFormatException on it; "12" gives 12.
     */
    public static int getIntFromString(String value) {
        int res=0;
        try {
            res=Integer.parseInt(value);
        }catch(NumberFormatException nfe) {};
        return(res);
    }

    /**
     * Truncates to size characters before formatting when the value is at least that long; for
     * example, "abcdefg" with size 5 becomes "abcde". Null gives "?".
     */
    public static String formatDBField(String value,int size) {
        if(value!=null) {
            if (value.length()>=size)
                return(formatDBField(value.substring(0,size)));
            else
                return(formatDBField(value));
        } else return("?");
    }

}
