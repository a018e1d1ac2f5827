package com.pelsavik.androidCardGameNationalSoccer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.JPanelDrawArea;
import CalviNix.Label;
import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import PelveTec.SimpleThread;

import com.pelsavik.android.PredefinedGamesActivity;

/**
 * Start command: starts the game activity as Android does, picks the new game from the menu's game
 * list as a user does, lets the backend thread tick and writes the screen to a PNG (-Dscreen=path,
 * default target/screen.png), printing its path.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		freshProcess();
		ActivityController<NationalSoccerCardGame> game = Robolectric.buildActivity(NationalSoccerCardGame.class).setup();
		newGameFromList(game, 0);
		Thread.sleep(1000);
		stopBackend(game.get());
		tap(game.get(), 11, 7);
		System.out.println("Screen: " + saveScreen(game.get(), new File(System.getProperty("screen", "target/screen.png"))));
		game.pause().stop().destroy();
	}

	/** Menu "gamelist", then a tap on entry index of the list (none if negative), then back to the game. */
	static void newGameFromList(ActivityController<NationalSoccerCardGame> game, int index) {
		shadowOf(game.get()).clickMenuItem(R.id.gamelist);
		ActivityController<PredefinedGamesActivity> list = Robolectric.buildActivity(PredefinedGamesActivity.class,
				shadowOf(game.get()).getNextStartedActivity()).setup();
		game.pause();
		if (index >= 0) shadowOf(list.get().getListView()).performItemClick(index);
		list.pause().stop().destroy();
		game.resume();
	}

	/** Ends the backend thread, so the caller drives clock() itself. */
	static void stopBackend(NationalSoccerCardGame activity) throws InterruptedException {
		SimpleThread thread = activity.VGbackendThread;
		thread.stopAndExit();
		thread.join(10000);
	}

	/** A finger down and up on the centre of a map cell of the draw panel. */
	static void tap(NationalSoccerCardGame activity, int row, int col) {
		float x = col * 80 + 40, y = row * 80 + 40;
		long t = android.os.SystemClock.uptimeMillis();
		panel(activity).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		panel(activity).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The texts the draw panel shows (labels of both layers). */
	static String shownText(NationalSoccerCardGame activity) {
		activity.paint(panel(activity));
		StringBuilder text = new StringBuilder();
		for (Object obj : panel(activity).getObjectsToDraw()) if (obj instanceof Label) text.append(((Label) obj).text).append('\n');
		for (Object obj : panel(activity).getObjectsToDraw_SecondLayer()) if (obj instanceof Label) text.append(((Label) obj).text).append('\n');
		return text.toString();
	}

	/** Ticks the clock as the backend thread does until the game pauses again (end of a round). */
	static void clockUntilPaused(NationalSoccerCardGame activity) {
		for (int i = 0; i < 50 && !SimpleStrategyGameBL.GAME_PAUSE; i++) activity.clock();
	}

	/** Static state as a fresh app process has it. */
	static void freshProcess() {
		ApplicationBusinessLogic.activateTutorialHelp = false;
		SimpleStrategyGameBL.tutorial_screen_index = -1;
		SimpleStrategyGameBL.GAME_PAUSE = true;
		PredefinedGamesActivity.selectedItemValueString = null;
	}

	static JPanelDrawArea panel(NationalSoccerCardGame activity) {
		return (JPanelDrawArea) activity.findViewById(R.id.customDrawableView1);
	}

	/** Draws a frame as the backend does (paint, then the animation cycle over it) and saves the window. */
	static String saveScreen(NationalSoccerCardGame activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		activity.paint(panel(activity));
		view.draw(new Canvas(bitmap));
		activity.clockAnimCycle(1);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}
}
