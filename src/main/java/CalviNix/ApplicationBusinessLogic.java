/*
 * Gives an Android Activity base class the services that several screens share. onCreate must run
 * first: it sets the working directory to the app files folder, loads or prepares config.ini,
 * builds the reusable message dialog, the input dialog and the notification, and starts a
 * background version check. GUI resources live in one static table keyed by upper-case id, and the
 * retrieve methods read them back. onExitEvent copies the shared preferences into the config
 * parser and saves it. In SILENT_MODE the ask methods return fixed answers.
 */
package CalviNix;

import TalveTor.DataLayerBean;

import GalvoRio.FileSystem;

import CalviNix.DrawingImages.Viewer;

import CyteTia.AutomaticTextParser;
import CyteTia.IniConfigFileParser;
import CyteTia.extractors.HTML_DataGrabber.HTMLDataGrabber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelsavik.androidcorepackage.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * <p>logic of application
 * the goal is to extract all generic methods of the application
 * </p>
 *
 */
public abstract class ApplicationBusinessLogic extends Activity  implements View.OnClickListener, View.OnTouchListener
{
	/*===================================
	 * public static variables		
	 *===================================*/
	
	public static boolean DEBUG=false;
	
	public static boolean SILENT_MODE=false;
		
	public static String APPLICATION_TITLE = "Java Application"; //override in main application
	public static String VERSION ="1.0";
	public static String AUTHOR_NAME="Example Author";
	public static String AUTHOR_EMAIL="contact@homepage.example";
	public static String AUTHOR_WEBSITE="http://homepage.example";
	public static String TECH_WEBSITE="http://updates.example";
	public static String APPLICATION_WEBDEFINITION_ID = "1";
	public static String AUTHOR_MSG = "Donate: Offer me a beer on my site.";
	
	
	public static String HELP_MSG_WELCOME="";
	
	public static String HELP_MSG_GAMELOST="";
	
	public static String HELP_MSG_GAMEWON="";
	
	/**
	 * Built once when the class loads, so a later change to AUTHOR_WEBSITE does not update this
	 * text.
	 */
	public static String APPLICATION_HELP ="Please refer to "+AUTHOR_WEBSITE+" for help and documentation.";
	
	public static String APPLICATION_COPYRIGHT = "";
	
	public static boolean activateTutorialHelp = false;
	
	/*===================================
	 * public static tables		
	 *===================================*/
	
		public static IniConfigFileParser iniConfigFileParser;
	
		public static Hashtable stringId_guiObj_Table = new Hashtable(); //objects stored by upper-case id
		
		
		//ASKYESNO RETURN VALUES
		public static int ASKWINDOW_YES=0;
		public static int ASKWINDOW_NO=1;
		public static int ASKWINDOW_CANCEL=2;
						
	/*===================================
	 * instance variables		
	 *===================================*/
		
	     public AlertDialog alertDialog;
	     /**
	      * Holds the text from the last OK press in the input dialog, and is reset to null each
	      * time a new input is requested.
	      */
	     public String inputStringDialogue;
	     /**
	      * Kept so that code running after the dialog closes can tell which request the stored
	      * text answers.
	      */
	     public String inputStringDialogueCaller;
	    
	     /**
	      * Holds the latest message sent as a notification, and alertWindow clears it once that
	      * same message is shown.
	      */
	     public String alertWindowAsyncMessage;
	     private NotificationManager mNotificationManager;
	     private NotificationCompat.Builder notificationBuilder;
	     private String workingDirectory=".";
	     private AlertDialog.Builder builderInputStringDialogue;
	     protected File lastOpenendFile;

	     protected String os;
	     
	     
	     
	     protected DataLayerBean bean = null;
	     
	     public ApplicationBusinessLogic() 
	 	{  
	 		// Read at construction so that isWindows can answer before onCreate chooses the
	 		// config.ini location.
	 		this.os =System.getProperty("os.name").toString();
	 		
	 		// Sets a static flag on the text parser, so it affects every parser user in the
	 		// process.
	 		AutomaticTextParser.OS =AutomaticTextParser.OS_ANDROID;
	 	}
	     
	     
	    @Override
	protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			Log.d("ApplicationBusinessLogic","onCreate");
			
			//create activity object to retrieve drawable
			Viewer.activity = this;
			
			 // The app private files directory, so later paths built from getWorkingDirectory
			 // point inside app storage.
			 this.workingDirectory = getFilesDir().getAbsolutePath();
				    
			 setWorkingDirectory(this.workingDirectory);
			 
		     Log.d("ApplicationBusinessLogic","onCreate workingDirectory="+this.workingDirectory);
		     
		     //populate main config
		     File configIniFile;
		     
		     // On Windows the config is a bare relative name, resolved against the current
		     // directory; elsewhere it sits inside the working directory.
		     if (isWindows()){				    	
				    	 configIniFile = new File("config.ini");
				    }else
			{
				    	 configIniFile = new File(getWorkingDirectory()+"/config.ini");
				}
		     
				// Created before the existence check, so onExitEvent can still add and save
				// settings when no file was loaded.
				iniConfigFileParser = new IniConfigFileParser(configIniFile.getAbsolutePath(),null);
				
				//if the file not exist i want to activate the tutorial help CHECK == false
				if ( !configIniFile.exists() && ApplicationBusinessLogic.activateTutorialHelp == false )
				{
					Log.d("ApplicationBusinessLogic","onCreate configIniFile (NOT exist)="+configIniFile.getAbsolutePath());
					
					
					// A missing config is taken as a first run, so the tutorial is switched on and
					// load is skipped.
					ApplicationBusinessLogic.activateTutorialHelp = true;
					
				}else
				{
					Log.d("ApplicationBusinessLogic","onCreate configIniFile (exist)="+configIniFile.getAbsolutePath());
					
					iniConfigFileParser.load();
				}
						
			    // This one dialog is kept in alertDialog, and alertWindow reuses it by only
			    // swapping its message.
			    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			 	
			    // set title
				alertDialogBuilder.setTitle("Message");
	 
				// set dialog message
				alertDialogBuilder
					.setMessage("Click OK to exit!")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
								}
							  });
	 
							// create alert dialog
							 alertDialog = alertDialogBuilder.create();
							 
							 notificationBuilder = new NotificationCompat.Builder(this);
							 notificationBuilder.setSmallIcon(R.drawable.key_check);
							 notificationBuilder.setContentTitle(APPLICATION_TITLE+" Notification");
							 notificationBuilder.setContentText(alertWindowAsyncMessage);
							 	
				             mNotificationManager =
							        (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
							            
							            // getClass() gives the concrete subclass, so tapping the
							            // notification opens the actual app screen and not this
							            // abstract base.
							            Intent intent = new Intent(this, getClass());
							            
							            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							            // FLAG_UPDATE_CURRENT keeps one pending intent for request
							            // code 0 and refreshes its extras instead of making new
							            // ones.
							            PendingIntent pend = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
							            
							            
								         notificationBuilder.setContentIntent(pend);
								         
								        
								         builderInputStringDialogue = new AlertDialog.Builder(this);

							                builderInputStringDialogue.setTitle("Title");
							               
							                // Set up the input
							                final EditText input = new EditText(this);
							                // Specify the type of input expected: plain text
							                input.setInputType(InputType.TYPE_CLASS_TEXT);
							                builderInputStringDialogue.setView(input);

							                // Set up the buttons
							                builderInputStringDialogue.setPositiveButton("OK", 
							                		new DialogInterface.OnClickListener() { 
							                    @Override
							                    public void onClick(DialogInterface dialog, int which) {
							                       
							                        // The text is stored before onResume is called, so
							                        // the subclass resume code can read
							                        // inputStringDialogue and inputStringDialogueCaller.
							                        inputStringDialogue = input.getText().toString();
							                        
							                        ApplicationBusinessLogic.this.onResume();
							                        
							                    }
							                });
							                builderInputStringDialogue.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							                    @Override
							                    public void onClick(DialogInterface dialog, int which) {
							                        dialog.cancel();
							                        
							                        // Cancel also calls onResume, but
							                        // inputStringDialogue stays null, which is how a
							                        // cancel can be told from an OK press.
							                        ApplicationBusinessLogic.this.onResume();
							                    }
							                });
							                // Each show builds a new dialog around the same input, so a closed dialog gives it back.
							                builderInputStringDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
							                    @Override
							                    public void onDismiss(DialogInterface dialog) {
							                        ((ViewGroup) input.getParent()).removeView(input);
							                    }
							                });
							                
							                //CHECK UPDATE AVAILABLE ON SITE
								    		final String url = TECH_WEBSITE+"/php/SoftwareDistribution/viewApplicationField.php?FIELD=VERSION&FILTER="+APPLICATION_TITLE+"&OP=STORE";
								    		// The remote page is fetched off the main thread, which
								    		// Android keeps free of network calls. The alert appears
								    		// only when the site returns a version string different
								    		// from VERSION.
								    		new Thread() {
								    			public void run() {
								    		// The check runs on this worker thread, and only the
								    		// alert is posted to the UI thread, because dialogs
								    		// must be shown there.
								    		if (checkUpdateAvailableOnSite(url))
									    	{
									    		runOnUiThread(new Runnable() {
									    			public void run() {
									    		 alertWindow("Update available on site "+AUTHOR_WEBSITE);
									    			}
									    		});
									    	}
								    			}
								    		}.start();
		}
	     
	     public void initVideoSettings()
		    {
		        
		    }
	     
	     //use directly the local table
		protected static GuiTreeNodeXMLObject retrieveGuiObj(String id)
		{
			// Returns null for a null id or for an id that was never stored.
			GuiTreeNodeXMLObject res=null;
			
			if (id!=null)
			{
				// Keys are trimmed and upper-cased on both store and lookup, so " logo " and
				// "LOGO" find the same entry.
				String s=id.trim().toUpperCase();
				
				if (ApplicationBusinessLogic.stringId_guiObj_Table.containsKey(s))
				{
					
					res = (GuiTreeNodeXMLObject)ApplicationBusinessLogic.stringId_guiObj_Table.get(s);
				}
			}
			
			return res;
		}
		
		public static void storeObjInLocalTables(Object guiObj,String id)
		{
			// The wrapper has no XML element, only the stored object, and storing again under the
			// same normalized id replaces the earlier entry.
			GuiTreeNodeXMLObject objToStore = new GuiTreeNodeXMLObject();
			objToStore.setObjectElem(guiObj);
			ApplicationBusinessLogic.stringId_guiObj_Table.put(id.trim().toUpperCase(), objToStore);
		}
		
		public static Drawable retrieveGuiImage(String id)
		{
			Drawable res=null;
			
			GuiTreeNodeXMLObject obj = retrieveGuiObj(id);
			
			if (obj!=null)
			{
				// The cast fails with a ClassCastException if the id was stored with an object
				// that is not a Drawable, and the same holds for the array variants.
				res =(Drawable)obj.getObjectElem();
			}
			
			return res;
		}
		
		public static Drawable[] retrieveGuiImageArray(String id)
		{
			Drawable[] res=null;
			
			GuiTreeNodeXMLObject obj = retrieveGuiObj(id);
			
			if (obj!=null)
			{
				res =(Drawable[])obj.getObjectElem();
			}
			
			return res;
		}
		
		public static Drawable[][] retrieveGuiImageArray2D(String id)
		{
			Drawable[][] res=null;
			
			GuiTreeNodeXMLObject obj = retrieveGuiObj(id);
			
			if (obj!=null)
			{
				res =(Drawable[][])obj.getObjectElem();
			}
			
			return res;
		}	
		
		public String getWorkingDirectory() 
		{
			return workingDirectory;
		}
		
		public void setWorkingDirectory(String workingDirectory) 
		{
			// A null argument falls back to the current directory, so getWorkingDirectory never
			// returns null.
			if ( workingDirectory==null)
			{
				this.workingDirectory=".";
				
			}else
			{
				this.workingDirectory = workingDirectory;
			}
			
		}
		
		public void alert(String msg)
		{
			
		}
		
		public void alertWindow(String msg)
		{
			
			
			// This compares references, so only the very String object held in
			// alertWindowAsyncMessage clears the pending message.
			if(msg==alertWindowAsyncMessage)
			{
				alertWindowAsyncMessage=null;
			}
			
			// The one dialog built in onCreate is reused, so alertWindow must not be called before
			// onCreate.
			alertDialog.setMessage(msg);
			
			alertDialog.show();
			
			
		}
		
		public String inputStringDialogue(String title,String caller)
		{
			
			inputStringDialogue=null;
			// The caller tag is stored before the dialog is shown, so the OK and Cancel handlers
			// can pass it on through onResume.
			inputStringDialogueCaller=caller;
			
			
			builderInputStringDialogue.setTitle(title);
            
			// Each show creates a new dialog from the builder around the same EditText, which the
			// dismiss listener detaches each time.
			builderInputStringDialogue.show();
			
			return inputStringDialogue;

		}
		
		public void alertWindowAsyncMessage(String msg)
		{
			
			alertWindowAsyncMessage = msg;
			
			// update the notification content
			notificationBuilder.setSmallIcon(R.drawable.key_check);
	        notificationBuilder.setContentTitle(APPLICATION_TITLE+" Notification");
	        notificationBuilder.setContentText(alertWindowAsyncMessage);
	         
			// Builds the notification and issues it.
			                int notifyID = 0;
	
			                // A fixed id of 0 makes each call replace the previous notification
			                // instead of adding another one.
			                mNotificationManager.notify(   notifyID,
			       		            notificationBuilder.build());
			    
			
		}
		
		public void showAbout()
		{
			alertWindow(APPLICATION_TITLE+" v."+VERSION+" by "+ AUTHOR_NAME+"\n\n"+AUTHOR_EMAIL+"\n"+"WebSite: "+AUTHOR_WEBSITE+"\n\n"+AUTHOR_MSG);
		}
		
		public void showCopyright()
		{
			alertWindow(APPLICATION_COPYRIGHT);
		}
		
		public void showHelp()
		{
			alertWindow(APPLICATION_HELP);
		}
		
		public void onExitEvent()
		{
			
			// Preferences are copied into the parser first, so the save that follows writes them
			// to config.ini.
			syncUserSettings();
			
			iniConfigFileParser.save();
		}
		
		private void syncUserSettings()
		{
			
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			
			Map<String, ?> prefsMap = sharedPrefs.getAll();
			
			for(Map.Entry<String, ?> entry : prefsMap.entrySet()) 
			{
			   // Each value is stored as its toString form; for example a boolean true preference
			   // becomes the text "true".
			   iniConfigFileParser.add(entry.getKey(), entry.getValue().toString());
			}
		}
		
		/**
		 * <p> ask a question case in silent mode returns a positive</p>
		 * @return boolean
		 */
		public static boolean askConfirmWindow(String title,String msg)
		{
			// In silent mode no question is asked and the positive answer stands.
			boolean res = true;
			
			if (ApplicationBusinessLogic.SILENT_MODE==false)
			{
				//no dialog is shown: the answer is the default ASKWINDOW_YES
				int answer = ApplicationBusinessLogic.ASKWINDOW_YES;
				
				if (answer != ApplicationBusinessLogic.ASKWINDOW_YES)
				{
					res = false;
				}
			}
			
			return res;
		}
		
		public static String askInputWindow(String title,String msg)
		{
			String res="";
			
			if (ApplicationBusinessLogic.SILENT_MODE==true)
			{
				// Outside silent mode the result is an empty string; in silent mode it is the
				// fixed answer "0".
				res="0";
			}
			
			return res;
		}
		
		public static String askInputChoisesWindow(String title,String msg,String[]possibleValues)
		{
			String res="";
			
			
			if (ApplicationBusinessLogic.SILENT_MODE==true)
			{
				// In silent mode the first choice is returned, so possibleValues must hold at
				// least one entry there.
				res=possibleValues[0];
			}
			
			return res;
		}
		
		/** Checks whether the operating system is Windows */
		public boolean isWindows() {		  
			 // Matches any os.name containing "Windows"; on Android this is false, so the config
			 // path goes through the working directory.
			 return (this.os.indexOf("Windows")!=-1);
		}
		
		
		/**
		 * checkUpdateAvailableOnSite
		 * @param url page returning the latest version
		 * @return true when the site reports a version different from VERSION
		 */
		public boolean checkUpdateAvailableOnSite(String url)
		{
			HTMLDataGrabber htmlDataGrabber = new HTMLDataGrabber();	
			
			// This makes a blocking network call, which is why onCreate runs it on its own thread.
			String versionNew = htmlDataGrabber.getRemotePage(url).trim();
			
			boolean res=false;
			
			// Any non-empty, non-error reply that differs from VERSION counts as an update. For
			// example, with VERSION "1.0" a reply of "1.1" gives true, a reply of "1.0" gives
			// false, and even "0.9" gives true.
			if(versionNew.equals(HTMLDataGrabber.HTML_ERROR)==false && versionNew.equals("")==false && VERSION.equals(versionNew)==false)
			{
				res=true;
			}
			
			
			return res;
		}
		
		
		/** An Activity can already implement the Listener interface and register itself as a callback for click events. Respond to the click event from within the onClick() callback method of OnClickListener(). */
		@Override
		public void onClick(View v) 
		{
			Log.d("ApplicationBusinessLogic","onClick");
		}
		
	    @Override
	    public boolean onTouch(View v, MotionEvent event) 
	    {
	        if(event.getAction() == MotionEvent.ACTION_DOWN&&DEBUG==true) 
	        {
	          Log.d("ApplicationBusinessLogic","onTouch ACTION_DOWN "+event.getX()+" "+event.getY());
	        } 
	        
	        // Returning true marks every touch as consumed, so the touched view does not go on to
	        // produce its own click.
	        return(true);
	    }
	    
	    public String fromAndroidAsset2FileAcces(String filePath)
	    {
	    	// Maps an asset path to a real file under the cache directory, so code that expects
	    	// ordinary file paths can open the asset.
	    	String res = getCacheDir()+"/"+filePath;
	    	
	    	File file = new File(res);
	    	
	    	
	    	//check if the file exist. please note you have to disinstall the app
	    	// the unique with overvrite the file that i write here in the scope of create 
	    	// a windows java path compliant in the android device
	    	if (file.exists())
	    	{
	    		Log.d("ApplicationBusinessLogic","fromAndroidAsset2FileAcces file exist "+filePath);
	    		
	    		res = file.getAbsolutePath();//I CHANGE PATH FOR FUTURE ACCESS
	    	}else
	    	{
	    		ByteArrayOutputStream content = new ByteArrayOutputStream();
	    	
		    	 try 
		    	 {
		    		 	InputStream fileStream= getAssets().open(filePath);
		    		 	
		    		 	// The copy length comes from available(), which is read once before the
		    		 	// loop.
		    		 	int bytesToRead =fileStream.available();	    		 	
		    		 	
		    		 	byte[]bufferBytes = new byte[FileSystem.IOBUFFERSIZE];
		    		 	
		    		 	
		    		 	int remainBytes = bytesToRead;
		    		 	
		    		 	// Copies in steps of IOBUFFERSIZE bytes and then one exact-size tail. For
		    		 	// example, with 2*IOBUFFERSIZE+10 bytes it makes two full reads and then a
		    		 	// 10-byte read.
		    		 	while(remainBytes>0)
		    		 	{
		    		 	   if (remainBytes>=FileSystem.IOBUFFERSIZE){
		    		 		   fileStream.read(bufferBytes);
		    		 		   content.write(bufferBytes);
		    		 		   
		    		 		  remainBytes-=FileSystem.IOBUFFERSIZE;
		    		 	   }
		    		 	   else if(remainBytes>0)
		    		 	   {
		    		 		   
		    		 		  byte[]lastBufferBytes = new byte[remainBytes];
		    		 		  fileStream.read(lastBufferBytes);
		    		 		  
		    		 		 content.write(lastBufferBytes);
		    		 		  remainBytes=0;
		    		 	   }
		    		 	}
		    		 	
		    		 	fileStream.close();
		    	
		    	 } catch (IOException e) {
		    		 
		    		 Log.d("ApplicationBusinessLogic", "androidCopyAssetForFileAcces ERROR:"+e.toString());
		    		 
		    		 
		    	 }
		    	
		    	try {
		    			// Creates the parent folders, so nested asset paths such as a file inside
		    			// a subfolder get their own cache subdirectories.
		    			file.getParentFile().mkdirs();
		    			FileOutputStream fos = new FileOutputStream(file);
		    		  fos.write(content.toByteArray());
		    		  fos.close();
		    	} catch (Exception e) {
		    		
		    		 Log.d("ApplicationBusinessLogic", "androidCopyAssetForFileAcces ERROR WRITE:"+e.toString());
		    	}
		    	
		    	// The absolute cache path is returned even when the read or the write above failed
		    	// and only logged.
		    	res = file.getAbsolutePath();//I CHANGE PATH FOR FUTURE ACCESS
		    	
		    	
	    	}
	    	
	    	 
	    	 return res;
	    	
	    }
		
}
