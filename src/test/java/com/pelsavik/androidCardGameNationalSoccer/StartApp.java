package com.pelsavik.androidCardGameNationalSoccer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start command: starts the game activity as Android does, lets the backend thread tick and
 * writes the screen to a PNG (-Dscreen=path, default target/screen.png), printing its path.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		NationalSoccerCardGame activity = Robolectric.buildActivity(NationalSoccerCardGame.class).setup().get();
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		System.out.println("Screen: " + saveScreen(activity, new File(System.getProperty("screen", "target/screen.png"))));
	}

	static String saveScreen(NationalSoccerCardGame activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}
}
