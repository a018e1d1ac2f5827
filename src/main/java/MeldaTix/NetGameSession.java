/*
 * Keeps a game session in step with a remote database reached through DataLayerHttpDBBean, where
 * users, games in play and per-game player seats live in GM_USERS, GM_GAMES_ONPLAY and
 * GM_GAMES_ONPLAY_USERS. setNetParameters must run first, because the other network methods use
 * the data layer, the local XML file path or the game definition ID it sets. Creating or joining a
 * game first clears and then fills static fields holding the current user, game, seat, owner and
 * turn. These fields are shared by every instance and are read by the turn checks and by
 * netGame_nextDay. Game state travels as an XML string, written both to a local file and to the
 * STATUS_DUMP column.
 */
package MeldaTix;

import TalveTor.DataLayerHttpDBBean;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

/**
 * Internet game session. This is not necessary for you to understand at the moment.
 *  
 */
public class NetGameSession extends SimpleGameSession
{
	/**
	 * The FK_ and PLAYER fields hold database IDs and login data as strings and stay null while no
	 * network game is joined. On success the methods return the NETGAME_OK object itself, so
	 * callers can test the result with == or !=.
	 */
	public static String
		NETGAME_ERROR="A problem occurred while executing the requested task",
		NETGAME_OK="OK",
		FK_GAME,
		FK_USERS,
		FK_GAME_USER,
		PLAYER_LOGIN,
		PLAYERID_INGAME,
		PLAYER_PWD,
		FK_GAME_OWNER,
		FK_GAME_ACTIVETURN,
		FK_USERS_ACTIVETURN;

	protected String gameDefinitionID;
	protected String internetSite;
	protected String netDataXmlFile;
	/**
	 * Created by setNetParameters and null until then, so calling any query method earlier throws
	 * NullPointerException.
	 */
	protected DataLayerHttpDBBean netDataLayer;
	
	/**
	 * In the code here this flag only switches console tracing on and off.
	 */
	public boolean demoNetworkMode=false;
	
	/**
	 * NetGameSession class constructor: is the same as SimpleGameSession
	 * @param map
	 * @param db_dead_labelS
	 */
	public NetGameSession(SimpleMap map, String db_dead_labelS)
	{
		super(map,db_dead_labelS);
	}

	/**
	 * Before playing, you specify the server holding the game data, the local file
	 * where the game data is written and which game definition you are playing
	 * @param internetSite
	 * @param netDataXmlFile
	 * @param gameDefinitionID
	 */
	public void setNetParameters(String internetSite, String netDataXmlFile, String gameDefinitionID)
	{
		this.internetSite=internetSite;
		// Each call builds a new data layer for the given site and replaces the previous one.
		this.netDataLayer=new DataLayerHttpDBBean(this.internetSite);
		this.netDataXmlFile=netDataXmlFile;
		this.gameDefinitionID=gameDefinitionID;
	}
	
	/**
	 * When you create a game, you get automatically registered
	 * @param ply
	 * @param loginName
	 * @param loginPwd
	 * @param GameName
	 */
	public String netGame_RegisterNetPlayer(Player ply, String loginName, String loginPwd, String GameName)
	{
		String
			status=NETGAME_OK;
		Vector 
			data;
		
		// Only the name is checked, so an existing name blocks registration whatever its password.
		data=netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlText(loginName)+"'",0,-1,null);
		if (data.size()>0)
		{
			status="The user name already exist, please specify a different one.";
		}
		else
		{
			// ID_INSERT and the other values are passed to the server exactly as written here. The
			// new row is then read back by name and password to learn its generated ID.
			netDataLayer.modifyData("INSERT INTO GM_USERS(ID,NAME,PASSWD,IMAGE)"
					+" VALUES (ID_INSERT,'"+sqlText(loginName)+"','"+sqlText(loginPwd)+"','')");
			data=netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlText(loginName)+"' AND PASSWD='"+sqlText(loginPwd)+"'",0,-1,null);
			if (data.size()>0)
			{
				// Storing the ID in the static FK_USERS lets later calls see the user as logged
				// in.
				FK_USERS=((String[])data.get(0))[0];
				status=NETGAME_OK;
			}
			else
				status=NETGAME_ERROR;
		}
		return status;
	}

	/**
	 * Uploads to the internet a newly created game
	 *
	 * @param GameName
	 * @param gameXml
	 */
	public String netGame_CreateNewGame(Player ply, String loginName, String loginPwd, String GameName, String gameXml)
	{
		String
			status=NETGAME_OK;
		Vector 
			data,userData;
				
		// Because this clears FK_USERS, the login branch below always runs in this method.
		setIsNotNetGame();
		
		if (demoNetworkMode)
			System.out.println("netGame_CreateNewGame "+loginName+" GameName="+GameName);
		//-- Check if user is registered.
		if (FK_USERS==null)
		{
			// Logs in by name and password and falls back to registering. If the name exists with
			// another password, registration returns its "already exist" text, and that text is
			// returned here with the login hint appended.
			userData=netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlText(loginName)+"' AND PASSWD='"+sqlText(loginPwd)+"'",0,-1,null);
			if (userData.size()>0)
			{
				FK_USERS=((String[])userData.get(0))[0];
				if (demoNetworkMode)
					System.out.println("netGame_CreateNewGame FK_USERS="+FK_USERS);
			}
			else
			{
				System.out.println("netGame_CreateNewGame netGame_RegisterNetPlayer");
				status=netGame_RegisterNetPlayer(ply, loginName, loginPwd, GameName);
				// A reference comparison, which works because registration returns the NETGAME_OK
				// constant itself on success.
				if (status!=NETGAME_OK)
				{
					status+="\nAn user login is needed, error while creating user profile. ";
					if (demoNetworkMode)
						System.out.println("netGame_CreateNewGame netGame_RegisterNetPlayer ERROR "+status);
					return status;
				}
				else
				{
					data=netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlText(loginName)+"' AND PASSWD='"+sqlText(loginPwd)+"'",0,-1,null);
					if (data.size()>0)
					{
						FK_USERS=((String[])data.get(0))[0];
						if (demoNetworkMode)
							System.out.println("netGame_CreateNewGame FK_USERS="+FK_USERS);
					}
					else
						System.out.println("netGame_CreateNewGame AFTER netGame_RegisterNetPlayer FK_USERS not found! ");
				}
			}
		}
		// Game labels are treated as unique, and an existing label stops creation.
		data=netDataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY WHERE LABEL='"+sqlText(GameName)+"'",0,-1,null);
		if (data.size()>0)
				status="The game already exist";
		else
		{
			// The new game starts on turn 1, with the creator as both owner and active player.
			netDataLayer.modifyData("INSERT INTO GM_GAMES_ONPLAY(ID,FK_GAMEDEF,LABEL,CRT_DATE,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN,STATUS_DUMP)"
					+" VALUES (ID_INSERT,"+gameDefinitionID+",'"+sqlText(GameName)+"','TODAY',1,"+FK_USERS+","+FK_USERS+",'')");
			// The status stays an error unless the read-back below finds the inserted row.
			status=NETGAME_ERROR;
			
			data=netDataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY WHERE LABEL='"+sqlText(GameName)+"'",0,-1,null);
			if (data.size()>0)
			{
				status=NETGAME_OK;
				FK_GAME=((String[])data.get(0))[0];
				
				setPlayerModeAllHumans();
				
				// The same XML goes to the local file and to the server dump, so both start from
				// one state.
				AutomaticTextParser.writeToTextFile(netDataXmlFile,gameXml);
				netDataLayer.modifyData("UPDATE GM_GAMES_ONPLAY SET STATUS_DUMP='"+sqlText(gameXml)+"' WHERE ID='"+FK_GAME+"'");

			}
		}
		
		return status;
	}
	
	/**
	 * Loads a previously created game
	 * @param ply
	 * @param loginName
	 * @param loginPwd
	 * @param PlayerIdInGame
	 * @param GameID
	 */
	public String netGame_Connect2Game(Player ply, String loginName, String loginPwd, String PlayerIdInGame, String GameID)
	{
		String
			status=NETGAME_OK;
		Vector 
			data,userData, dataCheckPlayerId;

		// Clearing first means a failed join leaves FK_GAME null, so isNetGame reports false.
		setIsNotNetGame();
		
		if (demoNetworkMode)
		System.out.println("netGame_Connect2Game "+loginName+" GameID="+GameID+" PlayerIdInGame="+PlayerIdInGame);
		//-- Check if user is registered.
		if (FK_USERS==null)
		{
			data=netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlText(loginName)+"' AND PASSWD='"+sqlText(loginPwd)+"'",0,-1,null);
			if (data.size()>0)
			{
				FK_USERS=((String[])data.get(0))[0];
				if (demoNetworkMode)
				System.out.println("netGame_Connect2Game FK_USERS="+FK_USERS);
			}
			else
			{
				status=netGame_RegisterNetPlayer(ply, loginName, loginPwd, GameID);
				if (status!=NETGAME_OK)
				{
					status+="\nAn user login is needed, error while creating user profile. ";
					if (demoNetworkMode)
						System.out.println("netGame_Connect2Game netGame_RegisterNetPlayer ERROR "+status);
					return status;
				}
				else
				{
					userData=netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlText(loginName)+"' AND PASSWD='"+sqlText(loginPwd)+"'",0,-1,null);
					if (userData.size()>0)
					{
						FK_USERS=((String[])userData.get(0))[0];
						if (demoNetworkMode)
						System.out.println("netGame_Connect2Game FK_USERS="+FK_USERS);
					}
				}
			}
		}
		// A null or empty game ID skips all seat handling and only returns the message.
		if (GameID!=null && !GameID.equals(""))
		{
			// Looks for this user's seat under this player ID. The join also fetches the game's
			// turn, owner and active user.
			data=netDataLayer.getData("SELECT GM_GAMES_ONPLAY_USERS.ID,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN FROM GM_GAMES_ONPLAY_USERS,GM_GAMES_ONPLAY WHERE FK_GAME='"+sqlText(GameID)+"' AND FK_USERS="+FK_USERS+" AND PLAYERID_INGAME='"+sqlText(PlayerIdInGame)+"' AND GM_GAMES_ONPLAY_USERS.FK_GAME=GM_GAMES_ONPLAY.ID",0,-1,null);

			if (data.size()>0)
			{
				if (demoNetworkMode)
					System.out.println("netGame_Connect2Game The game connection for the user already exist");
			}
			else
			{
								
				// The seat is held by another user, since this user's own row was not found above.
				dataCheckPlayerId=netDataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME='"+sqlText(GameID)+"' AND PLAYERID_INGAME='"+sqlText(PlayerIdInGame)+"'",0,-1,null);
				if (dataCheckPlayerId.size()>0)
				{
					status="Sorry a Player has already selected "+PlayerIdInGame+". Please choose another country.";
					if (demoNetworkMode)
					System.out.println("netGame_Connect2Game Sorry a Player has already selected "+PlayerIdInGame+" in the game FK_GAME="+GameID+". Please choose another country.");
					return status;
				}
				
				// Removes any other seat this user held in the game, so after the insert the user
				// holds only the new one.
				netDataLayer.modifyData("DELETE FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME='"+sqlText(GameID)+"' AND FK_USERS="+FK_USERS+" AND PLAYERID_INGAME<>'"+sqlText(PlayerIdInGame)+"'");
			

				// LASTACTIVETURN starts at 0, so netGame_nextDay counts the new player as not yet
				// having played the current turn.
				netDataLayer.modifyData("INSERT INTO GM_GAMES_ONPLAY_USERS(ID,CRT_DATE,LASTACTIVETURN,FK_GAME,FK_USERS,PLAYERID_INGAME)"
						+" VALUES (ID_INSERT,'TODAY',0,'"+sqlText(GameID)+"',"+FK_USERS+",'"+sqlText(PlayerIdInGame)+"')");
				
				data=netDataLayer.getData("SELECT GM_GAMES_ONPLAY_USERS.ID,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN FROM GM_GAMES_ONPLAY_USERS,GM_GAMES_ONPLAY WHERE FK_GAME='"+sqlText(GameID)+"' AND FK_USERS="+FK_USERS+" AND PLAYERID_INGAME='"+sqlText(PlayerIdInGame)+"' AND GM_GAMES_ONPLAY_USERS.FK_GAME=GM_GAMES_ONPLAY.ID",0,-1,null);
			}
			// The data here comes either from the first lookup or from the read-back after the
			// insert.
			if (data.size()>0)
			{
				FK_GAME=GameID;
				// The columns follow the select order: seat row ID, game turn, owner user ID,
				// active user ID.
				FK_GAME_USER=((String[])data.get(0))[0];
				FK_GAME_ACTIVETURN=((String[])data.get(0))[1];
				FK_GAME_OWNER=((String[])data.get(0))[2];
				FK_USERS_ACTIVETURN=((String[])data.get(0))[3];
				PLAYER_LOGIN=loginName;
				PLAYER_PWD=loginPwd;
				PLAYERID_INGAME=PlayerIdInGame;	
				status=NETGAME_OK;
				if (demoNetworkMode)
					System.out.println("netGame_Connect2Game FK_USERS="+FK_USERS+" FK_GAME="+FK_GAME+" FK_GAME_ACTIVETURN="+FK_GAME_ACTIVETURN+" FK_USERS_ACTIVETURN="+FK_USERS_ACTIVETURN);
			}
			else
			{
				status="An error has occurred while joining the game.";
				// Only the seat is cleared here, because the other fields were already cleared by
				// setIsNotNetGame.
				FK_GAME_USER=null;
				if (demoNetworkMode)
					System.out.println("netGame_Connect2Game "+status);
			}
		}
		else
		{
			status="A valid game must be selected. ";
		}
		return status;
	}
	
	/**
	 * Checks if all players have joined the game
	 * @param ply
	 * @param loginName
	 * @param loginPwd
	 * @param PlayerIdInGame
	 * @param GameID
	 */
	public String netGame_CheckAllPlayersHaveJoined(Player ply, String loginName, String loginPwd, String PlayerIdInGame, String GameID)
	{
		String
			status=NETGAME_OK;
		Vector 
			data;

		//-- Checks if all users have joined the game
		data=netDataLayer.getData("SELECT GM_GAMES_ONPLAY_USERS.ID,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN FROM GM_GAMES_ONPLAY_USERS,GM_GAMES_ONPLAY WHERE FK_GAME='"+sqlText(GameID)+"' AND GM_GAMES_ONPLAY_USERS.FK_GAME=GM_GAMES_ONPLAY.ID",0,-1,null);

		// Two or more seat rows count as all joined, whatever the number of players in the game.
		if (data.size()<2)
		{
			status="Waiting for all players to join the game.";
		}
		
		return status;
	}
	
	/**
	 * It gets status dump from server and saves it in a local file to be loaded into the game 
	 */
	public String netGame_GetStatusData(String GameID)
	{
		String
			res="";
		Vector 
			data;

		// Emptying the file first means a missing game leaves an empty file and returns "".
		AutomaticTextParser.writeToTextFile(netDataXmlFile,"");		

		if (demoNetworkMode)
		System.out.println("netGame_GetStatusData("+GameID+") writing into file "+netDataXmlFile);
		
		data=netDataLayer.getData("SELECT STATUS_DUMP FROM GM_GAMES_ONPLAY WHERE ID='"+sqlText(GameID)+"'",0,-1,null);
		
		if (data.size()>0)
		{
			res=((String[])data.get(0))[0];
			AutomaticTextParser.writeToTextFile(netDataXmlFile,res);
		}
		return res;
	}
	
	public String netGame_nextDay(String gameXml)
	{
		// gameInited is false while the turn moves and is set true again at the end.
		gameInited=false;
		String
			nextPlayerTurn,
			playerInGameId,
			status = NETGAME_OK;
		
		Vector 
			data;
		
		// Marks the current seat as having played the active turn. FK_GAME_USER and
		// FK_GAME_ACTIVETURN come from a successful join.
		netDataLayer.modifyData("UPDATE GM_GAMES_ONPLAY_USERS SET LASTACTIVETURN="+FK_GAME_ACTIVETURN+" WHERE ID="+FK_GAME_USER);
		//-- Gets next user in the game and moves the turn 
		data=netDataLayer.getData("SELECT FK_USERS,PLAYERID_INGAME FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+FK_GAME+" AND LASTACTIVETURN<"+FK_GAME_ACTIVETURN,0,-1,null);

		if (data.size()>0)
		{
			nextPlayerTurn=((String[])data.get(0))[0];
			playerInGameId=((String[])data.get(0))[1];
			FK_USERS_ACTIVETURN=nextPlayerTurn;
		}
		else
		{			
			// Every seat has played, so the turn goes to the owner and the counter advances, for
			// example "3" to "4". A non-numeric turn value makes parseInt throw.
			nextPlayerTurn=FK_GAME_OWNER;
			FK_USERS_ACTIVETURN=nextPlayerTurn;
			FK_GAME_ACTIVETURN=(""+(Integer.parseInt(FK_GAME_ACTIVETURN)+1));
		}
		
		AutomaticTextParser.writeToTextFile(netDataXmlFile,gameXml);
		// One update writes the turn number, the active user and the new dump.
		netDataLayer.modifyData("UPDATE GM_GAMES_ONPLAY SET ACTIVETURN="+FK_GAME_ACTIVETURN+", FK_USERS_ACTIVETURN="+nextPlayerTurn+", STATUS_DUMP='"+sqlText(gameXml)+"' WHERE ID='"+FK_GAME+"'");
		gameInited=true;
		
		return status;
	}
	
	/**
	 * Return ID, Label, CRT_DATE, OwnerName, nextPlayerName of all games belonging to the game
	 */
	public String[][] netGame_GetAllNetworkGamesData()
	{
		String
			res[][] = null;
		
		Vector 
			data;
		int
			i;
		
		// Lists every game of this definition, with the owner's and active player's names taken
		// from two joins on GM_USERS.
		data=netDataLayer.getData("SELECT GM_GAMES_ONPLAY.ID,GM_GAMES_ONPLAY.LABEL,CRT_DATE,A.NAME,B.NAME FROM GM_GAMES_ONPLAY,GM_GAMES_DEF,GM_USERS AS A,GM_USERS AS B WHERE FK_GAMEDEF="+gameDefinitionID+" AND FK_GAMEDEF=GM_GAMES_DEF.ID AND FK_USERS_OWNER=A.ID AND FK_USERS_ACTIVETURN=B.ID");
		AutomaticTextParser.printVector2Dim(data);
		// With no games the result is null rather than an empty array.
		if (data.size()>0)
		{
			res=new String[data.size()][];
			for (i=0;i<data.size();i++)
			{
				// Each row keeps the column order ID, LABEL, CRT_DATE, owner name, active player
				// name.
				res[i]=(String[])data.elementAt(i);
			}
			return res;
		}
		return res;
	}
	
	/**
	 * It gets the local file path for the network game data
	 */
	public static String netGame_getNetDataXmlFile(boolean windowsPlatform, String workingDir)
	{
		String
			tempNetData;
		
		// On Windows the file is relative to the current directory, and elsewhere it goes under
		// workingDir.
		if (windowsPlatform)
			tempNetData="./netGame.xml";
		else
			tempNetData=workingDir+"/netGame.xml";
 		return tempNetData;
	}

	/**
	 * It checks if the session is a normal game session or a network one
	 */
	public boolean isNetGame()
	{
		// FK_GAME is set only after a successful create or join.
		return (FK_GAME!=null);
	}
	
	/**
	 * Clears every shared network field, which takes all instances out of network mode.
	 */
	public void setIsNotNetGame()
	{
		FK_GAME=null;
		FK_USERS=null;

		FK_GAME_USER=null;
		PLAYER_LOGIN=null;
		PLAYER_PWD=null;
		PLAYERID_INGAME=null;
		FK_GAME_OWNER=null;
		FK_GAME_ACTIVETURN=null;
		FK_USERS_ACTIVETURN=null;
	}
	
	/**
	 * Is the first turn of the game
	 */
	public boolean netGame_isTheFirstTurn()
	{
		// Needs a joined game, since FK_GAME_ACTIVETURN is null otherwise.
		return (FK_GAME_ACTIVETURN.equals("1"));
	}

	/**
	 * Is the current turn of the map is one of my players
	 */
	public boolean netGame_isMyTurn()
	{
		// Seats whose player ID starts with "GUEST" never count as this user's turn.
		return (FK_USERS_ACTIVETURN.equals(FK_USERS) && !PLAYERID_INGAME.startsWith("GUEST"));
	}

	/**
	 * Is the current user the owner of the game
	 */
	public boolean netGame_iAmTheOwner()
	{
		// Needs a joined game, since FK_GAME_OWNER is null otherwise.
		return (FK_GAME_OWNER.equals(FK_USERS));
	}

	/**
	 * Writes a value as the content of an SQL string literal
	 */
	private static String sqlText(String value)
	{
		// Doubles each single quote, so O'Neil becomes O''Neil. A null value passes through, and
		// string concatenation then writes it as the text null.
		return (value==null) ? null : value.replace("'", "''");
	}
}
