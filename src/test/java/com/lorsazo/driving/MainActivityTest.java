/*
 * Checks under Robolectric that MainActivity builds its home screen only after GPS is on, and that
 * its bottom navigation swaps the fragment held in flHomeScreen. Each test first stores a session
 * for the seeded user, toggles the shadow GPS provider through setGps, and then starts the
 * activities. The GPS tests feed request code 91 results by hand and open EnableGpsActivity from
 * the intent MainActivity started. They then carry the gate's result back with returnResult,
 * because Robolectric does not pass results between activities on its own.
 */
package com.lorsazo.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorsazo.driving.CustomViews.Fragments.HomeScreen.AccountHomeScreenFragment;
import com.lorsazo.driving.CustomViews.Fragments.HomeScreen.DriveHomeScreenFragment;
import com.lorsazo.driving.CustomViews.Fragments.HomeScreen.FoodHomeScreenFragment;
import com.lorsazo.driving.CustomViews.Fragments.HomeScreen.OrdersHomeScreenFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The GPS gate in front of the home screen, and its bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    @Before
    public void logInFirst() throws Exception {
        // JUnit runs the superclass's @Before methods first, so the server from startServer is
        // already up when this login call reaches it.
        logIn();
    }

    @Test
    public void withGpsOnShowsFoodTabAndNavigationSwitchesTabs() {
        setGps(true);
        MainActivity main = setup(MainActivity.class, null);
        // Drains transactions posted during setup so the first fragment is attached before it is
        // read.
        idle();
        assertTrue(shown(main) instanceof FoodHomeScreenFragment);

        BottomNavigationView nav = main.findViewById(R.id.bnvHomeScreen);
        // tabs and fragments are parallel arrays: selecting tabs[i] must show fragments[i]. The
        // food tab comes last, so the loop also proves that returning to the first tab works.
        int[] tabs = {R.id.mnDriveHome, R.id.mnOrders, R.id.mnAccount, R.id.mnFoodHome};
        Class<?>[] fragments = {DriveHomeScreenFragment.class, OrdersHomeScreenFragment.class,
                AccountHomeScreenFragment.class, FoodHomeScreenFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            idle();
            // Compares exact classes, so a subclass of the expected fragment would fail here.
            assertEquals(fragments[i], shown(main).getClass());
        }
    }

    @Test
    public void driveTabGetsItsTilesWhenTheScreenPausedBeforeTheAnswer() {
        setGps(true);
        // Builds the activity directly instead of calling setup, to keep the controller for the
        // pause and resume below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        ((BottomNavigationView) main.findViewById(R.id.bnvHomeScreen)).setSelectedItemId(R.id.mnDriveHome);
        // Attaches the drive fragment right away, so the pause and resume land after it exists but
        // before the main looper has handled any backend answer.
        main.getSupportFragmentManager().executePendingTransactions();
        controller.pause().resume();
        // waitFor idles the looper until the laid-out grid's first text line is "Express
        // Delivery", and fails after ten seconds.
        waitFor(() -> texts(main.findViewById(R.id.glDriveHomeScreen)).startsWith("Express Delivery\n"));
    }

    @Test
    public void withGpsOffAsksUntilGpsIsOn() {
        setGps(false);
        MainActivity main = setup(MainActivity.class, null);
        idle();
        // No fragment was added while GPS is off, so the frame holds nothing.
        assertNull(shown(main));
        assertResolutionAsked(main);

        // The user refuses: EnableGpsActivity opens for request 91.
        shadowOf(main).callOnActivityResult(91, Activity.RESULT_CANCELED, null);
        // This pops the next started-for-result intent, so it has to be the gate MainActivity
        // opened after the refusal.
        ShadowActivity.IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EnableGpsActivity.class.getName(), enable.intent.getComponent().getClassName());
        assertEquals(91, enable.requestCode);

        // Starts the gate with MainActivity's own intent, so it sees the same extras.
        EnableGpsActivity gate = setup(EnableGpsActivity.class, enable.intent);
        gate.findViewById(R.id.btnNoGps).performClick();
        idle();
        assertResolutionAsked(gate);
        // Refused again: the gate asks once more, and its "enable" button repeats the request.
        shadowOf(gate).callOnActivityResult(91, Activity.RESULT_CANCELED, null);
        // The refused result shows a dialog, and its positive button is what sends the next
        // resolution request.
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertResolutionAsked(gate);
        // With GPS still off, the gate stays open after asking again.
        assertTrue(!gate.isFinishing());

        // Accepted: GPS is on, the gate answers OK and the home screen is built.
        setGps(true);
        shadowOf(gate).callOnActivityResult(91, Activity.RESULT_OK, null);
        assertTrue(gate.isFinishing());
        // The gate's stored result code is what returnResult hands back to MainActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        returnResult(main, enable.intent, gate);
        idle();
        assertTrue(shown(main) instanceof FoodHomeScreenFragment);
    }

    @Test
    public void gatePassesWhenGpsWasSwitchedOnInTheSettings() {
        setGps(false);
        EnableGpsActivity gate = setup(EnableGpsActivity.class, null);
        gate.findViewById(R.id.btnNoGps).performClick();
        idle();
        assertResolutionAsked(gate);

        // The resolution opened the system settings: GPS is switched on there, which answers no result.
        setGps(true);
        // The result is still CANCELED, so the gate passes only if it reads the provider state
        // itself rather than trusting the result code.
        shadowOf(gate).callOnActivityResult(91, Activity.RESULT_CANCELED, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing the dialog's button finds GPS already on and finishes with RESULT_OK instead of
        // asking again.
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    /** The settings check failed with a resolution, sent for request 91 (the system's location settings). */
    private void assertResolutionAsked(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(91, request.requestCode);
        // getNextStartedActivity pops from the application's queue, so each check consumes one
        // settings intent and a second check with no new start finds none.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    private static Fragment shown(MainActivity main) {
        // Returns null when no fragment has been added to the frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.flHomeScreen);
    }
}
