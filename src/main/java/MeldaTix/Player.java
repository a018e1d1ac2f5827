/*
 * Models one participant of a game session: its money, its units, its king and home cell, and its
 * diplomatic standing, which lives in the shared static matrices of SimpleGameSession. For
 * computer-controlled players, giveLife runs one pipeline per tick. First actionLookAround checks
 * the cash and unit alarms and queues text operators such as "ATTACK(name)". Then
 * actionThinkUsingAI runs the head operator through execActionCmd, which sets attack or defend
 * targets. Finally actionDefend and actionAttack fill three unit groups through
 * prepareGroupForBattle and move them. Attack and invasion reports, and yearly history events,
 * feed new targets and operators back into this loop.
 */
package MeldaTix;

import GalvoTia.IntelligentAgent.AIAgent;
import GalvoTia.Operatore;

import CyteTia.AutomaticTextParser;

import MeldaTix.History.HistoryChannel;
import MeldaTix.History.HistoryDate;

import java.util.Vector;

public class Player {


	 
	/**
	 * Shared by every player: when true, printDebug also echoes to standard output, and
	 * toStringDescription and getStatistics append internal state such as alarms, groups and
	 * queued operators.
	 */
	public static boolean DEBUG=false; 
	public static Object imageStrategicNoPlayerLoc=null;//to better strategy identify free locations
	/**
	 * Money at or below this value raises alarmLevelLowCash to HIGH in actionLookAround, and money
	 * above it resets the alarm to LOW; a revolt against an overlord needs more than three times
	 * this value (900).
	 */
	private static int MINIMUM_CASH=300;
	
	/**
	 * Task names are matched as prefixes of operator text with startsWith in execActionCmd.
	 * Because addOperatorToDoList upper-cases every operator, these upper-case prefixes match
	 * operators whatever case they were queued in.
	 */
	public static String TASK_GO_TO="GO_TO";
	public static String TASK_GO_TO_HOME="GO_TO_HOME";
	public static String TASK_FOLLOW="FOLLOW";
	public static String TASK_ATTACK="ATTACK";
	public static String TASK_ALLIANCE="ALLIANCE";
	public static String TASK_SUBMISSION="SUBMISSION";
	public static String TASK_BUILD="BUILD";
	public static String TASK_BECOME="BECOME";
	public static String TASK_GENERATE="GENERATE";
	public static String TASK_GO_TO_FREE_AREA="GO_TO_FREE_AREA";
	public static String TASK_GIVE="GIVE";
	public static String TASK_DROP="DROP";
	public static String TASK_RECRUIT="RECRUIT";
	
	/**
	 * Compared with equals in actionLookAround: aggressive and defensive players seek alliances
	 * when at war, and only aggressive players start new wars; normal or any other value does
	 * neither.
	 */
	public static String STYLE_NORMAL="normal";
	public static String STYLE_AGGRESSIVE="aggressive";
	public static String STYLE_DEFENSIVE="defensive";
	
	/**
	 * Severities are compared with >= in prepareGroupForBattle and used as indexes into
	 * ALARM_LEVEL, so their order LOW < MEDIUM < HIGH matters.
	 */
	public static int SEVERITY_LOW=0;
	public static int SEVERITY_MEDIUM=1;
	public static int SEVERITY_HIGH=2;
	/**
	 * Indexed by an alarm severity in toStringDescription, so it only covers the values 0 to 2.
	 */
	private static String[] ALARM_LEVEL={
		"LOW","MEDIUM","HIGH"
	};
 
	/**
	 * After busyDays reaches this count, actionLookAround plans again even though the player is
	 * still busy or still has queued operators.
	 */
	protected static int DAYSOFBUSY_BEFORELOOKAROUND=90;
	
	/**
	 * Static toggles for the money and country lines that toStringDescription prints; they affect
	 * every player at once.
	 */
	public static boolean toStringEnable_money=true; 
	public static boolean toStringEnable_country=true;
	
	/**
	 * printDebug copies messages of MEDIUM priority or above into priorityMessages;
	 * printDebugBroadcast always sends HIGH.
	 */
	public static int MSGPRIORITY_LOW=0;
	public static int MSGPRIORITY_MEDIUM=1;
	public static int MSGPRIORITY_HIGH=2;
	 
	 /******brainAI **************
	 * The AI engine
	 * 
	 */
	public AIAgent brainAI; 

	/**
	 * Allocated with 50 slots on the first printDebug call; debugMessagesCounter is the next slot
	 * to write, which is also the oldest entry once the buffer has wrapped.
	 */
	private String debugMessages[];//ring buffer of the last debug messages
	
	/**
	 * Kept in step with the king unit and the defend target through setKingHome; cleared by die,
	 * by initGame and by setKingUnit(null).
	 */
	private  SimpleMapCell kingHome;//Player base
	private SimpleUnit kingUnit;//king is an unit (playable by user)
	
	public  String toStringExtraMessage; //toStringExtraMessage
	
	private String name="";
	private String country="";
	private boolean cpu=false;//player controlled by the computer (true) or human player (false)
	private  int money=0;
	private int cost=0 ;//the cost to buy this Player
	private int gamePoints=0;
	
	private Object image=null;//the king image
	private Object imageStrategicLoc=null;//The image
	/**
	 * lifeDays is advanced by nextDay and reset by initGame, so zero means the game has just
	 * started; busyDays counts consecutive busy ticks in actionLookAround.
	 */
	protected long lifeDays=0; 
	protected long busyDays=0;
	
	/**
	 * Master list of the player's units: addUnit skips duplicates, and removeUnit also takes the
	 * unit out of all three unit groups.
	 */
	private Vector unitsAtCommand=new Vector();//the user units

	private  String style="";//the consultant style type to manage units
	/**
	 * Semicolon-separated names of unit models; recruitUnits looks each one up with
	 * map.retrieveFromName and recruits one unit per name.
	 */
	private  String recruitUnitCategories="";
	
	protected Object imageFlag=null;//Player image at the strategic location
	protected Object imageColor=null;//Player color at the strategic location
	
	/**
	 * Cleared by resetSessionDayValue and at the start of the computer pipeline in giveLife, then
	 * set once that pipeline finishes.
	 */
	public boolean endOfTurn=false;//true when the player has ended the turn
	
	 
	private boolean lostGame=false;
	private boolean wonTheGame=false;
	/**
	 * Set by actionDefend once the king home group reaches its threshold. While it is false,
	 * isBusy reports true and actionDefend ignores other defence objectives.
	 */
	private boolean kingHomeIsDefended=false;

	/**
	 * Set on the attacker by isAttackedBy and cleared by resetSessionDayValue at the start of each
	 * session day.
	 */
	public boolean lifeDayLastTick_hasAttacked=false;//has attacked player's units on previous turn ?
	public boolean lifeDayLastTick_hasBeenDamaged=false;//has been attacked by enemy player's units on previous turn ?

	/**
	 * actionLookAround only switches these between LOW and HIGH; the cash alarm is also passed as
	 * the severity to prepareGroupForBattle.
	 */
	public int alarmLevelLowCash=Player.SEVERITY_LOW;
	public int alarmLevelLowUnits=Player.SEVERITY_LOW;
	
	/**
	 * Non-null means the player is busy attacking; change it through setFkLocToAttack so that the
	 * attack base point is reset as well.
	 */
	protected SimpleMapCell fkLocToAttack=null;//King is busy because attacking ?
	/**
	 * prepareGroupForBattle only draws fresh units that belong to none of these three groups;
	 * units that move between groups through a recall are removed from their old group first.
	 */
	public SimpleUnitGroup fkLocToAttackUnits=new SimpleUnitGroup("AttackArmy");//the army units attached to attack specific location
	public SimpleUnitGroup fkLocToDefendUnits=new SimpleUnitGroup("DefendArmy");//the army units attached to defend specific location
	public SimpleUnitGroup fkKingHomeUnits=new SimpleUnitGroup("KingArmy");//the army units attached to defend the king home
	/**
	 * A pending defence objective; actionDefend clears it once it is secured or once it equals the
	 * king home.
	 */
	protected SimpleMapCell fkLocToDefend=null; //the location to defend and king home is busy ?
	
	/**
	 * An owned strategic cell near the attack target, where the attack group gathers before it
	 * moves on; actionAttack falls back to the target itself when no owned cell is found.
	 */
	protected SimpleMapCell fkLocAttackBasePoint=null;
	
	protected SimpleMap map=null;
	protected SimpleGameSession gameSession=null;
	/**
	 * Row and column of this player in SimpleGameSession.playerRelationship and
	 * namedLocKingHomeDistance; every diplomacy check reads this player's row.
	 */
	protected int playerIndexInGameSession=0;
	
	protected String attackFormation=SimpleUnitGroup.FORMATION_SQUARE;
	protected String defendFormation=SimpleUnitGroup.FORMATION_SQUARE;
	
	/**
	 * Group sizes that prepareGroupForBattle demands before it reports a group as ready for attack
	 * or for defence.
	 */
	private int theresholdForNumberUnitsForAttack=10;
	private int theresholdForNumberUnitsForDefend=2;
	/**
	 * Derived once at construction: 2*2+10 = 14 units, at or below which actionLookAround raises
	 * the low-units alarm; the setters further down overwrite it.
	 */
	private int MINIMUM_UNITS=theresholdForNumberUnitsForDefend*2+theresholdForNumberUnitsForAttack;

	public HistoryChannel historyChannel=null;
	
	/**
	 * Queue of Operatore objects: actionThinkUsingAI runs the head, and applyFirstToDoListOperator
	 * removes it once a matching branch has handled it.
	 */
	public Vector operatorsToDoList=new Vector();//The future AI operations to do
	
	/**
	 * Twelve monthly slots filled by updateMontly at index month-1.
	 */
	public double dataHistory_Money[]=new double[12];
	public double dataHistory_Units[]=new double[12];
	public double dataHistory_StrategicLocs[]=new double[12];
	public double dataHistory_CashFlow[]=new double[12];
	
	
	protected String PARSERID_fkImage=null;
	
	/**
	 * These remember the last attacked or invaded location, so repeated reports about the same
	 * place are handled only once; the last border crosser becomes a preferred war target for
	 * aggressive computer players.
	 */
	private SimpleMapCell lastAttackedByEnemyLoc=null;
	private SimpleMapCell lastInvadedByEnemyLoc=null;
	private Player lastPlayerHaveCrossedBorder=null;
	
	/**
	 * Human-readable description of the current plan, shown in the debug output of
	 * toStringDescription and getStatistics.
	 */
	private String actionInProgress="";
	private int debugMessagesCounter=0;
	public boolean debugMessagesChanged=false;
	/**
	 * Collects every message of MEDIUM or higher priority with its date, one per line;
	 * priorityMessagesCounter counts them.
	 */
	public String priorityMessages="";
	public int priorityMessagesCounter=0;
	
	
	/**
	 * Leaves gameSession and map null; printDebug then returns without recording anything, and
	 * methods that use the map need it set first.
	 */
	public Player(){ 
	}
	/**
	 * Registers the new player with the session and with the session's map, so the session must
	 * already hold a map; the country defaults to the player name.
	 */
	public Player(String name,SimpleGameSession gameSession){ 
		this.name=name;
		this.gameSession=gameSession;
		this.gameSession.addPlayer(this);
		this.map=gameSession.getMap();
		this.map.addPlayer(this);
		this.country=name;//the default country is the player's name
	}
 
	public String getName() {
		return name;
	} 
	public boolean getCpu() {
		return cpu;
	}
	public int getMoney() {
		return money;
	} 
	public void setName(String value) {
		name = value; 
	} 
	public void setCpu(boolean value) {
		cpu = value; 
	} 
	public void setMoney(int value) {
		money = value; 
	}
	public  Object getImage() {
		return image;
	}
	public  void setImage(Object value) {
		image = value;
	}
	public Object getImageColor() {
		return imageColor;
	}
	public void setImageColor(Object imageColor) {
		this.imageColor = imageColor;
	}
	public Object getImageStrategicLoc() {
		return imageStrategicLoc;
	}
	public void setImageStrategicLoc(Object imageStrategicLoc) {
		this.imageStrategicLoc = imageStrategicLoc;
	}
	public void addUnit(SimpleUnit unit) {
		// Vector.contains compares with equals, so a unit that is already listed is not added a
		// second time.
		if(!unitsAtCommand.contains(unit))unitsAtCommand.add(unit);
	} 
	/**
	 * The king home group uses the defence formation, so only the attack group follows the attack
	 * formation.
	 */
	public void setFormation(String attack,String defend) {
		this.attackFormation=attack;
		this.defendFormation=defend;
		
		this.fkLocToAttackUnits.setFormation(this.attackFormation);
		this.fkLocToDefendUnits.setFormation(this.defendFormation);
		this.fkKingHomeUnits.setFormation(this.defendFormation);
	} 
	/**
	 * With both flags false this returns the internal list itself, king included, so changes to it
	 * change the player's units. With either flag set it returns a new filtered Vector that always
	 * leaves out the king; for example, with flags (true,false) and units [king, dead soldier,
	 * busy soldier] it returns [busy soldier].
	 */
	public Vector getUnits(boolean checkAlive,boolean checkBusy){ 
		Vector units=null;
		if(checkAlive||checkBusy){
			units=new Vector(unitsAtCommand.size());
			for(int k=0; k<unitsAtCommand.size(); k++){
				SimpleUnit s=(SimpleUnit)unitsAtCommand.get(k);
				if(checkAlive&&!s.isAliveUnit())continue;
				if(checkBusy&&s.isBusy())continue;
				if(s.getCategory()==SimpleUnit.CATEGORY_KING)continue;
				units.add(s);
			}
			return units;
		}else{
			 return unitsAtCommand;  
		}
	} 
	
	/**
	 * Removing a unit from all three groups as well keeps dead or transferred units out of battle
	 * planning.
	 */
	public void removeUnit(SimpleUnit unit) {
		unitsAtCommand.remove(unit);
		fkLocToAttackUnits.remove(unit);
		fkLocToDefendUnits.remove(unit);
		fkKingHomeUnits.remove(unit);
	} 
	/**
	 * All or nothing: with money 250 and a unit costing 300 it returns false and money stays 250;
	 * money is only reduced when it covers the full cost, so these pay methods never drive it
	 * below zero.
	 */
	public boolean payForUnit(SimpleUnit unit){ 
		if(money<unit.getCost()){
			return false;
		}else{
			money-=unit.getCost();
		}
		return true;
	}
	public boolean payForMapCell(SimpleMapCell cell){ 
		if(money<cell.getCost()){
			return false; 
		}else{
			money-=cell.getCost(); 
		}
		return true;
	} 
	public boolean payForBuildingModel(SimpleMap map){ 
		if(money<map.getCost()){
			return false; 
		}else{
			money-=map.getCost(); 
		}
		return true;
	} 
 
	/**
	 * unit.getMoney() may be negative; getEconomicBalance counts such values as army expenses, so
	 * this call can lower money.
	 */
	public void cashForUnit(SimpleUnit unit){ 
		money+=unit.getMoney();  
		
		if(SimpleGameSession.debugBalanceAndMoney)printDebug("After cashForUnit Money="+money+" Balance="+this.getEconomicBalanceTotal());
	}
 
	/**
	 * Income is the cell's money times its population; for example, 2 per head with a population
	 * of 100 adds 200.
	 */
	public void cashForMapCell(SimpleMapCell cell){ 
		money+=(cell.getMoney()*cell.getPopulation());  
		
		if(SimpleGameSession.debugBalanceAndMoney)printDebug("After cashForMapCell Money="+money+" Balance="+this.getEconomicBalanceTotal());
	}
	public void cashForBuildingModel(SimpleMap map){ 
	}

	public SimpleUnit getKingUnit() {
		return kingUnit;
	}
	public void setKingUnit(SimpleUnit unit){
		// The home follows the new king's current cell; passing null clears the home but leaves
		// the defend target unchanged.
		this.kingUnit=unit;
		if(kingUnit!=null){
			this.setKingHome(kingUnit.getLoc());
		}else{
			this.kingHome=null;
		}
		
		if(SimpleGameSession.debugKingHomeSelection)
		System.out.println("setKingUnit()"+this.getName()+" in "+this.kingHome);
	}
	
	
	public void setKingHome(SimpleMapCell cell) {
		 // A null cell is ignored, so this method cannot clear the home; use setKingUnit(null) for
		 // that.
		 if(cell!=null){
			this.kingHome=cell; 
			//sync king home location
			if(this.kingUnit!=null)this.kingUnit.setLoc(kingHome); 
			//sync fkDefend
			setFkLocToDefend(this.kingHome);
			
			// Marking the home as a strategic location lets map searches for CATEGORY_STRATEGICLOC
			// cells find it, including recognizeKingHome and the attack base point search.
			this.kingHome.category=SimpleMapCell.CATEGORY_STRATEGICLOC;
			//if the map cell has no name named the cell as the player
			if(this.kingHome.getName().equals(SimpleMapCell.UNKNOWN)){
			   this.kingHome.setName(getCountry()+" Home");}
		}
	}
	
	public boolean recognizeKing(){ 
		// Takes the first CATEGORY_KING unit in list order; setting i to the list size ends the
		// loop after the first match.
		for(int i=0; i<unitsAtCommand.size(); i++){
			SimpleUnit unit=(SimpleUnit)unitsAtCommand.get(i);
			if(unit.getCategory()==SimpleUnit.CATEGORY_KING){
				this.kingUnit=unit; 
				this.setKingHome(kingUnit.getLoc());
				i=unitsAtCommand.size();
				printDebug("King is "+kingUnit.getName()+" at "+kingHome.getName());
				
			}
		} 
		// Without a king unit the home is taken from the map instead, through recognizeKingHome.
		if(kingHome==null)recognizeKingHome();
		
		return (this.kingUnit!=null);
	}
	public boolean recognizeKingHome(){ 
		
		// If the home is unknown, it takes the first named strategic cell owned by this player, in
		// map order; if the home is known, it re-applies setKingHome so the king, the defend
		// target, the category and the name stay in step. It returns false only when no owned
		// strategic cell exists.
		boolean recognized=true;
		
		if(this.kingHome==null){
	    	 
	    	 Vector namedCells=map.getCellsWithName();
	         for(int i=0; i<namedCells.size(); i++){
	        	 SimpleMapCell c=(SimpleMapCell)namedCells.get(i);
		  	     if(c.getPlayerOwnerOfTheCell()==this&&
		  	        c.getCategory()==SimpleMapCell.CATEGORY_STRATEGICLOC){
		  	    	kingHome=c;
		  	    	if(SimpleGameSession.debugKingHomeSelection)
		  		   	System.out.println("recognizeKingHome()"+this.getName()+" in "+kingHome.getName());
		  	    	this.setKingHome(kingHome);
		  	    	i=namedCells.size();
		  	    	this.printDebug("changed king home to "+kingHome.toString());
		  	     }
	         }
	         if(kingHome==null){
	        	 recognized=false;
	         }
		}else{
			this.setKingHome(this.kingHome);
			 
		}
		return recognized;
	}
	public void initGame(HistoryDate initDate) {

		// The order matters: counters and the king are reset before recognizeKing, and the first
		// monthly and yearly updates run last so they see the new king and home; initDate.month
		// must be 1 to 12.
		lifeDays=0;
	    busyDays=0;
	    this.setGamePoints(0);
	    if(historyChannel!=null)historyChannel.resetCounters();
		lostGame=false;
		wonTheGame=false;
		kingUnit=null;
		kingHome=null; 
		recognizeKing();
		
		//for the first update
	    updateMontly(initDate.month);
	    updateYearly(""+initDate.year);
	}
	 
	public boolean isLostTheGame(){

	    // Once lostGame is true it stays true, so die runs only on the call that first detects the
	    // loss.
	    if(!lostGame){
	    	// With a king unit, only its death counts: a living king means not lost, even if the
	    	// home has been occupied.
	    	if(kingUnit!=null){
		    	 if(isTheKingDead()){
		    		lostGame=true;
		    		printDebugBroadcast("Lost for leader "+kingUnit.getName()+" dead");
		    	}
	    	}else if(kingHome!=null&&kingHome.getPlayerOwnerOfTheCell()!=null&&(
	    		     kingHome.getPlayerOwnerOfTheCell().isEnemyOf(this)||
	    		     kingHome.getPlayerOwnerOfTheCell().isSubmitterOf(this))){
	    		lostGame=true; 
	    		printDebugBroadcast("Lost for leader home "+kingHome.toString()+" occupied.");
	    	}else if(unitsAtCommand.size()>0){
	    		// Starts from lost and is cleared by the first unit whose alarm is below
	    		// SEVERITY_HIGH; for example, three units with alarms HIGH, HIGH, LOW mean not
	    		// lost.
	    		lostGame=true;
	    		for(int k=0; k<unitsAtCommand.size(); k++){
			    	SimpleUnit unit=(SimpleUnit)unitsAtCommand.get(k);
		    	    if(!(unit.alarmLevel==SimpleUnit.SEVERITY_HIGH)){
		    		  lostGame=false;
		    		  k=unitsAtCommand.size();
		    	    }
	    		}
	    		if(lostGame){
	    		  printDebugBroadcast("Lost because all units are dead or have been heavy damaged.");
	    		}
	    	}else{
	    		// No king and no units means the game is lost.
	    		lostGame=true;
	    	}
		    if(lostGame){
		    	die();
		    }
	    }
	    return lostGame;
	}
	public boolean isWonTheGame(){ 
		// Once set, wonTheGame stays true. It is set when every other player has lost, or counts
		// this player as an ally, or is submitted to it. The check calls isLostTheGame on the
		// others, which can make them die as a side effect.
		if(!isLostTheGame()){
			if(wonTheGame){
				return true;
			}else if(!wonTheGame){
				wonTheGame=true;
				Vector plays=gameSession.getPlayers();
				for (int i = 0; i < plays.size(); i++) {
					if(i!=playerIndexInGameSession){
					   Player p=(Player)plays.get(i);
					   if(!p.isLostTheGame()&&
						  !p.isAlliedOf(this)&&
						  !p.isSubmittedTo(this)){
						  wonTheGame=false;
						  i=plays.size();
					   }
					}
				}
			}
			return wonTheGame;
		} 
	    return false;
	}
	
	/**
	 * Erases the player from the session: relations become neutral in both directions, owned named
	 * cells lose their owner, and every unit and the king are killed.
	 */
	public void die(){
		lostGame=true;
		//Set all the players neutral for he is dead.
		for(int k=0; k<SimpleGameSession.playerRelationship[playerIndexInGameSession].length; k++){
			SimpleGameSession.playerRelationship[playerIndexInGameSession][k]=SimpleGameSession.RELATION_NEUTRAL;
			SimpleGameSession.playerRelationship[k][playerIndexInGameSession]=SimpleGameSession.RELATION_NEUTRAL;
		}
		SimpleGameSession.playerRelationshipChanged=true;
		
		//Set all the cell far from the player.
		for(int k=0; k<SimpleGameSession.namedLocKingHomeDistance[playerIndexInGameSession].length; k++){
			// Setting the distances to Integer.MAX_VALUE keeps this player out of findNearPlayer,
			// which only accepts distances strictly below its starting minimum of
			// Integer.MAX_VALUE.
			SimpleGameSession.namedLocKingHomeDistance[playerIndexInGameSession][k]=Integer.MAX_VALUE;
			SimpleGameSession.namedLocKingHomeDistance[k][playerIndexInGameSession]=Integer.MAX_VALUE;
		}
		
		//Set all the cell uncontrolled by the player.
		Vector namedCells=map.getCellsWithName();
		for(int i=0; i<namedCells.size(); i++){
	      	SimpleMapCell mapCell=(SimpleMapCell)namedCells.get(i);
	      	if(mapCell.getPlayerOwnerOfTheCell()==this){
	      		mapCell.setPlayerOwnerOfTheCell(null);
	      	}
		}
		
		//kill all player's units.
		while(unitsAtCommand.size()>0){
			SimpleUnit unit=(SimpleUnit)unitsAtCommand.get(0);
			unit.die();
		}
		
		if(kingUnit!=null){
			kingUnit.die();
			kingUnit=null;
			kingHome=null;
		}
		
		
	}
	public boolean isTheKingDead( ){

		if(kingUnit!=null){ 
			 // Without a king unit this returns false, so isLostTheGame then falls back to the
			 // checks on the home and the units.
			 return !kingUnit.isAliveUnit();
		}
	    return false;
	}
	public boolean isBusy( ){
		// The player is busy while its home is not defended or while an attack or defence target
		// is set; an idle player is the only one that plans afresh or runs queued operators
		// without waiting.
		if(!kingHomeIsDefended||fkLocToAttack!=null||fkLocToDefend!=null)return true;
		return false;
	}
	public boolean isBusyBecauseAttacking( ){
		return (fkLocToAttack!=null);
	}
	public boolean isBusyBecauseDefending( ){
		return (!kingHomeIsDefended||fkLocToDefend!=null);
	}
	protected void actionLookAround( ) {
		
		// Hysteresis: the alarm only rises from LOW and only falls when money exceeds the
		// threshold, so money of exactly 300 keeps a raised alarm at HIGH.
		if(money<=MINIMUM_CASH&&alarmLevelLowCash==SEVERITY_LOW){
			alarmLevelLowCash=SEVERITY_HIGH;
			if(SimpleGameSession.debugBalanceAndMoney)printDebug("Warning for minimum cash. Money="+money+" Balance="+this.getEconomicBalanceTotal());
		}else if(money>MINIMUM_CASH){
			alarmLevelLowCash=SEVERITY_LOW;
		}
		// Counts every listed unit, the king included; with the default 14, a player with 14 units
		// is on alarm and one with 15 is not.
		if(unitsAtCommand.size()<=MINIMUM_UNITS&&alarmLevelLowUnits==SEVERITY_LOW){
			alarmLevelLowUnits=SEVERITY_HIGH;
			if(SimpleGameSession.debugBalanceAndMoney)printDebug("Warning for minimum units. Units="+unitsAtCommand.size());
		}else if(unitsAtCommand.size()>MINIMUM_UNITS){
			alarmLevelLowUnits=SEVERITY_LOW;
		}
		
		if(Player.DEBUG&&busyDays>=DAYSOFBUSY_BEFORELOOKAROUND)
		System.out.println("***********************\n"+
				           this.getName()+
				           " is busy from more than "+
				Player.DAYSOFBUSY_BEFORELOOKAROUND+
				" clocks");
		
		// Plans afresh when idle with nothing queued, or forcibly after 90 busy ticks; busyDays
		// restarts from zero either way.
		if((!isBusy()&&operatorsToDoList.size()==0)||busyDays>=DAYSOFBUSY_BEFORELOOKAROUND){
			
			this.busyDays=0;
			//evalute if the alliance is opportune
			Player enemyPlayerToAttack=findNearPlayer(true,SimpleGameSession.RELATION_ENEMY,false,-1,false,-1);
			Player enemyPlayerSubmitter=findNearPlayer(true,SimpleGameSession.RELATION_SUBMISSION,false,-1,false,-1);
			
			// At war, aggressive and defensive players ask for an alliance with the nearest player
			// that is neither an enemy nor an ally, and with no submission tie in either
			// direction.
			if(enemyPlayerToAttack!=null&&
			  (style.equals(STYLE_AGGRESSIVE)||style.equals(STYLE_DEFENSIVE))){
				
				//find nearest player that is neither enemy nor allied
				Player toAskAlliance=findNearPlayer(false,-1,true,SimpleGameSession.RELATION_ENEMY,true,SimpleGameSession.RELATION_ALLIED);
				//Asking alliance
				if(toAskAlliance!=null&&!toAskAlliance.isSubmitterOf(this)&&!this.isSubmitterOf(toAskAlliance)){
				   addOperatorToDoList(TASK_ALLIANCE+"("+toAskAlliance.getName()+")");
				}
			}
			// Revolt: with both alarms low and money above 900, a submitted player queues an
			// attack on its overlord.
			if(alarmLevelLowCash==SEVERITY_LOW&&alarmLevelLowUnits==SEVERITY_LOW&&
			   enemyPlayerSubmitter!=null&&enemyPlayerSubmitter.isSubmitterOf(this)&&
			   (money>MINIMUM_CASH*3)){ 
			   printDebug("Decides to free from oppression of "+enemyPlayerSubmitter.getName());
			   addOperatorToDoList(TASK_ATTACK+"("+enemyPlayerSubmitter.getName()+")");
			}
			// Aggressive expansion, tried only in peace with no overlord. The last border crosser
			// comes first unless it is submitted to this player; next comes the nearest player
			// that is neither an ally nor ruled by this player; last comes the nearest ally, whose
			// alliance is broken.
			if(style.equals(STYLE_AGGRESSIVE)&&
			   alarmLevelLowCash==SEVERITY_LOW&&
			   alarmLevelLowUnits==SEVERITY_LOW&&
			   enemyPlayerToAttack==null&&
			   enemyPlayerSubmitter==null){ 
				
				enemyPlayerToAttack=lastPlayerHaveCrossedBorder;
				if(enemyPlayerToAttack!=null){
				   if(lastPlayerHaveCrossedBorder.isSubmittedTo(this)){
				      enemyPlayerToAttack=null;
				   }
				}
				
				if(enemyPlayerToAttack==null){
				
				   //Look for neutrals non submitters
				   enemyPlayerToAttack=findNearPlayer(false,-1,true,SimpleGameSession.RELATION_ALLIED,true,SimpleGameSession.RELATION_SUBMITTER);
				}
				// A candidate is only kept if this player's strength evaluation is higher; for
				// example, 160 against 150 keeps it, and 150 against 150 drops it.
				if(enemyPlayerToAttack!=null&&
				   this.getStrenghtEvaluation()>enemyPlayerToAttack.getStrenghtEvaluation()){ 
				   actionInProgress="Decides to expand the reign moving war to "+enemyPlayerToAttack.getName();
				   printDebug("Decides to expand the reign moving war to "+enemyPlayerToAttack.getName());
				}else{
				   enemyPlayerToAttack=null;
				}
				if(enemyPlayerToAttack==null){
				   enemyPlayerToAttack=findNearPlayer(true,SimpleGameSession.RELATION_ALLIED,false,-1,false,-1);
				   if(enemyPlayerToAttack!=null&&
					  this.getStrenghtEvaluation()>enemyPlayerToAttack.getStrenghtEvaluation()){ 
					  printDebug("Decides to break alliance with "+enemyPlayerToAttack.getName());
				   }else{
					  enemyPlayerToAttack=null; 
				   }
				}
				if(enemyPlayerToAttack!=null)
				addOperatorToDoList(TASK_ATTACK+"("+enemyPlayerToAttack.getName()+")");
			}
			if(enemyPlayerToAttack!=null){
				// A target player yields a concrete cell: its strategic cell nearest the home,
				// replaced by a free strategic cell that is no farther. When the player owns no
				// strategic cell, nothing is queued, even if a free one exists.
				SimpleMapCell enemyLoc=map.findNearestNamedCell(kingHome,enemyPlayerToAttack,SimpleMapCell.CATEGORY_STRATEGICLOC,null);
				SimpleMapCell freeLoc=map.findNearestNamedCell(kingHome,null,SimpleMapCell.CATEGORY_STRATEGICLOC,null);
				if(enemyLoc!=null&&freeLoc!=null&&freeLoc.distanceQ(kingHome)<=enemyLoc.distanceQ(kingHome)){
				   enemyLoc=freeLoc;//prefer a free strategic loc if it is not farther
				}
				if(enemyLoc!=null){
				   addOperatorToDoList(TASK_ATTACK+"("+enemyLoc.getName()+")");
				}
			}else{
				// With no player to fight, the nearest unowned strategic cell is queued as a
				// conquest.
				SimpleMapCell freeLoc=map.findNearestNamedCell(kingHome,null,SimpleMapCell.CATEGORY_STRATEGICLOC,null);
				if(freeLoc!=null){
				   actionInProgress="Decides to expand the reign conquering free "+freeLoc.getName();
				   addOperatorToDoList(TASK_ATTACK+"("+freeLoc.getName()+")");
				}
			} 
		}else{
		   // Busy branch: it counts the busy tick, and under double alarm it gives up the war by
		   // submitting to a stronger nearest enemy and dropping both targets.
		   busyDays++;
		   Player enemyPlayerToAttack=findNearPlayer(true,SimpleGameSession.RELATION_ENEMY,false,-1,false,-1);
		   findNearPlayer(true,SimpleGameSession.RELATION_SUBMISSION,false,-1,false,-1);
		   
		   //Asking peace to stronger enemies
		   if(alarmLevelLowCash==SEVERITY_HIGH&&
			  alarmLevelLowUnits==SEVERITY_HIGH&&
			  enemyPlayerToAttack!=null&&
			  enemyPlayerToAttack.isEnemyOf(this)&&
			  this.getStrenghtEvaluation()<enemyPlayerToAttack.getStrenghtEvaluation()){
			      printDebug("It is better to ask peace to "+enemyPlayerToAttack.getName());
			      actionInProgress="Asking to stop the war to "+enemyPlayerToAttack.getName();
			      this.setSubmittedTo(enemyPlayerToAttack);
			      this.setFkLocToDefend(null);
			      this.setFkLocToAttack(null);
		   } 
		   // When cash is short, a conquest of the nearest free strategic cell is inserted at the
		   // head of the queue, unless the current attack target is already free and the same
		   // cell.
		   if(alarmLevelLowCash==SEVERITY_HIGH&&
			   (fkLocToAttack==null||!fkLocToAttack.getIsFreeStrategicLoc())){
			   
				SimpleMapCell freeLoc=map.findNearestNamedCell(kingHome,null,SimpleMapCell.CATEGORY_STRATEGICLOC,null);
				if(freeLoc!=null&&fkLocToAttack!=freeLoc){
				  printDebug("To increase money income, decides to expand the reign on "+freeLoc.getName());
				  actionInProgress="To increase money income, decides to expand the reign on "+freeLoc.getName();
				  addOperatorToDoList(TASK_ATTACK+"("+freeLoc.getName()+")",0);
				}   
		   }
			  
		}
	} 
	
	public void addOperatorToDoList(String op){
		// -1 means append at the end of the queue.
		addOperatorToDoList(op,-1);
	}
	public void addOperatorToDoList(String op,int order){
	    // Trimming and upper-casing make "attack(x)" and "ATTACK(X)" the same operator. Only the
	    // neighbour is checked for duplicates: the last entry when appending, or the entry at
	    // index order when inserting. order must be a valid index whenever the list is not empty.
	    op=op.trim().toUpperCase();
	    if(operatorsToDoList.size()==0){
	       operatorsToDoList.add(new Operatore(op));
	    }else{
	        //verify if it is already existing
	    	if(order==-1){
	    	   if(!((Operatore)operatorsToDoList.get(operatorsToDoList.size()-1)).etichetta.equals(op)){
	    	      operatorsToDoList.add(new Operatore(op));
	    	   } 
	    	}else{
	    		if(!((Operatore)operatorsToDoList.get(order)).etichetta.equals(op))
	    		operatorsToDoList.add(order,new Operatore(op));
	    	}
	    }
	}
	protected void actionThinkUsingAI( ) {
		
		// Runs the head operator only when idle. Operators whose branch in execActionCmd does not
		// call applyFirstToDoListOperator stay at the head and run again on the next idle tick.
		if(!isBusy()){
			if(operatorsToDoList.size()==0){
			}
			
			//continue with a list of scripted operators
			if(operatorsToDoList.size()>0){
				Operatore op=(Operatore)operatorsToDoList.get(0);//pick the first one
				execActionCmd(op.etichetta);
			}
		}
	}
	private Player findNearPlayer(boolean CHECK_RELATION1,int RELATION1,
			                       boolean CHECK_RELATION2,int NOT_RELATION2,
			                       boolean CHECK_RELATION3,int NOT_RELATION3){
		// Each CHECK flag turns on one filter on this player's relation row: equal to RELATION1,
		// not equal to NOT_RELATION2, not equal to NOT_RELATION3. Among the players that pass, it
		// picks the smallest namedLocKingHomeDistance, with ties going to the lower index; itself
		// and lost players are skipped. For example, (true,ENEMY,false,-1,false,-1) yields the
		// nearest living enemy, or null.
		Player enemyPlayerToAttack=null;
		int minDist=Integer.MAX_VALUE;
		int indexMinDistCity=-1;
		for(int i=0; i<SimpleGameSession.namedLocKingHomeDistance.length; i++){
	    	 
	    	 if(i!=playerIndexInGameSession&&
	    		(!CHECK_RELATION1||CHECK_RELATION1&&
	    	     SimpleGameSession.playerRelationship[playerIndexInGameSession][i]==RELATION1)&&
	    	    (!CHECK_RELATION2||CHECK_RELATION2&&
	       	    SimpleGameSession.playerRelationship[playerIndexInGameSession][i]!=NOT_RELATION2)&&
	       	(!CHECK_RELATION3||CHECK_RELATION3&&
	       	  SimpleGameSession.playerRelationship[playerIndexInGameSession][i]!=NOT_RELATION3)&&	
	    	 SimpleGameSession.namedLocKingHomeDistance[playerIndexInGameSession][i]<minDist&&
	    	 !gameSession.getPlayer(i).isLostTheGame()){
	    		minDist=SimpleGameSession.namedLocKingHomeDistance[playerIndexInGameSession][i];
	    		indexMinDistCity=i;
	    		
	    	 }
	     }
		 if(indexMinDistCity>=0){
			 enemyPlayerToAttack=gameSession.getPlayer(indexMinDistCity);
		 }  
		 return enemyPlayerToAttack;
	}
	protected void actionDefend( ) {
	      
		 // The king home group must reach its threshold first, with the cash alarm as severity.
		 // Until it does, recruits are raised at home, the attack and home groups are pulled back,
		 // and the home is marked undefended.
		 if(kingHome!=null&&this.prepareGroupForBattle(fkKingHomeUnits,theresholdForNumberUnitsForDefend,alarmLevelLowCash)){
			   fkKingHomeUnits.sendTo(kingHome);
			   if(!kingHomeIsDefended)printDebug(kingHome.getName()+" is now defended by "+fkKingHomeUnits.size()+" units.");
			   kingHomeIsDefended=true;
		 }else if(kingHome!=null){
			   actionInProgress="Defend king home "+kingHome.getName();
			   if(kingHomeIsDefended)printDebug("The primary objective is to defend "+kingHome.getName());
			   recruitUnits(kingHome);//try to recruit fast another squad; 
			   fkLocToAttackUnits.sendTo(kingHome);
			   fkKingHomeUnits.sendTo(kingHome);
			   kingHomeIsDefended=false;
		 }
		 // The home is guarded by its own group, so a defence objective equal to the home is
		 // dropped once that group is ready.
		 if(kingHomeIsDefended&&fkLocToDefend==kingHome){
			 fkLocToDefend=null;
		 }
 		 if(fkLocToDefend!=null&&kingHomeIsDefended){//only once the king home is defended
 			Player playerOwnerToDefend=fkLocToDefend.getPlayerOwnerOfTheCell();
 		    // The objective counts as secured when sendTo returns true, or when the cell's owner
 		    // is missing, is this player or is not an enemy; the defence group then returns home.
 		    if(prepareGroupForBattle(fkLocToDefendUnits,theresholdForNumberUnitsForDefend,alarmLevelLowCash)){
 		    	if(fkLocToDefendUnits.sendTo(fkLocToDefend)||playerOwnerToDefend==null||
					   playerOwnerToDefend==this||
					   !this.isEnemyOf(playerOwnerToDefend)){
					    printDebug("The defend objective "+fkLocToDefend.getName()+" has been defended");
						fkLocToDefend=null; 
						fkLocToDefendUnits.sendTo(this.getKingHome());
					}
 		    }else{
 		    	actionInProgress="Defend "+fkLocToDefend.getName();
 		    	
 		    	// Otherwise it recruits at the owned strategic cell nearest the objective, drops
 		    	// the attack target and sends the attack group to help.
 		    	recruitUnits(map.findNearestNamedCell(fkLocToDefend,this,SimpleMapCell.CATEGORY_STRATEGICLOC,null));
 		    	//take attack units to defend
 		    	this.setFkLocToAttack(null);
 		    	fkLocToAttackUnits.sendTo(fkLocToDefend);
		    }
 		 }else if(fkLocToDefend==null){
			  // With no objective left, the defence group is parked at the king home.
			  fkLocToDefendUnits.sendTo(kingHome);
		 }
	}  
	protected void actionAttack( ){
		if(fkLocToAttack!=null){ 
			
           //Check if the city has become a friend
		   Player playerOfLocToAtt=fkLocToAttack.getPlayerOwnerOfTheCell();
		   // A target now owned by this player or by a non-enemy needs no attack, so it is
		   // dropped.
		   if( playerOfLocToAtt!=null&&(
			   playerOfLocToAtt==this||
		       !isEnemyOf(playerOfLocToAtt))){
				printDebug("The attack objective "+fkLocToAttack.getName()+" has been conquered by "+playerOfLocToAtt.getName());
				setFkLocToAttack(null); 
			}else{
				 
				// The base point is searched again whenever it is missing or not owned by this
				// player. A fallback base equal to the target is therefore searched again on every
				// tick until it is conquered.
				if(fkLocAttackBasePoint==null||
				   fkLocAttackBasePoint.getPlayerOwnerOfTheCell()!=this){
				   fkLocAttackBasePoint=map.findNearestNamedCell(fkLocToAttack,this,SimpleMapCell.CATEGORY_STRATEGICLOC,null);
				   if(fkLocAttackBasePoint!=null){
				      printDebug("Decides to use as attack base point "+fkLocAttackBasePoint.getName()+" to conquest "+fkLocToAttack);
				   }
				   if(fkLocAttackBasePoint==null){
					  fkLocAttackBasePoint=fkLocToAttack;
				   }
				}
				// Three stages: first gather at the base point, then, when the group has been sent
				// there and sendTo to the base returns true, move to the target; a group already
				// sent to the target keeps going.
				if(prepareGroupForBattle(fkLocToAttackUnits,theresholdForNumberUnitsForAttack,alarmLevelLowCash)){
				   //already sent to the objective
				   //keep on sending to fkLocToAttack
			       if(fkLocToAttackUnits.hasBeenSentTo(fkLocToAttack)){
				      fkLocToAttackUnits.sendTo(fkLocToAttack);
			       //arrived at attack base point
			       //send to fkLocToAttack
			       }else if(fkLocToAttackUnits.hasBeenSentTo(fkLocAttackBasePoint)&&
				   fkLocToAttackUnits.sendTo(fkLocAttackBasePoint)){
				      fkLocToAttackUnits.sendTo(fkLocToAttack);
			       //send to attack base point
			       }else{
				      fkLocToAttackUnits.sendTo(fkLocAttackBasePoint); 
			       }
				}else{
					 
					//waiting the number at base attack point.
					recruitUnits(fkLocAttackBasePoint);
					fkLocToAttackUnits.sendTo(fkLocAttackBasePoint);
					 
					if(alarmLevelLowCash>=SEVERITY_HIGH&&fkLocToAttack.getIsFreeStrategicLoc()){
					   if(!prepareGroupForBattle(fkLocToAttackUnits,theresholdForNumberUnitsForAttack,alarmLevelLowCash)){
						   fkKingHomeUnits.sendTo(fkLocToAttack);
					   }
					}
				}
			}
		}else{
			fkLocToAttackUnits.sendTo(kingHome);
		}
	}
	protected void isAttackedBy(Player enemy,SimpleMapCell where) { 
		
		// The battle flag of the turn is raised only when one of the two sides is the session's
		// current player.
		if(gameSession.getCurrentPlayer()==this||gameSession.getCurrentPlayer()==enemy){
		   gameSession.battleHasBeenFoughtForEachTurn=true;
		}
		
		enemy.lifeDayLastTick_hasAttacked=true;
		lifeDayLastTick_hasBeenDamaged=true; 
		
		// setEnemy can cascade through alliances, so it is only called when the relation is not
		// already enemy.
		if(!this.isEnemyOf(enemy)){
 		  this.setEnemy(enemy);
		}
		 
		// The attack is tied to this player's strategic cell nearest the spot, or to the spot
		// itself when no such cell exists.
		SimpleMapCell town =where;
		if(where.getCategory()!=SimpleMapCell.CATEGORY_STRATEGICLOC){
		   town=map.findNearestNamedCell(where,this,SimpleMapCell.CATEGORY_STRATEGICLOC,null); 
		   if(town==null)town =where;
		}
		  
		// Each town is handled once per run of attacks, and the current defence objective is
		// skipped, so population loss and retargeting are not repeated. A new town replaces the
		// objective only if none is set or it is nearer the home by distanceQ.
		if(lastAttackedByEnemyLoc!=town&&
		   fkLocToDefend!=town){ 
			if(DEBUG)printDebug(getName()+" is attacked by "+enemy.toString()+" near "+town);
		   
		   if(town!=null)
		   gameSession.populationDecreaseForWar(town);

		   if(town!=null&&(
			  fkLocToDefend==null||
			  this.kingHome!=null&&
			  town.distanceQ(this.kingHome)<fkLocToDefend.distanceQ(this.kingHome))){
		      setFkLocToDefend(town);
		   }
		}
  
		lastAttackedByEnemyLoc=town;
	}
	public SimpleUnitGroup getUnitGroupFromUnit(SimpleUnit unit){
		// Group leaders are matched first, in the order attack, home, defence; then membership is
		// checked in the order attack, defence, home; the result is null when the unit is in no
		// group.
		return unit==this.fkLocToAttackUnits.getLeader()?this.fkLocToAttackUnits:
			   unit==this.fkKingHomeUnits.getLeader()?this.fkKingHomeUnits:
			   unit==this.fkLocToDefendUnits.getLeader()?this.fkLocToDefendUnits:
			   this.fkLocToAttackUnits.contains(unit)?this.fkLocToAttackUnits:
			   this.fkLocToDefendUnits.contains(unit)?this.fkLocToDefendUnits:
			   this.fkKingHomeUnits.contains(unit)?this.fkKingHomeUnits:null;
	}
	public boolean isUnitGroupLeader(SimpleUnit unit){
		return unit==this.fkLocToAttackUnits.getLeader()||
		       unit==this.fkKingHomeUnits.getLeader()||
		       unit==this.fkLocToDefendUnits.getLeader();
	}
	protected void isInvadedBy(Player enemy,SimpleMapCell where) {
		
		// A crossing is reported once per new location, and never for a player submitted to this
		// one; only computer players remember the crosser as a possible war target.
		if(lastInvadedByEnemyLoc!=where&&
		   fkLocToDefend!=where){
		   if(!enemy.isSubmittedTo(this)){
		      printDebug("Army of "+enemy.getName()+" have crossed our border near "+where.getName()+" without authorization.");
 		      if(this.getCpu()){
		    	 lastPlayerHaveCrossedBorder=enemy;
		      }
		   }
		}
		lastInvadedByEnemyLoc=where;
	}
	public int getStrenghtEvaluation(){
		// Sums the units' strengths and adds what the money could buy: (money / average cost) *
		// average strength, all in integer division. For example, strengths 10, 20, 30, costs 100,
		// 200, 300 and money 1000 give 60 + (1000/200)*20 = 160. Every listed unit counts, alive
		// or not.
		int res=0;
		int costAverage=0;
		int strenghtAverage=0;
		for(int k=0; k<unitsAtCommand.size(); k++){
    		SimpleUnit unit=(SimpleUnit)unitsAtCommand.get(k);
    		int strEval=unit.getStrenghtEvaluation();
    		res+=strEval;
    		costAverage+=unit.cost;
    		strenghtAverage+=strEval;
    	}
		if(unitsAtCommand.size()>0){
			costAverage/=unitsAtCommand.size();
			strenghtAverage/=unitsAtCommand.size();
		}
		if(costAverage>0&&money>0){
		   res+=(money/costAverage)*strenghtAverage;
		}
		return res;
	}
	public int getGamePointsEvaluation(){
		// Sums the units' game points; this is separate from the gamePoints field that
		// setGamePoints stores.
		int res=0;
		for(int k=0; k<unitsAtCommand.size(); k++){
    		SimpleUnit unit=(SimpleUnit)unitsAtCommand.get(k);
    		int strEval=unit.getGamePoints();
    		res+=strEval;
    	}
		return res;
	}
	public int getGamePoints() {
		return gamePoints;
	}
	public void setGamePoints(int gamePoints) {
		this.gamePoints = gamePoints;
	}
	
	//Update the unit list used in the battle
	private boolean prepareGroupForBattle(SimpleUnitGroup group,int numberOfUnits,int severity) {
		
		// Fills the group up to numberOfUnits, first with units that belong to no group. If it is
		// still short, recalls depend on severity: at HIGH, a group that already has any unit
		// counts as ready. At MEDIUM or above otherwise, units are pulled from other groups, and
		// at LOW nothing is recalled. For example, an attack group of 3 with 4 free units and a
		// threshold of 10 grows to 7 and, at LOW severity, reports not ready.
		boolean ready=true;
		if(group.size()<numberOfUnits){
			int i=0;
			//pick the first unassigned units
			for(i=0; i<unitsAtCommand.size()&&group.size()<numberOfUnits; i++){
	    		SimpleUnit unit=(SimpleUnit)unitsAtCommand.get(i);
	    		
	    		if(!fkKingHomeUnits.contains(unit)&&//already use to defend the king home
				   !fkLocToAttackUnits.contains(unit)&&//already use to attack
				   !fkLocToDefendUnits.contains(unit)&&//already use to defend other objective
				    unit.category!=SimpleUnit.CATEGORY_KING){//the king can't be used to fight
				    
				   group.add(unit);	
				}
	    	}
			if(group.size()<numberOfUnits){
				boolean keepFromAttack=false;
				boolean keepFromDefend=false; 
				boolean keepFromKingDefend=false; 
				
				if(severity>=SEVERITY_HIGH&&group.size()>0){
				   //there are free units... prepare them 
				}else{
					
					if(group==fkKingHomeUnits){
						//can keep defend from attack units if not busy
						//can keep defend from city objective units if not busy
						if(severity>=SEVERITY_MEDIUM){
						   keepFromAttack=true;
						   keepFromDefend=true;
						}
					}else if(group==fkLocToDefendUnits){
						//if not in attack only,
						//can keep defend from attack units if not busy
					    if(severity>=SEVERITY_MEDIUM){
						 // A defence group may empty the attack group when there is no attack;
						 // during an attack it may take one unit only, and only if it is empty
						 // while the attack group has more than one.
						 if(!isBusyBecauseAttacking()){
						    keepFromAttack=true;
						 }else if(group.size()==0&&fkLocToAttackUnits.size()>1){
						    //take only one from attack units if there are more than one in attack.
						    keepFromAttack=true;
						    numberOfUnits=1;
						 }
					   }
					}else if(group==fkLocToAttackUnits){
						//if not in defend only,
						//can keep attack from defend units
						if(severity>=SEVERITY_MEDIUM){
						 // Mirror rule for the attack group: it may take from the defence group
						 // freely when not defending, or take one unit when the defence group has
						 // more than one.
						 if(!isBusyBecauseDefending()){
			                keepFromDefend=true;
						 }else if(group.size()==0&&fkLocToDefendUnits.size()>1){
							//take only one from defend units if there are more than one in defense.
						    keepFromDefend=true; 
						    numberOfUnits=1;
						 }
						}
					}
					  
					if(keepFromAttack){
					   for(i=0; i<fkLocToAttackUnits.size()&&group.size()<numberOfUnits; i++){
					    	SimpleUnit unit=(SimpleUnit)fkLocToAttackUnits.units.get(i);
					    	// i is stepped back after each removal so that the next read uses the
					    	// same slot.
					    	fkLocToAttackUnits.remove(unit);i--;
					   	    group.add(unit);
					   	    printDebug("Recall unit "+unit.getName()+" for "+group);
					    }
					}
					if(keepFromDefend){
					   for(i=0; i<fkLocToDefendUnits.size()&&group.size()<numberOfUnits; i++){
					    	SimpleUnit unit=(SimpleUnit)fkLocToDefendUnits.units.get(i);
					    	fkLocToDefendUnits.remove(unit);i--;
					   	    group.add(unit);
					   	    printDebug("Recall unit "+unit.getName()+" for "+group);
					   } 
					}
					if(keepFromKingDefend){
					   for(i=0; i<fkKingHomeUnits.size()&&group.size()<2; i++){
					    	SimpleUnit unit=(SimpleUnit)fkKingHomeUnits.units.get(i);
					    	fkKingHomeUnits.remove(unit);
					   	    group.add(unit);
					   	    printDebug("Recall unit "+unit.getName()+" for "+group);
					   }
					}
	 
					if(group.size()< numberOfUnits){
					   ready=false;
					}
				}
			}
	   	}
		return ready;
	}
	
	public void chooseOnlyBestUnits(Vector units,int howmany){
		
		// Works on the caller's vector. Each pass drops kings and removes units at or below the
		// integer mean attack, until no more than howmany remain. For example, attacks 5, 10 and
		// 15 with howmany 1 give a mean of 10, leaving only the 15.
		while(units.size()>howmany){
			int mediumAttackPower=0;int i=0;
			
			for( i=0; i<units.size(); i++){
				SimpleUnit unit=(SimpleUnit)units.get(i);
				int attPoint=unit.getAttackPoints(null);
				if(unit.getCategory()==SimpleUnit.CATEGORY_KING){
				   units.remove(i);
				   i--;
				}else{
				   mediumAttackPower+=attPoint;
				}
			}
			mediumAttackPower=mediumAttackPower/units.size();
			for(i=0; i<units.size()&&units.size()>howmany; i++){
				SimpleUnit unit=(SimpleUnit)units.get(i);
				int attPoint=unit.getAttackPoints(null);
				if(attPoint<=mediumAttackPower){
				   units.remove(i);
				   i--;
				}
			}
		}
	}
  
	
	/***************************************
	 * SIMULATION
	 * 
	 */
	public void resetSessionDayValue( ) {
		// Start-of-day reset: clears the attack and damage flags and the end-of-turn flag, and
		// resets each unit.
		lifeDayLastTick_hasAttacked=false;
		lifeDayLastTick_hasBeenDamaged=false;
		endOfTurn=false;
		 
		Vector units=unitsAtCommand;
		for(int k=0; k<units.size(); k++){
			SimpleUnit unit=(SimpleUnit)units.elementAt(k);
			unit.resetSessionDayValue( );
		} 
	}
	public void nextDay( ) {
	    lifeDays++; 
	}
	public boolean isGameJustInited() { 
		return lifeDays==0;
	}
	
	//Players can give life.
	public void giveLife( ) {
	  
		// Order matters for computer players: lookAround queues operators, think runs the head and
		// sets targets, and defence fills its groups before attack competes for units. Every unit
		// then lives one day, for human players too. Any exception prints the player description
		// and the stack trace, then ends the process with System.exit(0).
		try{
			
		if(cpu){
			endOfTurn=false;
			actionLookAround();
			actionThinkUsingAI();
			actionDefend();
			actionAttack();
			endOfTurn=true;
		} 
         
		
		Vector units=this.unitsAtCommand;
		for(int k=0; k<units.size(); k++){
			SimpleUnit unit=(SimpleUnit)units.elementAt(k);
 			unit.giveLife( );
 			unit.nextDay( );
		}
		
		}catch(Exception e){ 
			printDebug("\n ***************************** \n"+
					" PLAYER EXCEPTION REPORT:\n"+
					" ***************************** \n"+
					this.toStringDescription(true));
				  e.printStackTrace();
				  System.exit(0);
		}
   
	}

 
	public void execActionCmd(String action){
		// Arguments are the text inside the first "(" and ")", split on ";"; for example,
		// "ATTACK(NORTH;SOUTH)" yields NORTH and SOUTH.
		String [] VARS=AutomaticTextParser.split(AutomaticTextParser.getInner(action,"(",")"),";");
		if(DEBUG)printDebug(getName()+": apply new operator "+action);
		
		// These operators are not removed here, so a queued one stays at the head of the list.
		if(	   action.startsWith(TASK_GO_TO_HOME)||
			   action.startsWith(TASK_GO_TO_FREE_AREA)||
			   action.startsWith(TASK_GO_TO)||
			   action.startsWith(TASK_FOLLOW)||
			   action.startsWith(TASK_BUILD)){
			//nothing to do here
		}else if(action.startsWith(TASK_ATTACK)){
			// Each argument is tried first as a map name: a cell not owned by this player becomes
			// the attack target, and the last such cell wins. Otherwise it is taken as a country,
			// and that player becomes an enemy.
			for(int i=0; i<VARS.length; i++){
			    Object obj=map.retrieveFromName(VARS[i]);
			    if(obj!=null&&SimpleMapCell.class.isInstance(obj)){
			       SimpleMapCell cell=(SimpleMapCell)obj;
			      if(cell.playerOwnerOfTheCell!=this){
					 setFkLocToAttack(cell);
				  }
			    }else{
					Player enemyPlayerToAttack=gameSession.getPlayerFromCountry(VARS[i]);
				    if(enemyPlayerToAttack!=null){
			          setEnemy(enemyPlayerToAttack);
			        } 
			    }
			}  
			// Removes the head only if it is an ATTACK operator, so a command that did not come
			// from the queue leaves the queue alone.
			applyFirstToDoListOperator(TASK_ATTACK);
		}else if(action.startsWith(TASK_ALLIANCE)){
			for(int i=0; i<VARS.length; i++){
			    Object obj=map.retrieveFromName(VARS[i]);
			    if(obj!=null&&SimpleMapCell.class.isInstance(obj)){
			       SimpleMapCell cell=(SimpleMapCell)obj;
			       if(cell.playerOwnerOfTheCell!=this){
					  Player allied=gameSession.getPlayerFromCountry(VARS[i]);
					  setAlliedOf(allied);
					}
			    }else{
					Player allied=gameSession.getPlayerFromCountry(VARS[i]);
				    if(allied!=null){
			          setAlliedOf(allied);
			        } 
				 } 
			}  
			applyFirstToDoListOperator(TASK_ALLIANCE);
		}else if(action.startsWith(TASK_SUBMISSION)){
			for(int i=0; i<VARS.length; i++){
			    Object obj=map.retrieveFromName(VARS[i]);
			    if(obj!=null&&SimpleMapCell.class.isInstance(obj)){
			       SimpleMapCell cell=(SimpleMapCell)obj;
			       if(cell.playerOwnerOfTheCell!=this){
			      		Player pl=gameSession.getPlayerFromCountry(VARS[i]);
			      		if(pl!=null){
		      			  setSubmittedTo(pl);
		      		    }
					}
	    		}else{
					Player pl=gameSession.getPlayerFromCountry(VARS[i]);
	      		    if(pl!=null){
	      			   setSubmittedTo(pl);
	      		    }
	      		}  
			}  
			applyFirstToDoListOperator(TASK_SUBMISSION);
		}else if(action.startsWith(TASK_BECOME)){
			//nothing to do here
		}else if(action.startsWith(TASK_GENERATE)){
			//nothing to do here
		}else if(action.startsWith(TASK_RECRUIT)){
			
			// Recruits are raised at the defence objective if this player owns it, or else at
			// home, and this happens only when both the home and an objective are set. An owned
			// attack base point gets the same recruits again.
			SimpleMapCell recruitLoc=null;
			if(kingHome!=null&&this.fkLocToDefend!=null){
				if(this.fkLocToDefend.getPlayerOwnerOfTheCell()==this){
					recruitLoc=fkLocToDefend;
				}else{
					recruitLoc=kingHome;
				}
		    	
				for(int i=0; i<VARS.length; i++){
					recruitUnits(VARS[i],recruitLoc);
				}
			}
			
			if(this.fkLocAttackBasePoint!=null&&
			   this.fkLocAttackBasePoint.getPlayerOwnerOfTheCell()==this){
				recruitLoc=fkLocAttackBasePoint;
		    	
				for(int i=0; i<VARS.length; i++){
					recruitUnits(VARS[i],recruitLoc);
				}
			}
			applyFirstToDoListOperator(TASK_RECRUIT);
		}
	}
	
	private  void recruitUnits(SimpleMapCell where){
		
		// Recruits one unit per model name in recruitUnitCategories at the given cell; a null cell
		// or null list does nothing.
		if(where==null||recruitUnitCategories==null)return;
		String [] VARS=AutomaticTextParser.split(recruitUnitCategories,";");
		for(int i=0; i<VARS.length; i++){ 
            recruitUnits(VARS[i],where);
		} 
	}
	/**
	 * Returns null when no model has that name, no free cell is found or money is short. The model
	 * must be a SimpleUnit, or the cast fails. Payment is taken only after a free cell is found.
	 */
	private  SimpleUnit recruitUnits(String unitModelName,SimpleMapCell where){
		 
		// The first search uses the overload without a radius; the loop then tries radius 2, 3 and
		// so on, up to the larger of the row and column counts, for example 30 on a 20 by 30 map.
		SimpleUnit unit=null;
		Object obj=map.retrieveFromName(unitModelName);
	    if(obj!=null){ 
	       SimpleUnit objUnit=(SimpleUnit)obj;
	       SimpleMapCell cell=map.findAdjacentCell(where,true,
	    		                                   false,
	    		                                   objUnit.accessOnlySpecificCellCategory);
	    	
	       //widen the search radius until a free cell is found or the whole map is covered
	       int radius=1;
	       while(cell==null&&radius<Math.max(map.getRowCount(),map.getColCount())){
	    	   radius++;
	    	   cell=map.findAdjacentCell(where,true,
        		                         false,
        		                         objUnit.accessOnlySpecificCellCategory,
        		                         null,radius);
	       }
	       if(SimpleGameSession.debugBalanceAndMoney)printDebug("Money="+money+" Balance="+this.getEconomicBalanceTotal());
		   if(cell!=null&&this.payForUnit(objUnit)){
		      // The new unit is named "ArmyOf" plus the cell name plus the sprite counter, for
		      // example "ArmyOfNorth7".
		      unit=(SimpleUnit)cell.createNewEntityFromModel(obj,this,"ArmyOf"+where.getName()+SimpleSprite.SPRITE_COUNTER);
		      printDebug(this.getName()+":Recruits "+unit.getName()+" at "+where.getName()+" ("+unit.getCategoryDesc()+")");
		   }else{
			  if(DEBUG)printDebug("Can not recruit I have not enought money.");
		   }
	    }
	    return unit;
	}
	public void applyFirstToDoListOperator(String prefix){
		// Only a head starting with the prefix is removed; brainAI, if present, is then told which
		// operator was applied.
		if(operatorsToDoList.size()>0){
		   Operatore op=(Operatore)operatorsToDoList.get(0);//pick the first one
		   if(op.etichetta.startsWith(prefix)){
			  operatorsToDoList.remove(0);
			  if(brainAI!=null)brainAI.updateActualStateByOperator(op);
		   }
		}
	}

	 
	
	/********************************************
	 * DIPLOMACY
	 ******************************************** 
	 */ 
	public int getPlayerIndexInGameSession(){
		// The index must match this player's position in the session's player list, because
		// getPlayer(index) and the relation rows are read by it.
		return playerIndexInGameSession;
	}
	
	public void setPlayerIndexInGameSession(int value){
		 playerIndexInGameSession=value;
	}
	
	public boolean isEnemyOf(Player enemy){
		 // Relations are read from this player's row only, so they can differ by direction: A
		 // holding ENEMY toward B does not make B an enemy of A.
		 return enemy!=null&&SimpleGameSession.playerRelationship[playerIndexInGameSession][enemy.playerIndexInGameSession]==SimpleGameSession.RELATION_ENEMY;
	}
	public boolean isAlliedOf(Player allied){
		// Every player counts as its own ally.
		return allied==this||SimpleGameSession.playerRelationship[playerIndexInGameSession][allied.playerIndexInGameSession]==SimpleGameSession.RELATION_ALLIED;
	}
	
	public boolean isSubmittedTo(Player submitter){
		return submitter!=this&&SimpleGameSession.playerRelationship[playerIndexInGameSession][submitter.playerIndexInGameSession]==SimpleGameSession.RELATION_SUBMISSION;
	}
	
	public boolean isSubmitterOf(Player submitted){
		return submitted!=this&&SimpleGameSession.playerRelationship[playerIndexInGameSession][submitted.playerIndexInGameSession]==SimpleGameSession.RELATION_SUBMITTER;
	}
	public void setEnemy(Player enemy){
		// Sets only this player's row to ENEMY; the enemy's own view is left unchanged. Nothing
		// happens if the target has already lost or is already an enemy.
		if(enemy!=null&&!enemy.isLostTheGame()){
		  if(!this.isEnemyOf(enemy)){
			 //remember if the new enemy was an ally, other allies may revoke their alliance
			 boolean wasAllied=(SimpleGameSession.playerRelationship[playerIndexInGameSession][enemy.playerIndexInGameSession]==SimpleGameSession.RELATION_ALLIED);
			 
			 SimpleGameSession.playerRelationshipChanged=true;
	
		     SimpleGameSession.playerRelationship[playerIndexInGameSession][enemy.playerIndexInGameSession]=SimpleGameSession.RELATION_ENEMY;
		     
		     printDebugBroadcast("Is now in war with "+enemy.getName());
		     
		     for(int other=0; other<SimpleGameSession.playerRelationship[playerIndexInGameSession].length; other++){
		    	 if(other!=playerIndexInGameSession&&other!=enemy.playerIndexInGameSession){ 
		    	 	// If the new enemy was an ally, every living computer player allied toward
		    	 	// this one breaks the alliance in both directions. Because this runs before
		    	 	// the help check, those players then no longer count as allies there.
		    	 	if(wasAllied&&
		    	 	   SimpleGameSession.playerRelationship[other][playerIndexInGameSession]==SimpleGameSession.RELATION_ALLIED&&
		    	   	   gameSession.getPlayer(other).getCpu()&&
		    	   	   !gameSession.getPlayer(other).isLostTheGame()){
		    	   	  
		    	 	  SimpleGameSession.playerRelationship[other][playerIndexInGameSession]=SimpleGameSession.RELATION_NEUTRAL;
		    	 	  SimpleGameSession.playerRelationship[playerIndexInGameSession][other]=SimpleGameSession.RELATION_NEUTRAL;
		    	   	  gameSession.getPlayer(other).printDebugBroadcast("Decides to revoke alliance with "+this.getName()+" for having declared war to "+enemy.getName());
		    	   	}
		    		 //signal to old allied players to the new enemy that they can help this current player
		    		if(SimpleGameSession.playerRelationship[other][playerIndexInGameSession]==SimpleGameSession.RELATION_ALLIED&&
		    		   SimpleGameSession.playerRelationship[other][enemy.playerIndexInGameSession]!=SimpleGameSession.RELATION_ALLIED&&
		    		   gameSession.getPlayer(other).getCpu()&&
		    		   !gameSession.getPlayer(other).isLostTheGame()){
		    			SimpleGameSession.playerRelationship[other][enemy.playerIndexInGameSession]=SimpleGameSession.RELATION_ENEMY;
		    			gameSession.getPlayer(other).printDebug("Decides to help allied "+this.getName()+"  to attack "+enemy.getName()); 
		    		}
		    	 }
		     }
		  }
		}
	}
	public void setAlliedOf(Player allied){
		// A two-step handshake: the first side records ALLIED and asks the other through the
		// session. When the other already holds ALLIED toward this one, it accepts, and enemies
		// are shared both ways. The changed flag is raised even when nothing changes.
		if(allied!=null&&!allied.isLostTheGame()){
		  SimpleGameSession.playerRelationshipChanged=true;
		  if(!this.isAlliedOf(allied)&&!allied.isAlliedOf(this)){
		     SimpleGameSession.playerRelationship[playerIndexInGameSession][allied.playerIndexInGameSession]=SimpleGameSession.RELATION_ALLIED;
		 	 if(this.cpu)printDebug("Asks an alliance with "+allied.getName());
		     
		     allied.setAlliedOfAfterEvaluation(this);//ASK
		  }else if(!this.isAlliedOf(allied)&&allied.isAlliedOf(this)){
			 //OK
			 SimpleGameSession.playerRelationship[playerIndexInGameSession][allied.playerIndexInGameSession]=SimpleGameSession.RELATION_ALLIED;
			 if(this.cpu)printDebug("Accepts the old alliance request with "+allied.getName());
			 
			 //announce to other players
			 gameSession.propagateEnemies(this,allied);
		     gameSession.propagateEnemies(allied,this);
		  }
	    }
	} 
	
	public void setSubmittedTo(Player submitter){
		// Unlike the alliance and submitter requests, this applies at once and in both rows:
		// SUBMISSION from this player, SUBMITTER from the overlord.
		if(submitter!=null&&!submitter.isLostTheGame()){
		  SimpleGameSession.playerRelationshipChanged=true;
		  {
		     SimpleGameSession.playerRelationship[playerIndexInGameSession][submitter.playerIndexInGameSession]=SimpleGameSession.RELATION_SUBMISSION;
		     SimpleGameSession.playerRelationship[submitter.playerIndexInGameSession][playerIndexInGameSession]=SimpleGameSession.RELATION_SUBMITTER;
		     
		     
		     if(this.cpu)printDebug("Submits to "+submitter.getName());
		     printDebugBroadcast("Has been submitted to "+submitter.getName());
		  }
	   }
	} 
	public void setSubmitterOf(Player submitted){
		// A request: this row is set to SUBMITTER and the session decides through
		// setSubmittedAfterEvaluation on the other player.
		if(submitted!=null&&!submitted.isLostTheGame()){
		  SimpleGameSession.playerRelationshipChanged=true;
		  if(!this.isSubmitterOf(submitted)&&!submitted.isSubmittedTo(this)){
		     SimpleGameSession.playerRelationship[playerIndexInGameSession][submitted.playerIndexInGameSession]=SimpleGameSession.RELATION_SUBMITTER;
		 	 if(this.cpu)printDebug("Asks the submission of "+submitted.getName());
		     
		     submitted.setSubmittedAfterEvaluation(this);//ASK
		  }
	    }
	}
	public void setAlliedOfAfterEvaluation(Player allied){
		 // The decision is left to the session; this player is passed first, as the one being
		 // asked.
		 SimpleGameSession.playerRelationshipChanged=true;
		 gameSession.setAlliedOfAfterEvaluation(this,allied);
	}
	public void setSubmittedAfterEvaluation(Player submitter){
		SimpleGameSession.playerRelationshipChanged=true;
		gameSession.setSubmittedAfterEvaluation(this,submitter);
     }
	@Override
	public String toString() {
		return getName();
	}
	public String toStringDescription(boolean showBrainAI) {

		// The alarm lines index ALARM_LEVEL, so the alarms must stay within 0 to 2 while DEBUG is
		// on.
		String res="";
		res+=getName()+"\n"; 
		if(Player.toStringEnable_money)res+="money="+money+"\n";
		if(Player.toStringEnable_country)res+="country="+country+"\n";
		if(this.toStringExtraMessage!=null)res+=this.toStringExtraMessage+"\n";
		
		if(DEBUG){ 
	    	res+="auto="+cpu+"\n";
	    	res+="lifeDays="+lifeDays+"\n";  
	    	res+="alarmLevelLowCash="+ALARM_LEVEL[alarmLevelLowCash]+"\n";
	    	res+="alarmLevelLowUnits="+ALARM_LEVEL[alarmLevelLowUnits]+"\n";
	    	
	    	res+="busyDays="+busyDays+"\n";
	    	res+="action="+actionInProgress+"\n";
		}
	   
		return res;
	}
	
	public String getEnemies(){
		// Comma-joined countries of the players this one holds ENEMY toward, with the trailing
		// comma cut off, for example "A,B"; empty when there are none.
		String res="";
		for(int k=0; k<SimpleGameSession.playerRelationship.length; k++){
			if(SimpleGameSession.playerRelationship[playerIndexInGameSession][k]==SimpleGameSession.RELATION_ENEMY){
		   	   res+=gameSession.getPlayer(k).getCountry()+",";
		    }
		}
		if(res.length()>0)res=res.substring(0,res.length()-1);
		 
		return res;
	}
	public String getAllies(){
		// Same format, for the players this one holds ALLIED toward.
		String res="";
		for(int k=0; k<SimpleGameSession.playerRelationship.length; k++){
			if(SimpleGameSession.playerRelationship[playerIndexInGameSession][k]==SimpleGameSession.RELATION_ALLIED){
		   	   res+=gameSession.getPlayer(k).getCountry()+",";
		    }
		}
		if(res.length()>0)res=res.substring(0,res.length()-1);
		 
		return res;
	}
	public String getSubmitters(){
		// Same format, for the players this one holds SUBMISSION toward, that is, its overlords.
		String res="";
		for(int k=0; k<SimpleGameSession.playerRelationship.length; k++){
			if(SimpleGameSession.playerRelationship[playerIndexInGameSession][k]==SimpleGameSession.RELATION_SUBMISSION){
		   	   res+=gameSession.getPlayer(k).getCountry()+",";
		    }
		}
		if(res.length()>0)res=res.substring(0,res.length()-1);
		 
		return res;
	}
	public String getStatistics() {

		// Combines the description, the style, the relations, the balance table and the debug log;
		// the group, target and queue details appear only with DEBUG.
		String res="";
		res+=this.toStringDescription(true);
		res+="Strategy style="+style+"\n";
		 
		res+="Enemies:"+getEnemies()+"\n"; 
		res+="Allied:"+getAllies()+"\n";
		
		if(DEBUG){
	    	if(kingUnit!=null){
	    	   res+="king name is "+kingUnit.getName()+"\n";
	    	}
	    	if(kingHome!=null){
	    	   res+="king home is "+kingHome.getName()+" isDefended("+this.kingHomeIsDefended+")\n";
	    	}
	    	res+="has "+unitsAtCommand.size()+" units"+"\n";
	    	res+="has "+fkKingHomeUnits.toString()+"\n";
	    	res+="has "+fkLocToDefendUnits.toString()+"\n";
	    	res+="has "+fkLocToAttackUnits.toString()+"\n";
	    	res+="recruit="+recruitUnitCategories+"\n";
	    	res+="numberUnitsForDefend="+theresholdForNumberUnitsForDefend+"\n";
	    	res+="numberUnitsForAttack="+theresholdForNumberUnitsForAttack+"\n";
	    	
	    	res+="\nStrategy Action in progress:"+actionInProgress+"\n";
	    	
	    	if(fkLocToAttack!=null){ 
		    	res+="->"+"attack "+fkLocToAttack.toString();
		    	if(this.fkLocAttackBasePoint!=null){
		    	  res+=" from "+this.fkLocAttackBasePoint.toString();
		    	}
		    	res+=" using "+this.theresholdForNumberUnitsForAttack+" units."+"\n"; 
	    	}
	    	if(fkLocToDefend!=null){ 
		    	res+="->"+"defend "+fkLocToDefend.toString()+"\n";  
	    	}
	    	if(this.operatorsToDoList.size()>0){
	  	 	   res+="Strategy future actions:"+"\n";
	    	}
	    	for(int i=0; i<this.operatorsToDoList.size(); i++){
	    		res+=operatorsToDoList.get(i)+"\n";
	    	}
		}
		
		res+="\n"+this.getEconomicBalance()+"\n";
		res+=this.getDebugMessageString();
		
		if(DEBUG){
		   for(int i=0; i<unitsAtCommand.size(); i++){
			   res+="Unit:"+unitsAtCommand.elementAt(i).toString()+"\n";
		   } 
		}
		return res;
	}
	   
	  
	
	public String getEconomicBalance() {

		// Builds a text table. Taxes are money times population for owned named cells, with
		// positive values as income and the rest as expense. Tribute income comes from each player
		// submitted to this one, based on its home. Army costs come from living units. Tribute
		// paid is this player's own home value for each overlord. For example, a cell worth 3 per
		// head with a population of 100 and two units at -20 each total 260.
		String res="BALANCE:\n";
		res+=AutomaticTextParser.getFixedLengthString(" ",15)+"\t\tINCOME \t\tEXPENSE"+"\n";
		
		
		int cashIncome=0;
		int cashExpense=0;
		
		res+=AutomaticTextParser.getFixedLengthString("[Strategic loc]",15)+"\n";
		Vector namedCells=map.getCellsWithName();
		for(int i=0; i<namedCells.size(); i++){
        	 SimpleMapCell c=(SimpleMapCell)namedCells.get(i);
	  	     if(c.getPlayerOwnerOfTheCell()==this){
	  	    	
	  	    	if(c.getMoney()>0){
	  	    	   cashIncome+=(c.getMoney()*c.getPopulation());
	  	    	   
	  	    	   res+=AutomaticTextParser.getFixedLengthString(c.getName(),15)+"\t\t+"+(c.getMoney()*c.getPopulation())+"\t\t"+"0"+"\n";
	
	  	   	    }else{
	  	    	   cashExpense+=(c.getMoney()*c.getPopulation());
	  	    	   
	  	    	   res+=AutomaticTextParser.getFixedLengthString(c.getName(),15)+"\t\t+"+("0")+"\t\t"+(c.getMoney()*c.getPopulation())+"\n";
	  	    	}
	  	     }
        }
		
		boolean submissionIcome=false;
		for(int k=0; k<SimpleGameSession.playerRelationship.length; k++){
			if(SimpleGameSession.playerRelationship[k][playerIndexInGameSession]==SimpleGameSession.RELATION_SUBMISSION){
				if(!submissionIcome){
					res+=AutomaticTextParser.getFixedLengthString("[Submission]",15)+"\n";
					submissionIcome=true;
		    	}
		    	Player submitted=gameSession.getPlayer(k);
		    	if(submitted.kingHome!=null){
		    	   cashIncome+=(submitted.kingHome.getMoney()*submitted.kingHome.getPopulation());
		    	   
		    	   res+=AutomaticTextParser.getFixedLengthString(submitted.getName(),15)+"\t\t+"+(submitted.kingHome.getMoney()*submitted.kingHome.getPopulation())+"\t\t"+"0"+"\n";
		    	}
			}
		};

		res+=AutomaticTextParser.getFixedLengthString("     ",15)+"\t\t"+"--------------------------"+"\n";
		res+=AutomaticTextParser.getFixedLengthString("Taxes",15)+"\t\t+"+cashIncome+"\t\t"+cashExpense+"\n"+
		"\n";

		int cashTotal=(cashIncome+cashExpense);
		cashIncome=0;
		cashExpense=0;
		
		int [] categories=new int[10];
		int [] categoriesMoney=new int[10];
		String [] categoriesDescr=new String[10];
		res+=AutomaticTextParser.getFixedLengthString("[Army]",15)+"\n";
		for(int i=0; i<unitsAtCommand.size(); i++){
    		SimpleUnit unit=(SimpleUnit)unitsAtCommand.get(i);
    		if(unit.isAliveUnit()){
	    		// Only categories 0 to 9 get a table line, but units of any category still count
	    		// toward the totals.
	    		if(categories.length>unit.getCategory()){
	    		   categories[unit.getCategory()]++;
	    		   categoriesMoney[unit.getCategory()]+=unit.getMoney();
	    		   categoriesDescr[unit.getCategory()]=unit.getCategoryDesc();
	    	    }
	    		
	    		if(unit.getMoney()>0){
	    		   cashIncome+=unit.getMoney(); 
	    		}else{
	    		   cashExpense+=unit.getMoney();	
	    		}
    		}
		} 
		 
		for(int i=0; i<categories.length; i++){
			if(categories[i]>0){
				res+=AutomaticTextParser.getFixedLengthString(categoriesDescr[i],15)+"\t\t+"+"0"+"\t\t"+categoriesMoney[i]+"("+categories[i]+")"+"\n";
			}
		}
		

		boolean submissionCost=false;
		for(int k=0; k<SimpleGameSession.playerRelationship.length; k++){
			if(SimpleGameSession.playerRelationship[playerIndexInGameSession][k]==SimpleGameSession.RELATION_SUBMISSION){
		    	if(!submissionCost){ 
					res+=AutomaticTextParser.getFixedLengthString("[Submission]",15)+"\n";
					submissionCost=true;
		    	}
		    	Player submitter=gameSession.getPlayer(k);
		    	
		    	// The tribute paid to each overlord is this player's own home value, charged once
		    	// per overlord.
		    	cashExpense-=(kingHome.getMoney()*kingHome.getPopulation());
		    	
		    	res+=AutomaticTextParser.getFixedLengthString(submitter.getName(),15)+"\t\t+"+"0"+"\t\t"+"-"+(kingHome.getMoney()*kingHome.getPopulation())+"\n";
			}
		};


		res+=AutomaticTextParser.getFixedLengthString("     ",15)+"\t\t"+"--------------------------"+"\n";
		res+=AutomaticTextParser.getFixedLengthString("Costs",15)+"\t\t+"+cashIncome+"\t\t"+cashExpense+"\n"; 
		cashTotal+=cashIncome+cashExpense;
		res+=
		"\n"+
		"---------------------------------------------------"+"\n"+
		"\t\t\t"+cashTotal+"\n";

		return res;
	}
	public int getEconomicBalanceTotal() {  
		// Same tax and army sums as getEconomicBalance but without tributes, so the two totals
		// differ when submission relations exist.
		int cashIncome=0;
		int cashExpense=0;
		Vector namedCells=map.getCellsWithName();
		for(int i=0; i<namedCells.size(); i++){
        	 SimpleMapCell c=(SimpleMapCell)namedCells.get(i);
	  	     if(c.getPlayerOwnerOfTheCell()==this){
	  	    	if(c.getMoney()>0){
	  	    	   cashIncome+=(c.getMoney()*c.getPopulation()); 
	  	   	    }else{
	  	    	   cashExpense+=(c.getMoney()*c.getPopulation());
	  	    	}
	  	     }
        }
		int cashTotal=(cashIncome+cashExpense);
		cashIncome=0;
		cashExpense=0;
		for(int i=0; i<unitsAtCommand.size(); i++){
    		SimpleUnit unit=(SimpleUnit)unitsAtCommand.get(i);
    		if(unit.isAliveUnit()){ 
	    		if(unit.getMoney()>0){
	    		   cashIncome+=unit.getMoney(); 
	    		}else{
	    		   cashExpense+=unit.getMoney();	
	    		}
    		}
		} 
		cashTotal+=cashIncome+cashExpense;
		return cashTotal;
	}
	public int getCost() {
		return cost;
	}
	public void setCost(int cost) {
		this.cost = cost;
	}
	public String getStyle() {
		return style;
	}  
	public void setStyle(String style) {
		this.style = style;
	}
	public String getRecruitUnitCategories() {
		return recruitUnitCategories;
	}
	public void setRecruitUnitCategories(String recruitUnitCategories) {
		
		this.recruitUnitCategories = recruitUnitCategories; 
	}
	

	public void printDebug(String msg){
		// Defaults to low priority, so the message goes to the ring buffer and not to
		// priorityMessages.
		printDebug(msg,MSGPRIORITY_LOW);
	}
	public void printDebug(String msg,int PRIORITY){
		
		// The buffer is allocated even when nothing can be recorded yet; messages sent before the
		// session reports isGameInited are dropped.
		if(debugMessages==null){
		   debugMessages=new String[50];
		}
		if(gameSession==null||!gameSession.isGameInited()){
			return;
		}else{		
           if(DEBUG)System.out.println(gameSession.getDateDescription()+":"+getName()+":"+msg);
		   // Wraps at 50 entries: after 52 messages, slots 0 and 1 hold the newest and the counter
		   // is 2, pointing at the oldest.
		   debugMessages[debugMessagesCounter]=gameSession.getDateDescription()+":"+msg;
		   debugMessagesCounter++;
		   if(debugMessagesCounter>=debugMessages.length){
			  debugMessagesCounter=0;
		   }
		   if(PRIORITY>=MSGPRIORITY_MEDIUM){
			  priorityMessages+=gameSession.getDateDescription()+":"+msg+"\n";
			  priorityMessagesCounter++;
		   }
		   debugMessagesChanged=true;
		}
	}
	public void printDebugBroadcast(String msg){
		// Every player, this one included, receives the message with this player's name in front,
		// at HIGH priority.
		Vector players=gameSession.getPlayers();
		for(int i=0; i<players.size(); i++){
			Player player=(Player)players.get(i);
			player.printDebug(getName()+" "+msg,Player.MSGPRIORITY_HIGH);
		}
	}
	public String getDebugMessageString(){
		String res="";
		   
		if(debugMessages!=null){
		   // Reads from the counter to the end and then from the start, which gives oldest-first
		   // order; empty slots before the first wrap are skipped. Reading clears
		   // debugMessagesChanged.
		   for(int i=debugMessagesCounter; i<debugMessages.length; i++){
               if(debugMessages[i]!=null){
	        	   res+=debugMessages[i]+"\n";
	           }
		   }
		   for(int i=0; i<debugMessagesCounter; i++){
               if(debugMessages[i]!=null){
	        	   res+=debugMessages[i]+"\n";
	           }
		   } 
		   debugMessagesChanged=false;
		   return res;
		}else{
		   return res;
		}
	}
	 
	public SimpleMapCell getKingHome() {
		return kingHome;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
		// An empty or null country falls back to the player name, but a history channel is only
		// created for a non-null argument, reading "history/<country>.CSV".
		if(country==null||country.equals(""))this.country=this.name;
		if(country!=null){
		   historyChannel=new HistoryChannel("history/"+this.country+".CSV");
		}
	}
	public void updateMontly(int month){
		// month is 1-based, so January fills index 0; strategic locations are always recorded as 0
		// here.
		dataHistory_Money[month-1]=money;
		dataHistory_Units[month-1]=unitsAtCommand.size();
		dataHistory_StrategicLocs[month-1]=0;
		dataHistory_CashFlow[month-1]=this.getEconomicBalanceTotal();
		
	}
	public void updateYearly(String year){

		// This player's channel: KING events replace a king whose name differs, and GENERAL events
		// create a general that joins the attack group.
		if(historyChannel!=null){ 
		   Vector eventList=historyChannel.getDateHistoryDetailedEvents(year,true,"*"); 
		   for(int i=0; i<eventList.size(); i++){
			  String[] event=(String[])eventList.elementAt(i);
			  if(SimpleGameSession.debugKingHomeSelection)
			  System.out.println(getCountry()+" "+event[HistoryChannel.HISTORY_YEARSTART]+":"+event[HistoryChannel.HISTORY_EVENTTYPE]+":"+"Announce of event "+event[HistoryChannel.HISTORY_EVENT]);
			  
			  if(event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_KING)){
				 String newKingName=event[HistoryChannel.HISTORY_EVENT]; 
				 if(kingUnit!=null&&
					!newKingName.equals("")&&
					!kingUnit.getName().equals(newKingName)){
					 
					 // The new king is built from the model named by the old king's category
					 // description and placed at the home; setKingUnit then moves the home to the
					 // new king's cell.
					 Object obj=map.retrieveFromName(kingUnit.getCategoryDesc());
					 if(obj!=null){
						 kingUnit.die(); 
						 SimpleUnit newKing=(SimpleUnit)getKingHome().createNewEntityFromModel(obj,this,newKingName);
						 this.setKingUnit(newKing); 
						 this.printDebugBroadcast("The actual leader is "+kingUnit.toString());
						 if(SimpleGameSession.debugKingHomeSelection)
						 System.out.println(getCountry()+" New King has been created "+newKing.toString());
					 }
				 } 
			  }else if(event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_GENERAL)){
				 // The general's model is "General_" plus the upper-case country. It is placed at
				 // the named destination or at home, or at an adjacent cell when that one is
				 // taken.
				 Object obj=map.retrieveFromName("General_"+getCountry().toUpperCase());
				 Object where=map.retrieveFromName(event[HistoryChannel.HISTORY_EVENTDEST]);
				 if(obj!=null){
					 SimpleUnit objUnit=(SimpleUnit)obj;
					 SimpleMapCell whereCell=this.getKingHome();
					 if(where!=null){
						 whereCell=(SimpleMapCell)where;
					 }
					 if(!whereCell.getIsFree()){
					    whereCell=map.findAdjacentCell(whereCell,true,false,objUnit.accessOnlySpecificCellCategory);
					 }
					 if(whereCell!=null){ 
						this.fkLocToAttackUnits.add((SimpleUnit)whereCell.createNewEntityFromModel(obj,this,event[HistoryChannel.HISTORY_EVENT]));
					 }
					 this.printDebugBroadcast("Announce of the valorous General "+event[HistoryChannel.HISTORY_EVENT]);
					 if(SimpleGameSession.debugKingHomeSelection)
					 System.out.println(getCountry()+" New General has been created "+objUnit.toString());
				 }
			  }
		   } 
		}
		
		// Session events whose source is this country: WAR and CONQUEST queue an attack on the
		// destination, and ALLIANCE queues an alliance request with it.
		if(gameSession.historyChannel!=null){ 
		   Vector eventList=gameSession.historyChannel.getDateHistoryDetailedEvents(year,true,"*"); 
		   for(int i=0; i<eventList.size(); i++){
			  String[] event=(String[])eventList.elementAt(i);
			  if(event[HistoryChannel.HISTORY_EVENTSOURCE].equals(this.getCountry())){
				  if(event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_WAR)){
					 this.addOperatorToDoList(TASK_ATTACK+"("+event[HistoryChannel.HISTORY_EVENTDEST]+")");
					 this.printDebugBroadcast("Historical Event: "+event[HistoryChannel.HISTORY_EVENT]);
				  }else if(event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_ALLIANCE)){
					 this.addOperatorToDoList(TASK_ALLIANCE+"("+event[HistoryChannel.HISTORY_EVENTDEST]+")");
				     this.printDebugBroadcast("Historical Event: "+event[HistoryChannel.HISTORY_EVENT]);
				  }else if(event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_CONQUEST)){ 
					 this.addOperatorToDoList(TASK_ATTACK+"("+event[HistoryChannel.HISTORY_EVENTDEST]+")");
				     this.printDebugBroadcast("Historical Event: "+event[HistoryChannel.HISTORY_EVENT]);
				  }
			  }
		   } 
		}
	}
	public SimpleMapCell getFkLocToDefend() {
		return fkLocToDefend;
	}
	public void setFkLocToDefend(SimpleMapCell fkLocToDefend) {
		
		// A plain assignment, so any cell, including one this player already owns, becomes the
		// objective; only non-null values are logged.
		this.fkLocToDefend = fkLocToDefend;
		if(fkLocToDefend!=null){
		   printDebug("Decides to defend "+fkLocToDefend.toString());
		}
	}
	public SimpleMapCell getFkLocToAttack() {
		return fkLocToAttack;
	}
	public void setFkLocToAttack(SimpleMapCell toAttack) {
		// Clearing an attack on a cell not yet owned by this player is logged as giving up.
		if(toAttack==null&&fkLocToAttack!=null&&fkLocToAttack.playerOwnerOfTheCell!=this){
		   printDebug("Resign to attack "+fkLocToAttack.getName());	
		}
		// The base point is kept only when the same target is set again, so any new or cleared
		// target searches for a fresh base point.
		if(toAttack==null||toAttack!=fkLocToAttack){
			this.fkLocAttackBasePoint=null;
		}
		
		if(toAttack!=null&&fkLocToAttack!=toAttack){
		   printDebug("Decides to attack "+toAttack.getName());
		}
		
		fkLocToAttack=toAttack; 
	}
	public void setTheresholdForNumberUnitsForAttack(int theresholdForNumberUnitsForAttack) {
		this.theresholdForNumberUnitsForAttack = theresholdForNumberUnitsForAttack;
		MINIMUM_UNITS=theresholdForNumberUnitsForDefend;
	}
	public void setTheresholdForNumberUnitsForDefend(int theresholdForNumberUnitsForDefend) {
		this.theresholdForNumberUnitsForDefend = theresholdForNumberUnitsForDefend;
		MINIMUM_UNITS=theresholdForNumberUnitsForDefend;
	}
	/**
	 * Overrides the low-units threshold that actionLookAround compares with the number of units.
	 */
	public void setMINIMUM_UNITS(int minimumUnits) {
		MINIMUM_UNITS = minimumUnits;
	}
	public int getTheresholdForNumberUnitsForAttack() {
		return theresholdForNumberUnitsForAttack;
	}
	public int getTheresholdForNumberUnitsForDefend() {
		return theresholdForNumberUnitsForDefend;
	}

}
