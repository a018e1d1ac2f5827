/*
 * A unit that lives on a grid map and acts once per game day through giveLife. Each day it
 * collects objects, scans the square rings around it, lets an optional AI agent plan, follows a
 * leader, steps toward its target cell, attacks, and may change category. The fkUnitToAttack and
 * fkUnitToFollow links, the inherited target cell and the alarm level are the state these steps
 * pass to one another. The per-day lifeDayLastTick_ flags and the move and attack budgets are
 * refilled only by resetSessionDayValue, so that method has to run between days. Text commands
 * from execActionCmd set goals, and applyFirstToDoListOperator ticks finished operators off the
 * to-do list.
 */
package MeldaTix;

import GalvoTia.IntelligentAgent.AIAgent;
import GalvoTia.Operatore;
import GalvoTia.Stato;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

/**
 * Fields such as loc, map, fkTargetLoc, fkHomeLoc, direction, category and ownerPlayer are used
 * here but not declared here, so they come from SimpleSprite or its ancestors.
 */
public class SimpleUnit extends SimpleSprite
{

  /**
   * Command prefixes are matched with startsWith, and GO_TO is a prefix of GO_TO_HOME and
   * GO_TO_FREE_AREA, just as DROP is a prefix of DROP_ALL. For that reason execActionCmd tests the
   * longer names first. In applyFirstToDoListOperator the prefix GO_TO also completes a GO_TO_HOME
   * operator.
   */
  public static String TASK_GO_TO="GO_TO";
  public static String TASK_GO_TO_HOME="GO_TO_HOME";
  public static String TASK_FOLLOW="FOLLOW";
  public static String TASK_ATTACK="ATTACK";
  public static String TASK_BUILD="BUILD";
  public static String TASK_BECOME="BECOME";
  public static String TASK_GENERATE="GENERATE";
  public static String TASK_GO_TO_FREE_AREA="GO_TO_FREE_AREA";
  public static String TASK_GIVE="GIVE";
  public static String TASK_DROP="DROP";
  public static String TASK_DROP_ALL="DROP_ALL";
  
  /**
   * Units of category CATEGORY_KING are never pushed aside by a position swap in
   * actionMoveToTargetLoc.
   */
  public static int CATEGORY_KING=0;
  public static int CATEGORY_GENERAL=8;

 /**
  * After more than this many idle days, a realtime-mode unit that is far from home heads back
  * there.
  */
 protected static int DAYSOFIDLE_BEFORERETURNINGHOME=30;
 /**
  * A busy unit does the full long-range scan only after this many consecutive busy days. On other
  * busy days it checks just the ring next to it.
  */
 protected static int DAYSOFBUSY_BEFORELOOKAROUND=5;
 /**
  * An enemy found on a ring farther than this is taken as a target only if it is its owner's king
  * unit.
  */
 protected static int MINIMUM_LOOKAROUND_ATTACK_DISTANCE=8;
 /**
  * Life points at or below this value give SEVERITY_HIGH. Values at or below
  * MEDIUM_LIFEPOINTS_ALARM give SEVERITY_MEDIUM.
  */
 protected static int MINIMUM_LIFEPOINTS_ALARM=5;
 protected static int MEDIUM_LIFEPOINTS_ALARM=9;
 /**
  * Experience rises by one per kill up to this cap. It adds directly to both attack and defence
  * points.
  */
 protected static int MAX_EXPERIENCE=3;
 /**
  * Damage dealt to the units near a target that falls to high alarm. The value zero switches this
  * panic effect off.
  */
 protected static int PANIC_DAMAGEFORNEAREST=0;
 /**
  * Gates every call into the static hooks of SimpleUnitAdvancedLogic.
  */
 public static boolean useAdvancedLogic=false;

 
 /**
  * Severities are ordered ints, so code compares them with < and >=. They also index ALARM_LEVEL
  * in the debug description.
  */
 public static int SEVERITY_VERYLOW=0;
 public static int SEVERITY_LOW=1;
 public static int SEVERITY_MEDIUM=2;
 public static int SEVERITY_HIGH=3;

 private static String ALARM_LEVEL[]={"VERYLOW","LOW","MEDIUM","HIGH"};
 
 /**
  * A unit whose attackRangeQ is above this value counts as a firing unit, and isAdiacentCell uses
  * the same value as its distanceQ limit.
  */
 public static int DISTANCEQ_ADJACENTCELLS=2;

 /**
  * Image handles typed as Object. die() puts unit_dead on the cell of a fallen unit when that cell
  * has no image.
  */
 public static Object unit_dead=null;
 public static Object unit_damaged=null;
 public static Object unit_experience_star1=null;
 public static Object unit_experience_star2=null;
 public static Object unit_experience_star3=null;
 public static Object unit_generalFlag=null;
 public static Object unit_justwonded=null;
 public static Object unit_healing=null;
 public static Object unit_prehealing=null;
 public static Object unit_smallIcon=null;
 public static Object unit_panic=null;
 public static Object unit_flankAttack=null;
  
 /**
  * Each flag switches one section of toStringDescriptionHeader on or off.
  * toStringEnable_playerOwnerRelated is consulted only inside the DEBUG part.
  */
 public static boolean toStringEnable_loc=true;
 public static boolean toStringEnable_lifePoints=true;
 public static boolean toStringEnable_attackPoints=true;
 public static boolean toStringEnable_defendPoints=true;
 public static boolean toStringEnable_attackRangeQ=true;
 public static boolean toStringEnable_experience=true;
 public static boolean toStringEnable_movePoints=true;
 public static boolean toStringEnable_attackAttempts=true;
 public static boolean toStringEnable_gamePoints=true;
 public static boolean toStringEnable_unitRelated=true;
 public static boolean toStringEnable_playerOwnerRelated=true;
 public static boolean toStringEnable_gameRawData=true;
 
 /**
  * Parallel tables indexed by category. Once categoryEvolutionAction is non-null, all three must
  * be at least category+1 long for changeCategory to index them.
  */
 public static long categoryEvolutionLifeDaysThereshold[]=null;
 public static String categoryEvolutionAction[]=null;
 public static boolean categoryEvolutionLoop[]=null; 

  /**
   * Built lazily by setAI_CBR or setAI_ASTAR. While it is null, every SimpleUnitAILogic hook and
   * predicate update is skipped.
   */
  public AIAgent brainAI;
  /**
   * Only displayed: toStringDescriptionHeader flattens it into one comma-separated line.
   */
  public String[][] gameRawData;
  
  /**
   * Ceiling for healing in nextDay, and the value life is restored to after a kill.
   * updateAlarmLevel compares lifePoints with it to detect SEVERITY_LOW.
   */
  protected int lifePointsDefault=5;
  
  protected int attackPoints=0;
  /**
   * Compared with distanceQ between cells, so it shares that unit of measure.
   */
  protected int attackRangeQ=0;
  
  protected int defendPoints=0;
           
  /**
   * Number of square rings scanned by the long-range look-around. It is also passed to
   * findAdjacentFreeSquare.
   */
  protected int lookAroundDistance=2;

  /**
   * Daily budget that resetSessionDayValue copies back into moveDistancePoints.
   */
  protected int moveDistancePointsDefault=1;

  
  /**
   * Daily budget that resetSessionDayValue copies back into attackAttempts.
   */
  protected int attackAttemptsDefault=1;
  
  /**
   * Added to the owner player's money every time actionGetObjectFromCell runs, that is once per
   * living day.
   */
  protected int money=0;
  protected int cost=0;
  
  protected String placeNeeds=null;
  /**
   * Current-day values: movement and attack attempts are spent by moving and attacking and
   * refilled daily.
   */
  protected int lifePoints=5;
  protected int moveDistancePoints=1;
  protected int attackAttempts=1;
  protected int gamePoints=0;
  /**
   * Incremented by nextDay and compared for equality with the category thresholds. It is reset by
   * birthAs, by copyAttributesFrom, by die and by looping evolutions.
   */
  protected long lifeDays=0;
  protected int experience=0;
  /**
   * Counted in actionLookAround. A day spent busy zeroes idleDays and an idle day zeroes busyDays,
   * so at most one of them is non-zero.
   */
  protected long busyDays=0;
  protected long idleDays=0;

  /**
   * Refilled from scratch on every long-range scan. They hold the units, named cells and objects
   * seen on the rings.
   */
  protected Vector aroundUnits=new Vector(10);
  protected Vector aroundNamedCells=new Vector(10);
  protected Vector aroundObjects=new Vector(10);
  
  
  /**
   * Per-day event flags, cleared by resetSessionDayValue. hasAttacked limits attacks to one per
   * day, and hasSuffered and hasBeenHealed keep nextDay to one change each.
   */
  public boolean lifeDayLastTick_hasAttacked=false;
  public boolean lifeDayLastTick_hasBeenDamaged=false;
  /**
   * Sum of all damage taken since the last reset, so several hits in one day add up.
   */
  public int lifeDayLastTick_hasBeenDamagedPoints=0;
  public boolean lifeDayLastTick_hasChangedObjBag=false;
  public boolean lifeDayLastTick_hasSuffered=false;
  public boolean lifeDayLastTick_hasBeenHealed=false;
  public boolean lifeDayLastTick_isPanic=false;
  
  public boolean lifeDayLastTick_hasBeenFlankAttacked=false;

  /**
   * SimpleUnitObject entries. Lookup, removal and transfer find an entry by object name, not by
   * reference.
   */
  public Vector objectBag=new Vector(5);
  
  /**
   * The follower aims at the leader's cell shifted by these row and column offsets. With offset
   * (0,0) it stops next to the leader instead of on a fixed cell.
   */
  protected SimpleUnit fkUnitToFollow=null;
  protected int fkUnitToFollowRowOffset=0;
  protected int fkUnitToFollowColOffset=0;
  protected SimpleUnit fkUnitToAttack=null;
  /**
   * lastAttackedByUnit is set by an attacker through isAttackedBy and is used up by the
   * retaliation step of actionLookAround.
   */
  protected SimpleUnit lastAttackedUnit=null;
  protected SimpleUnit lastAttackedByUnit=null;
  /**
   * While true, nextDay removes one life point per day.
   */
  public boolean isSuffering=false;
  /**
   * Recomputed at the start of every actionLookAround. isNearFriendCity allows healing in nextDay.
   */
  public boolean isNearFriendCity=false;
  public boolean isNearEnemyUnit=false;
  public boolean isNearAddedPointLoc=false;
  public boolean isInAddedPointLoc=false;
  /**
   * The friend count starts at 1 so that it includes this unit when matched against the enemy
   * count.
   */
  int howManyNearFriends=0;
  int howManyNearEnemies=0;
  /**
   * The first free bonus cell found on this unit's own cell or on the rings. It is used to take a
   * better position before a fight.
   */
  public SimpleMapCell nearAddedPointLoc=null;

  protected int alarmLevel=SEVERITY_VERYLOW;
  
  
  /**
   * Operatore entries in order. Only the head can be completed, by applyFirstToDoListOperator.
   */
  public Vector operatorsToDoList=new Vector();
  
  public byte[] advancedLogicStatus=new byte[10];

  /**
   * Names of linked objects held as text, so updateFromParser can resolve them through
   * map.retrieveFromName once everything is loaded.
   */
  protected String PARSERID_fkUnitToFollow=null;
  protected String PARSERID_fkUnitToAttack=null;
  protected String PARSERID_dressOnMapCell=null;
  protected String PARSERID_lastAttackedUnit=null;
  protected String PARSERID_lastAttackedByUnit=null;

  
  /**
   * Sets no map, cell or owner and registers the unit nowhere.
   */
  public SimpleUnit()
  {
  }
  
  /**
   * The unit is registered with the map, then with its owner through setOwnerPlayer, and last
   * reset to base stats for the given category by birthAs.
   */
  public SimpleUnit(String name,Player ownerPlayer,int maxWalkingDistanceQ,int category,SimpleMap map,SimpleMapCell loc)
  {
   super(name,ownerPlayer,maxWalkingDistanceQ,map,loc);
   map.addUnit(this);
   setOwnerPlayer(ownerPlayer);
   birthAs(category);
  }

  /**
   * Membership moves between players: the unit leaves the old owner's list, the field is set, and
   * the unit joins the new owner's list. With null it ends up with no owner, and getCpu then
   * reports it as computer-driven.
   */
  public void setOwnerPlayer(Player player)
  {
   if (ownerPlayer!=null) ownerPlayer.removeUnit(this);
   super.setOwnerPlayer(player);
   if (player!=null) player.addUnit(this);
  }
  
  public void setAI_CBR(String[] caseLibrary) { setAI_CBR(caseLibrary,null,null); }
  /**
   * The agent is created only on the first call. Later calls ignore caseLibrary and add more
   * entities and predicates to the same known state. Empty strings are skipped, and null arrays
   * are allowed.
   */
  public void setAI_CBR(String[] caseLibrary,String[] entities,String statoiArray[])
  {
   if (brainAI==null) brainAI=new AIAgent(caseLibrary);        
   brainAI.name=getName();
   Stato statoi = brainAI.actualKnownState;
   int i;
   if (entities!=null) { for(i=0;i<entities.length;i++) if (entities[i].length()>0) statoi.entitaEsistenti.add(entities[i]); }
   if (statoiArray!=null) for(i=0;i<statoiArray.length;i++) if (statoiArray[i].length()>0)  statoi.aggiungiPredicato(statoiArray[i]);
  }

  /**
   * Entities and initial predicates go into the agent's known state, goal predicates into a fresh
   * Stato, and each operator string is parsed into an Operatore. The goal and the operators then
   * become the agent's A* problem. All four arrays must be non-null here, and empty entries are
   * skipped.
   */
  public void setAI_ASTAR(String[] entities,String[] statoiArray,String[] statofArray,String[] operatoriArray)
  {
   if (brainAI==null) brainAI=new AIAgent();
   brainAI.name=getName();
   Stato statoi = brainAI.actualKnownState;
   Stato statof = new Stato();
   Vector operatori  = new Vector(operatoriArray.length); 
   int i;
   for(i=0;i<entities.length;i++) if (entities[i].length()>0) statoi.entitaEsistenti.add(entities[i]);
   for(i=0;i<statoiArray.length;i++) if (statoiArray[i].length()>0) statoi.aggiungiPredicato(statoiArray[i]);
   for(i=0;i<statofArray.length;i++) if (statofArray[i].length()>0) statof.aggiungiPredicato(statofArray[i]);
   for(i=0;i<operatoriArray.length;i++)  
    if (operatoriArray[i].length()>0)
    {
     Operatore op = new Operatore(); op.setStandardString(operatoriArray[i]);
     operatori.add(op);
    }

   brainAI.setAstarProblemToSolve(statof,operatori);
  }
  
  
  /**
   * Resets the unit to base life 5, zero attack and zero range, and sets the category. Bag objects
   * are discarded, not dropped on the map. defendPoints, experience and the movement budgets are
   * left as they were.
   */
  public void birthAs(int categoryValue)
  {
   setLifeDays(0);
   lifePoints=5;
   lifePointsDefault=lifePoints;
   attackPoints=0;
   attackRangeQ=0;            
   
   setCategory(categoryValue);
   if (getLoc()!=null) getLoc().forceRepaint();
   
    objectBag.removeAllElements();   
  }

  
  public int getCategory()
  {
   return(category);
  }
  
  public int getLifePoints()
  {
   return(lifePoints);
  }
  public int getGamePoints()
  {
   return(gamePoints);
  }
  public void setGamePoints(int gamePoints)
  {
   this.gamePoints=gamePoints;
  }  

  /**
   * Plain sum of base stats, with no bag or cell bonuses. For example, attack 3, experience 1,
   * defence 2 and life 5 give 11.
   */
  public int getStrenghtEvaluation()
  {
   int points=attackPoints+experience+defendPoints+lifePoints;
   return(points);
  }
   

  
  /**
   * The result is base attack plus experience plus each bag object's bonus plus the current cell's
   * bonus; the target argument does not change it. For example, 3+1, a sword worth 2 and a cell
   * worth 1 give 7. loc must be non-null.
   */
  public int getAttackPoints(SimpleUnit unitToAttack)
  {
   int res=attackPoints+experience;
   int k;
   for(k=0;k<objectBag.size();k++)
   {
    SimpleUnitObject objBag=(SimpleUnitObject) objectBag.get(k);
    res=res+objBag.attackAddedPoints;
   }
   res=res+loc.getAttackAddedPoints();
   return(res);
  }

  /**
   * Only firing units gain the cell's range bonus. Range 5 on a +3 cell gives 8, while a melee
   * unit with range 2 keeps 2.
   */
  public int getAttackRangeQ()
  {
   if (isFiringUnit()) return(attackRangeQ+loc.getAttackRangeAddedPoints());
   else return(attackRangeQ);
  }

  public long getLifeDays()
  {
   return(lifeDays);
  }
  
  
  public void setCategory(int value)
  {
   category=value; 
  }
  
  /**
   * Any value of zero or less triggers die(), which also drops the bag and removes the unit from
   * the map.
   */
  public void setLifePoints(int value)
  {
   lifePoints=value;
   if (lifePoints<=0) die();
  }
  
  /**
   * Negative damage is ignored, but the alarm level is recomputed either way. For example, 3
   * damage on 8 life leaves 5, which makes the alarm SEVERITY_HIGH. Zero damage sets
   * hasBeenDamaged only if damage was already taken that day.
   */
  public void setDamage(int damage)
  {
   if (damage>=0)
   {
    setLifePoints(lifePoints-damage);
    lifeDayLastTick_hasBeenDamagedPoints=lifeDayLastTick_hasBeenDamagedPoints+damage;
    if (lifeDayLastTick_hasBeenDamagedPoints>0) lifeDayLastTick_hasBeenDamaged=true;
    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(":unitDamaged:-"+damage+" remaining lifePoints..."+lifePoints);
   }
   updateAlarmLevel();
  }

  public int getLifePointsDefault()
  {
   return(lifePointsDefault);
  }
  public void setLifePointsDefault(int lifePointsDefault)
  {
   this.lifePointsDefault=lifePointsDefault;
  }
  
  public void setLifeDays(int value)
  {
   lifeDays=value;
  }

  public void setAttackPoints(int value)
  {
   attackPoints=value;
  }
  public void setAttackRangeQ(int value)
  {
   attackRangeQ=value;
  }
  
  /**
   * Suffering and healing each act at most once between resets. Both can apply in one call: life 4
   * of 5, suffering and near a friendly city goes 4 → 3 → 4.
   */
  public void nextDay()
  {
   lifeDays++;
   if (isSuffering && !lifeDayLastTick_hasSuffered) { setLifePoints(lifePoints-1); lifeDayLastTick_hasSuffered=true; }
   if (isNearFriendCity && lifePointsDefault>lifePoints && !lifeDayLastTick_hasBeenHealed) { setLifePoints(lifePoints+1); lifeDayLastTick_hasBeenHealed=true; }
   
  }


  public boolean isAliveUnit()
  {
   return(lifePoints>0);
  }
  
  
  public SimpleUnit getUnitToFollow()
  {
   return(fkUnitToFollow);
  }
  
  public SimpleUnit getUnitToAttack()
  {
   return(fkUnitToAttack);
  }
  
  
  
  public void setUnitToFollow(SimpleUnit value)
  {
   fkUnitToFollow=value;
  }

  /**
   * The offsets are added to the leader's row and column by actionFollowUnit when those cells lie
   * on the map.
   */
  public void setUnitToFollow(SimpleUnit value,int rowOffset,int colOffset)
  {
   fkUnitToFollow=value;
   fkUnitToFollowRowOffset=rowOffset;
   fkUnitToFollowColOffset=colOffset;
  }

  /**
   * A unit whose base attackPoints are zero or less keeps its current target unchanged, even when
   * called with null. freeFromBusyStatus clears the field directly instead.
   */
  public void setUnitToAttack(SimpleUnit value)
  {
   if (attackPoints>0)
   {
    if (fkUnitToAttack!=value)
    {
     fkUnitToAttack=value;
     if (value!=null && SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+" decides to attack "+value.toString());
    }
   }
  }
 
  /**
   * Recorded for retaliation: actionLookAround may turn this unit against the attacker and then
   * clears the field.
   */
  public void isAttackedBy(SimpleUnit attacker)
  {
   lastAttackedByUnit=attacker;
  }
  
  
  
  /**
   * A unit is busy while it has a cell to reach or a unit to attack. A follow link alone does not
   * count.
   */
  public boolean isBusy()
  {
   return(fkTargetLoc != null || fkUnitToAttack!=null);
  }
  
  public boolean isBusyBecauseAttacking()
  {
   return(fkUnitToAttack!=null);
  }
  
  /**
   * Clears both the target cell and the attack target but keeps the follow link.
   */
  public void freeFromBusyStatus()
  {
   setTargetLoc(null,false);
   fkUnitToAttack=null; 
   if (loc!=null) loc.forceRepaint();
  }
    
  public boolean isMovableInThisTurn()
  {
   return(moveDistancePoints>0);
  }
  public boolean isAttackReadyInThisTurn()
  {
   return(attackAttempts>0);
  }
  /**
   * These checks read the current-day budgets, which moving and attacking lower and
   * resetSessionDayValue refills.
   */
  public boolean isUsableInThisTurn()
  {
   return(moveDistancePoints>0 || attackAttempts>0);
  }

  
  
  /**
   * Name, life points and cell coordinates. This short form appears in most debug messages.
   */
  public String toString()
  {
   if (loc!=null) return(getName()+" ["+lifePoints+"](" + loc.getRow() + "," + loc.getCol() + ")");
   else return(getName()+" ["+lifePoints+"]");
  }


  /**
   * showBrainAI is not read here. The location line and the attack and defence lines read loc, so
   * the unit must be placed on a cell when those flags are on.
   */
  public String toStringDescriptionHeader(boolean showBrainAI)
  {
   String res=getName()+"\n";
   if (toStringEnable_loc) res=res+"loc=("+loc.getRow()+","+loc.getCol()+") "+direction+"\n";
   if (toStringEnable_lifePoints) res=res+"lifePoints="+lifePoints+"/"+lifePointsDefault+"\n";
   if (toStringEnable_attackPoints) res=res+"attackPoints="+getAttackPoints(null)+"\n";
   if (toStringEnable_defendPoints) res=res+"defendPoints="+getDefendPoints(null)+"\n";
   if (toStringEnable_attackRangeQ) res=res+"attackRangeQ="+getAttackRangeQ()+"\n";
   if (toStringEnable_experience) res=res+"experience="+experience+"\n";

   if (toStringEnable_movePoints) res=res+"movePoints="+moveDistancePoints+"\n";
   if (toStringEnable_attackAttempts) res=res+"attackAttempts="+attackAttempts+"\n";
   
   if (toStringEnable_gamePoints) res=res+"gamePoints="+gamePoints+"\n";
   
   if (toStringEnable_unitRelated)
   {
    if (isNearFriendCity && lifePointsDefault>lifePoints)
    {
     res=res+"Healing "+"\n";
    }
    if (isSuffering) res=res+"Suffering "+"\n";
    if (fkUnitToFollow!=null)  res=res+"Follow "+fkUnitToFollow.getName()+"\n";
    if (fkUnitToAttack!=null)  res=res+"Attack "+fkUnitToAttack.getName()+"\n";
    
   }
   
   if (toStringEnable_gameRawData && gameRawData!=null) 
   {
    String gameRawDataString="";
    // Rows are flattened in order and every value is followed by a comma, so [["a","b"],["c"]]
    // becomes "a,b,c,".
    for(int i=0;i<gameRawData.length;i++) for(int j=0;j<gameRawData[i].length;j++)
    {
     gameRawDataString=gameRawDataString+gameRawData[i][j]+",";
    }
    res=res+"gameRawData "+gameRawDataString+"\n";
   }
   
   if (DEBUG) 
   {
    res=res+"problems="+problemsWhileFollowingPathToTargetLoc+"\n";
    res=res+"category="+category+" "+getCategoryDesc()+"\n";
    res=res+"lifeDays="+lifeDays+"\n";
    res=res+"busy()="+isBusy()+"\n";
    res=res+"busyDays="+busyDays+" idleDays="+idleDays+"\n";
    res=res+"alarmLevel="+ALARM_LEVEL[alarmLevel]+"\n";
    res=res+"direction="+direction+"\n";
    res=res+"isNearFriendCity="+isNearFriendCity+"\n";
    res=res+"isNearEnemyUnit="+isNearEnemyUnit+"\n";
    res=res+"isInAddedPointLoc="+isInAddedPointLoc+"\n";
    res=res+"isNearAddedPointLoc="+isNearAddedPointLoc+"\n";
    res=res+"lookAround="+lookAroundDistance+"\n";
    res=res+"fkTargetLoc="+fkTargetLoc+"\n";
    res=res+"accessOnlySpecificCellCategory="+accessOnlySpecificCellCategory+"\n";
    res=res+"fkHomeLoc="+fkHomeLoc+"\n";
    res=res+"fkUnitToFollow="+fkUnitToFollow+" posOffset "+fkUnitToFollowRowOffset+","+fkUnitToFollowColOffset+"\n";
    res=res+"fkUnitToAttack="+fkUnitToAttack+"\n";
    res=res+"fkGenerateBySimpleSprite="+fkGenerateBySimpleSprite+"\n"; 
    res=res+"isSuffering "+isSuffering+"\n"; 
    if (useAdvancedLogic) res=res+SimpleUnitAdvancedLogic.toStringDescriptionHeader(this);
    
    if (toStringEnable_playerOwnerRelated && ownerPlayer!=null) res=res+"player="+ownerPlayer.getName();
   }
   return(res);
  }
  
  
  
  /**
   * The header is followed by the pending operators, then the agent's state when asked for and
   * present, then the debug messages.
   */
  public String toStringDescription(boolean showBrainAI)
  {
   String res=toStringDescriptionHeader(showBrainAI);
   int i;
   res=res+"\n\n"+"TO DO LIST:";
   for(i=0;i<operatorsToDoList.size();i++)
   {
    res=res+"\n"+((Operatore) operatorsToDoList.get(i)).toString();
   }
   if (showBrainAI && brainAI!=null) res=res+"\n\n"+brainAI.toString();

   if (DEBUG) res=res+"\n\n"+"DEBUG MESSAGES:"+"\n"+getDebugMessageString();  
    
   return(res);
  }
  
  /**
   * The old cell's occupant is cleared before super.setLoc moves loc to the new cell; after that
   * call, loc no longer refers to the old cell. The new cell is then marked as occupied by this
   * unit.
   */
  public void setLoc(SimpleMapCell value)
  {
   if (loc!=null && loc.occupiedByUnit!=null) loc.occupiedByUnit=null;
   super.setLoc(value);
   if (value!=null) value.setOccupiedByUnit(this);
  }
  
  
  
 
  /**
   * Clears the per-day event flags and refills the movement and attack budgets from their
   * defaults. With debug output on, an owner player with a game session is required.
   */
  public void resetSessionDayValue()
  {
   if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(ownerPlayer.gameSession.getDateDescription()+"**********************************************");
   lifeDayLastTick_hasAttacked=false;
   lifeDayLastTick_hasBeenDamaged=false;
   lifeDayLastTick_hasBeenDamagedPoints=0;
   lifeDayLastTick_hasChangedObjBag=false;
   lifeDayLastTick_hasSuffered=false;
   lifeDayLastTick_hasBeenHealed=false;
   lifeDayLastTick_isPanic=false;
   lifeDayLastTick_hasBeenFlankAttacked=false;
   moveDistancePoints=moveDistancePointsDefault;                      
 
   attackAttempts=attackAttemptsDefault;
  }
  

  /**
   * Only the head operator is considered, and only if its label starts with the prefix. With the
   * list [FOLLOW, GO_TO] and the prefix GO_TO, nothing is removed. A removed operator's effects
   * are applied to the agent's known state.
   */
  public void applyFirstToDoListOperator(String prefix)
  {
   if (operatorsToDoList.size()>0)
   {    
    Operatore op=((Operatore) operatorsToDoList.get(0));
    if (op.etichetta.startsWith(prefix))
    {
     operatorsToDoList.remove(0);
     if (brainAI!=null) brainAI.updateActualStateByOperator(op);
     if (DEBUG) printDebug(getName()+": has completed operator "+op.toString());
    } 
   }
  }
  

  /**
   * Takes any object lying on the unit's own cell off the map and into the bag, then ages each bag
   * object by one day, then pays money to the owner. loc must be non-null.
   */
  protected void actionGetObjectFromCell()
  {
   if (loc.getObj()!=null)
   {
    lifeDayLastTick_hasChangedObjBag=true;
    SimpleUnitObject obj=loc.getObj();
    addObjectToBag(obj);
    loc.setObj(null);
    map.removeObject(obj);
    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug("Collected object "+obj.toString());
   }
  
   int k;
   for(k=0;k<objectBag.size();k++)
   {
    SimpleUnitObject objBag=(SimpleUnitObject) objectBag.get(k);
    objBag.nextDay();
   }
   
   if (money>0 && ownerPlayer!=null) ownerPlayer.setMoney(ownerPlayer.getMoney()+money);
   
   if (useAdvancedLogic) SimpleUnitAdvancedLogic.actionGetObjectFromCell(this);
  }
  
  /**
   * The object is detached from map positions, its usage counter is restarted, and it is marked as
   * owned by this unit.
   */
  protected void addObjectToBag(SimpleUnitObject obj)
  {
   obj.setLoc(null);
   obj.setHomeLoc(null);
   obj.usageDays=0;
   obj.setPropertyOf(this);
   objectBag.add(obj);
   if (useAdvancedLogic) SimpleUnitAdvancedLogic.addObjectToBag(this,obj);
  }

  /**
   * Removal works by name. An object not found is ignored, but the advanced-logic hook is still
   * called.
   */
  protected void removeObjectFromBag(SimpleUnitObject obj)
  {
   int index=isObjectInBag(obj);
   if (index!=-1) { objectBag.remove(index); }
   if (useAdvancedLogic) SimpleUnitAdvancedLogic.removeObjectFromBag(this,obj);
  }
  

  
  /**
   * Refreshes the alarm level, the busy and idle counters and the proximity flags, and chooses
   * between a full ring scan and a short adjacent scan. Afterwards computer-driven or realtime
   * units decide on retreat, retaliation, facing and positioning. Targets picked here drive the
   * following, moving and attacking steps of the same day.
   */
  protected void actionLookAround()
  {
   updateAlarmLevel();

   if (!isBusy()) { busyDays=0; idleDays++; } else { busyDays++; idleDays=0; }
   
   if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+": actionLookAround() isBusy()="+isBusy()+" alarmLevel="+alarmLevel+" **************");
   
   // The flags are cleared first so that nothing seen on an earlier day carries over.
   isInAddedPointLoc=false;
   isNearFriendCity=false;
   isNearEnemyUnit=false;
   isNearAddedPointLoc=false;

   if (loc!=null)
   {
    SimpleMapCell cell=loc;
    Player playerOwnerCell=cell.getPlayerOwnerOfTheCell();
    
    // Standing on a named strategic cell owned by an ally counts as being near a friendly city.
    if (cell.getName()!=null && !cell.getName().equals(SimpleMapCell.UNKNOWN) && cell.getCategory()==SimpleMapCell.CATEGORY_STRATEGICLOC && playerOwnerCell!=null && playerOwnerCell.isAlliedOf(ownerPlayer)) isNearFriendCity=true;
    // A firing unit on a range-bonus cell counts as being in a bonus position. Any unit on a
    // defence or attack bonus cell counts as well.
    if (isFiringUnit() && cell.attackRangeAddedPoints>0) { isInAddedPointLoc=true; isNearAddedPointLoc=true; nearAddedPointLoc=loc; }
    else if (cell.getDefendAddedPoints()>0 || cell.getAttackAddedPoints()>0) { isInAddedPointLoc=true; isNearAddedPointLoc=true; nearAddedPointLoc=loc; }
   }
   
   // The full scan runs when the unit is idle, busy for at least five days, or at MEDIUM alarm or
   // above. For example, a unit busy for 3 days at LOW alarm takes the short branch.
   if (!isBusy() || busyDays>=DAYSOFBUSY_BEFORELOOKAROUND || alarmLevel>=SEVERITY_MEDIUM)
   { 
    boolean isAlone=true;
    boolean attack=false;     
    howManyNearFriends=1;
    howManyNearEnemies=0;
    
    // Knowledge from the previous scan is cleared before fresh facts are added below.
    if (brainAI!=null) SimpleUnitAILogic.cleanKnowledge(this,brainAI);
    if (useAdvancedLogic) SimpleUnitAdvancedLogic.cleanKnowledge(this);

    aroundUnits.removeAllElements();
    aroundNamedCells.removeAllElements();
    aroundObjects.removeAllElements();
    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+":actionLookAround-LongRange::Start");
    
    if (brainAI!=null) SimpleUnitAILogic.knowUnitInfo(this,brainAI);
    if (useAdvancedLogic) SimpleUnitAdvancedLogic.knowUnitInfo(this);
    
    if (loc!=null)
    {
     SimpleMapCell cell=loc;
     if (cell.getName()!=null && !cell.getName().equals(SimpleMapCell.UNKNOWN)) aroundNamedCells.add(cell);
    }
    
    // scan the square ring at distance z, starting from the cell the unit is facing
    for(int z=1;z<=lookAroundDistance;z++)
    {
      int i=0;
      int j=0;
      // Ring z around the unit holds (2z+1)^2−(2z−1)^2 = 8z cells: 8 at z=1 and 16 at z=2.
      int perimeter=(z*2+1)*4-4;
      // The walk starts on the cell straight ahead. Any direction other than N, S or E, such as
      // 'O', starts to the west.
      if (direction=='N') { i=-z; j=0; }
      else if (direction=='S') { i=+z; j=0; }
      else if (direction=='E') { i=0; j=+z; }
      else { i=0; j=-z; }
      
      for(int p=0;p<perimeter;p++)
      {
       // The walk goes clockwise around the ring. Facing N with z=1 it visits
       // (−1,0),(−1,1),(0,1),(1,1),(1,0),(1,−1),(0,−1),(−1,−1), each once. Units ahead are
       // therefore met first, and the first enemy becomes the target.
       if (p>0)
       { 
       if (i==-z && j<z) { j++; }
       else if (i==z && j>-z) { j--; }
       else if (j==z && i<z) { i++; }
       else { i--; }
       }

       
       // Offsets that fall off the map are skipped, so rings near the border are partial.
       if (map.isValidMapCell(loc.getRow()+i,loc.getCol()+j))
       {
        SimpleMapCell cell=map.getLoc(loc.getRow()+i,loc.getCol()+j);
        SimpleUnit owner=cell.getOccupiedByUnit();
        Player playerOwnerCell=cell.getPlayerOwnerOfTheCell();
        if (brainAI!=null) SimpleUnitAILogic.knowCellInfo(this,brainAI,cell);
        if (useAdvancedLogic) SimpleUnitAdvancedLogic.knowCellInfo(this,cell);
        
        if (cell.getName()!=null && !cell.getName().equals(SimpleMapCell.UNKNOWN))
        {
         aroundNamedCells.add(cell);
         // A friendly city makes the unit count as near one only if the city lies on the first
         // ring.
         if (cell.getCategory()==SimpleMapCell.CATEGORY_STRATEGICLOC && playerOwnerCell!=null && z<=1 && playerOwnerCell.isAlliedOf(ownerPlayer)) isNearFriendCity=true;
        }
        
        // Only the first free bonus cell is kept, and none is kept if one was already found on the
        // unit's own cell. The cell qualifies if it has no owner, is not strategic, or its owner
        // is allied or hostile; a strategic cell of a neutral owner does not.
        if (!isInAddedPointLoc && !isNearAddedPointLoc && ((isFiringUnit() && cell.attackRangeAddedPoints>0) || (cell.getDefendAddedPoints()>0 || cell.getAttackAddedPoints()>0)) && cell.getIsFree() && ownerPlayer!=null && (cell.getPlayerOwnerOfTheCell()==null || cell.getCategory()!=SimpleMapCell.CATEGORY_STRATEGICLOC || (ownerPlayer.isAlliedOf(cell.getPlayerOwnerOfTheCell()) || ownerPlayer.isEnemyOf(cell.getPlayerOwnerOfTheCell())) ))
        {
         isNearAddedPointLoc=true;
         nearAddedPointLoc=cell;
        }
        
        if (cell.getObj()!=null)
        {
         aroundObjects.add(cell.getObj());
        }

        
        // Other living units are registered only in realtime mode or for computer-driven units. A
        // human unit in turn mode sees nobody, so isAlone stays true.
        if (owner!=null && owner!=this && owner.isAliveUnit() && (SimpleGameSession.realtimeMode || getCpu()))
        {
         isAlone=false;
         if (brainAI!=null) SimpleUnitAILogic.knowCellOwnerInfo(this,brainAI,owner);
         if (useAdvancedLogic) SimpleUnitAdvancedLogic.knowCellOwnerInfo(this,owner);
         aroundUnits.add(owner);
         
         // Units of neutral players are counted neither as friends nor as enemies.
         if (isAlliedOf(owner))
         {
          howManyNearFriends++;          
         }
         else if (isEnemyOf(owner)) 
         {
          howManyNearEnemies++;
          
         }

         // The first qualifying enemy sets attack=true, and later enemies then leave the target
         // alone. Re-seeing the current target also sets attack=true. Nothing is chosen at MEDIUM
         // alarm or above.
         if (!attack && alarmLevel<SEVERITY_MEDIUM && isEnemyOf(owner))
         {
         if (fkUnitToAttack!=owner)
         {
          if (z<=SimpleUnit.MINIMUM_LOOKAROUND_ATTACK_DISTANCE || owner==owner.getOwnerPlayer().getKingUnit())
          {
           attack=true;
           setUnitToAttack(owner);
           isNearEnemyUnit=true;
          }
          if (brainAI!=null) SimpleUnitAILogic.knowEnemyInfo(this,brainAI,owner);
          if (useAdvancedLogic) SimpleUnitAdvancedLogic.knowEnemyInfo(this,owner);
         } else if (fkUnitToAttack==owner)
         {
          attack=true;
          if (attack && brainAI!=null) SimpleUnitAILogic.knowEnemyInfo(this,brainAI,owner);
          if (attack && useAdvancedLogic) SimpleUnitAdvancedLogic.knowEnemyInfo(this,owner);
         }
         }
         else if ((SimpleGameSession.realtimeMode || getCpu()) && attack && isAlliedOf(owner) && fkUnitToAttack!=null && !owner.isBusyBecauseAttacking() && z<=SimpleUnit.MINIMUM_LOOKAROUND_ATTACK_DISTANCE && owner!=owner.getOwnerPlayer().getKingUnit()) 
         {
          // Once a target is set, each idle, non-king ally met later within the attack distance is
          // given the same target.
          if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug("Asking help to "+owner.toString()+" to fight against "+fkUnitToAttack.toString());
          owner.setUnitToAttack(this.fkUnitToAttack);
         }
        
        
        }
        
       }
      }
      // isAlone never resets between rings, so a unit seen at z=1 makes both IS_FREE_AREA(1) and
      // IS_FREE_AREA(2) false.
      if (brainAI!=null)
      {
       if (isAlone) brainAI.actualKnownState.aggiungiPredicato("IS_FREE_AREA("+z+")");
       else brainAI.actualKnownState.aggiungiPredicato("NOT IS_FREE_AREA("+z+")");
      }
     }
     if (brainAI!=null)
     {
      if (isAlone) brainAI.actualKnownState.aggiungiPredicato("IS_ALONE");
      else brainAI.actualKnownState.aggiungiPredicato("NOT IS_ALONE");
     } 
     // An idle realtime unit with no leader goes home once idleDays exceeds the limit, for example
     // on day 31, unless it is already near its home cell.
     if (SimpleGameSession.realtimeMode && !isBusy() && fkUnitToFollow==null && idleDays>DAYSOFIDLE_BEFORERETURNINGHOME && fkHomeLoc!=null && !isNearCell(fkHomeLoc)) 
     {
      setTargetLoc(fkHomeLoc,false);
      if (fkHomeLoc!=loc && SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+" decides to go back home.");
     }
          
    
     // A unit with an active path alternates between the two endpoints. Each time it becomes idle
     // it targets the other end and flips pathDirectionGoToEndLoc.
     if (!isBusy() && pathActive && fkPathStartPointTargetLoc!=null)
     {
      if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) printDebug(toString()+":actionLookAround: go along the assigned path.");      
      if (pathDirectionGoToEndLoc)
      {
       setTargetLoc(fkPathEndPointTargetLoc,true);
       pathDirectionGoToEndLoc=false;
      }
      else
      {
       setTargetLoc(fkPathStartPointTargetLoc,true);
       pathDirectionGoToEndLoc=true;
      }
     }     
    
    }
  else
  {
   boolean attack=false;     
   if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+":actionLookAround-ShortRange");
  
   int i=0;
   int perimeter=(1*2+1)*4-4;
   // 100 means there is no living target on a cell. A target within distanceQ 1 sets attack=true,
   // so the scan below only recruits allies and does not pick a new target.
   int distanceCalcRange=100;
   if (fkUnitToAttack!=null && fkUnitToAttack.getLoc()!=null) if (fkUnitToAttack.isAliveUnit()) distanceCalcRange=fkUnitToAttack.getLoc().distanceQ(getLoc());

   if (distanceCalcRange<=1) 
   {
    attack=true;
    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+":The enemy unit "+fkUnitToAttack.toString()+" is near me.");
   }

   int z=1;
       
      int j=0;
      
      if (direction=='N') { i=-z; j=0; }
      else if (direction=='S') { i=+z; j=0; }
      else if (direction=='E') { i=0; j=+z; }
      else { i=0; j=-z; } 
      
      // The same clockwise walk as the long scan, limited to the first ring of 8 cells.
      for(int p=0;p<perimeter;p++)
      {
       if (p>0)
       { 
       if (i==-z && j<z) { j++; }
       else if (i==z && j>-z) { j--; }
       else if (j==z && i<z) { i++; }
       else { i--; }
       }
      
       if (map.isValidMapCell(loc.getRow()+i,loc.getCol()+j))
       {
        SimpleMapCell cell=map.getLoc(loc.getRow()+i,loc.getCol()+j);
        SimpleUnit owner=cell.getOccupiedByUnit();
        Player playerOwnerCell=cell.getPlayerOwnerOfTheCell();

        if (cell.getName()!=null && !cell.getName().equals(SimpleMapCell.UNKNOWN) && cell.getCategory()==SimpleMapCell.CATEGORY_STRATEGICLOC && playerOwnerCell!=null && playerOwnerCell.isAlliedOf(ownerPlayer)) isNearFriendCity=true;
                
        if (owner!=null && owner.isAliveUnit() && (SimpleGameSession.realtimeMode || getCpu()))
        { 
         
         // The first adjacent enemy becomes the target when the alarm is below MEDIUM and no
         // adjacent target is already held.
         if (!attack && alarmLevel<SEVERITY_MEDIUM && isEnemyOf(owner))
         {
          if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+":The enemy unit "+owner.toString()+" is near me, attack!");
          attack=true;
          setUnitToAttack(owner);
          isNearEnemyUnit=true;
         }
         else if ((SimpleGameSession.realtimeMode || getCpu()) && attack && isAlliedOf(owner) && fkUnitToAttack!=null && !owner.isBusyBecauseAttacking() && owner!=owner.getOwnerPlayer().getKingUnit()) 
         { 
          // On the first ring no distance check is needed before asking an idle, non-king ally for
          // help.
          if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+":Asking help to "+owner.toString()+" to fight against "+fkUnitToAttack.toString());
          owner.setUnitToAttack(this.fkUnitToAttack);
         }
         
        }
       }
      }
   }
    

   // Human units in turn mode skip the automatic decisions below.
   if (SimpleGameSession.realtimeMode || getCpu())
   {
    // At HIGH alarm and away from a friendly city, the unit drops its goals and retreats to the
    // nearest strategic cell given for its owner, or to its home cell when none is found.
    if (alarmLevel>=SEVERITY_HIGH)
    {
      if ((SimpleGameSession.realtimeMode || getCpu()) && !isNearFriendCity)
      {
       freeFromBusyStatus();
       SimpleMapCell healingLoc=map.findNearestNamedCell(getLoc(),ownerPlayer,SimpleMapCell.CATEGORY_STRATEGICLOC,null);
       if (healingLoc==null) healingLoc=fkHomeLoc;
       if (healingLoc!=null)
       {
        if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+" decides to retire to "+healingLoc+" for high alarm level.");
        setTargetLoc(healingLoc,false);
       } 
      }
    }
    else if (alarmLevel<SEVERITY_MEDIUM && lastAttackedByUnit!=null && lastAttackedByUnit.isAliveUnit() && isEnemyOf(lastAttackedByUnit)) 
    { 
     // Retaliation replaces the current target only when the aggressor is closer, or when there is
     // no current target. The aggressor field is then used up.
     if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+":Decides to attack the aggressive "+lastAttackedByUnit.toString());
     if (fkUnitToAttack!=null && fkUnitToAttack.getLoc()!=null && lastAttackedByUnit.getLoc()!=null && fkUnitToAttack.getLoc().distanceQ(getLoc())>lastAttackedByUnit.getLoc().distanceQ(getLoc()))
     {
      if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+":Decides to attack the aggressive "+lastAttackedByUnit.toString()+" that is nearer than "+fkUnitToAttack.toString());
      setUnitToAttack(lastAttackedByUnit);
     } else if (fkUnitToAttack==null)
     {
      if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+":Decides to attack the aggressive "+lastAttackedByUnit.toString());
      setUnitToAttack(lastAttackedByUnit);
     }
     isNearEnemyUnit=true;
     lastAttackedByUnit=null; 
    }

    // The unit turns toward its target, taking the first letter of the direction name.
    if (fkUnitToAttack!=null && fkUnitToAttack.getLoc()!=null && (SimpleGameSession.realtimeMode || getCpu())) direction=(getDirection(fkUnitToAttack.getLoc())).charAt(0);

    // For computer-driven units: a firing unit already on a bonus cell holds its position, and so
    // does any unit on a bonus cell that is outnumbered. An outnumbered unit near a free bonus
    // cell moves there. Otherwise the unit closes in when out of range. Self plus one friend (2)
    // against 3 enemies counts as outnumbered.
    if (alarmLevel<SEVERITY_MEDIUM && fkUnitToAttack!=null && fkUnitToAttack.getLoc()!=null && getCpu()) 
    {
     if (isInAddedPointLoc && isFiringUnit()) {
      if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+": Stay in convenient position "+nearAddedPointLoc.getName()+" before fighting the enenmy "+fkUnitToAttack.toString()+" (I am a firing unit!) "+" friends:"+howManyNearFriends+" enemies:"+howManyNearEnemies); 
     }
     else if (isInAddedPointLoc && howManyNearFriends<howManyNearEnemies)
     {
      if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+": Stay in convenient position "+nearAddedPointLoc.getName()+" before fighting the enenmy "+fkUnitToAttack.toString()+" (enemies are more than friends!)"+" friends:"+howManyNearFriends+" enemies:"+howManyNearEnemies);
     }
     else if (!isInAddedPointLoc && isNearAddedPointLoc && nearAddedPointLoc.getIsFree() && howManyNearFriends<howManyNearEnemies)
     {
      if (fkTargetLoc!=nearAddedPointLoc) 
      {
       if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+": Start moving to most convenient position "+nearAddedPointLoc.getName()+" before fighting the enenmy "+fkUnitToAttack.toString()+" friends:"+howManyNearFriends+" enemies:"+howManyNearEnemies);
       setTargetLoc(nearAddedPointLoc,false);
      }
      else { if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+": Continue moving to most convenient position "+nearAddedPointLoc.getName()+" before fighting the enenmy "+fkUnitToAttack.toString()+" friends:"+howManyNearFriends+" enemies:"+howManyNearEnemies);}
     } 
     else 
     {
     
      // For example, with range 2 and the target at distance 5, the target's cell becomes the
      // movement target. Within range, the unit stays put.
      int distanceCalcRange=fkUnitToAttack.getLoc().distanceQ(getLoc());
      int attackRangeCalculatedQ=getAttackRangeQ();
      if (attackRangeCalculatedQ<distanceCalcRange)   
      {
       if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+": Moving to the enenmy "+fkUnitToAttack.toString()+" friends:"+howManyNearFriends+" enemies:"+howManyNearEnemies);
       setTargetLoc(fkUnitToAttack.getLoc(),false);
      }
     }
    }
   }   
  }
  
  
  public boolean isEnemyOf(SimpleUnit unit)
  {
   // Both relations are false when either side has no owner, so an unowned unit is neither friend
   // nor foe.
   return ownerPlayer!=null && unit!=null?ownerPlayer.isEnemyOf(unit.getOwnerPlayer()):false;
  } 

  public boolean isAlliedOf(SimpleUnit unit)
  {
   return ownerPlayer!=null && unit!=null?ownerPlayer.isAlliedOf(unit.getOwnerPlayer()):false;
  } 
  
  /**
   * With a default of 15: life 15 gives VERYLOW, 12 gives LOW, 9 gives MEDIUM and 5 gives HIGH.
   * With the default of 5 set by birthAs, even a unit at full health is at HIGH.
   */
  public void updateAlarmLevel()
  {
   if (lifePoints<=SimpleUnit.MINIMUM_LIFEPOINTS_ALARM) { alarmLevel=SEVERITY_HIGH; }
   else if (lifePoints<=SimpleUnit.MEDIUM_LIFEPOINTS_ALARM) { alarmLevel=SEVERITY_MEDIUM; }
   else if (lifePoints<lifePointsDefault) { alarmLevel=SEVERITY_LOW; }
   else { alarmLevel=SEVERITY_VERYLOW; }
  }
  
  public void actionDropAllObjectToCell() 
  {
   // The bag size is read once and index 0 is dropped each time, since every removal shifts the
   // rest forward. An object that finds no free cell stays in the bag.
   int num=objectBag.size();
   for(int i=0;i<num;i++) actionDropObjectToCell(0);
  }

  
  public void actionDropObjectToCell(int index)
  {
   // This local variable hides the inherited movement target, so the unit's own goal is not
   // changed. Without a free adjacent cell nothing happens.
   SimpleMapCell fkTargetLoc=map.findAdjacentCell(loc,true,true,accessOnlySpecificCellCategory);
   if (fkTargetLoc!=null)
   {
    lifeDayLastTick_hasChangedObjBag=true;
    SimpleUnitObject obj=(SimpleUnitObject) objectBag.get(index);
    obj.setLoc(fkTargetLoc);
    obj.setHomeLoc(fkTargetLoc);
    removeObjectFromBag(obj);
    map.addObject(obj);
   }
  }
   
  
  /**
   * The object leaves the bag and is not placed anywhere on the map.
   */
  public void actionDestroyObjectInBag(int index)
  {
   lifeDayLastTick_hasChangedObjBag=true;
   SimpleUnitObject obj=(SimpleUnitObject) objectBag.get(index);
   obj.setLoc(null);
   obj.setHomeLoc(null);
   removeObjectFromBag(obj);
  }
  
  
  public void actionGiveObjectToUnit(SimpleUnitObject obj,SimpleUnit unit)
  {
   // Removal from this bag is by name. If no object of that name is in the bag, removal does
   // nothing and the receiver still gets the object.
   if (obj!=null && unit!=null)
   {
    if (DEBUG) printDebug("actionGiveObjectToUnit:"+obj.toString()+"("+isObjectInBag(obj)+") to "+unit.toString());   
    removeObjectFromBag(obj);            
    unit.addObjectToBag(obj);
   }   
  } 

  
  /**
   * The result is the index of the first bag entry with the same name, or −1. obj and its name
   * must be non-null.
   */
  public int isObjectInBag(SimpleUnitObject obj)
  {
   int i;
   for(i=0;i<objectBag.size();i++)
   {
    if (obj.getName().equals( ((SimpleUnitObject) objectBag.get(i)).getName() )) { return(i); }
   } 
   return(-1);
  }

  

  protected void actionThinkUsingAI()
  {
   // The AI plans only when the unit has neither a target cell nor a target unit.
   if (!isBusy())
   {
    if (brainAI!=null) SimpleUnitAILogic.actionThinkUsingAI(this,brainAI,map);
    if (useAdvancedLogic) SimpleUnitAdvancedLogic.actionThinkUsingAI(this);   
   }
  }
  
  protected void actionFollowUnit()
  {
   // Following runs when the unit is idle. A human unit in turn mode may also keep following while
   // walking elsewhere, as long as it is not attacking.
   if (fkUnitToFollow!=null && (!isBusy() || (!SimpleGameSession.realtimeMode && !getCpu() && !isBusyBecauseAttacking()) ))
   {
    if (fkUnitToFollow.isAliveUnit())
    {
     SimpleMapCell fkUnitToFollowLoc=fkUnitToFollow.getLoc();
     
     
     // The offset is applied only if the shifted cell lies on the map; otherwise the leader's own
     // cell is used.
     if (map.isValidMapCell(fkUnitToFollowLoc.getRow()+fkUnitToFollowRowOffset,fkUnitToFollowLoc.getCol()+fkUnitToFollowColOffset))
     {
      fkUnitToFollowLoc=map.getLoc(fkUnitToFollowLoc.getRow()+fkUnitToFollowRowOffset,fkUnitToFollowLoc.getCol()+fkUnitToFollowColOffset);  
     }
     // With zero offsets, the follower has arrived when adjacent, or when near but blocked. With
     // any offset, it has arrived only when standing exactly on the shifted cell, at distance 0.
     if ((fkUnitToFollowRowOffset==0 && fkUnitToFollowColOffset==0) && (isAdiacentCell(fkUnitToFollowLoc) || (!checkIfNextCellPathIsFree() && isNearCell(fkUnitToFollowLoc)) ) || (getLoc().distanceQ(fkUnitToFollowLoc)==0))
     {
      setTargetLoc(null,false);
      applyFirstToDoListOperator(TASK_FOLLOW);
      if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) printDebug(toString()+":actionFollowUnit:I am near to the unit I have to follow.");
     }
     else
     {
      // A new goal is set only when none is pending. A stationary leader's cell is used directly,
      // while a moving leader's destination is anticipated. With zero offsets, a free cell next to
      // that destination is chosen.
      if (fkTargetLoc==null)
      {
       if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode && fkTargetLoc!=null) printDebug(toString()+":actionFollowUnit: to following unit go to "+fkTargetLoc.getRow()+"."+fkTargetLoc.getCol());
       if (fkUnitToFollow.getTargetLoc()==null) setTargetLoc(fkUnitToFollowLoc,false);
       else { 
        fkUnitToFollowLoc=fkUnitToFollow.getTargetLoc(); 
       if (map.isValidMapCell(fkUnitToFollowLoc.getRow()+fkUnitToFollowRowOffset,fkUnitToFollowLoc.getCol()+fkUnitToFollowColOffset))
        {
         fkUnitToFollowLoc=map.getLoc(fkUnitToFollowLoc.getRow()+fkUnitToFollowRowOffset,fkUnitToFollowLoc.getCol()+fkUnitToFollowColOffset);  
        }
        if (fkUnitToFollowRowOffset==0 && fkUnitToFollowColOffset==0) fkUnitToFollowLoc=map.findAdjacentCell(fkUnitToFollow.getTargetLoc(),true,false,accessOnlySpecificCellCategory,this,1);
        setTargetLoc(fkUnitToFollowLoc,false); 
       }
      } else if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode && fkTargetLoc!=null) printDebug(toString()+":actionFollowUnit: continue previous following go to "+fkTargetLoc.getRow()+"."+fkTargetLoc.getCol());      
     }
    }  
    else
    {
     // A dead leader ends the follow and completes a pending FOLLOW operator.
     fkUnitToFollow=null;
     setTargetLoc(null,false);
     applyFirstToDoListOperator(TASK_FOLLOW);
     if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) printDebug(toString()+":actionFollowUnit:Stop to follow because is dead.");
    }
    if (useAdvancedLogic) SimpleUnitAdvancedLogic.actionFollowUnit(this);
   }
  }
  
 

  public void actionMoveToTargetLoc()
  {
   if (fkTargetLoc!=null  && moveDistancePoints>0)
   {
    if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) printDebug(toString()+":actionMoveToTargetLock: "+fkTargetLoc.toString());
    
    
    // On reaching the target cell, the goal is cleared and a pending GO_TO-prefixed operator is
    // completed.
    if (loc==fkTargetLoc)      
    {
     setTargetLoc(null,false);
     applyFirstToDoListOperator(TASK_GO_TO);
     if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) printDebug(toString()+":actionMoveToTargetLock: Stop because we are now in the target cell.");
    } else
    {
     SimpleMapCell resultMoveNextCell=null;
      if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) printDebug(toString()+":actionMoveToTargetLock:approachCell generate (if necessary) a plan to arrive to cell.");
      {
       resultMoveNextCell=approachTargetLoc();
      }
      // A non-null result is the blocked next cell; null means the unit stepped on and pays one
      // movement point.
      if (resultMoveNextCell!=null)
      {
       if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) printDebug(toString()+":actionMoveToTargetLock:approachCell problems for following path, problems counter="+problemsWhileFollowingPathToTargetLoc);
       SimpleUnit obstacleUnit=resultMoveNextCell.getOccupiedByUnit();
       // The blocking unit may be swapped with if it belongs to the same owner, is not a king, is
       // not this unit's leader and has movement left. A busy blocker that is making progress and
       // is not tied to this unit by following is left in place. The blocker pays a movement point
       // for the swap.
       if (obstacleUnit!=null && obstacleUnit.getOwnerPlayer()==ownerPlayer &&
      obstacleUnit.getCategory()!=SimpleUnit.CATEGORY_KING && fkUnitToFollow!=obstacleUnit &&
      obstacleUnit.moveDistancePoints>0 &&
        !(obstacleUnit.isBusy() && obstacleUnit.problemsWhileFollowingPathToTargetLoc<=0 && obstacleUnit.getUnitToFollow()!=this && (obstacleUnit.getUnitToFollow()==null || obstacleUnit.getUnitToFollow()!=getUnitToFollow()))
        )
       {
        exchangeLoc(obstacleUnit);
        obstacleUnit.moveDistancePoints--;
        if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode)
        {
         printDebug(getName()+":"+"approachCell:Not possible:The cell is owned by a unit of the same player, exchange positions with "+obstacleUnit.toString());
         obstacleUnit.printDebug(obstacleUnit.getName()+"A Unit exchange positions with me."+toString());
        }
        problemsWhileFollowingPathToTargetLoc--;
       }
      }
      else
      {
       moveDistancePoints--;
      }
    }
    if (useAdvancedLogic) SimpleUnitAdvancedLogic.actionMoveToTargetLoc(this);
   }
  }
  
 
  protected void actionAttack()
  {
   // At most one attack per day, guarded by the per-day flag.
   if (fkUnitToAttack!=null && !lifeDayLastTick_hasAttacked)
   {
    // With the target off the map the distance stays 0, which counts as in range.
    int distanceCalcRange=0;
    int attackRangeCalculatedQ=getAttackRangeQ();
    
    if (fkUnitToAttack.getLoc()!=null) distanceCalcRange=fkUnitToAttack.getLoc().distanceQ(getLoc());
    
    if (!fkUnitToAttack.isAliveUnit()) 
    {
     freeFromBusyStatus();
     applyFirstToDoListOperator(SimpleUnit.TASK_ATTACK);
     if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+":actionAttack: stop to attack the unit is dead.");
    }    
    else if (!getOwnerPlayer().isEnemyOf(fkUnitToAttack.getOwnerPlayer()))
    {
     // A target that is no longer hostile is dropped in the same way as a dead one.
     freeFromBusyStatus();
     applyFirstToDoListOperator(SimpleUnit.TASK_ATTACK);
     if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+":actionAttack: stop to attack because the players are no more enemies.");    
    }
    else
    {
     // The target must be within range and an attempt must be left. Melee units need nothing more;
     // a firing unit also needs a range-bonus cell or a free line to the target.
     if (attackRangeCalculatedQ>=distanceCalcRange && attackAttempts>0 && (!isFiringUnit() 
           || getLoc().attackRangeAddedPoints>0 
           || map.isFreePath(getLoc(),fkUnitToAttack.getLoc(),false,false,true,false))
        )
     {
      lifeDayLastTick_hasAttacked=true;
      lastAttackedUnit=fkUnitToAttack;
      direction=getDirection(fkUnitToAttack.getLoc()).charAt(0);
      // For computer-driven or realtime units, attacking cancels any pending movement goal.
      if (SimpleGameSession.realtimeMode || getCpu()) setTargetLoc(null,false);
      if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(": The enemy at distance "+distanceCalcRange+" can be attacked from here "+fkUnitToAttack.toString()+" (attackRangeCalculatedQ="+attackRangeCalculatedQ+")");
      
      int attackAddedPoints=getAttackPoints(fkUnitToAttack);
      int defendAddedPoints=fkUnitToAttack.getDefendPoints(this);
      // Damage is attack minus defence, floored at 0. For example, attack 7 against defence 4
      // deals 3.
      int damage=attackAddedPoints-defendAddedPoints;
      if (damage<0) damage=0;
       
      if (damage>0)
      {
       if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(":actionAttack: inflicting damage of -"+damage+" from attackRangeQ="+attackRangeCalculatedQ+" when attacking "+fkUnitToAttack.toString()+" at distance "+fkUnitToAttack.getLoc().distanceQ(getLoc()));
       if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) fkUnitToAttack.printDebug(fkUnitToAttack.toString()+":attacked by "+toString()+" damage of "+damage+" received.");
       
       // A defence of zero counts as a flank attack for the target's flags.
       if (defendAddedPoints==0)
       {
        fkUnitToAttack.lifeDayLastTick_hasBeenFlankAttacked=true;
       }
       
       fkUnitToAttack.setDamage(damage); 
       
       // The panic effect is on only when PANIC_DAMAGEFORNEAREST is positive, and it fires once
       // the target has fallen to HIGH alarm. Units found by findUnitsNearCell for the target's
       // owner, with offsets from −1 to 1, take that damage.
       if (PANIC_DAMAGEFORNEAREST>0 && fkUnitToAttack.getLoc()!=null && fkUnitToAttack.alarmLevel>=SimpleUnit.SEVERITY_HIGH)
       {
        Vector nearFriendUnits=map.findUnitsNearCell(fkUnitToAttack.getLoc(),fkUnitToAttack.getOwnerPlayer(),-1,-1,1,1);
        for(int i=0;i<nearFriendUnits.size();i++)
        {
         SimpleUnit nearFriendUnit=(SimpleUnit) nearFriendUnits.get(i);
         if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) fkUnitToAttack.printDebug(fkUnitToAttack.toString()+" spreads panic on "+nearFriendUnit.toString()+" damage of "+PANIC_DAMAGEFORNEAREST+" received.");
         nearFriendUnit.lifeDayLastTick_isPanic=true;
         nearFriendUnit.setDamage(PANIC_DAMAGEFORNEAREST);         
        }
        
       }
       
      }
      else
      {
       if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(":actionAttack: no damage inflicted from attackRangeQ="+attackRangeCalculatedQ+" when attacking "+fkUnitToAttack.toString()+" at distance "+fkUnitToAttack.getLoc().distanceQ(getLoc()));
      }
      
      // Attacking ends the attacker's movement for the day. Any damage also freezes the target's
      // movement.
      moveDistancePoints=0;
      attackAttempts--;
      if (damage>0) fkUnitToAttack.moveDistancePoints=0; 
      
      fkUnitToAttack.getOwnerPlayer().isAttackedBy(  this.getOwnerPlayer(),this.getLoc()  );
      
      // The attacker is recorded for retaliation unless the target is already fighting back
      // against this unit or is still busy with a living target.
      if (fkUnitToAttack.fkUnitToAttack!=this && ((fkUnitToAttack.fkUnitToAttack==null || !fkUnitToAttack.fkUnitToAttack.isAlive()) || !fkUnitToAttack.isBusyBecauseAttacking() ) )
      {
       fkUnitToAttack.isAttackedBy(this);
       if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) fkUnitToAttack.printDebug(fkUnitToAttack.toString()+" is attacked by the aggessive "+toString());
      }
      
      // A kill clears the target, raises experience up to MAX_EXPERIENCE and restores life to the
      // default.
      if (!fkUnitToAttack.isAliveUnit() ) 
      {
       if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(":actionAttack: The enemy unit "+fkUnitToAttack.toString()+" is dead.");
       setUnitToAttack(null);
       lastAttackedUnit=null;
       if (experience<SimpleUnit.MAX_EXPERIENCE) experience++;
       lifePoints=lifePointsDefault;
       updateAlarmLevel();
      }
     }
     else
     {
      if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(toString()+":actionAttack: target out of range "+attackRangeCalculatedQ+" (unit "+fkUnitToAttack.toString()+" is at "+distanceCalcRange+")");
     }
    }
    if (useAdvancedLogic) SimpleUnitAdvancedLogic.actionAttack(this);
   }
  }
  
  /**
   * The result is base defence plus experience plus bag bonuses plus the cell's bonus.
   */
  public int getDefendPoints(SimpleUnit unitAttackedBy)
  {
   int k;
   int res=defendPoints+experience;
   for(k=0;k<objectBag.size();k++)
   {
    SimpleUnitObject objBag=(SimpleUnitObject) objectBag.get(k);
    res=res+objBag.defendAddedPoints;
   }
   if ( unitAttackedBy==null)
   {
    res=res+getLoc().getDefendAddedPoints();
   }
   else
   {
    // When the attacker faces the same way (from behind) or at a right angle (from the flank),
    // only the cell bonus counts. Defence 2, experience 1, bag 1 and cell 2 give 6 against a
    // head-on N vs S attack, but 2 against an attacker facing the same way.
    if (direction==unitAttackedBy.direction) res=getLoc().getDefendAddedPoints();
    else if ( (direction=='N' && (unitAttackedBy.direction=='E' || unitAttackedBy.direction=='O')) || (direction=='S' && (unitAttackedBy.direction=='E' || unitAttackedBy.direction=='O')) || (direction=='E' && (unitAttackedBy.direction=='N' || unitAttackedBy.direction=='S')) || (direction=='O' && (unitAttackedBy.direction=='N' || unitAttackedBy.direction=='S')) ) res=getLoc().getDefendAddedPoints();
    else
    res=res+getLoc().getDefendAddedPoints();
    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) unitAttackedBy.printDebug(toString()+":defends with "+res+" points from "+unitAttackedBy.toString()+" ("+direction+","+unitAttackedBy.direction+")");
   }
   return(res);
  }
  
  
  
  protected void changeCategory()
  {
   // The action fires only when lifeDays exactly equals the threshold. With a threshold of 10 and
   // looping on, lifeDays goes back to 0 and the action fires again every 10 days.
   if (categoryEvolutionAction!=null && categoryEvolutionAction[category]!=null && !categoryEvolutionAction[category].equals("") && lifeDays==categoryEvolutionLifeDaysThereshold[category])
   {
    execActionCmd(categoryEvolutionAction[category]);
    if (categoryEvolutionLoop[category]) { lifeDays=0; }
    
    
    if (useAdvancedLogic) { SimpleUnitAdvancedLogic.changeCategory(this);  }
   }
  }
    
 
  
   /**
    * Life and base stats come from the model unit, and the default life becomes the model's
    * current life, not its default. The day's budgets are copied too. The agent is cloned, so the
    * two units do not share AI state.
    */
   public void copyAttributesFrom(SimpleUnit unit)
  {
   super.copyAttributesFrom(unit);
   setLifeDays(0);
   this.lifePoints=unit.lifePoints;
   this.lifePointsDefault=this.lifePoints;
   this.attackPoints=unit.attackPoints;
   this.defendPoints=unit.defendPoints;    
   this.attackRangeQ=unit.attackRangeQ;
   this.experience=unit.experience;
   this.lookAroundDistance=unit.lookAroundDistance;
   this.moveDistancePoints=unit.moveDistancePoints;
   this.moveDistancePointsDefault=unit.moveDistancePointsDefault; 
   this.attackAttempts=unit.attackAttempts;
   this.attackAttemptsDefault=unit.attackAttemptsDefault;
   
   this.setMoney(unit.getMoney());
   this.setCost(unit.getCost());
   this.placeNeeds=unit.placeNeeds;
   
   
   PARSERID_fkUnitToFollow=unit.PARSERID_fkUnitToFollow;
   PARSERID_fkUnitToAttack=unit.PARSERID_fkUnitToAttack;
   PARSERID_dressOnMapCell=unit.PARSERID_dressOnMapCell;
   PARSERID_lastAttackedUnit=unit.PARSERID_lastAttackedUnit;
   PARSERID_lastAttackedByUnit=unit.PARSERID_lastAttackedByUnit;
   
   
  brainAI=null;        
  if (unit.brainAI!=null) brainAI=unit.brainAI.cloneAIAgent();
  }
  
  
  
  
  public void execActionCmd(String action)
  {
   // VAR holds the argument text and VARS its ';'-separated parts. GO_TO reads the first two parts
   // as row and column when there are at least two; otherwise the whole argument is a name to look
   // up.
   String VAR=AutomaticTextParser.getInner(action,"(",")");
   String VARS[]=AutomaticTextParser.split(VAR,";");
   if (DEBUG) printDebug(getName()+": apply new operator "+action);
      
    if (action.startsWith(TASK_GO_TO_HOME))
    {
      setTargetLoc(fkHomeLoc,false);
    } else if (action.startsWith(TASK_GO_TO_FREE_AREA))
    {
     // The argument must parse as an integer, or parseInt throws. The goal is set only if the free
     // square differs from the current cell, and the operator is completed once any square is
     // found.
     int numericVAR=Integer.parseInt(VAR);
     SimpleMapCell mapObj=map.findAdjacentFreeSquare(getLoc(),getLookAroundDistance(),numericVAR);
     if (mapObj!=null && mapObj!=getLoc()) setTargetLoc(mapObj,false);
     if (mapObj!=null) applyFirstToDoListOperator(SimpleUnit.TASK_GO_TO_FREE_AREA);
    } else if (action.startsWith(TASK_GO_TO))
    {
     Object obj;
     if (VARS.length>1) { obj=map.getLoc(Integer.parseInt(VARS[0]),Integer.parseInt(VARS[1])); }
     else obj=map.retrieveFromName(VAR);

     if (obj!=null) 
     { 
      SimpleMapCell mapObj;
      if (SimpleMapCell.class.isInstance(obj)) mapObj=(SimpleMapCell) obj;
      else mapObj=((SimpleSprite) obj).getLoc();
      if (mapObj!=null) setTargetLoc(mapObj,false);
      else applyFirstToDoListOperator(SimpleUnit.TASK_GO_TO);
     } else applyFirstToDoListOperator(SimpleUnit.TASK_GO_TO);
    } else if (action.startsWith(TASK_FOLLOW))
    {
      Object obj=map.retrieveFromName(VAR);
      if (obj!=null)
      {
       SimpleUnit unitObj=(SimpleUnit) obj;
       setUnitToFollow(unitObj);
      }
    } else if (action.startsWith(TASK_BUILD))
    {
      Object obj=map.retrieveFromName(VAR);
      if (obj!=null)
      {
       applyFirstToDoListOperator(SimpleUnit.TASK_BUILD);
      }
    } else if (action.startsWith(TASK_ATTACK))
    {
      // ATTACK only completes the operator and does not set a target itself.
      applyFirstToDoListOperator(SimpleUnit.TASK_ATTACK);
    } else if (action.startsWith(TASK_BECOME))
    {
     Object obj=map.retrieveFromName(VAR);
     if (obj!=null)
     {
      SimpleUnit DESTevolutionUnit=(SimpleUnit) obj;
      // The unit turns into a copy of the named model's stats and AI, starting again from day 0.
      copyAttributesFrom(DESTevolutionUnit);
     }
     applyFirstToDoListOperator(SimpleUnit.TASK_BECOME);
    } else if (action.startsWith(TASK_GENERATE))
    {
     for(int i=0;i<VARS.length;i++)
     {
      Object obj=map.retrieveFromName(VARS[i]);
      if (obj!=null)
      {
       int cellcategoryType=-1;
       // Each generated entity respects the model's cell-category restriction and is placed on a
       // free adjacent cell. Its name is the model name followed by SPRITE_COUNTER. The completion
       // step runs once per listed name.
       if (SimpleUnit.class.isInstance(obj)) cellcategoryType=((SimpleUnit) obj).accessOnlySpecificCellCategory;
       SimpleMapCell cell=map.findAdjacentCell(getLoc(),true,false,cellcategoryType);
       if (cell!=null) cell.createNewEntityFromModel(obj,ownerPlayer,VARS[i]+SPRITE_COUNTER);
      }
      applyFirstToDoListOperator(SimpleUnit.TASK_GENERATE);          
     }
    } else if (action.startsWith(TASK_GIVE))
    {
     // The first name must be an object and the second a unit, or nothing is handed over. The GIVE
     // operator is completed in every case.
     if (VARS.length>=2)
     {
      Object obj1=map.retrieveFromName(VARS[0]);
      Object obj2=map.retrieveFromName(VARS[1]);
      SimpleUnitObject objToDrop=null;
      if (obj1!=null && SimpleUnitObject.class.isInstance(obj1)) objToDrop=(SimpleUnitObject) obj1;
      if (obj2!=null && SimpleUnit.class.isInstance(obj2) && objToDrop!=null)
      {
       SimpleUnit unitTo=(SimpleUnit) obj2;
       actionGiveObjectToUnit(objToDrop,unitTo);       
      }
     }
     applyFirstToDoListOperator(SimpleUnit.TASK_GIVE);
    } else if (action.startsWith(TASK_DROP_ALL))
    {
     actionDropAllObjectToCell();
     applyFirstToDoListOperator(SimpleUnit.TASK_DROP_ALL);
    } else if (action.startsWith(TASK_DROP))
    {
     Object obj=map.retrieveFromName(VAR);
     if (obj!=null && SimpleUnitObject.class.isInstance(obj))
     {
      SimpleUnitObject objToDrop=(SimpleUnitObject) obj;
       int index=isObjectInBag(objToDrop);
       if (index!=-1) actionDropObjectToCell(index);
      }
     applyFirstToDoListOperator(SimpleUnit.TASK_DROP);
    }
  }
   
  
  /**
   * The order of the steps matters. Look-around sets targets before following and moving use them,
   * and the attack comes after the move so a unit can approach and strike on the same day. Dead
   * units do nothing. Any exception prints a full report and ends the process through
   * System.exit(0).
   */
  public void giveLife()
  {
   try
   {
    if (isAliveUnit())
    {
     actionGetObjectFromCell();
     actionLookAround();
     actionThinkUsingAI();
     actionFollowUnit();
     actionMoveToTargetLoc();
     actionAttack();
     changeCategory();
    }   
   } catch(Exception e)
   {
    printDebug("\n ***************************** \n"+"SIMPLE UNIT EXCEPTION REPORT:"+"\n ***************************** \n"+toStringDescription(true));
    e.printStackTrace();
    System.exit(0);
   }
  }

  /**
   * The bag is emptied while the unit still occupies its cell, and only then is the unit removed
   * from the map and its cell freed. The dead image is shown only on a cell with no image of its
   * own.
   */
  public void die()
  {
   if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) printDebug(" has died");
   lifePoints=0;
   lifeDays=0;
   actionDropAllObjectToCell();
   map.removeUnit(this);
   if (getLoc()!=null)
   {
    if (getLoc().getImage()==null) getLoc().setImage(unit_dead);
    getLoc().setOccupiedByUnit(null);
    getLoc().forceRepaint();
   }
  }

  /**
   * This is run after loading, when all named objects exist. The attack link still goes through
   * setUnitToAttack, so a unit with zero attack points does not receive it.
   */
  public void updateFromParser() 
  {    
   if (PARSERID_fkUnitToFollow!=null) setUnitToFollow((SimpleUnit) map.retrieveFromName(PARSERID_fkUnitToFollow));
   if (PARSERID_fkUnitToAttack!=null) setUnitToAttack((SimpleUnit) map.retrieveFromName(PARSERID_fkUnitToAttack));
   if (PARSERID_lastAttackedUnit!=null)  lastAttackedUnit=(SimpleUnit) map.retrieveFromName(PARSERID_lastAttackedUnit);
   if (PARSERID_lastAttackedByUnit!=null) lastAttackedByUnit=(SimpleUnit) map.retrieveFromName(PARSERID_lastAttackedByUnit);
   updateAlarmLevel();
  }

  
  public boolean isNearCell(SimpleMapCell c)
  {
   // With a null cell this returns false; distanceQ(SimpleUnit) likewise returns 0 for a null
   // unit.
   return c!=null?loc.distanceQ(c)<=SimpleSprite.MINIMUM_ADJACENT_DISTANCEQ:false;
  }
  
  public boolean isAdiacentCell(SimpleMapCell c)
  {
   return c!=null?loc.distanceQ(c)<=SimpleUnit.DISTANCEQ_ADJACENTCELLS+0:false;
  }
 
  public int distanceQ(SimpleUnit u)
  {
   return u!=null?loc.distanceQ(u.getLoc()):0;
  } 
    
  public boolean getCpu()
  {
   // A unit without an owner counts as computer-driven.
   return ownerPlayer==null || ownerPlayer.getCpu();
  } 

  
  public int getMoney() {
    return money;
  }

  public void setMoney(int money) {
    this.money = money;
    
  }
  
  public int getLookAroundDistance() {
    return lookAroundDistance;
  }
  
  public void setLookAroundDistance(int lookAroundDistance) {
   this.lookAroundDistance = lookAroundDistance;
  }

  public int getMoveDistanceVelocity() {
    return moveDistancePoints;
  }

  /**
   * Sets only the current day's movement points; resetSessionDayValue brings back the default.
   */
  public void setMoveDistanceVelocity(int moveDistanceVelocity) {
    this.moveDistancePoints=moveDistanceVelocity;
  }

  public void setMoveDistanceVelocityDefault(int moveDistanceVelocity) {
   this.moveDistancePointsDefault=moveDistanceVelocity;
 }
  
  

  public int getAttackAttempts() {
    return attackAttempts;
  }

  public void setAttackAttempts(int attackAttempts) {
    this.attackAttempts = attackAttempts;
    
  }
  
  public void setAttackAttemptsDefault(int attackAttemptsDefault) {
    this.attackAttemptsDefault = attackAttemptsDefault;
  }
  
  
  public boolean isSuffering() {
    return isSuffering;
  }

  public void setSuffering(boolean isSuffering) {
    this.isSuffering = isSuffering;
  }
  

  public boolean isFiringUnit()
  {
   // Range 3 makes a firing unit, while 2 or less is melee. This choice decides the cell range
   // bonus, the need for a free line of fire and the positioning rules.
   return attackRangeQ>SimpleUnit.DISTANCEQ_ADJACENTCELLS;
  }

  
  public String getPlaceNeeds() {
    return placeNeeds;
  }

  public void setPlaceNeeds(String placeNeeds) {
    this.placeNeeds = placeNeeds;
  }

  public int getCost() {
    return cost;
  }

  public void setCost(int cost) {
    this.cost = cost;
  }


  public int getExperience() {
   return experience;
  }
  public void setExperience(int experience) {
   this.experience=experience;
  }  
 
  public void setDefendPoints(int defendPoints) {
    this.defendPoints = defendPoints;
   }
  
  
}
