package TalveTor;

import NetworkPackage.HttpServer.HttpSimpleClient;

import CyteTia.AutomaticTextParser;

import java.sql.SQLException;
import java.util.Vector;

/*
##################################################
HTTP SQL INTERFACE
This class can be used for connecting with the DB or for accessing and modifying the DB information
##################################################
*/
public class DataLayerHttpDBBean {
	public static boolean DEBUG=false;
	public static String OPERATION_OK="Operation executed successfully";
	/*
	################################################
	INTERNAL FORMAT THAT MUST BE USED WHEN COMUNICATING WITH THE SERVER
	ON EXCHANGING INFORMATIONS BETWEEN THE COMPONENT AND THE BACKEND IMPLEMENTATION
	INPUT PARAMETERS
	a)POST: SQL statement arrives through a standard WEB form ("DATA=<SQL>"); 
	OUTPUT RESULTS FORMAT
	a)result set enclosed between [*#*] markers, rows separated by <BR>, columns separated by @#@
	################################################
	*/
	public static String postParam_TableName="TABLES=";
	public static String postParam_SQLquery="DATA=";
	public static String postParam_EXECQUERY="BUTTONQUERY=OK";
	public static String HTTPDB_STARTDB="[*#*]";
	public static String HTTPDB_ENDDB="[*#*]";
	public static String HTTPDB_ROWSEPARATOR="<BR>";
	public static String HTTPDB_COLSEPARATOR="@#@";

	
	public String internetSite;
	public String internetSite_DB;
	
	/**
	Creates a DataLayerBean connected to the internetSite 
	@param internetSite The server that must receive the requests
	*/	
	public DataLayerHttpDBBean(String internetSite) {
		this.internetSite=internetSite;
		this.internetSite_DB=internetSite+"/php/DB/dbInterface.php";
	}
	
	private String[][] getRemotePage(String url, String postParamString) throws Exception{
		String[][] ret;
		String getData, htmlPage;
		
		getData=postParam_SQLquery;
		if (postParamString.indexOf(postParam_SQLquery)==-1)
			postParamString=getData+postParamString;

		htmlPage=HttpSimpleClient.grabPage(url, postParamString);
		if (htmlPage.indexOf(HTTPDB_STARTDB)==-1)
			throw new Exception("Problems occurred accessing database.\n"+htmlPage);
		htmlPage=AutomaticTextParser.getInner(htmlPage, HTTPDB_STARTDB, HTTPDB_ENDDB);
		if (htmlPage.indexOf(HTTPDB_ROWSEPARATOR)==-1){
			ret=new String[0][0];
		} else{
			ret=AutomaticTextParser.split2DAlsoBlankToken(htmlPage,HTTPDB_ROWSEPARATOR,HTTPDB_COLSEPARATOR);
		}
		return ret;
	}
	
	private String executeUpdate(String url, String postParamString) {
		String ret, htmlPage;
		
		if (postParamString.indexOf(postParam_SQLquery)==-1)
			postParamString=postParam_SQLquery+postParamString;

		htmlPage=HttpSimpleClient.grabPage(url, postParamString);

		ret=htmlPage;
		if (htmlPage.indexOf("Executed successfully")!=-1)
			ret=OPERATION_OK;
		return ret;
	}


	/*
	=================================================
	RETURN TRUE IF IT IS POSSIBLE TO CONTACT THE SERVER
	=================================================
	*/	
	public boolean isConnected(){
		boolean connection_OK=!HttpSimpleClient.grabPage(internetSite).equals(HttpSimpleClient.HTML_ERROR);
		return connection_OK;
	}
	
	/**
	Executes a select statement 
	@param comando A SELECT SQL Statement
	@return the result-set information with dimensions (numbeOfRows, itemsPerCol)
	*/	
	public Vector getData(String comando){
		return this.getData(comando,0, -1,null);
	}
	
	/**
	Executes a select statement and obtains the data associated to 
	the corrisponding page
	@param comando A SELECT SQL Statement
	@param pageNumber 0 means the first page
	@param pageSize The number of rows of the returned page. -1 showsall the information starting from pageNumber
	@return the result-set information with dimensions (numbeOfRows, itemsPerCol)
	*/	
	public Vector getData(String comando,int pageNumber, int pageSize){
		return this.getData(comando,pageNumber, pageSize,null);
	}
	
	/**
	Executes a select statement and obtains the data associated to 
	the corrisponding page. It is retrived also some aditional information
	@param comando A SELECT SQL Statement
	@param pageNumber 0 means the first page
	@param pageSize The number of rows of the returned page. -1 showsall the information starting from pageNumber
	@param queryInfoVector It is filled with the additional information: 
	vector[0] contains the array of columns label
	@return the result-set information with dimensions (numbeOfRows, itemsPerCol)
	*/	
	public Vector getData(String comando, int pageNumber, int pageSize, Vector queryInfoVector) {
	    Vector res=new Vector();
	    int cols=-1;
		int i;
		String[][] data;
		
	    try {
	    	if (isConnected()==false)
				throw new SQLException("The connection must be opened before accessing database.");
	    	
	    	if (DEBUG)
	    		System.out.println("DATALAYER:<<<"+comando+">>>");
	    	
			data=getRemotePage(internetSite_DB, comando);
			if (data==null)
				throw new SQLException("Problems occurred accessing database.");

			if (data.length>0){
				cols=data[0].length;
				if (queryInfoVector!=null)
					if (comando.indexOf(postParam_TableName)!=-1){
						queryInfoVector.removeAllElements();
						String[] labels=new String[cols];
						for (i=0; i<cols; i++){
							labels[i]=data[0][i];
						}
						queryInfoVector.add(labels);
					}
			}

			if (pageSize==-1)
				i=0;
			else
				i=pageSize*pageNumber;
			for (; i<data.length && (pageSize==-1 || i<(pageNumber+1)*pageSize); i++){
				if (data[i].length==cols)
					res.add(data[i]);
			}
			
	    }
	    catch(Exception sqle) {
	    	System.out.println("DATALAYER:ERRORE: "+sqle+" ESEGUENDO SQL: <<<"+comando+">>>");
	    }
	    if (DEBUG)
	    	System.out.println("DATALAYER:<<<RISULTATO DI "+res.size()+" elementi di "+cols+" colonne >>>");
	    return res;
	}
	
	/**
	Executes an insert, update or delete statement 
	@param query The SQL Statement
	@return OPERATION_OK if everything go OK otherwise the error message
	*/	
	public String modifyData(String query) {
		String res=OPERATION_OK, command, lastQuery;

    	if (isConnected()==false){
			res="The connection must be opened before accessing database.";
    	} else{
			if (DEBUG)
				System.out.println("DATALAYER:<<<"+query+">>>");

			lastQuery=query;
			command=executeUpdate(internetSite_DB, lastQuery);
			if (!command.equals(OPERATION_OK)){
				if (res.equals(OPERATION_OK))
					res="";
				System.out.println("Database Error while executing: "+lastQuery+"\n"+command);
				res+=command+"\n";
			}
    	}
	    return res;
	}
	
	/**
	Determines an unused Identifier value for the table 
	@param table The name of the table
	@return 0: database error; otherwise an unused value
	*/	
	public int getNextID(String table){
		return getNextFieldValue(table, "ID");
	}

	/**
	Determines an unused value for the field column inside the table
	@param table The name of the table
	@param field The name of the field that contains that value
	@return 0: database error; otherwise an unused value
	*/	
	public int getNextFieldValue(String table, String field){
		int res=0;
		Vector data;
		String comando;
		try {
			comando="SELECT MAX("+field+") FROM "+table;
			data=this.getData("DATA="+comando);
			if (data.size()>0){
				res=Integer.parseInt(((String[])data.get(0))[0])+1;
			}
		} catch( Exception sqle ){
			res=0;
			System.out.println(sqle.toString());
		}
		return res;
	}
	
	
	
	public static void testAltervistaMultiplayerGame(){
		Vector res;
		DataLayerHttpDBBean dataLayer;

		String FK_GAME="", FK_USERS="", FK_GAME_USER="";
		
		dataLayer=new DataLayerHttpDBBean("http://mywebservice.example");

		Vector typeDef = new Vector();

		res=dataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='player1'", 0,-1, typeDef);
		AutomaticTextParser.printVector2Dim(res);
		if (res.size()>0)
			System.out.println("The user already exist");
		else{
			dataLayer.modifyData("INSERT INTO GM_USERS(ID,NAME,PASSWD,IMAGE) VALUES (ID_INSERT,'player1','pwd','ciao')");
			res=dataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='player1'", 0,-1, typeDef);
		}
		if (res.size()>0)
			FK_USERS=((String[])res.get(0))[0];
			
		res=dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY WHERE LABEL='NewGame'", 0,-1, typeDef);
		AutomaticTextParser.printVector2Dim(res);
		if (res.size()>0){
			System.out.println("The game already exist");
		} else{
			dataLayer.modifyData("INSERT INTO GM_GAMES_ONPLAY(ID,FK_GAMEDEF,LABEL,CRT_DATE,FK_USERS_OWNER,FK_USERS_ACTIVETURN,STATUS_DUMP) VALUES (ID_INSERT,1,'NewGame','2013-06-28',1,1,'')");
			res=dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY WHERE LABEL='NewGame'", 0,-1, typeDef);
		}
		if (res.size()>0)
			FK_GAME=((String[])res.get(0))[0];

		res=dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+FK_GAME+" AND FK_USERS="+FK_USERS, 0,-1, typeDef);
		AutomaticTextParser.printVector2Dim(res);
		if (res.size()>0){
			System.out.println("The game connection for the user already exist");
		} else{
			dataLayer.modifyData("INSERT INTO GM_GAMES_ONPLAY_USERS(ID,CRT_DATE,FK_GAME,FK_USERS) VALUES (ID_INSERT,'2013-06-28',"+FK_GAME+","+FK_USERS+")");
			res=dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+FK_GAME+" AND FK_USERS="+FK_USERS, 0,-1, typeDef);
		}
		if (res.size()>0)
			FK_GAME_USER=((String[])res.get(0))[0];

		System.out.println("FK_GAME_USER "+FK_GAME_USER+" FK_GAME "+FK_GAME+" FK_USERS "+FK_USERS);

	
	}

	public static void main(String[] args){
		Vector res;
		String DBSERVER;
		DataLayerHttpDBBean dataLayer;

		DBSERVER="http://mywebservice.example";
		dataLayer=new DataLayerHttpDBBean(DBSERVER);
		res=new Vector();



		testAltervistaMultiplayerGame();
	}

}
