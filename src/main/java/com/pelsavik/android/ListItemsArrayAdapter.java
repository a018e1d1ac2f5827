/*
 * Builds list rows, each with a label and an optional icon, from parallel arrays of strings and
 * drawables, for the list activities that pick an entry. getCount reports the full length of
 * values, so blank padding entries still get rows.
 */
package com.pelsavik.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavik.androidcorepackage.R;

public class ListItemsArrayAdapter extends ArrayAdapter<String>
{
	public static boolean DEBUG= false;
	
	private final Context context;
	private final Drawable [] itemsImages;
	private final String [] values;

	public ListItemsArrayAdapter(Context context, String [] values, Drawable [] itemsImages)
	{
		super(context, R.layout.activity_listitems, values );
		this.context = context;
		this.values = values;
		this.itemsImages = itemsImages;
		if (DEBUG) Log.d("ListItemsArrayAdapter","onCreate "+ values.length);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates its own row; convertView is not used.
		View rowView = inflater.inflate(R.layout.activity_listitems, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.activity_listitems_label);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.activity_listitems_logo);

		textView.setText(values[position]);
		// When itemsImages is non-null it must be at least as long as values. With no drawable at
		// this position, a null or empty label gets its icon cleared, while any other label keeps
		// whatever icon the layout defines.
		if ( itemsImages != null && itemsImages[position] != null )
			imageView.setImageDrawable( itemsImages[position] );
		else if (values[position] == null || values[position].equals("") )
			imageView.setImageDrawable( null );

		if (DEBUG) Log.d("ListItemsArrayAdapter","getView "+ position +" value "+ values[position] );
		
		return rowView;
	}
	
	@Override
	public int getCount() {
		if (DEBUG) Log.d("ListItemsArrayAdapter","getCount() "+values.length);
		return values.length;
	}
}
