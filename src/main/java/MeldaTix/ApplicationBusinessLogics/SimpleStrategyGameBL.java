/*
 * An Android activity for a grid-based strategy game: it builds the whole game from an XML
 * description among the app's assets, lays the screen out in grid cells, and turns touches into
 * game commands. onCreate loads the shared sprite images, creates the backend and network threads
 * and calls buildGameFromXMLFile. That method creates a new NetGameSession with its game map, the
 * toolbar and palette maps, and the political, comparison and player-interface maps, and fills
 * their content through builContentFromXML. initVideoSettings places every screen region from the
 * panel size. Touches go from onTouch to mouseClicked, then to execPenClickMapEvent,
 * execUserInterface or a toolbar action. The clock, clockAnimCycle and clockNetwork callbacks
 * advance days, repaint and poll a network game, and they share the static GAME_PAUSE flag and the
 * screen offsets.
 */
package MeldaTix.ApplicationBusinessLogics;

import PelveTec.SimpleThread;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.DrawingImages.Viewer;
import CalviNix.GuiTreeNodeXMLObject;
import CalviNix.JPanelDrawArea;
import CalviNix.Label;
import CalviNix.Rectangle;

import ValneRio.JDOMException;
import ValneRio.SimpleXMLElement;
import ValneRio.SimpleXMLParser;

import CyteTia.AutomaticTextParser;
import CyteTia.IniConfigFileParser;

import MeldaTix.History.HistoryChannel;
import MeldaTix.History.HistoryDate;
import MeldaTix.NetGameSession;
import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleMapCell;
import MeldaTix.SimpleSprite;
import MeldaTix.SimpleUnit;
import MeldaTix.SimpleVideoGameParser;
import MeldaTix.VideoGamePainter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Main for the simpleStrategyGame
 *
 */
public class SimpleStrategyGameBL extends VideoGameBL {

	/**
	 * Palette of map cell models, built in buildGameFromXMLFile with 10 columns and one row per
	 * ten MapCellModel entries plus one. execPenClickMapEvent, getNameOfUserInterfaceSelectedObj
	 * and buildMapCellModelsFromBackImage look cell models up in it by name. It is static, so a
	 * rebuild replaces it for every user of the class.
	 */
	public static SimpleMap editorMap;//editor map of the map cell.

	/**
	 * Asset paths of the tutorial screens, filled in onCreate by listing the tutorial directory
	 * and prefixing each entry with that directory. It is set to null when listing fails, and
	 * every tutorial step checks for null before using tutorial_screen_index.
	 */
	public static String[] tutorial_backGroundImageArray;

	//****************************************
	//*******************FILES
	//****************************************
	public static String RESPATH_ICONS = "images/";//path for the image files

	//****************************************
	//*******************GAMEPLAY
	//****************************************
	public static boolean GAME_PAUSE = true;//pause the game
	public static boolean GAME_EDITOR = false;//enable the editor

	//****************************************
	//*******************GAMEEDITOR
	//****************************************
	public int GRANULARITY_MAP = GRANULARITY;
	/**
	 * Set to a quarter of GRANULARITY_MAP, truncated to int, each time a map is built; a map cell
	 * of 40 pixels gives a minimap cell of 10.
	 */
	public int GRANULARITY_MINIMAP;//dimension in pixel for the minimap cell

	//gameEditor matrix parameters
	public int MapRows = 10;//gameEditor matrix rows:user click the game map and the location, row col is computed
	/**
	 * Map size in cells: it starts at 10x10 for the first SimpleMap and is replaced by the rows
	 * and cols keys of map.ini when the content names a background image. execMapMovingEvent
	 * clamps scrolling against these two values.
	 */
	public int MapCols = 10;//gameEditor matrix cols:user click the game map and the location, row col is computed

	//objmap
	public int movementToolbar_ROWSTEP = 3;//spacing of the icons of the object bag
	public int movementToolbar_COLSTEP = 3;//spacing of the icons of the object bag

	//****************************************
	//*******************TOOLBAR MAPS
	//****************************************
	/**
	 * Maps for the toolbar icons and spacing.
	 */

	//dialogSelectedUnit
	public int dialogueSelectedUnit_ROW = 0;
	public int dialogueSelectedUnit_COL = 0;
	/**
	 * Width of the selected-unit dialogue in grid cells; initVideoSettings places the object bag
	 * and the current-player dialogue to its right, starting from this width.
	 */
	public int dialogueSelectedUnit_W = 3;
	/**
	 * Height of the selected-unit dialogue; in portrait layout initVideoSettings takes this many
	 * rows off the map area so the dialogue fits below it.
	 */
	public int dialogueSelectedUnit_H = 4;
	public int dialogueSelectedUnit_ROWpx = 0;
	public int dialogueSelectedUnit_COLpx = 0;

	//objMap
	public int objMap_ROW = 0;
	public int objMap_COL = 0;
	/**
	 * Copies the value of dialogueSelectedUnit_W when the object is created, so the object bag
	 * starts 3 cells wide; a later change to the dialogue width is not carried over.
	 */
	public int objMap_W = dialogueSelectedUnit_W;
	/**
	 * Two rows for the object bag, which shows the objects of the selected unit and is built with
	 * this height in buildGameFromXMLFile.
	 */
	public int objMap_H = 2;
	public int objMap_ROWpx = 0;
	public int objMap_COLpx = 0;

	//dialogueCurrentPlayer
	public int dialogueCurrentPlayer_ROW = 0;
	public int dialogueCurrentPlayer_COL = 0;
	public int dialogueCurrentPlayer_W = dialogueSelectedUnit_W;
	public int dialogueCurrentPlayer_H = dialogueSelectedUnit_H;
	public int dialogueCurrentPlayer_ROWpx = 0;
	public int dialogueCurrentPlayer_COLpx = 0;

	//playerInterface
	public int playerInterfaceMap_ROW = 0;
	public int playerInterfaceMap_COL = 0;
	/**
	 * Starts at MapCols only as an initial value; buildGameFromXMLFile sets it to 1 and
	 * initVideoSettings copies movementToolbar_W into it, so the player interface is one column
	 * wide.
	 */
	public int playerInterfaceMap_W = MapCols;
	public int playerInterfaceMap_H = 1;
	public int playerInterfaceMap_ROWpx = 0;
	public int playerInterfaceMap_COLpx = 0;

	//objmap
	public int movementToolbar_ROW = 0;
	public int movementToolbar_COL = 0;
	public int movementToolbar_W = 1;
	/**
	 * Three toolbar rows: row 0 holds the play or pause button, row 1 is empty and row 2 shows the
	 * turn-mode icon. buildGameFromXMLFile adds two rows in DEBUG builds for the zoom buttons, and
	 * mouseClicked maps these row offsets to actions.
	 */
	public int movementToolbar_H = 3;
	public int movementToolbar_ROWpx = 0;
	public int movementToolbar_COLpx = 0;

	//editorMapWorld
	public int editorMap_ROW = 0;
	public int editorMap_COL = 0;
	/**
	 * Replaced by the fixed palette width of 10 when a map is built; the stacked editor palettes
	 * share that width.
	 */
	public int editorMap_W = 20;
	public int editorMap_H = 1;
	public int editorMap_ROWpx = 0;
	public int editorMap_COLpx = 0;

	//editorMapUnit
	public int editorMapUnit_ROW = 0;
	public int editorMapUnit_COL = 0;
	public int editorMapUnit_W = editorMap_W;
	public int editorMapUnit_H = 1;
	public int editorMapUnit_ROWpx = 0;
	public int editorMapUnit_COLpx = 0;

	//editorMapObjects
	public int editorMapObjects_ROW = 0;
	public int editorMapObjects_COL = 0;
	public int editorMapObjects_W = editorMap_W;
	public int editorMapObjects_H = 1;
	public int editorMapObjects_ROWpx = 0;
	public int editorMapObjects_COLpx = 0;

	//editorMapBuildings
	public int editorMapBuildings_ROW = 0;
	public int editorMapBuildings_COL = 0;
	public int editorMapBuildings_W = editorMap_W;
	public int editorMapBuildings_H = 1;
	public int editorMapBuildings_ROWpx = 0;
	public int editorMapBuildings_COLpx = 0;

	//politicalMap
	public int politicalMap_ROW = 0;
	public int politicalMap_COL = 0;
	/**
	 * Recomputed on each build as the number of players plus 2, with a minimum of 5, so the
	 * relation table has a header row and column and a row of relation icons.
	 */
	public int politicalMap_W = 20;
	public int politicalMap_H = 1;
	public int politicalMap_ROWpx = 0;
	public int politicalMap_COLpx = 0;

	//playerComparisonMap
	public int playerComparisonMap_ROW = 0;
	public int playerComparisonMap_COL = 0;
	/**
	 * Set to 5 on each build: one column of player icons plus four statistic columns.
	 */
	public int playerComparisonMap_W = 20;
	public int playerComparisonMap_H = 1;
	public int playerComparisonMap_ROWpx = 0;
	public int playerComparisonMap_COLpx = 0;

	//playerSettignsMap
	private int playerSettingsMap_W = 5;
	/**
	 * Size of the player settings grid (4 rows by 5 columns), used only when playerSettingsMap is
	 * built.
	 */
	private int playerSettingsMap_H = 4;

	//****************************************
	//*******************USER INTERFACE INPUT
	//****************************************
	protected int selectedLocalScreenRow  = 0;//position of the selected player on the map
	protected int selectedLocalScreenCol  = 0;//position of the selected player on the map

	//message to the user about the actual operation
	public String userOperationDescr = "";
	/**
	 * Background tiles for the toolbar and the player interface; both paths are resolved against
	 * RESPATH_ICONS when the class is loaded, so changing RESPATH_ICONS later does not move them.
	 */
	public static String IMAGE_GAMETOOLBAR_BACK = RESPATH_ICONS+"SCREEN/FILL_MARBLE_110_600.png";
	public static String IMAGE_PLAYERINTERFACE_BACK = RESPATH_ICONS+"SCREEN/FILL_MARBLE_600_22.png";
	/**
	 * Filled in buildGameFromXMLFile; the player-interface background is converted with
	 * getBufferedImageFromImage so the SimpleMap can use its width and height.
	 */
	public static Drawable IMAGE_GAMETOOLBAR_BACK_OBJ;
	public static Drawable IMAGE_PLAYERINTERFACE_BACK_OBJ;

	//****************************************
	//*******************USER INTERFACE IMAGES
	//****************************************
	//gameToolbar
	public static String IMAGESTR_GAMETOOLBAR_MOV_PLAY =  RESPATH_ICONS+"Button_Engine.png";
	public static String IMAGESTR_GAMETOOLBAR_MOV_PAUSE = RESPATH_ICONS+"Button_Pause.png";

	public static String IMAGESTR_GAMETOOLBAR_MOV_LEFT =  RESPATH_ICONS+"Button_left.png";
	public static String IMAGESTR_GAMETOOLBAR_MOV_RIGHT =  RESPATH_ICONS+"Button_right.png";
	public static String IMAGESTR_GAMETOOLBAR_MOV_UP =  RESPATH_ICONS+"Button_up.png";
	public static String IMAGESTR_GAMETOOLBAR_MOV_DOWN =  RESPATH_ICONS+"Button_down.png";

	public static String IMAGESTR_GAMETOOLBAR_TURNMODE_MIXED =  RESPATH_ICONS+"Button_TurnModeMixed.png";
	public static String IMAGESTR_GAMETOOLBAR_TURNMODE_REALTIME =  RESPATH_ICONS+"Button_TurnModeRealtime.png";
	public static String IMAGESTR_GAMETOOLBAR_TURNMODE_SERIAL =  RESPATH_ICONS+"Button_TurnModeSerial.png";
	public static String IMAGESTR_GAMETOOLBAR_NETWORKCONNECT =  RESPATH_ICONS+"Button_NetworkConnect.png";
	public static String IMAGESTR_GAMETOOLBAR_DBWRITING =  RESPATH_ICONS+"Button_DBwriting.png";
	public static String IMAGESTR_GAMETOOLBAR_ZOOM_PLUS =  RESPATH_ICONS+"Button_plus.png";
	public static String IMAGESTR_GAMETOOLBAR_ZOOM_MINUS =  RESPATH_ICONS+"Button_minus.png";

	//player icons
	public static String IMAGESTR_PLAYER_WAR =  RESPATH_ICONS+"ICONS/WAR.png";
	public static String IMAGESTR_PLAYER_ALLIANCE =  RESPATH_ICONS+"ICONS/ALLIANCE.png";
	public static String IMAGESTR_PLAYER_SUBMISSION =  RESPATH_ICONS+"ICONS/SUBMISSION.png";
	public static String IMAGESTR_PLAYER_SUBMITTER =  RESPATH_ICONS+"ICONS/SUBMITTER.png";

	//player comparison table
	public static String IMAGESTR_PLAYERCMP_STRENGHT =  RESPATH_ICONS+"ICONS/PLAYERCMP_STRENGHT.png";
	public static String IMAGESTR_PLAYERCMP_MONEY =  RESPATH_ICONS+"ICONS/PLAYERCMP_MONEY.png";
	public static String IMAGESTR_PLAYERCMP_UNITS =  RESPATH_ICONS+"ICONS/PLAYERCMP_UNITS.png";
	public static String IMAGESTR_PLAYERCMP_STRATEGICLOC =  RESPATH_ICONS+"ICONS/PLAYERCMP_STRATEGICLOC.png";

	//player settings
	public static String IMAGE_PLAYERSETTING_DEMOMODE = RESPATH_ICONS+"ICONS/Demo.png";
	public static Drawable  IMAGE_PLAYERSETTING_BCG;
	public static Drawable  IMAGE_PLAYERSETTING_DEMOMODE_IMG;

	//dialogue
	public static String IMAGE_DIALOGUE_BACK = RESPATH_ICONS+"SCREEN/backDialogue.png";
	public static Drawable  IMAGE_DIALOGUE_BACK_OBJ;

	//backGround
	public static String backGroundImage  = null;
	/**
	 * When backGroundImage is set, onCreate loads it here and makes it the only object drawn on
	 * the panel; it is not drawn again after the game starts.
	 */
	protected static Drawable backGroundImageObj  = null;
	/**
	 * Tutorial position: -1 means no tutorial is showing, and 0 up to the array length is the next
	 * image to show. A click at the array length ends the tutorial and opens the options menu.
	 */
	public static int tutorial_screen_index = -1;

	//****************************************
	//*******************GAME SESSION
	//****************************************
	//game map images
	public static String IMAGESTR_UNITIMAGE[][] ;
	public static String IMAGESTR_BACKIMAGE[][] ;
	public static String IMAGESTR_OBJECTIMAGE[][] ;
	public static String IMAGESTR_ANIMIMAGE[][] ;
	public static String IMAGESTR_BUILDINGS[][] ;

	public static String IMAGESTR_UNITDEADIMAGE = RESPATH_ICONS+"SPRITES/unit_dead.png";
	public static String IMAGESTR_UNITDAMAGEDIMAGE = RESPATH_ICONS+"SPRITES/unit_damaged.png";
	public static String IMAGESTR_UNITEXPERIENCESTAR1 = RESPATH_ICONS+"SPRITES/unit_experienceStar1.png";
	public static String IMAGESTR_UNITEXPERIENCESTAR2 = RESPATH_ICONS+"SPRITES/unit_experienceStar2.png";
	public static String IMAGESTR_UNITEXPERIENCESTAR3 = RESPATH_ICONS+"SPRITES/unit_experienceStar3.png";
	public static String IMAGESTR_UNITGENERALFLAG = RESPATH_ICONS+"SPRITES/unit_generalFlag.png";
	public static String IMAGESTR_UNITJUSTWONDED = RESPATH_ICONS+"SPRITES/unit_justwonded.png";
	public static String IMAGESTR_UNITHEALING = RESPATH_ICONS+"SPRITES/unit_healing.png";
	public static String IMAGESTR_UNITPREHEALING = RESPATH_ICONS+"SPRITES/unit_prehealing.png";
	public static String IMAGESTR_UNITSMALLICON = RESPATH_ICONS+"ICONS/unit_soldierMini.png";
	public static String IMAGESTR_UNITPANIC = RESPATH_ICONS+"SPRITES/unit_panic.png";
	public static String IMAGESTR_UNITFLANKATTACK = RESPATH_ICONS+"SPRITES/unit_flankAttack.png";
	public static String IMAGESTR_STRATEGICLOCSMALLICON = RESPATH_ICONS+"ICONS/back_strategicLocMini.png";
	public static String IMAGESTR_STRATEGICLOCOWNEDSMALLICON = RESPATH_ICONS+"ICONS/back_strategicLocOwnedMini.png";

	public static String IMAGESTR_ATTACK_NORD = RESPATH_ICONS+"SPRITES/attack_nord.png";
	public static String IMAGESTR_ATTACK_NORD_EST = RESPATH_ICONS+"SPRITES/attack_nord_est.png";
	public static String IMAGESTR_ATTACK_NORD_OVEST = RESPATH_ICONS+"SPRITES/attack_nord_ovest.png";
	public static String IMAGESTR_ATTACK_SUD = RESPATH_ICONS+"SPRITES/attack_sud.png";
	public static String IMAGESTR_ATTACK_SUD_EST = RESPATH_ICONS+"SPRITES/attack_sud_est.png";
	public static String IMAGESTR_ATTACK_SUD_OVEST = RESPATH_ICONS+"SPRITES/attack_sud_ovest.png";
	public static String IMAGESTR_ATTACK_EST = RESPATH_ICONS+"SPRITES/attack_est.png";
	public static String IMAGESTR_ATTACK_OVEST = RESPATH_ICONS+"SPRITES/attack_ovest.png";

	public static String IMAGESTR_GAME_ATTACKMOVES = RESPATH_ICONS+"SPRITES/color_GAME_ATTACKMOVES.png";
	public static String IMAGESTR_GAME_AVOIDEDMOVES = RESPATH_ICONS+"SPRITES/color_GAME_AVOIDEDMOVES.png";

	public static String IMAGESTR_EVENT_MESSAGE_WAR = RESPATH_ICONS+"SCREEN/EVENT_WAR.png";
	public static String IMAGESTR_EVENT_MESSAGE_BATTLE = RESPATH_ICONS+"SCREEN/EVENT_BATTLE.png";
	public static String IMAGESTR_EVENT_MESSAGE_ALLIANCE = RESPATH_ICONS+"SCREEN/EVENT_ALLIANCE.png";
	public static String IMAGESTR_EVENT_MESSAGE_SUBMISSION = RESPATH_ICONS+"SCREEN/EVENT_SUBMISSION.png";
	public static String IMAGESTR_EVENT_MESSAGE_CASTLE = RESPATH_ICONS+"SCREEN/EVENT_CASTLE.png";
	public static String IMAGESTR_EVENT_MESSAGE_CASTLE2 = RESPATH_ICONS+"SCREEN/EVENT_CASTLE2.png";
	public static String IMAGESTR_EVENT_MESSAGE_EMPERATOR = RESPATH_ICONS+"SCREEN/EVENT_EMPERATOR.png";
	public static String IMAGESTR_EVENT_MESSAGE_SENATE = RESPATH_ICONS+"SCREEN/EVENT_SENATE.png";

	public static Drawable IMAGE_EVENT_MESSAGE_WAR = null;
	public static Drawable IMAGE_EVENT_MESSAGE_BATTLE = null;
	public static Drawable IMAGE_EVENT_MESSAGE_ALLIANCE = null;
	public static Drawable IMAGE_EVENT_MESSAGE_SUBMISSION = null;
	public static Drawable IMAGE_EVENT_MESSAGE_CASTLE = null;
	public static Drawable IMAGE_EVENT_MESSAGE_CASTLE2 = null;
	public static Drawable IMAGE_EVENT_MESSAGE_EMPERATOR = null;
	public static Drawable IMAGE_EVENT_MESSAGE_SENATE = null;

	/**
	 * One row per interface button: column 0 is the button name, which becomes the cell name
	 * "CELL"+name, and column 1 is the icon path.
	 */
	public static String IMAGESTR_PLAYERINTERFACE[][] ;//player interface: button,iconImage
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_MIXED = null;
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_REALTIME = null;
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_SERIAL = null;
	public static Drawable IMAGE_GAMETOOLBAR_NETWORKCONNECT = null;
	public static Drawable IMAGE_GAMETOOLBAR_DBWRITING = null;

	public Object imagePlayerObject[] = new Object[3];//images to store the player player icon image in the backgroun with unit and user selected
	public Object imagePlayerUserSelectd[] = new Object[3];//images to store the player player icon image in the backgroun with unit and user selected

	//****************************************
	//*******************VIDEOGAME
	//****************************************
	public static int screen_ROW = 0;//initial painting row
	/**
	 * Origin of the map area in GRANULARITY cells; screen_H and screen_W are recomputed by
	 * initVideoSettings and the layout of every other region starts from them.
	 */
	public static int screen_COL = 0;//initial painting col
	public static int screen_H = 10;//screen portion rows
	public static int screen_W = 6;//screen portion cols

	/**
	 * Pixel offsets of the map origin, recomputed in initVideoSettings from screen_ROW and
	 * screen_COL.
	 */
	public static int screen_ROWpx = 0;
	public static int screen_COLpx = 0;

	//****************************************
	//*******************EVENTHAHDLING
	//****************************************
	public int actualMapScreenRow;//position of the screen portion
	/**
	 * Top-left map cell of the visible part of the map; mouseClicked adds it to the clicked cell.
	 * The XML actualRow and actualCol attributes, execMapMovingEvent and execNewGameInterface
	 * change it.
	 */
	public int actualMapScreenCol;//position of the screen portion
	/**
	 * Number of map cells that fit in the map area, counted in GRANULARITY_MAP cells after the
	 * toolbars are taken off; execMapMovingEvent uses it to stop scrolling at the far edge.
	 */
	public int screenInside_H;//screen portion rows
	public int screenInside_W;//screen portion cols

	/**
	 * onTouch sets doubleClick when the time from finger down to finger up is below this limit, so
	 * a quick single tap of under 400 ms counts as a double click.
	 */
	protected static long DOUBLE_CLICK_TIMEINTERVALMS = 400;
	protected static long RIGHT_CLICK_TIMEINTERVALMS = 1000;

	/**
	 * Calls between network checks; it is static and grows by clock_CheckNet_DEFAULT_INIT after
	 * each check made while it is not the local player's turn, and it is reset when the turn
	 * arrives or another player's update is seen.
	 */
	private static int clock_CheckNet_DEFAULT = 10;//every 10 cycles
	private static int clock_CheckNet_DEFAULT_INIT = 10;//every 10 cycles
	/**
	 * Countdown decremented by clockNetwork in a network game; a check happens when it reaches 0.
	 */
	private int clock_CheckNet = clock_CheckNet_DEFAULT;//every 10 cycles
	/**
	 * Last date text passed to execNewGameFromList that led to a dated game load.
	 */
	private String lastInitDate = "";

	public Label labelDate = new Label("");
	public Label labelMessageToBottom = new Label("");

	/**
	 * Rectangle and labels drawn over the map overview; this class only creates them, and painting
	 * is left to the painter that receives this object.
	 */
	public Rectangle mapOverviewRectangleBorder = null;
	public Label labelLocToA = new Label("A");
	public Label labelLocToD = new Label("D");
	public boolean paintingInProgress = false;

	//****************************************
	//*******************EVENTHAHDLING
	//****************************************
	protected float motionStartX = -1;
	/**
	 * A value of -1 on both start coordinates means no drag is in progress; ACTION_UP resets them,
	 * and each scroll step during a drag moves them to the current point.
	 */
	protected float motionStartY = -1;
	/**
	 * Time of the last ACTION_DOWN; 0 means no tap is pending, so a release after a drag or a tap
	 * already handled does not produce a click.
	 */
	protected long motionTime = 0;
	private float motionEndX = -1;
	private float motionEndY = -1;
	/**
	 * Set when a drag has scrolled the map, so that the following ACTION_UP is not treated as a
	 * tap on the map.
	 */
	private boolean lastActionWasMoveAction = false;

	//****************************************
	//*******************PLAYER
	//****************************************
	protected long timeSinceLastSelection = 0;
	/**
	 * In turn mode clock() drops the selected unit when more than 3000 ms have passed since
	 * timeSinceLastSelection, which holds the time of the last selection or command, or 0 after a
	 * reset.
	 */
	protected static long TIMEFORSELECTIONTIMEOUT = 3000;

	/**
	 * Shows the objects carried by the selected unit; it is regenerated whenever the selection
	 * changes.
	 */
	public SimpleMap objBag;//object bag map image
	public SimpleMap movementToolbar;//move on the map
	/**
	 * One column of buttons whose cells are named "CELL"+button name; the selected cell is the
	 * pending build order used by execPenClickMapEvent.
	 */
	public SimpleMap playerInterface;//interface for the user to interact with the game (buttons)
	public SimpleMap editorMapUnits;//editor map of units
	public SimpleMap editorMapBuildings;//editor map of uildings
	public SimpleMap editorMapObjects;//editor map of objects
	/**
	 * The playing map; its getLoc cells receive clicks, placements and unit moves, and
	 * gameSession.map is used on the same paths.
	 */
	public SimpleMap gameMap;//viewable game map
	public SimpleMap politicalMap;//displays player relationship and player ranking
	public SimpleMap playerComparisonMap;
	public SimpleMap playerSettingsMap;

	Button exitBtn;
	Button resumeBtn;
	Button startBtn;
	Button tutorialBtn;

	/**
	 * Length of "CELL", which is 4; substring with this value strips the prefix from
	 * player-interface cell names.
	 */
	private static int  INTERFACE_BUTTON_NAMEPREFIX = "CELL".length();

	/**
	 * Building models parsed from the Content section by builContentFromXML.
	 */
	private Vector buildingModels;
	/**
	 * Set to "gameDescription.xml" in onCreate; loadXMLGameCodeFile rebuilds from this file each
	 * time, adding a different content file.
	 */
	protected String lastOpenedGameCodeFile;//the name of the last game opened

	//****************************************
	//*******************ANDROID
	//****************************************
	protected Intent dialogIntent = null;
	/**
	 * onConfigurationChanged reads the orientation and size from display, so display has to be set
	 * before a configuration change reaches this class.
	 */
	protected int myOrientation = -1;
	protected Display display = null;
	/**
	 * The Content element of the last built map after the fill file was merged into it;
	 * builContentFromXML reads players, cells, units and objects from it.
	 */
	private Element contentMasterFromXML = null;

	/**
	 * Set-up order: debug flags off, shared sprites loaded, threads created, game built from the
	 * asset, backend thread started, tutorial images listed, first paint. The threads are created
	 * before the game is built and the backend is started only after.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SimpleStrategyGameBL", "onCreate");

		//*****************************************************************************$
        DEBUG = false;
		// The debug flags of the game classes are forced off on every create, whatever their
		// static initial values are.
		SimpleGameSession.debugMode = false;
        SimpleGameSession.debugPaintMode = false;
        Player.DEBUG = false;
        SimpleThread.DEBUG = false;
        SimpleSprite.DEBUG = false;

		// These static images are shared by every SimpleUnit and SimpleMapCell, so they are loaded
		// once here, before any unit or cell is painted.
		SimpleUnit.unit_dead = Viewer.getImage(IMAGESTR_UNITDEADIMAGE);
		SimpleUnit.unit_damaged = Viewer.getImage(IMAGESTR_UNITDAMAGEDIMAGE);
		SimpleUnit.unit_experience_star1 = Viewer.getImage(IMAGESTR_UNITEXPERIENCESTAR1);
		SimpleUnit.unit_experience_star2 = Viewer.getImage(IMAGESTR_UNITEXPERIENCESTAR2);
		SimpleUnit.unit_experience_star3 = Viewer.getImage(IMAGESTR_UNITEXPERIENCESTAR3);
		SimpleUnit.unit_generalFlag = Viewer.getImage(IMAGESTR_UNITGENERALFLAG);
		SimpleUnit.unit_justwonded = Viewer.getImage(IMAGESTR_UNITJUSTWONDED);
		SimpleUnit.unit_healing = Viewer.getImage(IMAGESTR_UNITHEALING);
		SimpleUnit.unit_prehealing = Viewer.getImage(IMAGESTR_UNITPREHEALING);
		SimpleUnit.unit_smallIcon = Viewer.getImage(IMAGESTR_UNITSMALLICON);
		SimpleUnit.unit_panic = Viewer.getImage(IMAGESTR_UNITPANIC);
		SimpleUnit.unit_flankAttack = Viewer.getImage(IMAGESTR_UNITFLANKATTACK);
		SimpleMapCell.strategicLoc_smallIcon = Viewer.getImage(IMAGESTR_STRATEGICLOCSMALLICON);
		SimpleMapCell.strategicLocOwned_smallIcon = Viewer.getImage(IMAGESTR_STRATEGICLOCOWNEDSMALLICON);

		// Direction overlays for attacks, one per compass direction, also stored statically on
		// SimpleMapCell.
		SimpleMapCell.attack_nord = Viewer.getImage(IMAGESTR_ATTACK_NORD);
		SimpleMapCell.attack_nord_est = Viewer.getImage(IMAGESTR_ATTACK_NORD_EST);
		SimpleMapCell.attack_nord_ovest = Viewer.getImage(IMAGESTR_ATTACK_NORD_OVEST);
		SimpleMapCell.attack_sud = Viewer.getImage(IMAGESTR_ATTACK_SUD);
		SimpleMapCell.attack_sud_est = Viewer.getImage(IMAGESTR_ATTACK_SUD_EST);
		SimpleMapCell.attack_sud_ovest = Viewer.getImage(IMAGESTR_ATTACK_SUD_OVEST);
		SimpleMapCell.attack_est = Viewer.getImage(IMAGESTR_ATTACK_EST);
		SimpleMapCell.attack_ovest = Viewer.getImage(IMAGESTR_ATTACK_OVEST);
		SimpleMapCell.game_avoidedmoves = Viewer.getImage(IMAGESTR_GAME_AVOIDEDMOVES);
		SimpleMapCell.game_attackmoves = Viewer.getImage(IMAGESTR_GAME_ATTACKMOVES);

	    // Turns on the painter overlays for experience, alarm level, panic and flank attacks.
	    VideoGamePainter.PAINT_EXPERIENCE = true;
	    VideoGamePainter.PAINT_ALARMLEVEL = true;
	    VideoGamePainter.PAINT_PANIC = true;
	    VideoGamePainter.PAINT_FLANKATTACK = true;

		//*****************************************************************************$
		VGbackendThread = new VGBackendThread(this);//background threads
		VGNetworkThread = new VGNetworkThread(this);	

		//*****************************************************************************$
		//Init game and video
		lastOpenedGameCodeFile = "gameDescription.xml";//SimpleStrategyGame for android
		// Builds the game from the description asset with no fill file, so the content comes only
		// from the asset itself.
		buildGameFromXMLFile(lastOpenedGameCodeFile, null);

    	// An optional start-up background replaces whatever the draw panel holds with this single
    	// image.
    	if(backGroundImage!=null){
			backGroundImageObj = Viewer.getImage(backGroundImage);
			drawPanel.setSingleObjectToDraw(backGroundImageObj);
		}

		// A failure to start the backend thread is only printed; onCreate goes on and the UI still
		// appears.
		try {
			VGbackendThread.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        //*****************************************************************************$
        final String TUTORIAL_IMAGE_DIR = RESPATH_ICONS+"SCREEN/TUTORIAL";
        // Lists the tutorial asset directory and turns each name into a full asset path; an entry
        // "a.png" becomes RESPATH_ICONS+"SCREEN/TUTORIAL/a.png".
        try {
			tutorial_backGroundImageArray = this.getAssets().list(TUTORIAL_IMAGE_DIR);//get the list of the tutorial images
	        for (int i = 0; i < tutorial_backGroundImageArray.length; i++) {
				tutorial_backGroundImageArray[i] = TUTORIAL_IMAGE_DIR+"/"+tutorial_backGroundImageArray[i];
			}
			if(DEBUG) AutomaticTextParser.printArray1Dim(tutorial_backGroundImageArray);
		} catch (IOException e) {
			// With the array null, every tutorial step is skipped because each one checks the
			// array first.
			tutorial_backGroundImageArray= null;
		}

		// With tutorial help on, a welcome message appears, and the tutorial starts at the first
		// image only when images were found.
		if(activateTutorialHelp){
			alertWindow(HELP_MSG_WELCOME);
			if(tutorial_backGroundImageArray!=null) tutorial_screen_index = 0;
		}

        // First paint, after the game and the tutorial index are ready.
        paint(drawPanel);
	}

	/**
	 * Only logs the result and leaves handling to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(APPLICATION_TITLE, "onActivityResult");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Log.d(APPLICATION_TITLE, "MS_onCreate");
		return super.onCreateDialog(id);
	}

	/**
	 * onExitEvent runs before the backend thread is stopped, and super.onDestroy runs last.
	 */
	@Override
    protected void onDestroy() {
		onExitEvent();
		VGbackendThread.stopAndExit();//stop thread
        super.onDestroy();
		Log.d(APPLICATION_TITLE, "MS_onDestroy");
    }

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(APPLICATION_TITLE, "MS_onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(APPLICATION_TITLE, "MS_onStop");
	}

	/**
	 * A new configuration re-reads orientation and display size, recomputes every region through
	 * initVideoSettings and repaints if a panel exists.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("SimpleStrategyGameBL", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);        
		Log.d("ApplicationBusinessLogic", "onConfigurationChanged "+newConfig.toString());
		myOrientation = display.getOrientation();
		drawPanelSizeW = display.getWidth();
		drawPanelSizeH = display.getHeight();
		// initVideoSettings reads drawPanelSizeW and drawPanelSizeH, so they have to be updated
		// before this call.
		initVideoSettings();
		if(drawPanel!=null) paint(drawPanel);
	} 



	//*****************************************************************************$
	//*****************************************************************************$
	/**
	 * Build a SimpleStrategyGame from a XML configuration file
	 * @param xmlFile XML configuration file for the game
	 * @param xmlFillFromFile XML file whose content is merged into the map content, may be null
	 */
	private void buildGameFromXMLFile(String xmlFile, String xmlFillFromFile){
		// The method clears the shared object table, ends the previous session and reads the XML
		// file. For each Map element whose name does not yet resolve through retrieveGuiObj it
		// builds the maps, session, palettes and content. The political, comparison,
		// player-interface and settings maps are rebuilt for every Map element, and xml2GameBL
		// finally reads the whole root.
		if(ApplicationBusinessLogic.DEBUG) Log.d("SimpleStrategyGameBL", "***********************\nSimpleStrategyGameBL::buildGameFromXMLFile\n***********************");

		//reset map
		SimpleMap.resetObjtable();

		// read the game master root element
		if (gameSession!=null) gameSession.die();//kill other backend threads
		// Holds the Map children of the root; each one is handled in turn.
		List frameList;

		// Root element of the game description; it is also passed to xml2GameBL at the end.
		Element toprootElem = readXMLFile(xmlFile);//read file

		//Map
		//// read map from XML file 
		frameList = SimpleXMLElement.getChildren(toprootElem, "Map"); 
		// With no Map children the loop is skipped and only xml2GameBL runs.
		if ( frameList != null ) {         
			for ( int z = 0; z < frameList.size(); z++ ) {
				Element rootXMLElement = (Element)frameList.get(z);

				// A map name already known as a GUI object skips the full rebuild, so radio
				// buttons stay attached to the existing map and no duplicate is created.
				GuiTreeNodeXMLObject mapObj = retrieveGuiObj(SimpleXMLElement.getAttribute(rootXMLElement, "name"));

				//check if map alredy exist. If I don't check for the map name then a map will be created always
				// and in this way the radio buttons cannot be set because they will be attached to the first map only
				if(mapObj==null){

					if(ApplicationBusinessLogic.DEBUG) Log.d("SimpleStrategyGameBL", "---***********************\n---SimpleStrategyGameBL::buildGameFromXMLFile:loading xml settings");
					// The map cell size is reset to GRANULARITY on every build, before the minimap
					// size is derived from it.
					GRANULARITY_MAP = GRANULARITY;
					GRANULARITY_MINIMAP = (int)(GRANULARITY_MAP*0.25);
					// xml2Map receives the gameSession field as it stands before the new
					// NetGameSession is assigned below, and initVideoSettings then lays out the
					// screen with the values it read.
					SimpleVideoGameParser.xml2Map(rootXMLElement, gameSession, this);
					initVideoSettings();

					//////////////////////////////////////////////////////////////////
					//set definition
					//////////////////////////////////////////////////////////////////	            
					if(ApplicationBusinessLogic.DEBUG) Log.d("SimpleStrategyGameBL", "---***********************\n---SimpleStrategyGameBL::buildGameFromXMLFile:loading map definition");

					//set the images
					Element elemXML = SimpleXMLElement.getChild(rootXMLElement, "Definition");//select the definition tag
					// Walks Definition, then Images, then each image section, turning every
					// section into a name and path table for the map constructors below.
					elemXML = SimpleXMLElement.getChild(elemXML, "Images");//select the Images tag
					IMAGESTR_BACKIMAGE = storeImageArrayInLocalTables(SimpleXMLElement.getChild(elemXML, "ImagesBackground"));//retrieve the ImagesBackground tag
					IMAGESTR_ANIMIMAGE = storeImageArrayInLocalTables(SimpleXMLElement.getChild(elemXML, "ImagesAnimation"));//retrieve the ImagesAnimation tag
					IMAGESTR_UNITIMAGE = storeImageArrayInLocalTables(SimpleXMLElement.getChild(elemXML, "ImagesUnit"));//retrieve the ImagesUnit tag
					IMAGESTR_OBJECTIMAGE = storeImageArrayInLocalTables(SimpleXMLElement.getChild(elemXML, "ImagesObject"));//retrieve the ImagesObject tag

					//set the Game map
					gameMap = new SimpleMap(MapRows,MapCols,IMAGESTR_BACKIMAGE);
					// A new session replaces the old one in the field, so every later gameSession
					// reference, here and in the callbacks, uses it.
					gameSession = new NetGameSession(gameMap,IMAGESTR_UNITDEADIMAGE);
					// Network settings: the service address, the local data file path for this
					// platform and working directory, and the application id.
					gameSession.setNetParameters(TECH_WEBSITE, NetGameSession.netGame_getNetDataXmlFile(isWindows(), getWorkingDirectory()), APPLICATION_WEBDEFINITION_ID);

					//history channel events
					try {
						// Loads history events from the CSV asset named by the session; a missing
						// file leaves historyChannel unset and is reported only in DEBUG.
						gameSession.historyChannel = new HistoryChannel(getAssets().open(gameSession.historyChannelCsvFile));//from CSV
					} catch (IOException e) {
						if(DEBUG)System.out.println(gameSession.historyChannelCsvFile +" not fond.");
					}

					//objmap
					objBag = new SimpleMap(objMap_H, objMap_W, IMAGESTR_BACKIMAGE, null, 0, 0);
					// The two extra DEBUG rows have to be added before the toolbar and its image
					// array are sized, because both take their row count from movementToolbar_H.
					if(DEBUG) movementToolbar_H+=2;

					//movementToolbar
					IMAGE_GAMETOOLBAR_BACK_OBJ = Viewer.getImage(IMAGE_GAMETOOLBAR_BACK);
					// Toolbar map sized from movementToolbar_H and movementToolbar_W, with no
					// background image.
					movementToolbar = new SimpleMap(movementToolbar_H, movementToolbar_W, IMAGESTR_BACKIMAGE, null, 0, 0);
					// Array.newInstance with the dimensions {rows, cols} creates a
					// Drawable[rows][cols]; a 3x1 toolbar gives images[0..2][0].
					int[] movementToolbarDims = {movementToolbar_H,movementToolbar_W};//{rows,cols}
					Drawable[][] images = ((Drawable[][])Array.newInstance(Drawable.class, movementToolbarDims));
					// Row 0 is play or pause and matches the row-0 click test in mouseClicked;
					// rows 1 and 2 start empty, and row 2's object receives the turn-mode icon in
					// execChangeTurnMode.
					images[0][0] = Viewer.getImage(IMAGESTR_GAMETOOLBAR_MOV_PLAY);
					images[1][0] = null;
					images[2][0] = null;
					if(DEBUG){
						// Zoom buttons in rows 3 and 4 exist only in DEBUG, where the height was
						// raised to 5.
						images[3][0] = Viewer.getImage(IMAGESTR_GAMETOOLBAR_ZOOM_PLUS);
						images[4][0] = Viewer.getImage(IMAGESTR_GAMETOOLBAR_ZOOM_MINUS);
					}
					// Preloaded icons that setPause, execChangeTurnMode, clockNetwork and
					// execPlayNextTurn swap onto toolbar objects.
					IMAGE_GAMETOOLBAR_TURNMODE_MIXED = Viewer.getImage(IMAGESTR_GAMETOOLBAR_TURNMODE_MIXED);
					IMAGE_GAMETOOLBAR_TURNMODE_REALTIME = Viewer.getImage(IMAGESTR_GAMETOOLBAR_TURNMODE_REALTIME);
					IMAGE_GAMETOOLBAR_TURNMODE_SERIAL = Viewer.getImage(IMAGESTR_GAMETOOLBAR_TURNMODE_SERIAL);
					IMAGE_GAMETOOLBAR_NETWORKCONNECT = Viewer.getImage(IMAGESTR_GAMETOOLBAR_NETWORKCONNECT);
					IMAGE_GAMETOOLBAR_DBWRITING = Viewer.getImage(IMAGESTR_GAMETOOLBAR_DBWRITING);
					// Creates one toolbar object per non-null image, so the row-0 object exists
					// for the later setImage calls.
					movementToolbar.generateObjMapFromImageArray(images);

					//dialogue
					IMAGE_DIALOGUE_BACK_OBJ = Viewer.getImage(IMAGE_DIALOGUE_BACK);

					//////////////////////////////////////////////////////////////////
					//set Content
					//////////////////////////////////////////////////////////////////
					if(ApplicationBusinessLogic.DEBUG) Log.d("SimpleStrategyGameBL", "---***********************\n---SimpleStrategyGameBL::buildGameFromXMLFile:loading map content");
					if(ApplicationBusinessLogic.DEBUG) Log.d("SimpleStrategyGameBL", "xmlFillFromFile "+xmlFillFromFile);
					// The Content element gets the fill file merged in before anything is read
					// from it; with a null fill file the content stays as written in the asset.
					contentMasterFromXML = SimpleXMLElement.getChild(rootXMLElement, "Content");
					SimpleXMLParser.mergeFillFromFile(contentMasterFromXML, xmlFillFromFile, this);

					// The optional name attribute names the game map, and the name selects the
					// MAPS directory used below.
					if(SimpleXMLElement.getAttribute(contentMasterFromXML, "name")!=null){
						gameMap.setName(SimpleXMLElement.getAttributeValue(contentMasterFromXML,"name"));//set the map name
					}

					//set map backGroundImage
					Drawable backGroundImageForMapObj = null;
					// backGroundImageForMapObj is not given any value other than null in this
					// method; only the path string is read from the XML.
					String backGroundImageForMapStr  = null;
					// With a background image the map size comes from the map.ini of that map's
					// directory; without one the map keeps its size and gets no background.
					if(SimpleXMLElement.getAttribute(contentMasterFromXML, "backGroundImage")!=null){
						backGroundImageForMapStr  = SimpleXMLElement.getAttributeValue(contentMasterFromXML,"backGroundImage");						
						// Width and height stay 0 and are passed to reBuild as given.
						int width = 0;
						int height = 0;

						String iconsPath = ""+RESPATH_ICONS;
						// The map directory is taken from the map name; a map named "World" gives
						// RESPATH_ICONS+"MAPS/World".
						String mapImagesDir = iconsPath+"MAPS/"+gameMap.getName();//get the path to the map dir

						if(new File(mapImagesDir).exists()){
						}
						//retrieve the ini file
						String mapDirValue = ""+mapImagesDir;
						String mapIniPath = mapDirValue+"/map.ini";//get the path of the ini file for the map
						// A load failure is only printed; the parser is then read without loaded
						// data.
						IniConfigFileParser mapIniConfigFileParser = new IniConfigFileParser(mapIniPath, null);//read definitions
						try {
							mapIniConfigFileParser.load(this.getAssets().open(mapDirValue+"/map.ini"));
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The rows and cols keys have to hold integers, because parseInt throws
						// NumberFormatException on any other value.
						MapRows = Integer.parseInt(mapIniConfigFileParser.get("rows"));
						MapCols = Integer.parseInt(mapIniConfigFileParser.get("cols"));
			    		if(DEBUG) Log.d("SimpleStrategyGameBL", "backGroundImage="+backGroundImageForMapStr+" dim="+width+"x"+height+" Map redim="+MapRows+"x"+MapCols);
						// Recomputed because reBuild below uses the current cell sizes.
						GRANULARITY_MINIMAP = (int)(GRANULARITY_MAP*0.25);//map points are bigger than minimap points

						// Resizes the game map to the dimensions from map.ini and attaches the
						// background path.
						gameMap.reBuild(MapRows, MapCols, IMAGESTR_BACKIMAGE, backGroundImageForMapObj, backGroundImageForMapStr, width, height);

						//set actual row and col
						if(SimpleXMLElement.getAttribute(contentMasterFromXML,"actualRow")!=null){
							// Optional starting scroll position; missing attributes keep the
							// previous offsets.
							actualMapScreenRow = Integer.parseInt(SimpleXMLElement.getAttributeValue(contentMasterFromXML,"actualRow"));//set actual row
						}
						if(SimpleXMLElement.getAttribute(contentMasterFromXML,"actualCol")!=null){
							actualMapScreenCol = Integer.parseInt(SimpleXMLElement.getAttributeValue(contentMasterFromXML,"actualCol"));//set actual col
						}
					}else{
						// Clears any background left from a previous build.
						gameMap.setBackGroundImage(null, null, 0, 0);
					}

					//set editorMapWorld
					int fixedNumCols = 10;
					// Palette sizes: with 10 columns, 23 MapCellModel entries give 23/10+1 = 3
					// rows, 20 entries also give 3 rows, and 0 entries give 1 row.
					elemXML = SimpleXMLElement.getChild(contentMasterFromXML, "MapCells");
					List FirstLevelList = SimpleXMLElement.getChildren(elemXML,"MapCellModel" );
					int editorMapRows = FirstLevelList.size()/fixedNumCols+1;
					editorMap = new SimpleMap(editorMapRows,fixedNumCols,IMAGESTR_BACKIMAGE);

					elemXML = SimpleXMLElement.getChild(contentMasterFromXML, "Objects");
					FirstLevelList = SimpleXMLElement.getChildren(elemXML,"ObjectModel" );
					int editorObjectsRows = FirstLevelList.size()/fixedNumCols+1;
					// Object palette, built with the object image table.
					editorMapObjects = new SimpleMap(editorObjectsRows,fixedNumCols,IMAGESTR_OBJECTIMAGE);

					elemXML = SimpleXMLElement.getChild(contentMasterFromXML, "Units");
					FirstLevelList = SimpleXMLElement.getChildren(elemXML,"UnitModel" );
					int editorUnitsRows = FirstLevelList.size()/fixedNumCols+1;
					editorMapUnits = new SimpleMap(editorUnitsRows,fixedNumCols,IMAGESTR_UNITIMAGE);

					elemXML = SimpleXMLElement.getChild(contentMasterFromXML, "BuildingModels");
					FirstLevelList = SimpleXMLElement.getChildren(elemXML,"Model" );
					int editorBuildingsRows = FirstLevelList.size()/fixedNumCols+1;
					// Building palette, built from the BuildingModels children with the
					// IMAGESTR_BUILDINGS table.
					editorMapBuildings= new SimpleMap(editorBuildingsRows,fixedNumCols,IMAGESTR_BUILDINGS);

					//editorMap
					editorMap_ROW = 0;
					editorMap_COL = 0;
					// The palettes are stacked vertically in this order: cells from row 0, then
					// units, objects and buildings, each starting where the one before ends.
					// Palettes of 3, 2 and 1 rows put units at row 3, objects at row 5 and
					// buildings at row 6.
					editorMap_H= editorMap.getRowCount();
					// Pixel positions come from SimpleMap.convertGridCoords with GRANULARITY_MAP
					// as the cell size of the source grid.
					editorMap_ROWpx = SimpleMap.convertGridCoords(editorMap_ROW, GRANULARITY_MAP, 1);
					editorMap_COLpx = SimpleMap.convertGridCoords(editorMap_COL, GRANULARITY_MAP, 1);

					//editorMapUnit
					editorMapUnit_ROW = editorMap.getRowCount();
					editorMapUnit_COL = 0;
					editorMapUnit_H= editorMapUnits.getRowCount();
					editorMapUnit_ROWpx = SimpleMap.convertGridCoords(editorMapUnit_ROW, GRANULARITY_MAP, 1);
					editorMapUnit_COLpx = SimpleMap.convertGridCoords(editorMapUnit_COL, GRANULARITY_MAP, 1);

					//editorMapObject
					editorMapObjects_ROW = editorMapUnit_ROW+editorMapUnits.getRowCount();
					editorMapObjects_COL = 0;
					editorMapObjects_H= editorMapObjects.getRowCount();
					editorMapObjects_ROWpx = SimpleMap.convertGridCoords(editorMapObjects_ROW, GRANULARITY_MAP, 1);
					editorMapObjects_COLpx = SimpleMap.convertGridCoords(editorMapObjects_COL, GRANULARITY_MAP, 1);

					//editorMapBuildings
					editorMapBuildings_ROW = editorMapObjects_ROW+editorMapObjects.getRowCount();
					editorMapBuildings_COL = 0;
					editorMapBuildings_H= editorMapBuildings.getRowCount();
					editorMapBuildings_ROWpx = SimpleMap.convertGridCoords(editorMapBuildings_ROW, GRANULARITY_MAP, 1);
					editorMapBuildings_COLpx = SimpleMap.convertGridCoords(editorMapBuildings_COL, GRANULARITY_MAP, 1);

					editorMap_W = fixedNumCols;
					editorMapUnit_W = fixedNumCols;
					editorMapObjects_W = fixedNumCols;


					//////////////////////////////////////////////////////////////////
					//set parameters
					//////////////////////////////////////////////////////////////////
					//evolution models
					SimpleVideoGameParser.xml2EvolutionModels(rootXMLElement, gameSession);
					// Content is read last because it needs the new session, the game map and the
					// palettes built above.
					builContentFromXML(contentMasterFromXML,backGroundImageForMapObj,backGroundImageForMapStr);
				}


				//politicalMap
				politicalMap_W = gameSession.getPlayers().size()+2;
				// Two players give 4, which is raised to 5; six players give 8.
				if(politicalMap_W<5) politicalMap_W=5;//player relationship map
				// The relation table is square: players on both axes plus a header and a row of
				// relation icons.
				politicalMap_H = politicalMap_W;//player relationship map
				politicalMap = new SimpleMap(politicalMap_H,politicalMap_W,IMAGESTR_BACKIMAGE);
				politicalMap.showGrid = true;
				// Both dimensions are equal, so the {W,H} order gives the same shape as {rows,
				// cols}.
				int[] politicalDims = {politicalMap_W,politicalMap_H};
				Drawable[][] imagesPolitical = ((Drawable[][])Array.newInstance(Drawable.class, politicalDims));
				Vector pl = gameSession.getPlayers();
				int i;
				// Player i's icon goes to row i+1 of column 0 and to column i+1 of row 0, leaving
				// cell [0][0] empty as the table corner.
				for (i = 0; i < pl.size(); i++) {
					imagesPolitical[i+1][0] = (Drawable)((Player)pl.get(i)).getImage();
					imagesPolitical[0][i+1] = (Drawable)((Player)pl.get(i)).getImage();
				}	
				// The last row shows the relation icons, with each RELATION_ constant used as a
				// column index, so each one has to be smaller than politicalMap_W.
				imagesPolitical[politicalMap_W-1][SimpleGameSession.RELATION_NEUTRAL] = null;
				imagesPolitical[politicalMap_W-1][SimpleGameSession.RELATION_ALLIED] = Viewer.getImage(IMAGESTR_PLAYER_ALLIANCE);
				imagesPolitical[politicalMap_W-1][SimpleGameSession.RELATION_ENEMY] = Viewer.getImage(IMAGESTR_PLAYER_WAR);
				imagesPolitical[politicalMap_W-1][SimpleGameSession.RELATION_SUBMISSION] = Viewer.getImage(IMAGESTR_PLAYER_SUBMISSION);
				imagesPolitical[politicalMap_W-1][SimpleGameSession.RELATION_SUBMITTER] = Viewer.getImage(IMAGESTR_PLAYER_SUBMITTER);
				// These images become the background cells of the relation table.
				politicalMap.generateBackImageMapFromImageArray(imagesPolitical);

				//playerComparisonMap
				playerComparisonMap_ROW = 0;
				playerComparisonMap_COL = 0;
				// Column 0 holds the player icons and columns 1 to 4 the statistics, each
				// PLAYERSTRENGHTTABLE_ constant shifted by one for the icon column.
				playerComparisonMap_W = 5;
				// The same height as the relation table gives one row per player plus the header
				// row.
				playerComparisonMap_H = politicalMap_H;
				playerComparisonMap_ROWpx = 0;
				playerComparisonMap_COLpx = 0;

				playerComparisonMap = new SimpleMap(playerComparisonMap_H,playerComparisonMap_W,IMAGESTR_BACKIMAGE);
				playerComparisonMap.showGrid = true;
				int[] playerComparisonDims = {playerComparisonMap_H,playerComparisonMap_W};//{rows,cols}
				// The imagesPolitical variable is reused for the comparison table's own new array.
				imagesPolitical = ((Drawable[][])Array.newInstance(Drawable.class, playerComparisonDims));
				pl = gameSession.getPlayers();
				for (i = 0; i < pl.size(); i++) {
					imagesPolitical[i+1][0] = (Drawable)((Player)pl.get(i)).getImage();
				}	
				// The header corner stays empty; the header row holds the statistic icons.
				imagesPolitical[0][0] = null;
				imagesPolitical[0][SimpleGameSession.PLAYERSTRENGHTTABLE_STRENGHTEVAL+1] = Viewer.getImage(IMAGESTR_PLAYERCMP_STRENGHT);
				imagesPolitical[0][SimpleGameSession.PLAYERSTRENGHTTABLE_MONEY+1] = Viewer.getImage(IMAGESTR_PLAYERCMP_MONEY);
				imagesPolitical[0][SimpleGameSession.PLAYERSTRENGHTTABLE_UNITS+1] = Viewer.getImage(IMAGESTR_PLAYERCMP_UNITS);
				imagesPolitical[0][SimpleGameSession.PLAYERSTRENGHTTABLE_TOWNS+1] = Viewer.getImage(IMAGESTR_PLAYERCMP_STRATEGICLOC);
				playerComparisonMap.generateBackImageMapFromImageArray(imagesPolitical);


				//playerInterface
				IMAGE_PLAYERINTERFACE_BACK_OBJ = Viewer.getBufferedImageFromImage(Viewer.getImage(IMAGE_PLAYERINTERFACE_BACK));
				// Reads Definition/Images again, because the variables of the rebuild branch are
				// not visible here.
				Element elemXML = SimpleXMLElement.getChild(rootXMLElement, "Definition");//select the definition tag
				elemXML = SimpleXMLElement.getChild(elemXML, "Images");//select the Images tag
				IMAGESTR_PLAYERINTERFACE = storeImageArrayInLocalTables(SimpleXMLElement.getChild(elemXML, "ImagesPlayerInterface"));//retrieve the ImagesPlayerInterface tag

				// One column with as many rows as there are entries in the interface table.
				playerInterfaceMap_W = 1;
				playerInterfaceMap_H = IMAGESTR_PLAYERINTERFACE.length;
				int width_IMAGE_PLAYERINTERFACE = Viewer.getWidth(IMAGE_PLAYERINTERFACE_BACK_OBJ);
				int height_IMAGE_PLAYERINTERFACE = Viewer.getHeight(IMAGE_PLAYERINTERFACE_BACK_OBJ);
				playerInterface = new SimpleMap(playerInterfaceMap_H, playerInterfaceMap_W, IMAGESTR_PLAYERINTERFACE, IMAGE_PLAYERINTERFACE_BACK_OBJ, width_IMAGE_PLAYERINTERFACE, height_IMAGE_PLAYERINTERFACE);
				int[] playerInterfaceDims = {IMAGESTR_PLAYERINTERFACE.length,1};//{rows,cols}
				Drawable[][] images = ((Drawable[][])Array.newInstance(Drawable.class, playerInterfaceDims));				
				// Each row gets its icon from column 1 and the cell name "CELL"+column 0; an entry
				// named "Castle" gives the cell "CELLCastle", which
				// getNameOfUserInterfaceSelectedObj turns back into "Castle".
				for (i = 0; i < IMAGESTR_PLAYERINTERFACE.length; i++) {
					images[i][0] = Viewer.getImage(IMAGESTR_PLAYERINTERFACE[i][1]);
					playerInterface.getLoc(i, 0).setName("CELL"+IMAGESTR_PLAYERINTERFACE[i][0]);
				}
				// Creates a button object in each interface cell from the icons.
				playerInterface.generateObjMapFromImageArray(images);

				//playerSettingsMap
				playerSettingsMap = new SimpleMap(playerSettingsMap_H, playerSettingsMap_W, IMAGESTR_BACKIMAGE);
				playerSettingsMap.showGrid = true;				
				////////////////////////////////////////////////////////

				gameMap.setBackGroundImage(null, gameMap.getBackGroundImageStr(), 0, 0);//needed for the minimap
			}
		}

		//create gameBL from configuration files
		SimpleVideoGameParser.xml2GameBL(toprootElem, gameSession, this);
	}

	//*****************************************************************************$
	//*****************************************************************************$

	public void builContentFromXML(Element content, Drawable backGroundImageForMapObj, String backGroundImageForMapStr){

		// Reads the Content sections in this order: Players, MapCells, Units, Objects,
		// BuildingModels. The first four are skipped when absent, while BuildingModels is passed
		// to its parser even when null. A null content element does nothing.
		if(content!=null){
			Element elemXML;
			//set players
			elemXML = SimpleXMLElement.getChild(content, "Players");
			// Players are read before cells and units.
			if(elemXML!=null) 	SimpleVideoGameParser.xml2Players(elemXML, gameSession, this);

			//set mapCells
			elemXML = SimpleXMLElement.getChild(content, "MapCells");
			if(elemXML!=null) 	SimpleVideoGameParser.xml2MapCells(elemXML, gameSession, this);

			//set units
			elemXML = SimpleXMLElement.getChild(content, "Units");
			if(elemXML!=null) 	SimpleVideoGameParser.xml2Units(elemXML, gameSession, this);

			//set objects
			elemXML = SimpleXMLElement.getChild(content, "Objects");
			if(elemXML!=null) 	SimpleVideoGameParser.xml2Objects(elemXML, gameSession, this);

			//BuildingModels
			elemXML = SimpleXMLElement.getChild(content, "BuildingModels");
			// The parsed building models replace the previous list.
			buildingModels = SimpleVideoGameParser.xml2BuildingModels(elemXML, this);

			//HISTORY_DATE_START
			if(SimpleXMLElement.getAttribute(content, "startDate")!=null){
				// The startDate attribute becomes the session start date, which
				// loadXMLGameCodeFile uses when no date is given.
				gameSession.HISTORY_START_DATE = SimpleXMLElement.getAttributeValue(content,"startDate");
			}
			
			// Only a map with a background image gets its image tables copied and its cells
			// matched to models.
			if(backGroundImageForMapStr!=null){
				//set games
				buildMapFromDividedImage(gameMap, MapRows, MapCols, IMAGESTR_BACKIMAGE, backGroundImageForMapObj, backGroundImageForMapStr);
				buildMapCellModelsFromBackImage(gameMap, editorMap, GRANULARITY_MAP);
			}
			// Province references are updated last, after every cell has its final attributes.
			gameSession.getMap().updateProvinceReference();
		}
	}

	/**
	 * Rebuild the game from the last opened game code file, filling its content from the given file,
	 * and init the game at the given date (or at the history start date when null).
	 */
	public void loadXMLGameCodeFile(String initDate, String xmlContentFile){
		// Strips a leading "./" so "./save.xml" becomes "save.xml".
		if(xmlContentFile!=null && xmlContentFile.startsWith("./")) xmlContentFile = xmlContentFile.substring(2);//for AndroidS
		if(DEBUG) Log.d("SimpleStrategyGameBL", "loadXMLGameCodeFile "+initDate+" xml="+xmlContentFile+" "+lastOpenedGameCodeFile);
		// Suggests a garbage collection before the rebuild creates a new set of maps and images.
		System.gc();
		if(lastOpenedGameCodeFile!=null){
			try {
				// These flags are set on the old session; buildGameFromXMLFile replaces
				// gameSession, so initGame and the loaded flag below apply to the new one.
				gameSession.setGameInited(false);//I have to do that to reset properly the objects ref
				gameSession.gameContentLoaded = false;
				// Rebuilds from the same description file, merging the given content file into it.
				buildGameFromXMLFile(lastOpenedGameCodeFile,xmlContentFile);
				// Without a date the game starts at HISTORY_START_DATE, which may have come from
				// the content's startDate attribute.
				initGame(initDate==null?gameSession.HISTORY_START_DATE:initDate);
				gameSession.gameContentLoaded = true;
			} catch (JDOMException e) {
				// A parse failure is shown to the user, and gameContentLoaded stays false.
				alertWindow(e.toString());
			}
		}
	}

	/**
	 * Stores in the local tables the background images defined by the backImages keys, when not already present
	 * 
	 * @param map
	 * @param MapRows
	 * @param MapCols
	 * @param backImagesS
	 * @param backGroundImage
	 * @param backGroundImageStr
	 */
	private void buildMapFromDividedImage(SimpleMap map, int MapRows, int MapCols, String[][] backImagesS, Drawable backGroundImage, String backGroundImageStr){
		// Labels are drawn half a map cell from the cell corner.
		map.LABELOFFSET = GRANULARITY_MAP/2;

		if(DEBUG) Log.d("SimpleStrategyGameBL", "buildMapFromDividedImage "+backGroundImageStr);

		if(backGroundImageStr!=null){
			String iconsPath = ""+RESPATH_ICONS;
			String mapImagesDir = iconsPath+"MAPS/"+map.getName();
		}
		// For each [name, path] row the name is upper-cased, so "grass" and "GRASS" both become
		// "GRASS", and the image is loaded only if the map does not already know that name.
		if(backImagesS!=null){
			for (int i = 0; i < backImagesS.length; i++) {
				if(!map.retrieveFromNameIfExist(backImagesS[i][0].toUpperCase()))
					storeObjInLocalTables(Viewer.getImage(backImagesS[i][1]), backImagesS[i][0].toUpperCase());//upper case to avoid problems with non case sensitive systems
			}
		}
	}

	/**
	 * Matches each game map cell to a cell model, either by name from map.ini or by the dominant
	 * colour of that cell's image. Cells other than plain default and power locations then get the
	 * XML template image drawn over a copy of their own image.
	 */
	public void buildMapCellModelsFromBackImage(SimpleMap gameMap, SimpleMap editorMap, int granularity){
		{
			//retrieve map dimension
			String iconsPath = ""+RESPATH_ICONS;
			// The map directory comes from the game map name, as in buildGameFromXMLFile.
			String mapImagesDir = iconsPath+"MAPS/"+gameMap.getName();

			//retrieve the ini file
			IniConfigFileParser mapIniConfigFileParser = new IniConfigFileParser(mapImagesDir+"/map.ini", null);//read definitions
			// A load failure is only printed, and the loop below then reads the parser without
			// loaded data.
			try {
				mapIniConfigFileParser.load(this.getAssets().open(mapImagesDir+"/map.ini"));
			} catch (IOException e) {
				e.printStackTrace();
			}

			Log.d("SimpleStrategyGameBL", "buildMapCellModelsFromBackImage "); 

			//create a vector of the models with the same color
			Vector cellModels = editorMap.getCellModelsWithRgbColor();
			int[] ArrayColors = new int[cellModels.size()];
			String[] ArrayStrColors = new String[cellModels.size()];
			if(cellModels==null) cellModels =  gameMap.getCellModelsWithRgbColor();
			int i;
			// Fills two parallel arrays: index i holds the model colour as an int in ArrayColors
			// and the model name in ArrayStrColors.
			for (i = 0; i < cellModels.size(); i++) {
				SimpleMapCell c = (SimpleMapCell) cellModels.get(i);
				int[] rgb = c.getRgbColors();
				ArrayColors[i] = Viewer.describeIntColor(rgb[0], rgb[1], rgb[2]);
				ArrayStrColors[i] = c.getName();
			}
			
			// Visits every cell of the game map by row and column.
			for (i = 0; i < gameMap.mapCellArray.length; i++) {
				for (int j = 0; j < gameMap.mapCellArray[i].length; j++) {
					SimpleMapCell cell = gameMap.getLoc(i, j);
					// A key CELL_row_col in map.ini names the cell model directly; a cell at row
					// 3, column 7 reads key CELL_3_7.
					String cellName = mapIniConfigFileParser.get("CELL_"+i+"_"+j);
					Drawable imageFromXMLCellModelTemplate = (Drawable) cell.getImage();
					// != compares references, so this branch depends on get returning the UNKNOWN
					// constant object itself for a missing key.
					if(cellName!=IniConfigFileParser.UNKNOWN){
						SimpleMapCell model = (SimpleMapCell) editorMap.retrieveFromName(cellName, true);
						// A named cell that is not a default location only takes the model's
						// image; a default location copies every attribute of the model.
						if(cell.getCategory()!=SimpleMapCell.CATEGORY_DEFAULTLOC) cell.setImage(model.getImage());
						else cell.copyAttributesFrom(model);
					}else{
						// Without an ini entry the cell image is loaded from its own file, for
						// example CELL_3_7.png in the map directory.
						BitmapDrawable imageCached = Viewer.getBufferedImageFromImage(Viewer.getImage(mapImagesDir+"/CELL_"+i+"_"+j+".png"));
						cell.setImage(imageCached);
						// Pixels are taken before the null check and are used only for default
						// locations with an image.
						int[] pixels = Viewer.extractPixelValues(cell.getImage());
						if(cell.getImage()!=null){
							if(cell.getCategory()==SimpleMapCell.CATEGORY_DEFAULTLOC){
								int w = Viewer.getWidth(cell.getImage());
								int h = Viewer.getHeight(cell.getImage());
								// Classifies the whole cell image against the model colours; index
								// 0 of the result is the matching model name and index 1 a colour
								// description.
								String[] describedColor = Viewer.describeImageColorSubset(pixels, 0, w, 0, h, w, h, ArrayColors, ArrayStrColors);
								// A recognised colour copies the model's attributes but not its
								// images, so the cell keeps its own picture.
								if(!describedColor[0].equals(SimpleMapCell.UNKNOWN)){
									SimpleMapCell model = (SimpleMapCell) editorMap.retrieveFromName(describedColor[0], true);
									cell.copyAttributesFrom_SkipImages(model);
								}
								cell.rgbColorStr = describedColor[1];
							}
						}
					}
					// For other cell categories the original XML template image is drawn over the
					// cell image.
					if( cell.getCategory()!=SimpleMapCell.CATEGORY_DEFAULTLOC
					&&  
						cell.getCategory()!=SimpleMapCell.CATEGORY_POWERLOC
					){
						if(cell.getImage()!=null && imageFromXMLCellModelTemplate!=null){
							// The cell image is cloned before drawing, so the template is never
							// drawn onto an image object that the template itself is.
							if(cell.getImage()!=imageFromXMLCellModelTemplate){//control if is the same instance because it happens for empty cells
								cell.setImage(Viewer.cloneBufferedImage(cell.getImage()));
								Viewer.drawImageOnImage(imageFromXMLCellModelTemplate, cell.getImage());
							}
						}
					}
				}
			}
			// Releases the map pixel buffer once every cell has been classified.
			gameMap.pixels = null;
		}
	}

	//*****************************************************************************$
	//*****************************************************************************$
	///////////////////////////////////////////////////////////////////////////
	//VIDEO METHODS
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void paint(JPanelDrawArea drawPanel){
		// The game painter draws first, and the superclass paint runs after it.
		VideoGamePainter.paint(this, drawPanel, gameSession);
		super.paint(drawPanel);
	}

	@Override	
	public void alertWindow(String msg){
		// Alerts are dropped in SILENT_MODE and are otherwise shown as a splash over the dialogue
		// background.
		if(!SILENT_MODE) splashScreenMessage(IMAGE_DIALOGUE_BACK_OBJ, msg);
	}
	
	public void paintAnimation(int animIteration, JPanelDrawArea drawPanel){
		VideoGamePainter.paintAnimation(this,gameSession, animIteration, drawPanel);
	}
	
	/**
	 * Return the player for which the game is painted. It is the player associated with
	 *  the actual selected unit or the selected cell oor the actual player.
	 * @return
	 */
	public Player getPlayerToView(){
		// Order of choice: the owner of the selected unit, then the owner of the selected cell,
		// then the current player. A selected cell without an owner returns null and does not fall
		// through, and a null drawPanel always gives null.
		Player res = null;
		if(drawPanel!=null && gameSession.map.getUserSelectedUnit()!=null){
			res =gameSession.map.getUserSelectedUnit().getOwnerPlayer(); 
		}else if(drawPanel!=null && gameSession.map.getUserSelectedCell()!=null){
			res =gameSession.map.getUserSelectedCell().getPlayerOwnerOfTheCell(); 
		}else if(drawPanel!=null && gameSession.getCurrentPlayer()!=null){
			res = gameSession.getCurrentPlayer();
		}
		return res;
	}


	///////////////////////////////////////////////////////////////////////////
	//GAME METHODS
	///////////////////////////////////////////////////////////////////////////
	public void initGame(String initDate){
		// Starts the session at the given date string.
		gameSession.initGame(initDate);
	}
	
	///////////////////////////////////////////////////////////////////////////
	//VIDEOGAME METHODS
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void initVideoSettings(){
		// Lays out every screen region in GRANULARITY cells: map area, selected-unit dialogue,
		// object bag, current-player dialogue, toolbar and player interface. It runs after each
		// build, configuration change and zoom.
		super.initVideoSettings();
		// Without a draw panel the previous screenInside values are kept and only the region
		// positions are recomputed.
		if(drawPanel!=null){
			int w=drawPanelSizeW;
			int h=drawPanelSizeH;
			if(DEBUG) Log.d("initVideoSettings()"," display "+w+"x"+h+" drawPanel "+drawPanel.getWidthPanel()+"x"+drawPanel.getHeightPanel());

			//compute the screen number of rows and columns
			screenInside_H = h/(GRANULARITY);
			screenInside_W = w/(GRANULARITY);
			//basic setting
			screen_H = screenInside_H;
			screen_W = screenInside_W;

			if(DEBUG) Log.d("initVideoSettings()"," "+w+"x"+h+" screenInside="+screenInside_W+"x"+screenInside_H);
		}
		//screen setting

		if(screenInside_W<screenInside_H){//detect the orientation
			
			// Portrait (fewer columns than rows): the selected-unit dialogue rows come off the
			// bottom and the toolbar width off the right side.
			screenInside_H = SimpleMap.convertGridCoords(screenInside_H, GRANULARITY, GRANULARITY_MAP)-SimpleMap.convertGridCoords(dialogueSelectedUnit_H, GRANULARITY, GRANULARITY_MAP);//high part is screen and low part is movementToolbar, dialogSelectedUnit(old status)
			screenInside_W = SimpleMap.convertGridCoords(screenInside_W, GRANULARITY, GRANULARITY_MAP)-SimpleMap.convertGridCoords(movementToolbar_W, GRANULARITY, GRANULARITY_MAP);//high part is screen and low part is movementToolbar and dialogSelectedUnit(details)
		}else{
			// Landscape: one row and the toolbar width come off, so the dialogues share the
			// right-hand column area.
			screenInside_H = SimpleMap.convertGridCoords(screenInside_H, GRANULARITY, GRANULARITY_MAP)-SimpleMap.convertGridCoords(1, GRANULARITY, GRANULARITY_MAP);//top part is screen and one row is movementToolbar
			screenInside_W = SimpleMap.convertGridCoords(screenInside_W, GRANULARITY, GRANULARITY_MAP)-SimpleMap.convertGridCoords(movementToolbar_W, GRANULARITY, GRANULARITY_MAP);//left part is screen and right part is movementToolbar, dialogSelectedUnit, dialogCurrentPlayer
		}

		// The map area is converted back to GRANULARITY cells, the unit in which all other regions
		// are placed.
		screen_H = SimpleMap.convertGridCoords(screenInside_H, GRANULARITY_MAP, GRANULARITY);
		screen_W = SimpleMap.convertGridCoords(screenInside_W, GRANULARITY_MAP, GRANULARITY);

		screen_ROWpx = SimpleMap.convertGridCoords(screen_ROW, GRANULARITY, 1);
		screen_COLpx = SimpleMap.convertGridCoords(screen_COL, GRANULARITY, 1);

		// The selected-unit dialogue starts just below the map area, at the left edge.
		dialogueSelectedUnit_ROW = screen_H;
		dialogueSelectedUnit_COL = 0;
		dialogueSelectedUnit_ROWpx = SimpleMap.convertGridCoords(dialogueSelectedUnit_ROW, GRANULARITY, 1);
		dialogueSelectedUnit_COLpx = SimpleMap.convertGridCoords(dialogueSelectedUnit_COL, GRANULARITY, 1);

		// The object bag sits right of the unit dialogue; with the default width of 3 it starts at
		// column 3.
		objMap_ROW = dialogueSelectedUnit_ROW;
		objMap_COL = dialogueSelectedUnit_COL+dialogueSelectedUnit_W;	
		objMap_ROWpx = SimpleMap.convertGridCoords(objMap_ROW, GRANULARITY, 1);
		objMap_COLpx = SimpleMap.convertGridCoords(objMap_COL, GRANULARITY, 1);

		dialogueCurrentPlayer_ROW  = dialogueSelectedUnit_ROW;
		// The current-player dialogue starts at column 4 with the defaults; mouseClicked tests it
		// before the object bag, so it wins where the two overlap.
		dialogueCurrentPlayer_COL = dialogueSelectedUnit_COL+dialogueSelectedUnit_W+1;
		dialogueCurrentPlayer_ROWpx = SimpleMap.convertGridCoords(dialogueCurrentPlayer_ROW, GRANULARITY, 1);
		dialogueCurrentPlayer_COLpx = SimpleMap.convertGridCoords(dialogueCurrentPlayer_COL, GRANULARITY, 1);

		// The toolbar starts one row below the top, directly right of the map area.
		movementToolbar_ROW = screen_ROW+1;
		movementToolbar_COL = screen_W+screen_COL;
		movementToolbar_ROWpx = SimpleMap.convertGridCoords(movementToolbar_ROW, GRANULARITY, 1);
		movementToolbar_COLpx = SimpleMap.convertGridCoords(movementToolbar_COL, GRANULARITY, 1);		

		// The player interface fills the column below the toolbar; with screen_H 16 and a toolbar
		// of 3 rows it gets 16-3-1 = 12 rows.
		playerInterfaceMap_ROW = movementToolbar_ROW+movementToolbar_H;
		playerInterfaceMap_COL = screen_W+screen_COL;
		playerInterfaceMap_ROWpx = movementToolbar_ROWpx+movementToolbar_H*GRANULARITY;
		playerInterfaceMap_COLpx = movementToolbar_COLpx;
		playerInterfaceMap_W = movementToolbar_W;
		// Its pixel row is computed as toolbar rows times GRANULARITY instead of through
		// convertGridCoords.
		playerInterfaceMap_H = screen_H-movementToolbar_H-1;

		//show the player relationship map
		politicalMap_ROW = 0;
		// The relation table is drawn from the top-left corner.
		politicalMap_COL = 0;
		politicalMap_ROWpx = SimpleMap.convertGridCoords(politicalMap_ROW, GRANULARITY, 1);
		politicalMap_COLpx = SimpleMap.convertGridCoords(politicalMap_COL, GRANULARITY, 1);				
	}

	///////////////////////////////////////////////////////////////////////////
	//CLOCK
	///////////////////////////////////////////////////////////////////////////	
	@Override
	public void clock(){
		// Each tick while the game runs advances one day; in turn mode the end of a turn switches
		// back to pause.
		if(!GAME_PAUSE){
			gameSession.nextDay();
			if(!gameSession.realtimeMode && gameSession.endOfTurn){		
				// setPause toggles the flag, and because nextDay clears endOfTurn on the next day,
				// the game does not toggle straight back.
				setPause();//this line because of the next day the end of turn = false
				if(DEBUG) Log.d("SimpleStrategyGameBL", "clock():clockCycleForEachTurn set PAUSE ");
			}
		}
		// In turn mode the selected unit is dropped once the selection timeout has passed; a
		// stored time of 0 is always past the timeout.
		SimpleUnit selected = gameSession.map.getUserSelectedUnit();
		if(selected!=null
		&& !SimpleGameSession.realtimeMode
		&& System.currentTimeMillis() - timeSinceLastSelection >TIMEFORSELECTIONTIMEOUT
		){
			timeSinceLastSelection = 0;
			gameSession.map.setUserSelectedUnit(null);
		}
		// Repaints on every tick, paused or not.
		paint(drawPanel);
		// Win and loss are checked only for a human current player while the game is running.
		if(
			!GAME_PAUSE
		&& 	gameSession.getCurrentPlayer()!=null
		&&	!gameSession.getCurrentPlayer().getCpu()
		){
			// A finished game pauses and shows its message; a network game also closes the turn
			// and leaves network mode, with execPlayNextTurn called before leaving, while the
			// session is still a network game.
			if(gameSession.getCurrentPlayer().isLostTheGame()){
				alertWindowAsyncMessage(HELP_MSG_GAMELOST);
				GAME_PAUSE = true;
				if(gameSession.isNetGame()){
					execPlayNextTurn();//close the turn
					gameSession.setIsNotNetGame();
				}
			}else if(gameSession.getCurrentPlayer().isWonTheGame()){
				alertWindowAsyncMessage(HELP_MSG_GAMEWON+"\n"+"Game points: "+gameSession.getCurrentPlayer().getStrenghtEvaluation());
				GAME_PAUSE = true;
				if(gameSession.isNetGame()){
					execPlayNextTurn();//close the turn
					gameSession.setIsNotNetGame();
				}
			}
		}
	}

	@Override
	public void clockAnimCycle(int animIteration){
		// Each animation frame is painted with its iteration number.
		if(JPanelDrawArea.DEBUG) Log.d("SimpleStrategyGameBL", "clockAnimCycle("+animIteration+")");
		//main timer: start methods for each timer cycle!
		paintAnimation(animIteration, drawPanel);
	}

	@Override
	public void clockNetwork() {
		
		// Nothing is polled until the game is initialised.
		if(gameSession.isGameInited()){
			// A check happens only when the countdown is at 0 during another player's turn.
			if(clock_CheckNet<=0 && gameSession.isNetGame() && !gameSession.netGame_isMyTurn()){
				clock_CheckNet = clock_CheckNet_DEFAULT ;
				// Back-off between checks: the first check is on the 11th call, then on the 21st,
				// 41st and 71st, so the gaps grow by 10 calls each time until it is the player's
				// turn or someone else updates the game.
				clock_CheckNet_DEFAULT += clock_CheckNet_DEFAULT_INIT;//each check waits longer than the previous one
				movementToolbar.getLoc(0, 0).getObj().setImage(IMAGE_GAMETOOLBAR_NETWORKCONNECT);
				// The active-turn user is saved so that a change made by another player can be
				// detected after the connect.
				String old_FK_USERS_ACTIVETURN = gameSession.FK_USERS_ACTIVETURN;
				String netCheck = gameSession.netGame_Connect2Game(gameSession.getCurrentPlayer(), NetGameSession.PLAYER_LOGIN, NetGameSession.PLAYER_PWD, NetGameSession.PLAYERID_INGAME, NetGameSession.FK_GAME);//connect and refresh some data 	
				if(DEBUG) System.out.println("clock():netCheck "+netCheck+" old_FK_USERS_ACTIVETURN="+old_FK_USERS_ACTIVETURN+" vs "+gameSession.FK_USERS_ACTIVETURN);
				// A failed connect shows the error, and the back-off keeps growing.
				if(!netCheck.equals(gameSession.NETGAME_OK)){
					alertWindowAsyncMessage("Error in network connection.\n"+netCheck);
				}else 
					if(gameSession.netGame_isMyTurn()){
						clock_CheckNet_DEFAULT = clock_CheckNet_DEFAULT_INIT;
						gameSession.netGame_GetStatusData(gameSession.FK_GAME);
						// loadXMLGameCodeFile replaces gameSession, so the calls after it act on
						// the rebuilt session.
						loadXMLGameCodeFile(null, NetGameSession.netGame_getNetDataXmlFile(isWindows(), getWorkingDirectory()));//get the data from internet						
						gameSession.setPlayerMode(gameSession.PLAYERID_INGAME, -1);
						alertWindowAsyncMessage("It is your turn. Click on next turn icon when you have done. ");
						movementToolbar.getLoc(0, 0).getObj().setImage(Viewer.getImage(IMAGESTR_GAMETOOLBAR_MOV_PAUSE));
						// setPause toggles, so it is called only when the game is paused, which
						// leaves the game running.
						if(GAME_PAUSE) setPause();//start because it is my turn
						if(DEBUG) System.out.println("clock():netGame_isMyTurn ");						
					}else if(!gameSession.FK_USERS_ACTIVETURN.equals(old_FK_USERS_ACTIVETURN)){//it is not my time yet! if someone else have updated the data I check them
						clock_CheckNet_DEFAULT = clock_CheckNet_DEFAULT_INIT;
						gameSession.netGame_GetStatusData(gameSession.FK_GAME);
						loadXMLGameCodeFile(null, NetGameSession.netGame_getNetDataXmlFile(isWindows(), getWorkingDirectory()));//get the data from internet						
					}
			
			}
			// The countdown also runs on the call that just reset it, so a reset to 10 means a
			// check again 10 calls later.
			if(gameSession.isNetGame() && clock_CheckNet>0) clock_CheckNet--;
		}
	}

	/**
	 * Load gameContent or quit the game. It works with the database of all the content for the simpleStrategy games
	 * @param selected
	 */
	public void execNewGameFromList(String selected){
		// The selection text doubles as a date. "NEW" anywhere, in any case, starts a game from
		// the content's start date with the tutorial off; "TUTORIAL" turns the tutorial on; text
		// in square brackets names a content file.
		String initDate = selected;
		if(DEBUG) Log.d("execNewGameFromList()","#"+selected+"#");
		// The current game is marked not initialised before anything is loaded.
		if(gameSession.isGameInited()) gameSession.setGameInited(false);
		if(selected!=null && selected.toUpperCase().indexOf("NEW")!=-1){
			execTutorialMode(false);//stop tutorial mode
			selected = null;
			initDate = null;
		}else if(selected!=null && selected.toUpperCase().indexOf("TUTORIAL")!=-1){
			execTutorialMode(true);//start tutorial mode			
			initDate = null;
		}
		String fileContentSpecified = null;
		// Text between the brackets, extracted by AutomaticTextParser.getInner, is used as the
		// content file.
		if(selected!=null && selected.indexOf("[")!=-1){
			fileContentSpecified = AutomaticTextParser.getInner(selected, "[", "]");
		}
		// Choosing from the list always leaves network mode.
		if(gameSession.isNetGame()) gameSession.setIsNotNetGame();
		// A date is converted through HistoryDate into a DB2 date string before the load, and the
		// raw text is kept in lastInitDate.
		if(initDate!=null){
			HistoryDate selectedDate = new HistoryDate();
			selectedDate.setDateDescribed(initDate);
			loadXMLGameCodeFile(selectedDate.toDB2DateString(),fileContentSpecified);
			lastInitDate = initDate;
		}else{
			// Without a date the game reloads only when the tutorial is off; in tutorial mode it
			// stays uninitialised, so map clicks step through the tutorial images.
			if(!activateTutorialHelp) loadXMLGameCodeFile(null,null);
		}
	}

	public void execTutorialMode(boolean mode){
		// Tutorial images start at index 0 only when images exist; otherwise the index is -1 and
		// the tutorial shows nothing.
		activateTutorialHelp = mode;
		if(activateTutorialHelp && tutorial_backGroundImageArray!=null){
			tutorial_screen_index = 0;
		}else{
			tutorial_screen_index = -1;
		}		
		// Starting the tutorial marks the game uninitialised, so clicks go to the tutorial and not
		// to the map.
		if(activateTutorialHelp && gameSession.isGameInited()){
			gameSession.setGameInited(false);
		}
	}

	@Override
	protected void onResume() {
		// A pending asynchronous message is shown again when the activity comes back.
		if(alertWindowAsyncMessage!=null) alertWindow(alertWindowAsyncMessage);//restart the message
		super.onResume();
		System.gc();
		Log.d("SimpleStrategyGameBL", "onResume");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down records where and when the touch started, move scrolls the map by whole cells, and
		// up turns a short touch that did not scroll into a click.
		if(DEBUG) Log.d("SimpleStrategyGameBL","onTouch event.getAction() "+event.getAction());		
		if(alertWindowAsyncMessage!=null) alertWindow(alertWindowAsyncMessage);//restart the message
		// A press stores the start point and time that later move and up events compare against.
		if(event.getAction()==MotionEvent.ACTION_DOWN){//press and drag
		
			if(DEBUG) Log.d("SimpleStrategyGameBL","onTouch ACTION_DOWN "+event.getX()+" "+event.getY());		
			motionStartX = event.getX(); 
			motionStartY = event.getY(); 
			motionTime = System.currentTimeMillis();
		}else if(event.getAction()==MotionEvent.ACTION_UP){//release
			if(DEBUG) Log.d("SimpleStrategyGameBL","onTouch ACTION_UP "+event.getX()+" "+event.getY());		
			// Only a release with no scroll since the press and a pending press time counts as a
			// click; touch clicks always arrive as left clicks.
			if(!lastActionWasMoveAction && motionTime>0){
				if(DEBUG) Log.d("SimpleStrategyGameBL", "onTouch CENTRAL TOUCH ");
				boolean doubleClick = false;
				// The doubleClick flag comes from the press duration; a release 250 ms after the
				// press is under 400 ms and sets it.
				if(System.currentTimeMillis()-motionTime<DOUBLE_CLICK_TIMEINTERVALMS) doubleClick = true;
				boolean leftClick = true;
				motionTime = 0;
				mouseClicked(v, event, leftClick, doubleClick);
			}
			// Every release repaints and clears the drag coordinates; motionTime is cleared after
			// a click or a scroll.
			paint(drawPanel);
			motionStartX = -1; 
			motionStartY = -1; 
			motionEndX = -1;
			motionEndY = -1;
			// A release that ends a scroll consumes the pending press, so the next tap starts
			// fresh.
			if(lastActionWasMoveAction){
				motionTime = 0;
				lastActionWasMoveAction = false;
			}
			
		}else if(event.getAction()==MotionEvent.ACTION_MOVE){//press and drag
			if(DEBUG) Log.d("SimpleStrategyGameBL","onTouch ACTION_MOVE "+event.getX()+" "+event.getY());
			//ACTION_MOVE
			if( SimpleGameSession.realtimeMode
			||	gameMap.getUserSelectedUnit()==null
			)
			{
				// Dragging scrolls only in realtime mode or when no unit is selected; in turn mode
				// with a selected unit a drag does nothing.
				motionEndX = event.getX(); 
				motionEndY = event.getY(); 
				// Drag distance in whole map cells, truncated toward zero; with cells of 40 pixels
				// a drag from x=100 to x=190 gives 2 cells and a 30-pixel vertical drag gives 0.
				int deltaMoveBlocksOriz = (int)((motionEndX-motionStartX)/GRANULARITY_MAP); 
				int deltaMoveBlocksVert = (int)((motionEndY-motionStartY)/GRANULARITY_MAP); 
				int deltaMoveBlocksOrizAbs = deltaMoveBlocksOriz; 
				int deltaMoveBlocksVertAbs = deltaMoveBlocksVert; 
				if(deltaMoveBlocksOrizAbs<0) deltaMoveBlocksOrizAbs=-deltaMoveBlocksOrizAbs; 
				if(deltaMoveBlocksVertAbs<0) deltaMoveBlocksVertAbs=-deltaMoveBlocksVertAbs; 
				// Only the larger axis is kept; when both axes move the same number of cells, both
				// are kept.
				if(deltaMoveBlocksOrizAbs>deltaMoveBlocksVertAbs) deltaMoveBlocksVert=0; 
				if(deltaMoveBlocksOrizAbs<deltaMoveBlocksVertAbs) deltaMoveBlocksOriz=0;
				if(DEBUG) Log.d("SimpleStrategyGameBL","onTouch "+deltaMoveBlocksOriz+"-"+deltaMoveBlocksVert);
				// A positive horizontal delta issues MOVE_GRID_LEFT and a negative one
				// MOVE_GRID_RIGHT; vertically a positive delta issues MOVE_GRID_UP.
				if(deltaMoveBlocksOriz>0) execMapMovingEvent(MOVE_GRID_LEFT, deltaMoveBlocksOrizAbs); 
				else if(deltaMoveBlocksOriz<0) execMapMovingEvent(MOVE_GRID_RIGHT, deltaMoveBlocksOrizAbs);
					 if(deltaMoveBlocksVert>0) execMapMovingEvent(MOVE_GRID_UP, deltaMoveBlocksVertAbs); 
				else if(deltaMoveBlocksVert<0) execMapMovingEvent(MOVE_GRID_DOWN, deltaMoveBlocksVertAbs);
				// The start point moves to the current point only after a scroll of at least one
				// cell, so smaller drags add up until they reach a whole cell.
				if(deltaMoveBlocksOriz!=0 || deltaMoveBlocksVert!=0){
					lastActionWasMoveAction = true;
					motionStartX = motionEndX; 
					motionStartY = motionEndY;
				}
				paint(drawPanel); 
			}
		}
		// Returning true consumes every touch event.
		return true;
	}

	public void mouseClicked(View v, MotionEvent arg0, boolean leftClick, boolean doubleClick) {
		if(DEBUG) Log.d("SimpleStrategyGameBL", "mouseClicked at row px " + arg0.getX()
				+ " col px " + arg0.getY()		
		);
		// Only touches on the draw panel are handled.
		if(v==drawPanel){
			// Screen cell under the finger; with cells of 40 pixels, x=130 and y=85 give column 3,
			// row 2.
			int col = (int) (arg0.getX() / GRANULARITY);
			int row = (int) (arg0.getY() / GRANULARITY);
			if(DEBUG) Log.d("SimpleStrategyGameBL", "mouseClicked at row " + row
					+ " col " + col		
			);
			// Regions are tested in a fixed order and the first match wins; each test runs only
			// when its painter flag shows that region.
			if(VideoGamePainter.PAINT_GAMEMAP && 	
					JPanelDrawArea.isPositionInsideSquare(col, row, screen_COL, screen_ROW, screen_W, screen_H))
			{//check if inside map
				// Map cell relative to the map origin in GRANULARITY_MAP units, then shifted by
				// the scroll offset; x=130 with cells of 40 and actualMapScreenCol 10 gives map
				// column 13.
				col = (int) ((arg0.getX()-screen_COL*GRANULARITY) / GRANULARITY_MAP);
				row = (int) ((arg0.getY()-screen_ROW*GRANULARITY) / GRANULARITY_MAP);
				if(DEBUG) Log.d("SimpleStrategyGameBL", "inside map at " + row
						+ " - " + col
						+ " actualMapScreenOffset="+(actualMapScreenRow)+","+(actualMapScreenCol) 	
				);
				execPenClickMapEvent(actualMapScreenRow+row, actualMapScreenCol+col, leftClick, doubleClick);	
				paint(drawPanel);
			}else if(VideoGamePainter.PAINT_USERSELECTEDUNIT && JPanelDrawArea.isPositionInsideSquare(col, row, dialogueSelectedUnit_COL, dialogueSelectedUnit_ROW, dialogueSelectedUnit_W, dialogueSelectedUnit_H))
			{//check if inside unit dialogue
				if(DEBUG) Log.d("SimpleStrategyGameBL", "inside unit dialogue.");
				// A tap on the unit dialogue only reads the selected unit.
				gameSession.map.getUserSelectedUnit();
			}else if(VideoGamePainter.PAINT_CURRENTPLAYER && JPanelDrawArea.isPositionInsideSquare(col, row, dialogueCurrentPlayer_COL, dialogueCurrentPlayer_ROW, dialogueCurrentPlayer_W, dialogueCurrentPlayer_H)
			){//check if inside player dialogue
				if(DEBUG) Log.d("SimpleStrategyGameBL", "inside player dialogue.");
				// Statistics come from the same player choice as getPlayerToView, except that a
				// selected cell must have an owner to be used.
				if(drawPanel!=null && gameSession.map.getUserSelectedUnit()!=null){
					gameSession.map.getUserSelectedUnit().getOwnerPlayer().getStatistics(); 
				}else if(drawPanel!=null && gameSession.map.getUserSelectedCell()!=null&&  gameSession.map.getUserSelectedCell().getPlayerOwnerOfTheCell()!=null){
					gameSession.map.getUserSelectedCell().getPlayerOwnerOfTheCell().getStatistics(); 
				}else if(drawPanel!=null && gameSession.getCurrentPlayer()!=null) gameSession.getCurrentPlayer().getStatistics();
			}else if(VideoGamePainter.PAINT_PLAYERINTERFACE && JPanelDrawArea.isPositionInsideSquare(col, row, playerInterfaceMap_COL, playerInterfaceMap_ROW, playerInterfaceMap_W, playerInterfaceMap_H)
			){//check if inside player inteface
				if(DEBUG) Log.d("SimpleStrategyGameBL", "inside player interface.");
				// Coordinates are passed relative to the top-left cell of the interface.
				execUserInterface(row-playerInterfaceMap_ROW, col-playerInterfaceMap_COL);
			}else if(VideoGamePainter.PAINT_OBJECTBAG && JPanelDrawArea.isPositionInsideSquare(col, row, objMap_COL, objMap_ROW, objMap_W, objMap_H)
			){//check if inside object bag 
				if(DEBUG) Log.d("SimpleStrategyGameBL", "inside object bag.");
				objBag.generateObjMapOfSelectedUnit();				
			}else if(VideoGamePainter.PAINT_MOVEMENTTOOLBAR && JPanelDrawArea.isPositionInsideSquare(col, row, movementToolbar_COL, movementToolbar_ROW, movementToolbar_W, movementToolbar_H)
			){//check if inside movement toolbar
				if(DEBUG) Log.d("SimpleStrategyGameBL", "mouseClicked inside movementToolbar");					
				// Toolbar row offsets: 0 closes or toggles the turn, 2 cycles the turn mode, and 3
				// and 4 zoom in and out; row 1 has no action.
				if(row-movementToolbar_ROW==0 &&   col-movementToolbar_COL==0){
					execPlayNextTurn();
				}else if(row-movementToolbar_ROW==2 &&   col-movementToolbar_COL==0){
					execChangeTurnMode();
				}else if(row-movementToolbar_ROW==3 &&   col-movementToolbar_COL==0){
					execZoom('+');
				}else if(row-movementToolbar_ROW==4 &&   col-movementToolbar_COL==0){
					execZoom('-');
				}

			}
		}
	}

	/**
	 * Provide events for the click of the stylus button in the main map
	 * @param selectedRow of the selected location in the map
	 * @param selectedCol of the selected location in the map
	 * @param leftClick to provide left or right stylus button event
	 * @param doubleClick to provide left or right stylus button event
	 */
	public void execPenClickMapEvent(int selectedRow, int selectedCol, boolean leftClick, boolean doubleClick){
		// Tutorial screens come first; an uninitialised game opens the options menu; otherwise the
		// splash is cleared, the cell is checked and network turns are enforced. The click then
		// either places the palette item chosen in the player interface or selects, moves,
		// follows, attacks or rotates units.
		debugPrint(getClass().getName(), "execPenClickMapMovingEvent()", "["+selectedRow+","+selectedCol+"] "+leftClick);
		// While the tutorial is showing, each click shows the next image; with 3 images, clicks
		// show images 0, 1 and 2, and the fourth click closes the tutorial and opens the options
		// menu.
		if(tutorial_backGroundImageArray!=null && tutorial_screen_index!=-1){
			// The index is checked before it is incremented, so the click after the last image is
			// the one that ends the tutorial.
			if(tutorial_screen_index>=tutorial_backGroundImageArray.length){
				tutorial_screen_index=-1;
				splashScreen(null);
				openOptionsMenu();
			}else{
				splashScreen(Viewer.getImage(tutorial_backGroundImageArray[tutorial_screen_index]));				
				tutorial_screen_index++;
			}
			if(drawPanel!=null){
				paint(drawPanel);
				drawPanel.repaint();
			}
		}else if(!gameSession.isGameInited()){
			// Before a game is initialised, any map click opens the options menu.
			openOptionsMenu();
		}else{
			// A visible splash message is closed by the first map click.
			if(splashScreenMsg!=null){
				splashScreen(null);
			}
			// Clicks outside the map bounds, for example in the empty area past the last row, are
			// ignored.
			if(gameMap.isValidMapCell(selectedRow, selectedCol)){
				// In a network game no command is accepted outside the local player's turn.
				if(gameSession.isNetGame() && !gameSession.netGame_isMyTurn()){
					alertWindow("Sorry this is a network game and it is not your turn. Please wait for other player actions. ");
				}else{
					if(tutorial_screen_index!=-1){
						drawPanel.clear();
						if(tutorial_screen_index>=tutorial_backGroundImageArray.length){
							tutorial_screen_index=-1;
							if(backGroundImage!=null){
								backGroundImageObj = Viewer.getImage(backGroundImage);
								drawPanel.setSingleObjectToDraw(backGroundImageObj);
							}
						}else{
							backGroundImageObj = Viewer.getImage(tutorial_backGroundImageArray[tutorial_screen_index]);
							drawPanel.getObjectsToDraw().add(backGroundImageObj);
							tutorial_screen_index++;
						}
					}else{
						//this is the normal management of the click of the stylus: move and create
						SimpleMapCell locDest = gameMap.getLoc(selectedRow,selectedCol);
						// The clicked cell becomes the selected cell, which the minimap uses as
						// its position.
						gameMap.setSelectedCell(locDest);//with this I store the cell in the minimap the coordinates of the mapCell
						// sel is the unit on the clicked cell, or null when the cell is empty.
						SimpleUnit sel = locDest.getOccupiedByUnit();
						SimpleUnit selectedUnit = gameMap.getUserSelectedUnit();


						debugPrint(getClass().getName(), "execPenClickMapMovingEvent()", locDest.toString());
						if(selectedUnit!=null) debugPrint(getClass().getName(), "execPenClickMapMovingEvent() is currently selected ", selectedUnit.toString());
						// && binds tighter than ||, so the click becomes a command when one of
						// three things holds: an own selected unit and an empty cell; a selected
						// unit and another unit's cell; or a double click on the selected unit's
						// own cell in turn mode. With no selection and a double click on an empty
						// cell the third case also holds, and the command branch then does
						// nothing.
						if(
								selectedUnit!=null 
								&& sel==null 
								&& selectedUnit.getOwnerPlayer()==gameSession.getCurrentPlayer() //unit move and I have clicked on an empty cell
								|| 	
								selectedUnit!=null 
								&& 	sel!=null 
								&& 	sel!=selectedUnit //unit move and I have clicked on another cell occupied with a unit
								|| 	
								selectedUnit==sel
								&& 	!gameSession.realtimeMode //unit move and I have clicked inside the selectedcell
								&&	doubleClick
						){
							leftClick = false;//reset the status because it is the same as a move command
						} 
						// A left click with an interface button chosen places that item; this
						// takes priority over selecting units.
						if(leftClick && playerInterface.getUserSelectedCell()!=null){

							String name = getNameOfUserInterfaceSelectedObj();
							// "Clean" removes one of the current player's units from a cell the
							// player owns, when the constraint check allows it.
							if(name.equals("Clean")){
								if(gameMap.checkModelConstraints(locDest, null, true) 
										&& gameSession.getCurrentPlayer()==locDest.getPlayerOwnerOfTheCell()
										&& sel!=null && sel.getOwnerPlayer()==gameSession.getCurrentPlayer())sel.die();
							}else{
								// Looks the name up in the cell palette first; a cell model or a
								// unit model is placed from it, and otherwise the name is looked
								// up as a building model in the game map's table.
								Object obj =  editorMap.retrieveFromName(name);
								if(obj!=null && SimpleMapCell.class.isInstance(obj)){//check if is a free cell to add or modify
									SimpleMapCell source = (SimpleMapCell) obj;
									// The && order runs the placement check before payment, so
									// money is taken only when the placement is allowed.
									if(gameMap.checkModelConstraints(locDest, source.getPlaceNeeds(), false)
											&& gameSession.getCurrentPlayer().payForMapCell(source)
									){
										locDest.copyAttributesFrom(source);
										// The placed cell gets a unique name built from its
										// category and becomes the current player's.
										locDest.setName(gameSession.map.getUniqueName(source.getCategoryDesc()));
										locDest.setPlayerOwnerOfTheCell(gameSession.getCurrentPlayer());
									}else{
										userOperationDescr = "It is not possible to place the selected cell (cost="+source.getCost()+", requires="+source.getPlaceNeeds()+")";
									}
								}else if(obj!=null && SimpleUnit.class.isInstance(obj)){
									SimpleUnit source = (SimpleUnit) obj;
									if(gameMap.checkModelConstraints(locDest, source.getPlaceNeeds(), false)
											&& gameSession.getCurrentPlayer().payForUnit(source)
									){
										// The new unit is created on the target cell with the
										// current player as owner, then takes the model's
										// attributes.
										SimpleUnit unit = new SimpleUnit(gameSession.map.getUniqueName(source.getCategoryDesc()), gameSession.getCurrentPlayer(), 1, 0, gameSession.map, locDest);
										unit.copyAttributesFrom(source);
										// The owner is set again after the attribute copy, so the
										// placed unit belongs to the current player.
										unit.setOwnerPlayer(gameSession.getCurrentPlayer());
									}else{
										userOperationDescr = "It is not possible to place the selected unit (cost="+source.getCost()+", requires="+source.getPlaceNeeds()+")";
									}
								}else{
									obj =  gameSession.map.retrieveFromName(name);
									if(obj!=null && SimpleMap.class.isInstance(obj)){//check if is a free cell to add or modify
										SimpleMap buildingModel = (SimpleMap) obj;
										if(gameMap.checkModelConstraints(buildingModel, locDest, buildingModel.getPlaceNeeds(), false)
												&& gameSession.getCurrentPlayer().payForBuildingModel((SimpleMap) obj)
										){
											// A building model places a region of cells around the
											// clicked cell.
											VideoGamePainter.SimpleMap_buildMapRegion(gameSession.map, locDest, buildingModel, null);
										}else{
											userOperationDescr = "It is not possible to place the selected building model (cost="+buildingModel.getCost()+", requires="+buildingModel.getPlaceNeeds()+")";
										}
									}else
										userOperationDescr = "It is not possible to place the selected "+name+" building model.";
								}
							}
							// The chosen button is cleared after any placement attempt, so each
							// pick places at most once.
							playerInterface.setSelectedCell(null);
							gameSession.map.setSelectedSimpleMap(null);
						}else{
							// A dead selected unit is dropped on a left click, and the object bag
							// is cleared with it.
							if(leftClick && selectedUnit!=null && !selectedUnit.isAliveUnit()){
								debugPrint(getClass().getName(), "execPenClickMapMovingEvent()", "User selected unit is dead, free cell and set userSelectedUnit to null");
								gameMap.setUserSelectedUnit(null);
								selectedUnit = gameMap.getUserSelectedUnit();
								objBag.setUserSelectedUnit(null);
								objBag.generateObjMapOfSelectedUnit();
							}
							// Command branch: the target decides whether the selected unit moves,
							// follows or attacks, or rotates.
							if(!leftClick){
								//try to move the selected unit into the clicked cell
								if(selectedUnit!=null && sel==null  && selectedUnit.getOwnerPlayer()==gameSession.getCurrentPlayer()){
									debugPrint(getClass().getName(), "execPenClickMapMovingEvent()", "["+selectedUnit.toString()+" MOVE");
									selectedUnit.freeFromBusyStatus();//an unit user can move at will
									timeSinceLastSelection = System.currentTimeMillis();
									selectedUnit.setUnitToFollow(null);//set unit follow to null to avoid to have it painter and also to avoid the unit to move to the unit followed position.
									// Right after the game starts, a unit can jump straight into a
									// cell of its own province, and a group leader pulls its group
									// into place around itself; otherwise it gets a target to walk
									// to.
									if(gameSession.getCurrentPlayer().isGameJustInited() && locDest.getPovinceOf()!=null && locDest.getPovinceOf().getPlayerOwnerOfTheCell()==selectedUnit.getOwnerPlayer()){
										//at game start a unit can be placed directly inside its own province
										selectedUnit.setLoc(locDest);
										if(gameSession.getCurrentPlayer().isUnitGroupLeader(selectedUnit)){
											gameSession.getCurrentPlayer().getUnitGroupFromUnit(selectedUnit).placeAroundLeader(gameMap);
										}
									}else {
										selectedUnit.setTargetLoc(locDest, true);//move unit 
									} 
								}else if(selectedUnit!=null && sel!=null && selectedUnit!=sel  && selectedUnit.getOwnerPlayer()==gameSession.getCurrentPlayer()){//make the unit selected follow the second one
									// A click on another unit: an enemy becomes the attack target,
									// and any other unit becomes the one to follow.
									debugPrint(getClass().getName(), "execPenClickMapMovingEvent()", "["+selectedUnit.toString()+" FOLLOW");
									selectedUnit.freeFromBusyStatus();//an unit user can move at will
									timeSinceLastSelection = System.currentTimeMillis();
									// Clicking the unit already being followed clears both
									// following and attacking, so the same click toggles between
									// them.
									if(sel!=selectedUnit.getUnitToFollow()){//if there is not a follow I assign it
										if(selectedUnit.isEnemyOf(sel)){
											selectedUnit.setUnitToAttack(sel);
											// The move toward an enemy starts at once only in
											// realtime mode or for a CPU player.
											if(SimpleGameSession.realtimeMode || gameSession.getCurrentPlayer().getCpu()){//only realtime mode or if AI is playing//begin to attack
												selectedUnit.setTargetLoc(sel.getLoc(), false);
											}
										}else selectedUnit.setUnitToFollow(sel);
									}else{//if there is a follow I free the unit from the follow and attack
										selectedUnit.setUnitToFollow(null);
										selectedUnit.setUnitToAttack(null);
									}
								}else if(selectedUnit!=null && sel!=null && selectedUnit==sel && selectedUnit.getOwnerPlayer()==gameSession.getCurrentPlayer()){//rotate the unit
									// A double click on the selected unit's own cell rotates it.
									debugPrint(getClass().getName(), "execPenClickMapMovingEvent()", "["+selectedUnit.toString()+" ROTATE");
									timeSinceLastSelection = System.currentTimeMillis();
									selectedUnit.rotateDirection();
								}

								// A human player's own unit that is usable this turn gets giveLife
								// after each command, except right after the game starts.
								if(!gameSession.getCurrentPlayer().getCpu() && selectedUnit!=null && selectedUnit.getOwnerPlayer()==gameSession.getCurrentPlayer() && selectedUnit.isUsableInThisTurn() && !gameSession.getCurrentPlayer().isGameJustInited()){
									selectedUnit.giveLife();
								}			

								// In turn mode the unit is deselected once it cannot move again
								// this turn.
								if(selectedUnit!=null && !gameSession.realtimeMode && !selectedUnit.isMovableInThisTurn()) gameMap.setUserSelectedUnit(null);//in serial mode the unit has been moved if I do the above
							}else{
								//try to select the unit on that location if exist and there is none selected unit. 
								if(selectedUnit!=null && sel==selectedUnit){//deselect function
									debugPrint(getClass().getName(), "execPenClickMapMovingEvent()", "DESELECT:"+sel.toString());
									gameMap.setUserSelectedUnit(null);
									objBag.setUserSelectedUnit(null);
									objBag.generateObjMapOfSelectedUnit();
									userOperationDescr = "";
								}else if(sel!=null){//selectFunction
									debugPrint(getClass().getName(), "execPenClickMapMovingEvent()", "SELECT:"+sel.toString());
									gameMap.setUserSelectedUnit(sel);
									timeSinceLastSelection = System.currentTimeMillis();
									objBag.setUserSelectedUnit(sel);
									objBag.generateObjMapOfSelectedUnit();
									userOperationDescr = "Unit "+sel.getName()+" is actually selected.";
								}else if(!SimpleGameSession.realtimeMode){//nothing in the position then deselect
									debugPrint(getClass().getName(), "execPenClickMapMovingEvent()", "DESELECT GENERIC");
									gameMap.setUserSelectedUnit(null);
									objBag.setUserSelectedUnit(null);
									objBag.generateObjMapOfSelectedUnit();
									userOperationDescr = "";
								}
							}
						}		
					}
				}
			}
		}
	}

	public String getNameOfUserInterfaceSelectedObj(){
		// The player-specific name is tried first: with cell "CELLKnight" and current player
		// "Red", "Knight_Red" is used if the palette has it, otherwise "Knight". A button has to
		// be selected before this is called.
		String name = playerInterface.getUserSelectedCell().getName().substring(INTERFACE_BUTTON_NAMEPREFIX)+"_"+gameSession.getCurrentPlayer().getName();
		// The lookup is only in the cell palette, whatever kind of object the button stands for.
		if(!editorMap.retrieveFromNameIfExist(name))
			name = playerInterface.getUserSelectedCell().getName().substring(INTERFACE_BUTTON_NAMEPREFIX);//to get the object name
		return name;
	}

	/**
	 * Set the game mode: real time for all humans, serial for one player, demo for all computer players.
	 * @param index
	 */
	public void execNewGameInterface(int index){
		// Starting from this interface always leaves network mode.
		debugPrint(getClass().getName(), "execNewGameInterface(int)()", ""+index);
		gameSession.setIsNotNetGame();
		// Index -1 starts demo mode; a valid player index makes that player human and all others
		// CPU; any other index changes nothing else.
		if(index==-1){
			gameSession.setDemoMode();
		}else if(index<gameSession.getPlayers().size()){
			gameSession.setPlayerModeAllCpu();
			gameSession.setPlayerMode(null,index);//index selected is used
			// The view is centred on the player's home cell; a home at row 30 with 10 visible rows
			// gives a top row of 25.
			if(gameSession.getCurrentPlayer().getKingHome()!=null){
				actualMapScreenRow = gameSession.getCurrentPlayer().getKingHome().getRow()-(screenInside_H/2);
				actualMapScreenCol = gameSession.getCurrentPlayer().getKingHome().getCol()-(screenInside_W/2);
			}
			// Negative offsets are raised to 0; there is no upper clamp here.
			if(actualMapScreenRow<0) actualMapScreenRow =0;
			if(actualMapScreenCol<0) actualMapScreenCol =0;
		}
	}

	/**
	 * Move the visible portion of the map
	 * @param direction to move into the map gameMap
	 * @param movement_STEP number of cells to move
	 */
	public void execMapMovingEvent(int direction, int movement_STEP){
		// Scrolling always drops the selected unit and resets the selection time.
		SimpleUnit selected = gameSession.map.getUserSelectedUnit();
		if(selected!=null){
			timeSinceLastSelection = 0;
			gameSession.map.setUserSelectedUnit(null);
		}
		// Direction codes: 0 and 1 move the top row up and down, 2 and 3 move the left column;
		// code 4 has no effect.
		switch (direction) {		
			// Moving up happens only if the whole step fits; at row 2 a step of 3 leaves the row
			// at 2 and does not clamp to 0.
			case 0:		if(actualMapScreenRow-movement_STEP>=0) actualMapScreenRow-=movement_STEP;
				break;
			// Moving down clamps to the last full screen; with 50 rows and 10 visible, row 38 plus
			// a step of 3 would reach 51, so the top row becomes 40.
			case 1:		if(actualMapScreenRow+screenInside_H+movement_STEP<MapRows) actualMapScreenRow+=movement_STEP;
						else actualMapScreenRow = MapRows-screenInside_H;
				break;
			case 2:		if(actualMapScreenCol-movement_STEP>=0) actualMapScreenCol-=movement_STEP;
				break;
			case 3:		if(actualMapScreenCol+screenInside_W+movement_STEP<MapCols) actualMapScreenCol+=movement_STEP;
						else actualMapScreenCol = MapCols-screenInside_W;
				break;
			case 4: {
				gameMap.getUserSelectedUnit();
			}
				break;
			default:
				break;
		}
	}

	public void execZoom(char zoomChar){
		// '+' scales by 1.2, '-' by 0.8, and any other character by 1.
		double scaleFactor = 1; 
		if(zoomChar=='+') scaleFactor = 1.2;
		else if(zoomChar=='-') scaleFactor = 0.8;
		System.out.println("execZoom:Scaling factor "+scaleFactor);
		
		System.gc();

		// All map images are scaled first, then the layout is recomputed and the screen repainted.
		VideoGamePainter.scaleAllMapImages(this, drawPanel, gameSession, scaleFactor);
		initVideoSettings();
		paint(drawPanel);
	}

	/**
	 * Close the current turn: toggle the pause in a local game, send the game data in a network game
	 */
	public void execPlayNextTurn(){
		// The turn clock is reset for the current player, except in demo mode.
		if(!gameSession.demoMode)gameSession.resetClockCycleForEachTurn(gameSession.getCurrentPlayer());

		// In a local game a paused game starts and a running demo pauses; a running game that is
		// not a demo is left running.
		if(!gameSession.isNetGame()){
			if(GAME_PAUSE){
				setPause();//start
			}else if(gameSession.demoMode){
				setPause();//to pause
			}
		}else{
			// Network steps: the icon shows the connection, the first turn waits until every
			// player has joined, then all game data is uploaded as XML; outside the player's turn
			// the state is refreshed.
			movementToolbar.getLoc(0, 0).getObj().setImage(IMAGE_GAMETOOLBAR_NETWORKCONNECT);
			paint(drawPanel);
			if(gameSession.netGame_isMyTurn()){
				// The join check runs only when the active turn of the game is "1".
				if(gameSession.FK_GAME_ACTIVETURN.equals("1")){
					String retstr = gameSession.netGame_CheckAllPlayersHaveJoined(gameSession.getCurrentPlayer(), NetGameSession.PLAYER_LOGIN, NetGameSession.PLAYER_PWD, NetGameSession.PLAYERID_INGAME, NetGameSession.FK_GAME);
					if(!retstr.equals(gameSession.NETGAME_OK)){
						alertWindow("Waiting for all players to join the game.");
						return;
					}
				}
				movementToolbar.getLoc(0, 0).getObj().setImage(IMAGE_GAMETOOLBAR_DBWRITING);
				paint(drawPanel);
				if(DEBUG) System.out.println("execPlayNextTurn():netGame_nextDay ");
				// The whole game state is sent as XML to close the turn.
				gameSession.netGame_nextDay(SimpleVideoGameParser.all2xml(gameSession, this, true,false));
			}else{
				// The refresh may reload the game if the turn has just arrived.
				clockNetwork();//refresh the network game state
				if(!gameSession.netGame_isMyTurn()){
					alertWindow("Sorry this is a network game and it is not your turn. Please wait for other player actions. ");
				}
				
			}
			
		}
	}

	/**
	 * Change the game mode: mixed to serial, realtime to mixed, serial to realtime
	 */
	public void execChangeTurnMode(){
		// Cycle: mixed to serial, realtime to mixed, serial to realtime; nothing happens unless
		// the turn-mode button is painted.
		if(VideoGamePainter.PAINT_MOVEMENTTOOLBAR_TURNMODE){
			// Mixed mode is tested first because mixed mode also has realtimeMode true, which the
			// next test would otherwise catch.
			if(gameSession.mixedMode){
				gameSession.mixedMode=false;
				gameSession.realtimeMode = false;
				movementToolbar.getLoc(2, 0).getObj().setImage(IMAGE_GAMETOOLBAR_TURNMODE_SERIAL);
			}else if(gameSession.realtimeMode){
				gameSession.mixedMode=true;
				gameSession.realtimeMode = true;
				movementToolbar.getLoc(2, 0).getObj().setImage(IMAGE_GAMETOOLBAR_TURNMODE_MIXED);
			}else{
				gameSession.mixedMode=false;
				gameSession.realtimeMode = true;
				movementToolbar.getLoc(2, 0).getObj().setImage(IMAGE_GAMETOOLBAR_TURNMODE_REALTIME);
			}
		}
	}

	/**
	 * Switch the pause status of the game and consequently the icon in the movementToolbar map
	 */
	public void setPause() {
		// Toggles pause; a paused game shows the play icon and a running game the pause icon.
		// Callers call it only when a toggle is what they want.
		GAME_PAUSE = !GAME_PAUSE;
		if (GAME_PAUSE) {
			movementToolbar.getLoc(0, 0).getObj().setImage(Viewer.getImage(IMAGESTR_GAMETOOLBAR_MOV_PLAY));
		} else {
			movementToolbar.getLoc(0, 0).getObj().setImage(Viewer.getImage(IMAGESTR_GAMETOOLBAR_MOV_PAUSE));
		}
	}

	public void execUserInterface(int row, int col) {
		// Choosing a new button selects it and writes its cost and placement needs to
		// userOperationDescr; choosing the selected button again clears the selection.
		debugPrint(getClass().getName(), "execUserInterface()", ""+row+"-"+col);
		SimpleMapCell selected = playerInterface.getUserSelectedCell();
		// The comparison is by cell reference.
		if(selected!=playerInterface.getLoc(row, col)){
			playerInterface.setSelectedCell(playerInterface.getLoc(row, col));

			int cost = 0;
			String needs = null;
			String name = getNameOfUserInterfaceSelectedObj();
			// The cost is looked up in the game map's object table, not in the palette used for
			// placing, so a name found only in the palette shows a cost of 0.
			Object obj =  gameSession.map.retrieveFromName(name);
			if(obj !=null){
				if(SimpleMapCell.class.isInstance(obj)){
					SimpleMapCell buildingModel =  (SimpleMapCell) obj;
					cost = buildingModel.getCost();
					buildingModel.getMoney();
					needs = buildingModel.getPlaceNeeds();
				}else if( SimpleMap.class.isInstance(obj)){
					SimpleMap buildingModel =  (SimpleMap) obj;
					cost = buildingModel.getCost();
					buildingModel.getMoney();
					// A building model also becomes the selected map, which marks its region for
					// placement.
					gameSession.map.setSelectedSimpleMap(buildingModel);
				}else if( SimpleUnit.class.isInstance(obj)){
					SimpleUnit buildingModel =  (SimpleUnit) obj;
					cost = buildingModel.getCost();
					buildingModel.getMoney();
					needs = buildingModel.getPlaceNeeds();
				}
			}
			// For example "Knight cost is 50. Select a location in the map", with the needs added
			// when the model has any.
			if(needs==null)	userOperationDescr = name+" cost is "+cost+". Select a location in the map";
			else userOperationDescr = name+" cost is "+cost+". It needs "+needs+ " for placing. Select a location in the map";
		}else{
			// Clearing also drops the selected building model and the status text.
			playerInterface.setSelectedCell(null);
			gameSession.map.setSelectedSimpleMap(null);
			userOperationDescr ="";
		}		
	}

}
