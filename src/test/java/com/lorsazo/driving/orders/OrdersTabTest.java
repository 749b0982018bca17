/*
 * Exercises the Orders tab of MainActivity, which lists active orders in food, drive and express
 * sections below a History link. Each test places orders on the test server first, then opens the
 * main screen with GPS on and selects the tab. The whole home frame is then read as text. The
 * tests check that each row opens the matching wait screen with the order id, that a failed
 * section shows an error row that retries on tap, that sections left empty are removed, and that
 * the empty message returns once the last order is finished.
 */
package com.lorsazo.driving.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorsazo.driving.Activities.WaitActivities.DriveWaitActivity;
import com.lorsazo.driving.Activities.WaitActivities.ExpressWaitActivity;
import com.lorsazo.driving.Activities.WaitActivities.FoodWaitActivity;
import com.lorsazo.driving.HistoryActivity;
import com.lorsazo.driving.MainActivity;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The orders tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTabTest extends OrdersServerTest {
    /**
     * Set by openMain; every helper below reads these, so each test calls openMain before using
     * them.
     */
    private Activity main;
    private BottomNavigationView nav;

    private void openTab(int item) {
        // Selecting the menu item switches the shown tab, and idle runs before anything reads the
        // new views.
        nav.setSelectedItemId(item);
        idle();
    }

    private void openMain() {
        setGps(true);
        main = setup(MainActivity.class, null);
        nav = main.findViewById(R.id.bnvHomeScreen);
        openTab(R.id.mnOrders);
    }

    private RecyclerView list() {
        return main.findViewById(R.id.rvOrdersHomeScreen);
    }

    private String screen() {
        return texts(main.findViewById(R.id.flHomeScreen));
    }

    private Intent tapRow(int position) {
        list().getChildAt(position).performClick();
        // Returns the Intent that the click asked main to start.
        return next(main);
    }

    @Test
    public void activeOrdersAreListedAndOpenTheirWaitScreens() throws Exception {
        logIn();
        int food = placeFood(), job = placeDrive(), express = placeExpress();
        openMain();

        // Six items: a header at positions 0, 2 and 4 and one order row after each header, which
        // is why tapRow uses the odd positions 1, 3 and 5.
        waitFor(() -> list().getAdapter().getItemCount() == 6);
        assertEquals("History\nFood order\nWarung Nasi Ayu\nFO000001\nDrive order\nAirport\nmotor\n"
                + "Express order\nAna, Documents\nOffice\n", screen());

        // The food wait screen gets the order under id_order, while the drive and express screens
        // get theirs under id_job.
        Intent next = tapRow(1);
        assertEquals(FoodWaitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(food, next.getIntExtra("id_order", 0));
        next = tapRow(3);
        assertEquals(DriveWaitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(job, next.getIntExtra("id_job", 0));
        next = tapRow(5);
        assertEquals(ExpressWaitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(express, next.getIntExtra("id_job", 0));

        main.findViewById(R.id.tvHistoryOrdersHomeScreen).performClick();
        assertEquals(HistoryActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void failedSectionsRetryAndEmptyOnesAreRemoved() throws Exception {
        logIn();
        // The stored token starts with "Bearer "; the part after that prefix is kept so the valid
        // login can be restored later.
        String token = PreferenceUtils.getApiToken(app).substring("Bearer ".length());
        // With an invalid token all three section loads fail, and each section gets an error row.
        PreferenceUtils.setApiToken(app, "expired");
        openMain();

        waitFor(() -> screen().equals("History\nFood order\nAn error occurred\nDrive order\nAn error occurred\n"
                + "Express order\nAn error occurred\n"));
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());

        PreferenceUtils.setApiToken(app, token);
        // The valid token is back and a food order now exists, so the food section's retry can
        // find it.
        placeFood();
        // Position 1 is the food section's error row; tapping it retries that section only.
        list().getChildAt(1).performClick();
        // The result is ignored; the call runs before the row at position 1 is inspected.
        screen();
        // While the retry is running, that row is replaced by a loading holder.
        assertNotNull("loading row", list().getChildAt(1).findViewById(R.id.pbSimpleLoadingViewHolder));
        // Only a prefix is compared because the drive and express sections still hold their error
        // rows.
        waitFor(() -> screen().startsWith("History\nFood order\nWarung Nasi Ayu\nFO000001\nDrive order\n"));

        // Position 3 is the drive error row. With no drive order on the server, its retry finds
        // nothing and the section is removed, leaving the express error.
        list().getChildAt(3).performClick();
        waitFor(() -> screen().equals("History\nFood order\nWarung Nasi Ayu\nFO000001\nExpress order\nAn error occurred\n"));
    }

    @Test
    public void noActiveOrderShowsAgainWhenTheLastOneFinishes() throws Exception {
        logIn();
        int food = placeFood();
        openMain();
        waitFor(() -> list().getAdapter().getItemCount() == 2);

        // The order is finished on the server while another tab is shown; selecting Orders again
        // reloads it.
        openTab(R.id.mnAccount);
        server.foodStatus(food, 4);
        openTab(R.id.mnOrders);

        // With every section removed, only the History link and the empty message remain.
        waitFor(() -> screen().equals("History\nNo active order\n"));
        assertTrue(list().getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.edOrdersHomeScreen).getVisibility());
    }
}
