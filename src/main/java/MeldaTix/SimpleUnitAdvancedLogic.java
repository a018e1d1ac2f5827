package MeldaTix;

import GalvoTia.Operatore;

import CyteTia.AutomaticTextParser;

import java.util.Arrays;

public class SimpleUnitAdvancedLogic {
	/**
	 * Shared by all units and reloaded from the unit's category by initUnitCategoryEnv, so any
	 * method reading it must call that first for the same unit.
	 */
	private static String[] SIMPLEUNIT_DESIREDOBJS;
	private static String[] SIMPLEUNIT_NEEDEDOBJS;
	public static boolean DEBUG = false;
	private static String SIMPLEUNIT_CAT_PAESANT = "Paesant";
	private static String SIMPLEUNIT_CAT_PAESANTFEMALE = "PaesantFemale";
	private static String SIMPLEUNIT_CAT_PAESANTCHILD = "PaesantChild";
	private static String SIMPLEUNIT_CAT_PAESANTCHILDFEMALE = "PaesantChildFemale";
	private static String SIMPLEUNIT_CAT_SOLDIER = "Soldier";
	private static String SIMPLEUNIT_CAT_ARCHER = "Archer";
	private static String SIMPLEUNIT_CAT_KNIGHT = "Knight";
	
	private static String SIMPLEUNITOBJ_CAT_FOOD  = "Food";
	private static String SIMPLEUNITOBJ_CAT_DRINK = "Drink";
	private static String SIMPLEUNITOBJ_CAT_HORSE = "Horse";
	private static String SIMPLEUNITOBJ_CAT_SWORD = "Sword";
	private static String SIMPLEUNITOBJ_CAT_SHIELD = "Shield";
	private static String SIMPLEUNITOBJ_CAT_ARCH = "Arch";
	private static String[] SIMPLEUNIT_PAESANT_DESIREDOBJS = {SIMPLEUNITOBJ_CAT_HORSE};
	private static String[] SIMPLEUNIT_PAESANT_NEEDEDOBJS = {SIMPLEUNITOBJ_CAT_FOOD,
																SIMPLEUNITOBJ_CAT_DRINK};
	private static String[] SIMPLEUNIT_SOLDIER_DESIREDOBJS = {SIMPLEUNITOBJ_CAT_SWORD,
																SIMPLEUNITOBJ_CAT_SHIELD
															};
	private static String[] SIMPLEUNIT_SOLDIER_NEEDEDOBJS = {};
	private static String[] SIMPLEUNIT_ARCHER_DESIREDOBJS = {SIMPLEUNITOBJ_CAT_SHIELD};
	private static String[] SIMPLEUNIT_ARCHER_NEEDEDOBJS = {};
	private static String[] SIMPLEUNIT_KNIGHT_DESIREDOBJS = {SIMPLEUNITOBJ_CAT_SWORD,
		SIMPLEUNITOBJ_CAT_SHIELD
	};
	private static String[] SIMPLEUNIT_KNIGHT_NEEDEDOBJS = {};
	/*
	0 senza cibo
	1 ha costruito il campo
	2 ha del cibo
	3 ha casa
	4 ha lavoro
	5 spostarsi cerca otterere altri paesan in una casa 
	se hanno flag sposato non e' possibile
	*/
	private static byte STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT = 0;//deve rimanere cosi'
	private static byte STATUS_PAESANT_BUILTFIELD = 1;
	private static byte STATUS_PAESANT_HASFOOD = 2;
	private static byte STATUS_PAESANT_HASHOME = 3;
	private static byte STATUS_PAESANT_HASJOB = 4;
	private static byte STATUS_PAESANT_ISMARRIED = 5;
	
	//500 giorni per il degrado dell'oggetto
	private static int objectDeteriorationDays = 500;
	//se non si ha un oggeto necessario dopo 100 giorni si inizia a soffrire
	private static int objectNeededSufferingDays = 100;
	
	public static void cleanKnowledge(SimpleUnit unit) {
	}
	public static void knowUnitInfo(SimpleUnit unit) {
	}
	public static void knowCellInfo(SimpleUnit unit,SimpleMapCell cell) {
	}
	public static void knowCellOwnerInfo(SimpleUnit unit,SimpleUnit owner) {
	}
	public static void knowEnemyInfo(SimpleUnit unit,SimpleUnit owner) {
	}
	public static void addObjectToBag(SimpleUnit unit,SimpleUnitObject obj) {
		//check if i am in need for something
		checkBag(unit);
	}
	public static void removeObjectFromBag(SimpleUnit unit,SimpleUnitObject obj) {
		//check if i am in need for something		
		checkBag(unit);
	}
	
	/**
	 * Use an advanced AI to generate the decisions
	 */
	public static void actionThinkUsingAI(SimpleUnit unit) {
		initUnitCategoryEnv(unit);
		// Filled only inside the needed-objects block below. It is read only under the same
		// non-null condition, so null entries are never searched.
		String[] objBagCategoryString = new String[unit.objectBag.size()];
		
			//check if i am in need for something
			if (SIMPLEUNIT_NEEDEDOBJS!=null) {
				if(unit.lifeDays==1) {
					checkBag(unit);
				}
				// A positive counter means a needed object is missing and grows by one per tick.
				// Zero means nothing is missing and is left alone.
				if (unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]>0) {
					unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]++;
				}
				// Equality makes suffering start once, on the tick the counter reaches 100. With
				// checkBag on day 1 leaving 1 and the increment above making it 2, that is the
				// 99th tick.
				if (unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]==objectNeededSufferingDays) {
					unit.printDebug("AAI:Starting suffering for needed objects");
					unit.setSuffering(true);
				}
				//objects deterioration counting
				for(int k=0;k<unit.objectBag.size();k++) {
					SimpleUnitObject obj = (SimpleUnitObject)unit.objectBag.get(k);
					objBagCategoryString[k] = obj.getCategoryDesc();
					// The comparison is strict, so with a limit of 500 an object is consumed at
					// 501 usage days.
					if(obj.usageDays>objectDeteriorationDays) {
						unit.actionDestroyObjectInBag(k);
						unit.printDebug("AAI:The object "+objBagCategoryString[k]+" has just been consumed from the bag.");
						k--;
					}
				}
				objBagCategoryString = Arrays.copyOf(objBagCategoryString, unit.objectBag.size());
			}
			//THINKS OF A NEW ACTION because you finished the last one			
			if (unit.operatorsToDoList.size()==0) {
				boolean decisionTaken = false;
				
				//objects around me
				int i;
				// The loop does not stop at the first match, so every interesting object seen is
				// queued as a separate GO_TO, in list order.
				for(i=0;i<unit.aroundObjects.size();i++) {
					SimpleUnitObject obj = (SimpleUnitObject)unit.aroundObjects.get(i);
					//objects that i own are not remarquable to me
					if (obj.getPropertyOf()!=unit) {	
						// Desired objects are queued even if one of the same category is already
						// carried. Needed ones are skipped when the bag has that category.
						if (SIMPLEUNIT_DESIREDOBJS!=null && (AutomaticTextParser.isInStringArray(obj.getCategoryDesc(), SIMPLEUNIT_DESIREDOBJS)!=-1)) {
							//a very interesting and desired object
							unit.printDebug("AAI:I see a "+obj.getCategoryDesc()+" I will go there to keep it.");
							unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO+"("+
									obj.getName()+")"));
							decisionTaken = true;
						}
						else if (SIMPLEUNIT_NEEDEDOBJS!=null && (AutomaticTextParser.isInStringArray(obj.getCategoryDesc(), SIMPLEUNIT_NEEDEDOBJS)!=-1) 
								//I don't have it in the bag yet
								&& AutomaticTextParser.isInStringArray(obj.getCategoryDesc(), objBagCategoryString)==-1
								) {
							//a very interesting and needed object
							unit.printDebug("AAI:I see a "+obj.getCategoryDesc()+" I will go there to keep it.");
							unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO+"("+
									obj.getName()+")"));
							decisionTaken = true;
						}
					}
				}
				//if i see a unit of the opposite category and i am not married i go and i try to marry her
				//Paesant->PaesantFemale
				//PaesantFemale->Paesan
				if (unit.advancedLogicStatus[STATUS_PAESANT_ISMARRIED]==0 &&
						unit.advancedLogicStatus[STATUS_PAESANT_HASHOME]==1 &&
						unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANT)) {
					String targetUnitCategory = null;
					SimpleUnit targetUnit;
					if (unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANTFEMALE))
						targetUnitCategory=SIMPLEUNIT_CAT_PAESANT;
					else if (unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANT))
						targetUnitCategory=SIMPLEUNIT_CAT_PAESANTFEMALE;
					for(i=0;i<unit.aroundUnits.size();i++) {
						targetUnit = (SimpleUnit)unit.aroundUnits.get(i);
						if(targetUnitCategory != null &&
								targetUnit.advancedLogicStatus[STATUS_PAESANT_ISMARRIED]==0 &&
								targetUnit.getCategoryDesc().equals(targetUnitCategory)) {
							// Marriage does not set decisionTaken, so the home and job searches
							// below still run in the same tick.
							unit.advancedLogicStatus[STATUS_PAESANT_ISMARRIED] = 1;
							unit.printDebug("AAI:Marriage with "+targetUnit.getName());
							targetUnit.advancedLogicStatus[STATUS_PAESANT_ISMARRIED] = 1;
							targetUnit.printDebug("AAI:Marriage with "+unit.getName());
							//to be married with a new family i must have a home
							if (unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANTFEMALE)) {
								unit.setHomeLoc(unit.map.findAdjacentCell(targetUnit.getHomeLoc(), true, true, SimpleMapCell.CATEGORY_DEFAULTLOC));
								unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO_HOME));
								//maybe you have a child
								unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GENERATE+"(PaesantChild;PaesantChildFemale)"));
							}
							else {
								targetUnit.setHomeLoc(unit.map.findAdjacentCell(unit.getHomeLoc(), true, true, SimpleMapCell.CATEGORY_DEFAULTLOC));
								targetUnit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO_HOME));
								//maybe you have a child
								targetUnit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GENERATE+"(PaesantChild;PaesantChildFemale)"));
							}
							break;
							
						}
					}
					
				}
				
				//search for HOME occupy it
				if (!decisionTaken && unit.advancedLogicStatus[STATUS_PAESANT_HASHOME]==0 &&
						unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANT)) {
					SimpleMapCell freeHome = unit.map.findNearestNamedCell(unit.getLoc(), null, -1, "home");
					if (freeHome != null && freeHome.getPropertyOf() == null) {
						unit.printDebug("AAI:I have found a free home "+freeHome.toString());
						// Ownership is set before the status flag so other units see the home as
						// taken on their next search.
						freeHome.setPropertyOf(unit);
						unit.setHomeLoc(freeHome);
						unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO_HOME));
						unit.advancedLogicStatus[STATUS_PAESANT_HASHOME] = 1;
					}
				}
				//search for a JOB
				if (!decisionTaken) {
					// The job is a round trip. Near the source, go to the collector. Near the
					// collector, drop everything, go home and clear the job. Anywhere else, head
					// back to the source.
					if (unit.advancedLogicStatus[STATUS_PAESANT_HASJOB]>0) {
						if (unit.isNearCell(unit.fkPathStartPointTargetLoc)) {
							unit.printDebug("AAI:For my job I am near "+unit.fkPathStartPointTargetLoc.toString());
							unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO+"("+
									unit.fkPathEndPointTargetLoc.getName()+")"));
						}
						else if (unit.isNearCell(unit.fkPathEndPointTargetLoc)) {
							unit.printDebug("AAI:For my job I am near "+unit.fkPathEndPointTargetLoc.toString());
							unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_DROP_ALL));
							unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO_HOME));
							unit.advancedLogicStatus[STATUS_PAESANT_HASJOB]=0;
						}
						else {
							unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO+"("+
									unit.fkPathStartPointTargetLoc.getName()+")"));
					
						}
					}
					else {
						String jobObjSourceFromCellCategory = null;
						String jobObjCollectorFromCellCategory = null;
						//si scandisce la mappa se si ha una casa associata
						//ogni cella casa ha una variabile figlia che e'
						//SimpleMapCell targetPathStartPointTargetLoc
						//SimpleMapCell targetPathEndPointTargetLoc
						
						if (unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANTFEMALE)) {
							jobObjSourceFromCellCategory="WaterSource";
							jobObjCollectorFromCellCategory="Store";
						}
						else if (unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANT)) {
							jobObjSourceFromCellCategory="Field";
							jobObjCollectorFromCellCategory="Store";
						}
						// Only Paesant (Field to Store) and PaesantFemale (WaterSource to Store)
						// get a job. Children and other categories leave both names null.
						if (jobObjCollectorFromCellCategory != null) {
							unit.fkPathStartPointTargetLoc = unit.map.findNearestNamedCell(unit.fkHomeLoc, null, -1, jobObjSourceFromCellCategory);
							unit.fkPathEndPointTargetLoc = unit.map.findNearestNamedCell(unit.fkHomeLoc, null, -1, jobObjCollectorFromCellCategory);
							unit.pathActive = false;
							// The job is set only when both cells were found. Otherwise no task is
							// queued and the search is repeated on a later idle tick.
							if(unit.fkPathStartPointTargetLoc!=null && unit.fkPathEndPointTargetLoc!=null) {
							   unit.advancedLogicStatus[STATUS_PAESANT_HASJOB]=1;
									//go to the job source
									unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO+"("+
										unit.fkPathStartPointTargetLoc.getName()+")"));											
									unit.printDebug("AAI:I have a job now from "+unit.fkPathStartPointTargetLoc.toString()+
										" to "+unit.fkPathEndPointTargetLoc.toString());
									
							}							
						}
					}
				}
			}
			
			//Search in the operators list for the first operator to execute
			if (unit.operatorsToDoList.size()>0) {
				// Only the head of the queue is executed each tick.
				Operatore op = (Operatore)unit.operatorsToDoList.get(0);
				unit.execActionCmd(op.etichetta);
			}
	}	
	public static void actionGetObjectFromCell(SimpleUnit unit) {
	}
	public static void actionFollowUnit(SimpleUnit unit) {
	}	
	public static void actionMoveToTargetLoc(SimpleUnit unit) {
	}
	public static void actionAttack(SimpleUnit unit) {
	}
	public static void changeCategory(SimpleUnit unit) {
	}
		
	/**
	 * Init the value for the current unit category
	 * A better way to do this is to use a map objBagCategoryString,SIMPLEUNIT_DESIREDOBJS
	 * NULL means a lazy unit
	 * @param unit SimpleUnit
	 */
	public static void initUnitCategoryEnv(SimpleUnit unit) {
		// The "Paesant" prefix already matches PaesantFemale, PaesantChild and PaesantChildFemale,
		// so all four get the peasant lists.
		if (unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_PAESANT) || 
				unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_PAESANTFEMALE)||
				unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_PAESANTCHILD) ||
				unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_PAESANTCHILDFEMALE)) {
			 SIMPLEUNIT_DESIREDOBJS =  SIMPLEUNIT_PAESANT_DESIREDOBJS;
			 SIMPLEUNIT_NEEDEDOBJS =  SIMPLEUNIT_PAESANT_NEEDEDOBJS;
		}
		else if (unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_SOLDIER)){
			// Soldier, archer and knight get empty, non-null needed lists, so checkBag finds
			// nothing missing and clears their suffering.
			SIMPLEUNIT_DESIREDOBJS =  SIMPLEUNIT_SOLDIER_DESIREDOBJS;
			SIMPLEUNIT_NEEDEDOBJS =  SIMPLEUNIT_SOLDIER_NEEDEDOBJS;
	    }
		else if (unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_ARCHER)){
			SIMPLEUNIT_DESIREDOBJS =  SIMPLEUNIT_ARCHER_DESIREDOBJS;
			SIMPLEUNIT_NEEDEDOBJS =  SIMPLEUNIT_ARCHER_NEEDEDOBJS;
		}
		else if (unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_KNIGHT)) {
			SIMPLEUNIT_DESIREDOBJS =  SIMPLEUNIT_KNIGHT_DESIREDOBJS;
			SIMPLEUNIT_NEEDEDOBJS =  SIMPLEUNIT_KNIGHT_NEEDEDOBJS;
		}
		else {
			SIMPLEUNIT_DESIREDOBJS = null;
			SIMPLEUNIT_NEEDEDOBJS = null;
		}
	}
	

	/**
	 * Check if the objects needed are carried in the bag
	 * If there is something missing i start to suffer.
	 * @param unit SimpleUnit
	 */
	public static void checkBag(SimpleUnit unit) {
		initUnitCategoryEnv(unit);
		if (SIMPLEUNIT_NEEDEDOBJS!=null) {
			boolean sufferingForNeededObj = false;
			// Flags are indexed by position in the needed list, so several bag objects of one
			// category set the same flag. A peasant with Food but no Drink leaves one flag false
			// and counts as suffering.
			boolean[] neededObjects = new boolean[SIMPLEUNIT_NEEDEDOBJS.length];
			
			for(int k=0;k<unit.objectBag.size();k++) {
				SimpleUnitObject obj = (SimpleUnitObject)unit.objectBag.get(k);
				int neededIndex = AutomaticTextParser.isInStringArray(obj.getCategoryDesc(), SIMPLEUNIT_NEEDEDOBJS);
				if (neededIndex!=-1) {
					neededObjects[neededIndex]=true;
				}	
			}				
			for(int i=0;i<neededObjects.length;i++) {
				if (!neededObjects[i]) {
						sufferingForNeededObj=true;
				}
			}					
			//suffering
			//useless to suffer if you do not suffer
			if (!sufferingForNeededObj) {
				unit.setSuffering(false);
				// Resetting to 0 stops the per-tick increment in actionThinkUsingAI.
				unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]=0;
			}
			else {
				// The counter goes from 0 to 1 here, which is what lets actionThinkUsingAI keep
				// incrementing it.
				unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]++;
			}
		}
	}
	/**
	 * toStringDescriptionHeader 	
	 * return a string to be notified in the external window
	 * @param unit SimpleUnit
	 */
	public static String toStringDescriptionHeader(SimpleUnit unit) {
		String res =  "";
		// Empty unless DEBUG is on.
		if (DEBUG==true) {
			res = res+"daysForSuffering "+unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]+"\n";
		}
		return res;
	}	


}
