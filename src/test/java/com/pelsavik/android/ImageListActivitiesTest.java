/*
 * Drives ListItemsCustomActivity and NetworkGamesActivity, both configured through static fields,
 * via one helper: build the activity, check the row's logo is the matching drawable, click the row
 * and expect the activity to finish. Each test then reads the chosen index, label and value back
 * from the static fields.
 */
package com.pelsavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListView;

import com.pelsavik.androidcorepackage.R;

@RunWith(RobolectricTestRunner.class)
public class ImageListActivitiesTest {

	/**
	 * Two distinct drawables, so an identity check tells which one a row shows.
	 */
	private static final Drawable[] IMAGES = {new ColorDrawable(1), new ColorDrawable(2)};

	/** Checks the image of the row of label, clicks it and returns the activity. */
	private static ListActivity pick(Class<? extends ListActivity> type, int row, String label) {
		// row indexes IMAGES and is not derived from label, so callers must pass the label's own
		// position in the list.
		ListActivity activity = Robolectric.buildActivity(type).setup().get();
		ShadowListView list = shadowOf(activity.getListView());
		ImageView logo = list.findItemContainingText(label).findViewById(R.id.activity_listitems_logo);
		// assertSame needs the very instance placed in itemsImages, not an equal drawable.
		assertSame(IMAGES[row], logo.getDrawable());
		list.clickFirstItemContainingText(label);
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void customListShowsTitleAndImagesAndReturnsTheClickedEntry() {
		ListItemsCustomActivity.setItems(new String[] {"One player", "Two players"}, new String[] {"1", "2"});
		ListItemsCustomActivity.itemsImages = IMAGES;
		ListItemsCustomActivity.title = "Players";
		// The static title becomes the activity's title.
		assertEquals("Players", pick(ListItemsCustomActivity.class, 1, "Two players").getTitle());
		assertEquals(1, ListItemsCustomActivity.selectedItem);
		assertEquals("Two players", ListItemsCustomActivity.selectedItemString);
		assertEquals("2", ListItemsCustomActivity.selectedItemValueString);
	}

	@Test
	public void networkGamesListShowsImagesAndReturnsTheClickedEntry() {
		NetworkGamesActivity.setItems(new String[] {"Game A", "Game B"}, new String[] {"10", "20"});
		NetworkGamesActivity.itemsImages = IMAGES;
		pick(NetworkGamesActivity.class, 0, "Game A");
		assertEquals(0, NetworkGamesActivity.selectedItem);
		assertEquals("Game A", NetworkGamesActivity.selectedItemString);
		assertEquals("10", NetworkGamesActivity.selectedItemValueString);
	}
}
