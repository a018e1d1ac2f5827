/*
 * Feeds ListItemsActivity labels and values through setItems, clicks a position outside the list
 * and then the Hard row, checking that only a real row finishes the activity and fills
 * selectedItem, selectedItemString and selectedItemValueString.
 */
package com.pelsavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListView;

@RunWith(RobolectricTestRunner.class)
public class ListItemsActivityTest {

	@Test
	public void listsTheLabelsAndReturnsTheClickedEntry() {
		ListItemsActivity.setItems(new String[] {"Easy", "Hard"}, new String[] {"1", "2"});
		ListItemsActivity activity = Robolectric.buildActivity(ListItemsActivity.class).setup().get();
		ShadowListView list = shadowOf(activity.getListView());
		// Position 5 of a two-item list must be ignored: the activity stays open and no value is
		// chosen.
		list.performItemClick(5);
		assertFalse(activity.isFinishing());
		assertNull(ListItemsActivity.selectedItemValueString);
		// Hard sits at index 1, which is what selectedItem must report below.
		assertEquals(1, list.findIndexOfItemContainingText("Hard"));
		list.clickFirstItemContainingText("Hard");
		assertTrue(activity.isFinishing());
		assertEquals(1, ListItemsActivity.selectedItem);
		assertEquals("Hard", ListItemsActivity.selectedItemString);
		assertEquals("2", ListItemsActivity.selectedItemValueString);
	}
}
