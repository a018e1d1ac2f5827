/*
 * Sets DialogActivity's static text, builds the activity and checks the text shows in dialogText,
 * then presses OK and expects the activity to finish with the text still readable through getText.
 */
package com.pelsavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.pelsavik.androidcorepackage.R;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

	@Test
	public void showsTheTextAndClosesOnOk() {
		// The text is set on the class before the activity is built, since the field must show it
		// right after setup.
		DialogActivity.setText("Hello");
		ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class).setup();
		DialogActivity activity = controller.get();
		assertEquals("Hello", ((EditText) activity.findViewById(R.id.dialogText)).getText().toString());
		activity.okBtn.performClick();
		assertTrue(activity.isFinishing());
		assertEquals("Hello", DialogActivity.getText());
	}
}
