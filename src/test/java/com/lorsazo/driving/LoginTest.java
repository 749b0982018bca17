package com.lorsazo.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    @Test
    public void launchShowsTheLoginForm() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        assertEquals(View.VISIBLE, login.findViewById(R.id.txtPhoneLogin).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.txtPassword).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void launchWithStoredUserOpensMainActivity() throws Exception {
        logIn();

        Login login = Robolectric.buildActivity(Login.class).setup().get();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
