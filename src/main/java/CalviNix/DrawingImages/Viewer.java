/*
 * Loads bitmaps from the app's assets, then copies, scales, slices, draws on and reads the pixels
 * of Drawable images, and turns RGB values into the nearest named colour. Nearly everything is
 * static and shares the `activity` field and the bitmap config, and `activity` must be assigned
 * before any asset is loaded. Mutable BitmapDrawables act as working buffers:
 * `getBufferedImageFromImage` produces one, `extractPixelValues` reads its ARGB pixels row by row,
 * and `createImage` builds new images from pixel arrays, which is the chain `divideImage` uses.
 * Colour naming averages the pixels, then picks the palette entry with the smallest squared RGB
 * distance.
 */
package CalviNix.DrawingImages;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.Label;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Vector;

public class Viewer {
	
	public static boolean DEBUG = false;
	
	/**
	 * Source of the AssetManager used by `getImage`; while it is null, loading throws inside the
	 * try and `getImage` returns null.
	 */
	public static Activity activity               	=	null;
    /**
     * RGB_565 stores 16 bits per pixel and has no alpha, so every copy, clone and new image made
     * here is opaque.
     */
    public static Bitmap.Config BITMAPCONFIGMEMUSAGE =  Bitmap.Config.RGB_565;

    public static String COLOR_STR_BLACK        = "BLACK";
    public static String COLOR_STR_BLUE         = "BLUE";
    public static String COLOR_STR_CYAN         = "CYAN";
    public static String COLOR_STR_DARK_GRAY    = "DARK_GRAY";
    public static String COLOR_STR_GRAY         = "GRAY";
    public static String COLOR_STR_GREEN        = "GREEN";
    public static String COLOR_STR_LIGHT_GRAY   = "LIGHT_GRAY";
    public static String COLOR_STR_MAGENTA      = "MAGENTA";
    public static String COLOR_STR_ORANGE       = "ORANGE";
    public static String COLOR_STR_PINK         = "PINK";
    public static String COLOR_STR_RED          = "RED";
    public static String COLOR_STR_WHITE        = "WHITE";
    public static String COLOR_STR_YELLOW       = "YELLOW";
    
    /**
     * Parallel to `ArrayStrColors`: entry i here is the colour named by entry i there, so both
     * must keep the same order and length.
     */
    protected static int []    ArrayColors  = {
	    Color.BLACK,
	    Color.BLUE,
	    Color.CYAN,
	    Color.DKGRAY,
	    Color.GRAY,
	    Color.GREEN,
	    Color.LTGRAY,
	    Color.MAGENTA,
	    Color.RED,
	    Color.WHITE,
	    Color.YELLOW
    };
    
    protected static String [] ArrayStrColors = {
    	COLOR_STR_BLACK,
    	COLOR_STR_BLUE,
    	COLOR_STR_CYAN,
    	COLOR_STR_DARK_GRAY,
    	COLOR_STR_GRAY,
    	COLOR_STR_GREEN,
    	COLOR_STR_LIGHT_GRAY,
    	COLOR_STR_MAGENTA,
    	COLOR_STR_RED,
    	COLOR_STR_WHITE,
    	COLOR_STR_YELLOW
    };
    
    /**
     * Returns a mutable BitmapDrawable for the specified image, copying it
     * when it is not already one
     */
    public static BitmapDrawable getBufferedImageFromImage(Object image) {
        
    	// Three cases: a mutable BitmapDrawable is returned as is, null stays null, and anything
    	// else is copied.
    	BitmapDrawable bufferedImage                    = null;
        
        if(isBufferedImage(image)) {
            // image is already a mutable BitmapDrawable, return it directly
            bufferedImage = (BitmapDrawable)image;
        }
        else if(image == null) {
            bufferedImage = null;
        }
        else {
            // Create the buffered image
            Bitmap bitmap  = null;

            int sizeW = getWidth(image);
            int sizeH = getHeight(image);

            // `getWidth` and `getHeight` give -1 only for null, so in practice this branch is
            // reached only through that path.
            if(sizeW == -1 || sizeH == -1) {
                Log.d("Viewer", "getBufferedImageFromImage image can not get dimensions");
            }
            else {
                // mutable copy of the bitmap contained inside the BitmapDrawable
                bitmap = ((BitmapDrawable)image).getBitmap().copy(BITMAPCONFIGMEMUSAGE, true);

                bufferedImage = new BitmapDrawable(bitmap);                
            }

        }
        return bufferedImage;
    }
    
    public static BitmapDrawable cloneBufferedImage(Object image) {
        
        BitmapDrawable  bufferedImage                   = null;
        Bitmap          bitmap                          = null;

        int sizeW = getWidth(image);
        int sizeH = getHeight(image);

        if(sizeW == -1 || sizeH == -1) {
            Log.d("Viewer", "getBufferedImageFromImage image can not get dimensions");
        }
        else {
            // Generate a buffer with the image size
            bitmap    = Bitmap.createBitmap(sizeW, sizeH, BITMAPCONFIGMEMUSAGE);
            // Any Drawable can be cloned here. It is drawn at its current bounds, or at the bitmap
            // size when no bounds are set, into a new bitmap the size of those dimensions.
            drawAtBoundsOrSize((Drawable)image, new android.graphics.Canvas(bitmap), sizeW, sizeH);
            bufferedImage = new BitmapDrawable(bitmap);
        }

        return bufferedImage;
    }
    
    public static Drawable getImage(String filePath) {
    	return getImage(filePath, true);
    }
    
    /**
     * Every path is loaded with warnings on; a missing or undecodable file leaves null in its
     * slot, and the result has the input's length.
     */
    public static Drawable [] getImageArray(String [] filePath) {
    	Drawable [] res = new Drawable[filePath.length];
    	for(int i=0; i<res.length; i++) {
    		res[i] = getImage(filePath[i], true);
    	}
    	return res;
    }
    
    /**
     * This method takes the input path and returns an image loaded from the application assets
     */
    public static Drawable getImage(String filePath, boolean warning) {
        Drawable        img  = null;

        // Null or empty paths skip loading and return null without logging.
        if(filePath != null && !filePath.equals("")) {
            try {
            	Bitmap b;
            	InputStream in = activity.getAssets().open(filePath);
            	try {
            		// The stream is closed in the finally even when decoding throws.
            		b = BitmapFactory.decodeStream(in);
            	} finally {
            		in.close();
            	}
            	// If decodeStream returns null for unreadable data, this call throws, and the
            	// catch below turns that into a null result.
            	b.setDensity(Bitmap.DENSITY_NONE);
            	
            	// With density set to none, the drawable reports the bitmap's pixel size rather
            	// than a size scaled to the screen density.
            	img           = new BitmapDrawable(b);
                
            } catch (Exception e) {
            	// in some cases a missing file is acceptable, null is returned
            	if(warning) {
            		Log.d("Viewer", "Viewer::getImage String " + filePath + " not found");
            	}
            }

            if(DEBUG && img != null) {
            	Log.d("Viewer", "Viewer::getImage String " + filePath + " class=" + img.getClass() + " dim=" + CalviNix.DrawingImages.Viewer.getWidth(img) + "x" + CalviNix.DrawingImages.Viewer.getHeight(img));
            }
        }
        return img;
    }


    public static BitmapDrawable getScaledInstance(Object object, int width, int height) {
        
    	BitmapDrawable  drawable;
        Bitmap          bitmap;

        if(object == null) {
            drawable = null;
        }
        else{
        	// Filtering is on, so scaling interpolates pixels; the source must be a
        	// BitmapDrawable, and its bitmap is left unchanged.
        	bitmap = Bitmap.createScaledBitmap(((BitmapDrawable)object).getBitmap(), width, height, true);

        	drawable = new BitmapDrawable(bitmap);
        }
        
        return drawable;
    }
    
    public static BitmapDrawable createImage(int [] pixels, int width, int height) {
        
    	BitmapDrawable  bufferedImage;

        // `pixels` holds ARGB ints in row-major order and needs at least width*height entries.
        Bitmap                  bitmap    = Bitmap.createBitmap(pixels, width, height, BITMAPCONFIGMEMUSAGE);

        bufferedImage = new BitmapDrawable(bitmap);
        
        return bufferedImage;
    }

    public static int[] extractPixelValues(Object image) {
    	int [] pixels = null;
    	
    	if(image != null) {
	    	Object imageSrc;
	    	
	        
	    	int sizeW = getWidth(image);
	    	int sizeH = getHeight(image);
	        
	        if(sizeW != -1 && sizeH != -1) {
	            
        		// An immutable BitmapDrawable is first copied to a mutable one; its pixels are
        		// read the same way.
        		if(isBufferedImage(image)) {
	                // image is already a mutable BitmapDrawable, use it directly
	            	imageSrc = image;
	            }
	            else {
	                // create the buffered image to extract data from
	                imageSrc = getBufferedImageFromImage(image);
	                Log.d("Viewer", "extractPixelValues image is not a BitmapDrawable");
	            }

	            // Row-major with stride equal to the width, so pixel (x, y) lands at index y*sizeW
	            // + x, the layout `describeImageColorSubset` indexes with.
	            pixels = new int [sizeW * sizeH];
	            
	            int offset = 0;
	            int stride = sizeW;
	            ((BitmapDrawable)imageSrc).getBitmap().getPixels(pixels, offset, stride, 0, 0, sizeW, sizeH);
	        }
	        else {
	            Log.d("Viewer", "getBufferedImageFromImage image can not get dimensions");
	        }
    	}

        return pixels;
    }

    /**
     * Reads pixels straight from the image's bitmap; the region starts at (startPixWidth,
     * startPixHeight) and the two end values are its width and height, not end coordinates.
     */
    public static int[] extractPixelValues(BitmapDrawable image, int [] imagePixels, int startPixWidth, int startPixHeight, int endPixWidth, int endPixHeight) {
    	int [] pixels;
    	BitmapDrawable imageSrc;

    	if(image == null) {
    		pixels = null;
    	}
    	else {
        	// endPixWidth and endPixHeight are the width and height of the extracted region
        	int sizeW = endPixWidth;
        	int sizeH = endPixHeight;
            
            // -1 is the only size rejected here; the region must lie inside the bitmap, or
            // getPixels throws IllegalArgumentException.
            if(sizeW == -1 || sizeH == -1) {
                Log.d("Viewer", "getBufferedImageFromImage image can not get dimensions");
                pixels = null;
            }
            else {
	            if(BitmapDrawable.class.isInstance(image)) {
	                // image is already a BitmapDrawable, use it directly
	            	imageSrc = image;
	            }
	            else {
	                // create the buffered image to extract data from
	                imageSrc = getBufferedImageFromImage(image);
	                Log.d("Viewer", "extractPixelValues image is not a BitmapDrawable");
	            }
	    
	            // The result is sized to the region alone, so the returned array is ready for
	            // `createImage` with the same width and height.
	            pixels = new int [sizeW * sizeH];
	            
	            int offset = 0;
	            int stride = sizeW;
	            imageSrc.getBitmap().getPixels(pixels, offset, stride, startPixWidth, startPixHeight, endPixWidth, endPixHeight);
            }
    	}

        return pixels;
    }
    
    
    /** 
     * Get density in dpi
     */
    public static float getScreenDensityDpi(Activity app) {
        // Example: a density factor of 2.0 times the 160 baseline gives 320 dpi.
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // density is the scale factor relative to the 160dpi baseline
        float dpi = metrics.density * DisplayMetrics.DENSITY_DEFAULT;
        
        return dpi;
    }
    
    /**
     * -1 is reserved for null; a drawable with no bounds and no intrinsic size yields 0 here
     * instead.
     */
    public static int getWidth(Object image) {
    
    	int value;
        if(image == null) {
            value = -1;
        }
        else {
            // use the bounds, falling back on the minimum width when bounds are not set
        	value = ((Drawable)image).getBounds().width();
            if(value <= 0) {
                value = ((Drawable)image).getMinimumWidth();
            }
        }
        return value;
    }    

    public static int getHeight(Object image) {
    	
        int value;
        if(image == null) {
        	value = -1;
        }
        else {
            // use the bounds, falling back on the minimum height when bounds are not set
        	value = ((Drawable)image).getBounds().height();

            if(value <= 0) {
                value = ((Drawable)image).getMinimumHeight();
            }
        }
        return value;
    } 
    
    
    /*
     * Take an image and divide it in smaller ones
     */
    public static Drawable [][] divideImage(Object image1, int width, int height) {
    	
    	// Whole blocks only: a 100x50 image cut into 30x20 blocks gives dimensions [2][3], with
    	// cursorX 0, 30, 60 and cursorY 0, 20, and the last 10 columns and 10 rows are dropped.
    	Drawable [][] res;
    	int [] dimensions = new int[2];
    	
    	final BitmapDrawable image = getBufferedImageFromImage(image1);
    	
        int maxW    = getWidth(image);
        int maxH    = getHeight(image);
        int countX  = 0;
        int countY  = 0;
        
        // remaining parts not multiple of the block size are not extracted
        dimensions[0] = maxH/height;
        dimensions[1] = maxW/width;

        // Rows are indexed by block row (Y) and columns by block column (X), so res[row][column].
        res = (Drawable [][]) Array.newInstance(Drawable.class, dimensions);
        if(ApplicationBusinessLogic.DEBUG) Log.d("Viewer", "Divide image :" + maxW + "x" + maxH + " using block size " + width + "x" + height);
        if(ApplicationBusinessLogic.DEBUG && res.length > 0) Log.d("Viewer", "Divide image :" + maxW + "x" + maxH + " into array " + res.length + ":" + res[0].length);
        
        int [] sourceImagePixels = extractPixelValues(image);

		// The outer loop walks columns and the inner loop walks rows, which is why countY resets
		// after each column while countX keeps growing.
		for(int cursorX=0; cursorX + width<=maxW; cursorX+=width) {
			for(int cursorY=0; cursorY + height<=maxH; cursorY+=height) {
				// build the block from the section pointed by the cursor
				res[countY][countX] = 
						createImage(	extractPixelValues(image, sourceImagePixels, cursorX, cursorY, width, height), 
										width,
										height);
				
				countY++;
			}
			countX++;
			countY = 0;
		}
		
		return res;
    }
    
    /**
     *  Draw a compatible image onto another compatible image.
     */
    public static void drawImageOnImage(Object sourceImage, Object destinationImage) {

        // destinationImage must be a BitmapDrawable with a mutable bitmap, or the Canvas
        // constructor throws. The source is drawn at its own bounds, or at its size when no bounds
        // are set.
        int maxW    = getWidth(sourceImage);
        int maxH    = getHeight(sourceImage);
        if(maxW == -1 || maxH == -1) {
            Log.d("Viewer", "ERROR:drawImageOnImage imageSource can not get dimensions");
        }
        else {
            
            android.graphics.Bitmap bitmap;
            android.graphics.Canvas canvas;
        	
            // destinationImage has to be a BitmapDrawable
            bitmap = ((BitmapDrawable)destinationImage).getBitmap();
        	// The Canvas writes straight into the destination's bitmap, so the destination is
        	// changed in place.
        	canvas = new android.graphics.Canvas(bitmap);
        	drawAtBoundsOrSize((Drawable)sourceImage, canvas, maxW, maxH);
        }
    }

    /**
     * Draws the image at its bounds, or from the corner at the given size when it has none; its
     * bounds are left as they were.
     */
    private static void drawAtBoundsOrSize(Drawable image, android.graphics.Canvas canvas, int width, int height) {
        // copyBounds returns a copy, so the original bounds can be restored after a temporary
        // setBounds.
        android.graphics.Rect savedBounds = image.copyBounds();
        if(savedBounds.isEmpty()) {
            image.setBounds(0, 0, width, height);
        }
        image.draw(canvas);
        // Restoring keeps the caller's drawable as it was; a drawable with empty bounds gets those
        // empty bounds back.
        image.setBounds(savedBounds);
    }

    /**
     * Write a text on top of a given cached image
     */
    public static void drawTextOnImage(String message, int sizeOfFont, int x, int y, Object image) {
		
		// Only the Label's `text` field is used; it is drawn in black at the given font size.
		Label labelThis = new Label(message);

        Bitmap bitmap;
        android.graphics.Canvas canvas;
		
        // image has to be a BitmapDrawable
        bitmap = ((BitmapDrawable)image).getBitmap();
    	// y is the text baseline, not its top edge, and the text is painted permanently into the
    	// image's bitmap.
    	canvas = new android.graphics.Canvas(bitmap);
    	
    	Paint mPaint;

		mPaint = new Paint(); 
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(sizeOfFont);
        
		canvas.drawText(labelThis.text, x, y, mPaint);
    }

    /**
     * Transform a RGB value to a meaningful colour name
     */

    public static String describeColor(int r, int g, int b) {
    	return describeColor(r, g, b, null, null);
    }
    
    public static int describeIntColor(int r, int g, int b) {
    	// Packs an opaque ARGB int; for example (255, 0, 0) gives the same value as Color.RED.
    	return Color.argb(255, r, g, b);
    }
    
    public static String describeColor(int r, int g, int b, int [] arrayColors, String [] arrayStrColors) {
        
    	// Stays as "r-g-b" only when the palette is empty.
    	String  res     = r + "-" + g + "-" + b;
        int     min     = Integer.MAX_VALUE;
        
        int  [] pArrayColors  = Viewer.ArrayColors;
        String [] pArrayStrColors = Viewer.ArrayStrColors;
        
        // if arrayColors and arrayStrColors are set use these optional parameters
        if(arrayColors != null && arrayStrColors != null) {
            pArrayColors  = arrayColors;
            pArrayStrColors = arrayStrColors;
        }

        for(int i = 0; i < pArrayColors.length; i++) {
            int colDiff = distanceWithColor(pArrayColors[i], r, g, b);
            // `<=` lets a later entry win a tie. Example: (250, 10, 10) is 25+100+100 = 225 from
            // RED and far from every other entry, so "RED" is returned.
            if(colDiff <= min) {
                min = colDiff;
                res = pArrayStrColors[i];
            }
        }

        return res;
    }
    
    public static int distanceWithColor(int color, int r, int g, int b) {
        
    	// The largest possible sum is 3*255*255 = 195075, which fits easily in an int.
    	int res = 0;

        int colDiff = Color.red(color) - r;
        res += colDiff*colDiff;
        colDiff = Color.green(color) - g;
        res += colDiff*colDiff;
        colDiff = Color.blue(color) - b;
        res += colDiff*colDiff;
        
        return res;
    }
    
	/**
	 * An instance method, unlike the rest; the Vector holds one string, the colour description of
	 * the whole image.
	 */
	public Vector describeImage(Object image) {

		Vector res = new Vector(2);
		
		res.add(describeImageColor(image));
		
		return res;
	}
	
	public static String[] describeImageColorSubset(int [] pixels, int startPixWidth, int endPixWidth, int startPixHeight, int endPixHeight, int w, int h) {
		return describeImageColorSubset(pixels, startPixWidth, endPixWidth, startPixHeight, endPixHeight, w, h, null, null);
	}

	public static String[] describeImageColorSubset(int [] pixels, int startPixWidth, int endPixWidth, int startPixHeight, int endPixHeight, int w, int h, int [] arrayColors, String [] arrayStrColors) {
		
		// This local shadows the class's DEBUG field, so the text grid below stays off whatever
		// Viewer.DEBUG holds.
		boolean DEBUG = false;

		String  [] res                  = new String[2];

		int         r                   = 0;
		int         g                   = 0;
		int         bb                  = 0;

		long         sumRed              = 0L;
		long         sumGreen            = 0L;
		long         sumBlue             = 0L;
		
		// Both end bounds are exclusive, and this product is computed in int before widening; a
		// region with zero area makes the division further down throw ArithmeticException.
		long totalPixels = (endPixHeight-startPixHeight)*(endPixWidth-startPixWidth);
		
		if(DEBUG) {
            Log.d("Viewer", "");
            System.out.print("  ");
	        for(int x = startPixWidth; x < endPixWidth; x++) {	        	
	            System.out.print(((x+" ").substring(0, 2)));
	        }
            Log.d("Viewer", "");
		}
		String [] rows = null;
		if(DEBUG) {
			rows = new String[endPixHeight-startPixHeight];
		}
		
		int index;
		for(int y = startPixHeight; y < endPixHeight; y++) {
	        for(int x = startPixWidth; x < endPixWidth; x++) {
	        	
	        	// Row-major indexing with w as the stride, matching the arrays from
	        	// `extractPixelValues`.
	        	index         = (y*w + x);
	        	
	        	if(index < pixels.length) {
        			
		        	// Red, green and blue are taken from bits 16-23, 8-15 and 0-7 of each ARGB
		        	// int; alpha is ignored.
		        	r = ((pixels[index] >> 16) & 0xFF);
		    		g = ((pixels[index] >> 8) & 0xFF);
		    		bb = (pixels[index] & 0xFF);     
		    		
	        	}
	        	else {
	        		Log.d("Viewer", "describeImageColorSubset:ERROR:index " + index + " i=" + x + " j=" + y + " pixels.l=" + pixels.length + " endPixWidth=" + endPixWidth +  " endPixHeight="+endPixHeight);
	        		// An index past the end of the array logs and then ends the whole process.
	        		System.exit(0);
	        	}

	    		sumRed += r;
	    		sumGreen += g;
	    		sumBlue += bb;
	    		
	        	if(DEBUG) {
	        		char c;
	        		if(x == startPixWidth) {
	        			rows[y-startPixHeight] = (y+" ").substring(0, 2);
	        		}
	        		// In the debug grid each pixel prints as the first letter of its colour name
	        		// twice, with 'W' shown as '-' so white areas stand out.
	        		c = describeColor(r, g, bb, arrayColors, arrayStrColors).charAt(0); 
	        		if(c == 'W') {
	        			c = '-';
	        		}
	        		rows[y-startPixHeight] = rows[y-startPixHeight] + c + c;
	        	}
	        }
		}
		
		if(DEBUG) {
			for(int y = startPixHeight; y < endPixHeight; y++) {
				Log.d("Viewer", rows[y-startPixHeight]);
			}
		}
		
		// Integer division truncates: two pixels with red 255 and 0 average to 127.
		sumRed /= totalPixels;
		sumGreen /= totalPixels;
		sumBlue /= totalPixels;
		
		// res[0] is the nearest colour name for the average and res[1] is that average written as
		// "(r,g,b)".
		res[0] = CalviNix.DrawingImages.Viewer.describeColor(	(int)sumRed, 
																(int)sumGreen, 
																(int)sumBlue, 
																arrayColors, 
																arrayStrColors);
		res[1] = describeRGBasString(	sumRed, 
										sumGreen, 
										sumBlue);

		return res;
	}
	
	public static String describeRGBasString(long r, long g, long b) {
		return "(" + r +"," + g + "," + b + ")";
	}
	
	
	
    /**
     * Transform the image into a meaningful description.
     */
	public String describeImageColor(Object image) {

		// Reads the pixels of a mutable copy, so an immutable source bitmap is left unchanged.
		int [] pixels = extractPixelValues(getBufferedImageFromImage(image));
		int r;
		int g;
		int bb;

		long sumRed = 0L;
		long sumGreen = 0L;
		long sumBlue = 0L;
		int i = 0;
		// The loops only count width*height pixels read in array order, so swapping x and y has no
		// effect on the sums.
		for(int x = 0; x < getWidth(image); x++) {
            for(int y = 0; y < getHeight(image); y++) {
        		
            	r = ((pixels[i] >> 16) & 0xFF);
        		g = ((pixels[i] >> 8) & 0xFF);
        		bb = (pixels[i] & 0xFF);        
        		
        		sumRed += r;
        		sumGreen += g;
        		sumBlue += bb;
        		
        		i++;
            }
		}

		// Averages over every pixel in the copy; for example, an all-red image averages to
		// (255,0,0) and yields "RED(255,0,0)", with no space between name and numbers.
		sumRed /= pixels.length;
		sumGreen /= pixels.length;
		sumBlue /= pixels.length;
		
		return 	describeColor((int)sumRed, (int)sumGreen, (int)sumBlue) + 
				"(" + sumRed + "," + sumGreen + "," + sumBlue + ")";
	}

    /**
     * True only for a BitmapDrawable with a mutable bitmap, the only kind the drawing methods can
     * paint into.
     */
    public static boolean isBufferedImage(Object image) {
    	return image != null && 
			    	BitmapDrawable.class.isInstance(image) &&  
			    	((BitmapDrawable)image).getBitmap().isMutable();
    }
}
