/*
 * Drives the food wait screen against the test server ServerTest provides: the order saved under
 * "new_order" is placed when the screen opens, its record is stored in preferences, and status
 * pushes then update the screen, the home screen's active order card and the notification. One
 * test follows a paid order from search to delivery, including reopening from a notification; the
 * other covers retry after no free driver or a reject, and that leaving and returning does not
 * handle a push twice. Logging in and saving the order must come before the screen is set up.
 */
package com.lorsazo.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.lorsazo.driving.Activities.WaitActivities.FoodWaitActivity;
import com.lorsazo.driving.Models.OrderModel;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.OrderApiCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The food wait screen, its status pushes, and its no-driver paths. */
@RunWith(RobolectricTestRunner.class)
public class FoodWaitTest extends ServerTest {

    /** The order CartDetail leaves saved: two Nasi Campur from Warung Nasi Ayu to Jl. Merdeka 1. */
    private static final String ORDER = "{\"id_user\":1,\"lat_dest\":-8.65,\"lng_dest\":115.21,\"dest_name\":\"Jl. Merdeka 1\","
            + "\"distance_in_meter\":1200,\"id_shop\":1,\"payment_method\":1,\"order_detail\":[{\"idMenu\":101,\"amount\":2,"
            + "\"menu\":{\"id\":101,\"name\":\"Nasi Campur\",\"price\":25000}}],\"shop\":{\"id\":1,"
            + "\"name\":\"Warung Nasi Ayu\",\"address\":\"Jl. Gatot Subroto 12\",\"lat\":-8.64,\"lng\":115.21}}";

    /**
     * Extras as checkout would send them; grand_total 62400 in payment_result is 50000 + 7400 +
     * 5000.
     */
    private Intent checkoutIntent() {
        return new Intent(app, FoodWaitActivity.class).putExtra("distance_text", "1.2 km").putExtra("is_driver_needed", true)
                .putExtra("payment_result", "{\"total\":50000,\"transport_price\":7400,\"tax\":5000,\"tax_amount\":\"10%\",\"grand_total\":62400}");
    }

    /**
     * The stored value is the active order as JSON, or null when none, so callers look for its id
     * field inside it.
     */
    private String activeOrder() {
        return PreferenceUtils.getData(app, "current_food_order_id", null);
    }

    @Test
    public void waitScreenFollowsPushesFromDriverFoundToDone() throws Exception {
        logIn();
        allowLocation(true);
        PreferenceUtils.setData(app, "new_order", ORDER);
        FoodWaitActivity wait = setup(FoodWaitActivity.class, checkoutIntent());
        // The order is placed asynchronously, so the checks wait until its record is stored.
        waitFor(() -> activeOrder() != null);
        View screen = wait.getWindow().getDecorView();
        assertEquals("Warung Nasi Ayu", text(screen, R.id.tvRestaurantFoodDelivery));
        // The menu line shows name with amount, and the tax shows its amount with the rate in
        // brackets.
        assertEquals("Nasi Campur(2)", text(screen, R.id.tvMenuQueryMenu));
        assertEquals("Rp.62,400", text(screen, R.id.tvTotalPayment));
        assertTrue(screen.findViewById(R.id.tvTitleTax).isShown());
        assertEquals("Rp.5,000(10%)", text(screen, R.id.tvTax));

        // With the order still active, the home screen shows its card with the searching message.
        MainActivity home = setup(MainActivity.class, null);
        waitFor(() -> home.findViewById(R.id.aoMainActivity).isShown());
        assertEquals("Warung Nasi Ayu", text(home.findViewById(R.id.aoMainActivity), R.id.tvShopNameActiveOrder));
        assertEquals("We are looking for a driver near you", text(home.findViewById(R.id.aoMainActivity), R.id.tvStatusActiveOrder));

        String[][] statuses = {
                {"Driver found", "The driver is on the way to the shop"},
                {"Driver arrived at the shop", "Your food is being prepared"},
                {"Food is ready", "The driver is delivering your food"}};
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each push for order 1 advances status 1 to 3, and statuses[status - 1] holds the
        // expected notification title and wait text.
        for (int status = 1; status <= 3; status++) {
            push(server.foodStatus(1, status));
            settle();
            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals(statuses[status - 1][0], shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(statuses[status - 1][1], text(screen, R.id.tvStatusWait));
        }
        assertEquals("Made Test", text(screen.findViewById(R.id.dpWait), R.id.tvNameDriverProfile));

        Notification last = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's content intent reopens the wait screen, which loads the driver again
        // before its plate shows.
        FoodWaitActivity reopened = setup(FoodWaitActivity.class, shadowOf(last.contentIntent).getSavedIntent());
        View again = reopened.getWindow().getDecorView();
        waitFor(() -> text(again.findViewById(R.id.dpWait), R.id.tvPlateDriverProfile).equals("DK 6969 TS"));
        assertEquals("The driver is delivering your food", text(again, R.id.tvStatusWait));

        // Status 4 ends the order: the screen starts the main screen and the stored order is
        // cleared.
        push(server.foodStatus(1, 4));
        assertEquals("Your food has been delivered", text(screen, R.id.tvStatusWait));
        assertEquals(MainActivity.class.getName(), next(wait).getComponent().getClassName());
        assertNull(activeOrder());

        // Reopened by its id and asked for a driver, the delivered order is placed again.
        setup(FoodWaitActivity.class, new Intent(app, FoodWaitActivity.class).putExtra("id_order", 1).putExtra("is_driver_needed", true));
        // The trailing comma keeps a longer id such as 20 from matching.
        waitFor(() -> activeOrder() != null && activeOrder().contains("\"id\":2,"));
    }

    /**
     * No free driver shows the retry; a driver's reject does too. After retries and leaving and
     * coming back, the screen holds one receiver, so the done push is handled once.
     */
    @Test
    public void noDriverAndRejectedOrderOfferRetry() throws Exception {
        logIn();
        PreferenceUtils.setData(app, "new_order", ORDER);
        OrderApiCalls orders = RetrofitInstance.getNetworkInstance().create(OrderApiCalls.class);
        // Five orders are placed directly first; with them pending, the test expects no free
        // driver for the screen's own order.
        for (int i = 0; i < 5; i++) {
            orders.order(PreferenceUtils.getApiToken(app), new Gson().fromJson(ORDER, OrderModel.class).getRequestBody()).execute();
        }
        ActivityController<FoodWaitActivity> controller = Robolectric.buildActivity(FoodWaitActivity.class, checkoutIntent()).setup();
        FoodWaitActivity wait = controller.get();
        View screen = wait.getWindow().getDecorView();
        waitFor(() -> wait.findViewById(R.id.btnRetry).isShown());
        assertEquals("No driver found", text(screen, R.id.tvStatusWait));

        // A done push for order 1, not the screen's order; since only one main-screen start is
        // expected at the end, it must not start one.
        push(server.foodStatus(1, 4));
        wait.findViewById(R.id.btnRetry).performClick();
        waitFor(() -> activeOrder() != null && activeOrder().contains("\"id\":6,"));
        // A reject for the current order brings back the no-driver text and the retry button.
        push(server.foodReject(6));
        assertEquals("No driver found", text(screen, R.id.tvStatusWait));
        assertTrue(wait.findViewById(R.id.btnRetry).isShown());
        wait.findViewById(R.id.btnRetry).performClick();
        waitFor(() -> activeOrder().contains("\"id\":7,"));

        // Leaves and returns to the screen; the done push after it must start the main screen
        // once, so the second next is null.
        controller.pause().stop().restart().start().resume();
        settle();
        push(server.foodStatus(7, 4));
        assertEquals("Your food has been delivered", text(screen, R.id.tvStatusWait));
        assertEquals(MainActivity.class.getName(), next(wait).getComponent().getClassName());
        assertNull(next(wait));
    }
}
