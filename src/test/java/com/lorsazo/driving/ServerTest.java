package com.lorsazo.driving;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.Gson;
import com.lorsazo.driving.Models.ResultModels.LoginResultModel;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.LoginApiCalls;
import com.lorsazo.driving.Utils.Notification.Firebase.FirebaseService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubs.server.BackendServer;

/**
 * Base of the tests that run the app against the stand-in backend: a fresh server on 127.0.0.1
 * for each test, the app's settings pointed at it, and a way to wait for the HTTP answers. It also
 * holds the steps the tests share: the device's GPS and geocoder, pushes, place search results,
 * and reading what a screen shows.
 */
@Config(shadows = ServerTest.GeocoderShadow.class)
public abstract class ServerTest {
    /** The seeded user of backend-seed.json. */
    protected static final String PHONE = "081234567890";
    /**
     * The password of the seeded user.
     */
    protected static final String PASSWORD = "secret123";
    /** Where the device's GPS puts the user. */
    protected static final double HOME_LAT = -8.65, HOME_LNG = 115.21;

    /**
     * A new server is started for each test and stopped after it.
     */
    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        // These flags are static and outlive a test, so they are reset here to the default answer.
        GeocoderShadow.noAddresses = false;
        GeocoderShadow.noService = false;
        // These are set before any screen or call is made, so the app's requests reach this test's
        // server.
        System.setProperty("driving.api.url", server.url());
        System.setProperty("driving.directions.url", server.url() + "directions/json");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The device's geocoder: a reverse lookup answers one address line made from the point, for
     * each Geocoder the app creates (Robolectric's own shadow keeps its answer per instance).
     */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /** Set by a test whose geocoder knows no address, as Robolectric's own answers. */
        public static boolean noAddresses;
        /** Set by a test whose geocoder has no service: it answers null. */
        public static boolean noService;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // noService is checked first, so it wins when both flags are set.
            if (noService) return null;
            if (noAddresses) return Collections.emptyList();
            Address address = new Address(Locale.US);
            address.setAddressLine(0, addressOf(latitude, longitude));
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /** The address line the geocoder gives for a point. */
    protected static String addressOf(double latitude, double longitude) {
        // For example, (-8.65, 115.21) gives "Jl. -8.6500,115.2100". Locale.US keeps the dot as
        // the decimal separator.
        return String.format(Locale.US, "Jl. %.4f,%.4f", latitude, longitude);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 seconds of wall clock time, since the HTTP threads run in real time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper runs before each check, so callbacks posted from HTTP threads are handled
            // first.
            idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition met on the last pass
            // still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                // The short sleep lets the HTTP threads make progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test.
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until no backend call is under way and the answers have been handled. */
    protected static void settle() {
        // The cast relies on the shared Retrofit instance being built on OkHttpClient.
        Dispatcher calls = ((OkHttpClient) RetrofitInstance.getNetworkInstance().callFactory()).dispatcher();
        // Handling one answer can start another call, so this repeats until no call is running
        // after the looper has run.
        do {
            waitFor(() -> calls.runningCallsCount() == 0);
            idle();
        } while (calls.runningCallsCount() > 0);
    }

    /** Stores a session for the seeded user the way Login does after the server accepts it. */
    protected void logIn() throws Exception {
        // The call runs synchronously on the test thread. A refused login gives a null body, and
        // the next line then throws.
        LoginResultModel result = RetrofitInstance.getNetworkInstance().create(LoginApiCalls.class)
                .login(PHONE, PASSWORD).execute().body();
        PreferenceUtils.setApiToken(app, result.getUserToken());
        PreferenceUtils.setUser(app, new Gson().toJson(result.getUser()));
    }

    /** Switches the device's GPS on or off. */
    protected void setGps(boolean on) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Gives the GPS a fix at the point, as the device does. */
    protected void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Both clocks are set from now, so the fix counts as current.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** GPS on with a fix at HOME; FINE location granted when asked. */
    protected void allowLocation(boolean grant) {
        setGps(true);
        // With grant false the permission state is left unchanged; GPS is still switched on and
        // given a fix.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix comes after GPS is switched on.
        gpsFix(HOME_LAT, HOME_LNG);
    }

    /** Delivers the server's push data the way the push host starts the service. */
    protected static void push(Map<String, String> data) {
        Bundle extras = new Bundle();
        // Every value is delivered as a string extra.
        data.forEach(extras::putString);
        Robolectric.buildService(FirebaseService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras)).create().startCommand(0, 1);
        idle();
    }

    protected static <T extends Activity> T setup(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent next(Activity activity) {
        // This removes the intent from the queue, so a second call gives the next started activity
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers the place search the activity started last with the place, as the Places screen does. */
    protected static void pickPlace(Activity activity, String name, String address, double latitude, double longitude) {
        // next(activity) removes the place search intent, and receiveResult answers that intent.
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent()
                .putExtra(AutocompleteActivity.EXTRA_PLACE_NAME, name)
                .putExtra(AutocompleteActivity.EXTRA_PLACE_ADDRESS, address)
                .putExtra(AutocompleteActivity.EXTRA_PLACE_LAT, latitude)
                .putExtra(AutocompleteActivity.EXTRA_PLACE_LNG, longitude));
    }

    /** Hands the result the started activity set back to the caller that started it with the request. */
    protected static void returnResult(Activity caller, Intent request, Activity started) {
        shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** The map of a screen's map fragment (the stand-in keeps one map per fragment). */
    protected static GoogleMap mapOf(FragmentActivity activity, int fragmentId) {
        // The one-element array lets the callback lambda hand the map out.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId))
                .getMapAsync(ready -> map[0] = ready);
        // The map can arrive after getMapAsync has returned, so it is awaited.
        waitFor(() -> map[0] != null);
        return map[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lays the view out on a large screen and gives its visible texts, one a line. */
    protected static String texts(View view) {
        // Exact specs give every view a size. Texts are collected after layout, so they reflect
        // what is actually shown.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 3000);
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews, so their labels are included.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
