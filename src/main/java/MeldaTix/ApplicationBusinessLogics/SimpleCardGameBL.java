/*
 * Runs a turn-based card game on the strategy-game map: cards are map units, and each table area
 * (main deck, hand, play area, shop, victory row, trash and per-player storage) is anchored by a
 * marker unit that startGame finds by name. updateCardDecksFromTable re-reads every area from map
 * regions, so the deck vectors are snapshots that are refreshed after each move. A human player's
 * clicks go through execPenClickMapEvent, which picks a play method from the clicked area and the
 * current phase; the play methods adjust the shared gamePhaseLimitsOfPlayer counters, move the
 * card and refresh the decks. Ending a turn runs playTrash, then nextDay stores the finishing
 * player's areas and setCurrentPlayer restores the next player's areas and resets the counters.
 * Rule tokens such as PRESERVE, TRASH or VICTORY in a marker's gameRawData switch these steps on.
 */
package MeldaTix.ApplicationBusinessLogics;

import CalviNix.DrawingImages.Viewer;
import CalviNix.JPanelDrawArea;

import CyteTia.AutomaticTextParser;

import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMapCell;
import MeldaTix.SimpleUnit;
import MeldaTix.VideoGamePainter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.Random;
import java.util.Vector;

public class SimpleCardGameBL extends SimpleStrategyGameBL
{
	/**
	 * When true, card moves, deck listings and phase steps are printed to standard output; it
	 * changes no game behaviour.
	 */
	public static boolean DEBUG_CARDGAME= false;
	public static boolean DEBUG_CARDGAME_PLAYERCPU= false;
	
	//CARD CATEGORIES
	public static int CATEGORY_VICTORY= 3;
	/**
	 * Category codes compared against getCategory(): ACTION and ARMY cards use up the play-action
	 * allowance, ARMY cards may also be played in PHASE_ATTACK, and a VICTORY card bought from the
	 * shop has its row 2 raw data deducted.
	 */
	public static int CATEGORY_TREASURE= 4;
	public static int CATEGORY_ACTION= 5;
	public static int CATEGORY_ARMY= 6;
	
	/**
	 * Phases are ordered: execPenClickMapEvent accepts an area only while actualPhase is at or
	 * below a threshold, so within a turn play moves forward from ACTION to BUY to ATTACK and
	 * cannot go back. The values also index PHASE_STR_ARRAY in setActualPhase, so they must stay 0
	 * to 4 in the array's order.
	 */
	public static int PHASE_WAIT= 0;
	public static int PHASE_ACTION= 1;
	public static int PHASE_BUY= 2;
	public static int PHASE_ATTACK= 3;
	public static int PHASE_TRASH= 4;
	public static String[] PHASE_STR_ARRAY= new String[]{"PHASE_WAIT","PHASE_ACTION","PHASE_BUY","PHASE_ATTACK","PHASE_TRASH"};


	/**
	 * Loaded into IMAGE_POINTTABLE_BACK_OBJ by startGame; paint draws the points table only once
	 * that object is non-null.
	 */
	public static String IMAGE_POINTTABLE_BACK= RESPATH_ICONS+"SCREEN/FILL_MARBLE_50_50.png";	
	public static Drawable IMAGE_POINTTABLE_BACK_OBJ;

	
	
	/**
	 * Number of map columns scanned to the right of the play-area and hand markers by
	 * updateCardDecksFromTable; cards laid beyond these columns are not part of those decks.
	 */
	public static int PLAYCARD_AREASIZE_COLS=15;
	public static int PLAYERHANDCARD_AREASIZE_COLS=15;
	
	//GAME SPECIFIC ARRAY LIMITS
	public static int GAMEPHASE_LIM_MAXARRAY_SIZE=15;

	/**
	 * Indices into gamePhaseLimitsOfPlayer for the five fixed per-turn counters. Raw data counters
	 * follow from index 5, so with an array of 15 a card's raw data rows can hold at most 10
	 * columns before a counter index leaves the array.
	 */
	public static int GAMEPHASE_LIM_PICKCARDSFROMMAINDECK=0;
	public static int GAMEPHASE_LIM_PLAYACTIONCARDS=1;
	public static int GAMEPHASE_LIM_BUYCARDS=2;
	public static int GAMEPHASE_LIM_TRASHENEMIESCARDS=3;
	public static int GAMEPHASE_LIM_TRASHPLAYERCARDS=4;
	
	//dynamic raw data limits
	public static int GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX=5;
	
	/**
	 * Starting values that setCurrentPlayer copies into the counters for each new current player.
	 * startGame overwrites these statics with 1, 3, 0, 0 and 1; the pick value is also the main
	 * deck size below which setCurrentPlayer moves the trash back onto the main deck.
	 */
	public static int DEFAULT_LIM_PICKCARDSFROMMAINDECK=5;
	public static int DEFAULT_LIM_PLAYACTIONCARDS=1;
	public static int DEFAULT_LIM_BUYCARDS=1;
	public static int DEFAULT_LIM_TRASHENEMIESCARDS=0;
	public static int DEFAULT_LIM_TRASHPLAYERCARDS=0;


	/**
	 * Marker units looked up by name in startGame. Each marker's cell anchors a table area and its
	 * gameRawData holds the rule tokens read by checkActionOnDeckDefinition; the Ply1 markers hold
	 * a human player's stored areas and the Ply2 markers a CPU player's between turns.
	 */
	protected SimpleUnit cardDeckMain;
	protected SimpleUnit cardDeckMainPly1;
	protected SimpleUnit cardDeckMainPly2;
	protected SimpleUnit playCardsPlace;
	protected SimpleUnit playCardsPlacePly1;
	protected SimpleUnit playCardsPlacePly2;
	protected SimpleUnit buyCardsPlace;
	protected SimpleUnit acquireVictoryCardsPlace;
	protected SimpleUnit cardTrash;
	protected SimpleUnit cardTrashPly1;
	protected SimpleUnit cardTrashPly2;
	protected SimpleUnit playerHandCardsPlace;
	protected SimpleUnit playerHandCardsPlacePly1;
	protected SimpleUnit playerHandCardsPlacePly2;
	protected SimpleUnit playerJustBuyedCardsPlace;
	

	/**
	 * Per-area snapshots built by updateCardDecksFromTable. Each call assigns new vectors to the
	 * area fields, so code still holding an earlier reference sees the old contents;
	 * cardDeck_ALL_Cards is instead cleared and refilled with all areas.
	 */
	public Vector cardDeck_ALL_Cards;
	public Vector cardDeckMainCards;
	public Vector cardDeckPlayCards;
	public Vector<SimpleUnit> cardDeckPlayerHandCards;
	public Vector cardDeckPlayerJustBuyCards;
	public Vector<SimpleUnit> cardDeck_Action_Cards;
	public Vector cardDeck_Victory_Cards;
	public Vector trashCards;
	

	/**
	 * Main deck size recorded by startGameBuildInitialPlayersDeck and used as the divisor of the
	 * deck-progress figure in updatePointTable, so it must be non-zero before that method runs.
	 */
	private int INITIAL_DECKMAIN_SIZE=0;
	/**
	 * Current phase of the turn; assign it through setActualPhase so the phase message is shown.
	 */
	public int actualPhase= PHASE_WAIT;
	/**
	 * One counter array shared by whichever player is current and reset in setCurrentPlayer. Play
	 * methods decrement a counter when its allowance is used and add to it from card stats; a
	 * fixed limit of zero or less blocks that action.
	 */
	public int[] gamePhaseLimitsOfPlayer= new int[GAMEPHASE_LIM_MAXARRAY_SIZE];
	

	private int DRAW_POINT_OFFSET= 24;
	private int DRAW_POINT_STARTOFFSET= DRAW_POINT_OFFSET/2;
	private int DRAW_POINT_STARTOFFSET2= DRAW_POINT_OFFSET/4;

	
	/**
	 * Painter flags are static, so these settings reach every user of VideoGamePainter; they are
	 * set after super.onCreate returns and so hold over any values assigned during it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//***************************
		//GAME SETTINGS
		//***************************

		VideoGamePainter.PAINT_GAMEMAP= true;
		VideoGamePainter.PAINT_GAMEMAPBORDER= false;
		VideoGamePainter.PAINT_MOVEMENTTOOLBAR= true;
		VideoGamePainter.PAINT_MOVEMENTTOOLBAR_BORDER= false;
		VideoGamePainter.PAINT_MOVEMENTTOOLBAR_TURNMODE= false;
		VideoGamePainter.PAINT_DATEBANNER= false;
		// Selected unit and cell highlights follow the inherited DEBUG flag.
		VideoGamePainter.PAINT_USERSELECTEDUNIT= DEBUG;
		VideoGamePainter.PAINT_USERSELECTEDCELL= DEBUG;
		VideoGamePainter.PAINT_CURRENTPLAYER= true;
		VideoGamePainter.PAINT_OBJECTBAG= false;	
		VideoGamePainter.PAINT_INSTRUCTIONONBOTTOMSCREEN= true;
		VideoGamePainter.PAINT_PLAYERINTERFACE= false;	

		VideoGamePainter.PAINT_EXPERIENCE= false;	//paint livello/esperienza
		VideoGamePainter.PAINT_ALARMLEVEL= false;	//paint nemici nelle vicinanze
		VideoGamePainter.PAINT_PANIC= false;	//paint natura panico
		VideoGamePainter.PAINT_FLANKATTACK= false;	//paint natura flankattack
	}

	/**
	 * Rebuilds every area vector from the map by scanning a rectangle of cells from each marker
	 * with getUnitsInScreen(row, rows, col, cols, true), then refreshes the status text and the
	 * combined list. Each play, move and player switch ends with a call here.
	 */
	public void updateCardDecksFromTable()
	{
		// Main deck cards are the units stacked on the main deck marker's single cell; the marker
		// itself is among them and is removed.
		cardDeckMainCards= gameSession.map.getUnitsInScreen(
				cardDeckMain.getLoc().getRow()
					, 1
					, cardDeckMain.getLoc().getCol()
					, 1
					, true);
		cardDeckMainCards.remove(cardDeckMain);
		
		// The hand scan starts one column right of the marker, so the marker lies outside the
		// region and needs no removal.
		cardDeckPlayerHandCards= gameSession.map.getUnitsInScreen(
				playerHandCardsPlace.getLoc().getRow()
					, 1
					, playerHandCardsPlace.getLoc().getCol()+1//+1 beacuse i have an icon for location in upper left corner
					, PLAYERHANDCARD_AREASIZE_COLS
					, true);

		// This scan starts on the marker's own column, so the marker is found and removed below.
		cardDeckPlayerJustBuyCards= gameSession.map.getUnitsInScreen(
				playerJustBuyedCardsPlace.getLoc().getRow()
					, 1
					, playerJustBuyedCardsPlace.getLoc().getCol()
					, PLAYERHANDCARD_AREASIZE_COLS
					, true);
		cardDeckPlayerJustBuyCards.remove(playerJustBuyedCardsPlace);
		

		cardDeckPlayCards= gameSession.map.getUnitsInScreen(
				playCardsPlace.getLoc().getRow()
					, 1
					, playCardsPlace.getLoc().getCol()+1//+1 beacuse i have an icon for location in upper left corner
					, PLAYCARD_AREASIZE_COLS
					, true);

		// Trash is a single stacked cell like the main deck, minus its marker.
		trashCards= gameSession.map.getUnitsInScreen(
				cardTrash.getLoc().getRow()
					, 1
					, cardTrash.getLoc().getCol()
					, 1
					, true);
		trashCards.remove(cardTrash);
		
		// Shop region: 4 rows high, from the buy marker's column across the distance to the
		// victory marker's column. With the buy marker at column 2 and the victory marker at 10
		// the width is 8, covering columns 2 to 9 so the victory area stays outside.
		cardDeck_Action_Cards= gameSession.map.getUnitsInScreen(
			buyCardsPlace.getLoc().getRow()
				, 4
				, buyCardsPlace.getLoc().getCol()
				, acquireVictoryCardsPlace.getLoc().getCol()-buyCardsPlace.getLoc().getCol()
				, true);
		cardDeck_Action_Cards.remove(buyCardsPlace);
		
		// Victory region: 4 rows by 12 columns starting at its marker's column, with the marker
		// removed.
		cardDeck_Victory_Cards= gameSession.map.getUnitsInScreen(
			acquireVictoryCardsPlace.getLoc().getRow()
				, 4
				, acquireVictoryCardsPlace.getLoc().getCol()
				, 12
				, true);
		cardDeck_Victory_Cards.remove(acquireVictoryCardsPlace);
		
		// Rebuilds the current player's status text; it reads its labels from cardDeckPlayCards,
		// so it must run after that vector is refreshed above.
		getGamePhaseLimitsOfPlayer(gameSession.getCurrentPlayer());
		
		// After the first call the combined list is cleared in place rather than replaced, then
		// filled in the order main, hand, just bought, play, trash, shop, victory.
		if (cardDeck_ALL_Cards==null)
			cardDeck_ALL_Cards= new Vector();
		else
			cardDeck_ALL_Cards.clear();
		
		for (int i=0; i<cardDeckMainCards.size(); i++)
		{
			cardDeck_ALL_Cards.add(cardDeckMainCards.get(i));
		}
		for (int i=0; i<cardDeckPlayerHandCards.size(); i++)	
		{
			cardDeck_ALL_Cards.add(cardDeckPlayerHandCards.get(i));
		}
		for (int i=0; i<cardDeckPlayerJustBuyCards.size(); i++)	
		{
			cardDeck_ALL_Cards.add(cardDeckPlayerJustBuyCards.get(i));
		}
		for (int i=0; i<cardDeckPlayCards.size(); i++)	
		{
			cardDeck_ALL_Cards.add(cardDeckPlayCards.get(i));
		}
		for (int i=0; i<trashCards.size(); i++)	
		{
			cardDeck_ALL_Cards.add(trashCards.get(i));
		}
		for (int i=0; i<cardDeck_Action_Cards.size(); i++)	
		{
			cardDeck_ALL_Cards.add(cardDeck_Action_Cards.get(i));
		}
		for (int i=0; i<cardDeck_Victory_Cards.size(); i++)	
		{
			cardDeck_ALL_Cards.add(cardDeck_Victory_Cards.get(i));
		}
		
		
	}

	/**
	 * Draws each card's values onto its own image object through updateCardImage; startGame runs
	 * it once over cardDeck_ALL_Cards.
	 */
	protected void updateCardDeckImages(Vector deck)
	{
		for (int i=0; i<deck.size(); i++)
		{
			SimpleUnit cardFromDeck= (SimpleUnit)deck.get(i);
			updateCardImage(cardFromDeck, cardFromDeck.getImage());
		}
	}

	/**
	 * Writes the card's numbers onto the given image, scaling positions and font to the image
	 * size. For an image 120 wide and 200 high: w_scaled 20, h_scaled 20, offset 30, start offsets
	 * 15 and 7, font 17; the top text sits at y=20 and the raw data line at y=160. The local
	 * DRAW_POINT names hide the fields of the same name.
	 */
	protected void updateCardImage(SimpleUnit cardFromDeck, Object image)
	{
		//draws cost/money and the raw data values on the card image
		int w= Viewer.getWidth(image);
		int h= Viewer.getHeight(image);
		int w_scaled= w/6;
		int h_scaled= h/10;

		int DRAW_POINT_OFFSET= w/4;
		int DRAW_POINT_STARTOFFSET= DRAW_POINT_OFFSET/2;
		int DRAW_POINT_STARTOFFSET2= DRAW_POINT_OFFSET/4;
		
		int fontSize= w/7;
		// Top-right slot: with both cost and money positive it shows "cost/money" shifted left by
		// the smaller start offset; with only cost it shows the cost; otherwise it shows the
		// money, which prints 0 when both are zero.
		if (cardFromDeck.getCost()>0 && cardFromDeck.getMoney()>0)
			Viewer.drawTextOnImage(cardFromDeck.getCost()+"/"+cardFromDeck.getMoney(), fontSize, w-w_scaled-DRAW_POINT_STARTOFFSET2, h_scaled, image);
		else	
			if (cardFromDeck.getCost()>0)
				Viewer.drawTextOnImage(cardFromDeck.getCost()+"", fontSize, w-w_scaled, h_scaled, image);
			else
				Viewer.drawTextOnImage(cardFromDeck.getMoney()+"", fontSize, w-w_scaled, h_scaled, image);

		
		// Raw data needs rows 0 to 2: row 0 labels, row 1 produced amounts, row 2 required
		// amounts. Rows 1 and 2 must hold integer strings and be at least as long as row 0, since
		// column j is read from each.
		if (cardFromDeck.gameRawData!=null && cardFromDeck.gameRawData.length>=3)
		{
			{
				// The two row sums choose one format for all columns: with both sums positive each
				// column shows "required/produced", with only production it shows row 1, otherwise
				// row 2.
				int sumPrereq= 0;
				int sumProd= 0;
				int z= 2;
				for (int j=0; j<cardFromDeck.gameRawData[z].length; j++)
				{
					sumPrereq+= Integer.parseInt(cardFromDeck.gameRawData[z][j]);
				}
				z= 1;
				for (int j=0; j<cardFromDeck.gameRawData[z].length; j++)
				{
					sumProd+= Integer.parseInt(cardFromDeck.gameRawData[z][j]);
				}
				
				// Columns are spaced by DRAW_POINT_OFFSET; in the 120-wide example column 2 starts
				// at x = 30*2+15 = 75, or 30*2+7 = 67 in the two-value format.
				for (int j=0; j<cardFromDeck.gameRawData[0].length; j++)
				{
					if (sumPrereq>0 && sumProd>0)
						Viewer.drawTextOnImage(cardFromDeck.gameRawData[2][j]+"/"+cardFromDeck.gameRawData[1][j], fontSize, DRAW_POINT_OFFSET*j+DRAW_POINT_STARTOFFSET2, h-h_scaled*2, image);
					else	
						if (sumProd>0)
							Viewer.drawTextOnImage(cardFromDeck.gameRawData[1][j], fontSize, DRAW_POINT_OFFSET*j+DRAW_POINT_STARTOFFSET, h-h_scaled*2, image);
						else	
							Viewer.drawTextOnImage(cardFromDeck.gameRawData[2][j], fontSize, DRAW_POINT_OFFSET*j+DRAW_POINT_STARTOFFSET, h-h_scaled*2, image);
				}
			}
			
			
		}
		
	}

	
	/**
	 * Replaces the inherited next-turn button handling with the card game's end-of-turn sequence.
	 */
	@Override
	public void execPlayNextTurn()
	{
		//SIMPLE CARD GAME:ONLY ONE BUTTON ALREADY USED BY ALL THE SUB-GAME CLASSES
		//AND NEEDED BY THE SUPERCLASS. CATCH THIS EVENT IN THIS SUPERCLASS AND SUITE THE ORGANIZED METHODS
		if (!gameSession.getCurrentPlayer().getCpu()) 
		{		
			// A human ends the turn here, so the trash rules run at once before the superclass
			// turn step; for a CPU player nextDay runs playTrash itself when it finds PHASE_TRASH.
			setActualPhase(PHASE_TRASH);
			playTrash();
			super.execPlayNextTurn();
		}
		else
		{
			super.execPlayNextTurn();
		}	
	}
	/**
	 * Left empty so the inherited turn-mode switch does nothing in the card game.
	 */
	@Override
	public void execChangeTurnMode()
	{
	}

	
	////////////////////////////////////
	// PLAY CARD METHODS
	////////////////////////////////////
	public  SimpleUnit playCardFromMainDeck()
	{
		///////////////////////////////////
		//PICK CARDS FROM MAIN DECK
		///////////////////////////////////
		SimpleUnit cardFromDeck;
		// At zero or below the draw is refused and null returned; only a human player sees the
		// alert, so CPU callers must check for null.
		if (gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]<=0)
		{
			if (!gameSession.getCurrentPlayer().getCpu()) 
			alertWindow("Can not pick other cards in this turn.");
			cardFromDeck= null;
			
		}
		else
		{		
			// The target is the first free cell right of the hand marker, scanning one column at a
			// time.
			SimpleMapCell playFreePlace= getAdjacentFreePlace(playerHandCardsPlace.getLoc(), 1, 1);
			
			// Draws a random card without paying or cashing; pickRandomCardFromDeck also removes
			// it from cardDeckMainCards and repairs the deck cell's top image.
			cardFromDeck= pickRandomCardFromDeck(cardDeckMainCards
					, playFreePlace
					, gameSession.getCurrentPlayer()
					, false
					, false);
			if (cardFromDeck!=null)
			{
				if (DEBUG_CARDGAME) System.out.println("\nplayCardFromMainDeck "+cardFromDeck.getCategory()+" - "+cardFromDeck.toString());
				last_playCardFromMainDeck= cardFromDeck;
				cardFromDeck.setOwnerPlayer(gameSession.getCurrentPlayer());
				// VICTORY on the hand marker means points count when a card enters the hand; the
				// shop and victory paths check the same token.
				if (checkActionOnDeckDefinition(playerHandCardsPlace, "VICTORY"))
				{
					gameSession.getCurrentPlayer().setGamePoints(gameSession.getCurrentPlayer().getGamePoints()+cardFromDeck.getGamePoints());
				}
				// The pick allowance drops only after a successful draw; an empty deck leaves it
				// unchanged.
				gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]--;

				updateCardDecksFromTable();
			}
			else		
				if (!gameSession.getCurrentPlayer().getCpu()) 
				alertWindow("The deck is empty!");
		}

		return cardFromDeck;
	}
	
	/**
	 * Only the card held in last_playCardFromPlayerHand may be taken back from the play area by
	 * execPenClickMapEvent, a one-step undo that each new play overwrites.
	 */
	protected SimpleUnit last_playCardFromMainDeck=null;
	protected SimpleUnit last_playCardFromPlayerHand=null;
	protected SimpleUnit last_playCardBackFromPlayAreaToHand=null;
	protected SimpleUnit last_playCardFromBuyAreaDeck=null;
	protected SimpleUnit last_playCardFromVictoryDeck=null;
	/**
	 * Copy of all counters taken when a ZERO_ALLRESOURCES card is played;
	 * playCardBackFromPlayAreaToHand restores the raw data part from it.
	 */
	private int[] countersBeforeZeroAllResources=null;
	
	/**
	 * Plays a hand card into the first free play-area cell after checking the action allowance and
	 * the card's row 2 requirements, then applies its effects to the counters. Returns null when a
	 * check fails, leaving counters and card position unchanged.
	 */
	public SimpleUnit playCardFromPlayerHand(SimpleUnit cardFromDeck)
	{
		SimpleUnit res= cardFromDeck;
		
		SimpleMapCell playFreePlace= getAdjacentFreePlace(playCardsPlace.getLoc(), 1, 1);
		if (DEBUG_CARDGAME) System.out.println("\nplayCardFromPlayerHand "+cardFromDeck.getCategory()+" - "+cardFromDeck.toString());
		
		//***********************
		//CHECK GAMERULES LIMITS
		//***********************
		int counterIndex, j;
		// ACTION and ARMY cards need a remaining play-action allowance; other categories are
		// played without using one.
		if (cardFromDeck.getCategory()==CATEGORY_ACTION || cardFromDeck.getCategory()==CATEGORY_ARMY)
		{
			if (gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS]<=0)
			{
				if (!gameSession.getCurrentPlayer().getCpu()) 
				alertWindow("Can not play other cards in this turn.");	
				res= null;
				return res;
			}
		}
		
		//DYNAMIC RAWDATA
		if (cardFromDeck.gameRawData!=null)
		{
			if (DEBUG_CARDGAME) System.out.println("playCardFromPlayerHand card "+cardFromDeck.getName()+" has gameRawData");
			// Requirement check: counter 5+j must be at least row 2 column j. With counters 5 and
			// 6 at 3 and 0 and row 2 of [2, 0] both pass; with row 2 of [4, 0] the first fails and
			// the alert names row 0 column 0.
			counterIndex= GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
			int z= 2;
			for (j=0; j<cardFromDeck.gameRawData[z].length; j++)
			{
				if (gamePhaseLimitsOfPlayer[counterIndex]<Integer.parseInt(cardFromDeck.gameRawData[z][j]))
				{
					if (DEBUG_CARDGAME) System.out.println("playCardFromPlayerHand card "+cardFromDeck.getName()+" requires more "+cardFromDeck.gameRawData[0][j]);
					if (!gameSession.getCurrentPlayer().getCpu()) 
					alertWindow("Card "+cardFromDeck.getCategoryDesc()+" requires more "+cardFromDeck.gameRawData[0][j]);
					res= null;
					return res;
				}
				counterIndex++;
			}
		}


		// Cash only, no pay: moneyOperationsForPlayer returns false only when paying, so this
		// proceeds whenever player and card are set.
		if (!moneyOperationsForPlayer(cardFromDeck
				, gameSession.getCurrentPlayer()
				, false
				, true))
		{
			res= null;
		}
		else
		{
			// The card moves to the play area only after all checks pass, so a refused play leaves
			// it in the hand.
			cardFromDeck.setLoc(playFreePlace);
			last_playCardFromPlayerHand= cardFromDeck;

			//*********************
			//LIMITS INCREASE PLAY
			//*********************
			if (cardFromDeck.getCategory()==CATEGORY_ACTION || cardFromDeck.getCategory()==CATEGORY_ARMY)
				gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS]--;

			//STANDARD RPG LIMITS
			gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS]=gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS]+cardFromDeck.getMoveDistanceVelocity();
			// Card stats feed the fixed counters: move distance adds play actions, attack attempts
			// add picks, attack range adds buys, attack and defend points add the two trash
			// allowances. An action card with move distance 2 turns a play allowance of 1 into
			// 1-1+2 = 2.
			gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]=gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]+cardFromDeck.getAttackAttempts();
			gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS]=gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS]+cardFromDeck.getAttackRangeQ();
			gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHENEMIESCARDS]=gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHENEMIESCARDS]+cardFromDeck.getAttackPoints(null);
			gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHPLAYERCARDS]=gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHPLAYERCARDS]+cardFromDeck.getDefendPoints(null);			
			//DYNAMIC RAWDATA: effect increases limits, the cost decreases them (according the logic of limits)
			if (cardFromDeck.gameRawData!=null)
			{
				// Raw data effects: counter 5+k gains row 1 column k and loses row 2 column k.
				// Continuing the check example, counters [3, 0] with row 1 [0, 2] and row 2 [2, 0]
				// end as [1, 2].
				counterIndex= GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
				// A ZERO_ALLRESOURCES card instead saves a copy of every counter and sets one raw
				// data counter per row 0 column to zero.
				if (checkActionOnDeckDefinition(cardFromDeck, "ZERO_ALLRESOURCES"))
				{
					countersBeforeZeroAllResources= gamePhaseLimitsOfPlayer.clone();
					for (j=0; j<cardFromDeck.gameRawData[0].length; j++)
					{
						gamePhaseLimitsOfPlayer[counterIndex]= 0;
						counterIndex++;
					}
				}
				else
				{
					for (int k=0; k<cardFromDeck.gameRawData[1].length; k++)
					{
						gamePhaseLimitsOfPlayer[counterIndex]= gamePhaseLimitsOfPlayer[counterIndex]+Integer.parseInt(cardFromDeck.gameRawData[1][k]);
						counterIndex++;
					}
					counterIndex= GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
					for (int k=0; k<cardFromDeck.gameRawData[2].length; k++)
					{
						gamePhaseLimitsOfPlayer[counterIndex]= gamePhaseLimitsOfPlayer[counterIndex]-Integer.parseInt(cardFromDeck.gameRawData[2][k]);
						counterIndex++;
					}
				}
			}

			// VICTORY on the play-area marker means points count when a card is played; a card
			// worth points is also shown enlarged, with its values drawn on an image freshly
			// loaded from its image path.
			if (checkActionOnDeckDefinition(playCardsPlace, "VICTORY"))
			{
				gameSession.getCurrentPlayer().setGamePoints(gameSession.getCurrentPlayer().getGamePoints()+cardFromDeck.getGamePoints());
				if (cardFromDeck.getGamePoints()>0)
				{
					//VISUALIZE SPLASH SCREEN CARD TEMP
					BitmapDrawable image= Viewer.getBufferedImageFromImage(Viewer.getImage(retrieveGuiImagePath(cardFromDeck.getImageStr())));
					
					updateCardImage(cardFromDeck, image);
					splashScreen(image);
				}
			}
			
			// Refresh before updatePointTable so the deck-progress figure reads the current main
			// deck.
			updateCardDecksFromTable();
			updatePointTable();
		}
		
		return res;
	}

	/**
	 * Undoes playCardFromPlayerHand for a card in the play area: each counter change is applied
	 * with the opposite sign, the card returns to the first free hand cell and VICTORY points are
	 * taken back. It runs no limit checks.
	 */
	public  SimpleUnit playCardBackFromPlayAreaToHand(SimpleUnit cardFromDeck)
	{
		SimpleUnit res= cardFromDeck;

		// The free hand cell is found before the card moves; the card's money value is then taken
		// back from the player, since playing it ran moneyOperationsForPlayer with cash set.
		SimpleMapCell playFreePlace= getAdjacentFreePlace(playerHandCardsPlace.getLoc(), 1, 1);
		if (DEBUG_CARDGAME) System.out.println("\nplayCardBackFromPlayAreaToHand "+cardFromDeck.getCategory()+" - "+cardFromDeck.toString());
		
		//***********************
		//PAY ALREADY PAID
		//***********************
		gameSession.getCurrentPlayer().setMoney(gameSession.getCurrentPlayer().getMoney()-cardFromDeck.getMoney());

		cardFromDeck.setLoc(playFreePlace);
		last_playCardBackFromPlayAreaToHand= cardFromDeck;

		//*********************
		//LIMITS DECREASE ACTION PLAY
		//*********************
		if (cardFromDeck.getCategory()==CATEGORY_ACTION || cardFromDeck.getCategory()==CATEGORY_ARMY)
			gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS]++;

		//STANDARD RPG LIMITS
		gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS]=gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS]-cardFromDeck.getMoveDistanceVelocity();
		gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]=gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]-cardFromDeck.getAttackAttempts();
		gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS]=gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS]-cardFromDeck.getAttackRangeQ();
		gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHENEMIESCARDS]=gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHENEMIESCARDS]-cardFromDeck.getAttackPoints(null);
		gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHPLAYERCARDS]=gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHPLAYERCARDS]-cardFromDeck.getDefendPoints(null);
		//DYNAMIC RAWDATA: effect increases limits, the cost decreases them (according the logic of limits)
		if (cardFromDeck.gameRawData!=null)
		{
			// For a ZERO_ALLRESOURCES card the raw data counters are restored from the saved copy,
			// or left as they are when no copy exists; otherwise row 1 is subtracted and row 2
			// added back, turning [1, 2] from the play example into [3, 0] again.
			int counterIndex= GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
			if (checkActionOnDeckDefinition(cardFromDeck, "ZERO_ALLRESOURCES"))
			{
				if (countersBeforeZeroAllResources!=null)
				{
					for (int k=0; k<cardFromDeck.gameRawData[0].length; k++)
					{
						gamePhaseLimitsOfPlayer[counterIndex]= countersBeforeZeroAllResources[counterIndex];
						counterIndex++;
					}
				}
			}
			else
			{
			for (int k=0; k<cardFromDeck.gameRawData[1].length; k++)
			{
				gamePhaseLimitsOfPlayer[counterIndex]= gamePhaseLimitsOfPlayer[counterIndex]-Integer.parseInt(cardFromDeck.gameRawData[1][k]);
				counterIndex++;
			}
			counterIndex= GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
			for (int k=0; k<cardFromDeck.gameRawData[2].length; k++)
			{
				gamePhaseLimitsOfPlayer[counterIndex]= gamePhaseLimitsOfPlayer[counterIndex]+Integer.parseInt(cardFromDeck.gameRawData[2][k]);
				counterIndex++;
			}
			}
		}
		if (checkActionOnDeckDefinition(playCardsPlace, "VICTORY"))
		{
			gameSession.getCurrentPlayer().setGamePoints(gameSession.getCurrentPlayer().getGamePoints()-cardFromDeck.getGamePoints());
		}
		
		updateCardDecksFromTable();

		return res;
	}

	/**
	 * Buys a shop card into the first free cell of the just-bought area: it needs a remaining buy
	 * allowance and enough money, pays the cost and gives the card an owner. Returns null and
	 * changes nothing when a check fails.
	 */
	public  SimpleUnit playCardFromBuyAreaDeck(SimpleUnit sel)
	{
		SimpleUnit cardFromDeck= sel;
		SimpleMapCell playFreePlace= getAdjacentFreePlace(playerJustBuyedCardsPlace.getLoc(), 1, 1);
		if (DEBUG_CARDGAME) System.out.println("\nplayCardFromActionDeck "+cardFromDeck.getCategory()+" - "+cardFromDeck.toString());
		
		///////////////////////////////////
		//PICK EXISTING CARDS FROM SHOP
		///////////////////////////////////
		if (gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS]<=0)
		{
			if (!gameSession.getCurrentPlayer().getCpu()) 
			alertWindow("Can not buy other cards in this turn.");
			cardFromDeck= null;
		}
		else
		if (moneyOperationsForPlayer(cardFromDeck
				, gameSession.getCurrentPlayer()
				, true
				, false))
		{
			// Reaching here means the cost check passed and payForUnit ran; moveCardTo also
			// refreshes the decks and repairs the shop cell's top image.
			moveCardTo(cardFromDeck, playFreePlace, false);
			last_playCardFromBuyAreaDeck= cardFromDeck;
			gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS]--;
			// Buying a VICTORY card deducts its row 2 amounts from the raw data counters with no
			// requirement check, so counters can go below zero: counter 5 at 1 and row 2 of [3]
			// leave -2.
			if (cardFromDeck.getCategory()==CATEGORY_VICTORY && cardFromDeck.gameRawData!=null)
			{
				int i= GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
				int counterIndex= GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
				int z= 2;
				for (int j=0; j<cardFromDeck.gameRawData[z].length; j++)
				{
					gamePhaseLimitsOfPlayer[counterIndex]= gamePhaseLimitsOfPlayer[counterIndex]-Integer.parseInt(cardFromDeck.gameRawData[z][j]);
					counterIndex++;
				}
			}
			if (checkActionOnDeckDefinition(playerHandCardsPlace, "VICTORY"))
			{
				gameSession.getCurrentPlayer().setGamePoints(gameSession.getCurrentPlayer().getGamePoints()+cardFromDeck.getGamePoints());
			}
			cardFromDeck.setOwnerPlayer(gameSession.getCurrentPlayer());
			
			updateCardDecksFromTable();
		}
		else
		{
			cardFromDeck= null;
		}
		
		return cardFromDeck;
	}
	/**
	 * Acquires a victory card. Row 2 prerequisites are checked as for hand cards, then its money
	 * is credited, one buy is used up and row 2 is deducted from the counters, as on the other
	 * paths. Returns null when a prerequisite fails.
	 */
	public  SimpleUnit playCardFromVictoryDeck(SimpleUnit cardFromDeck)
	{
		SimpleUnit res= cardFromDeck;
		
		// Acquired victory cards land in the just-bought area, not the victory area.
		SimpleMapCell playFreePlace= getAdjacentFreePlace(playerJustBuyedCardsPlace.getLoc(), 1, 1);

		if (DEBUG_CARDGAME) System.out.println("\nplayCardFromVictoryDeck "+cardFromDeck.getCategory()+" - "+cardFromDeck.toString());
		//***********************
		//CHECK GAMERULES LIMITS
		//***********************
		int counterIndex;
		//DYNAMIC RAWDATA
		if (cardFromDeck.gameRawData!=null)
		{
			if (DEBUG_CARDGAME) System.out.println("playCardFromVictoryDeck card "+cardFromDeck.getName()+" has gameRawData");
			counterIndex= GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
			int z= 2;
			for (int j=0; j<cardFromDeck.gameRawData[z].length; j++)
			{
				if (gamePhaseLimitsOfPlayer[counterIndex]<Integer.parseInt(cardFromDeck.gameRawData[z][j]))
				{
					if (DEBUG_CARDGAME) System.out.println("playCardFromVictoryDeck card "+cardFromDeck.getName()+" does not RESPECT prerequisite "+cardFromDeck.gameRawData[0][j]);
					if (!gameSession.getCurrentPlayer().getCpu()) 
					alertWindow("Card "+cardFromDeck.getCategoryDesc()+" does not RESPECT prerequisite "+cardFromDeck.gameRawData[0][j]);
					res= null;
					return res;
				}
				counterIndex++;
			}
		}

		if (!moneyOperationsForPlayer(cardFromDeck
				, gameSession.getCurrentPlayer()
				, false
				, true))
		{
			res= null;
		}		
		else
		{
			// No buy allowance is required beforehand, so this counter can go below zero here,
			// unlike playCardFromBuyAreaDeck which refuses at zero.
			gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS]--;
			if (cardFromDeck.gameRawData!=null)
			{
				counterIndex= GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
				for (int j=0; j<cardFromDeck.gameRawData[2].length; j++)
				{
					gamePhaseLimitsOfPlayer[counterIndex]= gamePhaseLimitsOfPlayer[counterIndex]-Integer.parseInt(cardFromDeck.gameRawData[2][j]);
					counterIndex++;
				}
			}

			if (checkActionOnDeckDefinition(playerHandCardsPlace, "VICTORY"))
			{
				gameSession.getCurrentPlayer().setGamePoints(gameSession.getCurrentPlayer().getGamePoints()+cardFromDeck.getGamePoints());
			}
			cardFromDeck.setLoc(playFreePlace);
			last_playCardFromVictoryDeck= cardFromDeck;
			
			updateCardDecksFromTable();
		}
		
		return res;
	}
	
	/**
	 * Applies the end-of-turn rule tokens: per-category TRASH_ and MOVETOHAND_ on the play-area
	 * marker, then whole-area MOVETOHAND and TRASH, then the same for the hand, then TRASH for the
	 * just-bought area. The play area's MOVETOHAND runs before its TRASH with a refresh between,
	 * so cards sent to the hand escape that TRASH.
	 */
	public  void playTrash()
	{
		if (DEBUG_CARDGAME) System.out.println("\nplayTrash() START");
		
		updateCardDecksFromTable();

		int i= 0;
		SimpleUnit card;
		for (i=0; i<cardDeckPlayCards.size(); i++)
		{
			card= (SimpleUnit)cardDeckPlayCards.get(i);
			// The token is built from the category description, so a card described as X matches
			// TRASH_X.
			if (checkActionOnDeckDefinition(playCardsPlace, "TRASH_"+card.getCategoryDesc()))
			{
				if (DEBUG_CARDGAME) System.out.println("TRASH cardDeckPlayCards according to Category "+card.getCategoryDesc());	
				// moveCardTo refreshes the deck vectors, so cardDeckPlayCards now names a list
				// without this card; stepping i back keeps the next card from being skipped.
				moveCardTo(card, cardTrash.getLoc(), true);
				i--;
			}
			if (checkActionOnDeckDefinition(playCardsPlace, "MOVETOHAND_"+card.getCategoryDesc()))
			{
				if (DEBUG_CARDGAME) System.out.println("MOVETOHAND_ cardDeckPlayCards according to Category "+card.getCategoryDesc());	
				moveCardTo(card, getAdjacentFreePlace(playerHandCardsPlace.getLoc()), true);
				i--;
			}
		}
		if (checkActionOnDeckDefinition(playCardsPlace, "MOVETOHAND"))
		{
			if (DEBUG_CARDGAME) System.out.println("MOVETOHAND ALL cardDeckPlayCards");	
			// All remaining play cards go to one free hand cell with offset 0, stacking there.
			moveDeckTo(cardDeckPlayCards, getAdjacentFreePlace(playerHandCardsPlace.getLoc()), false);
		}

		// Refresh so the TRASH step below only sees cards still in the play area.
		updateCardDecksFromTable();

		if (checkActionOnDeckDefinition(playCardsPlace, "TRASH"))
		{
			if (DEBUG_CARDGAME) System.out.println("TRASH ALL cardDeckPlayCards");	
			moveDeckTo(cardDeckPlayCards, cardTrash.getLoc(), false);
		}
		

		for (i=0; i<cardDeckPlayerHandCards.size(); i++)
		{
			card= cardDeckPlayerHandCards.get(i);
			if (checkActionOnDeckDefinition(playerHandCardsPlace, "TRASH_"+card.getCategoryDesc()))
			{
				if (DEBUG_CARDGAME) System.out.println("TRASH_ cardDeckPlayerHandCards according to Category "+card.getCategoryDesc());	
				moveCardTo(card, cardTrash.getLoc(), true);
				i--;
			}
		}
		if (checkActionOnDeckDefinition(playerHandCardsPlace, "TRASH"))
		{
			if (DEBUG_CARDGAME) System.out.println("TRASH ALL cardDeckPlayerHandCards");	
			moveDeckTo(cardDeckPlayerHandCards, cardTrash.getLoc(), false);
		}
		
		if (checkActionOnDeckDefinition(playerJustBuyedCardsPlace, "TRASH"))
		{
			if (DEBUG_CARDGAME) System.out.println("TRASH ALL cardDeckPlayerJustBuyCards");	
			moveDeckTo(cardDeckPlayerJustBuyCards, cardTrash.getLoc(), false);
		}
		
		updateCardDecksFromTable();
		
		if (DEBUG_CARDGAME) 
		{
			printDeck(cardDeckPlayerHandCards, "cardDeckPlayerHandCards");
			printDeck(cardDeckPlayCards, "cardDeckPlayCards");
			printDeck(cardDeckMainCards, "cardDeckMain");
			printDeck(trashCards, "trashCards");
		}
		
		if (DEBUG_CARDGAME) System.out.println("playTrash() END\n");
	}
	
	////////////////////////////////////
	// REACTIONS TO EVENTS
	// Reactions to various events
	////////////////////////////////////

	@Override
	public void execPenClickMapEvent(int selectedRow, int selectedCol, boolean leftClick, boolean doubleClick)
	{
		// Handles clicks once the game is running: a right click or long touch shows an enlarged
		// card, and a left click acts on the clicked area through the first matching branch of an
		// if-else chain. Only clicks made while a human player is current act on cards.
		debugPrint(this.getClass().getName(), "SimpleCardGameBL:execPenClickMapMovingEvent()"
				, "["+selectedRow+","+selectedCol+"] "+leftClick);

		if (DEBUG_CARDGAME)
		{	
			if (leftClick) System.out.println("execPenClickMapEvent:leftClick");
			if (!leftClick) System.out.println("execPenClickMapEvent:RightClick");
			if (doubleClick) System.out.println("+ Doubleclick");
		}
		
		//before the game is initialized the superclass handles the events
		if (!gameSession.isGameInited())
		{
			super.execPenClickMapEvent(selectedRow, selectedCol, leftClick, doubleClick);
			return;
		}
		
		// The clicked cell becomes the map's selected cell before any card lookup.
		SimpleMapCell locDest= gameMap.getLoc(selectedRow, selectedCol);
		gameMap.setSelectedCell(locDest);

		SimpleUnit sel= locDest.getOccupiedByUnit();
		SimpleUnit userSelectedUnit= gameMap.getUserSelectedUnit();
		
		//no unit on the cell: look among the overlapping units around it
		if (sel==null)
		{
			// A stacked or overlapping card may not report as the cell's occupant, so
			// getUnitSelectedBetweenOverlappingInScreen searches a window of 3 rows and 3 columns
			// starting one column to the left.
			sel= getUnitSelectedBetweenOverlappingInScreen(selectedRow, 3, selectedCol-1, 3, GRANULARITY_MAP, selectedRow, selectedCol);
		}
		debugPrint(this.getClass().getName(), "SimpleCardGameBL:execPenClickMapMovingEvent()", "sel "+sel);
		debugPrint(this.getClass().getName(), "SimpleCardGameBL:execPenClickMapMovingEvent()", "userSelectedUnit "+userSelectedUnit);
		
		if (!gameSession.getCurrentPlayer().getCpu()) 
		{

		if (!leftClick)//RIGHT CLICK
		{
			if (sel!=null)
			{
				// Right click draws the values onto an image freshly loaded from the card's image
				// path and shows it as a splash.
				BitmapDrawable image= Viewer.getBufferedImageFromImage(Viewer.getImage(retrieveGuiImagePath(sel.getImageStr())));
				updateCardImage(sel, image);
				
				splashScreen(image);
			}
		}
		else
		{								
			// Any left click first closes an open splash card.
			if (splashScreen!=null)//undraw splash card
			{	
				splashScreen(null);
			}

			//***************
			//AREA CLICK
			//***************
			if (sel!=null && sel==cardDeckMain && actualPhase<=PHASE_ACTION)
			{
				// The main deck answers in PHASE_WAIT and PHASE_ACTION; the click sets
				// PHASE_ACTION even when the draw is refused.
				playCardFromMainDeck();
				setActualPhase(PHASE_ACTION);
			}
			else
			if (sel!=null && sel==cardTrash && actualPhase>PHASE_WAIT)
			{
				// Clicking the trash in any phase after PHASE_WAIT ends the turn through
				// execPlayNextTurn.
				setActualPhase(PHASE_TRASH);
				execPlayNextTurn();
			}
			else
			if (sel!=null && sel.getOwnerPlayer()==null && isCardInDeck(cardDeck_Action_Cards, sel) && actualPhase<=PHASE_BUY)
			{
				// Shop cards must be unowned; a successful buy sets PHASE_BUY, after which main
				// deck draws and non-ARMY hand plays no longer answer.
				SimpleUnit cardFromDeck= playCardFromBuyAreaDeck(sel);
				if (cardFromDeck!=null)
				{
					setActualPhase(PHASE_BUY);
				}
			}
			else
			if (sel!=null  && sel.getOwnerPlayer()==null && isCardInDeck(cardDeck_Victory_Cards, sel) && actualPhase<=PHASE_ATTACK)
			{
				// Victory cards answer up to PHASE_ATTACK; success sets PHASE_ATTACK, closing the
				// shop and main deck for the rest of the turn.
				SimpleUnit cardFromDeck= playCardFromVictoryDeck(sel);
				if (cardFromDeck!=null)
				{
					setActualPhase(PHASE_ATTACK);
				}
			}
			else
			//hand card area
			if (sel!=null && isCardInDeck(cardDeckPlayerHandCards, sel) && ((actualPhase==PHASE_ACTION)||(actualPhase==PHASE_ATTACK && sel.getCategory()==CATEGORY_ARMY)))
			{
				///////////////////////////////////
				//PLAY CARDS FROM PLAYER HAND
				///////////////////////////////////
				SimpleUnit cardFromDeck= sel;
				// Hand cards play in PHASE_ACTION, or in PHASE_ATTACK only when ARMY; a played
				// ARMY card moves the turn to PHASE_ATTACK, any other keeps PHASE_ACTION. In
				// PHASE_WAIT hand cards do not answer until the main deck is clicked.
				cardFromDeck= playCardFromPlayerHand(cardFromDeck);
				if (cardFromDeck!=null)
					if (cardFromDeck.getCategory()==CATEGORY_ARMY)
						setActualPhase(PHASE_ATTACK);
					else
						setActualPhase(PHASE_ACTION);
			}	
			else
			//back to Player hand area
			//PLAY CARDS BACK FROM PLAY TO HAND
			if (sel!=null && sel==last_playCardFromPlayerHand && isCardInDeck(cardDeckPlayCards, sel) 
			&& ((actualPhase==PHASE_ACTION)||(actualPhase==PHASE_ATTACK && sel.getCategory()==CATEGORY_ARMY)))
			{
				SimpleUnit cardFromDeck= sel;
				// Only the most recently played hand card can return, under the same phase rule as
				// playing it.
				cardFromDeck= playCardBackFromPlayAreaToHand(cardFromDeck);
			}

		 }
		 	
		}
	}

	


	
	////////////////////////////////////
	// SPECIFIC MAIN TIMER METHODS
	// organize clock events
	////////////////////////////////////
	/**
	 * Cicliche azioni da fare ad ogni CLOCK_GRANULARITY
	 */
	@Override
	public void clock()
	{
	    // Each tick, when not paused, advances through nextDay, announces a result if
	    // gameOverCondition holds, refreshes the points and, outside realtime mode, pauses at the
	    // end of a turn; long touches are then turned into right clicks and the view repainted.
	    if (!GAME_PAUSE)
	    {
	    
		        if (DEBUG_CARDGAME) System.out.println("clock():gameSession.nextDay() ");
			    nextDay();
			    
			    if (gameSession.endOfTurn)
			    {   
	    	        Vector players= gameSession.getPlayers();
	    	        if (gameOverCondition())
	    	        {
	    	        	// The winner scan keeps the index of a strictly higher score and resets it
	    	        	// to -1 on a tie with the current best. Points [4, 4] give index 0 then -1
	    	        	// and the draw message "4:4"; [5, 5, 7] end on index 2; all players on 0
	    	        	// also count as a draw, since maxPoints starts at 0.
	    	        	int maxPoints= 0;
	    	        	int maxPointPlyIndex= -1;
	    	            for (int i=0; i<players.size(); i++)
	    	            {
	    	                Player ply= (Player)players.get(i);
	    	                int points= getGamePointOfPlayer(ply);
	    	                if (points>maxPoints)
	    	                {
	    	                	maxPoints= getGamePointOfPlayer(ply);
		    	            	maxPointPlyIndex= i;    			
	    	                }
	    	                else
	    	                if (points==maxPoints)
	    	                {
	    	                	maxPoints= getGamePointOfPlayer(ply);
		    	            	maxPointPlyIndex= -1;    			
	    	                }
	    	                ply.endOfTurn= true;
	    	            }
	    	        	if (maxPointPlyIndex!=-1)
	    	        		alertWindow("The game is finished.\n"+
	    	        				"The player "+((Player)players.get(maxPointPlyIndex)).getName()+" has won the game with "+maxPoints+" points.");    			
	    	        	else
	    	        		alertWindow("The game is finished.\n The match ends with "+maxPoints+":"+maxPoints+" points.");    			
	    	        }
	    	        
	                updatePointTable();
	           }
		    
		    if (!SimpleGameSession.realtimeMode && gameSession.endOfTurn)
			 {
				setPause();
				if (DEBUG_CARDGAME) System.out.println("clock():clockCycleForEachTurn set PAUSE ");
			 }
	
	    }
		
		{
			//*****************************
			//LONG TOUCH ACTION DETECTION
			//*****************************
			//long touch used as right click
			if (!SimpleGameSession.realtimeMode && motionTime>0 && System.currentTimeMillis()-motionTime > RIGHT_CLICK_TIMEINTERVALMS)
			{
				// motionTime is cleared first so one long touch fires once.
				motionTime=0;
				//click detected
				if (DEBUG_CARDGAME) System.out.println("clock():long touch detected");
				// Sent as a right click, which shows the touched card enlarged.
				boolean doubleClick= false;
				boolean leftClick= false;
				int col= (int)(motionStartX/GRANULARITY);
				int row= (int)(motionStartY/GRANULARITY);
				if (VideoGamePainter.PAINT_GAMEMAP && JPanelDrawArea.isPositionInsideSquare(col, row, screen_COL, screen_ROW, screen_W, screen_H))
				{
	    		// Pixel to map cell: subtract the map's screen origin in pixels, divide by the map
	    		// cell size, then add the scroll offset. With motionStartX 250, screen_COL 2,
	    		// GRANULARITY 40 and GRANULARITY_MAP 30 the column is (250-80)/30 = 5 before
	    		// scrolling.
	    		col= (int)((motionStartX-screen_COL*GRANULARITY)/GRANULARITY_MAP);
	    		row= (int)((motionStartY-screen_ROW*GRANULARITY)/GRANULARITY_MAP);
					execPenClickMapEvent(row+actualMapScreenRow, col+actualMapScreenCol, leftClick, doubleClick);
					paint(drawPanel);
				}
			}
			paint(drawPanel);
	    }
	}
	
	/**
	 * Returns false in this class, so the game-over block in clock runs only where an override
	 * returns true.
	 */
	public boolean gameOverCondition()
	{
		return false;
	}

	/**
	 * Text drawn by paint in the points table, rebuilt by updatePointTable.
	 */
	private String STR_PLAYERS_POINTS= "0 : 0";
	/**
	 * Builds "p1  : p2" from each player's points, then a deck line whose number rises from 0 to
	 * 90 as the main deck empties: 90 - remaining*90/initial in integer arithmetic. With 30 cards
	 * at start and 20 left, 20*90/30 = 60, giving (30).
	 */
	public void updatePointTable()
	{
	    Vector players= gameSession.getPlayers();
	    for (int i=0; i<players.size(); i++)
	    {
	        Player ply= (Player)players.get(i);
	        int points= getGamePointOfPlayer(ply);
	        if (i==0)
	        {
	        	STR_PLAYERS_POINTS="" + points+" ";
	        }
	        else
	        	STR_PLAYERS_POINTS+=" : "+points;
	    }

	    //DECK STATS
	    STR_PLAYERS_POINTS+="\n ("+(90-(cardDeckMainCards.size()*90)/INITIAL_DECKMAIN_SIZE)+")";
	}
	
	/**
	 * Runs once per clock tick. When the current player has reached PHASE_TRASH it closes that
	 * player's turn; it then makes current the first player whose endOfTurn is still false, or
	 * starts a new turn number when none is left.
	 */
	public void nextDay()
	{

        gameSession.endOfTurn= false;

		if (actualPhase==PHASE_TRASH)
		{
			//////////////////////////////////
			//CYCLE FOR MERGE TEMP CARD DECKS ON MAIN DECK clears the cards 
			////////////////////////////////////
			if (DEBUG_CARDGAME) System.out.println("player "+gameSession.getCurrentPlayer().getName()+" trashs START.");
			
			// A human's trash rules already ran in execPlayNextTurn; CPU players run them here.
			if (gameSession.getCurrentPlayer().getCpu()) 
			{
				playTrash();
			}
			// Money does not carry over between turns.
			gameSession.getCurrentPlayer().setMoney(0);			

			gameSession.getCurrentPlayer().endOfTurn= true;		
			setActualPhase(PHASE_WAIT);
			//DECK tricks for card game special rules
			if (DEBUG_CARDGAME) System.out.println("nextDay():RULE_EACHPLAYER_HAS_PERSONAL_DECK");
			// With PRESERVE on the trash or main deck marker, the shared cell's units, except the
			// one reported on top, go to storage for this player: Ply1 for a human, Ply2 for a
			// CPU. setCurrentPlayer brings them back on the player's next turn.
			if (!gameSession.getCurrentPlayer().getCpu()) 
			{				
				if (checkActionOnDeckDefinition(cardTrash, "PRESERVE"))
					moveDeckTo(cardTrash.getLoc(), cardTrashPly1.getLoc(), true);
				if (checkActionOnDeckDefinition(cardDeckMain, "PRESERVE"))
					moveDeckTo(cardDeckMain.getLoc(), cardDeckMainPly1.getLoc(), true);
			}
			else
			{
				if (checkActionOnDeckDefinition(cardTrash, "PRESERVE"))
					moveDeckTo(cardTrash.getLoc(), cardTrashPly2.getLoc(), true);
				if (checkActionOnDeckDefinition(cardDeckMain, "PRESERVE"))
					moveDeckTo(cardDeckMain.getLoc(), cardDeckMainPly2.getLoc(), true);
			}				
			//DECK tricks for card game special rules
			if (DEBUG_CARDGAME) System.out.println("nextDay():RULE_EACHPLAYER_PRESERVE_HANDDECK "+playerHandCardsPlacePly1.getLoc());
			// PRESERVE on the hand or just-bought marker stores both into this player's hand
			// storage, so bought cards rejoin the hand next turn; a preserved play area goes to
			// its own storage.
			if (!gameSession.getCurrentPlayer().getCpu()) 
			{				
				if (checkActionOnDeckDefinition(playerHandCardsPlace, "PRESERVE"))
					moveDeckTo(cardDeckPlayerHandCards, playerHandCardsPlacePly1.getLoc(), false);
				if (checkActionOnDeckDefinition(playerJustBuyedCardsPlace, "PRESERVE"))
					moveDeckTo(cardDeckPlayerJustBuyCards, playerHandCardsPlacePly1.getLoc(), false);
				if (checkActionOnDeckDefinition(playCardsPlace, "PRESERVE"))
					moveDeckTo(cardDeckPlayCards, playCardsPlacePly1.getLoc(), false);
			}
			else
			{				
				if (checkActionOnDeckDefinition(playerHandCardsPlace, "PRESERVE"))
					moveDeckTo(cardDeckPlayerHandCards, playerHandCardsPlacePly2.getLoc(), false);
				if (checkActionOnDeckDefinition(playerJustBuyedCardsPlace, "PRESERVE"))
					moveDeckTo(cardDeckPlayerJustBuyCards, playerHandCardsPlacePly2.getLoc(), false);
				if (checkActionOnDeckDefinition(playCardsPlace, "PRESERVE"))
					moveDeckTo(cardDeckPlayCards, playCardsPlacePly2.getLoc(), false);
			}
				
			updateCardDecksFromTable();

			if (DEBUG_CARDGAME) 
			{
				printDeck(cardDeckPlayerHandCards, "cardDeckPlayerHandCards");
				printDeck(cardDeckPlayCards, "cardDeckPlayCards");
				printDeck(cardDeckMainCards, "cardDeckMain");
				printDeck(trashCards, "trashCards");

			}
			if (DEBUG_CARDGAME) System.out.println("player "+gameSession.getCurrentPlayer().getName()+" trashs END.\n\n");
		}

        Vector players= gameSession.getPlayers();
	    // Assumed finished until a player still to play is found; the loop then ends by setting i
	    // past the end and, for a CPU player, calls the nextDay_SingleCpuLogic hook.
	    gameSession.endOfTurn= true;
        for (int i=0; i<players.size(); i++)
        {
        	Player player= (Player)players.get(i);
	        if (!player.endOfTurn)
	        {
				if (gameSession.getCurrentPlayer()!=player)	              
					setCurrentPlayer(player);
				gameSession.endOfTurn= false;
				i=players.size();					
				
				if (player.getCpu())
					nextDay_SingleCpuLogic(player);
	        }
		 }

        
        // Every player has played: the turn number rises, all flags reset, and the last human in
        // the player list becomes current, or the first player when all are CPU.
        if (gameSession.endOfTurn)
        {
            //ALL THE PLAYERS HAVE PLAYED
			if (DEBUG_CARDGAME) System.out.println("END OF TURN. All players have played.");
            gameSession.setCurrentPlayer(null);
			gameSession.resetClockCycleForEachTurn();

			gameSession.turnNumber++;
		    for (int i=0; i<players.size(); i++)
		    {
		        Player player= (Player)players.get(i);
		        player.endOfTurn= false;
		        if (!player.getCpu())	              
					setCurrentPlayer(player);
		    }
		    if (gameSession.getCurrentPlayer()==null)
	            setCurrentPlayer((Player)players.get(0));
        }
	}

	/**
	 * Hook called from nextDay each time a CPU player becomes current; it does nothing in this
	 * class.
	 */
	public void nextDay_SingleCpuLogic(Player player)
	{
		
	}
	
	/**
	 * Used by the win check and the points table; reads the player's stored game points.
	 */
	public int getGamePointOfPlayer(Player ply)
	{
		return ply.getGamePoints();
	}
	/**
	 * Rebuilds ply.toStringExtraMessage from the shared counters: victory points, the pick, play
	 * and buy allowances, then one line per raw data label. Labels come from row 0 of the first
	 * play-area card with raw data, and with none there no raw data lines appear; labels [x, y]
	 * add lines for counters 5 and 6.
	 */
	public void getGamePhaseLimitsOfPlayer(Player ply)
	{
		//HELP SYSTEM to specify: the meaning of cells for gameRawData
		//by the first line of the CARD DECK PLAY CARDS
		String[] gameRawDataLabels= null;
		for (int i=0; i<cardDeckPlayCards.size(); i++)
		{
			SimpleUnit card= (SimpleUnit)cardDeckPlayCards.get(i);
			if (card.gameRawData!=null && gameRawDataLabels==null)
				gameRawDataLabels= card.gameRawData[0];
		}

		ply.toStringExtraMessage= "";
		ply.toStringExtraMessage=ply.toStringExtraMessage+"victory pts="+getGamePointOfPlayer(ply)+"\n";
		ply.toStringExtraMessage=ply.toStringExtraMessage+"+1 card="+gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]+"\n";
		ply.toStringExtraMessage=ply.toStringExtraMessage+"+1 action="+gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS]+"\n";
		ply.toStringExtraMessage=ply.toStringExtraMessage+"+1 buy="+gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS]+"\n";
		if (gameRawDataLabels!=null)
		{
			for (int i=0; i<gameRawDataLabels.length; i++)
				ply.toStringExtraMessage=ply.toStringExtraMessage+gameRawDataLabels[i]+"="+gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX+i]+"\n";								
		}
		// The flag is static, so the country part is turned off for every Player's text.
		Player.toStringEnable_country= false;

	}

	//////////////////////////////
	//CARD METHODS
	//////////////////////////////
	public boolean checkActionOnDeckDefinition(SimpleUnit deck, String actionToken)
	{
		// True when the unit has raw data and AutomaticTextParser.isInStringArray reports the
		// token at a position other than -1.
		return ( deck.gameRawData!=null && AutomaticTextParser.isInStringArray(actionToken, deck.gameRawData)!=-1 );
	}
	
	/**
	 * Makes a player current and prepares the table for them: restores their stored areas, reloads
	 * the main deck from the trash when it runs low, resets the counters and sets PHASE_WAIT.
	 * nextDay and startGame call it at each switch.
	 */
	public void setCurrentPlayer(Player player)
	{
		gameSession.setCurrentPlayer(player);
		if (DEBUG_CARDGAME) System.out.println("\n\ngameSession.setCurrentPlayer(player) START; "+player.getName());
	

		// setSystemTick receives 3000 for a CPU player and 400 for a human.
		if (player.getCpu())
			setSystemTick(3000);
		else
			setSystemTick(400);
		
		///////////////////////////////////////
		//CHANGE PLAYER CYCLE CHANGE ALL 
		////////////////////////////////////
		//DECK tricks for card game special rules
		if (!player.getCpu())
		{
			// Stored main deck and trash units move back onto the shared cells, leaving the
			// storage cell's top unit in place.
			if (checkActionOnDeckDefinition(cardDeckMain, "PRESERVE"))
				moveDeckTo(cardDeckMainPly1.getLoc(), cardDeckMain.getLoc(), true);
		}
		if (player.getCpu())
		{
			if (checkActionOnDeckDefinition(cardDeckMain, "PRESERVE"))
				moveDeckTo(cardDeckMainPly2.getLoc(), cardDeckMain.getLoc(), true);
		}
		if (!player.getCpu())
		{
			if (checkActionOnDeckDefinition(cardTrash, "PRESERVE"))
				moveDeckTo(cardTrashPly1.getLoc(), cardTrash.getLoc(), true);
		}
		if (player.getCpu())
		{
			if (checkActionOnDeckDefinition(cardTrash, "PRESERVE"))
				moveDeckTo(cardTrashPly2.getLoc(), cardTrash.getLoc(), true);
		}
		if (!player.getCpu())
		{
			// Hand and play areas come back with offset 1, so each card takes the next free cell
			// to the right instead of stacking.
			if (checkActionOnDeckDefinition(playerHandCardsPlace, "PRESERVE"))
				moveDeckTo(playerHandCardsPlacePly1.getLoc(), playerHandCardsPlace.getLoc(), true, 1);
		}
		if (!player.getCpu())
		{
			if (checkActionOnDeckDefinition(playCardsPlace, "PRESERVE"))
				moveDeckTo(playCardsPlacePly1.getLoc(), playCardsPlace.getLoc(), true, 1);
		}
		if (player.getCpu())
		{
			if (checkActionOnDeckDefinition(playerHandCardsPlace, "PRESERVE"))
				moveDeckTo(playerHandCardsPlacePly2.getLoc(), playerHandCardsPlace.getLoc(), true, 1);
		}
		if (player.getCpu())
		{
			if (checkActionOnDeckDefinition(playCardsPlace, "PRESERVE"))
				moveDeckTo(playCardsPlacePly2.getLoc(), playCardsPlace.getLoc(), true, 1);
		}
		// Refresh before the steps below, which read the restored play and main decks.
		updateCardDecksFromTable();
		
		// A preserved play area is cashed again for the new current player, once per card.
		if (checkActionOnDeckDefinition(playCardsPlace, "PRESERVE"))
		{//FORCED MODE			
			for (int i=0; i<cardDeckPlayCards.size(); i++)
			{
				SimpleUnit card= (SimpleUnit)cardDeckPlayCards.get(i);
		
				moneyOperationsForPlayer(card
						, gameSession.getCurrentPlayer()
						, false
						, true);
			}
		}
			
		int i;
		// When fewer main deck cards remain than one turn's default picks, the trash units except
		// its top unit go onto the main deck: with 5 default picks and 3 cards left, the trash is
		// moved.
		if (checkActionOnDeckDefinition(cardDeckMain, "PRESERVE") && cardDeckMainCards.size()<DEFAULT_LIM_PICKCARDSFROMMAINDECK)
		{
			if (DEBUG_CARDGAME) System.out.println("The deck main is finished, put all trash deck on main deck");	
			moveDeckTo(cardTrash.getLoc(), cardDeckMain.getLoc(), true);

			updateCardDecksFromTable();
		}
			

		//PHASE LIMITS
		gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]= DEFAULT_LIM_PICKCARDSFROMMAINDECK;
		gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS]= DEFAULT_LIM_PLAYACTIONCARDS;
		gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS]= DEFAULT_LIM_BUYCARDS;
		gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHENEMIESCARDS]= DEFAULT_LIM_TRASHENEMIESCARDS;
		gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHPLAYERCARDS]= DEFAULT_LIM_TRASHPLAYERCARDS;
		
		// Raw data counters are zeroed unless the play area is preserved; then they keep the
		// values held before the switch, as the array is shared by all players.
		if (!checkActionOnDeckDefinition(playCardsPlace, "PRESERVE"))
		{
			for (i=GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX; i<gamePhaseLimitsOfPlayer.length; i++)
				gamePhaseLimitsOfPlayer[i]= 0;
		}

		getGamePhaseLimitsOfPlayer(gameSession.getCurrentPlayer());


		// Each player starts in PHASE_WAIT and must click the main deck to begin playing.
		setActualPhase(PHASE_WAIT);
		
		
		if (DEBUG_CARDGAME) 
		{
			printDeck(cardDeckPlayerHandCards, "cardDeckPlayerHandCards");
			printDeck(cardDeckPlayCards, "cardDeckPlayCards");
			printDeck(cardDeckMainCards, "cardDeckMain");
			printDeck(trashCards, "trashCards");

			printDeck(cardDeck_Action_Cards, "cardDeck_Action_Cards");
			printDeck(cardDeck_Victory_Cards, "cardDeck_Victory_Cards");
			
			System.out.println("gameSession.setCurrentPlayer(player) END; "+player.getName()+"\n");
		}
	}
	
	
	/////////////////////////////////////////
	// GUI STUFF
	///////////////////////////
	@Override
	public void paint(JPanelDrawArea drawPanel)
	{
		// Draws the inherited view first, then the points text at the object map position.
		super.paint(drawPanel);
		
	    if (IMAGE_POINTTABLE_BACK_OBJ!=null)
			paintDialogue(drawPanel, objMap_ROW, objMap_COL, 1, 1, STR_PLAYERS_POINTS);
	}

	
	/**
	 * With pay set, refuses when the card's cost exceeds the player's money, returning false
	 * before anything changes, else calls payForUnit; with cash set, calls cashForUnit afterwards.
	 * Returns true in every other case, including a null player or card, where nothing is done.
	 */
	public boolean moneyOperationsForPlayer(SimpleUnit cardFromDeck
			, Player operatingPlayer
			, boolean pay
			, boolean cash)
	{
		if (operatingPlayer!=null && cardFromDeck!=null)
		{
		///////////////////////////////////
		//CHECK MONEY CONDITIONS TO PLAY CARD
		///////////////////////////////////
		if (pay)
		{
			if (cardFromDeck.getCost()>operatingPlayer.getMoney())
			{
				// The alert depends on the session's current player, not on operatingPlayer.
				if (!gameSession.getCurrentPlayer().getCpu()) 
				alertWindow("The card "+cardFromDeck.getCategoryDesc()+" costs "+cardFromDeck.getCost()+" and you have only "+operatingPlayer.getMoney());
				return false;
			}

			//SUPER without FEEDBACKS
			operatingPlayer.payForUnit(cardFromDeck);
		}

		if (cash)
			operatingPlayer.cashForUnit(cardFromDeck);
		}
		
		return true;

	}	

	//////////////////////////////
	//CARD METHODS
	//////////////////////////////

	public  SimpleUnit pickFirstCardFromDeck(Vector deck, SimpleMapCell destLoc
			, Player operatingPlayer
			, boolean pay
			, boolean cash)
	{
		// Takes the vector's first element, runs the money step, then removes it from the vector,
		// moves it to destLoc and repairs the old cell's top image. An empty vector, a failed
		// money step or a null destLoc return null.
		SimpleUnit cardFromDeck;
		
		/////////////////////////////////
		//EXTRACT THE FIRST CARD 
		/////////////////////////////////
		if (deck.size()==0)
			cardFromDeck= null;
		else
		{
			cardFromDeck= (SimpleUnit)deck.get(0);

			if (!moneyOperationsForPlayer(cardFromDeck
					, operatingPlayer
					, pay
					, cash))
			{
				//MONEY OPERATIONS FAIL
				cardFromDeck= null;
			}
			else
			{
				///////////////////////////////////
				//PUT IN PLACE the first card
				SimpleMapCell OldPlace= cardFromDeck.getLoc();
				// The old cell and its top unit are recorded before the move, as
				// updateDeckImageOnLoc needs them afterwards.
				SimpleUnit oldPlaceUnit= OldPlace.getOccupiedByUnit();
				if (destLoc!=null)
				{
					deck.remove(cardFromDeck);
					cardFromDeck.setLoc(destLoc);
					
					updateDeckImageOnLoc(deck, OldPlace, oldPlaceUnit);
				}
				else
				{
					cardFromDeck= null;
				}
			} 
		}
		
		return cardFromDeck;
	}






	
	
	/**
	 * Works like pickFirstCardFromDeck with a uniformly random index: nextInt(max-min+1)+min
	 * equals nextInt(size), so a 5-card deck gives an index from 0 to 4.
	 */
	public  SimpleUnit pickRandomCardFromDeck(Vector deck, SimpleMapCell destLoc
			, Player operatingPlayer
			, boolean pay
			, boolean cash)
	{
		SimpleUnit cardFromDeck;

		int min = 0;
		int max = deck.size()-1;
		
		/////////////////////////////////
		//EXTRACT A RANDOM CARD 
		/////////////////////////////////
		if (deck.size()==0)
			cardFromDeck= null;
		else
		{
			Random rand= new Random();
			int randomNum= rand.nextInt((max - min) + 1) + min;
			cardFromDeck= (SimpleUnit)deck.get(randomNum);
			SimpleMapCell OldPlace= cardFromDeck.getLoc();
			SimpleUnit oldPlaceUnit= OldPlace.getOccupiedByUnit();


			if (!moneyOperationsForPlayer(cardFromDeck
					, operatingPlayer
					, pay
					, cash))
			{
				//MONEY OPERATIONS FAIL
				cardFromDeck= null;
			}
			else
			{			
				if (destLoc!=null)
				{
					deck.remove(cardFromDeck);
					cardFromDeck.setLoc(destLoc);

					updateDeckImageOnLoc(deck, OldPlace, oldPlaceUnit);
				}
				else
				{
					cardFromDeck= null;
				}
			} 
		}
		
		return cardFromDeck;
	}

	/**
	 * After a card leaves a cell, keeps a card shown there. When nothing reports as occupant any
	 * more, it picks the first card of deck with an image, or of the cell's own units when deck is
	 * null, but prefers oldPlaceUnit while that unit is still on the cell; setLoc on the chosen
	 * card puts it back as the occupant.
	 */
	private void updateDeckImageOnLoc(Vector deck, SimpleMapCell OldPlace, SimpleUnit oldPlaceUnit)
	{
		//PUT THE IMAGE OF A LOWER CARD WHICH IS NOT in the playerHand in the OldPlace POSITION
		if (OldPlace.getOccupiedByUnit()==null)
		{
			int indexForNewOnTopCard= 0;
			SimpleUnit cardFromDeck_Next= null;
			
			if (deck==null)
				deck= gameSession.map.getUnitsInScreen(OldPlace.getRow(), 1, OldPlace.getCol(), 1, true);
			while (indexForNewOnTopCard<deck.size())
			{
				cardFromDeck_Next= (SimpleUnit)deck.get(indexForNewOnTopCard);
				if (cardFromDeck_Next.getImage()!=null)
				{
					// Setting the index to the size ends the loop with the found card kept in
					// cardFromDeck_Next.
					indexForNewOnTopCard= deck.size();
				}
				else
					indexForNewOnTopCard++;
			}
			
			if (oldPlaceUnit.getLoc().distanceC(OldPlace)==0)
				cardFromDeck_Next= oldPlaceUnit;

			if (cardFromDeck_Next!=null)
					cardFromDeck_Next.setLoc(OldPlace);
		}

	}

	
	//////////////////////////
	// END CARD METHODS
	//////////////////////////

	//////////////////////////
	// FREE CELLS METHODS
	//////////////////////////

	public  SimpleMapCell getAdjacentFreePlace(SimpleMapCell place)
	{
		// Searches from the next column, one cell at a time.
		return getAdjacentFreePlace(place, 1, 1);
	}	
	/**
	 * Scans right along the row from startOffset in steps of step until a free cell or a column
	 * isValidMapCell rejects, and returns the cell there. With the place at column 4, columns 5
	 * and 6 taken and 7 free, startOffset 1 and step 1 return column 7; step 2 checks 5, 7, 9.
	 */
	public  SimpleMapCell getAdjacentFreePlace(SimpleMapCell place, int startOffset, int step)
	{
		int offset= startOffset;
		while (gameSession.getMap().isValidMapCell(place.getRow(), place.getCol()+offset) && !gameSession.getMap().getLoc(place.getRow(), place.getCol()+offset).getIsFree())
			offset+= step;

		return gameSession.getMap().getLoc(place.getRow(), place.getCol()+offset);

	}	
	//////////////////////////
	// END FREE CELLS METHODS
	//////////////////////////

	//////////////////////////////
	//VIEWER / DEBUG
	//////////////////////////////
	public static void printDeck(Vector deck, String deckName)
	{
		// Debug listing of a deck, one line per card with its index.
		System.out.println("****** printDeck "+deckName+" *****************");
		for (int i=0; i<deck.size(); i++)
		{
			System.out.println(i+"CARD "+deck.get(i));
		}
	}

	//////////////////////////////
	//CARD METHODS
	//////////////////////////////

	public void startGame()
	{
		// Sets up a match: finds the marker units by name, stops the program if any is missing,
		// sets the default limits, reads the decks and draws card values, then starts the session
		// and the first player's turn in PHASE_ACTION.
		IMAGE_POINTTABLE_BACK_OBJ= Viewer.getImage(IMAGE_POINTTABLE_BACK);
		
		cardDeckMain= (SimpleUnit) gameSession.map.retrieveFromName("CARD DECK");
		cardDeckMainPly1= (SimpleUnit) gameSession.map.retrieveFromName("CARD DECK PLY1");
		cardDeckMainPly2= (SimpleUnit) gameSession.map.retrieveFromName("CARD DECK PLY2");
		cardTrashPly1= (SimpleUnit) gameSession.map.retrieveFromName("CARD TRASH PLY1");
		cardTrashPly2= (SimpleUnit) gameSession.map.retrieveFromName("CARD TRASH PLY2");
		playerHandCardsPlacePly1= (SimpleUnit) gameSession.map.retrieveFromName("CARD PLAYER HAND CARDS AREA PLY1");
		playCardsPlacePly1= (SimpleUnit) gameSession.map.retrieveFromName("CARD PLAY AREA PLY1");
		playerHandCardsPlacePly2= (SimpleUnit) gameSession.map.retrieveFromName("CARD PLAYER HAND CARDS AREA PLY2");
		playCardsPlacePly2= (SimpleUnit) gameSession.map.retrieveFromName("CARD PLAY AREA PLY2");
		playCardsPlace= (SimpleUnit) gameSession.map.retrieveFromName("CARD PLAY AREA");
		buyCardsPlace= (SimpleUnit) gameSession.map.retrieveFromName("CARD BUY AREA");
		acquireVictoryCardsPlace= (SimpleUnit) gameSession.map.retrieveFromName("CARD VICTORY AREA");
		playerHandCardsPlace= (SimpleUnit) gameSession.map.retrieveFromName("CARD PLAYER HAND CARDS AREA");
		playerJustBuyedCardsPlace= (SimpleUnit) gameSession.map.retrieveFromName("CARD PLAYER JUST BUYED CARDS AREA");
		cardTrash= (SimpleUnit) gameSession.map.retrieveFromName("CARD TRASH");
		
		SimpleUnit[] keyCardForPlacementArray= new SimpleUnit[]{cardDeckMain, cardDeckMainPly1, cardDeckMainPly2
				, cardTrashPly1, cardTrashPly2
				, playerHandCardsPlacePly1, playCardsPlacePly1, playerHandCardsPlacePly2, playCardsPlacePly2
				, playCardsPlace, buyCardsPlace, acquireVictoryCardsPlace, playerHandCardsPlace, playerJustBuyedCardsPlace
				, cardTrash};
		String[] keyCardForPlacementArrayStr= new String[]{"cardDeckMain", "cardDeckMainPly1", "cardDeckMainPly2"
				, "cardTrashPly1", "cardTrashPly2"
				, "playerHandCardsPlacePly1", "playCardsPlacePly1", "playerHandCardsPlacePly2", "playCardsPlacePly2"
				, "playCardsPlace", "buyCardsPlace", "acquireVictoryCardsPlace", "playerHandCardsPlace", "playerJustBuyedCardsPlace"
				, "cardTrash"};
		// updateCardDecksFromTable and later steps dereference every marker, so a missing one
		// exits the program here.
		for (int i=0; i<keyCardForPlacementArray.length; i++)
		{
			if (keyCardForPlacementArray[i]==null)
			{
				System.out.println("The keycard "+keyCardForPlacementArrayStr[i]+" has not been defined in xml file.");
				System.exit(0);
			}
				
		}
		// These statics replace the declared defaults for every later setCurrentPlayer call.
		DEFAULT_LIM_PICKCARDSFROMMAINDECK= 1;
		DEFAULT_LIM_PLAYACTIONCARDS= 3;
		DEFAULT_LIM_BUYCARDS= 0;
		DEFAULT_LIM_TRASHENEMIESCARDS= 0;
		DEFAULT_LIM_TRASHPLAYERCARDS= 1;
		
		// Decks must be read before startGameBuildInitialPlayersDeck, which records the main deck
		// size.
		updateCardDecksFromTable();
		updateCardDeckImages(cardDeck_ALL_Cards);

		//INIT GAME LOGICS
		gameSession.initGame(gameSession.HISTORY_START_DATE);

		gameSession.setPlayerModeAllCpu();
		gameSession.setPlayerMode(null, 0);
		
		startGameBuildInitialPlayersDeck();

		// Runs the full player switch for the session's current player, which resets the counters
		// before the first phase is set.
		setCurrentPlayer(gameSession.getCurrentPlayer());
		setActualPhase(PHASE_ACTION);
	}


	/**
	 * Records the starting main deck size for the progress figure; startGame calls it once after
	 * the decks are read.
	 */
	public void startGameBuildInitialPlayersDeck()
	{
		INITIAL_DECKMAIN_SIZE= cardDeckMainCards.size();
	}

	/**
	 * With offset 0 all moved units stay stacked on dest.
	 */
	public void moveDeckTo(SimpleMapCell source, SimpleMapCell dest,  boolean excludeTheCover)
	{
		moveDeckTo( source,  dest,  excludeTheCover, 0);
	}
	public void moveDeckTo(SimpleMapCell source, SimpleMapCell dest,  boolean excludeTheCover, int offsetForEachSingleCard)
	{
		// Collects the units on the single source cell, including its top unit, which
		// excludeTheCover can keep in place.
		Vector cards= gameSession.map.getUnitsInScreen(source.getRow(), 1, source.getCol(), 1, true);
		moveDeckTo(cards, dest, excludeTheCover, offsetForEachSingleCard);
	}

	public void moveDeckTo(Vector cards, SimpleMapCell dest,  boolean excludeTheCover)
	{
		moveDeckTo(cards,  dest,  excludeTheCover, 0);
	}
	/**
	 * Moves each card to dest, or with a positive offset to the next free cell right of dest in
	 * steps of that offset: offset 1 and dest at column 10 send cards to 11, 12 and so on. With
	 * excludeTheCover the source's top unit stays. Afterwards dest's former top unit and the
	 * source's top unit are set again on their cells so they stay the reported occupants.
	 */
	public void moveDeckTo(Vector cards, SimpleMapCell dest,  boolean excludeTheCover, int offsetForEachSingleCard)
	{
		SimpleUnit card, upperCardInDest;
		upperCardInDest= dest.getOccupiedByUnit();

		if (cards.size()==0)
		{
			return;
		}
		
		// The source cell is taken from the first card, so all cards are expected to share one
		// cell.
		SimpleMapCell source= ((SimpleUnit)cards.get(0)).getLoc();
		SimpleUnit upperCardInSource= source.getOccupiedByUnit();
			
		for (int i=0; i<cards.size(); i++)
		{
			card= (SimpleUnit)cards.get(i);
		
			SimpleMapCell playFreePlace= dest;
			if (offsetForEachSingleCard>0)
			{
				playFreePlace= getAdjacentFreePlace(playFreePlace, 1, offsetForEachSingleCard);
			}
				
				
			if (!(excludeTheCover && card == upperCardInSource))
			{
				if (DEBUG_CARDGAME) System.out.println("moveDeckTo: Moving card "+card.getName()+" to "+dest.toString());	
				card.setLoc(playFreePlace);
			}
			
		}
		if (upperCardInDest!=null)
			upperCardInDest.setLoc(dest);
			
		if (upperCardInSource!=null && excludeTheCover)
		{
			upperCardInSource.setLoc(source);
		}
	}
	
	/**
	 * Moves one card to dest; with underTheDestCover the unit on top of dest is set again so the
	 * moved card ends under it. The decks are then refreshed and the old cell's top image
	 * repaired, preferring the old top unit.
	 */
	public void moveCardTo(SimpleUnit card, SimpleMapCell dest,  boolean underTheDestCover)
	{
		SimpleMapCell OldPlace= card.getLoc();
		SimpleUnit upperCardInSource= OldPlace.getOccupiedByUnit();
		SimpleUnit upperCardInDest= dest.getOccupiedByUnit();
		
		if (DEBUG_CARDGAME) System.out.println("moveCardTo: Moving card "+card.getName()+" to "+dest.toString());	
		card.setLoc(dest);
		if (underTheDestCover && upperCardInDest!=null)
			upperCardInDest.setLoc(dest);

		updateCardDecksFromTable();
		
		updateDeckImageOnLoc(null, OldPlace, upperCardInSource);
		
	}
	
	/**
	 * Returns a new vector of the deck's cards whose category equals the given code, in deck
	 * order; an empty deck gives an empty vector.
	 */
	public Vector getCardsFromDeck(Vector deck, int category)
	{
		Vector res= new Vector();
		SimpleUnit card;
		for (int i=0; i<deck.size(); i++)
		{
			card= (SimpleUnit)deck.get(i);
			if (card.getCategory()==category)
				res.add(card);
		}
		
		return res;
	}

	/**
	 * Compares by reference, so only the same unit object counts as present.
	 */
	public boolean isCardInDeck(Vector deck, SimpleUnit cardToComp)
	{
		boolean res= false;
		SimpleUnit card;
		for (int i=0; i<deck.size(); i++)
		{
			card= (SimpleUnit)deck.get(i);
			if (card==cardToComp)
			{
				res= true;
				break;
			}
		}
		
		return res;
	}

	
	////////////////////////////////
	//CLASS SPECIFIC METHODS
	///////////////////////////////
	@Override
	public Player getPlayerToView()
	{
		// The view follows whichever player is current.
		return gameSession.getCurrentPlayer();
	}
	
    /**
     * Also shows the phase name through alert; the value indexes PHASE_STR_ARRAY, so it must be
     * one of the PHASE_ constants.
     */
    public void setActualPhase(int actualPhase)
    {
        this.actualPhase= actualPhase;
        alert("Actual Phase "+PHASE_STR_ARRAY[actualPhase]);
    }
    


}
