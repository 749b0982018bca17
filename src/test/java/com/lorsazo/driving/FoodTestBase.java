package com.lorsazo.driving;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lorsazo.driving.Utils.Notification.Firebase.FirebaseService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared steps of the food tests: a user at HOME with GPS on and location allowed, a geocoder that
 * names every point, pushes handed to FirebaseService as the push host does, and a tall screen so
 * lists lay out more rows.
 */
@Config(shadows = FoodTestBase.StreetGeocoder.class, qualifiers = "w400dp-h1600dp")
public abstract class FoodTestBase extends ServerTest {
    protected static final double HOME_LAT = -8.65, HOME_LNG = 115.21;
    protected static final String KOPI_PAGI = "{\"id\":3,\"name\":\"Kopi Pagi\",\"address\":\"Jl. Hayam Wuruk 5\","
            + "\"picture\":\"https://cdn.example/shops/3.png\",\"lat\":-8.655,\"lng\":115.23,\"is_open\":true}";

    /** Answers every point with the street "Jl. Merdeka 1". */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Jl. Merdeka 1");
            return Collections.singletonList(address);
        }
    }

    protected LocationManager gps() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** GPS on with a last fix at HOME; FINE location granted when asked. */
    protected void allowLocation(boolean grant) {
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HOME_LAT);
        fix.setLongitude(HOME_LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Logs in and opens the home screen until its category tiles are shown. */
    protected MainActivity openHome() throws Exception {
        logIn();
        allowLocation(true);
        MainActivity main = setup(MainActivity.class, null);
        waitFor(() -> ((GridLayout) main.findViewById(R.id.glMain)).getChildCount() > 0);
        return main;
    }

    protected static <T extends Activity> T setup(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives a pending HTTP answer time to arrive, then idles the main looper. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(300);
        idle();
    }

    /** Delivers the server's push data the way the push host starts the service. */
    protected static void push(Map<String, String> data) {
        Bundle extras = new Bundle();
        data.forEach(extras::putString);
        Robolectric.buildService(FirebaseService.class, new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras))
                .create().startCommand(0, 1);
        idle();
    }

    /** The map of a screen's map fragment (the stand-in keeps one map per fragment). */
    protected static GoogleMap mapOf(FragmentActivity activity, int fragmentId) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }
}
