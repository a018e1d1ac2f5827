/*
 * Base activity logic for a grid-based game. Two worker threads drive timed hooks that subclasses
 * override: clock and clockAnimCycle on the backend thread, clockNetwork on the network thread.
 * The paint helpers queue images, labels and rectangles into the draw panel's two layer vectors,
 * at pixel positions equal to grid cell times GRANULARITY. Image tables read from XML are stored
 * under a name, with a companion "_PATH" entry, for the static lookups. Splash state, gameSession
 * and GRANULARITY are static and shared by every instance.
 */
package MeldaTix.ApplicationBusinessLogics;

import PelveTec.SimpleThread;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.DrawingImages.Viewer;
import CalviNix.GuiTreeNodeXMLObject;
import CalviNix.JPanelDrawArea;
import CalviNix.Label;
import CalviNix.Rectangle;

import ValneRio.SimpleXMLElement;
import ValneRio.SimpleXMLParser;

import CyteTia.AutomaticTextParser;

import MeldaTix.NetGameSession;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleUnit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class VideoGameBL extends ApplicationBusinessLogic {
    public static final String XMLATTRIBUTE_scaleTo="scaleTo";
    public static final String XMLTAG_ATTRIBUTE_NAME="name";
    static public  boolean GAME_PAUSE=true;
    static public  boolean GAME_EDITOR=false;

    /**
     * Shared session that getUnitSelectedBetweenOverlappingInScreen dereferences, so it must be
     * set before that method is called.
     */
    static public NetGameSession gameSession=null;

    /**
     * Pixels per grid cell; every paint helper multiplies row and column by it.
     */
    static public  int GRANULARITY=50;
    /**
     * Computed once at class load, so it does not follow later changes to GRANULARITY.
     */
    static public  int GRANULARITY_DIV2=GRANULARITY/2;
    static public float SCREEN_DPI = 1.0f;

    protected static int MOVE_GRID_UP=0;
    protected static int MOVE_GRID_DOWN=1;
    protected static int MOVE_GRID_LEFT=2;
    protected static int MOVE_GRID_RIGHT=3;
    protected static boolean USEXMLDTDVALIDATION=false;
    public static String backGroundImage=null;
    private static Drawable backGroundImageObj=null;

    static protected Drawable splashScreen=null;
    static protected String splashScreenMsg=null;

    protected class VGNetworkThread extends SimpleThread
    {
        protected VideoGameBL refGui=null;
        //polls the network clock every system tick
        public VGNetworkThread(VideoGameBL refGui) {
            super("VGNetworkThread");
            this.refGui=refGui;
        }
        public void setSystemTick(long value) {this.systemTick=value;}
        /**
         * Loops until isRunning turns false and sleeps a full systemTick every pass. clockNetwork
         * is called only while isWorking; any exception ends the loop.
         */
        public void run()
        {
            running=true;

            try
            {
                while(isRunning())
                {
                    if (isWorking())
                        refGui.clockNetwork();
                    Thread.sleep(systemTick);
                }
            }
            catch (Exception e)
            {
                System.out.println(e);
                e.printStackTrace();
            }
            running=false;

            if (DEBUG)
                printDebug("Thread "+getName()+" is dead...");
        }
    }

    protected class VGBackendThread extends SimpleThread
    {
        protected VideoGameBL refGui=null;
        private long systemTickDiv=0;
        public VGBackendThread(VideoGameBL refGui) {
            super("VGBackendThread:BackendThread");
            this.refGui=refGui;
            // Splits one tick into one clock slice plus CLOCKCYCLENUMFORANIMATION animation
            // slices. For example, a tick of 100 with 3 animation cycles gives 100/4 = 25 ms per
            // slice (integer division). It reads the inherited systemTick as it stands at
            // construction.
            systemTickDiv=systemTick/ (SimpleGameSession.CLOCKCYCLENUMFORANIMATION+1);
        }
        /**
         * Recomputes the slice, because run sleeps systemTickDiv and not systemTick.
         */
        public void setSystemTick(long value) {
            systemTick=value;
            systemTickDiv=systemTick/ (SimpleGameSession.CLOCKCYCLENUMFORANIMATION+1);
        }
        public void run()
        {
            running=true;

            try
            {
                while(isRunning())
                {
                    if (isWorking())
                    {
                        //one clock followed by the animation cycles, each taking a slice of the tick
                        VideoGameBL.this.clock();
                        Thread.sleep(systemTickDiv);
                        for (int i=1;i<=SimpleGameSession.CLOCKCYCLENUMFORANIMATION;i++)
                        {
                            VideoGameBL.this.clockAnimCycle(i);
                            Thread.sleep(systemTickDiv);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                System.out.println(e);
                e.printStackTrace();
                // Shows the failure to the user as well; the thread then stops.
                refGui.alertWindow(e.toString());
            }
            running=false;

            if (DEBUG)
                printDebug("Thread "+getName()+" is dead...");
        }
    }

    public VGBackendThread VGbackendThread;
    public VGNetworkThread VGNetworkThread;
    protected JPanelDrawArea drawPanel;

    private int screenHeight=0;
    private int screenWidth=0;
    public int screenTopLabelY=0;
    public int screenBottomLabelY=0;

    protected int drawPanelSizeW=0;
    protected int drawPanelSizeH=0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("VideoGameBL", "onCreate");
    }

    @Override
    public void initVideoSettings() {
        super.initVideoSettings();

        SCREEN_DPI = Viewer.getScreenDensityDpi(this);

        System.out.println("SCREEN_DPI="+ SCREEN_DPI);

        // The panel may not exist yet when video settings are first initialised.
        if (drawPanel!=null)
            drawPanel.setImageDrawNeedFullUpdateAfterResize();
    }

    public void paint(JPanelDrawArea drawPanel)
    {
        // A splash message takes priority: it is drawn as a 5x5-cell dialogue with the splash
        // image as background. Otherwise only the image is queued, one cell in from the top-left.
        if (splashScreenMsg!=null)
            paintDialogue(drawPanel, 1,1, 5,5,splashScreenMsg,splashScreen);
        else if (splashScreen!=null)
            paintImageSecondLayer(drawPanel, 1,1, splashScreen);//TRANSLATE OF ONE BLOCK
    }

    public void paintDialogue(JPanelDrawArea drawPanel, int row,int col,int w,int h,String msg) {
        paintDialogue(drawPanel,row,col,w,h,msg,null);
    }

    /**
     * Queues onto the second layer in order: the background image, one label per newline-separated
     * line, then a border rectangle only when there is no image. The w and h values are used only
     * for that rectangle. Image entries are {drawable, x, y}, with x taken from col and y from
     * row.
     */
    public void paintDialogue(JPanelDrawArea drawPanel,int row,int col,int w,int h,String msg,Drawable bckImage) {
        Vector objectsToDraw=drawPanel.getObjectsToDraw_SecondLayer();

        String[] msgArray=AutomaticTextParser.split(msg, "\n");

        // Line spacing in pixels. With GRANULARITY 50 it is 16, so at row 1, col 1 the first line
        // sits at (55, 66) and the second at (55, 82).
        int LABELOFFSET= GRANULARITY/3;

        if (bckImage!=null) {
            Object[] imageObject= {bckImage, new Integer(GRANULARITY*col), new Integer(GRANULARITY*row)};
            objectsToDraw.add(imageObject);
        }

        Label label;
        for (int i=0;i<msgArray.length;i++)
        {
            label=new Label(msgArray[i]);
            label.setLocation(GRANULARITY*col+5, GRANULARITY*row+(i+1)*LABELOFFSET);
            objectsToDraw.add(label);
        }

        if (bckImage==null) {
            Rectangle rectangle=new Rectangle(GRANULARITY*col, GRANULARITY*row,GRANULARITY*w, GRANULARITY*h);
            objectsToDraw.add(rectangle);
        }
    }

    /**
     * Same {drawable, x, y} entry as the dialogue image, but on the first layer. A null image
     * queues nothing.
     */
    public void paintImage(JPanelDrawArea drawPanel,int row,int col,Drawable bckImage)
    {
        Vector objectsToDraw=drawPanel.getObjectsToDraw();
        if (bckImage!=null) {
            Object[] imageObject= {bckImage, new Integer(GRANULARITY*col), new Integer(GRANULARITY*row)};
            objectsToDraw.add(imageObject);
        }
    }
    public void paintImageSecondLayer(JPanelDrawArea drawPanel,int row,int col,Drawable bckImage)
    {
        Vector objectsToDraw=drawPanel.getObjectsToDraw_SecondLayer();
        if (bckImage!=null) {
            Object[] imageObject= {bckImage, new Integer(GRANULARITY*col), new Integer(GRANULARITY*row)};
            objectsToDraw.add(imageObject);
        }
    }

    /**
     * The argument must be a Drawable or the cast throws. The message is cleared so paint shows
     * the image alone.
     */
    public void splashScreen(Object splashImage)
    {
        splashScreen=(Drawable)splashImage;
        splashScreenMsg=null;
    }
    public void splashScreenMessage(Object splashImage,String msg)
    {
        splashScreen=(Drawable)splashImage;
        splashScreenMsg=msg;
    }

    /**
     * Returns null after alerting the user when parsing fails, so callers must check for null.
     */
    public Element readXMLFile(String file)
    {
        if (DEBUG)
            System.out.println("VideoGameBL::readXMLFile");

        Element rootXMLElement=null;
        try {
            rootXMLElement= SimpleXMLParser.readDocGetRoot(file,
                    USEXMLDTDVALIDATION, this);
        }
        catch (Exception e)
        {
            alertWindow(e.toString());
        }

        return rootXMLElement;
    }

    //LOOKUPS OF THE GUI OBJECTS STORED AFTER THE XML LOAD

    static public Drawable retrieveGuiImage(String id) {
        // Lookup key is the upper-cased id. The stored object must match the cast type: an
        // animation entry holds Drawable[], so reading it through retrieveGuiImage throws
        // ClassCastException.
        GuiTreeNodeXMLObject obj=retrieveGuiObj(id.toUpperCase());//no xml gunk in here
        return (obj!=null?(Drawable)obj.getObjectElem():null);
    }
    static public String retrieveGuiImagePath(String id) {
        // Path entries share the image key with "_PATH" appended.
        GuiTreeNodeXMLObject obj=retrieveGuiObj(id.toUpperCase()+"_PATH");//no xml gunk in here
        return (obj!=null? (String)obj.getObjectElem():null);
    }
    static public Drawable[] retrieveGuiImageArray(String id) {
        GuiTreeNodeXMLObject obj=retrieveGuiObj(id.toUpperCase());//no xml gunk in here
        return (obj!=null?(Drawable[])obj.getObjectElem():null);
    }
    static public String[] retrieveGuiImageArrayPath(String id) {
        GuiTreeNodeXMLObject obj= retrieveGuiObj(id.toUpperCase()+"_PATH");//no xml gunk in here
        return (obj!=null?(String[])obj.getObjectElem():null);
    }
    static public Drawable[][] retrieveGuiImageArray2D(String id) {
        GuiTreeNodeXMLObject obj=retrieveGuiObj(id.toUpperCase());//no xml gunk in here
        return (obj!=null?(Drawable[][])obj.getObjectElem():null);
    }

    /**
     * For each child element, the name attribute is the key and the text is an image path. Text
     * with ';' is treated as animation frames: "a.png;b.png" yields a Drawable[2] and a String[2]
     * of paths. An optional scaleTo="w;h" resizes every image. Returns an n-by-2 table of name and
     * text, with the name cell left null when the attribute is absent.
     */
    static protected String[][] storeImageArrayInLocalTables(Element guiElem)
    {
        int dims[]=new int[2];
        List FirstLevelList= SimpleXMLElement.getChildren(guiElem);
        dims[0]=FirstLevelList.size();
        dims[1]=2;//always 2: name-text
        String data[][]=(String[][])Array.newInstance(String.class, dims);

        Element stringElem;
        if (FirstLevelList != null)
        {
            for (int i=0;i<FirstLevelList.size();i++)
            {
                stringElem = (Element)FirstLevelList.get(i);

                if (SimpleXMLElement.getAttribute(stringElem,XMLTAG_ATTRIBUTE_NAME) != null)
                    data[i][0]= SimpleXMLElement.getAttributeValue(stringElem, XMLTAG_ATTRIBUTE_NAME);

                data[i][1]= SimpleXMLElement.getText(stringElem);//always present.... see text


                int scaleWidth=-1;
                int scaleHeight=-1;
                if (SimpleXMLElement.getAttribute(stringElem,XMLATTRIBUTE_scaleTo) != null)
                {
                    String dataScale[]=AutomaticTextParser.split(
                            SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_scaleTo),
                            ";"
                    );//scaling
                    // A non-numeric scale value throws NumberFormatException out of this method.
                    scaleWidth=Integer.parseInt(dataScale[0]);
                    scaleHeight=Integer.parseInt(dataScale[1]);
                }

                if (data[i][1].indexOf(";")!=-1)
                {
                    String animImage[]=AutomaticTextParser.split(
                            data[i][1],
                            ";"
                    );//animation frames
                    Drawable animImageArray[]=new Drawable[animImage.length];
                    for (int j=0;j<animImage.length;j++) {
                        animImageArray[j] = Viewer.getImage(animImage[j]);
                        if (scaleWidth!=-1)
                            animImageArray[j] = Viewer.getScaledInstance(animImageArray[j], scaleWidth, scaleHeight);
                    }
                    storeObjInLocalTables(animImageArray, data[i][0]);
                    // Stores the split array of frame paths, not the raw text.
                    storeObjInLocalTables(animImage, data[i][0]+"_PATH");
                }
                else
                {
                    Drawable img= Viewer.getImage(data[i][1]);
                    if (scaleWidth!=-1)
                        img= Viewer.getScaledInstance(img, scaleWidth, scaleHeight);
                    // A single image that fails to load is left out of both tables. Frames of an
                    // animation are stored even when null.
                    if (img!=null) {
                        storeObjInLocalTables(img, data[i][0]);
                        storeObjInLocalTables(data[i][1], data[i][0] + "_PATH");
                    }
                }
            }//end for
            return data;
        }
        return data;
    }


    /**
     * Picks the unit whose image footprint covers the selected cell; the footprint is measured in
     * map cells and centred on the unit's location. For example, a 100x100 image with
     * GRANULARITY_MAP 50 covers 2x2 cells, so a unit at (10,10) covers rows and columns 9 and 10.
     * Among overlapping hits the highest paintedZOrder wins, and ties keep the earlier unit.
     * Returns null when nothing is hit.
     */
    public SimpleUnit getUnitSelectedBetweenOverlappingInScreen(int actualRow,int screenRows,int actualCol,int screenCols,int GRANULARITY_MAP,
                                                                int selectedRow,int selectedCol)
    {
        Vector simpleOverlappingUnits=gameSession.getMap().getUnitsInScreen(actualRow,screenRows,actualCol,screenCols,false);
        SimpleUnit maxZOrderUnit=null;
        for (int i=0;i<simpleOverlappingUnits.size();i++)
        {
            SimpleUnit ovelapUnit=(SimpleUnit)simpleOverlappingUnits.get(i);
            int colWidth=ovelapUnit.getImageWidth()/GRANULARITY_MAP;
            int rowHeight=ovelapUnit.getImageHeight()/GRANULARITY_MAP;
            //area of the image centered on the unit location
            int row=ovelapUnit.getLoc().getRow()-rowHeight/2;
            int col=ovelapUnit.getLoc().getCol()-colWidth/2;

            // The check takes the column before the row, for both the point and the square.
            if (JPanelDrawArea.isPositionInsideSquare(selectedCol, selectedRow,
                    col,row,colWidth,rowHeight))
            {
                if (maxZOrderUnit==null || ovelapUnit.paintedZOrder>maxZOrderUnit.paintedZOrder)
                {
                    maxZOrderUnit=ovelapUnit;//keep the unit painted on top
                }
            }
        }
        return maxZOrderUnit;
    }

    /**
     * Only the backend thread's tick changes; it must already have been created.
     */
    public void setSystemTick(long value) {
        this.VGbackendThread.setSystemTick(value);
    }

    public static void debugPrint(String name,String word,String description) {
        if (DEBUG)
            System.out.println(name+":"+word+":"+description);
    }

    //OVERRIDE-ABLE TIMED FUNCTIONS
    public void clock() {
    }


    public void clockAnimCycle(int animIteration) {
    }

    /**
     * Called by the network thread once per tick while it is working.
     */
    public void clockNetwork() {
    }
}
