/*
 * Lists the strings of fixed-size static arrays, and on a tap stores the chosen position, label
 * and value in static fields and closes, so the caller reads the choice afterwards. setItems must
 * run before launch, because onCreate builds the adapter over these same arrays.
 */
package com.pelsavik.android;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelsavik.androidcorepackage.R;

public class ListItemsActivity extends ListActivity 
{
	public static boolean DEBUG= false;

	public static int MAXITEMS = 15; 
	public static String[] items = new String[MAXITEMS];
	public static String[] itemsValue = new String[MAXITEMS];
	
	public static int selectedItem = -1;
	public static String selectedItemString = null;
	public static String selectedItemValueString = null;
	
	private static String BLANKITEM = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ListAdapter adapter = new ArrayAdapter<String>(this,
			R.layout.activity_listitems, R.id.activity_listitems_label, items );
		setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position,  	long id) 
	{
		super.onListItemClick(l, v, position, id);
		
		// setItems leaves every unused slot with a null value, and this check keys on that, so
		// only real entries end the activity.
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
		int i;
		for ( i=0; i< items.length; i++) {
			items[i] = BLANKITEM;
			itemsValue[i] = null;
		}
		
		// At most MAXITEMS (15) pairs fit, and itemsValueParam needs at least as many entries as
		// itemsParam; with 3 pairs, slots 3 to 14 keep a blank label and a null value.
		for (i=0; i< itemsParam.length; i++) {
			items[i] = itemsParam[i];
			itemsValue[i] = itemsValueParam[i];			
		}		
	}
}
