/*
 * Starts the soccer card game activity under Robolectric with native drawing and checks the two
 * hand-card stacks on the session map. It then picks the first predefined game from the game list,
 * renders the window to a PNG and checks two pixel colours. Each test starts from reset static
 * state with the backend thread stopped, so nothing ticks between its steps.
 */
package com.pelsavik.androidCardGameNationalSoccer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import MeldaTix.SimpleMap;
import MeldaTix.SimpleUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NationalSoccerCardGameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ActivityController<NationalSoccerCardGame> game;

	@Before
	public void start() throws Exception {
		StartApp.freshProcess();
		game = Robolectric.buildActivity(NationalSoccerCardGame.class).setup();
		StartApp.stopBackend(game.get());
	}

	@After
	public void end() {
		game.pause().stop().destroy();
	}

	/**
	 * Passes when the cell's occupying unit is named key and the map returns six units for that
	 * cell, with every unit other than the occupier owned by the player named owner.
	 */
	static void assertStack(int row, int col, String key, String owner) {
		SimpleMap map = NationalSoccerCardGame.gameSession.getMap();
		assertEquals(key, map.getLoc(row, col).getOccupiedByUnit().getName());
		for (Object unit : map.getUnitsInScreen(row, 1, col, 1, true))
			if (unit != map.getLoc(row, col).getOccupiedByUnit())
				assertEquals(owner, ((SimpleUnit) unit).getOwnerPlayer().getName());
		assertEquals(6, map.getUnitsInScreen(row, 1, col, 1, true).size());
	}

	@Test
	public void startsAndShowsTheCardTable() throws Exception {
		assertStack(0, 0, "CARD PLAYER HAND CARDS AREA PLY2", "Brazil");
		assertStack(0, 5, "CARD PLAYER HAND CARDS AREA PLY1", "Italy");
		StartApp.newGameFromList(game, 0);
		File png = tmp.newFile("screen.png");
		StartApp.saveScreen(game.get(), png);
		Bitmap screen = BitmapFactory.decodeStream(new FileInputStream(png));
		// The panel fills the bottom of the window, so its top edge is the bitmap height minus the
		// panel height; with 80-pixel cells, row 8, column 1 has its centre at x 120, y top + 680.
		int top = screen.getHeight() - StartApp.panel(game.get()).getHeight();
		// the human's keeper (yellow square on blue) is first in the hand row, the table is green
		assertEquals(Color.rgb(255, 255, 0), screen.getPixel(120, top + 8 * 80 + 40));
		// Centre of row 5, column 5: x 400, y top + 440.
		assertEquals(Color.rgb(30, 110, 55), screen.getPixel(400, top + 5 * 80 + 40));
	}
}
