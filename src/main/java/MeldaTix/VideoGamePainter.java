package MeldaTix;

import GalvoTia.Operatore;

import CalviNix.DrawingImages.Viewer;
import CalviNix.JPanelDrawArea;
import CalviNix.Label;
import CalviNix.Line2D;
import CalviNix.Rectangle;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Vector;

/**
 * 
 * Implements all the painting methods of the game
 * 
 * */
public class VideoGamePainter {

	/**
	 * These static switches are read on every pass. A switch that is off skips that element
	 * entirely, for every painter.
	 */
	public static boolean PAINT_EXPERIENCE = false;
	public static boolean PAINT_ALARMLEVEL = false;
	public static boolean PAINT_PANIC  = false;
	public static boolean PAINT_FLANKATTACK  = false;
	public static boolean PAINT_GAMEMAP  = true;
	public static boolean PAINT_GAMEMAPBORDER  = true;
	public static boolean PAINT_MOVEMENTTOOLBAR  = true;
	public static boolean PAINT_MOVEMENTTOOLBAR_BORDER  = true;
	public static boolean PAINT_MOVEMENTTOOLBAR_TURNMODE  = true;
	public static boolean PAINT_DATEBANNER  = true;
	public static boolean PAINT_USERSELECTEDUNIT  = true;
	public static boolean PAINT_USERSELECTEDCELL  = true;
	public static boolean PAINT_CURRENTPLAYER  = true;
	public static boolean PAINT_OBJECTBAG  = true;
	public static boolean PAINT_INSTRUCTIONONBOTTOMSCREEN  = true;
	public static boolean PAINT_PLAYERINTERFACE = true;
	
	/** clears the painting area */
	public static void clearPaintingArea(JPanelDrawArea drawPanel) {
		// The background is kept, a full image update is forced, and previously painted content is
		// not preserved.
		drawPanel.clearLeaveBackgroud();
		drawPanel.setImageDrawNeedFullUpdate(true);
		drawPanel.setImageDrawPreserveAlreadyPainted(false);
	}
	

	/**
	 * Prepares all the objects of the game screen (map, toolbar, dialogues,
	 * player interface, messages) and repaints the JPanelDrawArea.
	 * Nothing is done if a painting is already in progress.
	 * */
	public static void paint(SimpleStrategyGameBL bl,JPanelDrawArea drawPanel,SimpleGameSession gameSession) {
		// Re-entrant calls return at once. The flag is cleared only on a normal return at the end,
		// so an exception thrown in between leaves every later paint call doing nothing.
		if (bl.paintingInProgress) return; 
		
		bl.paintingInProgress = true;
		
		if (SimpleGameSession.debugMode && SimpleGameSession.debugPaintMode) {
			Log.d("VideoGamePainter","paint(JPanelDrawArea drawPanel)");
		}
		
		if (gameSession.isGameInited()) {
			Player currentPlayer = gameSession.getCurrentPlayer();
			Vector objectsToDraw = drawPanel.getObjectsToDraw();
			SimpleUnit userSelectedUnit = gameSession.map.getUserSelectedUnit();
			SimpleMapCell userSelectedCell = gameSession.map.getUserSelectedCell();

			
			// A full pass discards what was already painted. paintAnimation preserves it instead.
			clearPaintingArea(drawPanel);
			
			// --------------- PREPARE PAINT SCREEN MAP ----------------
			if (PAINT_GAMEMAP)
			SimpleMap_prepareForPaint(bl.gameMap, drawPanel, bl.screen_ROWpx, bl.screen_COLpx, bl.actualMapScreenRow,
				bl.screenInside_H, bl.actualMapScreenCol, bl.screenInside_W, bl.GRANULARITY_MAP, true, PAINT_GAMEMAPBORDER);

			
			// ---------------- PREPARE PAINT GAME TOOLBAR ---------------
			
			
			if (PAINT_MOVEMENTTOOLBAR_TURNMODE && bl.movementToolbar.getRowCount()>0) {
				// Row 2, col 0 of the toolbar holds the turn-mode button. The check guards only
				// against an empty toolbar. Mixed mode takes precedence over realtime.
				if (SimpleGameSession.mixedMode)
				bl.movementToolbar.getLoc(2,0).getObj().setImage(SimpleStrategyGameBL.IMAGE_GAMETOOLBAR_TURNMODE_MIXED);
				else
				if (SimpleGameSession.realtimeMode)
				bl.movementToolbar.getLoc(2,0).getObj().setImage(SimpleStrategyGameBL.IMAGE_GAMETOOLBAR_TURNMODE_REALTIME);
				else
				bl.movementToolbar.getLoc(2,0).getObj().setImage(SimpleStrategyGameBL.IMAGE_GAMETOOLBAR_TURNMODE_SERIAL);
			}

			if (PAINT_MOVEMENTTOOLBAR)
			SimpleMap_prepareForPaint(bl.movementToolbar, drawPanel, bl.movementToolbar_ROWpx, bl.movementToolbar_COLpx,0,bl.movementToolbar_H,0,bl.movementToolbar_W, bl.GRANULARITY,
					true,PAINT_MOVEMENTTOOLBAR_BORDER);

			// ---------------- PREPARA LA VISUALIZZAZIONE DELLE DIALOGUE WINDOWS  ------------------------------

			if (bl.screenInside_W < bl.screenInside_H) {

				
			// ----------------- DIALOGUE WINDOW DELL UNITA SELEZIONATA -------------------
				if (userSelectedUnit != null) {
					// The selected-unit, selected-cell and current-player dialogues are prepared
					// only when the inside screen is narrower than it is tall.
					if (PAINT_USERSELECTEDUNIT) 
					bl.paintDialogue(drawPanel, bl.dialogueSelectedUnit_ROW, bl.dialogueSelectedUnit_COL, bl.dialogueSelectedUnit_W, bl.dialogueSelectedUnit_H,
							userSelectedUnit.toStringDescriptionHeader(false), 
							null);	
					// The object bag map is rebuilt only when the selected unit's bag changed in
					// the last tick.
					if (userSelectedUnit.lifeDayLastTick_hasChangedObjBag) {
						bl.objBag.generateObjMapOfSelectedUnit();
					}
				} else if (userSelectedCell != null) {
					if (PAINT_USERSELECTEDCELL) 
					bl.paintDialogue(drawPanel, bl.dialogueSelectedUnit_ROW, bl.dialogueSelectedUnit_COL, bl.dialogueSelectedUnit_W, bl.dialogueSelectedUnit_H,
							userSelectedCell.toStringDescriptionHeader(false), 
							null);	
				}
				
				
	
			// ------------------- DIALOGUE WINDOW DEL PLAYER CORRENTE ----------------
				
				Player playerToPaint = bl.getPlayerToView();
				
				if (PAINT_CURRENTPLAYER && drawPanel != null && playerToPaint != null) 
				{
							
					bl.paintDialogue(drawPanel, bl.dialogueCurrentPlayer_ROW, bl.dialogueCurrentPlayer_COL, bl.dialogueCurrentPlayer_W, bl.dialogueCurrentPlayer_H,
							playerToPaint.toStringDescription(false),
							null);
					
					Drawable img = (Drawable)(playerToPaint.getImage());
					if (img!=null){
						bl.imagePlayerObject[0] = img;
						// The image position is computed only on the first paint and then reused
						// with the array. Later changes to the dialogue geometry do not move it.
						// With COLpx 10, W 5 and granularity 32, x = 10+5*32 = 170, at the
						// dialogue's right edge.
						if (bl.imagePlayerObject[1] == null) {
							bl.imagePlayerObject[1] = new Integer(bl.dialogueCurrentPlayer_COLpx + bl.dialogueCurrentPlayer_W*SimpleStrategyGameBL.GRANULARITY);
							bl.imagePlayerObject[2] = new Integer(bl.dialogueCurrentPlayer_ROWpx);
						}
						objectsToDraw.add(bl.imagePlayerObject);
					}
				}
			} // endif (bl.screenInside_W < bl.screenInside_H)

			
			// ------------------- DIALOGUE WINDOW DELLE ISTRUZIONI --------------------

			bl.labelMessageToBottom.setText(bl.userOperationDescr);
			// The instruction label sits at the bottom of the visible map, raised by LABELOFFSET.
			bl.labelMessageToBottom.setLocation(bl.screen_COLpx,bl.screen_ROWpx + bl.screenInside_H*bl.GRANULARITY_MAP-bl.playerInterface.LABELOFFSET );
			if (PAINT_INSTRUCTIONONBOTTOMSCREEN)
			objectsToDraw.add(bl.labelMessageToBottom);
			
			
			// --------------------- PREPARA LA MAPPA DELL'INTERFACCIA DEL PLAYER -----------


			if (PAINT_PLAYERINTERFACE)
			SimpleMap_prepareForPaint(bl.playerInterface, drawPanel, bl.playerInterfaceMap_ROWpx,
					bl.playerInterfaceMap_COLpx, 0, bl.playerInterfaceMap_H, 0, bl.playerInterfaceMap_W,
					SimpleStrategyGameBL.GRANULARITY, true);
			

		// ---------------------- VISUALIZZA MESSAGGI IN CODA AL GIOCATORE ------
			
			if (currentPlayer!=null) {
				
				// Pending priority messages are consumed on every pass. They are shown only when
				// there is no user operation description, and are lost otherwise.
				if (currentPlayer.priorityMessages.length()>0){
					String message = currentPlayer.priorityMessages;
					// The counter is only capped here at 5; it is never incremented in this
					// method.
					if (currentPlayer.priorityMessagesCounter > 5) {
						currentPlayer.priorityMessagesCounter = 0;
					}
					if (bl.userOperationDescr.equals(""))
					bl.labelMessageToBottom.setText(message);
					currentPlayer.priorityMessages = "";
				}
			}
				
		} // endif (gameSession.isGameInited())

		// The panel is repainted even before the game is initialised.
		drawPanel.repaint();
	
		bl.paintingInProgress = false;
	}
	
	/** prepare the Drawable object to be painted all at once after, into the queue.
	 * 
	 * It prepares the visibile part of the map destined to screen paint, it is quite different from buildXXXX functions methods
	 * because it aims to build the Drawable objects going to be painted into drawPanel that must already have been initialized.
	 * 
	 * @param map
	 *            the map whose visible cells are prepared for painting
	 * @param drawPanel
	 *            to be used to draw the image and to locate the position of the
	 *            graphical map elements
	 * @param: pxScreenRowOffset
	 *            where start to paint the map (row screen, px)
	 * @param: pxScreenColOffset
	 *            where start to paint the map (col screen, px)
	 * @param: actualRow
	 *            starting row in the map from which start to paint (first visibile row because scrolled)
	 * @param: screenRows
	 *            number of rows on the screen
	 * @param: actualCol
	 *            starting col in the map from which start to paint (first visibile col because scrolled)
	 * @param: screenCols
	 *            number of cols on the screen
	 * @param: granularity
	 *            length in pixels color granularity of each grid box
	 * @param: forceRepaint
	 *            force paint even to non changed cells
	 */

	public static void SimpleMap_prepareForPaint(SimpleMap map,JPanelDrawArea drawPanel,int pxScreenRowOffset,int pxScreenColOffset,int actualRow,int screenRows,
			int actualCol,int screenCols,int granularity, boolean forceRepaint) {
		// This overload always paints the border.
		SimpleMap_prepareForPaint(map,drawPanel,pxScreenRowOffset,pxScreenColOffset,actualRow,screenRows,
				actualCol,screenCols,granularity, forceRepaint, true);
		
	}
		
	public static void SimpleMap_prepareForPaint(SimpleMap map,JPanelDrawArea drawPanel,int pxScreenRowOffset,int pxScreenColOffset,int actualRow,int screenRows,
			int actualCol,int screenCols,int granularity, boolean forceRepaint, boolean paintBorder) {

		SimpleMapCell mapCell;
		
		// A negative scroll position is clamped to 0. Overshoot past the map edge is cut off by
		// the length checks in the loops.
		if (actualRow < 0)
			actualRow = 0;
		if (actualCol < 0)
			actualCol = 0;
		
		
		if (SimpleGameSession.debugMode && SimpleGameSession.debugPaintMode) {
			Log.d("VideoGamePainter", "-- "+map.getName()+".prepareForPaint() screen="+screenRows+"x"+screenCols+" granularity="+granularity+" units="+map.units.size());
		}
		
		// The column bound uses each row's own length, so rows of different lengths are handled.
		for (int i = actualRow; (i < actualRow+screenRows) && (i<map.mapCellArray.length) ; i++)
		for (int j = actualCol; (j < actualCol+screenCols) && (j<map.mapCellArray[i].length); j++) {
			mapCell = map.mapCellArray[i][j];
			// Forcing sets the cell's repaint flag, so the cell step below does not skip it.
			if (forceRepaint)
			mapCell.forceRepaint();
			SimpleMapCell_prepareForPaint(mapCell, drawPanel, pxScreenRowOffset, pxScreenColOffset,i-actualRow,j-actualCol,granularity);
		}
		
		// ------------ Once on the top of the SimpleMapCell iteration paint the user displayed subMap
		
		if ((map.getUserSelectedCell() != null) && (map.getUserSelectedSimpleMap() != null)) {
			
				
				SimpleMap mapSel = map.getUserSelectedSimpleMap();
				// The sub-map is centred on the selected cell in pixels. With selected row 10, first
				// visible row 0, a 5-row sub-map and granularity 32, it starts at the row offset plus
				// (10-0-2)*32 = 256 px. It is prepared after the cell loop, so its entries are queued after the
				// main map's.
				int rowCalc = pxScreenRowOffset+(map.getUserSelectedCell().getRow()-actualRow-mapSel.getRowCount()/2)*granularity;
				int colCalc = pxScreenColOffset+(map.getUserSelectedCell().getCol()-actualCol-mapSel.getColCount()/2)*granularity;
				
				// prepare the subMap selected to be painted at layers levels
				
				SimpleMap_prepareForPaint(mapSel,drawPanel,rowCalc,colCalc,0,mapSel.getRowCount(),
						0,mapSel.getColCount(),granularity, forceRepaint);
		}
		
		if (paintBorder) {
			// The border rectangle is created once and then updated in place. Its size covers the
			// whole window, for example 10 cols * 32 = 320 px, even where the map is smaller.
			if (map.rectangleBorder == null) {	
				map.rectangleBorder = new Rectangle(pxScreenColOffset,pxScreenRowOffset,screenCols*granularity,screenRows*granularity);
			}
			else {
				((Rectangle)map.rectangleBorder).update(pxScreenColOffset,pxScreenRowOffset,screenCols*granularity,screenRows*granularity);
			}
			drawPanel.getObjectsToDraw().add(map.rectangleBorder);
		}
		
	}
	
	/** prepare the Drawable object to be painted BEFORE of the paint, into the queue.
	 * 
	 * It prepares the page scan destined to paint, it is quite different from buildXXXX functions methods
	 * because it aims to build the Drawable objects going to be painted into drawPanel that must already been initialized.
	 * It's a lighter version of the painting because only the animation part is managed on the main painting iteration
	 * 
	 * @param map
	 *            the map whose visible cells are prepared for the animation step
	 * @param drawPanel
	 *            to be used to draw the image and to locate the position of the
	 *            graphical map elements
	 * @param: pxScreenRowOffset
	 *            where start to paint the map (row screen, px)
	 * @param: pxScreenColOffset
	 *            where start to paint the map (col screen, px)
	 * @param: actualRow
	 *            starting row in the map
	 * @param: screenRows
	 *            number of rows on the screen
	 * @param: actualCol
	 *            starting col in the map
	 * @param: screenCols
	 *            number of cols on the screen
	 * @param: granularity
	 *            length in pixels color granularity of each grid box
	 * @param: forceRepaint
	 *            force paint even to non changed cells
	 */

	public static void SimpleMap_prepareForPaintAnimation(SimpleMap map, int animIteration, JPanelDrawArea drawPanel,int pxScreenRowOffset,int pxScreenColOffset,
			int actualRow,int screenRows,	int actualCol,int screenCols, int granularity, boolean forceRepaint) {

		SimpleMapCell mapCell;
		
		if (actualRow < 0)
			actualRow = 0;
		if (actualCol < 0)
			actualCol = 0;
		
		if (JPanelDrawArea.DEBUG) 
			System.out.println("-- "+map.getName()+".prepareForPaintAnimation("+animIteration+",JPanelDrawArea drawPanel)");
		
		// Animation frames are overlaid on what is already painted, not redrawn from scratch.
		drawPanel.setImageDrawPreserveAlreadyPainted(true);
		for (int i = actualRow; (i < actualRow+screenRows) && (i<map.mapCellArray.length) ; i++)
		for (int j = actualCol; (j < actualCol+screenCols) && (j<map.mapCellArray[i].length); j++) {
			mapCell = map.mapCellArray[i][j];
			SimpleMapCell_prepareForPaintAnimation(mapCell, animIteration, drawPanel, pxScreenRowOffset, pxScreenColOffset,i-actualRow,j-actualCol,granularity);
		}
	}
	
	
	/**
	 * paint an SimpleMapCell
	 * 
	 * @param: mapCell
	 *            exact meaning
	 * @param: drawPanel
	 *            exact meaning
	 * @param: pxScreenRowOffset
	 *            where start to paint the map (row screen, px)
	 * @param: pxScreenColOffset
	 *            where start to paint the map (col screen, px)
	 * @param: screenRow
	 *            number progressive rows on the screen starting from zero
	 * @param: screenCol
	 *            number progressive cols on the screen starting from zero
	 * @param: granularity
	 *            length in pixels color granularity of each grid box
	 */

	public static void SimpleMapCell_prepareForPaint(SimpleMapCell mapCell,JPanelDrawArea drawPanel,int pxScreenRowOffset,int pxScreenColOffset,int screenRow,int screenCol,int granularity) {
		
		// The half cell is truncated: granularity 33 gives 16.
		int granularityDiv2 = granularity/2;
		
		if (SimpleGameSession.debugMode && SimpleGameSession.debugPaintMode) {
			Log.d("VideoGamePainter","MapCell:prepareForPaint "+mapCell.toString());
		}

		// Cells not flagged for repaint add nothing to either layer on this pass.
		if (mapCell.repaint) {
			SimpleUnit userSelectedUnit = mapCell.map.getUserSelectedUnit();
			SimpleMapCell userSelectedCell= mapCell.map.getUserSelectedCell();
			
			// Labels are created on first use. The computed label is emptied on every pass and
			// rebuilt from the markers below.
			if (mapCell.labelComputed==null)
				mapCell.labelComputed = new Label("");
			
			if (mapCell.label==null)
				mapCell.label = new Label("");

			if (mapCell.labelDamage==null)
				mapCell.labelDamage = new Label("");
			
			((Label)mapCell.labelComputed).setText("");
			
			Vector objectsToDraw = drawPanel.getObjectsToDraw();
			Vector objectsToDraw_SecondLayer = drawPanel.getObjectsToDraw_SecondLayer();
// ----------------------------------------------------------------------------

			if (SimpleGameSession.debugMode && SimpleGameSession.debugPaintMode) {
				Log.d("VideoGamePainter","MapCell:paint "+mapCell.toString());
			}
		
			// This is the cell's pixel origin. For example, screen row 3, granularity 32 and
			// offset 40 give 136.
			int screenRow_granularity = screenRow*granularity + pxScreenRowOffset;
			int screenCol_granularity = screenCol*granularity + pxScreenColOffset;

			if (SimpleGameSession.debugMode && SimpleGameSession.debugPaintMode) {
				Log.d("VideoGamePainter","SimpleMapCell:fillRect ");
			}

		// --------------------------- Painting Cell Image -----------------
			if (mapCell.getImage()!=null) {
				// First-layer image entries have the form [Drawable, x, y]. Grid and selection
				// entries add a fourth element, a Color.
				Object[] imageObject = new Object[3];
				imageObject[0] = mapCell.getImage();
				imageObject[1] = new Integer(screenCol*granularity + pxScreenColOffset);
				imageObject[2] = new Integer(screenRow*granularity+ pxScreenRowOffset);
				objectsToDraw.add(imageObject);
				
				// The strategic-location marker goes to the second layer. It uses the owner's
				// image, or the no-player image when the cell has no owner.
				if (mapCell.category == SimpleMapCell.CATEGORY_STRATEGICLOC)
				{
					imageObject = new Object[3];
					if (mapCell.playerOwnerOfTheCell!=null)
					imageObject[0] = mapCell.playerOwnerOfTheCell.getImageStrategicLoc();
					else
					imageObject[0] = Player.imageStrategicNoPlayerLoc; 	
						
					imageObject[1] = new Integer(screenCol*granularity + pxScreenColOffset);
					imageObject[2] = new Integer(screenRow*granularity+ pxScreenRowOffset);
					objectsToDraw_SecondLayer.add(imageObject);
				}
			}
	
		// --------------------------- Paint area color ----------------
			
			if (mapCell.map.showImageColorUnitMovAvailable && (userSelectedUnit != null) && (userSelectedCell != null) && (userSelectedCell != mapCell) &&
				(userSelectedCell == userSelectedUnit.getLoc()) && userSelectedUnit.isMovableInThisTurn() && 
				((!mapCell.isAccessible()) || (userSelectedCell.distanceC(mapCell) > userSelectedUnit.moveDistancePoints)))
			{
				// The movement shade marks cells the selected unit cannot reach this turn. A cell
				// is shaded when it is inaccessible or farther than moveDistancePoints by
				// distanceC. The shade applies only while the unit stands on the selected cell and
				// can still move. Otherwise the province owner's colour may be drawn instead.
				Object[] imageObject = new Object[3];
				imageObject[0] = SimpleMapCell.game_avoidedmoves;
				imageObject[1] = new Integer(screenCol*granularity + pxScreenColOffset);
				imageObject[2] = new Integer(screenRow*granularity+ pxScreenRowOffset);
				objectsToDraw.add(imageObject);
			}
			else
			if (mapCell.map.showImageColorDominion && (mapCell.povinceOf != null)
				&& (mapCell.povinceOf.playerOwnerOfTheCell != null))
			{
				// Add to the first object map layer to be painted the packet in format: [Drawable,Integer,Integer]
				Object[] DrawableObject = new Object[] {
					(mapCell.povinceOf.playerOwnerOfTheCell).getImageColor(),
					new Integer(screenCol*granularity + pxScreenColOffset),
					new Integer(screenRow*granularity+ pxScreenRowOffset),
					};
				objectsToDraw.add(DrawableObject);
			}
			
			
		// --------------------------- Draw map matrix grid ----------------
			if ((userSelectedCell==mapCell) || (mapCell.map.showGrid)) {
				// The grid square is drawn on the selected cell always, and on every cell when
				// showGrid is set.
				Rectangle rectangle = new Rectangle(screenCol_granularity, screenRow_granularity, granularity, granularity);
				Object[] objToDraw = new Object[4];
				objToDraw[0] = rectangle;
				objToDraw[1] = screenCol_granularity;
				objToDraw[2] = screenRow_granularity;
				objToDraw[3] = Color.GRAY;
				objectsToDraw.add(objToDraw);
				
				if (mapCell.map.showGridCellCoord) {
					Label label = new Label(mapCell.getRow()+","+mapCell.getCol());
					label.setLocation(screenCol_granularity, screenRow_granularity);
					objectsToDraw.add(label);
				}
			}
			
			
		// --------------------------- Disegnamo l'oggetto presente in map cell -------------------
		
			if (mapCell.obj != null) {
				// Add to the first object map layer to be painted the packet in format: [Drawable,Integer,Integer]
				Object[] DrawableObject = new Object[] {
					(mapCell.obj).getImage(),
					new Integer(screenCol_granularity),
					new Integer(screenRow_granularity),
					};
				objectsToDraw.add(DrawableObject);
			}
	
		
		// ----------------------- Disegnamo il rettangolo sulla cella da difendere ----------------------------
	
			if  (mapCell.category == SimpleMapCell.CATEGORY_STRATEGICLOC && Player.DEBUG) {
				// The defend marker is drawn only with Player.DEBUG on and only on the owner's
				// chosen defence cell.
				if (   (mapCell.playerOwnerOfTheCell != null)
					&& (mapCell.playerOwnerOfTheCell.fkLocToDefend == mapCell)) {
					
					// Draw the defend marker
					Rectangle rectangle = new Rectangle(screenCol_granularity, screenRow_granularity, granularity, granularity);
					objectsToDraw.add(rectangle);
					((Label)mapCell.labelComputed).setText(((Label)mapCell.labelComputed).getText()+"(Defend)");
				}
			}
			
		// --------------------------- Disegnamo lo strato piu' alto della unita' ed il suo path target ----------------------------
			
			SimpleUnit unitInsideMapCell = mapCell.occupiedByUnit;
			    
			if (unitInsideMapCell!=null) {
					
					if (SimpleGameSession.debugMode && SimpleGameSession.debugPaintMode) {
						Log.d("VideoGamePainter","MapCell:paint there is an unit in this cell:"+unitInsideMapCell.toString());
					}
					if (unitInsideMapCell.isAliveUnit()) {
					
					// Mettiamo prima gli elementi a livello piu' basso
					if (mapCell.map.showImageColorUnitMovAvailable && (userSelectedUnit != null) && (userSelectedCell != null) && (userSelectedCell != mapCell) &&
						(userSelectedCell == userSelectedUnit.getLoc()) && userSelectedUnit.isAttackReadyInThisTurn() && 
						(userSelectedUnit.isEnemyOf(unitInsideMapCell))                       &&
						(userSelectedCell.distanceQ(mapCell) <= userSelectedUnit.attackRangeQ) &&
						((!userSelectedUnit.isFiringUnit()) || (userSelectedUnit.getLoc().attackRangeAddedPoints > 0) ||
							(mapCell.map.isFreePath(userSelectedUnit.getLoc(),mapCell,false,false, true, false)))
						)
					{
						// Enemies are marked as attackable only when all of these hold: the
						// selected unit stands on the selected cell, it is ready to attack, and
						// the target is within attackRangeQ by distanceQ. In addition, the unit
						// must be non-firing, or its cell must add attack range, or the path to
						// the target must be free.
						Object[] imageObject = new Object[3];
						imageObject[0] = SimpleMapCell.game_attackmoves;
						imageObject[1] = new Integer(screenCol*granularity + pxScreenColOffset);
						imageObject[2] = new Integer(screenRow*granularity+ pxScreenRowOffset);
						objectsToDraw_SecondLayer.add(imageObject);
					}
					else
					// --- Colora sotto le unit del giocatore umano che possono ancora muoversi
						if ((unitInsideMapCell.getOwnerPlayer() != null) && (!unitInsideMapCell.getOwnerPlayer().getCpu())) {
							if (mapCell.map.showImageColorUnitMovAvailable && (unitInsideMapCell.moveDistancePoints>0)) {
								Object[] imageObject = new Object[3];
								imageObject[0] = unitInsideMapCell.getOwnerPlayer().getImageColor();
								imageObject[1] = new Integer(screenCol*granularity + pxScreenColOffset);
								imageObject[2] = new Integer(screenRow*granularity+ pxScreenRowOffset);
								objectsToDraw_SecondLayer.add(imageObject);
							}
						}
						
					// Add to the first object map layer to be painted the packet in format: [Drawable,x,y]
					Object[] DrawableObject = new Object[3];
	
					// The status image is refreshed before it is read.
					unitInsideMapCell.updateImageAccordingToStatus();
					DrawableObject[0] = unitInsideMapCell.getImage();
					
					// --- Se l'immagine dell'unit non ha larghezza usiamo l'origine della cella
					if (unitInsideMapCell.getImageWidth()!=0) {
						// The unit image is centred horizontally and bottom-aligned on the cell.
						// With a cell at x=100, y=200, granularity 32 and a 48x64 image, it is
						// placed at x = 100-24+16 = 92 and y = 200-64+32 = 168. A zero-width image
						// falls back to the cell origin.
						DrawableObject[1] = new Integer(screenCol_granularity - unitInsideMapCell.getImageWidth()/2 + granularityDiv2);
						DrawableObject[2] = new Integer(screenRow_granularity - unitInsideMapCell.getImageHeight() + granularity);
					}
					else {
						DrawableObject[1] = new Integer(screenCol_granularity);
						DrawableObject[2] = new Integer(screenRow_granularity);
					}
					
					// The z-order is the count of everything queued in both layers, taken before
					// this entry is added.
					unitInsideMapCell.paintedZOrder = objectsToDraw.size() + objectsToDraw_SecondLayer.size();
					objectsToDraw_SecondLayer.add(DrawableObject);
		
				// ----------------------------- Disegnamo l'esperienza dell'unit contenuta -------------
					
					if (PAINT_EXPERIENCE)
					if (unitInsideMapCell.experience > 0){
						Object[] DrawableStatus = new Object[3];
						// Experience 1 and 2 map to one and two stars; 3 or more maps to three
						// stars.
						if (unitInsideMapCell.experience == 1)
							DrawableStatus[0] = SimpleUnit.unit_experience_star1;
						else
						if (unitInsideMapCell.experience == 2)
							DrawableStatus[0] = SimpleUnit.unit_experience_star2;
						else
						if (unitInsideMapCell.experience >= 3)
							DrawableStatus[0] = SimpleUnit.unit_experience_star3;
						DrawableStatus[1] = new Integer(screenCol_granularity);
						DrawableStatus[2] = new Integer(screenRow_granularity);
						objectsToDraw_SecondLayer.add(DrawableStatus);
					}

					if (PAINT_ALARMLEVEL)
					if (unitInsideMapCell.alarmLevel > SimpleUnit.SEVERITY_VERYLOW){
						Object[] imageStatus = new Object[3];
						if (unitInsideMapCell.alarmLevel==SimpleUnit.SEVERITY_HIGH)
							imageStatus[0] = SimpleUnit.unit_healing;
						else
						if (unitInsideMapCell.alarmLevel==SimpleUnit.SEVERITY_MEDIUM)
							imageStatus[0] = SimpleUnit.unit_prehealing;
						else
						if (unitInsideMapCell.alarmLevel==SimpleUnit.SEVERITY_LOW)
							imageStatus[0] = SimpleUnit.unit_justwonded;
						imageStatus[1] = new Integer(screenCol_granularity);
						imageStatus[2] = new Integer(screenRow_granularity);
						objectsToDraw_SecondLayer.add(imageStatus);
					}

					if (PAINT_PANIC)
					if (unitInsideMapCell.lifeDayLastTick_isPanic){
						objectsToDraw_SecondLayer.add(new Object[]
						{
							SimpleUnit.unit_panic,
							new Integer(screenCol_granularity),
							new Integer(screenRow_granularity)
						});
					}

					if (PAINT_FLANKATTACK)
					if (unitInsideMapCell.lifeDayLastTick_hasBeenFlankAttacked){
						objectsToDraw_SecondLayer.add(new Object[]
						{
							SimpleUnit.unit_flankAttack,
							new Integer(screenCol_granularity),
							new Integer(screenRow_granularity)
						});
					}
					
					if (userSelectedUnit == unitInsideMapCell) {
						// Draw the square around an unit
						Object[] DrawableObj = new Object[4];
						Rectangle rectangle = new Rectangle(screenCol_granularity, screenRow_granularity, granularity, granularity);
						DrawableObj[0] = rectangle;
						DrawableObj[1] = screenCol_granularity;
						DrawableObj[2] = screenRow_granularity;
						DrawableObj[3] = Color.BLUE;
						objectsToDraw_SecondLayer.add(DrawableObj);
						
						if (unitInsideMapCell.getTargetLoc() != null) {
							// we determine the coordinates of the label to paint
							int deltaRow = unitInsideMapCell.getTargetLoc().getRow() - unitInsideMapCell.getLoc().getRow();
							int deltaCol = unitInsideMapCell.getTargetLoc().getCol() - unitInsideMapCell.getLoc().getCol();
							Label label = new Label("x");
						    label.setLocation((screenCol+deltaCol)*granularity+ pxScreenColOffset+granularityDiv2,
						          (screenRow+deltaRow)*granularity+ pxScreenRowOffset+granularityDiv2);
						    objectsToDraw_SecondLayer.add(label);
						}

						
						if (unitInsideMapCell.fkTargetListLoc != null) {
							for (int i=0;i<unitInsideMapCell.fkTargetListLoc.size();i++) {
								SimpleMapCell cell = (SimpleMapCell)unitInsideMapCell.fkTargetListLoc.elementAt(i);
								int deltaRow = cell.getRow() - unitInsideMapCell.getLoc().getRow();
								int deltaCol = cell.getCol() - unitInsideMapCell.getLoc().getCol();
								Label label = new Label("*");
							    label.setLocation((screenCol+deltaCol)*granularity + pxScreenColOffset+granularityDiv2,
							          (screenRow+deltaRow)*granularity + pxScreenRowOffset+granularityDiv2);
							    objectsToDraw_SecondLayer.add(label);
							}
						}
					}
					
					Player unitPlayer = unitInsideMapCell.getOwnerPlayer(); 
					// Only a human player's group leader gets the flag.
					if (unitPlayer!=null) 
						if (!(unitPlayer.getCpu()) && unitPlayer.isUnitGroupLeader(unitInsideMapCell)) {
							// road flag (bandiera davanti al gruppo)
							objectsToDraw_SecondLayer.add(new Object[]
							{
							SimpleUnit.unit_generalFlag,
							new Integer(screenCol_granularity),
							new Integer(screenRow_granularity)
							});
						}
			
					
										

					if (unitInsideMapCell.getUnitToFollow() != null) {
						// UnitToFollow display with square drawing
						if (unitInsideMapCell.getUnitToFollow() == userSelectedUnit) {
							// Units following the selected unit are outlined.
							Rectangle rectangle = new Rectangle(screenCol_granularity, screenRow_granularity, granularity, granularity);
							objectsToDraw_SecondLayer.add(rectangle);
						}
					}

					if (unitInsideMapCell.lifeDayLastTick_hasBeenDamaged) {
						objectsToDraw_SecondLayer.add(new Object[]{
								SimpleUnit.unit_damaged,
								new Integer(screenCol_granularity),
								new Integer(screenRow_granularity)
						});
					((Label)mapCell.labelDamage).setText("-"+unitInsideMapCell.lifeDayLastTick_hasBeenDamagedPoints);
					((Label)mapCell.labelDamage).setLocation(screenCol_granularity,screenRow_granularity+8);
					objectsToDraw_SecondLayer.add(mapCell.labelDamage);
					}
					
					if (unitInsideMapCell.problemsWhileFollowingPathToTargetLoc>0) {
						((Label)mapCell.labelComputed).setText(((Label)mapCell.labelComputed).getText()+"-");
					}

					if (SimpleGameSession.debugMode) {
						if ((unitInsideMapCell.brainAI!=null) && (unitInsideMapCell.operatorsToDoList.size()>0)){
							// In debug mode, the first pending operator's label replaces any
							// markers already added to the computed text, rather than appending to
							// them.
							Operatore op = (Operatore)unitInsideMapCell.operatorsToDoList.get(0);
							((Label)mapCell.labelComputed).setText(op.etichetta);
						}
					}
			}		
		}
		
// ----------------------------------------------------------------------------
	// set the locatio for the label
			int labelPosx,labelPosy;
			labelPosx = screenCol_granularity;
			// Label y is the top edge for NORTH, the bottom edge for SOUTH, and the middle of the
			// cell otherwise.
			if (mapCell.labelPos == SimpleMapCell.LABEL_POS_NORTH)
				labelPosy = screenRow_granularity;
			else
			if (mapCell.labelPos == SimpleMapCell.LABEL_POS_SOUTH)
				labelPosy = screenRow_granularity + granularity;
			else
				labelPosy = screenRow_granularity + granularityDiv2;
			
			// The computed label (Defend, path-problem dash, debug operator) takes precedence over
			// the cell's own label. The own label is shown only when the computed text is empty.
			if (!((Label)mapCell.labelComputed).getText().equals("")) {
			    ((Label)mapCell.labelComputed).setLocation(labelPosx,labelPosy);
			    objectsToDraw_SecondLayer.add(mapCell.labelComputed);
			}
			else 
			if (mapCell.isPaintLabel() && (!((Label)mapCell.label).getText().equals(""))) {
				// Labels of up to 5 characters are shifted half a cell to the right.
				if (((Label)mapCell.label).getText().length()<=5)
					labelPosx += granularityDiv2;
				((Label)mapCell.label).setLocation(labelPosx,labelPosy);
				objectsToDraw_SecondLayer.add(mapCell.label);
			}
			
			// sistemiamo il tempo massimo di visualizzazione di icona di morte e poi ripristiniamo la situazione normale
			if (mapCell.getImage() == SimpleUnit.unit_dead){
				if (mapCell.tempIconDays>0)
					mapCell.tempIconDays--;
				if (mapCell.tempIconDays<=0)
					mapCell.setImage(null);
			}
			 
		} // end if (repaint) 
		
		// The flag is cleared even when the cell was skipped. A cell is therefore prepared once
		// per request, and it is not queued again until something sets repaint back to true.
		mapCell.repaint = false; // sempre tolto il repaint even when is not painted
	}
	
	
	/**
	 * paint an animation step of an SimpleMapCell, and all the unit showing
	 * objects of the map
	 * 
	 * @param: mapCell
	 *            exact meaning
	 * @param: drawPanel
	 *            exact meaning
	 * @param: pxScreenRowOffset
	 *            where start to paint the map (row screen, px)
	 * @param: pxScreenColOffset
	 *            where start to paint the map (col screen, px)
	 * @param: screenRow
	 *            number progressive rows on the screen starting from zero
	 * @param: screenCol
	 *            number progressive cols on the screen starting from zero
	 * @param: granularity
	 *            length in pixels color granularity of each grid box
	 */

	public static void SimpleMapCell_prepareForPaintAnimation(SimpleMapCell mapCell, int animIteration,
			JPanelDrawArea drawPanel,int pxScreenRowOffset,int pxScreenColOffset,int screenRow,int screenCol,int granularity) {
		
		int granularityDiv2 = granularity/2;
		
		Vector objectsToDraw = drawPanel.getObjectsToDraw_SecondLayer();
		
		if (SimpleGameSession.debugMode && SimpleGameSession.debugPaintMode) 
			System.out.println("MapCell:paint animation"+mapCell.toString());

		int screenRow_granularity = screenRow*granularity + pxScreenRowOffset;
		int screenCol_granularity = screenCol*granularity + pxScreenColOffset;
// ----------------------------------------------------------------------------

	


		// --------------------------- paint cell image animation of MapCell ---
		
		Object[] imageAnim = mapCell.getImageAnimation();
		
		if (imageAnim!=null) {
			// The frame index starts at animIteration-1, so animIteration must be at least 1. The
			// loop replaces the index once with animIteration modulo the array length. With a
			// 3-frame array, iterations 1..3 give 0..2 and iteration 4 gives 1. That value is
			// always below the length, so the loop runs at most once.
			int index = animIteration-1;
			while (index>=imageAnim.length) {
				index = animIteration%imageAnim.length;
			}
			// Add to the first object map layer to be painted the packet in format: [Drawable,Integer,Integer]
			Object[] imageObject = new Object[] {
				imageAnim[index],
				new Integer(screenCol*granularity + pxScreenColOffset),
				new Integer(screenRow*granularity+ pxScreenRowOffset),
				};
			objectsToDraw.add(imageObject);
		}

		// ------------------ paint the up level of the unit -------------------

		SimpleUnit unitInsideMapCell = mapCell.occupiedByUnit;
		
		// Dead or missing units draw nothing further; any cell animation frame is already queued.
		if ((unitInsideMapCell==null) || (!unitInsideMapCell.isAliveUnit())) return; // unit deads or null, paint nothing and exit
		
		// per gestire le diverse velocita' a seconda del numero di player e quindi del divisore CLOCKCYCLENUMFORANIMATION
			
			int playerIndexIteration = 1;
			if (unitInsideMapCell.getOwnerPlayer()!=null) 
				playerIndexIteration = unitInsideMapCell.getOwnerPlayer().playerIndexInGameSession%SimpleGameSession.CLOCKCYCLENUMFORANIMATION+1;
			
			// The attack pose and marker appear only on this owner's iteration. The last attacked
			// unit must still have a location, because its cell drives both the line and the sword
			// direction.
			if ((animIteration == playerIndexIteration) 
				&& (unitInsideMapCell.lastAttackedUnit!=null)
				&& (unitInsideMapCell.lastAttackedUnit.getLoc()!=null)) {
						
				unitInsideMapCell.setImageWhileAttack(animIteration);
			
				// Firing units show a line to their target, while other attackers show a
				// directional sword icon.
				if (mapCell.map.showUnitTargetEnemy && unitInsideMapCell.lifeDayLastTick_hasAttacked && unitInsideMapCell.isFiringUnit()) {
				
				double x1,y1,x2,y2;
				x1 = screenCol_granularity + granularityDiv2;
				y1 = screenRow_granularity + granularityDiv2;
				
				// we determine the coordinates of the line to paint
				int deltaRow = unitInsideMapCell.lastAttackedUnit.getLoc().getRow()-mapCell.getRow();
				int deltaCol = unitInsideMapCell.lastAttackedUnit.getLoc().getCol()-mapCell.getCol();
				x2 = ((double)SimpleMap.convertGridCoords(screenCol + deltaCol,granularity,1))+ pxScreenColOffset + granularityDiv2;
				y2 = ((double)SimpleMap.convertGridCoords(screenRow + deltaRow,granularity,1))+ pxScreenRowOffset + granularityDiv2;
			    
				Line2D line = new Line2D((int)x1,(int)y1,(int)x2,(int)y2);
				objectsToDraw.add(line);
				
				}
				else if (mapCell.map.showUnitTargetEnemy && unitInsideMapCell.lifeDayLastTick_hasAttacked) {
					
				int deltaRowGran = granularityDiv2;
				int deltaColGran = granularityDiv2;
				Object[] imageSword = new Object[3];
				
				
				String dir = unitInsideMapCell.getDirection(unitInsideMapCell.lastAttackedUnit.getLoc());
					
				if (dir.equals("N")) {
					deltaRowGran = -granularityDiv2;
					deltaColGran = 0;
					imageSword[0] = SimpleMapCell.attack_nord;
				}
				else
				if (dir.equals("NE")) {
					 deltaRowGran = -granularityDiv2;
					 deltaColGran = granularityDiv2;
					imageSword[0] = SimpleMapCell.attack_nord_est;
				}
				else
				if (dir.equals("NO")) {
					deltaRowGran = -granularityDiv2;
					deltaColGran = -granularityDiv2;
					imageSword[0] = SimpleMapCell.attack_nord_ovest;
				}
				else
				if (dir.equals("S")) {
					deltaRowGran = granularityDiv2;
					deltaColGran = 0;
					imageSword[0] = SimpleMapCell.attack_sud;
				}
				else
				if (dir.equals("SE")) {
					deltaRowGran = granularityDiv2;
					deltaColGran = granularityDiv2;
					imageSword[0] = SimpleMapCell.attack_sud_est;
				}
				else
				if (dir.equals("SO")) {
					deltaRowGran = granularityDiv2;
					deltaColGran = -granularityDiv2;
					imageSword[0] = SimpleMapCell.attack_sud_ovest;
				}
				else
				if (dir.equals("E")) {
					deltaRowGran = 0;
					deltaColGran = granularityDiv2;
					imageSword[0] = SimpleMapCell.attack_est;
				}
				else
				if (dir.equals("O")) {
					deltaRowGran = 0;
					deltaColGran = -granularityDiv2;
					imageSword[0] = SimpleMapCell.attack_ovest;
				}
				// The half-cell offsets are halved again, so the sword sits a quarter cell towards
				// the target. With granularity 32 the offset is 8 px. If dir matches none of the
				// eight codes, the image stays null and the offset stays a quarter cell right and
				// down.
				deltaColGran = deltaColGran/2;
				deltaRowGran= deltaRowGran/2;
				imageSword[1] = new Integer(screenCol_granularity+deltaColGran);
				imageSword[2] = new Integer(screenRow_granularity+deltaRowGran);
								
				objectsToDraw.add(imageSword);
			}
		}
		
	}
					
			
// ----------------------------------------------------------------------------
	
	

	
	/** paint an animation step of the game map
	 * 
	 * @param gameSession
	 * @param animIteration
	 * @param drawPanel
	 */
	public static void paintAnimation(SimpleStrategyGameBL bl,SimpleGameSession gameSession,int animIteration, JPanelDrawArea drawPanel) {
		
		if (JPanelDrawArea.DEBUG) 
			System.out.println("paintAnimation("+animIteration+",JPanelDrawArea drawPanel)");
		
			// Animation frames are skipped while a full paint is in progress. This method does not
			// set the flag itself.
			if ((gameSession.isGameInited()) && (!bl.paintingInProgress)) {
				
				drawPanel.clearLeaveBackgroud();
				drawPanel.setImageDrawNeedFullUpdate(true);
				drawPanel.setImageDrawPreserveAlreadyPainted(true);
				// --------------- PREPARE PAINT SCREEN MAP ---------------
				SimpleMap_prepareForPaintAnimation(bl.gameMap, animIteration, drawPanel, bl.screen_ROWpx, bl.screen_COLpx, bl.actualMapScreenRow, bl.screenInside_H,
						bl.actualMapScreenCol, bl.screenInside_W, bl.GRANULARITY_MAP, true);
				

				// ---------------- PAINT FINAL STEP IN DRAW PANEL BUFFERS
				drawPanel.repaint();
			}
	}
	
	
	
	/**
	 * build the map region necessary to put a miniMap in a larger map
	 * @param nearCell is the near MapCell located on the main map to put the miniMap on
	 * @param mini map with odd rows and cols (3x5,9x9,11x9..)
	 */

	public static void SimpleMap_buildMapRegion(SimpleMap map,SimpleMapCell nearCell,SimpleMap miniMap, SimpleUnit propertyOf) {
		// The mini-map is centred on nearCell. For a 3x5 mini-map the offsets are 1 and 2, so i
		// runs from -1 to 1 and j from -2 to 2. With an even count such as 4, the loop reaches
		// mini index 4, which fails isValidMapCell and is skipped.
		int rowOffset = miniMap.getRowCount()/2;
		int colOffset = miniMap.getColCount()/2;
		SimpleMapCell cell,miniCell;
		
		
		for (int i=-rowOffset;i<rowOffset+1;i++)
		for (int j=-colOffset;j<colOffset+1;j++)
			if (map.isValidMapCell(nearCell.getRow()+i,nearCell.getCol()+j) &&
					miniMap.isValidMapCell(rowOffset+i,colOffset+j)) {
				cell = map.getLoc(nearCell.getRow()+i,nearCell.getCol()+j);
				miniCell = miniMap.getLoc(rowOffset+i,colOffset+j);
				cell.copyAttributesFrom_SkipImages(miniCell);
				// When both cells have images, the mini image is drawn over a clone of the main
				// image. Otherwise the mini image replaces it, and a null mini image clears it.
				if ((cell.getImage()!=null)
						&& (miniCell.getImage()!=null)) {
					Drawable bufImage = Viewer.cloneBufferedImage(cell.getImage());
					Viewer.drawImageOnImage(miniCell.getImage(),bufImage);
					cell.setImage(bufImage);
				}
				else
					cell.setImage(miniCell.getImage());
				cell.setPropertyOf(propertyOf);
				// Only the centre cell takes the mini-map's name as its category description.
				if (i==0 && j==0) {
					cell.setCategoryDesc(miniMap.getName());
				}
			}
	}
	
	
	/** Scale all map Image by a factor:
	 * measured = newVal/oldVal;
	 * SimpleMapCell,SimpleUnit,Object Vector list the resource string name
	 * of the images.
	 * So images must be reloaded with scaling and reSet for SimpleMapCell,SimpleUnit,Object*/

	
	public static void scaleAllMapImages(SimpleStrategyGameBL bl,JPanelDrawArea drawPanel,NetGameSession gameSession, double scaleFactor) {
		int i,j;
		// The cast truncates: 32*1.5 gives 48, but 33*0.5 gives 16. Repeated scaling compounds the
		// loss.
		bl.GRANULARITY_MAP = (int) (bl.GRANULARITY_MAP*scaleFactor);
		// ------------- Stored statics images vector -----
		for (i=0;i<SimpleStrategyGameBL.IMAGESTR_BACKIMAGE.length;i++) {
			Drawable image = SimpleStrategyGameBL.retrieveGuiImage(SimpleStrategyGameBL.IMAGESTR_BACKIMAGE[i][0]);
			// When enlarging, the image is reloaded from its path and scaled to the stored copy's
			// size times the factor. A factor of 1 or less scales the stored
			// copy.
			int width = Viewer.getWidth(image);
			int height = Viewer.getHeight(image);
			if (scaleFactor>1)
				image = Viewer.getImage(SimpleStrategyGameBL.retrieveGuiImagePath(SimpleStrategyGameBL.IMAGESTR_BACKIMAGE[i][0]));
			width = (int) (width*scaleFactor);
			height = (int) (height*scaleFactor);
			image = Viewer.getScaledInstance(image,width,height);
			SimpleStrategyGameBL.storeObjInLocalTables(image,SimpleStrategyGameBL.IMAGESTR_BACKIMAGE[i][0]);
		}
		
		// Stored image array vectors images
		for (i=0;i<SimpleStrategyGameBL.IMAGESTR_ANIMIMAGE.length;i++) {
			Drawable image[] = SimpleStrategyGameBL.retrieveGuiImageArray(SimpleStrategyGameBL.IMAGESTR_ANIMIMAGE[i][0]);
			Drawable stored[] = image;
			if (scaleFactor>1)
				image = Viewer.getImageArray(SimpleStrategyGameBL.retrieveGuiImageArrayPath(SimpleStrategyGameBL.IMAGESTR_ANIMIMAGE[i][0]));
			for (j=0;j<image.length;j++) {
				int width = Viewer.getWidth(stored[j]);
				int height = Viewer.getHeight(stored[j]);
				width = (int) (width*scaleFactor);
				height = (int) (height*scaleFactor);
				image[j] = Viewer.getScaledInstance(image[j],width,height);
			}
			SimpleStrategyGameBL.storeObjInLocalTables(image,SimpleStrategyGameBL.IMAGESTR_ANIMIMAGE[i][0]);
		}
		
		// ------------- Stored SimpleUnit images vector -----
		for (i=0;i<SimpleStrategyGameBL.IMAGESTR_UNITIMAGE.length;i++) {
			Drawable image = SimpleStrategyGameBL.retrieveGuiImage(SimpleStrategyGameBL.IMAGESTR_UNITIMAGE[i][0]);
			int width = Viewer.getWidth(image);
			int height = Viewer.getHeight(image);
			if (scaleFactor>1)
				image = Viewer.getImage(SimpleStrategyGameBL.retrieveGuiImagePath(SimpleStrategyGameBL.IMAGESTR_UNITIMAGE[i][0]));
			width = (int) (width*scaleFactor);
			height = (int) (height*scaleFactor);
			image = Viewer.getScaledInstance(image,width,height);
			SimpleStrategyGameBL.storeObjInLocalTables(image,SimpleStrategyGameBL.IMAGESTR_UNITIMAGE[i][0]);
		}
		
		// Stored Object images vector images....
		for (i=0;i<SimpleStrategyGameBL.IMAGESTR_OBJECTIMAGE.length;i++) {
			Drawable image = SimpleStrategyGameBL.retrieveGuiImage(SimpleStrategyGameBL.IMAGESTR_OBJECTIMAGE[i][0]);
			int width = Viewer.getWidth(image);
			int height = Viewer.getHeight(image);
			if (scaleFactor>1)
				image = Viewer.getImage(SimpleStrategyGameBL.retrieveGuiImagePath(SimpleStrategyGameBL.IMAGESTR_OBJECTIMAGE[i][0]));
			width = (int) (width*scaleFactor);
			height = (int) (height*scaleFactor);
			image = Viewer.getScaledInstance(image,width,height);
			SimpleStrategyGameBL.storeObjInLocalTables(image,SimpleStrategyGameBL.IMAGESTR_OBJECTIMAGE[i][0]);
		}
		
		// -------------- SimpleUnit images vector -----------
		{
			Vector units = bl.gameMap.getUnits();
			for (i=0;i<units.size();i++) {
				SimpleUnit unit = (SimpleUnit)units.elementAt(i);
				// reset global image
				{
					// Units and cells fetch their images again by name. This must run after the
					// tables above are rescaled, or they keep the old sizes.
					unit.setImage(SimpleStrategyGameBL.retrieveGuiImage(unit.imageFkStr));
				}
				// reset image table
				if (unit.dressOnDirectionImagesStr != null) 
					unit.dressOnDirectionImages = SimpleStrategyGameBL.retrieveGuiImageArray(unit.dressOnDirectionImagesStr);
				
				// reset image attack table
				if (unit.dressOnAttackImagesStr != null) 
					unit.dressOnAttackImages = SimpleStrategyGameBL.retrieveGuiImageArray(unit.dressOnAttackImagesStr);
				
				if (unit.dressOnMapCellImagesStr != null) {
					// Each entry in dressOnMapCellImages is replaced by index, so it must be at
					// least as long as dressOnMapCellImagesStr.
					for (j=0;j<unit.dressOnMapCellImagesStr.length;j++)
						unit.dressOnMapCellImages[j] = SimpleStrategyGameBL.retrieveGuiImage(unit.dressOnMapCellImagesStr[j]);
				}
			}
		}
		
		// ---------------- SimpleMapCell map images vector ---------------
		for (i=0;i<bl.gameMap.mapCellArray.length;i++)
		for (j=0;j<bl.gameMap.mapCellArray[i].length;j++) {
			// reset global image
			if (bl.gameMap.mapCellArray[i][j].imageStr != null) {
				bl.gameMap.mapCellArray[i][j].setImage(SimpleStrategyGameBL.retrieveGuiImage(bl.gameMap.mapCellArray[i][j].imageStr));
			}
			if (bl.gameMap.mapCellArray[i][j].imageAnimationStr != null) {
				bl.gameMap.mapCellArray[i][j].setImageAnimation(SimpleStrategyGameBL.retrieveGuiImageArray(bl.gameMap.mapCellArray[i][j].imageAnimationStr));
			}
		}
	}

}
