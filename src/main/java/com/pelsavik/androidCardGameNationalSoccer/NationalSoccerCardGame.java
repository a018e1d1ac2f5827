/*
 * Runs a card game as an Android activity on top of SimpleCardGameBL, adding a CPU player, a
 * game-over test and menu handling. onCreate binds the drawing view, reads the texts, version and
 * screen size, and opens the data layer before the base class starts. nextDay_SingleCpuLogic moves
 * one phase per call: WAIT draws from the main deck, ACTION spends hand cards against the drawn
 * card's needs, and BUY purchases action cards. The menu handler creates and starts child
 * activities. onResume then uses whichever intent field is still non-null to decide how to react,
 * and clears it.
 */
package com.pelsavik.androidCardGameNationalSoccer;

import TalveTor.DataLayerBean;

import CalviNix.JPanelDrawArea;

import CyteTia.AutomaticTextParser;

import MeldaTix.ApplicationBusinessLogics.SimpleCardGameBL;
import MeldaTix.Player;
import MeldaTix.SimpleUnit;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import com.pelsavik.android.DialogActivity;
import com.pelsavik.android.ListItemsCustomActivity;
import com.pelsavik.android.PredefinedGamesActivity;
import com.pelsavik.android.SettingsActivity;

public class NationalSoccerCardGame extends SimpleCardGameBL
{	
	public static String CATEGORYDESCR_VICTORY_ESTATE = "CARD_VICTORY_ESTATE_TEMPLATE";
	public static String CATEGORYDESCR_VICTORY_DUCHY = "CARD_VICTORY_DUCHY_TEMPLATE";
	public static String CATEGORYDESCR_VICTORY_PROVINCE = "CARD_VICTORY_PROVINCE_TEMPLATE";
	/**
	 * The array copies the three field values when the class is initialized, so assigning a new
	 * value to one of the single fields later does not change the array.
	 */
	public static String[] CATEGORYDESCR_VICTORY_ARRAY = {
		CATEGORYDESCR_VICTORY_ESTATE, 
		CATEGORYDESCR_VICTORY_DUCHY,
		CATEGORYDESCR_VICTORY_PROVINCE};
	
	public static String CATEGORYDESCR_TREASURE_COPPER 	= "CARD_TREASURE_COPPER_TEMPLATE";
	public static String CATEGORYDESCR_TREASURE_SILVER 	= "CARD_TREASURE_SILVER_TEMPLATE";
	public static String CATEGORYDESCR_TREASURE_GOLD 	= "CARD_TREASURE_GOLD_TEMPLATE";
	public static String[] CATEGORYDESCR_TREASURE_ARRAY = {
		CATEGORYDESCR_TREASURE_COPPER, 
		CATEGORYDESCR_TREASURE_SILVER,
		CATEGORYDESCR_TREASURE_GOLD};
	
	public static String CATEGORYDESCR_ARMY_ARCHER 	= "CARD_ARMY_ARCHER_TEMPLATE";
	public static String CATEGORYDESCR_ARMY_INFANTRY 	= "CARD_ARMY_INFANTRY_TEMPLATE";
	public static String CATEGORYDESCR_ARMY_CAVALRY 	= "CARD_ARMY_CAVALRY_TEMPLATE";
	public static String[] CATEGORYDESCR_ARMY_ARRAY = {
		CATEGORYDESCR_ARMY_ARCHER, 
		CATEGORYDESCR_ARMY_INFANTRY,
		CATEGORYDESCR_ARMY_CAVALRY};
	
	
	/**
	 * An intent field is created lazily in onOptionsItemSelected and reused on later launches; a
	 * non-null value tells onResume which child activity just returned.
	 */
	protected Intent predefinedGamesIntent			= null;
	protected Intent playersSelectionIntent 		= null;
	protected Intent settingsActivity 				= null;
	protected Intent networkGamesActivity 			= null;
	protected Intent loginAuthActivity 				= null;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {    	
    	Log.d("NationalSoccerCardGame", "onCreate");
    	setContentView(R.layout.activity_drawable);
    	drawPanel = (JPanelDrawArea)findViewById(R.id.customDrawableView1);
    	// The activity itself is the click and touch listener, so input on the panel reaches the
    	// base class's handlers.
    	drawPanel.setOnClickListener(this);
    	drawPanel.setOnTouchListener(this);
    	
		AUTHOR_EMAIL 					= (String) getResources().getText(R.string.AUTHOR_EMAIL);
		AUTHOR_WEBSITE 					= (String) getResources().getText(R.string.AUTHOR_WEBSITE);
		AUTHOR_MSG	 					= (String) getResources().getText(R.string.AUTHOR_MSG);
		APPLICATION_TITLE 				= (String) getResources().getText(R.string.app_name);
		try 
		{
			// If the package lookup fails, the exception is swallowed and VERSION keeps whatever
			// value it had before.
			PackageInfo manager = getPackageManager().getPackageInfo(getPackageName(), 0);
			VERSION = manager.versionName;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			// nothing
		}
		
    	// The replacement turns literal backslash-n sequences in the resource text into real line
    	// breaks.
    	HELP_MSG_WELCOME 		= AutomaticTextParser.replaceString((String) getResources().getText(R.string.HELP_MSG_WELCOME),"\\n","\n");
    	APPLICATION_COPYRIGHT 	= AutomaticTextParser.replaceString((String) getResources().getText(R.string.HELP_MSG_COPYRIGHT),"\\n","\n");
    	HELP_MSG_GAMELOST 		= (String) getResources().getText(R.string.HELP_MSG_GAMELOST);
    	HELP_MSG_GAMEWON 		= (String) getResources().getText(R.string.HELP_MSG_GAMEWON);
        
        WindowManager mWindowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        display = mWindowManager.getDefaultDisplay();
        myOrientation = display.getOrientation();
        // The draw panel size is taken as the full display size, not the size of the inflated
        // view.
        drawPanelSizeW = display.getWidth();
        drawPanelSizeH = display.getHeight();
        
		// Database interfaces
        bean = new DataLayerBean();
        bean.setDatabaseParameters(getApplicationContext());
		
        // Called last, so every field set above is already in place when the base class's onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }

    
	/**
	 * Adds nothing of its own; all map clicks are handled by the base class.
	 */
	public void execPenClickMapEvent(	int selectedRow,
            							int selectedCol,
            							boolean leftClick, 
            							boolean doubleClick) 	
	{
		super.execPenClickMapEvent(	selectedRow, selectedCol, leftClick, doubleClick);
	}

	
	/**
	 * Each call handles only the current phase and then advances it: WAIT to ACTION, ACTION to
	 * BUY, BUY to TRASH. This method has no branch for TRASH, so a call in that phase does
	 * nothing. When the debug flag is set, the game pauses after each phase.
	 */
	public void nextDay_SingleCpuLogic(Player pl)
	{
		// in this mode player is always CPU
		if (DEBUG_CARDGAME_PLAYERCPU) System.out.println("player "+pl.getName()+" is playing.");
		
		if(actualPhase==PHASE_WAIT)
		{
			// draw cards from main deck
			if (DEBUG_CARDGAME_PLAYERCPU) System.out.println("player "+pl.getName()+" get the cards from his deck.");
			// The drawn card is kept so that the ACTION phase can read its needs and play it.
			last_playCardFromMainDeck = playCardFromMainDeck();
			setActualPhase(PHASE_ACTION);
			if (DEBUG_CARDGAME_PLAYERCPU) GAME_PAUSE = true; 
		}
		else if(actualPhase==PHASE_ACTION)
		{
			// test if it is necessary to play action cards
			if(cardDeckPlayerHandCards.size()>0) 
			{
				if (DEBUG_CARDGAME_PLAYERCPU) System.out.println("player "+pl.getName()+" play the cards from his hand.");

				
				// -------------------------------------------------------------------------------------------
				// Test for placing soccer players on the game map
				// -------------------------------------------------------------------------------------------
				// After drawing cards from main deck the better configuration is to have the maximum number 
				// of possibile cards with equal level of soccer players of the opposite army.
				// -------------------------------------------------------------------------------------------
				
				if(cardDeckPlayerHandCards.size()>0 && last_playCardFromMainDeck!=null)
				{
					// The loop is capped at ten rounds, so it ends even when no card ever reduces
					// the needs.
					int maxRecursiveCalls=10;
					int[] gamePhaseLimitsVector = new int[4];
					boolean fullCoverageFound = false;
					// row 2 of the raw data holds the limits to cover
					for(int i=0; i<gamePhaseLimitsVector.length; i++)
					{
						// The card's raw data must have at least four numeric entries in row 2;
						// otherwise parseInt or the array access throws.
						gamePhaseLimitsVector[i] = Integer.parseInt(last_playCardFromMainDeck.gameRawData[2][i]);
					}
					int sumLeftToCoverVector=0;
					for(int i=0; i<gamePhaseLimitsVector.length; i++)
					{
						sumLeftToCoverVector+=gamePhaseLimitsVector[i];
					}
					// For example, needs {2,0,1,0} sum to 3, so a search is needed; needs that sum
					// to zero or less count as covered at once.
					if(sumLeftToCoverVector<=0) fullCoverageFound = true;  
					
					// This if has no braces, so it controls only the while loop. The coverage
					// check below still runs for treasure cards, and a treasure card whose needs
					// already sum to zero or less is played as well.
					if( last_playCardFromMainDeck.getCategory()!=CATEGORY_TREASURE // don't try with treasure cards
					  )
					
					while(!fullCoverageFound && maxRecursiveCalls>0)
					{
						SimpleUnit lastCardActionPlayedFromDeck = null;
						int minResourceValue = Integer.MAX_VALUE;
						// Picks the action card in hand whose row-1 values are closest to the
						// remaining needs, measured as the sum of absolute differences. Because
						// the test is <=, a tie goes to the later card. For example, with needs
						// {2,0,1,0}, a card {1,0,1,0} scores 1 and a card {3,1,0,0} scores 3, so
						// the first card wins.
						for(int j=0; j<cardDeckPlayerHandCards.size(); j++)
						{
							SimpleUnit tmpCardFromDeck = cardDeckPlayerHandCards.get(j);
							sumLeftToCoverVector=0;
							if(tmpCardFromDeck.getCategory()==CATEGORY_ACTION && tmpCardFromDeck!=last_playCardFromMainDeck && tmpCardFromDeck.gameRawData!=null)
							{
								// row 1 of the raw data holds the actual values of the card
								for(int i=0; i<gamePhaseLimitsVector.length; i++)
								{
									sumLeftToCoverVector+=Math.abs(
											gamePhaseLimitsVector[i]-
											Integer.parseInt(tmpCardFromDeck.gameRawData[1][i]));
								}
								if(sumLeftToCoverVector<=minResourceValue) 
								{
									lastCardActionPlayedFromDeck = cardDeckPlayerHandCards.get(j);
									minResourceValue = sumLeftToCoverVector;
								}
							}
						}
						if(lastCardActionPlayedFromDeck!=null)
						{
							if (DEBUG_CARDGAME_PLAYERCPU) System.out.println("\nPHASE_ACTION fill last cardFromMainDeck needs try CATEGORY_ACTION card category="+lastCardActionPlayedFromDeck.getCategory()+" - "+lastCardActionPlayedFromDeck.toString());
							// A null result means the play failed. In that case the needs stay
							// unchanged, and only the round cap can end the loop.
							lastCardActionPlayedFromDeck = playCardFromPlayerHand(lastCardActionPlayedFromDeck);
							if(lastCardActionPlayedFromDeck!=null)
							{
								for(int i=0; i<gamePhaseLimitsVector.length; i++)	
								{
									// Subtracts the played card's values. For example, {2,0,1,0}
									// minus {1,0,1,0} leaves {1,0,0,0}.
									gamePhaseLimitsVector[i] = gamePhaseLimitsVector[i]-Integer.parseInt(lastCardActionPlayedFromDeck.gameRawData[1][i]);
									if(DEBUG_CARDGAME_PLAYERCPU) System.out.print(gamePhaseLimitsVector[i]+" ");
								}
								if (DEBUG_CARDGAME_PLAYERCPU) System.out.println();
							}
						}
						sumLeftToCoverVector=0;
						for(int i=0; i<gamePhaseLimitsVector.length; i++)
						{
							// The plain sum lets an overshoot cancel a shortfall. For example,
							// {1,-1,0,0} sums to 0 and counts as covered.
							sumLeftToCoverVector+=gamePhaseLimitsVector[i];
						}
						if(sumLeftToCoverVector<=0) fullCoverageFound = true;
						
						maxRecursiveCalls--;
					}
				
					// Once the needs are covered, the drawn card itself is played. The method then
					// recurses through WAIT, which draws a new card, and through ACTION again. The
					// recursion only stops when a drawn card cannot be covered or the hand runs
					// out.
					if(fullCoverageFound)
					{
						// Play last card used to the maximum available possibility
						if(last_playCardFromMainDeck!=null) 
						{
							playCardFromPlayerHand(last_playCardFromMainDeck);
						}
						if (DEBUG_CARDGAME_PLAYERCPU) System.out.println("Exit play soccer players phase and call recursive playCardFromMainDeck");
						setActualPhase(PHASE_WAIT);
						nextDay_SingleCpuLogic(pl);
						setActualPhase(PHASE_ACTION);
						nextDay_SingleCpuLogic(pl);
					}
				}
				// -------------------------------------------------------------------------------------------
				
				// first play treasure card then other cards
				int maxMoney = 0;
				// Plays every treasure card in hand. After each successful play, j is reset to -1
				// so that the scan restarts from the first card of the changed hand.
				for(int j=0; j<cardDeckPlayerHandCards.size(); j++)		
				{
					SimpleUnit tmpCardFromDeck = cardDeckPlayerHandCards.get(j);
					if(tmpCardFromDeck.getCategory()==CATEGORY_TREASURE) 
					{
						if (DEBUG_CARDGAME_PLAYERCPU) System.out.println("\nPHASE_ACTION try CATEGORY_TREASURE card "+j+" category="+tmpCardFromDeck.getCategory()+" - "+tmpCardFromDeck.toString());
						if(playCardFromPlayerHand(tmpCardFromDeck)!=null) j=-1;
					}
				}
				
				if(cardDeckPlayerHandCards.size()>0)	
				{
					int maxRecursiveCalls = 10;
					SimpleUnit lastCardActionPlayedFromDeck = null;
					while(maxRecursiveCalls>0)
					{
						// Starting at 1 means only action cards with money of at least 1 qualify.
						// With >=, the last of several equal cards is chosen.
						maxMoney = 1;
						for(int j=0; j<cardDeckPlayerHandCards.size(); j++)	
						{
							SimpleUnit tmpCardFromDeck = cardDeckPlayerHandCards.get(j);
							if(tmpCardFromDeck.getCategory()==CATEGORY_ACTION && tmpCardFromDeck.getMoney()>=maxMoney) 
							{
								lastCardActionPlayedFromDeck = cardDeckPlayerHandCards.get(j);
								maxMoney = tmpCardFromDeck.getMoney();
							}
						}
						if(lastCardActionPlayedFromDeck!=null)
						{
							if (DEBUG_CARDGAME_PLAYERCPU) System.out.println("\nPHASE_ACTION try CATEGORY_ACTION to maximize money. category="+lastCardActionPlayedFromDeck.getCategory()+" - "+lastCardActionPlayedFromDeck.toString());
							playCardFromPlayerHand(lastCardActionPlayedFromDeck);
							// Reset so that a later round with no qualifying card plays nothing,
							// instead of repeating the previous choice.
							lastCardActionPlayedFromDeck = null;
						}
						maxRecursiveCalls--;
					}
				}
			}
			// an empty hand goes on to the buy phase too
			setActualPhase(PHASE_BUY);
			if (DEBUG_CARDGAME_PLAYERCPU) GAME_PAUSE = true; 
		}
		else if(actualPhase==PHASE_BUY) // buy phase
		{
			if (DEBUG_CARDGAME_PLAYERCPU) System.out.println("player "+pl.getName()+" buys some cards.");
			int maxRecursiveCalls;
			// These counters start at zero and record how many cards were bought for each of the
			// four resource indexes. The next purchase always targets the lowest count.
			int[] gamePhaseLimitsVector = new int[4];
			int minimumLevelIndex = 0;
			
			maxRecursiveCalls = 10;
			while(pl.getMoney()>0 && maxRecursiveCalls>0)
			{
				for(int i=0; i<gamePhaseLimitsVector.length; i++)
				{
					// With <=, a tie picks the highest index. For example, from {0,0,0,0} the
					// target is 3. After that purchase the counts are {0,0,0,1}, and the next
					// target is 2.
					if(gamePhaseLimitsVector[i]<=gamePhaseLimitsVector[minimumLevelIndex]) minimumLevelIndex = i;
				}
				if(DEBUG_CARDGAME_PLAYERCPU) System.out.println("Must be incremented level of resource "+minimumLevelIndex);
				// If no buy-area card has raw data, the index stays 0, so the first card is still
				// tried. An empty buy area fails the bounds test below, and nothing is bought.
				int indexBestCardToPlay = 0;
				int valueBestCardToPlay = 0;
				for(int j=0; j<cardDeck_Action_Cards.size(); j++)	
				{
					SimpleUnit tmpCardFromDeck = cardDeck_Action_Cards.get(j);
					if(tmpCardFromDeck.gameRawData!=null)
					{
						int tmpValueBestCardToPlay =
							Integer.parseInt(tmpCardFromDeck.gameRawData[1][minimumLevelIndex]);
						// Chooses the card with the largest row-1 value at the target index,
						// taking the last card on equal values.
						if(tmpValueBestCardToPlay>=valueBestCardToPlay)
						{
							indexBestCardToPlay = j;
							valueBestCardToPlay = tmpValueBestCardToPlay; 
						}
					}
				}
				if(indexBestCardToPlay<cardDeck_Action_Cards.size())
				{
					SimpleUnit tmpCardFromDeck = cardDeck_Action_Cards.get(indexBestCardToPlay);
					if (DEBUG_CARDGAME_PLAYERCPU) System.out.println("player " + pl.getName() + " wants to buy " + tmpCardFromDeck);
					// A null result means the purchase failed. The counters then stay the same,
					// and the loop repeats until the player's money or the ten rounds run out.
					tmpCardFromDeck = playCardFromBuyAreaDeck(tmpCardFromDeck);
					if(tmpCardFromDeck!=null)	
					{
						gamePhaseLimitsVector[minimumLevelIndex]++;
						if (DEBUG_CARDGAME_PLAYERCPU) System.out.println("player " + pl.getName() + " buys " + tmpCardFromDeck.toString());
					}
				}
				
				maxRecursiveCalls--;
			}
			
			// Buying ends here; this method does nothing for TRASH.
			setActualPhase(PHASE_TRASH);
			if (DEBUG_CARDGAME_PLAYERCPU) GAME_PAUSE = true; 
		}
	}

	public boolean gameOverCondition()
	{
		boolean res = false;
		if(DEBUG_CARDGAME) System.out.println("Check gameOverCondition() cardDeck_Victory_Cards.size() "+cardDeck_Victory_Cards.size()+" cardDeckMainCards.size() "+cardDeckMainCards.size());
		// The game is over as soon as the main deck holds no cards.
		if(cardDeckMainCards.size()==0 ) res = true;
		int countZeroDeck = 0;
		if(cardDeck_Action_Cards.size()==0 ) countZeroDeck++;
		if(countZeroDeck>=3 ) res = true;
		return res;
	}
	
	
	/*
	 *  Read Initial Cards distribution to players
	 */
	@Override
	public void startGameBuildInitialPlayersDeck() 
	{
		// Deck building is done by the base class.
		super.startGameBuildInitialPlayersDeck();
		for (int i = 0; i < gameSession.getPlayers().size(); i++) 
		{
			gameSession.getPlayer(i);
			if(i==0) cardDeckMainPly1.getLoc();
			if(i==1) cardDeckMainPly2.getLoc();
		}
	}
	
	@Override
	public void setCurrentPlayer(Player pl) 
	{
		super.setCurrentPlayer(pl);
		if(DEBUG_CARDGAME) System.out.println("\n\nNationalSoccerCardGame.setCurrentPlayer(player) START; "+pl.getName());
		// Only turn number zero gets this adjustment. It is written after the base call, so that
		// call cannot overwrite it.
		if(gameSession.turnNumber==0)
		{
			gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK] = 0;	// set field soccer players phase maximum = 0
			getGamePhaseLimitsOfPlayer(gameSession.getCurrentPlayer());
		}
		
	}
	


	// -------------------------------------------------------------------------------------------------------
	// Android Life Cycle
	// -------------------------------------------------------------------------------------------------------
    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d(APPLICATION_TITLE, "onStart");
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	Log.d(APPLICATION_TITLE, "onResume");
    	// Only one pending intent is handled per resume, checked in this order: dialog, settings,
    	// predefined games, player selection.
    	if(dialogIntent!=null) 
    	{
    		Log.d(APPLICATION_TITLE, "onResume dialogIntent "+DialogActivity.getText());
    		dialogIntent = null;
    	}
    	else if(settingsActivity!=null) 
    	{
    		Log.d(APPLICATION_TITLE, "onResume settingsActivity ");
    		settingsActivity = null;
    	}
    	else if(predefinedGamesIntent!=null) 
    	{
    		Log.d(APPLICATION_TITLE, "onResume predefinedGamesIntent "+PredefinedGamesActivity.selectedItemString);
    		predefinedGamesIntent = null;
    		// A null selection means no game was chosen, so the current game stays and only the
    		// repaint happens.
    		if(PredefinedGamesActivity.selectedItemValueString!=null) 
    		{
    			execNewGameFromList(PredefinedGamesActivity.selectedItemValueString);
    			if(activateTutorialHelp)
    			{
    				// With tutorial help on, a simulated single left click at cell (0,0) takes the
    				// place of startGame.
    				execPenClickMapEvent(0, 0, true, false);
    			}
    			else
    			{
    				startGame();
    			}
    		}
    		// Clearing the static selection keeps a later resume from loading the same game again.
    		PredefinedGamesActivity.selectedItemValueString = null;
    		paint(drawPanel);
    	}
    	else if(playersSelectionIntent!=null) 
    	{
    		Log.d(APPLICATION_TITLE, "onResume playersSelectionIntent "+ListItemsCustomActivity.selectedItemString+" "+ListItemsCustomActivity.selectedItemValueString);
    		// The selected value must be an integer string; a null or non-numeric value makes
    		// parseInt throw a NumberFormatException.
    		execNewGameInterface(Integer.parseInt(ListItemsCustomActivity.selectedItemValueString));
    		startGame();
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode,
            int resultCode,
            Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
        // Only logs; result handling is left to the base class.
        Log.d("HistoriaBattles", "onActivityResult");
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Log.d("HistoriaBattles", "MS_onCreate");
    	return super.onCreateDialog(id);
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
        Log.d("HistoriaBattles", "MS_onDestroy");
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
        Log.d("HistoriaBattles", "MS_onPause");
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
        Log.d("HistoriaBattles", "MS_onStop");
    }
    // -------------------------------------------------------------------------------------------------------
    
    
    
    // -------------------------------------------------------------------------------------------------------
    // Android Menu
    // -------------------------------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean res = true;
        Log.d(APPLICATION_TITLE, "onOptionsItemSelected "+item.getTitle()+" "+item.getTitleCondensed()); 
        Log.d(APPLICATION_TITLE, "onOptionsItemSelected "+item.getItemId()+" R.id.settings="+R.id.settings+" R.id.about="+R.id.about); 
		// Settings and the game list reuse their cached intent. Keeping the field non-null is what
		// lets onResume see which screen was opened. Items not handled here fall through to the
		// base class, whose return value is passed on.
		switch(item.getItemId())
        {
	        case R.id.settings: 
	        {
	        	// launch settings activity
	        	if(settingsActivity==null) settingsActivity = new Intent(this, SettingsActivity.class);
	        	startActivity(settingsActivity);
	        }
	        break;	
	        case R.id.about: 
	        {
	        	showAbout();
	        }
	        break;			
	        case R.id.copyright: 
	        { 
	        	showCopyright(); 
	        }
	        break;	
	        case R.id.gamelist: 
	        {
	        	if( predefinedGamesIntent==null) predefinedGamesIntent = new Intent(getApplicationContext(), PredefinedGamesActivity.class);
	        	startActivity(predefinedGamesIntent);
	        }
	        break;		
	        default:
	        {
	        	res = super.onOptionsItemSelected(item);
	        }
        }
		return res;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		Log.d(APPLICATION_TITLE, "onCreateOptionsMenu");
		
	    MenuInflater inflater = getMenuInflater();
	    // Adds this game's menu items after the base class's setup; returning true lets Android
	    // show the menu.
	    inflater.inflate(R.menu.menu, menu);
	    return true;
    }
}
