/*
 * Tests the login screen against the test server: a stored user goes straight to the main screen,
 * the password form flags empty fields and a wrong password before logging in, and the one-time
 * code path opens a fresh dialog after a wrong code. Both successful paths end in assertOpensMain,
 * which checks the started screen and the stored user.
 */
package com.lorsazo.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    @Test
    public void launchWithStoredUserOpensMainActivity() throws Exception {
        logIn();

        // With a user already stored, Login hands off to the main screen and finishes.
        Login login = setup(Login.class, null);

        Intent next = next(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginShowsEmptyFieldErrorsThenWrongPasswordThenLogsIn() {
        Login login = setup(Login.class, null);
        // Launched with no stored user, Login shows its form.
        assertEquals(View.VISIBLE, login.findViewById(R.id.txtPhoneLogin).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.txtPassword).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
        assertTrue(!login.isFinishing());
        TextInputLayout tilPhone = login.findViewById(R.id.tilPhoneLogin);
        TextInputLayout tilPassword = login.findViewById(R.id.tilPasswordLogin);
        String empty = login.getString(R.string.field_may_not_empty);

        // Submitting empty fields puts the same error on both layouts.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(empty, String.valueOf(tilPhone.getError()));
        assertEquals(empty, String.valueOf(tilPassword.getError()));

        type(login, R.id.txtPhoneLogin, PHONE);
        type(login, R.id.txtPassword, "wrong-one");
        login.findViewById(R.id.btnLogin).performClick();
        // Filling the phone clears its error; the wrong password shows a toast while the screen
        // stays open.
        assertNull(tilPhone.getError());
        waitFor(() -> "Username or password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());

        type(login, R.id.txtPassword, PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        assertOpensMain(login);
    }

    @Test
    public void oneTimeCodeLoginReopensTheDialogOnAWrongCode() {
        Login login = setup(Login.class, null);
        // Switching to code login hides the password field and offers a way back to it.
        login.findViewById(R.id.btnLoginWhatsapp).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.tilPasswordLogin).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLoginPassword).getVisibility());

        type(login, R.id.txtPhoneLogin, PHONE);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        String code = server.lastOtp(PHONE);
        // If the real code is 000000 the guess is 111111, otherwise 000000, so the guess never
        // matches.
        enterCode(first, code.equals("000000") ? "111111" : "000000");
        // A wrong code closes that dialog and shows a new one, so the wait is for the latest
        // dialog to change.
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals("Otp is invalid, or server error", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());

        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        enterCode(second, code);
        waitFor(login::isFinishing);
        assertOpensMain(login);
    }

    /**
     * Success means the main screen was started, a login is stored, and its phone is the one
     * typed.
     */
    private void assertOpensMain(Login login) {
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(PreferenceUtils.isLoggedIn(app));
        assertEquals(PHONE, PreferenceUtils.getLoggedInUser(app).getPhone());
    }

    /**
     * Fills the dialog's code field and presses the positive button to submit it.
     */
    private static void enterCode(AlertDialog dialog, String code) {
        findEditText(dialog.getWindow().getDecorView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search of the view tree returning the first EditText, or null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
