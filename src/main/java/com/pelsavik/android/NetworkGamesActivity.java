/*
 * Lists static labels with optional icons through ListItemsArrayAdapter. When an entry with a
 * value is tapped, it stores that entry's position, label and value in static fields and closes,
 * for the caller to read afterwards. setItems must run before launch, and itemsImages, if used, is
 * assigned directly.
 */
package com.pelsavik.android;

import android.app.ListActivity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

public class NetworkGamesActivity extends ListActivity 
{
	public static boolean DEBUG= false;
	
	public static String[] items;
	public static String[] itemsValue;
	public static Drawable[] itemsImages;
	
	private static String BLANKITEM = "";
	
	public static int selectedItem = -1;
	public static String selectedItemString = null;
	public static String selectedItemValueString = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) 
			Log.d("ListItemsActivity","onCreate before ArrayAdapter "+ items.length);
		setListAdapter( new ListItemsArrayAdapter(this, items, itemsImages));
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
	
	public static void setItems(String [] itemsParam, String [] itemsValueParam )
	{
		if (DEBUG && items != null)
			Log.d("ListItemsActivity","setItems items is null");
		
		// The arrays are allocated once, sized by the first call, and later calls reuse them, so a
		// later itemsParam must not be longer. For example, a first call with 5 entries and then a
		// call with 3 fills slots 0 to 2. Slots 3 and 4 get a blank label and a null value, so
		// they still show as empty rows that ignore taps.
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
