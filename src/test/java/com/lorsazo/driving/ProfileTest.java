/*
 * Runs the account tab's flows against the backend: before each test a session is stored, GPS is
 * turned on so MainActivity passes its gate, and the account tab is selected. Profile edits are
 * checked through the user stored by PreferenceUtils, and the password change by logging in
 * straight against the server with the old and new passwords. Logout is checked through the Login
 * intent each screen starts and its task flags. openProfile and fill are the shared steps, and the
 * main field holds the activity built in the @Before method.
 */
package com.lorsazo.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.LoginApiCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit profile, change password and log out, from the account tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {
    private MainActivity main;

    @Before
    public void openAccountTab() throws Exception {
        logIn();
        setGps(true);
        main = setup(MainActivity.class, null);
        ((BottomNavigationView) main.findViewById(R.id.bnvHomeScreen)).setSelectedItemId(R.id.mnAccount);
        idle();
    }

    @Test
    public void editProfileSavesOnlyAfterAChange() {
        ProfileActivity profile = openProfile();
        // With nothing changed, the save item is disabled, and clicking it sends nothing, so no
        // toast appears.
        assertFalse(saveButton(profile).isEnabled());
        saveButton(profile).performClick();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // Changing the name is what enables saving; idle lets the change be handled first.
        type(profile, R.id.txtNameProfileActivity, "Budi Baru");
        idle();
        assertTrue(saveButton(profile).isEnabled());
        saveButton(profile).performClick();
        // Saving goes through the server on other threads, so the test waits for the saved toast
        // instead of checking at once.
        waitFor(() -> profile.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Budi Baru", PreferenceUtils.getLoggedInUser(app).getName());
        assertEquals(PHONE, PreferenceUtils.getLoggedInUser(app).getPhone());
        // After a save the new values are the baseline, so the item disables again until the next
        // change.
        assertFalse(saveButton(profile).isEnabled());
    }

    /** The save item as the action bar shows it. */
    private static View saveButton(ProfileActivity profile) {
        return profile.getWindow().getDecorView().findViewById(R.id.mnSave);
    }

    @Test
    public void changePasswordRefusesAWrongOldPassword() throws Exception {
        ProfileActivity profile = openProfile();
        // The password button is a container; the click has to reach its inner btnLoadingButton.
        profile.findViewById(R.id.btnPasswordProfileActivity).findViewById(R.id.btnLoadingButton).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextInputLayout old = dialog.findViewById(R.id.tilOldPasswordChangePassword);

        fill(dialog, "not-mine1", "newpass99", "newpass99");
        // The old password is checked by the server, so the error arrives only after its answer is
        // handled.
        waitFor(() -> old.getError() != null);
        assertEquals(profile.getString(R.string.password_not_match), old.getError().toString());
        assertTrue(dialog.isShowing());

        // The same dialog is reused: it stays open after a refusal and closes only once the change
        // succeeds.
        fill(dialog, PASSWORD, "newpass99", "newpass99");
        waitFor(() -> !dialog.isShowing());
        assertEquals(profile.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        LoginApiCalls calls = RetrofitInstance.getNetworkInstance().create(LoginApiCalls.class);
        // A fresh login call shows that the server itself changed the password: the old one now
        // gets 404 and the new one 200.
        assertEquals(404, calls.login(PHONE, PASSWORD).execute().code());
        assertEquals(200, calls.login(PHONE, "newpass99").execute().code());
    }

    @Test
    public void logOutFromTheAccountTabAndFromTheProfile() throws Exception {
        main.findViewById(R.id.tvLogoutAccountHomeScreen).performClick();
        waitFor(main::isFinishing);
        // Logging out from the tab finishes MainActivity, starts Login and clears the stored
        // session.
        assertLoggedOutTo(next(main));

        // A new session is needed because the first logout removed it.
        logIn();
        ProfileActivity profile = setup(ProfileActivity.class, null);
        profile.findViewById(R.id.btnLogoutProfileActivity).findViewById(R.id.btnLoadingButton).performClick();
        waitFor(profile::isFinishing);
        Intent login = next(profile);
        assertLoggedOutTo(login);
        // Login starts in a cleared task: the home screen under the profile is gone too.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags ignores any other flags the intent carries, and it fails if
        // either of the two is missing.
        assertEquals(task, login.getFlags() & task);
    }

    private void assertLoggedOutTo(Intent next) {
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertFalse(PreferenceUtils.isLoggedIn(app));
    }

    private ProfileActivity openProfile() {
        main.findViewById(R.id.tvEditProfileAccountHomeScreen).performClick();
        Intent intent = next(main);
        // Also confirms the tab opened ProfileActivity before it is built from that same intent.
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        ProfileActivity profile = setup(ProfileActivity.class, intent);
        // The phone field is filled from the stored session, so it must show the seeded number.
        assertEquals(PHONE, text(profile, R.id.txtPhoneProfileActivity));
        return profile;
    }

    private static void fill(AlertDialog dialog, String old, String password, String again) {
        ((TextInputLayout) dialog.findViewById(R.id.tilOldPasswordChangePassword)).getEditText().setText(old);
        ((TextInputLayout) dialog.findViewById(R.id.tilPasswordChangePassword)).getEditText().setText(password);
        ((TextInputLayout) dialog.findViewById(R.id.tilRePasswordChangePassword)).getEditText().setText(again);
        // Pressing the positive button submits all three fields at once; the dialog must still be
        // showing for the button to act.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
