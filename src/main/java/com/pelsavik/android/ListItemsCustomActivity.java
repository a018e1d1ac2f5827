/*
 * Lists labels with optional icons from static arrays through ListItemsArrayAdapter, under a
 * static title. A tap stores the chosen position, label and value in static fields and closes the
 * screen. setItems must come before launch, and so must a direct assignment of itemsImages if
 * icons are wanted, since onCreate reads the arrays once.
 */
package com.pelsavik.android;

import android.app.ListActivity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

public class ListItemsCustomActivity extends ListActivity 
{
	public static boolean DEBUG= true;

	public static String[] items;
	public static String[] itemsValue;
	/**
	 * When set, this must be at least as long as items, because the adapter indexes it by row
	 * position.
	 */
	public static Drawable[] itemsImages;
	
	private static String BLANKITEM = "";
	
	public static String title = "List selection"; 
	
	public static int selectedItem = -1;
	public static String selectedItemString = null;
	public static String selectedItemValueString = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) 
			Log.d("ListItemsActivity","onCreate before ArrayAdapter "+ items.length);
		setListAdapter( new ListItemsArrayAdapter(this, items, itemsImages));
		setTitle(title);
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
		// The arrays are reallocated to the length of itemsParam only while DEBUG is true.
		// Otherwise the existing arrays are reused, so they must already exist and be at least
		// that long.
		if (DEBUG) {
			// WARNING Drawable[] are not resized here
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
