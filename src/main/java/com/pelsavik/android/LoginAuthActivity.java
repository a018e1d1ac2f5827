/*
 * Shows login and password fields and closes on OK. The field views are kept in static fields, so
 * other code can read or fill them through static methods.
 */
package com.pelsavik.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelsavik.androidcorepackage.R;

public class LoginAuthActivity extends Activity implements View.OnClickListener 
{
	public static boolean DEBUG= false;
	
	/**
	 * Assigned only in onCreate, so the static getters and setText need the activity to have been
	 * created first. After finish the fields still hold the old views, so the last typed values
	 * stay readable.
	 */
	private static EditText loginUserTextControl = null;
	private static EditText loginPwdTextControl = null;
	public Button okBtn = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loginauth);
		loginUserTextControl = (EditText) findViewById(R.id.loginUserText);
		loginPwdTextControl = (EditText) findViewById(R.id.loginPwdText);
		// prepare Ok dialog button
		okBtn= (Button) findViewById(R.id.loginOkBtn);
		okBtn.setOnClickListener(this);
	}
	
	public static String getLoginText()
	{
		return loginUserTextControl.getText().toString();
	}
	public static String getPasswordText()
	{
		return loginPwdTextControl.getText().toString();
	}

	public static void setText( String login, String password )
	{
		loginUserTextControl.setText(login);
		loginPwdTextControl.setText(password);
	}
	@Override
	public void onClick(View v) 
	{
		if (DEBUG) Log.d("LoginAuthActivity","onClick");
			
		finish();
	}
}
