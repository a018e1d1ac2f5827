package MeldaTix;

import DalvoRix.MathParser;

import CyteTia.AutomaticTextParser;

/**
 * Map cell, with animations, attributes, name, and so on.
 * Optionally contains a unit and an object.
 *
 */
public class SimpleMapCell {
	/**
	 * Label position codes stored in labelPos; the default is north.
	 */
	public static byte LABEL_POS_NORTH = 0;
	public static byte LABEL_POS_CENTER = 1;
	public static byte LABEL_POS_SOUTH = 2;
	/**
	 * Incremented in every constructor call and never decremented, so it counts every cell ever
	 * built, including discarded ones.
	 */
	public static int SPRITE_COUNTER = 0; //count of created cells
	public static String STR_NAME_DEFAULT = "";
	public static String STR_CATEGORY_DEFAULT = "*";
	public static int CATEGORY_DEFAULTLOC = 0;
	public static int CATEGORY_STRATEGICLOC = 1;
	public static int CATEGORY_POWERLOC = 3;
	public static String UNKNOWN = "Unknown";
 	
 	protected static boolean useAdvancedLogic = false;
 	
 	public static Object strategicLoc_smallIcon = null;
 	public static Object strategicLocOwned_smallIcon = null;
 	public static Object attack_nord = null;
 	public static Object attack_nord_est = null;
 	public static Object attack_nord_ovest  = null;
 	public static Object attack_sud = null;
 	public static Object attack_sud_est = null;
 	public static Object attack_sud_ovest = null;
 	public static Object attack_est  = null;
 	public static Object attack_ovest = null;
 	public static Object game_avoidedmoves = null;
 	public static Object game_attackmoves = null;

 	/**
 	 * The three category evolution arrays are indexed by a cell's category value, so each must be
 	 * at least as long as the largest category in use. When categoryEvolutionAction is set, the
 	 * other two must be set too.
 	 */
 	public static long[] categoryEvolutionLifeDaysThereshold = null;
 	public static String[] categoryEvolutionAction = null;
 	public static boolean[] categoryEvolutionLoop = null;	
	
 	public String[] debugMessages;
	public Object label;
	public Object labelComputed;
	public Object labelDamage;
	
	private String name = "cell";
	protected int category = CATEGORY_DEFAULTLOC;
	protected String categoryDesc = STR_CATEGORY_DEFAULT;  //custom category description
	protected String placeNeeds = null;
	public String rgbColorStr = null;
 	private int rowCell = 0;
 	private int colCell = 0;
 	protected long lifeDays = 0;  //days elapsed on cell
 	protected SimpleUnit propertyOf = null; //self belonging entity or construction (ie Tomb of Tancredi d'Altavilla)
 	private int population = 0;
 	protected SimpleUnit occupiedByUnit = null;
 	protected SimpleUnitObject obj = null;
 	protected Player playerOwnerOfTheCell = null;
 	protected SimpleMap map = null;
	private Object image = null;
	protected String imageStr = null;
	private Object[] imageAnimation = null;
	protected String imageAnimationStr = null;
 	
	private int[] rgbColors = null;
	
	public byte labelPos = LABEL_POS_NORTH;
 	private boolean isAccessible = true;
 	protected SimpleMapCell povinceOf = null;
 	protected int attackAddedPoints = 0;
 	protected int defendAddedPoints = 0;
 	protected int attackRangeAddedPoints = 0;

 	
 	/**
 	 * Money value of the cell
 	 */
 	private int money = 0;
 	private int cost = 0;
 	
 	protected boolean repaint = true;
 	protected boolean paintLabel = false;
 	
 	public int tempIconDays = 0;	//days when to erase an object icon from the cell
 	public int debugMessagesCounter = 0;



	/**
	 * The name starts as the UNKNOWN constant itself, so isNamedCell reports false until setName
	 * is called with another name.
	 */
	public SimpleMapCell(int rowCell, int colCell, SimpleMap map) {
		super();
		SPRITE_COUNTER++;
		this.rowCell = rowCell;
		this.colCell = colCell;
		this.name = UNKNOWN;
		this.map = map;
	}
	
	public String getName() {
		return name;
	}

	public boolean isNamedCell() {
		// This compares references, not text, so only the UNKNOWN constant counts as unnamed;
		// setName swaps an equal string for the constant to keep this check working.
		return name != UNKNOWN;
	}
	
	public int getRow() {
		return rowCell;
	}

	public int getCol() {
		return colCell;
	}

	public SimpleMap getMap() {
		return map;
	}
	
	public Object getImage() {
		return image;
	}

	public Object[] getImageAnimation() {
		return imageAnimation;
	}


	public int[] getRgbColors() {
		return rgbColors;
	}

	/**
	 * Needs at least three elements. For example, {10,20,30} gives rgbColorStr "(10,20,30)". A
	 * null array leaves rgbColorStr as it was.
	 */
	public void setRgbColors(int[] rgbColors) {
		this.rgbColors = rgbColors;
		if(rgbColors != null)
			rgbColorStr = "("+rgbColors[0]+","+rgbColors[1]+","+rgbColors[2]+")";
	}

	/**
	 * Any name other than UNKNOWN registers this cell with the map, so map must be set before
	 * calling this.
	 */
	public void setName(String value) {
		this.name = value;
		if(name.equals(UNKNOWN)) {
			name = UNKNOWN;
		} else {
			map.addNamedMapCell(this);
		}
	}

	public void setRow(int value) {
		this.rowCell = value;
	}

	public void setCol(int value) {
		this.colCell = value;
	}

	public void setMap(SimpleMap value) {
		this.map = value;
	}

	public void setImage(Object value) {
		this.image = value;
		repaint = true;
		// A dead-unit image is kept on the cell for 10 days through tempIconDays.
		if(image == SimpleUnit.unit_dead) {
			tempIconDays = 10;
		}
	}

	public void setImageAnimation(Object[] value) {
		this.imageAnimation = value;
		repaint = true;
	}
	
	
	public byte getLabelPos() {
		return labelPos;
	}
	
	public void setLabelPos(byte labelPos) {
		this.labelPos = labelPos;
	}
		
	/**
	 * copy important attributes of the cell from an external source
	 * @param cell
	 */
	public void copyAttributesFrom(SimpleMapCell cell) {
		// A null source is ignored. The images are copied first; then the other attributes are
		// copied through copyAttributesFrom_SkipImages.
		if(cell != null) {
			
		   	this.setImage(cell.getImage());
		   	this.setImageAnimation(cell.getImageAnimation());

		   	this.copyAttributesFrom_SkipImages(cell);
		   	
		}
	}

	/**
	 * copy important attributes of the cell from an external source, except the images
	 * @param cell
	 */
	 
	public void copyAttributesFrom_SkipImages(SimpleMapCell cell) {
		// Name, owner, lifeDays, population, unit and object are not copied. The rgbColors array
		// is shared with the source, not duplicated.
		if(cell != null) {
			
		   	this.setMoney(cell.getMoney());
		   	this.setCost(cell.getCost());
		   	this.setAccessible(cell.isAccessible);
		   	this.setPlaceNeeds(cell.getPlaceNeeds());
		   	this.rgbColorStr = cell.rgbColorStr;
		   	this.rgbColors = cell.rgbColors;
		   	this.paintLabel = cell.paintLabel;
		   	// Goes through setCategory so the map's list of non-default-category cells stays in
		   	// step.
		   	this.setCategory(cell.getCategory());
		   	this.setCategoryDesc(cell.getCategoryDesc());
		   	this.setAttackAddedPoints(cell.getAttackAddedPoints());
		   	this.setDefendAddedPoints(cell.getDefendAddedPoints());
		   	this.setAttackRangeAddedPoints(cell.getAttackRangeAddedPoints());

		}
	}
	/**
	 * blank cell attributes
	 */
	public  void copyBlankAttributes() {

		// The object is removed from the map and unlinked before the cell drops its reference to
		// it.
		if(obj != null) {
			map.removeObject(obj);
			obj.setLoc(null);
			this.setObj(null);
		}
		
		if(occupiedByUnit != null) {
			occupiedByUnit.die();
		}

		//setting cell name to unknown
		if(this.getName() != SimpleMapCell.UNKNOWN) {
			map.removeNamedMapCell(this);
		}
		this.setName(SimpleMapCell.UNKNOWN);

		//settings global attributes to default then
	   	this.setImage(null);		   	
	   	
	   	this.setMoney(0);
	   	this.setCost(0);
	   	this.lifeDays = 0;
	   	this.setAccessible(true); 	
	   	// Runs after the name is reset, so isNamedCell is false and no City template is copied
	   	// back over the blank attributes.
	   	this.setPlayerOwnerOfTheCell(null);
	   	this.placeNeeds = null;
	   	this.rgbColorStr = null;
	   	this.paintLabel = false;
	   	this.setCategory(SimpleMapCell.CATEGORY_DEFAULTLOC);
	   	this.categoryDesc = STR_CATEGORY_DEFAULT;
		this.lifeDays = 0;
	 	this.propertyOf = null;
	 	this.population = 0;
	 	this.occupiedByUnit = null;
	 	this.obj = null;
	 	this.imageAnimation = null;
	 	this.rgbColors = null;
		   	
	 	this.label = null;
	 	this.labelComputed = null;
	 	this.labelDamage = null;
	 	
	 	this.repaint  = true;
	 	
	 	this.attackAddedPoints = 0;
	 	this.defendAddedPoints = 0;
	 	this.attackRangeAddedPoints = 0;
				   	
	}
	
	/**
	 * return the squared euclidean distance from cell referenced
	 * @param c = other map cell to reference
	 * @return  squared Euclidean distance of cell tiles from given
	 */
	public int distanceQ(SimpleMapCell c) {
		int  dstRows,dstCols,res;
		dstRows = this.distanceRows(c);
		dstCols = this.distanceCols(c);
		// No square root is taken, so callers compare against squared ranges. For example, (2,3)
		// to (5,7) gives 9+16=25.
		res = (dstRows*dstRows)+(dstCols*dstCols);
		return res;
	}

	/**
	 * return distance as maximum coordinate difference from cell referenced
	 * @param c = other map cell to reference
	 * @return  maximum of the absolute row and column differences from given
	 */
	public int distanceC(SimpleMapCell c) {
		int  dstRows,dstCols,res;
		dstRows = this.distanceRows(c);
		dstCols = this.distanceCols(c);
		// Chebyshev distance: diagonal steps count as one. For example, (2,3) to (5,7) gives
		// max(3,4)=4.
		if(dstRows < 0)
			dstRows = -dstRows;
		if(dstCols < 0)
			dstCols = -dstCols;
		res = dstRows;
		if(dstRows <= dstCols)
			res = dstCols;
		return res;
	}

	/**
	 * how many tiles is far away this tile from the other tile in rows?
	 * @param c
	 * @return
	 */	
	public int distanceRows(SimpleMapCell c) {
		int res;
		// Signed: positive when this cell has the larger row. c must not be null.
		res = this.rowCell - c.getRow();
		return res;
	}

	/**
	 * how many tiles is far away this tile from the other tile in col?
	 * @param c
	 * @return
	 */	
	public int distanceCols(SimpleMapCell c) {
		int res;
		res = this.colCell - c.getCol();
		return res;
	}

	
	/**
	 * force repaint of the cell
	 */
	public void forceRepaint() {
		repaint = true;
	}
	
	/**
	 * give life to a MapCell that can be role-played.
	 */
	public void giveLife() {
		// Checks evolution against the lifeDays already advanced by nextDay, so nextDay must come
		// first.
		changeCategory();
	}

	/**
	 * simulate a day on the current map cell
	 */
	public void nextDay() {
		lifeDays++;
	}
		

	/**
	 * change the category of the map cell depending on some condition
	 */
	protected void changeCategory() {

		
		// Fires only when lifeDays equals the threshold exactly. Without the loop flag, lifeDays
		// keeps growing past the threshold and the action fires once.
		if((categoryEvolutionAction != null) && (categoryEvolutionAction[category] != null) && (lifeDays == categoryEvolutionLifeDaysThereshold[category])) {
			
			execActionCmd(categoryEvolutionAction[category]);
		
			// The action may have changed category, for example through become, so this reads the
			// loop flag of the new category.
			if(categoryEvolutionLoop[category] == true) {
				this.lifeDays = 0;
			}
		}

		if(useAdvancedLogic == true) {
			SimpleMapCellAdvancedLogic.changeCategory(this);
		}
		 
	}


	/**
	 * execute special commands such as:
	 * - become (ie. become pile_of_coins)
	 * - generate (ie. generate peasant)
	 * - ...
	 * @param action
	 */

	 
	public void execActionCmd(String action) {

		// The target name sits between parentheses, as in "become(Hole)".
		String destName = AutomaticTextParser.getInner(action, "(", ")");
		
		//randomize random name(ie. Debris1;Debris2)
		if(destName.indexOf(";") != -1) {
			// One name is picked uniformly. For example, "Debris1;Debris2" gives each a 50%
			// chance.
			String[] destNames = AutomaticTextParser.split(destName, ";");
			int index = MathParser.randomGenerator.nextInt(destNames.length);
			destName = destNames[index];
		}
		
		Object destEvolutionObj = map.retrieveFromName(destName);
		   
		// become applies only when the target resolves to a map cell. Otherwise only a generate
		// action does anything.
		if( (action.startsWith(SimpleUnit.TASK_BECOME) && SimpleMapCell.class.isInstance(destEvolutionObj)) ) {
			SimpleMapCell destEvolutionCell = (SimpleMapCell) destEvolutionObj;
			this.copyAttributesFrom(destEvolutionCell);
		} else { 
			//here are actions generating other types of objects
			if(action.startsWith(SimpleUnit.TASK_GENERATE)) {

				if(SimpleGameSession.debugMode && SimpleGameSession.debugActionMode)
					printDebug(toString()+":"+"Creating objects or other MapCells ");

				// A unit model limits the adjacent-cell search to its
				// accessOnlySpecificCellCategory; any other model passes -1.
				int cellcategoryType = -1;
				if(SimpleUnit.class.isInstance(destEvolutionObj))
					cellcategoryType = ((SimpleUnit)destEvolutionObj).accessOnlySpecificCellCategory;
					
				SimpleMapCell cell = map.findAdjacentCell(this, true, true, cellcategoryType); //find cell eventually with some given category
				if(cell != null) {
					// The new entity belongs to the owner of the adjacent cell, not this cell's
					// owner. If no adjacent cell is found, nothing is created.
					cell.createNewEntityFromModel(destEvolutionObj, cell.getPlayerOwnerOfTheCell(), "Obj"+SimpleUnit.SPRITE_COUNTER);
				}
			}
		}
	}


	/**
	 * create a new entity on a map cell starting from a model
	 * Here you copy attributes etc...	 
	 * - if a cell (ie. corpse -> hole or milk -> cheese)
	 * - if an object (ie a sword)
	 * - if a creature type (ie. peasant)
	 * @param model an object to be used as a model for the operation
	 * @param player player that should reference the new entity
	 * @param name name that the new object create should get
	 * @return a new entity constructed
	 */
	public  Object createNewEntityFromModel(Object model, Player player, String name) {
		
		Object result;

	   	// The owner is set after copying, so the model's owner never carries over.
	   	if(SimpleUnit.class.isInstance(model)) {
	   		SimpleUnit unit = new SimpleUnit(name, player, 1, 0, map, this);
	   		result = unit;
	    	unit.copyAttributesFrom((SimpleUnit)model);
	    	unit.setOwnerPlayer(player);
	   	} else if(SimpleMapCell.class.isInstance(model)) {
	   		SimpleMapCell destEvolutionCell = (SimpleMapCell) model;
	   		// A cell model changes this cell in place, and the cell itself is returned.
	   		this.copyAttributesFrom(destEvolutionCell);
	   		this.setPlayerOwnerOfTheCell(player);
			result = this;

   		} else if(SimpleUnitObject.class.isInstance(model)) {
   				SimpleUnitObject object = new SimpleUnitObject(name, player, 0, 0, map, this);
   				result = object;
   				object.copyAttributesFrom((SimpleUnitObject)model);
   				object.setOwnerPlayer(player);
   		} else {
   			// A null or unrecognised model returns null.
   			result = null; 
   		}
	 
	   return result;
	 	
	}

	
	/**
	 * add some messages that a developer want to see while debugging
	 * @param msg
	 */
	public void printDebug(String msg) {
		
		// Ring buffer of 50 entries: once full, the oldest entry is overwritten. Timestamps are in
		// seconds.
		if(debugMessages == null)
			debugMessages = new String[50];

		long time = (System.currentTimeMillis()/1000L);
		System.out.println(time+":"+getName()+":"+msg);

		debugMessages[this.debugMessagesCounter] = time+":"+msg;
		debugMessagesCounter++;
		
		if(debugMessagesCounter >= debugMessages.length) {
			debugMessagesCounter = 0;
		}

		
	}

	/**
	 * gets debug messages from a cell in a string
	 * @return 
	 */
	public String getDebugMessageString() {
		String res = "";
		
		if(debugMessages != null) {
			//printing messages starting from the oldest
			for(int i=debugMessagesCounter; i < debugMessages.length; i++) {
				if(debugMessages[i] != null)
					res += debugMessages[i]+"\n";				
			}
			for(int i=0; i < debugMessagesCounter; i++) {
				if(debugMessages[i] != null)
					res += debugMessages[i]+"\n";				
			}
		}
		return res;
	}
	
	

	public SimpleUnit getOccupiedByUnit() {
		return occupiedByUnit;
	}


	/**
	 * sets a unit directly on the tile.Use carefully
	 */
	public void setOccupiedByUnit(SimpleUnit occupiedByUnit) {
		this.occupiedByUnit = occupiedByUnit;
		forceRepaint();
	}


	public SimpleUnitObject getObj() {
		return obj;
	}


	public void setObj(SimpleUnitObject obj) {
		this.obj = obj;
		forceRepaint();
	}


	@Override
	public String toString() {
		String res = "";
		
		// Occupied cells print without " at ", which tells the two cases apart.
		if(occupiedByUnit != null) {
			res = name+"("+rowCell+","+colCell+")";
		} else {
			res = name+" at ("+rowCell+","+colCell+")";
		}
		return res;
	}

	public String toStringDescriptionHeader(boolean showBrainAI) {
		String res = "";

		res = getName()+"\n"+
				"rgbColorStr="+rgbColorStr+"\n"+
				"loc=("+this.getRow()+","+this.getCol()+")"+"\n"+
				"category="+categoryDesc+"("+category+")"+"\n"+
				"population="+population+"\n"+
				"money="+money+"\n"+
				"accessible="+isAccessible+"\n"+
				"att-def-rng="+attackAddedPoints+"-"+defendAddedPoints+"-"+attackRangeAddedPoints+"\n"
				;

		if(SimpleGameSession.debugMode == true) {
			res += "category="+category+"\n"; 
			if(this.occupiedByUnit != null)
				res += "occupied by="+occupiedByUnit.toString()+"\n";

			if(this.playerOwnerOfTheCell != null) {
				if(this.playerOwnerOfTheCell.getCountry() != null)
					res += "country="+this.playerOwnerOfTheCell.getCountry();
				else
					res += "ownerPlayer="+this.playerOwnerOfTheCell.toString();
			}
				
		}
		
		return res;
	}

	public boolean getIsFree() {
		// Objects on the cell do not make it non-free; only inaccessibility or a unit does.
		return this.isAccessible() && (this.occupiedByUnit == null);
	}

	public boolean getIsFreeStrategicLoc() {
		return this.category == SimpleMapCell.CATEGORY_STRATEGICLOC && this.playerOwnerOfTheCell == null;
	}
	
	
	/**
	 * if the terrain is accessible return true, else return false
	 * @return
	 */	
	public boolean isAccessible() {
		return isAccessible;
	}


	/**
	 * is the cell provides added points to units standing on it?
	 * @return
	 */
	public boolean isAddedPointCell() {
		return (attackAddedPoints != 0 || defendAddedPoints != 0 || attackRangeAddedPoints != 0);
	}

	/**
	 * does the cell have a money value?
	 * @return
	 */
	public boolean isMoneyCell() {
		return (money != 0);
	}


	/**
	 * set if the terrain is accessible 
	 * @param isAccessible
	 */
	public void setAccessible(boolean isAccessible) {
		this.isAccessible = isAccessible;
	}

	public Player getPlayerOwnerOfTheCell() {
		return playerOwnerOfTheCell;
	}

	public void setPlayerOwnerOfTheCellForced(Player newPlayerOwnerOfTheCell) {
		// Clearing the owner first sends a named strategic cell down the first-owner branch, which
		// skips the enemy check and the conquest messages.
		this.playerOwnerOfTheCell = null;
		setPlayerOwnerOfTheCell(newPlayerOwnerOfTheCell);
	}
	
	
 	public void setPlayerOwnerOfTheCell(Player newPlayerOwnerOfTheCell) {
 		Player oldOwner = this.playerOwnerOfTheCell;
 		boolean updateFromModel = false;
 		
 		if(newPlayerOwnerOfTheCell == null) {
 			this.playerOwnerOfTheCell = null;
 			updateFromModel = true;
 		} else if((oldOwner != null) && (oldOwner != newPlayerOwnerOfTheCell) && (this.category == SimpleMapCell.CATEGORY_STRATEGICLOC) && (this.name.equals(UNKNOWN) == false)) {
 			if(newPlayerOwnerOfTheCell.isEnemyOf(oldOwner)) {
 				oldOwner.printDebug("City of "+getName()+" has been conquered by "+newPlayerOwnerOfTheCell.getName(), Player.MSGPRIORITY_HIGH);
 				newPlayerOwnerOfTheCell.printDebug("City of "+getName()+" has been conquered by "+newPlayerOwnerOfTheCell.getName(), Player.MSGPRIORITY_HIGH);
 				oldOwner.isAttackedBy(newPlayerOwnerOfTheCell, this);
 				this.playerOwnerOfTheCell = newPlayerOwnerOfTheCell;
 				updateFromModel = true;
 				if(oldOwner.getKingHome() == this) {
 					oldOwner.recognizeKingHome();
 				}
 			}
 		} else if((oldOwner == null) && (this.category == SimpleMapCell.CATEGORY_STRATEGICLOC) && (this.name.equals(UNKNOWN) == false)) {
 			this.playerOwnerOfTheCell = newPlayerOwnerOfTheCell;
 			updateFromModel = true;
 		} else { 
 			// Unnamed or non-strategic cells change owner unconditionally, without a template
 			// refresh.
 			this.playerOwnerOfTheCell = newPlayerOwnerOfTheCell;
 		}
 		
 		//player should be able to conquer provinces
 		if((newPlayerOwnerOfTheCell != null) && (povinceOf != null) && (povinceOf.playerOwnerOfTheCell != null)) {
 			if( povinceOf.playerOwnerOfTheCell.isAlliedOf(newPlayerOwnerOfTheCell) == false &&
 				povinceOf.playerOwnerOfTheCell.isSubmittedTo(newPlayerOwnerOfTheCell) == false) {
 				povinceOf.playerOwnerOfTheCell.isInvadedBy(newPlayerOwnerOfTheCell, povinceOf);
 			}
 		}
 		
 		if(updateFromModel && (category == SimpleMapCell.CATEGORY_STRATEGICLOC) && this.isNamedCell()) {
 			//copy properties from model
 			Object destEvolutionObj;
 			
 	 		if(newPlayerOwnerOfTheCell != null) {
 	 			// The template is looked up by name, "City" plus the new owner's country, or
 	 			// "CityIndependent" when the owner is cleared. Images are skipped so the cell
 	 			// keeps its look.
 	 			destEvolutionObj = map.retrieveFromName("City"+newPlayerOwnerOfTheCell.getCountry());
 	 		} else {
 	 			destEvolutionObj = map.retrieveFromName("CityIndependent");
 	 		}
 	 		if(destEvolutionObj != null && SimpleMapCell.class.isInstance(destEvolutionObj)) {
 	 			SimpleMapCell destEvolutionCell = (SimpleMapCell) destEvolutionObj;
 	 			this.copyAttributesFrom_SkipImages(destEvolutionCell);
 	 		}
 		}
 		
	}


	public int getMoney() {
		return money;
	}


	public void setMoney(int money) {
		this.money = money;
	}


	public String getCategoryDesc() {
		return categoryDesc;
	}


	public void setCategoryDesc(String categoryDesc) {
		this.categoryDesc = categoryDesc;
	}


	public int getCategory() {
		return category;
	}


	public void setCategory(int category) {
		this.category = category;
		
		// The map keeps a list of cells whose category is not the default; the contains check
		// keeps each cell in it only once.
		if(category != SimpleMapCell.CATEGORY_DEFAULTLOC) {
			//add if necessary
			if(map.cellsWithNoDefaultCategory.contains(this) == false) 
				map.cellsWithNoDefaultCategory.add(this);
		} else {
			//remove if necessary
			map.cellsWithNoDefaultCategory.remove(this);
		}
		
	}


	public long getLifeDays() {
		return lifeDays;
	}


	
	public String getPlaceNeeds() {
		return placeNeeds;
	}


	public void setPlaceNeeds(String placeNeeds) {
		this.placeNeeds = placeNeeds;
	}



	public boolean isPaintLabel() {
		return paintLabel;
	}


	public void setPaintLabel(boolean paintLabel) {
		this.paintLabel = paintLabel;
	}


	public int getPopulation() {
		return population;
	}


	public void setPopulation(int population) {
		// Negative values are clamped to 0.
		this.population = population;
		if(this.population < 0)
			this.population = 0;
	}


	public SimpleMapCell getPovinceOf() {
		return povinceOf;
	}

	public int getCost() {
		return cost;
	}


	public void setCost(int cost) {
		this.cost = cost;
	}


	public int getAttackAddedPoints() {
		return attackAddedPoints;
	}


	public void setAttackAddedPoints(int attackAddedPoints) {
		this.attackAddedPoints = attackAddedPoints;
	}


	public int getDefendAddedPoints() {
		return defendAddedPoints;
	}


	public void setDefendAddedPoints(int defendAddedPoints) {
		this.defendAddedPoints = defendAddedPoints;
	}


	public int getAttackRangeAddedPoints() {
		return attackRangeAddedPoints;
	}


	public void setAttackRangeAddedPoints(int attackRangeAddedPoints) {
		this.attackRangeAddedPoints = attackRangeAddedPoints;
	}


	public SimpleUnit getPropertyOf() {
		return propertyOf;
	}


	public void setPropertyOf(SimpleUnit propertyOf) {
		this.propertyOf = propertyOf;
	}

}
