/*
 * Starts TrackerServices the way Robolectric's host does and feeds it simulated GPS fixes. Radius
 * queries on the GeoFire index under driver/locations then show where the service has placed the
 * driver key. The test also checks that the foreground notification's channel is registered. After
 * the notification's stop broadcast and the service's destruction, no further fix may move the
 * key. Tracker credentials are given as system properties before the service is built.
 */
package com.lorsazo.driving.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.database.FirebaseDatabase;
import com.lorsazo.driving.CustomClasses.CustomGeoQueryEventListener;
import com.lorsazo.driving.ServerTest;
import com.lorsazo.driving.Services.TrackerServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** TrackerServices, started by the host, writes each fix to GeoFire. */
@RunWith(RobolectricTestRunner.class)
public class TrackerServicesTest extends ServerTest {

    /**
     * Collects the keys found within 0.5 km of the point. idle runs before returning, so the list
     * only holds keys the query reported by then.
     */
    private static List<String> driversNear(double lat, double lng) {
        List<String> keys = new ArrayList<>();
        new GeoFire(FirebaseDatabase.getInstance().getReference("driver/locations"))
                .queryAtLocation(new GeoLocation(lat, lng), 0.5)
                .addGeoQueryEventListener(new CustomGeoQueryEventListener() {
                    @Override
                    public void onKeyEntered(String key, GeoLocation location) {
                        keys.add(key);
                    }
                });
        idle();
        return keys;
    }

    private void fix(double lat, double lng) {
        gpsFix(lat, lng);
        // The service asks for a fix every second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void eachFixIsWrittenUnderDriverLocations() {
        // Fine location permission and GPS are both enabled before the service starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setGps(true);
        System.setProperty("driving.tracker.email", "tracker@mail.example");
        System.setProperty("driving.tracker.password", "PASSWORD_PLACEHOLDER");

        // create followed by startCommand mirrors the system starting the service, after which its
        // foreground notification is available.
        ServiceController<TrackerServices> controller = Robolectric.buildService(TrackerServices.class).create().startCommand(0, 1);
        TrackerServices service = controller.get();
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        // The notification's channel must already be registered with the NotificationManager.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));

        fix(-8.65, 115.21);
        assertEquals(List.of("6969"), driversNear(-8.65, 115.21));
        // The second point is about 5.6 km south and 4.4 km east of the first, roughly 7 km away
        // and far outside the 0.5 km radius. Finding the key here and no longer at the first point
        // proves it moved.
        fix(-8.70, 115.25);
        assertEquals(List.of("6969"), driversNear(-8.70, 115.25));
        assertEquals(List.of(), driversNear(-8.65, 115.21));

        // The notification's "stop": the service stops, the host destroys it, and no fix is written after.
        app.sendBroadcast(new Intent("stop"));
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // destroy mirrors the host ending the service after it stopped itself.
        controller.destroy();
        // A fix after destruction must not move the key to this new point.
        fix(-8.80, 115.30);
        assertEquals(List.of(), driversNear(-8.80, 115.30));
    }
}
