/*
 * Lists the entries of the GameMenu string-array resource, which onCreate splits into labels and
 * values. A tap stores the chosen position, label and value in static fields and closes. onCreate
 * passes the parsed arrays to setItems, which copies them into the static arrays read by
 * onListItemClick, while the adapter shows the local label array.
 */
package com.pelsavik.android;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.pelsavik.androidCardGameNationalSoccer.R;

public class PredefinedGamesActivity extends ListActivity 
{
	public static boolean DEBUG= false;
	
	public static String[] items;
	public static String[] itemsValue;
	 
	private static String BLANKITEM = "";
	
	public static int selectedItem = -1;
	public static String selectedItemString = null;
	public static String selectedItemValueString = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // This local array shadows the static field of the same name; the static arrays are filled
	    // only through setItems below.
	    String[] items = getResources().getStringArray(R.array.GameMenu);
	    String [] itemsValue = new String[items.length];
	    // display text is the entry up to the first '[', the value keeps the whole entry
	    for (int i =0; i < items.length; i++) {
	    	itemsValue[i] = items[i];
		   	// For example, "Quick[2]" yields the label "Quick", and an entry without '[' keeps the
		   	// same text as label and value.
		   	if ( items[i].indexOf("[") != -1 )
		   		items[i] = items[i].substring(0,items[i].indexOf("["));
	    }
	    setItems(items,itemsValue);
	    if (DEBUG) 
			Log.d("ListItemsActivity","onCreate before ArrayAdapter "+ items.length);
		setListAdapter( new ListItemsArrayAdapter(this, items, null) );

		if (DEBUG) Log.d("ListItemsActivity","onCreate after ArrayAdapter "+ items.length);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position,  	long id) {
		super.onListItemClick(l, v, position, id);
		if (DEBUG) Log.d("ListItemsActivity","onListItemClick ");

		// if reference array is defined
		if ( items != null && itemsValue[position] != null) {
			if (DEBUG) Log.d("ListItemsActivity","onListItemClick " + items[position]);
	    	// WARNING these will be replaced
			selectedItem = position;
	    	selectedItemString = items[position];
	    	selectedItemValueString = itemsValue[position];
	    	finish(); 
		}
		else {
			// do nothing in case blank entry or something like this clicked
		}
	}
	
	public static void setItems( String [] itemsParam, String [] itemsValueParam )
	{
		if (DEBUG && items != null)
			Log.d("ListItemsActivity","setItems items is null");
		
		// Allocated with the first call's length and reused afterwards, so the resource array must
		// not grow between creations of this activity.
		if ( items == null) {
			items = new String[itemsParam.length];
			itemsValue = new String[itemsParam.length];
		}
		int i;
		for ( i=0; i< items.length; i++) {
			items[i] = BLANKITEM;
			itemsValue[i] = null;
		}
		
		for (i=0; i< itemsParam.length; i++) {
			items[i] = itemsParam[i];
			itemsValue[i] = itemsValueParam[i];			
		}
		
		if (DEBUG) Log.d("ListItemsActivity","setItems "+ items.length);
	}
}
