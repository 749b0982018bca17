/*
 * Exercises HistoryActivity against the test server, using the order helpers from
 * OrdersServerTest. Orders that are placed and then finished on the server appear under the food,
 * drive and express tabs, and tapping a row opens a dialog with that order's details. Other cases
 * check that the selected tab keeps its own result when another tab's answer is pending, that a
 * row holder and OrderDetail show what they are given, and that a simulated pull-down reloads the
 * tab. Screens are compared as the text of their views joined with newlines, as the expected
 * strings show.
 */
package com.lorsazo.driving.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.lorsazo.driving.CustomViews.OrderDetail;
import com.lorsazo.driving.HistoryActivity;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.ViewHolders.FoodOrdersViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** HistoryActivity's tabs, their detail dialogs and pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends OrdersServerTest {

    /**
     * The first texts call's result is discarded; it runs before getChildAt(0), which only returns
     * views the list has already laid out.
     */
    private static String openRow(RecyclerView list) {
        texts(list);
        list.getChildAt(0).performClick();
        // Returns the text of the newest dialog, which is the one the row click opened.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void eachTabListsPastOrdersAndARowOpensItsDetail() throws Exception {
        logIn();
        // Each order is finished on the server first: food status 4, and the done event for the
        // drive and the express order.
        server.foodStatus(placeFood(), 4);
        server.driveEvent(placeDrive(), "drive_done");
        server.expressEvent(placeExpress(), "express_done");
        HistoryActivity history = setup(HistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.rvHistory);
        TabLayout tabs = history.findViewById(R.id.tlHistory);

        waitFor(() -> texts(list).equals("Warung Nasi Ayu\nFO000001\n"));
        openRow(list);
        Dialog food = ShadowDialog.getLatestDialog();
        // The dialog fills its cart text only after its own load, so the test waits for that text
        // before reading the whole dialog.
        waitFor(() -> ((TextView) food.findViewById(R.id.tvShopCartDetail)).getText().length() > 0);
        // Two items at 25,000 give 50,000; adding 10,000 transport gives the 60,000 total.
        assertTrue(texts(food.getWindow().getDecorView()).contains("Warung Nasi Ayu\nDeliver to\nJl. Test 1\n"
                + "Nasi Campur(2)\n2 * Rp.25,000\nRp.50,000\nItems\nRp.50,000\nTransport\nRp.10,000\nTotal\nRp.60,000\n"));
        food.dismiss();

        // Tab 1 lists drive orders, shown as destination and ride type.
        tabs.getTabAt(1).select();
        waitFor(() -> texts(list).equals("Airport\nmotor\n"));
        assertTrue(openRow(list).contains("Pick up\nPickup St\nDestination\nAirport\nDistance\n1.5 KM\n"
                + "Ride type\nmotor\nTOTAL Rp.8,000\n"));
        ShadowDialog.getLatestDialog().dismiss();

        // Tab 2 lists express orders, shown as item and recipient with the destination.
        tabs.getTabAt(2).select();
        waitFor(() -> texts(list).equals("Documents\nAna, Office\n"));
        assertTrue(openRow(list).contains("Sender\nDemo (081234567890)\nPickup St\nRecipient\nAna (0811)\nOffice\n"
                + "Item\nDocuments (2.0 Kg)\nNote : -\nRide type\ntaksi (1.5 KM)\nPrice\nRp.16,000\n"));
    }

    @Test
    public void anAnswerForAnotherTabLeavesTheSelectedOne() throws Exception {
        logIn();
        placeDrive();
        HistoryActivity history = setup(HistoryActivity.class, null);
        TabLayout tabs = history.findViewById(R.id.tlHistory);
        // Lets the initial food-tab load finish before the tab switches.
        settle();

        // The drive tab's request goes out with the valid token. No settle follows, so its answer
        // is still pending when the food tab is selected with an expired token.
        tabs.getTabAt(1).select();
        PreferenceUtils.setApiToken(app, "expired");
        tabs.getTabAt(0).select();
        settle();
        // The food tab's failure must win: the pending drive answer must not fill the list with
        // the drive order.
        assertEquals("", texts(history.findViewById(R.id.rvHistory)));
        assertEquals("An error occurred\n", texts(history.findViewById(R.id.edHistory)));
    }

    @Test
    public void rowHolderAndOrderDetailShowWhatTheyAreGiven() throws Exception {
        logIn();
        HistoryActivity history = setup(HistoryActivity.class, null);
        // Inflated without a parent so the holder can be tested on its own.
        View row = history.getLayoutInflater().inflate(R.layout.layout_recycler_food_orders, null);
        boolean[] tapped = {false};
        // The holder's public clickListener field receives the row's click, as the next assertion
        // shows.
        new FoodOrdersViewHolder(row).clickListener = v -> tapped[0] = true;
        row.performClick();
        assertTrue(tapped[0]);

        // Only the from, to and distance views are checked; the remaining constructor arguments
        // are not read back.
        OrderDetail detail = new OrderDetail(history, "Pickup St", "Airport", "1.5 KM", "5 min", 1500);
        assertEquals("Pickup St, Airport, 1.5 KM", text(detail, R.id.tvFrom) + ", " + text(detail, R.id.tvTo)
                + ", " + text(detail, R.id.tvDistance));
    }

    @Test
    public void pullToRefreshReloadsTheTab() throws Exception {
        logIn();
        HistoryActivity history = setup(HistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.rvHistory);
        SwipeRefreshLayout refresh = history.findViewById(R.id.srlHistory);
        // With no orders yet, the tab settles on its empty message.
        waitFor(() -> history.findViewById(R.id.edHistory).getVisibility() == View.VISIBLE
                && texts(history.findViewById(R.id.edHistory)).equals("Nothing found\n"));

        // The order is placed only after the empty state is showing, so only a refresh can make it
        // appear.
        placeFood();
        long t = SystemClock.uptimeMillis();
        // A drag from y 100 down to 1500 in 20-pixel steps, all at one timestamp, goes far enough
        // that the layout starts refreshing, as the assertion after ACTION_UP checks.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 120; y <= 1500; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 1500, 0));
        assertTrue(refresh.isRefreshing());
        // The layout calls its listener when the spinner's view animation ends; Robolectric runs the
        // animation but never calls View.onAnimationEnd, so the end is delivered here.
        idle();
        // onAnimationEnd is a non-public View method, so it is reached by reflection and invoked
        // on child 1, taken here as the spinner view.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(refresh.getChildAt(1));

        waitFor(() -> texts(list).equals("Warung Nasi Ayu\nFO000001\n"));
        // Once the tab has reloaded, the spinner stops and the empty message is gone.
        assertFalse(refresh.isRefreshing());
        assertEquals(View.GONE, history.findViewById(R.id.edHistory).getVisibility());
    }
}
