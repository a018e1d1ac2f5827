package MeldaTix;

import CyteTia.AutomaticTextParser;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* This class implements a structure suitable for 
* a grid shaped map.
* The SimpleMap holds a matrix of SimpleMapCell and keeps
* track of the units, objects and named cells placed on it.
* All named objects are also stored in a table that allows
* their retrieval by name.
*/
public class SimpleMap {
	//Table of all the named objects in the world: links an upper case string
	//to the object it represents for a fast retrieval.
	protected  static Hashtable VG_stringId_Obj_Table = new Hashtable ();	
	private Object backGroundImage;
	private String backGroundImageStr;
	protected String name = "mapName";
		
    
	protected SimpleMapCell userSelectedCell = null;
	//Unit selected by the user, only one!
	protected SimpleUnit userSelectedUnit = null;
	
	protected SimpleMap userSelectedSimpleMap = null;
	
	protected Vector units = null;
	protected Vector cellsWithName = null;
	protected Vector cellsWithNoDefaultCategory = null;
	protected Vector cellModelsWithRgbColor = null;
	
	protected Vector objects = null;

	
	private int money = 0;
	private int cost = 0;
	public SimpleMapCell[][] mapCellArray;
	protected String placeNeeds = null;
	
	
	public boolean showGrid	= false;
	public boolean showGridCellCoord = false;
	
	public boolean showUnitTargetEnemy = true;
	
	
	public boolean showImageColorDominion = false;
	public boolean showImageColorUnitMovAvailable = false;
	
	public int pixels[] = null;
	public int width = 0;
	public int height = 0;
	public int LABELOFFSET = 10;
	public Object rectangleBorder = null;
	
	public Object imageObject[] = new Object[9];
		
	private static int ARRAY_SIZE_DEF = 50;
	
	private Vector unitsOnScreen;
	
	/**
	* Empty constructor, no cells are built.
	*/
	public SimpleMap() {
		this.name ="MapUndefined";
	}
	
	
	/**
	* Builds a map with the given number of rows and cols.
	*/
	public SimpleMap(int MapRows, int MapCols, String backImagesS[][]) {
		build(MapRows,MapCols, backImagesS,null,null,0,0);
	}
	
	/**
	* Builds a map with the given number of rows and cols and a background image.
	*/
	public SimpleMap(int MapRows, int MapCols, String backImagesS[][], Object backGroundImage,int backGroundImage_w, int backGroundImage_h) {
		build(MapRows,MapCols, backImagesS,backGroundImage,null,backGroundImage_w,  backGroundImage_h);
	}
	
	
	public void reBuild(int MapRows, int MapCols, String backImagesS[][], Object backGroundImage, String backGroundImageStr, int backGroundImage_w, int backGroundImage_h) {
		build(MapRows,MapCols, backImagesS,backGroundImage,backGroundImageStr,backGroundImage_w,  backGroundImage_h);
	}
	
	
	/**
	 * All vectors are replaced, so reBuild forgets earlier units, objects and named cells. The
	 * static name table keeps their entries until resetObjtable is called.
	 */
	private void build(int MapRows, int MapCols, String backImagesS[][], Object backGroundImage, String backGroundImageStr, int backGroundImage_w, int backGroundImage_h) {
		this.units = new Vector(ARRAY_SIZE_DEF);
		
		cellsWithName= new Vector(ARRAY_SIZE_DEF);
		this.cellsWithNoDefaultCategory= new Vector(ARRAY_SIZE_DEF);
		this.cellModelsWithRgbColor= new Vector(ARRAY_SIZE_DEF);
	
		this.objects = new Vector(ARRAY_SIZE_DEF);
		
		setBackGroundImage(backGroundImage, backGroundImageStr, backGroundImage_w,  backGroundImage_h);
				
		
		//matrix[row][col]
		int[] is = {MapRows, MapCols};
		// Array.newInstance with both dimensions builds a rectangular matrix indexed [row][col].
		this.mapCellArray= (SimpleMapCell[][]) Array.newInstance(SimpleMapCell.class,is);
		
		//INITIALIZATION	
		for (int i=0; i<MapRows; i++) {
			for (int j=0; j<MapCols; j++) {
				SimpleMapCell mc = new SimpleMapCell(i,j, this);
				mapCellArray[i][j] = mc;
			}//For j
		}//For i
	}
	
	
	
	
	
		
	public Object getBackGroundImage() {
		return this.backGroundImage;
	}
	public void setBackGroundImage(Object backGroundImage, String backGroundImageStr, int backGroundImage_w, int backGroundImage_h) {
		this.backGroundImage = backGroundImage;
		
		//the name of the image is kept beside the reference to the object
		this.backGroundImageStr = backGroundImageStr;
			
		// Width and height come from the background image size, not from the row and col counts.
		this.width = backGroundImage_w;
		this.height = backGroundImage_h;
	}
	
	/**
	* Returns the number of rows of the map
	*/
	public int getRowCount() {
		return mapCellArray !=null ? mapCellArray.length : 0;
	}
	
	/**
	* Returns the number of cols of the map
	*/
	public int getColCount() {
		// The col count is read from row 0, which holds for the rectangular matrix built by build.
		return mapCellArray !=null ? mapCellArray[0].length : 0;
	}
	
	/**
	* Returns the cell at the given row and col
	*/
	public SimpleMapCell getLoc(int row, int col) {
		return mapCellArray[row][col];
	}
	
	/**
	* Returns the units of the map
	*/
	public Vector getUnits() {
		return this.units;
	}
	
	/**
	* Adds a unit to the map and stores it by name
	*/
	public void addUnit(SimpleUnit owner) {
		this.units.addElement(owner);
		storeByName(owner.getName().toUpperCase(), owner);
	}
	
	/**
	* Removes a unit from the map, from its player and from the name table
	*/
	public void removeUnit(SimpleUnit owner) {
		//first step
		if (owner.getOwnerPlayer() != null ) {
			// The owning player, when there is one, drops the unit before the map list and the
			// name table do.
			owner.getOwnerPlayer().removeUnit(owner);
		}
		
		//Second step
		this.units.remove(owner);
		VG_stringId_Obj_Table.remove(owner.getName().toUpperCase());
	}
	
	/**
	* Adds an object to the map and stores it by name
	*/
	public void addObject(SimpleUnitObject obj) {
		this.objects.add(obj);
		storeByName(obj.getName(), obj);
	}
	
	/**
	* Removes an object from the map and from the name table
	*/
	public void removeObject(SimpleUnitObject obj) {
		this.objects.remove(obj);
		storedRemoveByName(obj.getName(), obj);
	}
	
	/**
	* Adds the cell to the cells with a name and stores it by name.
	* If the cell has no name it is removed instead.
	*/
	public void addNamedMapCell(SimpleMapCell cell) {
		String name = cell.getName();
		if(!name.equals(SimpleMapCell.UNKNOWN)) {
			if (! cellsWithName.contains(cell) ) {
				cellsWithName.add(cell);
			}
			if (retrieveFromName(name) != cell) {
				storeByName(cell.getName(), cell);
			}
		}
		else {
			// A cell that has lost its name leaves the named list here.
			cellsWithName.remove(cell);
			VG_stringId_Obj_Table.remove(cell.getName().toUpperCase());
		}
		
	}//addNamedMapCell
	
	/**
	 * Unnamed cells are left untouched.
	 */
	public void removeNamedMapCell(SimpleMapCell cell) {
		String name = cell.getName();
		if(!name.equals(SimpleMapCell.UNKNOWN)) {
			cellsWithName.remove(cell);
			VG_stringId_Obj_Table.remove(cell.getName().toUpperCase());
		}
		
	}//removeNamedMapCell
	
	
	
	/**
	* Stores the player by name
	*/
	public void addPlayer(Player obj) {	
		// Players are only stored by name; the map keeps no list of them.
		storeByName(obj.getName().toUpperCase(), obj);
	}
	
	
	/**
	* Returns a name built from the prefix and a counter
	* which is not yet used in the name table.
	*/
	public String getUniqueName(String namePrefix) {
		String s = namePrefix.toUpperCase();
		// The counter is static on SimpleMapCell and only advances past taken names. The name is
		// not reserved until it is stored, so two calls without a store between them return the
		// same name. With "TREE3" taken and the counter at 3, prefix "tree" gives "TREE4".
		while( VG_stringId_Obj_Table.containsKey(s + SimpleMapCell.SPRITE_COUNTER)) {
			SimpleMapCell.SPRITE_COUNTER++;
		}//While
		return s + SimpleMapCell.SPRITE_COUNTER;
	}	
	
	
	/**
	* Checks if an object is stored with the given name.
	*/
	public boolean retrieveFromNameIfExist(String name) {
		return VG_stringId_Obj_Table.containsKey(name.toUpperCase());
	}
	
	/**
	* Retrieves an object from its name.
	* Returns null if the name is null or not found.
	*/
	public Object retrieveFromName(String name) {
		return retrieveFromName(name, false);
	}
	public Object retrieveFromName(String name, boolean warningMsg) {
		Object obj;
		if (name == null) {
			obj = null;
		}//fi
		else {
			obj = VG_stringId_Obj_Table.get(name.toUpperCase());
			if (obj == null) {
				// The warning is printed only on request and never for an empty name.
				if (warningMsg && name.length() != 0) {
					System.out.println("*****************\nOBJECT not found: "+name +" in the table VG_stringId_Obj_Table of " + VG_stringId_Obj_Table.size()+ "\n" +"*****************");
				}//if
				obj = null;
			}//fi not
		}//else
		return obj;
	}//retrieveFromName
	
	
	/**
	 * Keys are upper-cased, so names that differ only in case collide. The table is static and
	 * shared by every SimpleMap. A null object, or a key already present, prints a message and
	 * ends the process with System.exit(0). Callers must therefore check names with
	 * retrieveFromNameIfExist or getUniqueName first.
	 */
	public void storeByName(String name, Object obj) {
		String key = name.toUpperCase();
		if (obj == null) {
			System.out.println("*****************\nMAP:"+  getName() +  "\nOBJECT is NULL: "+key +" in the table of " + VG_stringId_Obj_Table.size()+ "\n" + "\n" +  "*****************");
			new Exception("storeByName Error").printStackTrace();
			System.exit(0);
		}
		else {
			Object objExist = VG_stringId_Obj_Table.get(key);
			if (objExist == null) {
				VG_stringId_Obj_Table.put(key, obj);
			}
			else {
				System.out.println("*****************\nMAP:"+ getName() +  "\nOBJECT already found: "+key +" in the table of " + VG_stringId_Obj_Table.size()+ "\n" +objExist.toString()+" is the name of a " +objExist.getClass().toString()+" and of "+ obj.getClass().toString()+"\n" +"*****************");
				new Exception("storeByName Error").printStackTrace();
				System.exit(0);
			}//else
		}
	}//storeByName
	
	public void storedRemoveByName(String name, Object obj) {
		String key = name.toUpperCase();
		// Removal goes by the upper-cased name only; obj is not compared with the stored entry.
		VG_stringId_Obj_Table.remove(key);
	}
	
	/**
	* Clears the table of the named objects
	*/
	public static void resetObjtable() {
		VG_stringId_Obj_Table.clear();
	}
	
	public static void printObjTable() {
		for (Enumeration e = VG_stringId_Obj_Table.elements(); e.hasMoreElements();  )
		{
			System.out.println("---- " + e.nextElement());
		}
	}//printObjTable
	
	
	//SELECTION
	/**
	* Get the Selected cell
	*/
	public SimpleMapCell getUserSelectedCell() {
		return this.userSelectedCell;
	}
	
	/**
	* Get the Selected Unit, null if it is no longer alive
	*/
	public SimpleUnit getUserSelectedUnit() {
		// A dead selected unit is dropped lazily on read, so the field may still hold it until
		// this getter runs.
		if (this.userSelectedUnit != null && this.userSelectedUnit.isAliveUnit() == false) {
			this.userSelectedUnit = null;
		}
		return this.userSelectedUnit;
	}
	
	/**
	* Get the Selected Object
	*/
	public SimpleUnitObject getUserSelectedObject() {
		return this.userSelectedCell != null ? this.userSelectedCell.getObj() :null;
	}
	
	/**
	* Get the Selected SimpleMap
	*/
	public SimpleMap getUserSelectedSimpleMap() {
		return this.userSelectedSimpleMap;
	}
	
	/**
	* Set the ref to the map
	*/
	public void setSelectedSimpleMap(SimpleMap value) {
		this.userSelectedSimpleMap = value;
	}

	/**
	* Set the ref to the cell,
	* forcing a repaint of both the previous and the new cell.
	*/
	public void setSelectedCell(SimpleMapCell value) {
		// The old cell is repainted before the reference changes, so its selection mark is
		// cleared.
		if (this.userSelectedCell != null) {
			this.userSelectedCell.forceRepaint(); //toClear
		}
		if (value != null) {
			value.forceRepaint(); //To paint
		}
		this.userSelectedCell = value;
	}
	
	
	/**
	* Returns the units inside the screen area starting at actualRow, actualCol
	* with the given number of rows and cols.
	* If checkMultipleUnitsLocs is false the cells of the area are scanned,
	* otherwise the location of every unit of the map is checked.
	*/
	public Vector getUnitsInScreen(int actualRow, int screenRows, int actualCol, int screenCols, boolean checkMultipleUnitsLocs ) {
		unitsOnScreen= new Vector();
		// Negative start coordinates are clamped to 0. The returned vector is new on each call.
		if (actualRow < 0) {
			actualRow = 0;
		}	
		if (actualCol < 0) {
			actualCol = 0;
		}
		if (!checkMultipleUnitsLocs) {
			for (int i = actualRow; ( i< actualRow+ screenRows) && (i <this.mapCellArray.length); i++) {
				for (int j = actualCol; (j< actualCol+ screenCols) && (j <this.mapCellArray[i].length); j++) {
					// This mode finds only the units returned by getOccupiedByUnit for cells of
					// the area, clipped to the map.
					SimpleUnit unit = this.mapCellArray[i][j].getOccupiedByUnit();
					if (unit !=null) {
						this.unitsOnScreen.addElement(unit);
					}
				}//for j
			}//for i
		}
		else {
			// Here each unit of the map is tested once, by the row and col of its location cell.
			for (int i = 0; i < this.units.size(); i++) {
				SimpleUnit thisUnit = (SimpleUnit) this.units.get(i);
				SimpleMapCell thisUnitCell = thisUnit.getLoc();
				if ( (thisUnitCell.getRow() >= actualRow) && (thisUnitCell.getRow() < actualRow+ screenRows) && (thisUnitCell.getCol() >= actualCol) && (thisUnitCell.getCol() < actualCol+ screenCols) ) {
					this.unitsOnScreen.addElement(thisUnit);
				}
			}//for each Unit
		}
		return this.unitsOnScreen;
	}
	
	/**
	* Puts the objects of the selected unit in the cells, one per cell
	*/
	public void generateObjMapOfSelectedUnit() {
		int vectorIndex = 0;	
		for (int i=0; i< mapCellArray.length; i++) {
			for (int j=0; j<mapCellArray[i].length; j++) {
				SimpleMapCell cell =  this.getLoc(i, j);
				// Objects fill the cells in row order. With 3 cols and 4 objects, row 0 gets three
				// and row 1 col 0 gets the fourth. Every other cell is cleared, and all cells are
				// cleared when no unit is selected.
				if (this.userSelectedUnit !=null && this.userSelectedUnit.objectBag.size() > vectorIndex) {
					cell.setObj((SimpleUnitObject) this.userSelectedUnit.objectBag.elementAt(vectorIndex));
					vectorIndex++;
				}
				else {
					cell.setObj(null);
				}
			}//for
		}//for
	}//generateObjMapOfSelectedUnit

	
	public void generateObjMapFromImageArray(Object[][] images) {
		for (int i=0; i< mapCellArray.length; i++) {
			for (int j=0; j<mapCellArray[i].length; j++) {
				SimpleMapCell cell =  this.getLoc(i, j);
				if (images.length > i && images[i].length > j && images[i][j] !=null) {
					SimpleUnitObject obj = new SimpleUnitObject();
					obj.setImage(images[i][j]);
					cell.setObj(obj);
				}
				else {
					// Cells without an image still get a new, imageless object, so no cell is left
					// with a null object.
					SimpleUnitObject obj = new SimpleUnitObject();
					cell.setObj(obj);
				}
			}//for
		}//for
	}//generateObjMapFromImageArray

	
	/**
	* Sets the image of each cell from the array, null where missing
	*/
	public void generateBackImageMapFromImageArray(Object[][] images) {
		for (int i=0; i< mapCellArray.length; i++) {
			for (int j=0; j<mapCellArray[i].length; j++) {
				SimpleMapCell cell =  this.getLoc(i, j);
				
				
				if (images.length > i && images[i].length > j && images[i][j] !=null) {
					cell.setImage(images[i][j]);
				}
				else {
					cell.setImage(null);
				}
			}//for
		}//for
	}//generateBackImageMapFromImageArray
	

	public Vector getCellModelsWithRgbColor() {
		return this.cellModelsWithRgbColor;
	}
	
	/**
	* Clears the image of every cell of the map
	*/
	public void clear() {
		for (int i=0; i< mapCellArray.length; i++) {
			for (int j=0; j<mapCellArray[i].length; j++) {
				this.getLoc(i, j).setImage(null); 	
			}//for
		}//for
		
	}//clear
	
	/**
	* Check if the cell is inside the valid bounds
	*/
	public boolean isValidMapCell(int row, int col) {
		// Both bounds are checked, so negative offsets from the search loops are rejected here.
		return this.getRowCount() > row && this.getColCount() > col && row >= 0 && col >= 0;
	}
	
	public SimpleMapCell findAdjacentCell(SimpleMapCell nearCell, boolean freeFromUnit, boolean freeFromObject, int cellCategory) {
		return findAdjacentCell( nearCell,  freeFromUnit,  freeFromObject,  cellCategory , null, 1);
	}
	
	/**
	* Search of the first cell near the cell nearCell that is (optional) free
	* from units and objects.
	* If cellCategory is != -1 the cell must have that category.
	* If unitSearcher is given the cell in the direction of the searcher is tried first.
	*/
	public SimpleMapCell findAdjacentCell(SimpleMapCell nearCell, boolean freeFromUnit, boolean freeFromObject, int cellCategory, SimpleSprite unitSearcher, int radius) {
		SimpleMapCell res = null;
		if (nearCell != null) {
			if (unitSearcher != null) {
				// The offset toward the searcher is clamped to -1, 0 or 1 on each axis, so a
				// searcher at (5,2) looking near (3,4) tries (4,3) first. A searcher standing on
				// nearCell gives (0,0), and nearCell itself is tried.
				int directionO = unitSearcher.getLoc().getRow() - nearCell.getRow();
				int directionV = unitSearcher.getLoc().getCol() - nearCell.getCol();
				SimpleMapCell cell = null;
				if (directionO > 0) {
					directionO = 1;
				}
				if (directionO < 0) {
					directionO = -1;
				}
				if (directionV > 0) {
					directionV = 1;
				}
				if (directionV < 0) {
					directionV = -1;
				}
				if (isValidMapCell(nearCell.getRow()+ directionO,nearCell.getCol() + directionV )) {
					cell = this.getLoc(nearCell.getRow()+ directionO,nearCell.getCol()+ directionV);
				}
				if (cell != null && (!freeFromUnit || (freeFromUnit && cell.getIsFree()) ) && (!freeFromObject || (freeFromObject && cell.getObj() == null)) && (cellCategory == -1 || (cell.getCategory() == cellCategory) ) ) {
					res = cell;
				}//if
			}
			if (res == null) {
				for (int i = -radius; i < radius+1; i++) {
					for (int j = -radius; j < radius+1; j++) {
						if (i != 0 || j!=0) {
							if (isValidMapCell(nearCell.getRow()+ i,nearCell.getCol()+ j)) {
								SimpleMapCell cell = this.getLoc(nearCell.getRow()+ i,nearCell.getCol()+ j);
								if ((!freeFromUnit || (freeFromUnit && cell.getIsFree()) ) && (!freeFromObject || (freeFromObject && cell.getObj() == null)) && (cellCategory == -1 || (cell.getCategory() == cellCategory) ) ) {
									res = cell;
									// Setting both indexes to radius lets the loop increments end
									// both loops. The first match in row order from the top left
									// corner is kept.
									i=radius;
									j=radius;
								}
							}
						}
					}
				}//for
			}
		}//if
		return res;
	}
	
	/**
	* Checks that the cell is free and, if placeNeeds is given, that at least one
	* of the adjacent cells (selected by the prefix "[*", "[X", "[+", "[-", "[|")
	* has one of the category descriptions listed after the prefix.
	*/
	public boolean checkModelConstraints(SimpleMapCell cellDest, String placeNeeds, boolean forDelete) {
		boolean res;
		boolean checkDiagonals = false;
		boolean checkCrossH = false;
		boolean checkCrossV = false;
		boolean checkCenter = false;
		
		
		
		// A delete is always allowed here, while the model overload below answers false for
		// forDelete.
		if (forDelete) {
			return true;
		}//if
		
		
		if (cellDest.getIsFree() == false) {
			res = false;
		}//if
		else if (placeNeeds != null) {
			
			if (placeNeeds.startsWith("[*") ) {
				checkDiagonals = true;
				checkCrossH = true;
				checkCrossV = true;
			}
			else if (placeNeeds.startsWith("[X") ) {
				checkDiagonals = true;
			}
			else if (placeNeeds.startsWith("[+") ) {
				checkCrossH = true;
				checkCrossV = true;
			}
			else if (placeNeeds.startsWith("[-") ) {
				checkCrossH = true;
			}
			else if (placeNeeds.startsWith("[|") ) {
				checkCrossV = true;
			}
			else {
				checkDiagonals = true;
				checkCrossH = true;
				checkCrossV = true;
			}
			
			// The first three characters are dropped as the prefix, so "[+]wall,water" yields the
			// models "wall" and "water". An unrecognised prefix is dropped too, and then all eight
			// neighbours are checked. placeNeeds must have at least three characters or substring
			// throws.
			String models[] = AutomaticTextParser.split(placeNeeds.substring(3), ",");
			for (int i = -1; i < 2; i++) {
				for (int j = -1; j < 2; j++) {
					// checkCenter is never set, so cellDest itself never satisfies its own
					// constraint.
					if(checkCenter || i !=0 || j!=0 ) { // It is center, we skip it if not required
						// The three flags filter the 3x3 neighbourhood. Without checkDiagonals,
						// cells with equal absolute offsets are skipped; without checkCrossH,
						// cells on the same row (i == 0); without checkCrossV, cells on the same
						// column (j == 0). So "[X" keeps only the corners, "[-" only left and
						// right, "[|" only above and below.
						if (checkDiagonals || ( i != j && i != -j )) {
							if (checkCrossH || i !=0) {
								if (checkCrossV || j !=0) {
									if (this.isValidMapCell(cellDest.getRow()+ i,cellDest.getCol()+ j)) {
										SimpleMapCell cell = this.getLoc(cellDest.getRow()+ i,cellDest.getCol()+ j);
										for (int k = 0; k < models.length; k++) {
											if (cell.getCategoryDesc().equals(models[k])) {
												// The first neighbour whose category description
												// matches any model is enough. Neighbours outside
												// the map are skipped, and if none matches the
												// method returns false.
												return  true;
											}
										}//for k
									}//fi isValidMapCell
								}//else [|] not checkable
							}///else [-] not checkable
						}//else [X] not checkable
					}//if skipCenter
				}//for j
			}//for i
			return false;
		}//else no constraints
		else {
			res = true;
		}
		return res;
	}//checkModelConstraints
	
	
	
	/**
	* Check the constraints for placing a model centered in nearCell.<br><br>
	* The cell must be free and the square covered by the model must be free.
	* If placeNeeds is given, at least one cell on the border of the square
	* must satisfy the constraints of checkModelConstraints(cell, placeNeeds, false).
	*/
	public boolean checkModelConstraints(SimpleMap buildingModel, SimpleMapCell nearCell, String placeNeeds, boolean forDelete) {
		// Integer halves, so a 3x5 model covers rows -1..1 and cols -2..2 around nearCell. An even
		// size such as 4 gives offset 2 and a 5 cell span.
		int rowOffset= buildingModel.getRowCount()/2;
		int colOffset= buildingModel.getColCount()/2;	
		boolean res;
		// Unlike the single cell overload, forDelete gives false here.
		if (forDelete) {
			res = false;
		}//if
		else if (nearCell.getIsFree() == false) {
			res = false;//If not free the model cannot be placed
		}//if
		else {
			if (isFreeSquare(nearCell, rowOffset, colOffset, true, true,true) == false) {
				System.out.println("NO FREE SQUARE " + rowOffset + "x" + colOffset );
				res = false;//If not free the model cannot be placed
			}//if
			else {
				if (placeNeeds != null) {
					if (placeNeeds.startsWith("[*") ) {}
					else if (placeNeeds.startsWith("[X") ) {}
					else if (placeNeeds.startsWith("[+") ) {}
					else if (placeNeeds.startsWith("[-") ) {}
					else if (placeNeeds.startsWith("[|") ) {}
					
					for (int i = -rowOffset; i < rowOffset+1; i++) {
						for (int j = -colOffset; j < colOffset+1; j++) {
							if ( ( i == -rowOffset || i == rowOffset ) || ( j == -colOffset || j == colOffset ) ) { //Border only
								// isFreeSquare has already proved that every cell of the square
								// lies inside the map, so getLoc cannot go out of bounds here.
								SimpleMapCell cell = this.getLoc(nearCell.getRow()+ i,nearCell.getCol()+ j);
								
								
								// The border cell itself must also be free, since the single cell
								// check rejects an occupied cell before looking at its neighbours.
								if (checkModelConstraints(cell, placeNeeds,false)) {
									System.out.println("OK " + cell.toString());
									return true;
								}//if
								System.out.println("NO " + cell.toString());
							}//if border
						}//for j
					}//for i
					return false;
				}//if no constraints
				else {
					res = true;
				}
			}//else
		}//else
		return res;
	}//checkModelConstraints
		
	
	
	public SimpleMapCell findAdjacentFreeSquare(SimpleMapCell nearCell, int radiusForSearching, int freeSquareRadius) {
		SimpleMapCell res = null;
		boolean freeFromUnit = true;
		boolean freeFromObject = false;
		if (nearCell != null) {
			// Rings grow from z = 0, so nearCell itself is tried first and a nearer ring always
			// wins over a farther one. Objects are ignored here, but images must be blank.
			for (int z = 0; z <= radiusForSearching; z++) {	
				for (int i = -z; i <=z; i++) {
					for (int j = -z; j <=z; j++) {
						if ( ( i == -z || i == z ) || ( j == -z || j == z ) ) { //Border only
							if (isValidMapCell(nearCell.getRow()+ i,nearCell.getCol()+ j)) {
								SimpleMapCell cell = this.getLoc(nearCell.getRow()+ i,nearCell.getCol()+ j);
								if (isFreeSquare(cell, freeSquareRadius, true, freeFromUnit,freeFromObject)) {
									res = cell;
									return res;
								}//if
							}//if isValidMapCell									
						}//if border
					}//for j
				}//for i
			}//for z
		}//if
		return res;
	}//findAdjacentFreeSquare
	
	
	
	/**
	* Checks that all the cells on the square centered in nearCell with radius freeSquareRadius
	* are inside the map and free from units (except nearCell), objects and images, as requested.
	*/
	public boolean isFreeSquare(SimpleMapCell nearCell, int freeSquareRadius, boolean blankImage, boolean freeFromUnit, boolean freeFromObject) {
		return isFreeSquare( nearCell,  freeSquareRadius, freeSquareRadius, blankImage,  freeFromUnit,  freeFromObject) ;
	}
	
	public boolean isFreeSquare(SimpleMapCell nearCell, int freeSquareRowRadius, int freeSquareColRadius, boolean blankImage, boolean freeFromUnit, boolean freeFromObject) {
		boolean res = true;
		for (int row = -freeSquareRowRadius ; row <= freeSquareRowRadius; row++) {	
			for (int col = -freeSquareColRadius ; col <= freeSquareColRadius; col++) {
				if (isValidMapCell(nearCell.getRow()+ row,nearCell.getCol()+ col)) {
					SimpleMapCell cell = this.getLoc(nearCell.getRow()+ row,nearCell.getCol()+ col);
					// Each clause reduces to its flag plus its test. An occupied cell other than
					// nearCell, a cell with an object, or a cell with an image blocks the square.
					if ((freeFromUnit && nearCell != cell && (!freeFromUnit || ( !cell.getIsFree()) ))
					|| (freeFromObject && (!freeFromObject || ( cell.getObj() != null) ))
					|| (blankImage && ( !blankImage || ( cell.getImage() != null) ))) {
						return false;
					}//if
				}//if isValidMapCell									
				else {
					// Any part of the square falling off the map makes it not free, so squares
					// crossing the edge are rejected. A radius of 0 tests only nearCell, whose own
					// unit is ignored.
					return false;
				}
			}//for col
		}//for row
		return res;
	}//isFreeSquare
	
	
	public boolean isFreePath(SimpleMapCell startCell, SimpleMapCell endCell, boolean includeStartEndCell, boolean blankImage, boolean freeFromUnit, boolean freeFromObject) {
		boolean res = true;
		SimpleMapCell[] path = getLinearPath(startCell, endCell);
		if (path != null) {
			for (int k = 0; k < path.length; k++) {
				SimpleMapCell cell = path[k];
				if (( freeFromUnit && (!freeFromUnit || ( !cell.getIsFree()) ))
					|| (freeFromObject && (!freeFromObject || ( cell.getObj() != null) ))
					|| (blankImage && ( !blankImage || ( cell.getImage() != null) ))
				) {
					// A blocked first or last cell fails the path only when includeStartEndCell is
					// true.
					if (k != 0 && k != path.length-1 ) {
						return false;
					}//if
					else if (includeStartEndCell) {
						return false;
					}
				}//If blocking
			}//for each cell
		}//if
		else {
			// getLinearPath returns null when start and end are the same cell, so a path to itself
			// counts as not free.
			return false;
		}
		return res;
	}//isFreePath
	
	
	/**
	* Returns the cells of the linear path from startCell to endCell,
	* both included, or null if the cells are null or the same.
	*/
	public SimpleMapCell[] getLinearPath(SimpleMapCell startCell, SimpleMapCell endCell) {
		// Bresenham's line algorithm
		SimpleMapCell res[];
		
		int x1 = startCell.getCol();
		int y1 = startCell.getRow();
		int x2 = endCell.getCol();
		int y2 = endCell.getRow();
		
		int swap =0;
		int DX = x2 - x1;
		int DY = y2 - y1;
		
		if (startCell == null || endCell == null) {
			res = null;
		}
		else if (startCell == endCell) {
			res = null;
		}
		else {
			// The longer axis becomes the driving one. swap records that it is the row axis, so
			// the single step below moves the row instead of the col.
			if (DX*DX < DY*DY) {
				//swap
				int tmp= DX; DX=DY; DY=tmp;
				swap=1;
			}
			
			int stepYAbs= DY;if(stepYAbs<0)stepYAbs=-stepYAbs;
			int stepXNeg= DX;if(stepXNeg>0)stepXNeg=-stepXNeg;
			
			int curCol = x1;
			int curRow = y1;
			// The error term starts at 2*|minor| - |major|. For start (row 0, col 0) and end (row
			// 2, col 4) it starts at 0 and the path is (0,0),(0,1),(1,2),(1,3),(2,4).
			int errorTerm = stepYAbs*2 + stepXNeg;
			
			int dirX = 1;
			int dirY = 1;
			
			if (x1 > x2) {
				dirX = -1;
			}//if
			if (y1 > y2) {
				dirY = -1;
			}//if
			
			// The path has |major| + 1 cells, both ends included.
			res = new SimpleMapCell[-stepXNeg+1];
			res[0] = this.getLoc(y1, x1);
			for (int k=0; k<-stepXNeg; k++) {
				
				if (errorTerm>0) {
					curCol += dirX;
					curRow += dirY;
					errorTerm += (stepYAbs+stepXNeg) *2;
				}
				else {
					curCol += dirX;
					if (swap == 1) {
						//step on the row instead of the col
						curRow += dirY;
						curCol -= dirX;
					}
					errorTerm += stepYAbs *2;
				}//else
				res[k+1] =  this.getLoc(curRow, curCol);
				
			}//for each cell
			
			
		}//else	
		return res;
	}
	
	/**
	* Returns the units (kings excluded) found on the square perimeters around nearCell
	* with radius from radiusFrom to radiusTo.
	* A null player, a category of -1 and attackPoints of -1 mean no filter.
	*/
	public Vector findUnitsNearCell(SimpleMapCell nearCell, Player player,  int category,  int attackPoints,  int radiusTo, int radiusFrom) {		
		Vector res = new Vector();
		int totalcounter = 0;
		int counter = 0;
		
		if (nearCell != null ) {
			for (int z = radiusFrom; z <= radiusTo; z++) {	
				// The ring of radius z has 8*z cells, e.g. 16 for z = 2. For z = 0 the count is 0,
				// so radius 0 checks nothing.
				int perimeter = (z*2+1)*4-4;
				int i=-z, j=-z;
				
				for (int p = 0; p < perimeter; p++) {
						
					if (p>0) {
							if (i==-z && j< z) {
								j++; 
							}
							else if (i==z &&j>-z) {
								j--;
							}
							else if (j==z &&i< z) {
								i++;
							}
							else {
								i--; 
							}
					}
						
						totalcounter++;
						if (isValidMapCell(nearCell.getRow() + i, nearCell.getCol() + j)) {
							counter++;
							SimpleMapCell cell = this.getLoc(nearCell.getRow() + i, nearCell.getCol() + j);
							SimpleUnit unit = cell.getOccupiedByUnit();
							// Kings are always excluded. Attack points are read with a null
							// argument and must be at least the given value.
							if ( unit != null && unit.getCategory() != SimpleUnit.CATEGORY_KING
							&& ( player == null || (unit.getOwnerPlayer() == player) )
							&& ( category == -1 || ( unit.category == category) ) 
							&& ( attackPoints == -1 || ( unit.getAttackPoints(null) >= attackPoints) ) )  {
								res.add(unit);
							}//if
						}
				}//for p
			}//for radius
		}//if
		return res;
	}//findUnitsNearCell
	
	/**
	* Get the nearest cell with a name belonging to the player,
	* with the given category (-1 for any) and category description (null for any).
	* For strategic locations the province of nearCell is returned if owned by the player.
	*/
	public SimpleMapCell findNearestNamedCell(SimpleMapCell nearCell, Player player, int cellCategory, String cellCategoryDescr) {
		long minDistance = Long.MAX_VALUE;
		SimpleMapCell res = null;
		if (nearCell != null ) {
			// For strategic locations, the province of nearCell is returned directly when that
			// player owns it, without any distance search.
			if (nearCell.povinceOf == null || cellCategory != SimpleMapCell.CATEGORY_STRATEGICLOC || player != nearCell.povinceOf.playerOwnerOfTheCell ) {
				for (int i = 0; i < this.cellsWithName.size(); i++) {
					SimpleMapCell c = (SimpleMapCell)this.cellsWithName.get(i);
					if (c.isNamedCell() && (( c.getPlayerOwnerOfTheCell() ) == player) && (cellCategory == -1 || c.getCategory() == cellCategory ) && (cellCategoryDescr == null || c.getCategoryDesc().equals(cellCategoryDescr))  ) {
						long actualDistance = c.distanceQ(nearCell);
						// A distance of 0 is skipped, so nearCell itself is never returned. With
						// <=, a later cell in the list wins a tie.
						if (actualDistance != 0 && actualDistance <= minDistance) {
							res = c;
							minDistance = actualDistance;	
						}//if
					}//if
				}//for
			}
			else {
				res = nearCell.povinceOf;
			}
		}//if
		return res;
	}//findNearestNamedCell
	
	
	/**
	* Get the farthest cell with a name belonging to the player,
	* with the given category (-1 for any) and category description (null for any).
	*/
	public SimpleMapCell findFarestNamedCell(SimpleMapCell nearCell, Player player, int cellCategory, String cellCategoryDescr) {
		long maxDistance = 0;
		SimpleMapCell res = null;
		if (nearCell != null ) { 
			for (int i = 0; i < this.cellsWithName.size(); i++) {
				SimpleMapCell c = (SimpleMapCell)this.cellsWithName.get(i);
				if (c.isNamedCell() && (c.getPlayerOwnerOfTheCell()) == player && (cellCategory == -1 || c.getCategory() == cellCategory) && (cellCategoryDescr == null || c.getCategoryDesc().equals(cellCategoryDescr))  ) {
					long actualDistance = c.distanceQ(nearCell);
					// Distance 0 is skipped as above. With >=, a later cell in the list wins a
					// tie.
					if (actualDistance != 0 && actualDistance >= maxDistance) {
						res = c;
						maxDistance = actualDistance;	
					}//if
				}//if
			}//for
		}//if
		return res;
	}//findFarestNamedCell
	
	
	

	/**
	* Build the Province structure: each cell gets the nearest
	* strategic location within the maximum radius.
	*/
	public void updateProvinceReference() {
		
		
		final int maxRadius = 10;
		// References are reset first so that cells no longer in any province do not keep a stale
		// one.
		for (int i = 0; i < mapCellArray.length; i++) {
			for (int j = 0; j < mapCellArray[i].length; j++) {
				mapCellArray[i][j].povinceOf = null;
			}//for
		}//for
		
		
		//Perimeter search
		for (int radius = 0; radius < maxRadius; radius++) {
			for (int z = 0; z < cellsWithName.size(); z++) {
				SimpleMapCell c = (SimpleMapCell)cellsWithName.get(z);
				if (c.category == SimpleMapCell.CATEGORY_STRATEGICLOC) {
					for (int i = -radius; i < radius+1; i++) {
						for (int j = -radius; j < radius+1; j++) {
							if ( ( i == -radius || i == radius ) || ( j == -radius || j == radius ) ) { //Border only
								if (isValidMapCell(c.getRow() + i, c.getCol() + j)) {
									SimpleMapCell cell = this.getLoc(c.getRow() + i, c.getCol() + j);
									//the first strategic location reaching the cell owns it
									if (cell.povinceOf == null) {
										cell.povinceOf= c;
									}//if not already assigned
								}//if
							}//if
						}//for j
					}//for i
				}//if The cell is the STRATEGIC CELL
			}//for each named cell
		}//for radius
	}//updateProvinceReference
	
	
	
	
	
	
	/**
	* Set the selected unit, forcing a repaint of the cells of both units
	*/
	public void setUserSelectedUnit(SimpleUnit value) {
		if (this.userSelectedUnit != null && this.userSelectedUnit.getLoc() != null ) { 
			this.userSelectedUnit.getLoc().forceRepaint();
		}
		if (value != null && value.getLoc() != null ) { 
			value.getLoc().forceRepaint();
		}
		this.userSelectedUnit = value;
	}

	
	
	public Vector getCellsWithName() {
		return this.cellsWithName;
	}//getCellsWithName
	
	/**
	* As getCellsWithName
	* But build the vector returning category based cells (-1 for all)
	 */
	public Vector getCellsWithName(int category) {
		Vector res;
		
		// For -1 the internal vector itself is returned, and changes to it change the map. Any
		// other category gets a new vector.
		if (category == -1) {
			res = cellsWithName;
		}
		else {
			res = new Vector(cellsWithName.size());
			for (int i = 0; i < cellsWithName.size(); i++) {
				SimpleMapCell c = (SimpleMapCell)cellsWithName.get(i);
				if (c.getCategory() == category) {
					res.add(c);
				}
			}//for
			
			
		}//else
		
		return res;
	}//getCellsWithName
	
	
	
	
	/**
	* Returns the cells with a category different from the default one
	* which are not accessible, added point cells or money cells.
	*/
	public Vector getCellsExtendingModel() {
		Vector res = new Vector();
		for (int i=0; i<this.mapCellArray.length; i++) {
			for (int j=0; j<this.mapCellArray[i].length; j++) {			
				if ((mapCellArray[i][j].categoryDesc != SimpleMapCell.STR_CATEGORY_DEFAULT)
					&&  ( mapCellArray[i][j].isAccessible() == false || mapCellArray[i][j].isAddedPointCell()
						||  mapCellArray[i][j].isMoneyCell() )
					   ) {
					res.add(mapCellArray[i][j]);
				}
			}//for
		}//for
		return res;
	}//getCellsExtendingModel
	
	
	
	
	
	public void setCellsWithName(Vector cellsWithName) {
		this.cellsWithName = cellsWithName;
	}//setCellsWithName
	
	
	public Vector getObjects() {
		return this.objects;
	}
	

	public void setObjects(Vector objects) {
		this.objects = objects;
	}
	
	
	public Vector getCellsWithNoDefaultCategory() {
		return this.cellsWithNoDefaultCategory;
	}
	
	public Vector getCellsWithRgbColor() {
		return this.cellModelsWithRgbColor;
	}
	
	/**
	* Converts a coordinate between two grid granularities, rounding up
	 */
	public static int convertGridCoords(int coord, int granularityFrom, int granularityTo) {
		// Computed in float and rounded up: coord 3 from granularity 10 to 4 gives 30 / 4 = 7.5,
		// so 8.
		int res = (int)Math.ceil( (((float)coord * granularityFrom) / granularityTo));
		return res;
	}//convertGridCoords
	
	
	
	public int getMoney() {
		return money;
	}
	
	public void setMoney(int money) {
		this.money = money;
	}
	
	public int getCost() {
			return cost;
		}

	public void setCost(int cost) {
		this.cost = cost;
	}
	
	public String getPlaceNeeds() {
		return placeNeeds;
	}

	public void setPlaceNeeds(String placeNeeds) {
		this.placeNeeds = placeNeeds;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getBackGroundImageStr() {
		return this.backGroundImageStr;
	}
	
	

	@Override
	public String toString() {
		return this.name + "(" + this.getRowCount() + "," + this.getColCount() + ")";
	}
	
}//SimpleMap
