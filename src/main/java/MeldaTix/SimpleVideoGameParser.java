/*
 * Turns XML game descriptions into the live game model and writes that model back out as XML text.
 * The xml2* readers take one element's attributes at a time, fill in defaults for missing ones,
 * and then create or update Player, SimpleUnit, SimpleUnitObject, SimpleMapCell and building
 * SimpleMap objects, or set shared static settings on SimpleUnit, SimpleMapCell, SimpleGameSession
 * and SimpleStrategyGameBL. Readers find other entities by name in the session map, so players,
 * cell models and building models must already be there before the units, dressings and buildings
 * that name them are read. Elements whose tag ends in Model go into editor grids in row-major
 * order, counted by a running editorIndex. The *2xml writers build XML by string concatenation,
 * and all2xml puts them together into one Content document.
 */
package MeldaTix;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.DrawingImages.Viewer;

import ValneRio.SimpleXMLElement;
import ValneRio.SimpleXMLParser;

import CyteTia.AutomaticTextParser;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Holds only static members, so every call works on shared game state that it reaches through its
 * parameters or through the static SimpleStrategyGameBL.gameSession.
 */
public class SimpleVideoGameParser {
    
    /* *****************************
     * ATTRIBUTE DEFINITION
     **********************************/
    public static final String XMLTAG_ATTRIBUTE_NAME = "name";
    /**
     * Read by xml2Map into gameBL.GRANULARITY_MAP. xml2BuildingModel later uses it as the tile
     * size in pixels when it cuts a building image into cells.
     */
    public static final String XMLATTRIBUTE_GRANULARITY = "screenGranularity"; 
    /**
     * xml2Map copies the rows and cols values into gameBL.MapRows and gameBL.MapCols, not into the
     * map object itself.
     */
    public static final String XMLATTRIBUTE_ROWS = "rows";
    public static final String XMLATTRIBUTE_COLS = "cols";
    public static final String XMLATTRIBUTE_SHOWGRID = "showGrid";
    public static final String XMLATTRIBUTE_SHOWIMAGECOLORDOMINION = "showImageColorDominion";
    public static final String XMLATTRIBUTE_SHOWIMAGECOLORUNITMOV = "showImageColorUnitMovAvailable";
    public static final String XMLATTRIBUTE_PANIC_DAMAGEFORNEAREST = "usePanicDamage";
    public static final String XMLATTRIBUTE_BACKGROUNDIMAGE = "backGroundImage";
    
    /**
     * Comma-separated integers read by xml2MapCells. For example, "255,0,0" becomes the array
     * {255, 0, 0}; the count of values is not checked.
     */
    public static final String XMLATTRIBUTE_RGBCOLOR = "rgbColor";
    
    /**
     * Settings flags that xml2GameBL reads from the Settings element.
     */
    public static final String XMLATTRIBUTE_USEADVANCEDLOGIC = "useAdvancedLogic";
    /**
     * xml2GameBL looks up this attribute but does not store its result.
     */
    public static final String XMLATTRIBUTE_EVENTBATTLESOUND = "event_battleSound";
    
    public static final String XMLATTRIBUTE_PLAYER = "player";
    public static final String XMLATTRIBUTE_CATEGORY = "fkCategory"; 
    public static final String XMLATTRIBUTE_STARTDATE = "startDate"; 
    /**
     * "row" is paired with POSX and "col" with POSY. Every reader passes the x value first to
     * getLoc, so x is the row index and y is the column index.
     */
    public static final String XMLATTRIBUTE_POSX = "row";
    public static final String XMLATTRIBUTE_POSY = "col";
    public static final String XMLATTRIBUTE_REALTIMEMODE = "realTimeMode";
    
    public static final String XMLATTRIBUTE_FKIMAGE = "fkImage";
    public static final String XMLATTRIBUTE_FKANIM = "fkAnim"; 
    public static final String XMLATTRIBUTE_HEIGHT = "height"; 
    public static final String XMLATTRIBUTE_WIDTH = "width"; 
    public static final String XMLTAG_ATTRIBUTE_ICON = "icon"; 
    
    public static final String XMLATTRIBUTE_ISACCESSIBLE = "isAccessible";
    
    public static final String XMLATTRIBUTE_LIFEDAYS = "lifeDays"; 
    
    public static final String XMLATTRIBUTE_LIFEPOINTS = "lifePoints"; 
    public static final String XMLATTRIBUTE_GAMEPOINTS = "gamePoints"; 
    public static final String XMLATTRIBUTE_ATTACKPOINTS = "attackPoints";       
    public static final String XMLATTRIBUTE_DEFENDPOINTS = "defendPoints";
    public static final String XMLATTRIBUTE_ATTACKADDEDPOINTS = "attackAddedPoints";
    public static final String XMLATTRIBUTE_DEFENDADDEDPOINTS = "defendAddedPoints";
    public static final String XMLATTRIBUTE_LOOKAROUNDDISTANCE = "lookAroundDistance";
    /**
     * Read as an integer attack range by xml2Units. The name keeps its trailing Q as written in
     * the XML.
     */
    public static final String XMLATTRIBUTE_ATTACKRANGE = "attackRangeQ"; 
    public static final String XMLATTRIBUTE_ATTACKRANGEADDEDPOINTSQ = "attackRangeAddedPointsQ";
    public static final String XMLATTRIBUTE_MOVEVELOCITY = "moveVelocity";
    
    public static final String XMLATTRIBUTE_MONEY = "money";
    public static final String XMLATTRIBUTE_COST = "cost"; 
    public static final String XMLATTRIBUTE_FKMOVEMENTPATH = "fkMovementPath"; 
    /**
     * Stored as a raw string on units, map cells and building models. This parser does not
     * interpret it further.
     */
    public static final String XMLATTRIBUTE_PLACENEEDS = "placeNeeds";
    
    public static final String XMLATTRIBUTE_ACCESSONLYCELLCAT = "accessOnlyCellCategory";
    public static final String XMLATTRIBUTE_DRESSONMAPCELL = "dressOnMapCell";
    public static final String XMLATTRIBUTE_DRESSONMOV = "dressOnMovements";
    public static final String XMLATTRIBUTE_DRESSONATTACK = "dressOnAttack";
    
    public static final String XMLATTRIBUTE_EXPERIENCE = "experience";
    public static final String XMLATTRIBUTE_ATTACKATTEMPTS = "attackAttempts"; 
    public static final String XMLATTRIBUTE_DIRECTION = "direction"; 
    public static final String XMLATTRIBUTE_FKUNITTOFOLLOW = "fkUnitToFollow";
    public static final String XMLATTRIBUTE_FKUNITTOATTACK = "fkUnitToAttack";
    public static final String XMLATTRIBUTE_LASTATTACKEDUNIT = "lastAttackedUnit"; 
    public static final String XMLATTRIBUTE_LASTATTACKEDBYUNIT = "lastAttackedByUnit"; 
    /**
     * Both flags are written as "1" only when true. On reading, any value other than 1 counts as
     * false.
     */
    public static final String XMLATTRIBUTE_HASATTACKED = "hasAttacked"; //Last Tick
    public static final String XMLATTRIBUTE_HASBEENDAMAGED = "hasBeenDamaged"; //Last Tick 
    public static final String XMLATTRIBUTE_HASBEENDAMAGEDPOINTS = "hasBeenDamagedPoints"; 
    
    public static final String XMLATTRIBUTE_CONDITION = "condition";
    public static final String XMLATTRIBUTE_ACTION = "action";
    public static final String XMLATTRIBUTE_LOOP = "loop";
    
    public static final String XMLTAG_ATTRIBUTE_COUNTRY = "country";
    /**
     * The three relation lists take comma-separated player names. xml2Players resolves them only
     * in its second pass, after every player exists.
     */
    public static final String XMLATTRIBUTE_PLAYERSUBMITTERS = "playerSubmitters";
    public static final String XMLATTRIBUTE_PLAYERENEMIES = "playerEnemies";
    public static final String XMLATTRIBUTE_PLAYERALLIES = "playerAllies";
    
    public static final String XMLATTRIBUTE_AUTO = "auto";
    public static final String XMLATTRIBUTE_STRATEGY_STYLE = "style"; 
    
    /**
     * The attribute strings keep the spelling "thereshold", and the XML must spell them the same
     * way to be recognised.
     */
    public static final String XMLATTRIBUTE_STRATEGY_UNITSFORATTACK = "theresholdForNumberUnitsForAttack";
    public static final String XMLATTRIBUTE_STRATEGY_UNITSFORDEFEND = "theresholdForNumberUnitsForDefend";
    public static final String XMLATTRIBUTE_STRATEGY_RECRUIT = "recruit";
    public static final String XMLATTRIBUTE_STRATEGY_UNITSFORSUBMIT = "theresholdForMinUnitsToSubmit";
    public static final String XMLATTRIBUTE_STRATEGY_RADIUSFORUNITCOLLECTION = "radiusForUnitCollecting";
    
    public static final String XMLATTRIBUTE_POPULATION = "population";
    public static final String XMLATTRIBUTE_PROPERTYOF = "propertyOf";  
        
    /**
     * Screen scroll steps that xml2Map reads into gameBL.movementToolbar_ROWSTEP and
     * movementToolbar_COLSTEP.
     */
    public static final String XMLATTRIBUTE_COLSTEP = "screenMoveStepCol";
    public static final String XMLATTRIBUTE_ROWSTEP = "screenMoveStepRow";
    /**
     * all2xml writes the current screen position from gameBL.actualMapScreenRow and
     * gameBL.actualMapScreenCol under these names.
     */
    public static final String XMLATTRIBUTE_ACTUALSCREENROW = "actualRow";
    public static final String XMLATTRIBUTE_ACTUALSCREENCOL = "actualCol";
    public static final String XMLATTRIBUTE_SCREENROWS = "screenRows";
    public static final String XMLATTRIBUTE_SCREENCOLS = "screenCols"; 
    
    /**
     * An integer passed unchanged to gameBL.setSystemTick by xml2Map.
     */
    public static final String XMLATTRIBUTE_TIMING = "timing"; 
    
    /**
     * A map-cell flag that counts as true only for a case-insensitive "true".
     */
    public static final String XMLATTRIBUTE_PAINTLABEL = "showLabel"; 
        
    /**
     * When true, every element read by the xml2* methods is printed to standard output as XML
     * after the inheritance step. xml2BuildingModel also logs whether its image cache was hit.
     */
    public static boolean DEBUG = false;

    /*
     * <Players>
           <Player 
                name="Major" 
                country="OXFORD" 
                auto="true"
                style="random"
                fkImage="image_imperialFlag"
                playerAllies="Statesman01"
                playerEnemies="amman"
                theresholdForNumberUnitsForAttack="20"
                >
           </Player>
       </Players>
     */
    public static void xml2Players(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL){

        // Only children tagged Player are read. If there are none, both passes are skipped, but
        // the relationship fix-up loop at the end still runs over the existing matrix.
        List FirstLevelList = SimpleXMLElement.getChildren (elemXML, "Player");  
        
        if (FirstLevelList != null) {
            
            // First pass: create or update every player from its own attributes. Relations name
            // other players, so they wait until every Player object exists.
            for (int i = 0; i < FirstLevelList.size(); i++) {
                Element playerElem = (Element) FirstLevelList.get (i);  
                // Runs before any attribute is read, so every change it makes to the element is
                // visible to the reads below.
                SimpleXMLParser.inheritanceonXmlObject(playerElem);
                if(DEBUG)System.out.println(SimpleXMLParser.getXMLString(playerElem));
                
                // Defaults for absent attributes: empty strings, zero money and points, and a null
                // recruit list. The three thresholds use -1 to mean "keep the player's current
                // value".
                String name = "";
                String fkImage = "";
                int money = 0;
                int gamePoint = 0;
                String style = "";
                String recruit = null;
                // Because -1 is the "absent" marker, a threshold written as -1 in the XML has the
                // same effect as leaving it out.
                int theresholdForNumberUnitsForAttack = -1;
                int theresholdForNumberUnitsForDefend = -1;
                int theresholdForNumberUnitsForSubmit = -1;
                String country = "";
                
                if ( SimpleXMLElement.getAttribute (playerElem, XMLTAG_ATTRIBUTE_NAME) != null)    name = SimpleXMLElement.getAttributeValue (playerElem, XMLTAG_ATTRIBUTE_NAME);
                if ( SimpleXMLElement.getAttribute (playerElem, XMLATTRIBUTE_FKIMAGE) != null)  fkImage = SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_FKIMAGE);
                if ( SimpleXMLElement.getAttribute (playerElem, XMLTAG_ATTRIBUTE_COUNTRY) != null)  country = SimpleXMLElement.getAttributeValue (playerElem, XMLTAG_ATTRIBUTE_COUNTRY);
                // auto becomes true only when the value equals "true" ignoring case. Any other
                // text, for example "yes", leaves the player human.
                boolean auto = false;
                if ( SimpleXMLElement.getAttribute (playerElem, XMLATTRIBUTE_AUTO) != null)  {
                    if( SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_AUTO).toUpperCase().equals("TRUE"))
                    auto = true;
                }
                // Numeric attributes go through Integer.parseInt. A non-numeric value throws
                // NumberFormatException, which stops the loop and leaves the remaining players
                // unread.
                if ( SimpleXMLElement.getAttribute (playerElem, XMLATTRIBUTE_MONEY) != null)  money = Integer.parseInt(SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_MONEY));
                if ( SimpleXMLElement.getAttribute (playerElem, XMLATTRIBUTE_GAMEPOINTS) != null)  gamePoint = Integer.parseInt(SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_GAMEPOINTS));
                if ( SimpleXMLElement.getAttribute (playerElem, XMLATTRIBUTE_STRATEGY_STYLE) != null)  style = SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_STRATEGY_STYLE);
                if ( SimpleXMLElement.getAttribute (playerElem, XMLATTRIBUTE_STRATEGY_RECRUIT) != null)  recruit = SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_STRATEGY_RECRUIT);
                if ( SimpleXMLElement.getAttribute (playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORATTACK) != null)  theresholdForNumberUnitsForAttack = Integer.parseInt(SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORATTACK));
                if ( SimpleXMLElement.getAttribute (playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORDEFEND) != null)  theresholdForNumberUnitsForDefend = Integer.parseInt(SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORDEFEND));
                if ( SimpleXMLElement.getAttribute (playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORSUBMIT) != null)  theresholdForNumberUnitsForSubmit = Integer.parseInt(SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORSUBMIT));
                if ( SimpleXMLElement.getAttribute (playerElem,XMLATTRIBUTE_STRATEGY_RADIUSFORUNITCOLLECTION) != null)  Integer.parseInt(SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_STRATEGY_RADIUSFORUNITCOLLECTION));
                
                // An existing player with this name is reused, so reading the same data again
                // updates that player instead of making a second one. The second pass finds
                // players again by name, so each one must be retrievable from the map after this
                // step.
                Player player = (Player)gameSession.getMap().retrieveFromName(name,false); 
                if(player == null)
                    player = new Player(name,gameSession);
                
                player.setCountry(country);
                player.setCpu(auto);                
                // PARSERID_fkImage keeps the image key so players2xml can write it back. The
                // retrieved image itself cannot be turned back into a key.
                player.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
                player.PARSERID_fkImage = fkImage;
                // The colour image key comes from the country. For example, country "NORTH" looks
                // up "color_NORTH", and an empty country gives "color_".
                String colorStr = "color_"+country;
                player.setImageColor(SimpleStrategyGameBL.retrieveGuiImage(colorStr));
                        
                player.setMoney(money);  
                player.setGamePoints(gamePoint);
                player.setStyle(style);
                player.setRecruitUnitCategories(recruit);
                
                // A threshold is set only when the XML supplied one, so the player keeps its
                // current threshold when the attribute is missing.
                if(theresholdForNumberUnitsForAttack!=-1)
                    player.setTheresholdForNumberUnitsForAttack(theresholdForNumberUnitsForAttack);
                if(theresholdForNumberUnitsForDefend!=-1)
                    player.setTheresholdForNumberUnitsForDefend(theresholdForNumberUnitsForDefend);                
                if(theresholdForNumberUnitsForSubmit!=-1)
                    player.setMINIMUM_UNITS(theresholdForNumberUnitsForSubmit);
                
                // Both checks make any non-CPU player current. Because the second one has no null
                // test, the last human player in document order becomes the current player.
                if(auto==false && gameSession.getCurrentPlayer()==null)
                    gameSession.setCurrentPlayer(player);
                
                if(auto==false )
                    gameSession.setCurrentPlayer(player);
            }
        }
        
        // Second pass: build the relationship matrix now that every listed player can be looked up
        // by name.
        if (FirstLevelList != null) {
            
            for (int i = 0; i < FirstLevelList.size(); i++) {
                Element playerElem = (Element) FirstLevelList.get (i);  
                
                Player player = null;
                // The player must be found here, because the neutral-reset loop below reads its
                // playerIndexInGameSession without a null check.
                Object playerObj = gameSession.getMap().retrieveFromName(SimpleXMLElement.getAttributeValue (playerElem, XMLTAG_ATTRIBUTE_NAME));
                       
                if (playerObj!=null) {
                    player = (Player)playerObj;
                }
                
                //default: relationtask neutral (net built enemies): i need a second pass
                //to put enemies for successive parsing.
                for (int k = 0; k < gameSession.playerRelationship.length; k++) {
                    // Resets this player's row of playerRelationship, indexed [from][to] by
                    // playerIndexInGameSession, to neutral before applying the lists. The loop
                    // bound uses the number of rows, so the matrix is expected to be square.
                    gameSession.playerRelationship[player.playerIndexInGameSession][k] = SimpleGameSession.RELATION_NEUTRAL;   
                }
                
                if (SimpleXMLElement.getAttribute (playerElem,XMLATTRIBUTE_PLAYERENEMIES) != null) {
                    // Names are split on commas. For example, "north,south" gives two lookups, and
                    // names with no matching player are skipped without notice.
                    String[] playerEnemies = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_PLAYERENEMIES),",");
                    for (int k = 0; k < playerEnemies.length; k++) {
                        playerObj = gameSession.getMap().retrieveFromName(playerEnemies[k]);
                       
                        if (playerObj!=null) {
                            Player playerEnemy = (Player)playerObj;
                            
                            // Only this player's row changes. Being an enemy is not mirrored, so
                            // the listed player's view of this player stays as that player's own
                            // element sets it.
                            gameSession.playerRelationship[player.playerIndexInGameSession][playerEnemy.playerIndexInGameSession] = SimpleGameSession.RELATION_ENEMY;
                        }
                    }
                }                
                
                // Allies are applied after enemies, so a name that appears in both lists ends up
                // allied. The submitters block runs last and overrides both.
                if (SimpleXMLElement.getAttribute (playerElem,XMLATTRIBUTE_PLAYERALLIES) != null) {
                    String[] playerEnemies = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_PLAYERALLIES),",");
                    for (int k = 0; k < playerEnemies.length; k++) {
                        playerObj = gameSession.getMap().retrieveFromName(playerEnemies[k]);
                       
                        if (playerObj!=null) {
                            Player playerEnemy = (Player)playerObj;
                            
                            // Like enemies, the alliance is one-directional: only this player's
                            // row gets RELATION_ALLIED.
                            gameSession.playerRelationship[player.playerIndexInGameSession][playerEnemy.playerIndexInGameSession] = SimpleGameSession.RELATION_ALLIED;
                        }
                    }
                }
                
                // A submitters entry writes both directions: SUBMISSION in this player's row and
                // SUBMITTER in the listed player's row.
                if (SimpleXMLElement.getAttribute (playerElem,XMLATTRIBUTE_PLAYERSUBMITTERS) != null) {
                    String[] playerEnemies = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue (playerElem, XMLATTRIBUTE_PLAYERSUBMITTERS),",");
                    for (int k = 0; k < playerEnemies.length; k++) {
                        playerObj = gameSession.getMap().retrieveFromName(playerEnemies[k]);
                       
                        if (playerObj!=null) {
                            
                            Player playerEnemy = (Player)playerObj;
                            // The SUBMITTER entry lands in the other player's row. If that player
                            // comes later in the document, its own neutral reset in this loop
                            // wipes that entry out again.
                            gameSession.playerRelationship[player.playerIndexInGameSession][playerEnemy.playerIndexInGameSession] = SimpleGameSession.RELATION_SUBMISSION;
                            gameSession.playerRelationship[playerEnemy.playerIndexInGameSession][player.playerIndexInGameSession] = SimpleGameSession.RELATION_SUBMITTER;
                        }
                    }
                }
                
                
            }
        }
        
        // Final fix-up that restores the entries the later neutral resets erased. Every SUBMISSION
        // at [i][j] gets a SUBMITTER at [j][i]; the diagonal is skipped.
        for (int i = 0; i < gameSession.playerRelationship.length; i++) {
            for (int j = 0; j < gameSession.playerRelationship[i].length; j++) {
                if(i!=j && gameSession.playerRelationship[i][j] == SimpleGameSession.RELATION_SUBMISSION )
                    gameSession.playerRelationship[j][i] = SimpleGameSession.RELATION_SUBMITTER;
                
            }
        }
    }
    
    public static String players2xml(Vector players, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) { 
        // Writes one empty Player element per player in vector order. Values are concatenated as
        // they are, so each getter's string form becomes the attribute text.
        String res = "";
        for(int i=0; i < players.size();i++) {
            Player player = (Player)players.get(i);
            
            res += "<" + "Player";
            res += " " + XMLTAG_ATTRIBUTE_NAME + "=\"" + player.getName()+ "\"";
            
            res += " " + XMLTAG_ATTRIBUTE_COUNTRY + "=\"" + player.getCountry()+ "\"";
            
            // Without session data, only name and country are written. The other attributes are
            // added only when gameSessionData is true.
            if(gameSessionData){
                res += " " + XMLATTRIBUTE_AUTO + "=\"" + player.getCpu()+ "\"";
                res += " " + XMLATTRIBUTE_MONEY + "=\"" + player.getMoney()+ "\"";
                res += " " + XMLATTRIBUTE_GAMEPOINTS + "=\"" + player.getGamePoints()+ "\"";
                
                res += " " + XMLATTRIBUTE_STRATEGY_STYLE + "=\"" + player.getStyle()+ "\"";
                // Writes the key kept by xml2Players, not the image, so reading the output back
                // resolves the same image.
                res += " " + XMLATTRIBUTE_FKIMAGE + "=\"" + player.PARSERID_fkImage + "\"";
                
                // The relation getters' string output goes straight into attributes that
                // xml2Players later splits on commas.
                res += " " + XMLATTRIBUTE_PLAYERENEMIES + "=\"" + player.getEnemies() + "\"";
                res += " " + XMLATTRIBUTE_PLAYERALLIES + "=\"" + player.getAllies() + "\"";
                res += " " + XMLATTRIBUTE_PLAYERSUBMITTERS + "=\"" + player.getSubmitters() + "\"";
                res += " " + XMLATTRIBUTE_STRATEGY_RECRUIT + "=\"" + player.getRecruitUnitCategories() + "\"";
                
                res += " " + XMLATTRIBUTE_STRATEGY_UNITSFORATTACK + "=\"" + player.getTheresholdForNumberUnitsForAttack() + "\"";
                res += " " + XMLATTRIBUTE_STRATEGY_UNITSFORDEFEND + "=\"" + player.getTheresholdForNumberUnitsForDefend() + "\"";
            }
            
            // Each element is closed right away with no children, and one line is written per
            // player.
            res += ">";      
            res += "</" + "Player" +">\n";
        }
        return res;
    }
        

    /* 
     *<Units>            
        <Unit name="Unit_gandalf" row="6" col="7" 
              fkImage="inventarioMapRole_gandalf" 
              player="Player1" 
              fkCategory="0" 
              lifePoints="5" 
              attackPoints="1" 
              attackRangeQ="1" 
              attackAttempts="2" 
              accessOnlyCellCategory="1"
               > 
          </Unit>
       </Units>
     */
    public static Vector xml2Units(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL){        
        // Returns the units in document order. The vector includes units that already existed, new
        // units and editor models.
        Vector res = new Vector();
        
        List FirstLevelList = SimpleXMLElement.getChildren (elemXML);   
        // Counts only UnitModel elements and places them in editorMapUnits in row-major order: row
        // = index / colCount, col = index % colCount. With 4 columns, index 5 goes to row 1,
        // column 1.
        int editorIndex = 0;
        if (FirstLevelList != null) {
            
            for (int i = 0; i < FirstLevelList.size(); i++) {
                Element unitElem = (Element) FirstLevelList.get (i);
                SimpleXMLParser.inheritanceonXmlObject(unitElem);
                if(DEBUG)System.out.println(SimpleXMLParser.getXMLString(unitElem));
                                
                String name = "";
                // -1 marks "no position". Only x is tested later, so an element with a row but no
                // col passes -1 as the column.
                int x = -1, y = -1; 
                String fkImage = "";
                String player = null;
                // Category defaults to 0, and the setter below always applies it, so a missing
                // fkCategory resets an existing unit to category 0.
                int category = 0;                
                int money = 0;
                int cost = 0;                
                String[] fkMovementPath = null;   
                
                // lifePoints and attackAttempts use -1 to mean "absent", so their setters are
                // skipped and the unit keeps its current or copied values.
                int lifePoints = -1;  
                int gamePoints = 0;     
                int attackPoints = 0;   
                int attackRangeQ = 0; 
                int defendPoints = 0;    
                int lookAroundDistance = 2; //visibility range - fog of war           
                int moveDistanceVelocity = 1; //speed of the movement      
                int attackAttempts = -1;  //number of attack actions available to the unit
                
                String   placeNeeds = null;                
                int accessOnlyCellCat = -1;
                String dressOnMapCell = null; //cell model name = image, like: "water=image1;grass=image2"
                String dressOnMov    = null;  //images used while moving
                String dressOnAttack = null;  //images used while attacking
                
                String PARSERID_fkUnitToFollow = null;
                String PARSERID_fkUnitToAttack = null;
                                
                // Only the first character is stored later. The default "C" gives 'C', and an
                // empty direction attribute would make charAt(0) throw.
                String direction = "C";
                String PARSERID_lastAttackedUnit = null;
                String PARSERID_lastAttackedByUnit = null;
                
                int experience = 0;
                                
                // These are read as integers and turned into booleans further down by comparing
                // with 1.
                int lifeDayLastTick_hasAttacked = 0;
                int lifeDayLastTick_hasBeenDamaged = 0;
                int lifeDayLastTick_hasBeenDamagedPoints = 0;
                
                if ( SimpleXMLElement.getAttribute (unitElem, XMLTAG_ATTRIBUTE_NAME) != null)    name = SimpleXMLElement.getAttributeValue (unitElem, XMLTAG_ATTRIBUTE_NAME);
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_POSX) != null)    x = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_POSX));
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_POSY) != null)    y = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_POSY));
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_FKIMAGE) != null)    fkImage = SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_FKIMAGE);
                
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_PLAYER) != null)    player = SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_PLAYER);
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_CATEGORY) != null)    category = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_CATEGORY));
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_LIFEPOINTS) != null)    lifePoints = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_LIFEPOINTS));
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_GAMEPOINTS) != null)    gamePoints = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_GAMEPOINTS));
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_ATTACKPOINTS) != null)    attackPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_ATTACKPOINTS));
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_ATTACKRANGE) != null) attackRangeQ = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_ATTACKRANGE));        
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_ATTACKATTEMPTS) != null) attackAttempts = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_ATTACKATTEMPTS));                
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_LOOKAROUNDDISTANCE) != null)    lookAroundDistance = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_LOOKAROUNDDISTANCE));
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_MOVEVELOCITY) != null)    moveDistanceVelocity = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_MOVEVELOCITY));
                // Expected to be four comma-separated integers: start row, start col, end row, end
                // col. For example, "2,3,8,9" gives a path from (2,3) to (8,9).
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_FKMOVEMENTPATH) != null)  fkMovementPath = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_FKMOVEMENTPATH),",");
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_MONEY) != null)    money = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_MONEY));
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_COST) != null)    cost = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_COST));
                
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_PLACENEEDS) != null)    placeNeeds = SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_PLACENEEDS); 
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_DRESSONMAPCELL) != null)    dressOnMapCell = SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_DRESSONMAPCELL); 
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_DRESSONMOV) != null)    dressOnMov = SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_DRESSONMOV); 
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_DRESSONATTACK) != null)    dressOnAttack = SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_DRESSONATTACK); 
                
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_ACCESSONLYCELLCAT) != null)    accessOnlyCellCat = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_ACCESSONLYCELLCAT));
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_EXPERIENCE) != null)    experience = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_EXPERIENCE));
                
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_DEFENDPOINTS) != null)    defendPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_DEFENDPOINTS));                                           
                
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_DIRECTION) != null)    direction = SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_DIRECTION);

                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_FKUNITTOFOLLOW) != null)    PARSERID_fkUnitToFollow = SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_FKUNITTOFOLLOW);
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_FKUNITTOATTACK) != null)    PARSERID_fkUnitToAttack = SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_FKUNITTOATTACK);
                
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_LASTATTACKEDUNIT) != null)    PARSERID_lastAttackedUnit = SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_LASTATTACKEDUNIT);
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_LASTATTACKEDBYUNIT) != null)    PARSERID_lastAttackedByUnit = SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_LASTATTACKEDBYUNIT);
                
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_HASATTACKED) != null)    lifeDayLastTick_hasAttacked = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_HASATTACKED));
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_HASBEENDAMAGED) != null)    lifeDayLastTick_hasBeenDamaged = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_HASBEENDAMAGED));
                if ( SimpleXMLElement.getAttribute (unitElem, XMLATTRIBUTE_HASBEENDAMAGEDPOINTS) != null)    lifeDayLastTick_hasBeenDamagedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue (unitElem, XMLATTRIBUTE_HASBEENDAMAGEDPOINTS));
                
                // The cell is looked up on the map of the session passed in, and only when a row
                // was given.
                SimpleMapCell cell = null;
                if(x!=-1)
                    cell = gameSession.getMap().getLoc(x,y);
                    
                // playerOwner stays null when the player attribute is missing or names no existing
                // player.
                Player playerOwner = null;
                Object playerObj = gameSession.getMap().retrieveFromName(player);
                            
                if (playerObj!=null) {
                    playerOwner = (Player)playerObj;
                }
                
                SimpleUnit unit = null;

                /*
                 * ACTION:
                 * - If unit already exists and the items are editor items I do nothing (otherwise they will be override).
                 * - If units is unknown and the element is a UnitModel I create a new unit model for the editor
                 * - If unit is unknown otherwise I create a new unit on the field
                 */
                if(gameSession.getMap().retrieveFromNameIfExist(name))
                    unit = (SimpleUnit)gameSession.getMap().retrieveFromName(name);

                // An existing unit is not rebuilt. Only its owner is updated, and not even that
                // for UnitModel elements. The shared setters below still overwrite its other
                // values.
                if(unit != null){
                    if(unitElem.getNodeName().equals("UnitModel")==false)
                        unit.setOwnerPlayer(playerOwner);
                }
                else{                    
                    // UnitModel elements become editor palette entries in editorMapUnits, not
                    // units on the game map.
                    if(unitElem.getNodeName().equals("UnitModel")){
                        //creo unità modello per editor
                        cell = gameBL.editorMapUnits.getLoc(editorIndex/gameBL.editorMapUnits.getColCount(),editorIndex%gameBL.editorMapUnits.getColCount()); 
                        unit = new SimpleUnit(name,playerOwner,1,category,gameBL.editorMapUnits,cell);
                        
                        // removeUnit is called on the owner right after the model is built with
                        // that owner, so the model is not left in that player's units.
                        if(playerOwner!=null)
                                playerOwner.removeUnit(unit);
                        
                        unit.setCategoryDesc(name);
                        // For models, each value is also stored as the default, so the model
                        // carries a baseline for the units that extend it.
                        if(lifePoints!=-1){
                            unit.setLifePoints(lifePoints);
                            unit.setLifePointsDefault(lifePoints);
                        }                                                
           
                        if(attackAttempts!=-1){
                            unit.setAttackAttempts(attackAttempts);
                            unit.setAttackAttemptsDefault(attackAttempts);
                        }
                        
                        // moveDistanceVelocity starts at 1, so this branch runs unless the XML
                        // sets it to exactly -1.
                        if(moveDistanceVelocity!=-1){
                            unit.setMoveDistanceVelocity(moveDistanceVelocity);
                            unit.setMoveDistanceVelocityDefault(moveDistanceVelocity);
                        }
                        editorIndex++;
                    }
                    else{
                        //creo una nuova istanza
                        if(cell!=null)
                            unit = new SimpleUnit(name,playerOwner,1,category,SimpleStrategyGameBL.gameSession.getMap(),cell);
                        else 
                            unit = new SimpleUnit();
                        
                        
                        // For a field unit that extends a model, the model's name becomes the
                        // category description, which unit2xml writes back as the extends
                        // attribute.
                        if(SimpleXMLElement.getAttribute (unitElem,SimpleXMLParser.TAG_XML_EXTENDS) != null){
                            
                            unit.setCategoryDesc(SimpleXMLElement.getAttributeValue (unitElem, SimpleXMLParser.TAG_XML_EXTENDS));

                            // The model is looked up by name in the static session's map, so the
                            // UnitModel element must have been read earlier for the copy to
                            // happen.
                            Object model  = SimpleStrategyGameBL.gameSession.getMap().retrieveFromName(SimpleXMLElement.getAttributeValue (unitElem, SimpleXMLParser.TAG_XML_EXTENDS));
                            if (model != null) {
                                model = (SimpleUnit)model;
                                unit.copyAttributesFrom((SimpleUnit)model);
                            }
                             // The owner is set after the copy so the model's own owner is not
                             // carried over. A new unit without extends gets its owner only
                             // through the constructor, and only when it has a cell.
                             unit.setOwnerPlayer(playerOwner);
                        }                        
                    }
                }
                
                
                // These setters run for new and already existing units alike. They overwrite
                // whatever copyAttributesFrom copied above with this element's values, or with
                // the local defaults when an attribute is absent; an absent lifePoints keeps the
                // unit's value.
                unit.setCategory(category);
                
                // imageFkStr keeps the key so the image can be resolved again. The width and
                // height are taken from the image only when the key resolves.
                unit.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
                unit.imageFkStr = fkImage;
                
                if(unit.getImage()!=null){
                     unit.setImageWidth(Viewer.getWidth(unit.getImage()));
                     unit.setImageHeight(Viewer.getHeight(unit.getImage()));
                }

                if(lifePoints!=-1)
                    unit.setLifePoints(lifePoints);
                unit.setGamePoints(gamePoints);
                unit.setAttackPoints(attackPoints);        
                unit.setAttackRangeQ(attackRangeQ);
                unit.setDefendPoints(defendPoints);
                unit.setLookAroundDistance(lookAroundDistance);
                
                // Money, cost, cell access, placeNeeds and experience are always assigned. Missing
                // attributes set them to 0, -1, null and 0.
                unit.setMoney(money);
                unit.setCost(cost);
                unit.setAccessOnlySpecificCellCategory(accessOnlyCellCat);
                unit.setPlaceNeeds(placeNeeds);
                
                unit.setExperience(experience);
                
                // Stores only the first character of direction, for example "North" becomes 'N'.
                unit.direction = direction.charAt(0);
                
                if(lifePoints!=-1)
                    unit.setLifePoints(lifePoints);
                
                // Each explicit value is set as both the current and the default value, so a later
                // reset returns to the value read here.
                if(attackAttempts!=-1){
                    unit.setAttackAttempts(attackAttempts);
                    unit.setAttackAttemptsDefault(attackAttempts);
                }
                
                if(moveDistanceVelocity!=-1){
                    unit.setMoveDistanceVelocity(moveDistanceVelocity);
                    unit.setMoveDistanceVelocityDefault(moveDistanceVelocity);
                }
                   
                // Each of the four pieces goes through parseInt, and both cells come from the
                // static session's map.
                if (fkMovementPath != null)   
                    unit.setMovementPath(SimpleStrategyGameBL.gameSession.getMap().getLoc(Integer.parseInt(fkMovementPath[0]), Integer.parseInt(fkMovementPath[1])),SimpleStrategyGameBL.gameSession.getMap().getLoc(Integer.parseInt(fkMovementPath[2]), Integer.parseInt(fkMovementPath[3])));
                
                // Blank text is skipped. Otherwise the trimmed element text goes to split2D with
                // ";" and "," as separators and is stored as gameRawData.
                if ((SimpleXMLElement.getText(unitElem).trim()).length() > 0) 
                    unit.gameRawData = AutomaticTextParser.split2D(SimpleXMLElement.getText(unitElem).trim(),";",",");
                 
                // Exactly 1 counts as true, matching unit2xml, which writes "1" only for true
                // flags.
                unit.lifeDayLastTick_hasAttacked = (lifeDayLastTick_hasAttacked == 1);
                unit.lifeDayLastTick_hasBeenDamaged = (lifeDayLastTick_hasBeenDamaged == 1);
                unit.lifeDayLastTick_hasBeenDamagedPoints = lifeDayLastTick_hasBeenDamagedPoints;
                // Targets and attackers are stored as names and not looked up here, so a unit can
                // name another unit that appears later in the same list.
                unit.PARSERID_fkUnitToFollow = PARSERID_fkUnitToFollow;
                unit.PARSERID_fkUnitToAttack = PARSERID_fkUnitToAttack;
                
                unit.PARSERID_dressOnMapCell = dressOnMapCell;
                unit.PARSERID_lastAttackedUnit = PARSERID_lastAttackedUnit;
                unit.PARSERID_lastAttackedByUnit = PARSERID_lastAttackedByUnit;
                
                /* Dressing on cell.
                 * cell model name = image, like: "water=image1;grass=image2"
                 */
                if(unit.PARSERID_dressOnMapCell != null){
                    // Each ";" entry needs the form cellModel=imageKey. For example,
                    // "water=img1;grass=img2" fills three parallel arrays with two entries each.
                    String[] cellCategoryStr =  AutomaticTextParser.split(unit.PARSERID_dressOnMapCell,";");
                    unit.dressOnMapCellCategory = new int[cellCategoryStr.length];
                    
                    unit.dressOnMapCellImages = new Object[cellCategoryStr.length];
                    unit.dressOnMapCellImagesStr = new String[cellCategoryStr.length];
                    for (int j = 0; j < cellCategoryStr.length; j++) {
                        
                        String[] data = AutomaticTextParser.split(cellCategoryStr[j],"=");                        
                        // The cell name must resolve to a SimpleMapCell, because its category is
                        // read without a null check. Cell models therefore have to be read before
                        // units.
                        unit.dressOnMapCellCategory[j] = ((SimpleMapCell)SimpleStrategyGameBL.gameSession.getMap().retrieveFromName(data[0],true)).getCategory();
                        unit.dressOnMapCellImages[j] = SimpleStrategyGameBL.retrieveGuiImage(data[1]);
                        unit.dressOnMapCellImagesStr[j] = data[1];
                    }
                }

                /* Dressing while moving. */
                if(dressOnMov != null && dressOnMov.equals("")==false){                    
                    // An empty dressOnMovements is treated the same as a missing one, so the unit
                    // keeps its current direction images.
                    unit.dressOnDirectionImages = SimpleStrategyGameBL.retrieveGuiImageArray(dressOnMov);                    
                    unit.dressOnDirectionImagesStr = dressOnMov;
                }

                /* Dressing while attacking. */
                if(dressOnAttack != null && dressOnAttack.equals("")==false){
                    unit.dressOnAttackImages = SimpleStrategyGameBL.retrieveGuiImageArray(dressOnAttack);
                    unit.dressOnAttackImagesStr = dressOnAttack;
                }
                
                // The unit is placed on the cell only after all attributes are set, and only when
                // a row was given.
                if(cell!=null)
                    unit.setLoc(cell);
                
                /* recupero eventuale definizione di strategia per le unità.
                 * entities (costanti con le quali istanziare): ABCD,D,D
                 * statoi: ABC,DEF
                 * casi: ABC-DEF-xyz:mossa0;xyz:mossa1;xyz:mossa2
                 */
                Element aiElem = SimpleXMLElement.getChild (unitElem, "AI_CBR");
                // Every part of AI_CBR is optional. A missing ENTITIES, STATE_START or CASES child
                // passes null for that argument to setAI_CBR.
                if (aiElem != null) {

                    String[] rules = null;
                    String[] entities = null, statoiArray = null;                    
                    Element containedElem = SimpleXMLElement.getChild (aiElem, "ENTITIES");
                    if(containedElem!=null){
                        // The text is split using the separator string "\n,". Each piece then goes
                        // through replaceVars against the unit element, so values can refer to
                        // this unit's attributes.
                        entities = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem),"\n,");
                        for (int k = 0; k < entities.length; k++) {
                            entities[k] = SimpleXMLParser.replaceVars(entities[k],unitElem);
                        }
                    }
                    containedElem = SimpleXMLElement.getChild (aiElem, "STATE_START");
                    if(containedElem!=null){
                        statoiArray = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem),"\n,");
                        for (int k = 0; k < statoiArray.length; k++) {
                            statoiArray[k] = SimpleXMLParser.replaceVars(statoiArray[k],unitElem);
                        }
                    }
                    containedElem = SimpleXMLElement.getChild (aiElem, "CASES");
                    if(containedElem!=null){
                        // Rules are taken one per line and trimmed before variable replacement, so
                        // indentation in the XML does not end up in a rule.
                        rules = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem),"\n");
                        for (int k = 0; k < rules.length; k++) {
                            rules[k] = rules[k].trim();
                            rules[k] = SimpleXMLParser.replaceVars(rules[k],unitElem);
                        }
                    }
                
                    // Called only when an AI_CBR child exists, so a unit without one keeps its
                    // current AI_CBR settings.
                    unit.setAI_CBR(rules,entities,statoiArray);
                }
                
                /*
                 * A* AI PLANNING
				    <AI_ASTAR>
                        ENTITIES c1,c2,c3;c4,p1,p2,p3,c6;l1,...l16
                        STATE_START c3
                        STATE_END c1 
                        OPERATORS
                        gioca c1,l1,l2
                        gioca c1,l2,l3
                        gioca c2,l1,l4
                        gioca c2,l2,l5
                        </AI_ASTAR>
                */
                aiElem = SimpleXMLElement.getChild (unitElem, "AI_ASTAR");
                // Unlike AI_CBR, the child elements are not checked here, so ENTITIES,
                // STATE_START, STATE_END and OPERATORS are all expected.
                if (aiElem != null) {
                    Element containedElem = null;
                    String[] entities = null, statoiArray = null, statofArray = null, operatoriArray = null;
                    containedElem = SimpleXMLElement.getChild (aiElem, "ENTITIES");
                    entities = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem),"\n,");
                    for (int k = 0; k < entities.length; k++) {
                        entities[k] = SimpleXMLParser.replaceVars(entities[k],unitElem);
                    }
                    
                    containedElem = SimpleXMLElement.getChild (aiElem, "STATE_START");
                    statoiArray = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem),"\n,");
                    for (int k = 0; k < statoiArray.length; k++) {
                        statoiArray[k] = SimpleXMLParser.replaceVars(statoiArray[k],unitElem);
                    }
                    
                    containedElem = SimpleXMLElement.getChild (aiElem, "STATE_END");
                    statofArray = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem),"\n,");
                    for (int k = 0; k < statofArray.length; k++) {
                        statofArray[k] = SimpleXMLParser.replaceVars(statofArray[k],unitElem);
                    }
                    
                    containedElem = SimpleXMLElement.getChild (aiElem, "OPERATORS");
                    // Operators are split one per line and are not trimmed, unlike the CBR rules.
                    operatoriArray = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem),"\n");
                    for (int k = 0; k < operatoriArray.length; k++) {
                        operatoriArray[k] = SimpleXMLParser.replaceVars(operatoriArray[k],unitElem);
                    }
                    
                    unit.setAI_ASTAR(entities,statoiArray,statofArray,operatoriArray);
                }

                /*
                 * Gli oggetti inseriti nel sacchetto
                 * <Objects>
                 * <Object name="water" fkCategory="1" attackAddedPoints="2" defendAddedPoints="1"></Object>
                 * </Objects>
                */
                aiElem = SimpleXMLElement.getChild (unitElem, "Objects");
                // A nested Objects element is read with xml2Objects, and the resulting vector
                // replaces the unit's object bag.
                if (aiElem != null) {
                    unit.objectBag = xml2Objects(aiElem, gameSession, gameBL);
                }
                
                // Every child element adds an entry, including existing units and editor models.
                res.add(unit);
            }
            // Both returns give the same vector, which is empty when the element has no children.
            return res;
        }
        return res;
    }
    
    public static String units2xml(Vector units, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) { 
        String res = "";
        for(int i=0; i < units.size();i++) {
            SimpleUnit unit = (SimpleUnit)units.get(i);
            // Only units for which isAliveUnit is true are written.
            if(unit.isAliveUnit())  
                res += unit2xml(unit,gameSession,gameBL,gameSessionData);            
        }
        return res;
    }
    
    public static String unit2xml(SimpleUnit unit, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) { 
        String res = "";
         
            // getLoc() is used without a null check, so every unit written here must be on a cell.
            res += "<" + "Unit";
            res += " " + XMLTAG_ATTRIBUTE_NAME + "=\"" + unit.getName()+ "\"";
            // Row goes under "row" and col under "col", matching how xml2Units reads x and y back.
            res += " " + XMLATTRIBUTE_POSX + "=\"" + unit.getLoc().getRow()+ "\"";
            res += " " + XMLATTRIBUTE_POSY + "=\"" + unit.getLoc().getCol()+ "\"";
            res += " " + XMLATTRIBUTE_DIRECTION + "=\"" + unit.direction+ "\"";
            
            // The owner is written through string concatenation, so reading it back by name
            // depends on Player.toString producing the player's name.
            if(unit.getOwnerPlayer()!=null) res += " " + XMLATTRIBUTE_PLAYER + "=\"" + unit.getOwnerPlayer()+ "\"";
            
            if(gameSessionData){
                res += " " + XMLATTRIBUTE_LIFEPOINTS + "=\"" + unit.getLifePoints()+ "\"";
                res += " " + XMLATTRIBUTE_GAMEPOINTS + "=\"" + unit.getGamePoints()+ "\"";
                // moveDistancePoints is written under moveVelocity, which xml2Units reads into
                // both the current and the default movement velocity.
                res += " " + XMLATTRIBUTE_MOVEVELOCITY + "=\"" + unit.moveDistancePoints+ "\"";
                res += " " + XMLATTRIBUTE_ATTACKATTEMPTS + "=\"" + unit.attackAttempts+ "\"";
                
                res += " " + XMLATTRIBUTE_LIFEDAYS + "=\"" + unit.lifeDays+ "\"";
                res += " " + XMLATTRIBUTE_EXPERIENCE + "=\"" + unit.experience+ "\"";
                
                if(unit.getUnitToFollow()!=null)
                    res += " " + XMLATTRIBUTE_FKUNITTOFOLLOW + "=\"" + unit.getUnitToFollow().getName()+ "\"";    
                
                if(unit.getUnitToAttack()!=null)
                    res += " " + XMLATTRIBUTE_FKUNITTOATTACK + "=\"" + unit.getUnitToAttack().getName()+ "\""; 
                
                if(unit.lastAttackedUnit!=null)
                    res += " " + XMLATTRIBUTE_LASTATTACKEDUNIT + "=\"" + unit.lastAttackedUnit.getName()+ "\""; 
                
                if(unit.lastAttackedByUnit!=null)
                    res += " " + XMLATTRIBUTE_LASTATTACKEDBYUNIT + "=\"" + unit.lastAttackedByUnit.getName()+ "\"";   
                
                // Flags are written only when true. A missing flag reads back as 0, which means
                // false.
                if(unit.lifeDayLastTick_hasAttacked)
                    res += " " + XMLATTRIBUTE_HASATTACKED + "=\"" + "1"+ "\"";       
                if(unit.lifeDayLastTick_hasBeenDamaged)
                    res += " " + XMLATTRIBUTE_HASBEENDAMAGED + "=\"" + "1"+ "\"";       
                // The damage points are written only when the damaged flag is set, so the value is
                // dropped for units that were not damaged.
                if(unit.lifeDayLastTick_hasBeenDamaged)     
                    res += " " + XMLATTRIBUTE_HASBEENDAMAGEDPOINTS + "=\"" + unit.lifeDayLastTick_hasBeenDamagedPoints+ "\"";            
            }
            
            // Writes extends only for non-default categories. On reading, that makes the new unit
            // copy attributes from the model with that name.
            if(!unit.getCategoryDesc().equals(SimpleUnit.STR_CATEGORY_DEFAULT))
                res += " " + SimpleXMLParser.TAG_XML_EXTENDS + "=\"" + unit.getCategoryDesc()+ "\"";

            res += ">";
            
            // The object bag is nested inside the Unit element, where xml2Units finds it as an
            // Objects child.
            if(unit.objectBag.size()>0){
                res += "\n<" + "Objects" + ">\n";
                res += objects2xml(unit.objectBag,gameSession,gameBL,gameSessionData);
                res += "</" + "Objects" +">\n";
            }
            
            res += "</" + "Unit" +">\n";
        
        return res;
    }
    
    /* 
     * <Objects>
          <Object name="water" fkCategory="1" row="6" col="7" 
              fkImage="image_water" 
              attackAddedPoints="2" 
              defendAddedPoints="1"
               > 
          </Object>
       </Objects>
     */
    public static Vector xml2Objects(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL) {       
        // Follows the same pattern as xml2Units, but objects have no owner. It returns the objects
        // in document order.
        Vector res = new Vector();
        
        List FirstLevelList = SimpleXMLElement.getChildren (elemXML);   
        // Counts only ObjectModel elements and uses the same row-major placement in
        // editorMapObjects as units do.
        int editorIndex = 0;
        if (FirstLevelList != null) {
            
            for (int i = 0; i < FirstLevelList.size(); i++) {
                Element objectElem = (Element) FirstLevelList.get (i);
                SimpleXMLParser.inheritanceonXmlObject(objectElem);
                if(DEBUG)System.out.println(SimpleXMLParser.getXMLString(objectElem));
                                
                String name = ""; 
                String fkImage = ""; 
                int category = 0; 
                int money = 0;
                int cost = 0;   

                int attackAddedPoints = 0;       
                int defendAddedPoints = 0;
                int x = -1, y = -1; 
                
                if ( SimpleXMLElement.getAttribute (objectElem, XMLTAG_ATTRIBUTE_NAME) != null)    name = SimpleXMLElement.getAttributeValue (objectElem, XMLTAG_ATTRIBUTE_NAME);
                if ( SimpleXMLElement.getAttribute (objectElem, XMLATTRIBUTE_CATEGORY) != null)    category = Integer.parseInt(SimpleXMLElement.getAttributeValue (objectElem, XMLATTRIBUTE_CATEGORY));
                if ( SimpleXMLElement.getAttribute (objectElem, XMLATTRIBUTE_POSX) != null)    x = Integer.parseInt(SimpleXMLElement.getAttributeValue (objectElem, XMLATTRIBUTE_POSX));
                if ( SimpleXMLElement.getAttribute (objectElem, XMLATTRIBUTE_POSY) != null)    y = Integer.parseInt(SimpleXMLElement.getAttributeValue (objectElem, XMLATTRIBUTE_POSY));                                  
                if ( SimpleXMLElement.getAttribute (objectElem, XMLATTRIBUTE_FKIMAGE) != null)    fkImage = SimpleXMLElement.getAttributeValue (objectElem, XMLATTRIBUTE_FKIMAGE);
                                
                if ( SimpleXMLElement.getAttribute (objectElem, XMLATTRIBUTE_MONEY) != null)    money = Integer.parseInt(SimpleXMLElement.getAttributeValue (objectElem, XMLATTRIBUTE_MONEY));
                if ( SimpleXMLElement.getAttribute (objectElem, XMLATTRIBUTE_COST) != null)    cost = Integer.parseInt(SimpleXMLElement.getAttributeValue (objectElem, XMLATTRIBUTE_COST));                            
                if ( SimpleXMLElement.getAttribute (objectElem, XMLATTRIBUTE_ATTACKADDEDPOINTS) != null)    attackAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue (objectElem, XMLATTRIBUTE_ATTACKADDEDPOINTS));     
                if ( SimpleXMLElement.getAttribute (objectElem, XMLATTRIBUTE_DEFENDADDEDPOINTS) != null)    defendAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue (objectElem, XMLATTRIBUTE_DEFENDADDEDPOINTS));                     
                
                SimpleUnitObject object = null;
                
                // Reuses an object that already exists with this name instead of creating a new
                // one.
                if(gameSession.getMap().retrieveFromNameIfExist(name)){
                    object = (SimpleUnitObject)gameSession.getMap().retrieveFromName(name);
                }
                SimpleMapCell cell = null;
                // As with units, only x is tested, and the cell comes from the static session's
                // map.
                if(x!=-1)
                    cell = SimpleStrategyGameBL.gameSession.getMap().getLoc(x, y);
                
                // An existing object that is not a model is placed on the given cell, if there is
                // one. Without a position it stays where it was.
                if(object != null){    
                    if(cell!=null && objectElem.getNodeName().equals("ObjectModel")==false)
                        cell.setObj(object);
                }
                else{        
                    // ObjectModel elements become palette entries in editorMapObjects and take
                    // their own name as the category description.
                    if(objectElem.getNodeName().equals("ObjectModel")){        
                        cell = gameBL.editorMapObjects.getLoc(editorIndex/gameBL.editorMapObjects.getColCount(),editorIndex%gameBL.editorMapObjects.getColCount());     
                        object = new SimpleUnitObject(name,null,1,category,gameBL.editorMapObjects,cell);
                        object.setCategoryDesc(name);
                        
                        editorIndex++;
                    }
                    else{                         
                        // Field objects are built with no owner. When no row was given, the cell
                        // passed in is null.
                        object = new SimpleUnitObject(name,null,1,category,SimpleStrategyGameBL.gameSession.getMap(),cell);
                    }
                }
                
                
                // The name, image, added points, money and cost are set for every object, so
                // absent attributes reset them to their defaults.
                object.setName(name);           
                object.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
                
                // These are the attack and defence bonuses, assigned straight to the fields with
                // no setter.
                object.attackAddedPoints = attackAddedPoints;
                object.defendAddedPoints = defendAddedPoints;
                
                object.setMoney(money);
                object.setCost(cost);
                
                if(SimpleXMLElement.getAttribute (objectElem,SimpleXMLParser.TAG_XML_EXTENDS) != null){
                    object.setCategoryDesc(SimpleXMLElement.getAttributeValue (objectElem, SimpleXMLParser.TAG_XML_EXTENDS));
                }
                
                // Every child adds one object, including models and objects that already existed.
                res.add(object);
            }
            return res;
        }
        return res;
    }
    
    public static String objects2xml(Vector objects, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) { 
        String res = "";
        for(int i=0; i < objects.size();i++) { 
            SimpleUnitObject unit = (SimpleUnitObject)objects.get(i);            
            res += object2xml(unit,gameSession,gameBL,gameSessionData);            
        }
        return res;
    }
    
    public static String object2xml(SimpleUnitObject obj, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) { 
        String res = "";         
            res += "<" + "Object";
            // Only name, position when present, and extends are written; image, bonuses, money and
            // cost are not.
            res += " " + XMLTAG_ATTRIBUTE_NAME + "=\"" + obj.getName()+ "\"";            
            // An object held in a bag may have no location, and then the position attributes are
            // left out.
            if(obj.getLoc()!=null){
                res += " " + XMLATTRIBUTE_POSX + "=\"" + obj.getLoc().getRow()+ "\"";
                res += " " + XMLATTRIBUTE_POSY + "=\"" + obj.getLoc().getCol()+ "\"";
            }
            
            // Writes extends only when the category description differs from
            // SimpleUnitObject.STR_CATEGORY_DEFAULT.
            if(!obj.getCategoryDesc().equals(SimpleUnitObject.STR_CATEGORY_DEFAULT))
                res += " " + SimpleXMLParser.TAG_XML_EXTENDS + "=\"" + obj.getCategoryDesc()+ "\"";

            res += ">";
            
            res += "</" + "Object" + ">\n";
        
        return res;        
    }
    
    /*
     * Reads map size, screen granularity, screen movement steps and timing
     * from the attributes of the map element.
     */
    public static void xml2Map(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL){ 
        
        // Each attribute is optional, and a missing one leaves the matching gameBL field
        // unchanged. Granularity must be set before building models are read, because
        // xml2BuildingModel cuts images with it.
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_GRANULARITY) != null)    gameBL.GRANULARITY_MAP = Integer.parseInt(SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_GRANULARITY));
        
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_ROWS) != null){    gameBL.MapRows = Integer.parseInt(SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_ROWS));}
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_COLS) != null)    gameBL.MapCols = Integer.parseInt(SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_COLS));
        
        // The scroll steps are copied to the movement toolbar fields on gameBL.
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_ROWSTEP) != null)    gameBL.movementToolbar_ROWSTEP = Integer.parseInt(SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_ROWSTEP));
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_COLSTEP) != null)    gameBL.movementToolbar_COLSTEP = Integer.parseInt(SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_COLSTEP));
        
        
        // Timing is parsed as an integer and passed to setSystemTick.
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_TIMING) != null)    gameBL.setSystemTick(Integer.parseInt(SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_TIMING)));
    }
    
    
    /*
     * <Settings showGrid="false" realTimeMode="mixed" />
     */
    public static void xml2GameBL(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL){
        
        // "TRUE" is the default, so a missing realTimeMode turns real time on and mixed mode off.
        String headerSetting = "TRUE";
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_REALTIMEMODE) != null)
        headerSetting = SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_REALTIMEMODE).toUpperCase();
        
        // Case-insensitive: "mixed" sets both flags, "false" clears both, and any other value, for
        // example "yes", means real time without mixed mode.
        if(headerSetting.equals("MIXED")){
            SimpleGameSession.realtimeMode = true;
            SimpleGameSession.mixedMode = true;
        }
        else if(headerSetting.equals("FALSE")){
            SimpleGameSession.realtimeMode=false;
            SimpleGameSession.mixedMode=false;
        }
        else{
            SimpleGameSession.realtimeMode=true;
            SimpleGameSession.mixedMode=false;
        }
        
        // Always assigned: a missing or non-"true" useAdvancedLogic sets
        // SimpleUnit.useAdvancedLogic to false.
        headerSetting = "FALSE";
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_USEADVANCEDLOGIC) != null)
        headerSetting = SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_USEADVANCEDLOGIC).toUpperCase();
        if(headerSetting.equals("TRUE")){
            SimpleUnit.useAdvancedLogic = true;
        }
        else{
            SimpleUnit.useAdvancedLogic = false;
        }
        
        
        // The three display flags can only be switched on here. "false" or a missing attribute
        // leaves the map's previous value as it is.
        String showGrid = null; 
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_SHOWGRID) != null)
        showGrid = SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_SHOWGRID).toUpperCase();
        if((showGrid) != null &&(showGrid.equals("TRUE"))){
            gameSession.getMap().showGrid = true;
        }
        
        String showImageColorDominion = null; 
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_SHOWIMAGECOLORDOMINION) != null)
            showImageColorDominion = SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_SHOWIMAGECOLORDOMINION).toUpperCase();
        if((showImageColorDominion) != null && (showImageColorDominion.equals("TRUE"))){
            gameSession.getMap().showImageColorDominion = true;
        }
        
        String showImageColorUnitMovAvailable = null; 
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_SHOWIMAGECOLORUNITMOV) != null)
            showImageColorUnitMovAvailable = SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_SHOWIMAGECOLORUNITMOV).toUpperCase();
        if((showImageColorUnitMovAvailable) != null && (showImageColorUnitMovAvailable.equals("TRUE"))){
            gameSession.getMap().showImageColorUnitMovAvailable = true;
        }
        
        String usePanicDamage = null; 
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_PANIC_DAMAGEFORNEAREST) != null)
            usePanicDamage = SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_PANIC_DAMAGEFORNEAREST).toUpperCase();
        // usePanicDamage is parsed as an integer into SimpleUnit.PANIC_DAMAGEFORNEAREST.
        // Uppercasing has no effect on digits, and non-numeric text throws.
        if((usePanicDamage) != null){
            SimpleUnit.PANIC_DAMAGEFORNEAREST = Integer.parseInt(usePanicDamage);
        }
        
        // The background image key is stored in a static field on SimpleStrategyGameBL.
        if ( SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_BACKGROUNDIMAGE) != null)
            SimpleStrategyGameBL.backGroundImage = SimpleXMLElement.getAttributeValue (elemXML, XMLATTRIBUTE_BACKGROUNDIMAGE);
        
        SimpleXMLElement.getAttribute (elemXML, XMLATTRIBUTE_EVENTBATTLESOUND);
    }
    
    /*
     * 
     * <MapCells>
        <MapCell 
             name="flat" 
             fkCategory="0"
             fkImage="sfondo00" 
             row="11" col="12" 
             attackAddedPoints="1" defendAddedPoints="2" 
         >
        <MapCell 
            name="tree" fkCategory="2"
            fkImage="inventory_tree01" 
            row="11" col="11" 
        >
       </MapCells>
     */
    public static void xml2MapCells(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL){        
        // The element's tag decides what each child becomes: MapCellModel fills the editor
        // palette, Building stamps a building region, and any other tag updates an existing cell
        // of the session map.
        List FirstLevelList = SimpleXMLElement.getChildren (elemXML);  
        
        // Counts only MapCellModel elements, which are placed in row-major order in the static
        // editorMap.
        int editorIndex = 0;
        if (FirstLevelList != null) {
            
            for (int i = 0; i < FirstLevelList.size(); i++) {
                Element mapCellElem = (Element) FirstLevelList.get (i);
                SimpleXMLParser.inheritanceonXmlObject(mapCellElem);
                if(DEBUG)System.out.println(SimpleXMLParser.getXMLString(mapCellElem));
                
                String name = "";
                int category = 0;
                // Positions default to 0, unlike units and objects, so a cell without row and col
                // updates the cell at (0,0).
                int x = 0, y = 0;
                String fkImage = "";
                String fkAnim = "";
                // Stored in upper case. Only a case-insensitive "false" makes the cell
                // inaccessible; any other value makes it accessible.
                String isAccessible = "true"; 
                int money = 0;
                int cost = 0;
                String player = null;
                String   placeNeeds = null;
                boolean paintLabel = false;   
                int[] rgbColors = null;   
                
                int attackAddedPoints = 0;       
                int defendAddedPoints = 0;       
                int attackRangeAddedPoints = 0; 
                
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLTAG_ATTRIBUTE_NAME) != null)    name = SimpleXMLElement.getAttributeValue (mapCellElem, XMLTAG_ATTRIBUTE_NAME);
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_POSX) != null)    x = Integer.parseInt(SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_POSX));
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_POSY) != null)    y = Integer.parseInt(SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_POSY));
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_CATEGORY) != null)    category = Integer.parseInt(SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_CATEGORY));
                
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_FKIMAGE) != null)    fkImage = SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_FKIMAGE);
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_FKANIM) != null)    fkAnim = SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_FKANIM);
                                
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_ISACCESSIBLE) != null)    isAccessible = SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_ISACCESSIBLE).toUpperCase();    
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_MONEY) != null)    money = Integer.parseInt(SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_MONEY));
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_COST) != null)    cost = Integer.parseInt(SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_COST));
                        
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_ATTACKADDEDPOINTS) != null)    attackAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_ATTACKADDEDPOINTS));     
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_DEFENDADDEDPOINTS) != null)    defendAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_DEFENDADDEDPOINTS));
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_ATTACKRANGEADDEDPOINTSQ) != null)    attackRangeAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_ATTACKRANGEADDEDPOINTSQ));         
                
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_PLAYER) != null)    player = SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_PLAYER);
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_PLACENEEDS) != null)    placeNeeds = SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_PLACENEEDS);                
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_PAINTLABEL) != null)
                    paintLabel = (SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_PAINTLABEL).toUpperCase()).equals("TRUE");
                
               
                // For example, rgbColor "10,20,30" gives {10, 20, 30}, and a non-numeric piece
                // makes parseInt throw.
                if ( SimpleXMLElement.getAttribute (mapCellElem, XMLATTRIBUTE_RGBCOLOR) != null) {
                   String rgbColor = SimpleXMLElement.getAttributeValue (mapCellElem, XMLATTRIBUTE_RGBCOLOR);
                   String[] rgbColorsStr = AutomaticTextParser.split(rgbColor, ",");
                   rgbColors = new int[rgbColorsStr.length];
                   for (int j = 0; j < rgbColorsStr.length; j++) {
                       rgbColors[j] = Integer.parseInt(rgbColorsStr[j]);
                   } 
                }
                     
                SimpleMapCell mc;
                                    
                // The cell here is taken from a fixed grid, not created, so the editor map must
                // have at least as many cells as there are models.
                if(mapCellElem.getNodeName().equals("MapCellModel")){
                    mc = SimpleStrategyGameBL.editorMap.getLoc(editorIndex/SimpleStrategyGameBL.editorMap.getColCount(),editorIndex%SimpleStrategyGameBL.editorMap.getColCount());
                    mc.setCategoryDesc(name);

                    // Only models that have a colour are added to cellModelsWithRgbColor.
                    if(rgbColors!=null)
                        SimpleStrategyGameBL.editorMap.cellModelsWithRgbColor.add(mc);

                    editorIndex++;
                }
                else{
                    // Non-model cells come from the static session's map, not from the gameSession
                    // parameter.
                    mc = SimpleStrategyGameBL.gameSession.getMap().getLoc(x, y);
                }
                 
                /*
                 * BUILDING: the map region around the cell is built from the
                 * building model read from the element.
                 */
                if(mapCellElem.getNodeName().equals("Building")){
                    // The building model is read from this element's own text and attributes with
                    // editorIndex 0. It is not stored by name here; xml2BuildingModels does that
                    // for BuildingModel lists.
                    SimpleMap buildingModel = xml2BuildingModel(mapCellElem, gameBL,0);
                                    
                    // Stamps the building's cells into the session map region around mc. The
                    // image, animation and colour below are applied only to cells that are not
                    // buildings.
                    VideoGamePainter.SimpleMap_buildMapRegion(gameSession.getMap(),mc,buildingModel,null);
                }
                                
                else{  //non building                    
                     
                    // A cell that already has an image keeps it, so fkImage only fills in cells
                    // that had none.
                    if(mc.getImage()==null){
                        mc.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
                        mc.imageStr = fkImage;
                    }          
                    
                    // An animation is set only when fkAnim is not empty. The key is kept in
                    // imageAnimationStr.
                    if(fkAnim.equals("")==false){
                        
                        mc.setImageAnimation(SimpleStrategyGameBL.retrieveGuiImageArray(fkAnim));
                        mc.imageAnimationStr = fkAnim;
                    }
                    
                    // Colours are applied only when rgbColor was given, so the cell keeps its
                    // earlier colours otherwise.
                    if(rgbColors!=null)
                        mc.setRgbColors(rgbColors);
                }
                
                // The name is changed only when it differs from the element's name.
                if(mc.getName().equals(name)==false)
                    mc.setName(name);
                    
                // These setters apply to plain cells and buildings alike. For a building they
                // change only the anchor cell mc.
                mc.setCategory(category);
                
                mc.setMoney(money);
                mc.setCost(cost);
                
                mc.setPlaceNeeds(placeNeeds);       
                mc.setPaintLabel(paintLabel);
                        
                mc.setAttackAddedPoints(attackAddedPoints);
                mc.setDefendAddedPoints(defendAddedPoints);
                mc.setAttackRangeAddedPoints(attackRangeAddedPoints);  
                
                // A missing or unknown player leaves the owner unchanged and goes to the branch
                // for strategic cells without an owner.
                Object playerObj = gameSession.getMap().retrieveFromName(player);
                if (playerObj!=null) {
                    
                    Player playerCasted = (Player)playerObj;
                    mc.setPlayerOwnerOfTheCell(playerCasted);
                    
                    // The first strategic cell of each player sets that player's strategic image,
                    // so later cells in document order do not replace it.
                    if( mc.getCategory() == SimpleMapCell.CATEGORY_STRATEGICLOC && playerCasted.getImageStrategicLoc() == null){
                        playerCasted.setImageStrategicLoc(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
                    }
                }
                else if( mc.getCategory() == SimpleMapCell.CATEGORY_STRATEGICLOC && Player.imageStrategicNoPlayerLoc == null){
                    // A class-wide image for strategic cells without an owner, taken from the
                    // first such cell read.
                    Player.imageStrategicNoPlayerLoc = SimpleStrategyGameBL.retrieveGuiImage(fkImage);
                }
                
                // Accessibility is always assigned, so leaving the attribute out makes the cell
                // accessible again.
                if(isAccessible.equals("FALSE"))
                    mc.setAccessible(false);
                else
                    mc.setAccessible(true);   
           
                // extends is kept as the category description, which mapCells2xml later uses to
                // recognise buildings.
                if(SimpleXMLElement.getAttribute (mapCellElem,SimpleXMLParser.TAG_XML_EXTENDS) != null){
                    mc.setCategoryDesc(SimpleXMLElement.getAttributeValue (mapCellElem, SimpleXMLParser.TAG_XML_EXTENDS));
                }
            }
        }
    }
    
    public static String mapCells2xml(Vector mapCells, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) { 
        String res = "";
        for(int i=0; i < mapCells.size();i++) {
            SimpleMapCell cell = (SimpleMapCell)mapCells.get(i);            
            // The category description is looked up as a name in the session map. Building models
            // are stored there as SimpleMap objects by xml2BuildingModels.
            Object model  = gameSession.getMap().retrieveFromName(cell.getCategoryDesc());
            
            // isInstance also returns false for null, so cells whose description names nothing, or
            // names a cell model, are written as MapCell.
            if(model!=null && SimpleMap.class.isInstance(model))
                res += building2xml(cell,(SimpleMap)model,gameSession,gameBL, gameSessionData);
            else
                res += mapCell2xml(cell,gameSession,gameBL,gameSessionData);            
        }
        return res;
    }
    
    public static String mapCell2xml(SimpleMapCell cell, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) { 
        String res = "";
         
            // Writes position and name; the owner is added when set and extends when the category
            // is not the default.
            res += "<" + "MapCell";
            res += " " + XMLTAG_ATTRIBUTE_NAME + "=\"" + cell.getName()+ "\"";
            res += " " + XMLATTRIBUTE_POSX + "=\"" + cell.getRow()+ "\"";
            res += " " + XMLATTRIBUTE_POSY + "=\"" + cell.getCol()+ "\"";
            
            // The owner is written through concatenation, so reading it back depends on the Player
            // string form matching the player's name.
            if(cell.getPlayerOwnerOfTheCell()!=null) res += " " + XMLATTRIBUTE_PLAYER + "=\"" + cell.getPlayerOwnerOfTheCell()+ "\"";
            // propertyOf and population are written only as session data.
            if(gameSessionData){
                if(cell.propertyOf!=null) res += " " + XMLATTRIBUTE_PROPERTYOF + "=\"" + cell.propertyOf+ "\"";
                res += " " + XMLATTRIBUTE_POPULATION + "=\"" + cell.getPopulation() + "\"";
            }
            // extends is written only when the description differs from
            // SimpleMapCell.STR_CATEGORY_DEFAULT.
            if(!cell.getCategoryDesc().equals(SimpleMapCell.STR_CATEGORY_DEFAULT))
                res += " " + SimpleXMLParser.TAG_XML_EXTENDS + "=\"" + cell.getCategoryDesc()+ "\"";
            
            res += ">";
            
            res += "</" + "MapCell" +">\n";
        
        return res;
    }
    
    public static String building2xml(SimpleMapCell cell, SimpleMap model, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) { 
        String res = "";
         
            // Writes the same attributes as mapCell2xml under a Building tag, which makes
            // xml2MapCells rebuild a region on reading.
            res += "<" + "Building";
            res += " " + XMLTAG_ATTRIBUTE_NAME + "=\"" + cell.getName()+ "\"";
            res += " " + XMLATTRIBUTE_POSX + "=\"" + cell.getRow()+ "\"";
            res += " " + XMLATTRIBUTE_POSY + "=\"" + cell.getCol()+ "\"";
            
            if(cell.getPlayerOwnerOfTheCell()!=null) res += " " + XMLATTRIBUTE_PLAYER + "=\"" + cell.getPlayerOwnerOfTheCell()+ "\"";
            // As with map cells, propertyOf and population appear only as session data.
            if(gameSessionData){
                if(cell.propertyOf!=null) res += " " + XMLATTRIBUTE_PROPERTYOF + "=\"" + cell.propertyOf+ "\"";
                
                res += " " + XMLATTRIBUTE_POPULATION + "=\"" + cell.getPopulation() + "\"";
            }               
            if(!cell.getCategoryDesc().equals(SimpleMapCell.STR_CATEGORY_DEFAULT))
                res += " " + SimpleXMLParser.TAG_XML_EXTENDS + "=\"" + cell.getCategoryDesc()+ "\"";
            
            res += ">";
            
            res += "</" + "Building" +">\n";
        
        return res;
    }
    
    /*
	 *  <MapCellEvolutionModels> 
			<Evolution condition="5" loop="true">&SimpleMap.switch(ROW,COL);</Evolution>
   		</MapCellEvolutionModels>
	 */
    public static void xml2EvolutionModels(Element rootXMLElement,SimpleGameSession gameSession){
        
       
        // With a null root nothing is changed. Otherwise the evolution tables are read from the
        // Definition child.
        if (rootXMLElement != null) {
            Element elemDefinitionXML = null;
            // Both model lists are looked up under Definition, not directly under the root.
            elemDefinitionXML = SimpleXMLElement.getChild(rootXMLElement,"Definition");
             
            if(ApplicationBusinessLogic.DEBUG)Log.d("SimpleVideoGameParser", "VideoGameBL::xml2EvolutionModels");
                                    
            // When unitEvolutionModels is missing, SimpleUnit's evolution tables keep their
            // earlier contents.
            Element elemXML = SimpleXMLElement.getChild(elemDefinitionXML,"unitEvolutionModels");
            List FirstLevelList;
                    
            if(elemXML!=null){
                FirstLevelList = SimpleXMLElement.getChildren (elemXML);    
                Vector res = new Vector(FirstLevelList.size());

                if (FirstLevelList != null) {
                        
                    // The three static arrays are replaced with new ones sized to the number of
                    // children. Entries with the same index k describe one rule.
                    SimpleUnit.categoryEvolutionLifeDaysThereshold = new long[FirstLevelList.size()];
                    SimpleUnit.categoryEvolutionAction = new String[FirstLevelList.size()];
                    SimpleUnit.categoryEvolutionLoop = new boolean[FirstLevelList.size()];

                    for (int k = 0; k < FirstLevelList.size(); k++) {
                        Element stringElem = (Element) FirstLevelList.get (k);                                                
                        if(DEBUG)System.out.println(SimpleXMLParser.getXMLString(stringElem));                        
                        
                        // condition is an integer life-days threshold stored as a long. A missing
                        // condition gives 0.
                        if(SimpleXMLElement.getAttribute(stringElem,XMLATTRIBUTE_CONDITION) != null)
                            SimpleUnit.categoryEvolutionLifeDaysThereshold[k] = Integer.parseInt(SimpleXMLElement.getAttributeValue (stringElem, XMLATTRIBUTE_CONDITION));
                        else
                            SimpleUnit.categoryEvolutionLifeDaysThereshold[k] = 0;
                        
                        // loop is true only for a case-insensitive "true".
                        if(SimpleXMLElement.getAttribute(stringElem,XMLATTRIBUTE_LOOP) != null && SimpleXMLElement.getAttributeValue (stringElem, XMLATTRIBUTE_LOOP).toUpperCase().equals("TRUE"))
                            SimpleUnit.categoryEvolutionLoop[k] = true;
                        else
                            SimpleUnit.categoryEvolutionLoop[k] = false;
                                                
                        // The rule's action is the element text, trimmed. For example,
                        // "&SimpleMap.switch(ROW,COL);" is stored as it is written.
                        SimpleUnit.categoryEvolutionAction[k] = SimpleXMLElement.getText(stringElem).trim();
                        
                    }
                }
            }           
            
            // Same layout for map cells, filling SimpleMapCell's static evolution arrays instead.
            elemXML = SimpleXMLElement.getChild(elemDefinitionXML,"MapCellEvolutionModels");
                 
            if(elemXML!=null){
                FirstLevelList = SimpleXMLElement.getChildren (elemXML);    
                Vector res = new Vector(FirstLevelList.size());

                if (FirstLevelList != null) {
                        
                    // Replaced wholesale, like the unit tables, so the number of map-cell rules
                    // always equals the number of children.
                    SimpleMapCell.categoryEvolutionLifeDaysThereshold = new long[FirstLevelList.size()];
                    SimpleMapCell.categoryEvolutionAction = new String[FirstLevelList.size()];
                    SimpleMapCell.categoryEvolutionLoop = new boolean[FirstLevelList.size()];

                    for (int k = 0; k < FirstLevelList.size(); k++) {
                        Element stringElem = (Element) FirstLevelList.get (k);                                                
                        
                        if(SimpleXMLElement.getAttribute(stringElem,XMLATTRIBUTE_CONDITION) != null)
                            SimpleMapCell.categoryEvolutionLifeDaysThereshold[k] = Integer.parseInt(SimpleXMLElement.getAttributeValue (stringElem, XMLATTRIBUTE_CONDITION));
                        else
                            SimpleMapCell.categoryEvolutionLifeDaysThereshold[k] = 0;
                        
                        if(SimpleXMLElement.getAttribute(stringElem,XMLATTRIBUTE_LOOP) != null && SimpleXMLElement.getAttributeValue (stringElem, XMLATTRIBUTE_LOOP).toUpperCase().equals("TRUE"))
                            SimpleMapCell.categoryEvolutionLoop[k] = true;
                        else
                            SimpleMapCell.categoryEvolutionLoop[k] = false;
                                                
                        SimpleMapCell.categoryEvolutionAction[k] = SimpleXMLElement.getText(stringElem).trim();
                        
                    }
                }
            }
            
        }
    }
    
    /*
     * Reads the building models and stores each one by name in the game map.
     */
    public static Vector xml2BuildingModels(Element guiElem, SimpleStrategyGameBL gameBL){
        
        // Counts only BuildingModel elements. Other children are still read and stored by name but
        // get no editor tile.
        int editorIndex = 0;
        
        if(ApplicationBusinessLogic.DEBUG)Log.d("SimpleVideoGameParser", "VideoGameBL::storeBuildingModelsInLocalTables");
        List FirstLevelList = SimpleXMLElement.getChildren (guiElem);            
        Vector res = new Vector(FirstLevelList.size());

        if (FirstLevelList != null) {

            for (int k = 0; k < FirstLevelList.size(); k++) {
                // The model is stored under the element's name attribute, which cells then refer
                // to through extends.
                Element stringElem = (Element) FirstLevelList.get (k);
                String modelName = SimpleXMLElement.getAttributeValue (stringElem, XMLTAG_ATTRIBUTE_NAME);
                // The current editorIndex is passed in, so the next BuildingModel takes the next
                // palette cell in row-major order.
                SimpleMap data = xml2BuildingModel(stringElem, gameBL, editorIndex);
                
                // Stored by name in the session map, which lets mapCells2xml tell that a cell
                // belongs to a building.
                SimpleStrategyGameBL.gameSession.getMap().storeByName(modelName,data);
                res.add(data);
                // The index is moved on only after the model was built, so the first BuildingModel
                // uses palette cell 0.
                if(stringElem.getNodeName().equals("BuildingModel"))
                    editorIndex++;
            }
            
            return res;
        }
        
        return res;
    }
    
    private static SimpleMap xml2BuildingModel(Element stringElem, SimpleStrategyGameBL gameBL, int editorIndex){        
         /* lettura dati ausiliari */
            
            String fkImage = "";
            // Missing money, cost and category default to 0, and placeNeeds and fkImage default to
            // null and "".
            int money = 0;
            int cost = 0;
            int category = 0;
            
            // The name goes on the model, on the centre cell's description and on the editor tile.
            String modelName = SimpleXMLElement.getAttributeValue (stringElem, XMLTAG_ATTRIBUTE_NAME);
                        
            String   placeNeeds = null;
            
            if ( SimpleXMLElement.getAttribute (stringElem, XMLATTRIBUTE_MONEY) != null)    money = Integer.parseInt(SimpleXMLElement.getAttributeValue (stringElem, XMLATTRIBUTE_MONEY));
            if ( SimpleXMLElement.getAttribute (stringElem, XMLATTRIBUTE_COST) != null)    cost = Integer.parseInt(SimpleXMLElement.getAttributeValue (stringElem, XMLATTRIBUTE_COST));                        
            
            if ( SimpleXMLElement.getAttribute (stringElem, XMLATTRIBUTE_PLACENEEDS) != null)    placeNeeds = SimpleXMLElement.getAttributeValue (stringElem, XMLATTRIBUTE_PLACENEEDS);             
            if ( SimpleXMLElement.getAttribute (stringElem, XMLATTRIBUTE_FKIMAGE) != null)    fkImage = SimpleXMLElement.getAttributeValue (stringElem, XMLATTRIBUTE_FKIMAGE);
            if ( SimpleXMLElement.getAttribute (stringElem, XMLATTRIBUTE_CATEGORY) != null)    category = Integer.parseInt(SimpleXMLElement.getAttributeValue (stringElem, XMLATTRIBUTE_CATEGORY));     
            
            /* lettura riquadro futuro */
            String[][] strArray = AutomaticTextParser.split2D(SimpleXMLElement.getText(stringElem),"\n",".");            
            // Grid size comes from the element text split by "\n" and ".": rows = number of lines,
            // columns = pieces in the first line. For example, "a.b.c\nd.e.f" gives a 2 by 3
            // model; rows should be equally long.
            SimpleMap buildingModel = new SimpleMap(strArray.length,strArray[0].length,null);
            buildingModel.setName(modelName);
            buildingModel.setCost(cost);
            buildingModel.setMoney(money);                    
            buildingModel.setPlaceNeeds(placeNeeds);  
                    
            
            if(DEBUG)Log.d("SimpleVideoGameParser:xml2BuildingModel","Looking for "+ fkImage + "[][] stored in hashtable.");            
            
            // Tile images are cached under the image key plus "[][]", for example "tower[][]", so
            // models sharing an image cut it only once.
            Object[][] imageArray = SimpleStrategyGameBL.retrieveGuiImageArray2D(fkImage + "[][]");
            // On a cache miss the whole image is cut into GRANULARITY_MAP by GRANULARITY_MAP tiles
            // and cached. If the image key itself is missing, imageArray stays null and the cells
            // get no tile image.
            if (imageArray==null){
                Drawable fkImageIMG = SimpleStrategyGameBL.retrieveGuiImage(fkImage);
                if (fkImageIMG!=null){
                    // Tiles are cut using the current granularity, so xml2Map must run first or
                    // the tile size will not match the map.
                    imageArray = Viewer.divideImage (fkImageIMG,gameBL.GRANULARITY_MAP,gameBL.GRANULARITY_MAP);
                    SimpleStrategyGameBL.storeObjInLocalTables(imageArray, fkImage + "[][]");
                    if(DEBUG)System.out.println(fkImage + "[][] stored in hashtable.");
                }
            }
            else{
                if(DEBUG)System.out.println(fkImage + "[][] found in hashtable.");
            }
                                    
            if(ApplicationBusinessLogic.DEBUG) AutomaticTextParser.printArray2Dim(strArray);
            
                
            // Each grid symbol is looked up as an attribute of this element, and that attribute's
            // value names a cell model. For example, with w="water", every "w" cell copies from
            // the "water" cell.
            for (int i = 0; i < strArray.length; i++) {
                for (int j = 0; j < strArray[i].length; j++) {
                    /* DETTAGLIO MODELLO DA CELLETTA */
                    String cellModelName = stringElem.getAttribute(strArray[i][j]);
                    // The cell model comes from the static session's map, so MapCellModels must be
                    // read before building models for this copy to find them.
                    SimpleMapCell cellModelObj = (SimpleMapCell)SimpleStrategyGameBL.gameSession.getMap().retrieveFromName(cellModelName);
                    // Cells with no matching model get blank attributes instead of keeping what
                    // the new map gave them.
                    if(cellModelObj!=null)
                        buildingModel.getLoc(i,j).copyAttributesFrom(cellModelObj);
                    else
                        buildingModel.getLoc(i,j).copyBlankAttributes();
                        
                    //imposto immagine scavata dal file, in ogni caso indipendentemente del modello
                    if(imageArray!=null && imageArray.length>i && imageArray[i].length>j)
                        buildingModel.getLoc(i,j).setImage(imageArray[i][j]);                        
                } 
            }
                
            /* FINALIZZAZIONI */ 
            //exte o non exte setto valori su centrale
            int rowOffset = buildingModel.getRowCount()/2;
            // The centre cell is (rows/2, cols/2): (1,2) for 3 by 5, and (1,1) for 2 by 2.
            int colOffset = buildingModel.getColCount()/2;
                
            // Only the centre cell carries the model's cost, money, placeNeeds, category and name.
            SimpleMapCell modelCenterCell = buildingModel.getLoc(rowOffset,colOffset);
                     
            // These values override whatever the centre cell copied from its own cell model.
            modelCenterCell.setCost(cost);
            modelCenterCell.setMoney(money);                    
            modelCenterCell.setPlaceNeeds(placeNeeds);   
            modelCenterCell.setCategory(category);
            // Setting the description to the model name is what lets mapCells2xml recognise this
            // cell as part of a building.
            modelCenterCell.setCategoryDesc(modelName);
                    
            // Only BuildingModel elements get an editor tile. Building elements read by
            // xml2MapCells never touch the palette.
            if(stringElem.getNodeName().equals("BuildingModel")){
                //creo unità mattonella per editor
                SimpleMapCell mc = gameBL.editorMapBuildings.getLoc(editorIndex/gameBL.editorMapBuildings.getColCount(),editorIndex%gameBL.editorMapBuildings.getColCount());

                // The palette tile is named after the model with "_editor" appended, for example
                // "tower_editor", and shows the whole uncut image.
                mc.setName(modelName + "_editor");
                mc.setCategory(category);
                mc.setCategoryDesc(modelName);
                mc.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
            }
                    
            // The model's grid holds copies of the cell models with tile images. Callers either
            // store it by name or stamp it onto the map.
            return buildingModel;
            
    }
    
    /*
     * gameSessionDefinition   
     * tiene conto che molte cellette potrebbero stare su edifici.
     */
    public static String all2xml(SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData, boolean fullMapCellDefinition) { 
        // The root Content element carries map name, start date, optional background and current
        // screen position. The text before backGroundImage ends in a space, so the attributes stay
        // separated.
        String res = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" 
                + "<Content name=\"" + gameSession.getMap().getName() + "\" startDate=\""+ gameSession.getDateDB2format() +"\" ";
        
        // The background attribute is written only when the game map has a background image key.
        if(gameBL.gameMap.getBackGroundImageStr()!=null)
            res += XMLATTRIBUTE_BACKGROUNDIMAGE+ "=\"" + gameBL.gameMap.getBackGroundImageStr() + "\"" ;
        res +=  " " + XMLATTRIBUTE_ACTUALSCREENROW + "=\"" + gameBL.actualMapScreenRow + "\"" +
                " " + XMLATTRIBUTE_ACTUALSCREENCOL + "=\"" + gameBL.actualMapScreenCol + "\"";
        
        // Sections come out in the order players, map cells, units, objects, the same order in
        // which readers need names to exist.
        res +=  ">\n\n" 
              + "<" + "Players" + ">\n"
              + players2xml(gameSession.getPlayers(),gameSession,gameBL,gameSessionData)
              + "</" + "Players" +">\n\n"+              
              "<" + "MapCells" + ">\n";

        // When false, only cells whose category is not the default are written. When true, the
        // cells that extend a model are written.
        if(!fullMapCellDefinition){
                      
            // Passes the list from getCellsWithNoDefaultCategory, and mapCells2xml decides for
            // each cell whether it becomes Building or MapCell.
            res += mapCells2xml(gameSession.getMap().getCellsWithNoDefaultCategory(),gameSession,gameBL,gameSessionData);        
        }
        else{
            // Passes the list from getCellsExtendingModel instead, written with the same per-cell
            // choice of tag.
            res += mapCells2xml(gameSession.getMap().getCellsExtendingModel(),gameSession,gameBL,gameSessionData);  
            
        }
        
            // Units are filtered by units2xml to living ones, while every map object is written in
            // the top-level Objects section.
            res +=   "</" + "MapCells" +">\n\n"
              + "<" + "Units" + ">\n"
              + units2xml(gameSession.getMap().getUnits(),gameSession,gameBL,gameSessionData)
              + "</" + "Units" +">\n\n"
            + "<" + "Objects" + ">\n"
             + objects2xml(gameSession.getMap().getObjects(),gameSession,gameBL,gameSessionData)
             + "</" + "Objects" +">\n\n"
             + "</" + "Content" +">";
        
        return res;
    }
}
