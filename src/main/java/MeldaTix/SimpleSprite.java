/*
 * A map sprite that runs as a SimpleThread and holds its cell on a SimpleMap, its facing, its
 * animation frames and a walking plan. Callers set a destination with setTargetLoc and then call
 * approachTargetLoc once per tick. That call builds a plan with findPath when none exists and
 * advances one cell per call through move, which updates position and facing via setLoc. findPath
 * runs a greedy depth-first search with backtracking over the eight neighbours, then optimizePath
 * trims it. The private res and trash vectors are reused by every search, so a stored plan is the
 * same Vector object that the next findPath call clears.
 */
package MeldaTix;

import PelveTec.SimpleThread;

import java.util.Vector;

public class SimpleSprite extends SimpleThread {
	public static String STR_NAME_DEFAULT = "";
	public static String STR_CATEGORY_DEFAULT = "*";

	public static char CHAR_DIRECTION_CENTER = 'C';
	public static char CHAR_DIRECTION_NORD = 'N';
	public static char CHAR_DIRECTION_SUD = 'S';
	public static char CHAR_DIRECTION_EST = 'E';
	public static char CHAR_DIRECTION_OVEST = 'O';
	/**
	 * Wall-clock budget in milliseconds for one findPath search; once it is exceeded the search
	 * stops and is treated as having no solution.
	 */
	public static int maxTimeMsBeforeExiting = 200;
	public static int MINIMUM_ADJACENT_DISTANCEQ = 4;
	/**
	 * Incremented by each constructor.
	 */
	public static int SPRITE_COUNTER = 0;

	protected int category = 0;
	protected String categoryDesc = STR_CATEGORY_DEFAULT;

	protected SimpleMap map = null; /// map dove si svolge l'azione
	protected SimpleMapCell loc = null; /// posizione corrente del soldato
										/// sulla mappa
	protected int locAltitude = 0;
	public int paintedZOrder = 0;
	protected Player ownerPlayer = null;
	protected SimpleSprite fkGenerateBySimpleSprite = null;
	protected SimpleUnit propertyOf = null;

	protected Object image = null;
	protected Object imageOriginal = null; /// rappresentazione grafica
	protected String imageFkStr = null;
	protected int imageWidth = 0;
	protected int imageHeight = 0;
	protected char direction = CHAR_DIRECTION_CENTER;
	/**
	 * Used together with dressOnMapCellCategory as parallel arrays, where index i gives the frame
	 * shown while standing on a cell of category dressOnMapCellCategory[i].
	 */
	protected Object[] dressOnMapCellImages;
	protected String[] dressOnMapCellImagesStr;
	protected int[] dressOnMapCellCategory;
	/**
	 * Eight walking frames, two per facing, laid out as north at 0-1, south at 2-3, east at 4-5
	 * and west at 6-7.
	 */
	protected Object[] dressOnDirectionImages = null;
	protected String dressOnDirectionImagesStr = null;
	/**
	 * Alternates between 0 and 1 to select which of the two frames for the current facing is
	 * shown.
	 */
	protected byte directionAnimCursor = 0;
	protected Object[] dressOnAttackImages = null;
	protected String dressOnAttackImagesStr = null;
	protected byte attackAnimCursor = 0;

	protected SimpleMapCell fkHomeLoc = null; /// posizione di appartenenza
												/// del soldato sulla mappa
	protected SimpleMapCell fkTargetLoc = null; /// location di destinazione
												/// verso la quale sta
												/// puntando
	protected Vector fkTargetListLoc = null; /// lista delle prossime
												/// destinazioni
	protected boolean pathActive = true;
	protected SimpleMapCell fkPathStartPointTargetLoc = null;
	protected SimpleMapCell fkPathEndPointTargetLoc = null;
	protected boolean pathDirectionGoToEndLoc = true;

	protected int maxWalkingDistanceQ = 0;
	/**
	 * A value of -1 lets the sprite enter any cell category; any other value limits walking and
	 * targeting to cells of exactly that category.
	 */
	protected int accessOnlySpecificCellCategory = -1;
	/**
	 * Scratch path for findPath, which returns this very object rather than a copy.
	 */
	private Vector res = new Vector();
	/**
	 * Cells findPath has backtracked out of, so the search never re-enters them.
	 */
	private Vector trash = new Vector();
	/**
	 * The 3x3 neighbourhood around the search cursor, where row and column offset -1..1 is stored
	 * at index offset+1 and a null entry means the step is not allowed.
	 */
	private SimpleMapCell cursorSpace[][] = new SimpleMapCell[3][3];
	/**
	 * Counts consecutive ticks in which the next planned cell was blocked; approachTargetLoc drops
	 * the plan once this exceeds 3.
	 */
	protected int problemsWhileFollowingPathToTargetLoc = 0;
	private long findPathStartTime = 0;

	public SimpleSprite() {
		super("SimpleSprite");
		SPRITE_COUNTER++;
	}

	/**
	 * setLoc runs while loc is still null, so it sets no facing but does mark the start cell as
	 * owned by ownerPlayer; that cell also becomes the home cell.
	 */
	public SimpleSprite(String name, Player ownerPlayer,
			int maxWalkingDistanceQ, SimpleMap map, SimpleMapCell loc) {
		super("SimpleSprite:" + name);
		setName(name);
		this.ownerPlayer = ownerPlayer;
		this.maxWalkingDistanceQ = maxWalkingDistanceQ;
		this.map = map;
		setLoc(loc);
		this.fkHomeLoc = loc;
		SPRITE_COUNTER++;
	}

	public SimpleMapCell getLoc() {
		return loc;
	}

	public Player getOwnerPlayer() {
		return this.ownerPlayer;
	}

	public int getMaxWalkingDistanceQ() {
		return this.maxWalkingDistanceQ;
	}

	public Object getImage() {
		return this.image;
	}

	public Object getImageOriginal() {
		return this.imageOriginal;
	}

	public String getImageStr() {
		return this.imageFkStr;
	}

	public void setImageStr(String imageStr) {
		this.imageFkStr = imageStr;
	}

	public int getImageWidth() {
		return this.imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return this.imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	/**
	 * Picks frame attackAnimCursor + offset, so facing east with cursor 1 shows index 5. Facing
	 * CENTER keeps offset 0 and so reuses the north frames. Nothing happens if no attack frames
	 * are loaded.
	 */
	public void setImageWhileAttack(int animIndexIterator) {
		int offset = 0;
		if (dressOnAttackImages != null) {
			if (direction == CHAR_DIRECTION_NORD) {
				offset = 0;
			} else if (direction == CHAR_DIRECTION_SUD) {
				offset = 2;
			} else if (direction == CHAR_DIRECTION_EST) {
				offset = 4;
			} else if (direction == CHAR_DIRECTION_OVEST) {
				offset = 6;
			}
			image = dressOnAttackImages[attackAnimCursor + offset];
			attackAnimCursor++;
			if (attackAnimCursor > 1) {
				attackAnimCursor = 0;
			}
		}
	}

	/**
	 * Facing is derived only when both the old and new cells exist, and a row change takes
	 * priority over a column change: a positive row distance faces south and a negative one north,
	 * and only with no row change does the column sign pick east or west. The new cell is claimed
	 * for the owner, while the old cell is left as it is.
	 */
	public void setLoc(SimpleMapCell value) {
		int rowDist;
		int colDist;
		if (loc != null && value != null) {
			rowDist = value.distanceRows(loc);
			colDist = value.distanceCols(loc);
			if (rowDist > 0) {
				direction = CHAR_DIRECTION_SUD;
			} else if (rowDist < 0) {
				direction = CHAR_DIRECTION_NORD;
			} else if (colDist > 0) {
				direction = CHAR_DIRECTION_EST;
			} else if (colDist < 0) {
				direction = CHAR_DIRECTION_OVEST;
			}
		}
		this.loc = value;
		if (loc != null) {
			loc.setPlayerOwnerOfTheCell(ownerPlayer);
		}

	}

	/**
	 * Always starts from the original image. If the sprite stands on a cell and has terrain
	 * frames, the last matching category wins, and direction frames are then not used even when no
	 * category matches. Only without terrain frames, or off the map, does the walking animation
	 * advance.
	 */
	public void updateImageAccordingToStatus() {
		int offset = 0;
		image = imageOriginal; // Carica immagine standard
		if (loc != null && dressOnMapCellImages != null) {
			for (int i = 0; i < dressOnMapCellCategory.length; i++) {
				if (loc.getCategory() == dressOnMapCellCategory[i]) {
					image = dressOnMapCellImages[i];
				}
			}
		} else if (dressOnDirectionImages != null) {
			if (direction == CHAR_DIRECTION_NORD) {
				offset = 0;
			} else if (direction == CHAR_DIRECTION_SUD) {
				offset = 2;
			} else if (direction == CHAR_DIRECTION_EST) {
				offset = 4;
			} else if (direction == CHAR_DIRECTION_OVEST) {
				offset = 6;
			}
			image = dressOnDirectionImages[directionAnimCursor + offset];
			directionAnimCursor++;
			if (directionAnimCursor > 1) {
				directionAnimCursor = 0;
			}
		}
	}

	public SimpleMapCell getTargetLoc() {
		return fkTargetLoc;
	}

	public void resetPlan() {
		fkTargetListLoc = null;
		problemsWhileFollowingPathToTargetLoc = 0;
	}

	/**
	 * A destination equal to the current one keeps the existing plan, although the blocked counter
	 * is still reset and the home cell may still be updated. A different destination drops the
	 * plan. If the new destination is not free, it is replaced by an adjacent cell from the map,
	 * which may be null, and the home cell follows that replacement.
	 */
	public void setTargetLoc(SimpleMapCell locationDest, boolean isHome) {
		problemsWhileFollowingPathToTargetLoc = 0;
		if (isHome) {
			fkHomeLoc = locationDest;
		}
		if (locationDest != fkTargetLoc) {
			if (fkTargetLoc == null || locationDest != fkTargetLoc) {
				resetPlan();
			}
			fkTargetLoc = locationDest;

			if (DEBUG && fkTargetLoc != null) {
				printDebug(getName() + ":" + "setTargetLoc:"
						+ fkTargetLoc.toString());

			}

			if (fkTargetLoc != null && loc != null && fkTargetLoc != loc) {
				if (!checkIfCellIsFree(fkTargetLoc)) {
					if (DEBUG) {
						printDebug(getName()
								+ ":"
								+ "setTargetLoc:Changing destination to a near one because it is not free.");
					}
					fkTargetLoc = map.findAdjacentCell(fkTargetLoc, true,
							false, accessOnlySpecificCellCategory, this, 1);
					if (fkTargetLoc == null) {
						if (DEBUG) {
							printDebug(getName()
									+ ":"
									+ "setTargetLoc:Can not find an adjacent cell aborting.");
						}
					} else {
						if (isHome) {
							fkHomeLoc = fkTargetLoc;
						}
					}
				}
			}
		}

	}

	/**
	 * Definisce le posizioni start e end da occupare
	 */
	public void setMovementPath(SimpleMapCell start, SimpleMapCell end) {
		this.fkPathStartPointTargetLoc = start;
		this.fkPathEndPointTargetLoc = end;
	}

	public void setOwnerPlayer(Player value) {
		this.ownerPlayer = value;
	}

	public void setMaxWalkingDistanceQ(int value) {
		this.maxWalkingDistanceQ = value;
	}

	public void setImage(Object value) {
		this.image = value;
		this.imageOriginal = value;
	}

	/**
	 * Assumes the cell is the head of the plan, which is removed here; a plan emptied this way
	 * becomes null.
	 */
	protected void move(SimpleMapCell cell) {
		setLoc(cell);
		if (fkTargetListLoc != null) {
			fkTargetListLoc.removeElementAt(0);
			if (fkTargetListLoc.size() == 0) {
				fkTargetListLoc = null;
			}

		}
	}

	/**
	 * Performs at most one step per call and requires a non-null fkTargetLoc, since both the debug
	 * output and findPath read its row and column. It returns null after a normal step. It returns
	 * the blocked next cell when it has to wait, and returns the target when no plan could be
	 * built.
	 */
	public SimpleMapCell approachTargetLoc() {
		boolean move;
		SimpleMapCell res = null;
		if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
			printDebug(getName() + ":" + "approachCell:" + fkTargetLoc.getRow()
					+ " " + fkTargetLoc.getCol());
		}

		if (fkTargetListLoc != null && fkTargetListLoc.size() == 0) {
			resetPlan();
		}
		// A plan whose last cell is not the current target is dropped. This covers a changed
		// target, and also a truncated no-solution path from findPath, which is therefore rebuilt
		// on every call.
		if (fkTargetListLoc != null
				&& fkTargetLoc != fkTargetListLoc.get(fkTargetListLoc.size() - 1)) {
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				SimpleMapCell oldTargetCell = (SimpleMapCell) fkTargetListLoc
						.get(fkTargetListLoc.size() - 1);
				printDebug(getName()
						+ ":"
						+ "approachCell: Dropping an old plan for different destination "
						+ oldTargetCell.getRow() + " " + oldTargetCell.getCol());
			}
			resetPlan();
		}

		move = false;
		if (fkTargetListLoc == null) {
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				printDebug(getName() + ":" + "approachCell:I build a plan");
			}
			// findPath returns the start cell as element 0; removing it below leaves the first
			// real step at the head.
			fkTargetListLoc = findPath(fkTargetLoc);
			// An empty result means the search backtracked past the start cell or the start cell
			// was trashed; the else branch after the move block then clears the plan and counts a
			// problem.
			if (fkTargetListLoc.size() == 0) {
				if (SimpleGameSession.debugMode
						&& SimpleGameSession.debugMoveMode) {
					printDebug(getName() + ":"
							+ "approachCell:Plan not possible");
				}
				move = false;
				res = fkTargetLoc;
			} else {
				if (SimpleGameSession.debugMode
						&& SimpleGameSession.debugMoveMode) {
					printDebug(getName() + ":"
							+ "approachCell:I have a plan of steps "
							+ fkTargetListLoc.size());
				}
				move = true;
				fkTargetListLoc.removeElementAt(0);

			}
		} else {
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				printDebug(getName()
						+ ":"
						+ "approachCell:I have already a plan of steps "
						+ fkTargetListLoc.size());
			}
			move = true;
		}

		if (move == true) {
			if (fkTargetListLoc.size() > 0) {
				SimpleMapCell cell = (SimpleMapCell) fkTargetListLoc
						.elementAt(0);
				// A blocked step does not move the sprite. The fourth consecutive blocked call
				// pushes the counter past 3 and discards the plan, so the next call searches
				// again.
				if (!checkIfCellIsFree(cell)) {
					problemsWhileFollowingPathToTargetLoc++;
					res = cell;
					if (problemsWhileFollowingPathToTargetLoc > 3) {
						resetPlan();
						if (SimpleGameSession.debugMode
								&& SimpleGameSession.debugMoveMode) {
							printDebug(getName()
									+ ":"
									+ "approachCell:"
									+ "Not possible:The cell is still not free, drop the path.");
						}
					} else {
						if (SimpleGameSession.debugMode
								&& SimpleGameSession.debugMoveMode) {
							printDebug(getName()
									+ ":"
									+ "approachCell:"
									+ "Not possible:The cell is not free. Waiting. (problemsWhileFollowingPathToTargetLoc="
									+ problemsWhileFollowingPathToTargetLoc
									+ ")");
						}
					}
					return res;
				} else {
					problemsWhileFollowingPathToTargetLoc = 0;
				}
				move(cell);
			}
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				printDebug(getName() + ":" + "approachCell:" + "Moving");
			}
		} else {
			fkTargetListLoc = null;
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				printDebug(getName() + ":" + "approachCell:" + "Not possible");
			}
			problemsWhileFollowingPathToTargetLoc++;
		}
		return res;
	}

	/**
	 * Swaps cells with another unit. Both sprites are first set to null, so setLoc sees no
	 * previous cell and neither facing changes. The final move also consumes the head of this
	 * sprite's plan, if it has one.
	 */
	public void exchangeLoc(SimpleUnit unit) {
		if (unit != null) {
			SimpleMapCell exchangeA = loc;
			SimpleMapCell exchangeB = unit.getLoc();
			unit.freeFromBusyStatus();
			setLoc(null);
			unit.setLoc(null);
			unit.setLoc(exchangeA);
			move(exchangeB);
		}
	}

	public char getDirection() {
		return this.direction;
	}

	public void setDirection(char direction) {
		this.direction = direction;
	}

	/**
	 * Turns clockwise N, E, S, O, back to N; CENTER or any other value becomes CENTER.
	 */
	public void rotateDirection() {
		if (getDirection() == CHAR_DIRECTION_NORD) {
			setDirection(CHAR_DIRECTION_EST);
		} else if (getDirection() == CHAR_DIRECTION_EST) {
			setDirection(CHAR_DIRECTION_SUD);
		} else if (getDirection() == CHAR_DIRECTION_SUD) {
			setDirection(CHAR_DIRECTION_OVEST);
		} else if (getDirection() == CHAR_DIRECTION_OVEST) {
			setDirection(CHAR_DIRECTION_NORD);
		} else {
			setDirection(CHAR_DIRECTION_CENTER);
		}

	}

	/**
	 * The frame arrays are shared by reference with the source sprite, not cloned. The image name
	 * strings, the position and the plan are not copied.
	 */
	public void copyAttributesFrom(SimpleSprite unit) {
		image = unit.image;
		imageOriginal = unit.imageOriginal;
		imageWidth = unit.imageWidth;
		imageHeight = unit.imageHeight;
		direction = unit.direction;

		category = unit.category;
		categoryDesc = unit.categoryDesc;
		setOwnerPlayer(unit.ownerPlayer);
		maxWalkingDistanceQ = unit.maxWalkingDistanceQ;
		accessOnlySpecificCellCategory = unit.accessOnlySpecificCellCategory;

		this.dressOnMapCellCategory = unit.dressOnMapCellCategory;
		this.dressOnMapCellImages = unit.dressOnMapCellImages;
		this.dressOnDirectionImages = unit.dressOnDirectionImages;
		this.dressOnAttackImages = unit.dressOnAttackImages;

	}

	/**
	 * Uses the strict variant: the cell must report itself free and must satisfy the category
	 * limit, with no filter on which player occupies it.
	 */
	protected boolean checkIfCellIsFree(SimpleMapCell cell) {
		return checkIfCellIsFree(cell, true, false, false, false, false);
	}

	/**
	 * Verifica se il prossimo passo è occupato
	 */
	protected boolean checkIfNextCellPathIsFree() {
		if (fkTargetListLoc == null || fkTargetListLoc.size() == 0) {
			return true;
		} else {
			return checkIfCellIsFree((SimpleMapCell) fkTargetListLoc.get(0));
		}
	}

	/**
	 * Requires this object to be a SimpleUnit because of the cast. The category limit is checked
	 * first. freeFromUnit chooses between the cell's free flag and its accessibility. Each enabled
	 * accept flag then filters the occupant; the follower filter passes an occupant that follows
	 * this sprite or shares its leader. An occupant of king category is always refused, while an
	 * empty qualifying cell is accepted.
	 */
	private boolean checkIfCellIsFree(SimpleMapCell cell, boolean freeFromUnit,
			boolean acceptOnlySamePlayerUnit, boolean acceptOnlyBusyUnit,
			boolean acceptOnlyIdleUnit, boolean acceptOnlyFollowers) {

		boolean res = false;
		SimpleUnit unitOccupationOfTheCell = null;
		SimpleUnit thisSimpleUnit = (SimpleUnit) this;
		unitOccupationOfTheCell = cell.getOccupiedByUnit();
		if (accessOnlySpecificCellCategory == -1
				|| cell.getCategory() == accessOnlySpecificCellCategory) {
			if ((freeFromUnit == true && cell.getIsFree() == true)
					|| (freeFromUnit == false && cell.isAccessible() == true)) {
				if (unitOccupationOfTheCell != null) {
					if (!acceptOnlySamePlayerUnit
							|| (acceptOnlySamePlayerUnit == true && unitOccupationOfTheCell
									.getOwnerPlayer() == ownerPlayer)) {
						if (!acceptOnlyBusyUnit
								|| (acceptOnlyBusyUnit == true && unitOccupationOfTheCell
										.isBusy() == true)) {
							if (!acceptOnlyIdleUnit
									|| (acceptOnlyIdleUnit == true && unitOccupationOfTheCell
											.isBusy() == false)) {
								if (!acceptOnlyFollowers
										|| (acceptOnlyFollowers == true && (unitOccupationOfTheCell
												.getUnitToFollow() == this || (unitOccupationOfTheCell
												.getUnitToFollow() != null && unitOccupationOfTheCell
												.getUnitToFollow() == thisSimpleUnit
												.getUnitToFollow())))) {
									if (unitOccupationOfTheCell.getCategory() != SimpleUnit.CATEGORY_KING) { /// keep
																												/// out
																												/// king
										res = true;
									}
								}
							}
						}
					}

				} else {
					res = true;
				}
			}
		}
		return res;
	}

	/**
	 * Stampa la griglia degli ostacoli
	 * 
	 * @param arrayToP
	 */
	private void stampaArray(byte[][] arrayToP) {
		String toP = "\n";
		System.out.println(getName() + ":" + "----------------------");
		for (int i = 0; i < arrayToP.length; i++) {
			for (int j = 0; j < arrayToP[i].length; j++) {
				if (arrayToP[i][j] == 3)
					toP += "@";
				if (arrayToP[i][j] == 2)
					toP += "x";
				if (arrayToP[i][j] == 1)
					toP += "#";
				if (arrayToP[i][j] == 0)
					toP += "0";
			}
			toP += "\n";
		}
		System.out.println(getName() + ":" + toP);
	}

	/**
	 * Cerca il percorso da eseguire per arrivare a end. Crea il vettore delle
	 * celle da raggiungere.
	 */
	public Vector findPath(SimpleMapCell end) {
		boolean found = false;
		boolean notExistSolution = false;
		SimpleMapCell cursor;
		SimpleMapCell locStart = this.loc;
		res.removeAllElements();
		trash.removeAllElements();
		res.addElement(loc);
		findPathStartTime = System.currentTimeMillis();
		if (DEBUG) {
			printDebug(getName() + ":" + "findPath to " + end.toString());
		}
		// Start and end share coordinates, so the result is just [loc].
		if (loc.getRow() == end.getRow() && loc.getCol() == end.getCol()) {
			found = true;
		}
		// check if end loc is busy with a unit or is not accessible
		if (checkIfCellIsFree(end, false, true, false, false, true) == false) {
			notExistSolution = true;
			if (DEBUG) {
				printDebug(getName()
						+ ":"
						+ "findPath can not be performed because the destination is not free.");
			}
		}
		int maxPathSize = 1000;
		while (found == false && notExistSolution == false) {
			boolean wayPossible = false;
			cursor = (SimpleMapCell) res.elementAt(res.size() - 1);
			SimpleMapCell cursorPrec = null;
			if (res.size() > 1) {
				cursorPrec = (SimpleMapCell) res.elementAt(res.size() - 2);
			}
			for (int i = -1; i < 2; i++) {
				for (int j = -1; j < 2; j++) {
					// scrive nell'array di spazio delle celle intorno a quella
					// corrente
					cursorSpace[i + 1][j + 1] = null;
					if (map.isValidMapCell(cursor.getRow() + i,
							cursor.getCol() + j)) {
						SimpleMapCell cell = map.getLoc(
								(cursor.getRow() + i), (cursor.getCol() + j));
						// The centre cell, the cell just came from, cells already on the path and
						// trashed cells are all excluded, which prevents loops.
						if (!(i == 0 && j == 0)
								&& checkIfCellIsFree(cell, false, true, false,
										false, true) && cell != cursorPrec) {
							boolean addNew = true;
							int index = res.indexOf(cell);
							if (index != -1) {
								addNew = false;
							}
							if (addNew && trash.contains(cell)) {
								addNew = false;
							}
							if (addNew) {
								cursorSpace[i + 1][j + 1] = cell; // scrive
																	// nello
																	// spazio
																	// lo step
																	// che
																	// potrò
																	// fare
								wayPossible = true;
							}
						}
					}
				}
			}

			/**
			 * Leggo dall'array di possibili opzioni quella più vicina alla
			 * destination e la registro nella res
			 */
			int minDist = Integer.MAX_VALUE;
			SimpleMapCell cell = null;
			if (wayPossible == true) {
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						if (!(i == 1 && j == 1)) {
							if (cursorSpace[i][j] != null) {
								int distanceQ = cursorSpace[i][j]
										.distanceQ(end);
								// The strict comparison breaks ties in favour of the first
								// candidate in the scan order, which runs from the row above and
								// the left column first.
								if (distanceQ < minDist) {
									cell = cursorSpace[i][j];
									minDist = distanceQ;
								}
							}
						}
					}
				}
				if (cell != null) {
					res.addElement(cell); // MI SPOSTO nella migliore,
											// subito, senza provare

				}

			}
			if (res.size() != 0) {
				SimpleMapCell last = (SimpleMapCell) res.elementAt(res.size() - 1);
				// Compares cells by identity, so a match requires the map to hand out one object
				// per coordinate.
				if (last == end) {
					found = true;
				}

				/**
				 * Cancello l'ultimo elemento dalla struttura in modo da andare
				 * indietro e cercare cose nuove
				 */
				if (wayPossible == false && found == false) {
					// Dead end: the cell is remembered in trash and popped, so the next iteration
					// resumes from its predecessor. If the start cell itself is popped, the path
					// becomes empty and the loop ends.
					trash.addElement(last);
					res.removeElementAt(res.size() - 1); // se non ci sono altre
														 // vie

				}
			}
			if (res.size() == 0 || res.size() > maxPathSize) {
				notExistSolution = true;
			} else if (System.currentTimeMillis() - findPathStartTime > maxTimeMsBeforeExiting) {
				notExistSolution = true;
			}
		}

		if (DEBUG && res.size() > 100) {
			printDebug(getName() + ":" + "findPath returned path of "
					+ res.size() + " (analyzed discarted cells "
					+ trash.size() + ") in ms "
					+ (System.currentTimeMillis() - findPathStartTime));
		}
		if (res.size() > 0) {
			optimizePath(res, trash, end, notExistSolution);
		}

		return res;
	}

	/**
	 * Accorcia il percorso: se non esiste soluzione lo tronca al punto piu
	 * vicino alla destinazione, poi elimina le deviazioni tra celle adiacenti.
	 * 
	 * @param path
	 * @param trash
	 * @param end
	 * @param notExistSolution
	 * @return il numero di celle rimosse dal percorso
	 */
	public int optimizePath(Vector path, Vector trash, SimpleMapCell end,
			boolean notExistSolution) {
		int res = 0;

		if (notExistSolution) { // Cerco il punto piu vicino in distanza alla
								// destinazione all'interno del path percorso e
								// lo plasmo come fine
			int minDist = Integer.MAX_VALUE;
			int pointer = 0;
			for (int i = 0; i < path.size(); i++) {
				if (end.distanceQ((SimpleMapCell) path.get(i)) < minDist) {
					pointer = i; // Segno a che distanza è il punto pià vicino
					minDist = end.distanceQ((SimpleMapCell) path.get(i));
				}
			}
			while (path.size() > pointer + 1) {
				trash.add(path.get(path.size() - 1));
				path.remove(path.size() - 1);
				res++;

			}

		}
		for (int i = path.size() - 1; i > 1 && i < path.size(); i--) { // Ottimizza
																					// il
																					// percorso
																					// a
																					// zig
																					// zag
			SimpleMapCell last = (SimpleMapCell) path.get(i);
			for (int j = 0; j < i - 1; j++) {
				SimpleMapCell first = (SimpleMapCell) path.get(j);
				if (last.distanceQ(first) == 1) {
					for (int counter = i - j - 1; counter > 0; counter--) {
						res++;
						trash.add(path.get(j + 1));
						path.remove(j + 1);
					}
					// Restarts from the cell kept after the shortcut; the loop decrement then
					// continues from j, and indices 0 and 1 never act as the far end.
					i = j + 1;
					break;
				}
			}
		}
		return res;

	}

	public SimpleMapCell getHomeLoc() {
		return fkHomeLoc;
	}

	public void setHomeLoc(SimpleMapCell fkHomeLoc) {
		this.fkHomeLoc = fkHomeLoc;
	}

	public String getCategoryDesc() {
		return categoryDesc;
	}

	public void setCategoryDesc(String categoryDesc) {
		this.categoryDesc = categoryDesc;
	}

	public SimpleSprite getGenerateBy() {
		return fkGenerateBySimpleSprite;
	}

	public void setGenerateBy(SimpleSprite fkGenerateBySimpleSprite) {
		this.fkGenerateBySimpleSprite = fkGenerateBySimpleSprite;
	}

	public void setAccessOnlySpecificCellCategory(
			int accessOnlySpecificCellCategory) {
		this.accessOnlySpecificCellCategory = accessOnlySpecificCellCategory;
	}

	public SimpleUnit getPropertyOf() {
		return propertyOf;
	}

	public void setPropertyOf(SimpleUnit propertyOf) {
		this.propertyOf = propertyOf;
	}

	/**
	 * Returns the eight-way compass string from this sprite's cell to the given cell, using "O"
	 * for west and row decreasing as north. It returns "C" when either cell is null or both share
	 * coordinates.
	 */
	public String getDirection(SimpleMapCell cell) {
		String direction = "C";
		int deltaRow;
		int deltaCol;
		
		if (this.loc != null && cell != null) {
			
			deltaRow = cell.getRow() - this.loc.getRow();
			deltaCol = cell.getCol() - this.loc.getCol();
			if (cell != null) {
				/**
				 * cells hided in the grid just like this
				 * [NO] [N] [NE]
				 * [O] [C] [E]
				 * [SO][S] [SE] assuming the simpleunit on loc of [C].
				 */
				if (deltaRow < 0 && deltaCol == 0) {
					direction = "N";
	
				} else if (deltaRow < 0 && deltaCol > 0) {
					direction = "NE";
	
				} else if (deltaRow < 0 && deltaCol < 0) {
					direction = "NO";
	
				} else if (deltaRow > 0 && deltaCol == 0) {
					direction = "S";
	
				} else if (deltaRow > 0 && deltaCol > 0) {
					direction = "SE";
	
				} else if (deltaRow > 0 && deltaCol < 0) {
					direction = "SO";
	
				} else if (deltaRow == 0 && deltaCol > 0) {
					direction = "E";
	
				} else if (deltaRow == 0 && deltaCol < 0) {
					direction = "O";
				}
			}
		}
		return direction;
	}

}
