/*
 * Keeps an off-screen ARGB bitmap that is rebuilt only when a full update is flagged, and is
 * copied onto the view's canvas on each onDraw. A rebuild paints a black fill, an optional
 * background drawable, and then two vectors of draw entries in order: first layer, then second
 * layer. Callers fill those vectors through the getters, which flag a rebuild. onSizeChanged drops
 * the buffer so the next paint allocates one at the new size. A BackendThread, started by
 * setDrawEvery, keeps posting invalidations, and the paintingInProgress flag keeps clear and
 * setImageDrawNeedFullUpdate from changing state during a paint.
 */
package CalviNix;

import PelveTec.SimpleThread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Vector;

public class JPanelDrawArea extends View {
	

	private ShapeDrawable mDrawable;
	private Drawable myImage;
	/**
	 * Background drawn into the buffer right after the black fill, at singleObjectToDrawX/Y when
	 * it is a BitmapDrawable; otherwise the drawable uses its own bounds.
	 */
	private Drawable singleObjectToDraw = null;
	private int singleObjectToDrawX = 0;
	private int singleObjectToDrawY = 0;
	/**
	 * Entries may be a Drawable, a Line2D, a Rectangle, a Label, or an Object[] of the form
	 * {drawable, x, y} or {shape, x, y, color[, style]}. Entries of any other type are skipped
	 * without error.
	 */
	private Vector objectsToDraw = new Vector();
	private Vector objectsToDraw_SecondLayer = new Vector();
	public Object[] selectedClickObj = null;
	
	/**
	 * Stays -1 until onSizeChanged runs, and Bitmap.createBitmap rejects non-positive sizes, so
	 * the buffer can only be allocated after the view has been laid out.
	 */
	private int width = -1;  
	private int height = -1; 

	public Canvas bimg = null;
	Bitmap bimgBMP;
		
	private boolean imageDrawNeedFullUpdate = true;
	/**
	 * When true, update skips the black fill and the background, so the layers are drawn over
	 * whatever the buffer already holds.
	 */
	private boolean imageDrawPreserveAlreadyPainted = false;

	private boolean paintingInProgress = false;

	/**
	 * Created with the view but idle until setDrawEvery calls play().
	 */
	private BackendThread backendThread = new BackendThread(this);
	private Paint mPaint = new Paint();
	
	
	public static boolean DEBUG = false;
	
	
	public JPanelDrawArea(Context context, AttributeSet attribute) {
		super(context, attribute); 
		

		Log.d("CustomDrawableView", "w h " + width + " " + height);
		
	}
	
	//PERIOD IN 1/1000 second
	public void setDrawEvery(long ms){
		
		// The tick is set before play(); each working pass of run() posts one invalidate.
		backendThread.systemTick = ms;
	
		backendThread.play();
		
	}
	

	/**
	 * Ignored while a paint is running. Unlike clearLeaveBackgroud, it also drops the background
	 * and flags a rebuild.
	 */
	public void clear(){
		if(!paintingInProgress){
			singleObjectToDraw = null;
			objectsToDraw.removeAllElements();
			objectsToDraw_SecondLayer.removeAllElements();
			imageDrawNeedFullUpdate = true;
		}

	}

	/**
	 * Flags no rebuild, so the buffer keeps showing the removed shapes until a getter or setter
	 * flags one.
	 */
	public void clearLeaveBackgroud(){
		if(!paintingInProgress){
			objectsToDraw.removeAllElements();
			objectsToDraw_SecondLayer.removeAllElements();
		}
	}


	@Override
	protected void onDraw(Canvas canvas){
		paint(canvas);
	}
	
	public void paint(Canvas canvas){

		// A paint that starts while another is running returns without touching the buffer or the
		// canvas.
		if(paintingInProgress == true) {
			if(DEBUG == true)Log.d("CustomDrawableView","---- paint(Graphics g) DISCARDED ");
			return;
		}

		paintingInProgress = true;
		if(DEBUG == true)Log.d("CustomDrawableView","---- paint(Graphics g) START ");

		if(bimg == null || imageDrawNeedFullUpdate == true){
			
			// Only reached after setImageDrawInit, a resize or the first paint, so a new bitmap is
			// sized to the current width and height.
			if(bimg == null){
				Log.d("CustomDrawableView","---- allocating buffer " + width + "x" + height);
				bimgBMP= Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
				bimg = new Canvas(bimgBMP);
			}
			
			update();
		}
		if(bimg != null){
			canvas.drawBitmap(bimgBMP,0,0,null);
		}

		if(DEBUG == true)Log.d("CustomDrawableView","---- paint(Graphics g) END ");

		// Queues the next onDraw; that pass only copies the buffer unless a full update has been
		// flagged in the meantime.
		postInvalidate ();
		paintingInProgress = false;
		
	}
	
	private void update(){
		if(DEBUG == true)Log.d("CustomDrawableView","------ update()");
		
		if(imageDrawPreserveAlreadyPainted == false){
			if(DEBUG == true)Log.d("CustomDrawableView","------ clean using rectangle");
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.BLACK);
			
			
			Rectangle rectClean = new Rectangle(0, 0, width, height);
	        // Fills the whole buffer, from (0,0) to (width,height), so no shapes from an earlier
	        // rebuild remain.
	        bimg.drawRect(rectClean.x, rectClean.y, rectClean.x+rectClean.width, rectClean.y+rectClean.height,mPaint);
	        
			if(singleObjectToDraw != null){
				if(DEBUG == true)Log.d("CustomDrawableView","------ draw background");
				if(singleObjectToDraw instanceof BitmapDrawable){
					bimg.drawBitmap(((BitmapDrawable)singleObjectToDraw).getBitmap(), singleObjectToDrawX,singleObjectToDrawY, mPaint);
				}else{
					singleObjectToDraw.draw(bimg);
				}
			}
	
		}
		
		
		
		Vector objectsDrawVector = null;
		
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLACK);
		
		// Pass 0 draws objectsToDraw and pass 1 draws objectsToDraw_SecondLayer, so second-layer
		// entries end up on top.
		for(int k = 0; k < 2; k++){
			
			int counter = 0;
			if(k == 0){
				objectsDrawVector = objectsToDraw;
			}
			if(k == 1){
				objectsDrawVector = objectsToDraw_SecondLayer;
			}
	
			if(DEBUG == true)Log.d("CustomDrawableView","------ update painting " + objectsDrawVector.size() + " objects");
	
			for(int i = 0; i < objectsDrawVector.size(); i++){
	
				Object obj = objectsDrawVector.get(i);
						
				if(DEBUG == true)Log.d("CustomDrawableView",counter + " ------ object to draw " + obj.getClass().getName() +"");
	
				if(BitmapDrawable.class.isInstance(obj)){
					
					if(DEBUG == true)Log.d("CustomDrawableView","------ draw BitmapDrawable ");
	
					// A bare BitmapDrawable is always drawn at the origin; use the {drawable, x,
					// y} array form to place it elsewhere.
					bimg.drawBitmap(((BitmapDrawable)obj).getBitmap(), 0,0, mPaint);
					
				}else{
					if(Drawable.class.isInstance(obj)){
						
						if(DEBUG == true)Log.d("CustomDrawableView","------ draw Drawable");
						
						Drawable image = (Drawable)obj;
	                    image.draw(bimg);
                   
	
					} else {
	
						if(Object[].class.isInstance(obj) ){
	
							Object[] objArray = (Object[])obj;
							// {drawable, x, y}
							if(objArray.length == 3 && objArray[0]!=null){
	
								if(BitmapDrawable.class.isInstance(objArray[0])){
									
									if(DEBUG == true)Log.d("CustomDrawableView","------ draw BitmapDrawable (pos specified) on " + objArray[1] + " " + objArray[2]);
									// Positions must be Integer objects; any other type makes the
									// cast throw.
									float x = ((Integer)objArray[1]).intValue();
									float y = ((Integer)objArray[2]).intValue();
									bimg.drawBitmap(((BitmapDrawable)objArray[0]).getBitmap(), x,y, mPaint);
									
								}else{
									
									if(Drawable.class.isInstance(objArray[0])){
										
										if(DEBUG == true)Log.d("CustomDrawableView","------ draw Drawable (pos specified) on " + objArray[1] + " " + objArray[2]);
										Drawable image = (Drawable)objArray[0];
										// shift the bounds temporarily, then restore them
										Rect bound = image.getBounds();
										int oldx = bound.left;
										int oldy = bound.top;
										int oldx1 = bound.right;
										int oldy1 = bound.bottom;
										
										
										// With bounds (0,0,20,20) and an entry of {d, 5, 8}, the
										// rect is (5,8,25,28) during draw and then gets its old
										// fields back.
										bound.left = bound.left + ((Integer)objArray[1]).intValue();
										bound.right = bound.right + ((Integer)objArray[1]).intValue(); 
										bound.top = bound.top + ((Integer)objArray[2]).intValue();
										bound.bottom = bound.bottom + ((Integer)objArray[2]).intValue();
										image.draw(bimg);
										bound.left = oldx;
										bound.top = oldy;
										bound.right = oldx1;
										bound.bottom = oldy1;
										
									}
								}	
							} else {
								// {shape, x, y, color[, style]}
								if(objArray.length > 3 && objArray[0]!=null){
	
									mPaint.setStyle(Paint.Style.STROKE);
									mPaint.setColor(((Integer)objArray[2]).intValue());
	
									float x = ((Integer)objArray[1]).intValue();
									float y = ((Integer)objArray[2]).intValue();
									
																		
									// For a line from (0,0) to (10,0) and an offset of (5,5), the
									// segment is drawn from (5,5) to (15,5) in the colour at index
									// 3.
									if(Line2D.class.isInstance(objArray[0])){
	
										if(DEBUG == true)Log.d("CustomDrawableView","------ draw Line2D on " + objArray[1] + " " + objArray[2]);
										Line2D line = (Line2D)objArray[0];

										mPaint.setStyle(Paint.Style.STROKE);
										mPaint.setColor(((Integer)objArray[3]).intValue());
										
										bimg.drawLine(line.x1+x, line.y1+y, line.x2+x, line.y2+y,mPaint);
	
									}else{
	
										if(Rectangle.class.isInstance(objArray[0])){
											
											if(DEBUG == true)Log.d("CustomDrawableView","------ draw Rectangle on " + objArray[1] + " " + objArray[2]);
											
	
											mPaint.setColor(((Integer)objArray[3]).intValue());
											
	
											// An optional fifth element is cast to Paint.Style, so
											// passing FILL draws a filled rectangle instead of an
											// outline.
											if(objArray.length > 4){
												mPaint.setStyle((Paint.Style)objArray[4]);
											}else{
												mPaint.setStyle(Paint.Style.STROKE);	
											}
											Rectangle rect = (Rectangle)objArray[0];
											// Only the rectangle's width and height are used here.
											// For {rect 30x40, 10, 20, c} it draws from (10,20) to
											// (40,60), and rect.x and rect.y are ignored.
											bimg.drawRect(x, y,x+rect.width, y+rect.height,mPaint);
	
										}
									}
								}
							}
						// simple object to draw
						} else {
							
							
							// Bare shapes are drawn at their own coordinates with the current
							// paint colour, which is whatever the last entry or the setup before
							// the loop left in mPaint.
							if(Line2D.class.isInstance(obj) == true){
	
								Line2D line = (Line2D)obj;
								mPaint.setStyle(Paint.Style.STROKE);
	
								if(DEBUG == true)Log.d("CustomDrawableView","------ draw Line2D ");
								bimg.drawLine(line.x1, line.y1, line.x2, line.y2,mPaint);
	
							}
							else if(Rectangle.class.isInstance(obj) == true){
	
								Rectangle rect = (Rectangle)obj;
								mPaint.setStyle(Paint.Style.STROKE);
	
								if(DEBUG == true)Log.d("CustomDrawableView","------ draw Rectangle ");
								
								bimg.drawRect(rect.x, rect.y,rect.x+rect.width, rect.y+rect.height,mPaint);
	
							}
							else if(Label.class.isInstance(obj) == true){
	
								Label label = (Label)obj;
								mPaint.setStyle(Paint.Style.STROKE);
	
								if(DEBUG == true)Log.d("CustomDrawableView","------ draw Label ");
								bimg.drawText(label.text,label.x, label.y,mPaint);
	
	
							}
	
	
						}
	
					}
				}
	
				counter++;
	
			}
		}
		// Later paints reuse this buffer until clear(), a getter or a setter flags another full update.
		imageDrawNeedFullUpdate = false;
	
	}

	public void repaint() {
		postInvalidate();
	} 
	
	/**
	 * Any caller that takes the vector is assumed to change it, so the next paint rebuilds the
	 * buffer.
	 */
	public Vector getObjectsToDraw() {
		imageDrawNeedFullUpdate = true;
		return objectsToDraw;	
	}

	public Vector getObjectsToDraw_SecondLayer() {
		imageDrawNeedFullUpdate = true;
		return objectsToDraw_SecondLayer;
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		Log.d("CustomDrawableView.onSizeChanged", "w h " + width + " " + height);
		// Runs before the base call and drops the buffer, so the next paint allocates it at w by
		// h.
		setImageDrawNeedFullUpdateAfterResize();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Same effect as setImageDrawNeedFullUpdateAfterResize: the buffer is discarded and preserve
	 * mode is turned off.
	 */
	public void setImageDrawInit(){
		bimg = null;
		imageDrawNeedFullUpdate = true;
		imageDrawPreserveAlreadyPainted = false;
	}
	
	public void setImageDrawNeedFullUpdate(boolean b) {
		// A request made during a paint is dropped, not deferred.
		if(paintingInProgress == false){
			imageDrawNeedFullUpdate = b;
		}
	}
	
	public void setImageDrawNeedFullUpdateAfterResize() {
		bimg = null;
		imageDrawNeedFullUpdate = true;
		imageDrawPreserveAlreadyPainted = false;
	}

	public void setImageDrawPreserveAlreadyPainted(boolean value) {
		imageDrawPreserveAlreadyPainted = value;
	}

	public Drawable getSingleObjectToDraw() {
		return singleObjectToDraw;
	}

	public void setSingleObjectToDraw(Drawable singleObjectToDraw) {
		setSingleObjectToDraw(singleObjectToDraw, 0, 0);
	}

	public void setSingleObjectToDraw(Drawable singleObjectToDraw, int x, int y) {
		
			this.singleObjectToDraw = singleObjectToDraw;
			singleObjectToDrawX = x;
			singleObjectToDrawY = y;
			
			// Only a non-null drawable invalidates the view and flags a rebuild; passing null just
			// clears the field, and update then leaves the background out of the next rebuild.
			if(singleObjectToDraw != null){
				invalidate();
				setImageDrawNeedFullUpdate(true);
			}
	}
	
	/**
	 * The bounds are half-open: for squarex 10 and squarew 5, posx 10 to 14 is inside and posx 15
	 * is outside, and the same holds on the y axis.
	 */
	public static boolean isPositionInsideSquare(int posx, int posy, int squarex,int squarey,int squarew,int squareh){
		boolean flag = false;
		if(posx >= squarex && posx < squarex + squarew) {
			if(posy >= squarey && posy < squarey + squareh) {
				flag = true;
			}
		}
		return flag;
	}
	

	public int getHeightPanel() {
		return height;
	}
	
	public int getWidthPanel() {
		return width;
	}
	
	class BackendThread extends SimpleThread {
	
		private JPanelDrawArea refGui = null;
		/**
		 * Count down once per working tick and reset at zero, so each one cycles 10..1 or 5..1.
		 */
		private long tenTickCounter = 10;
		private long fiveTickCounter = 5;
	
	
		public BackendThread(JPanelDrawArea refGui) {
			super("JPanelDrawArea");
			this.refGui = refGui;
			
			// Default tick of 1000, which setDrawEvery replaces before play().
			systemTick = 1000;
		}
	
		@Override
		public void run() {
			this.running = true;
			
			try {
				while (this.isRunning()) {
	
					// While not working, the loop still calls lastMethodBeforeReRun each pass but
					// posts nothing.
					if(this.isWorking() == true) {
						
						this.fiveTickCounter--;
						this.tenTickCounter--;
						
						
						// postInvalidate is used because this runs on the worker thread, not the
						// UI thread.
						refGui.postInvalidate();
					
						
						if (this.fiveTickCounter == 0) {
							this.fiveTickCounter = 5;
						}
						
						if (this.tenTickCounter == 0) {
							this.tenTickCounter = 10;
						}
	
					} // end if working 
	
					this.lastMethodBeforeReRun();
				} // end while running

			} catch (Exception ex) {
				// Any exception ends the loop; it is logged and running is set to false below.
				Log.d("CustomDrawableView",ex.toString());
				ex.printStackTrace();
			}
			this.running = false;
		}

		
	}

}
