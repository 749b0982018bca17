package com.lorsazo.driving.ride;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lorsazo.driving.ServerTest;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Notification.Firebase.FirebaseService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** What the ride and express tests share: a logged-in user, the device's GPS, pushes, reading views. */
@Config(shadows = GeocoderShadow.class)
public abstract class RideTest extends ServerTest {

    /** Logs the seeded user in, grants location and puts the GPS, switched on, at the point. */
    protected void logInAt(double latitude, double longitude) throws Exception {
        logIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Delivers the server's push data to the app the way the push host does. */
    protected void push(Map<String, String> data) {
        Bundle extras = new Bundle();
        data.forEach(extras::putString);
        Robolectric.buildService(FirebaseService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras)).create().startCommand(0, 1);
    }

    /** Runs the main looper until no backend call is under way and the answers have been handled. */
    protected static void settle() {
        Dispatcher calls = ((OkHttpClient) RetrofitInstance.getNetworkInstance().callFactory()).dispatcher();
        do {
            waitFor(() -> calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() > 0);
    }

    /** The map shown by the activity's map fragment. */
    protected static GoogleMap mapOf(FragmentActivity activity, int fragmentId) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId))
                .getMapAsync(ready -> map[0] = ready);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void answer(Activity activity, Intent request, Intent result) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }
}
