/*
 * Shows text handed in through a static field in an editable box, and closes when OK is pressed.
 */
package com.pelsavik.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelsavik.androidcorepackage.R;

public class DialogActivity extends Activity implements View.OnClickListener 
{
	public static boolean DEBUG= false;

	private static String text = "";
	
	private EditText textControl = null;
	public Button okBtn = null; 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dialog);
		
		// setText must run before launch for its text to appear here; the user's edits stay in the
		// box, so getText still returns the last value given to setText.
		textControl = (EditText) findViewById(R.id.dialogText);
		textControl.setText( text);
		 
		// prepare Ok dialog button
		okBtn= (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);
		
	}
	
	public static String getText()
	{
		return text;
	}
	
	public static void setText(String text)
	{
		DialogActivity.text = text;
	}
	@Override
	public void onClick(View v) 
	{
		if (DEBUG) Log.d("DialogActivity","onClick");
			
		// Closes the screen without setting any result.
		finish();
	}
}
