/*
 * Feeds push data maps into the app's messaging service through push, then inspects the
 * notifications and broadcasts Robolectric recorded for the application. The maps either come from
 * the test server's event helpers, which also apply the event, or are built by hand. The cases
 * cover a food status push whose notification opens the food wait screen, a notification-only
 * message, the notification builder on its own, and the push token reaching the server only after
 * login. They also cover the broadcast that each drive, express and food event becomes, and
 * messages that are dropped.
 */
package com.lorsazo.driving.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorsazo.driving.Activities.WaitActivities.FoodWaitActivity;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Notification.Firebase.FirebaseService;
import com.lorsazo.driving.Utils.Notification.NotificationBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages through FirebaseService and FirebaseDataProcessor, and the push token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends OrdersServerTest {

    /**
     * All notifications posted so far, from Robolectric's shadow of the NotificationManager; tests
     * read get(0) while only one has been posted.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Broadcasts sent through the application, in the order they were sent, so the last entry is
     * the latest one.
     */
    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void foodStatusNotificationOpensTheWaitScreenWhichFollowsLaterPushes() throws Exception {
        logIn();
        int food = placeFood();

        // Status 1 posts a notification while no screen for the order is open yet.
        push(server.foodStatus(food, 1));

        ShadowNotification shown = shadowOf(notifications().get(0));
        assertEquals("Driver found", shown.getContentTitle());
        assertEquals("The driver is on the way to the shop", shown.getContentText());
        // The PendingIntent's saved Intent is what a tap would start, and it is used to start the
        // wait screen directly.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(FoodWaitActivity.class.getName(), tap.getComponent().getClassName());
        Activity wait = setup(FoodWaitActivity.class, tap);
        // The wait screen loads the assigned driver from the server before its profile shows the
        // name and plate.
        waitFor(() -> texts(wait.findViewById(R.id.dpWait)).contains("Made Test\nDK 6969 TS\n"));
        assertEquals("The driver is on the way to the shop", text(wait, R.id.tvStatusWait));

        // A later push reaches the screen that is already open, and status 3 switches its status
        // text to the food-ready string.
        push(server.foodStatus(food, 3));
        waitFor(() -> text(wait, R.id.tvStatusWait).equals(wait.getString(R.string.food_ready_detail)));
    }

    @Test
    public void notificationOnlyMessageIsShown() {
        // Only gcm.notification keys are present, so the message carries a notification payload
        // and no data, and no broadcast follows.
        push(Map.of("gcm.notification.title", "Promo", "gcm.notification.body", "Free delivery today"));

        ShadowNotification shown = shadowOf(notifications().get(0));
        assertEquals("Promo", shown.getContentTitle());
        assertEquals("Free delivery today", shown.getContentText());
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void builtNotificationCarriesItsTitleAndMessage() {
        NotificationBuilder builder = new NotificationBuilder(app);
        // A channel id is set on the builder before the notification is built.
        builder.setChannelId("Default Notification Channel");
        ShadowNotification built = shadowOf(builder.getNotification("Promo", "Free delivery today"));
        assertEquals("Promo", built.getContentTitle());
        assertEquals("Free delivery today", built.getContentText());
    }

    @Test
    public void newTokenReachesTheServerOnlyForALoggedInUser() throws Exception {
        // No user is logged in yet, so the server still has no push token for the test phone.
        newToken("token-before-login");
        assertNull(server.fbToken(PHONE));

        logIn();
        newToken("token-after-login");
        waitFor(() -> "token-after-login".equals(server.fbToken(PHONE)));
    }

    private static void newToken(String token) {
        // Starts the service with a new-token intent that carries the token as an extra, like the
        // one the messaging library delivers.
        Robolectric.buildService(FirebaseService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)).create().startCommand(0, 1);
    }

    @Test
    public void eachJobEventBecomesItsBroadcast() throws Exception {
        logIn();
        int job = placeDrive(), express = placeExpress(), food = placeFood();
        // Each row pairs an event type with its expected broadcast action: update and reject
        // events get a prefixed action, while the done events use the bare type.
        String[][] cases = {
                {"drive_update", "com.pedped.driving:drive_update"},
                {"drive_reject", "com.pedped.driving:drive_reject"},
                {"drive_done", "drive_done"},
                {"express_update", "com.pedped.driving:express_update"},
                {"express_reject", "com.pedped.driving:express_reject"},
                {"express_done", "express_done"},
        };
        for (String[] c : cases) {
            // Drive events are raised for the drive job and express events for the express order,
            // and the expected idJob follows the same choice.
            boolean drive = c[0].startsWith("drive");
            Map<String, String> data = drive ? server.driveEvent(job, c[0]) : server.expressEvent(express, c[0]);
            push(data);
            Intent sent = broadcasts().get(broadcasts().size() - 1);
            // The event type is the assertion message, so a failure names the failing case.
            assertEquals(c[0], c[1], sent.getAction());
            assertEquals(c[0], drive ? job : express, sent.getIntExtra("idJob", 0));
            // The server's data carries the driver id as a string under iddriver; the broadcast
            // carries it as an int under idDriver.
            assertEquals(c[0], Integer.parseInt(data.get("iddriver")), sent.getIntExtra("idDriver", 0));
        }

        // Status 2 becomes a delivery update with the cooking animation, and is also stored as the
        // current food order status preference.
        Map<String, String> status = server.foodStatus(food, 2);
        push(status);
        Intent update = broadcasts().get(broadcasts().size() - 1);
        assertEquals("com.pedped.driving:delivery_update", update.getAction());
        assertEquals(2, update.getIntExtra("delivery_update_status", -1));
        assertEquals(Integer.parseInt(status.get("driver")), update.getIntExtra("driver", 0));
        assertEquals(food, update.getIntExtra("id_food_order", 0));
        assertEquals(R.raw.cooking, update.getIntExtra("delivery_update_animation", 0));
        assertEquals(2, PreferenceUtils.getData(app, "current_food_order_status", -1));

        // The rejection's reject_driver_id is a string extra equal to the driver in the earlier
        // status push.
        push(server.foodReject(food));
        Intent rejected = broadcasts().get(broadcasts().size() - 1);
        assertEquals("com.pedped.driving:order_rejected", rejected.getAction());
        assertEquals(food, rejected.getIntExtra("id_food_order", 0));
        assertEquals(status.get("driver"), rejected.getStringExtra("reject_driver_id"));
    }

    @Test
    public void messagesThatCannotBeRoutedAreDropped() throws Exception {
        logIn();
        int job = placeDrive();
        // Every broken message is its own mutable copy, so a change made for one case never leaks
        // into another.
        Map<String, String> noType = new HashMap<>(server.driveEvent(job, "drive_update"));
        noType.remove("type");
        Map<String, String> unknown = new HashMap<>(noType);
        unknown.put("type", "promo");
        Map<String, String> noId = new HashMap<>(server.driveEvent(job, "drive_update"));
        noId.remove("idJob");
        // A delivery status update type with no status or order fields at all.
        Map<String, String> noStatus = new HashMap<>();
        noStatus.put("type", "delivery_status_update");
        for (Map<String, String> message : List.of(noType, unknown, noId, noStatus)) push(message);

        // With the id_user preference removed, even a valid done event must be dropped.
        PreferenceUtils.removePreference(app, "id_user");
        push(server.driveEvent(job, "drive_done"));

        assertTrue(broadcasts().isEmpty());
        assertTrue(notifications().isEmpty());
    }
}
