/*
 * Builds LoginAuthActivity, shows that setText after setup fills the user field, then types new
 * values, presses OK and expects the activity to finish with the typed values readable through the
 * static getters.
 */
package com.pelsavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pelsavik.androidcorepackage.R;

@RunWith(RobolectricTestRunner.class)
public class LoginAuthActivityTest {

	@Test
	public void returnsWhatTheUserTyped() {
		LoginAuthActivity activity = Robolectric.buildActivity(LoginAuthActivity.class).setup().get();
		EditText user = activity.findViewById(R.id.loginUserText);
		EditText pwd = activity.findViewById(R.id.loginPwdText);
		// Called after setup, setText still changes the shown user field.
		LoginAuthActivity.setText("guest", "");
		assertEquals("guest", user.getText().toString());
		user.setText("ann");
		pwd.setText("secret");
		activity.okBtn.performClick();
		assertTrue(activity.isFinishing());
		// The getters return what was typed, not what setText put there.
		assertEquals("ann", LoginAuthActivity.getLoginText());
		assertEquals("secret", LoginAuthActivity.getPasswordText());
	}
}
