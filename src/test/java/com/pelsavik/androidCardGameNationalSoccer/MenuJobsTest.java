package com.pelsavik.androidCardGameNationalSoccer;

import static com.pelsavik.androidCardGameNationalSoccer.StartApp.shownText;
import static com.pelsavik.androidCardGameNationalSoccer.StartApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.CheckBoxPreference;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;

import com.pelsavik.android.SettingsActivity;

/** About, Copyright and Settings from the options menu, and the tutorial of a first start. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * Same start-up as the game play tests: freshProcess, setup, then stopBackend; the controller
	 * is returned so each test drives the lifecycle.
	 */
	static ActivityController<NationalSoccerCardGame> start() throws Exception {
		StartApp.freshProcess();
		ActivityController<NationalSoccerCardGame> game = Robolectric.buildActivity(NationalSoccerCardGame.class).setup();
		StartApp.stopBackend(game.get());
		return game;
	}

	@Test
	public void aboutAndCopyrightShowTheResourceTexts() throws Exception {
		ActivityController<NationalSoccerCardGame> game = start();
		NationalSoccerCardGame activity = game.get();
		StartApp.newGameFromList(game, 0);
		shadowOf(activity).clickMenuItem(R.id.about);
		assertTrue(shownText(activity).contains("National Soccer Card Game v.1.0 by Example Author\nauthor@pelsavik.example\n"));
		// A tap on this cell closes the About box, as the next check shows.
		tap(activity, 11, 7);
		assertFalse(shownText(activity).contains("author@pelsavik.example"));
		shadowOf(activity).clickMenuItem(R.id.copyright);
		assertTrue(shownText(activity).contains("\nCopyright Pelsavik.\nAll rights reserved.\n"));
		tap(activity, 11, 7);
		game.pause().stop().destroy();
	}

	@Test
	public void settingsAreWrittenToConfigIniOnExit() throws Exception {
		ActivityController<NationalSoccerCardGame> game = start();
		shadowOf(game.get()).clickMenuItem(R.id.settings);
		// Robolectric only records the started activity, so the recorded intent is used to build
		// SettingsActivity by hand.
		Intent intent = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		CheckBoxPreference sound = (CheckBoxPreference) settings.findPreference("sound");
		assertTrue(sound.isChecked());
		sound.setChecked(false);
		settings.finish();
		game.pause().stop().destroy();
		// The file is read only after the game is destroyed, where the setting is expected to have
		// been written.
		String ini = new String(Files.readAllBytes(new File(game.get().getFilesDir(), "config.ini").toPath()));
		assertTrue(ini.contains("sound=false"));
	}

	@Test
	public void tutorialOnFirstStartOnly() throws Exception {
		ActivityController<NationalSoccerCardGame> game = start();
		NationalSoccerCardGame activity = game.get();
		assertTrue(shownText(activity).contains("Welcome to National Soccer Card Game!\nTap the screen to see how to play.\n"));
		// Expected colour at pixel 10,10 of each tutorial page, in order.
		int[] pageColours = {Color.rgb(60, 110, 220), Color.rgb(60, 160, 90), Color.rgb(200, 60, 60)};
		for (int page = 1; page <= 3; page++) {
			tap(activity, 5, 5);
			assertEquals(page, SimpleStrategyGameBL.tutorial_screen_index);
			Object top = null; // the last image drawn: the page over the welcome box
			// Keeps the last Object[] entry of the second drawing layer.
			for (Object shown : StartApp.panel(activity).getObjectsToDraw_SecondLayer()) if (shown instanceof Object[]) top = shown;
			assertEquals(pageColours[page - 1], ((BitmapDrawable) ((Object[]) top)[0]).getBitmap().getPixel(10, 10));
		}
		tap(activity, 5, 5);
		// -1 means the tutorial has closed after its last page.
		assertEquals(-1, SimpleStrategyGameBL.tutorial_screen_index);
		game.pause().stop().destroy();
		// A second start must find the tutorial already seen and show no welcome.
		game = start();
		assertEquals(-1, SimpleStrategyGameBL.tutorial_screen_index);
		assertFalse(shownText(game.get()).contains("Welcome"));
		game.pause().stop().destroy();
	}
}
