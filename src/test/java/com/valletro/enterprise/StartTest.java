/*
 * Checks the first screen after launch. With a user id saved and remember_user set in the MWinnerE
 * preferences, the login screen should show that id, an empty password and the remember box
 * ticked. It should also show the login button, the telephone layout and the version line, and
 * theme index 0 should be loaded.
 */
package com.valletro.enterprise;

import static com.valletro.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valletro.abci.R;
import com.valletro.android.AppStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLoginScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() finishes its write before launch() runs, so the login screen finds the saved
        // values when it is created.
        app.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE).edit()
                .putString("user_id", "chan01").putBoolean("remember_user", true).commit();
        Activity a = launch().get();
        assertEquals("chan01", ((EditText) a.findViewById(R.id.edit_text_user_id)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.edit_text_password)).getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.check_box_remember)).isChecked());
        assertTrue(a.findViewById(R.id.button_login).isShown());
        assertTrue(a.findViewById(R.id.layout_tel).isShown());
        // The version line is the localized label, one space, then 1.0.
        assertEquals(a.getString(R.string.enterprise_login_version) + " 1.0",
                ((TextView) a.findViewById(R.id.text_view_version)).getText().toString());
        assertEquals(0, AppStorage.loadAppSettings(a).getThemeIndex());
    }
}
