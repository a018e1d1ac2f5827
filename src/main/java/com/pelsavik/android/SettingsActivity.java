package com.pelsavik.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.pelsavik.androidCardGameNationalSoccer.R;

/**
 * The settings screen: shows the preferences of R.xml.settings, kept in the default shared
 * preferences (ApplicationBusinessLogic copies them into config.ini on exit).
 */
public class SettingsActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
