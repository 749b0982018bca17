package com.lorsazo.driving.Utils.LocationsRelated;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lorsazo.driving.Interfaces.onCurrentLocationFound;
import com.lorsazo.driving.Interfaces.onRoutesReceived;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Current position and routes. Routes come from the directions web service at the system
 * property driving.directions.url, as Directions JSON:
 * {"routes":[{"legs":[{"distance":{"value":metres,"text":"..."}}],"overview_polyline":{"points":"..."}}]}.
 */
public class DirectionUtils {
    private static final String TAG = DirectionUtils.class.getSimpleName();
    /**
     * Read on every route request. It must hold an http or https url, because OkHttp rejects
     * anything else when the request is built.
     */
    private static final String DIRECTIONS_URL_PROPERTY = "driving.directions.url";

    // Answer handed to callers when the service cannot be reached, so their parse-error path runs.
    private static final String EMPTY_ROUTES = "{}";

    /**
     * One shared client, so all route calls share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Delivers one non-null position, once, on the main thread: the last known one, or else the
     * first fix of a short location request. Throws SecurityException without the location
     * permission.
     */
    public void getCurrentLocation(Context context, onCurrentLocationFound listener) {
        FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(context);
        // The listener of this Task runs on the main thread. The last location can be null when
        // there is no recent fix.
        locationClient.getLastLocation().addOnCompleteListener(task -> {
            // A failed task is treated like having no last location.
            Location location = task.isSuccessful() ? task.getResult() : null;
            if (location != null)
                listener.currentLocationFound(toLatLng(location));
            else
                requestFirstFix(locationClient, listener);
        });
    }

    private void requestFirstFix(FusedLocationProviderClient locationClient, onCurrentLocationFound listener) {
        // Updates every 1 s, at most every 0.5 s. They are removed after the first usable fix.
        LocationRequest request = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(500);
        // Callbacks run on the main looper, so the listener gets the position on the main thread.
        locationClient.requestLocationUpdates(request, new LocationCallback() {
            // Guards against a result already queued before the removal takes effect, so the
            // listener is called at most once.
            private boolean delivered = false;

            @Override
            public void onLocationResult(LocationResult result) {
                Location location = result.getLastLocation();
                // A result without a location is skipped, and updates continue.
                if (delivered || location == null) return;
                delivered = true;
                locationClient.removeLocationUpdates(this);
                listener.currentLocationFound(toLatLng(location));
            }
        }, Looper.getMainLooper());
    }

    private LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Asks the directions service for a route and hands its JSON text to the listener on the main
     * thread; on failure the listener gets "{}".
     */
    public void getRoutesFromServer(Context context, LatLng from, LatLng to, onRoutesReceived listener) {
        // Coordinates go in as plain doubles, e.g. origin=-8.655,115.23.
        String url = System.getProperty(DIRECTIONS_URL_PROPERTY)
                + "?origin=" + from.latitude + "," + from.longitude
                + "&destination=" + to.latitude + "," + to.longitude;
        // OkHttp calls back on its own thread. This handler moves the answer to the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "getRoutesFromServer: failed", e);
                // Failure still answers, so the listener is called once on every path.
                mainHandler.post(() -> listener.routesReceived(EMPTY_ROUTES));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx code or a missing body hands "{}" to the listener.
                String json = EMPTY_ROUTES;
                // The body is closed on every path. string() reads it fully.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null)
                        json = body.string();
                    else
                        Log.e(TAG, "getRoutesFromServer: code " + response.code() + " " + response.message());
                }
                // json is reassigned above, so the lambda needs this final copy.
                String routes = json;
                mainHandler.post(() -> listener.routesReceived(routes));
            }
        });
    }

    /**
     * Length of the first route in metres.
     */
    public double getDistanceValue(String json) throws JSONException {
        // In metres, e.g. 2300. On "{}" this throws JSONException, because there is no routes key.
        return getDistanceObject(json).getDouble("value");
    }

    /**
     * Display text of the first route's length, e.g. "3.2 km".
     */
    public String getDistance(String json) throws JSONException {
        return getDistanceObject(json).getString("text");
    }

    private JSONObject getDistanceObject(String json) throws JSONException {
        // Uses only the first route and its first leg. An empty routes or legs array throws
        // JSONException.
        return new JSONObject(json).getJSONArray("routes").getJSONObject(0)
                .getJSONArray("legs").getJSONObject(0)
                .getJSONObject("distance");
    }

    /**
     * Points of the first route's overview polyline.
     */
    public List<LatLng> parse(JSONObject directions) throws JSONException {
        // Throws JSONException on "{}" or on an empty routes array.
        String encoded = directions.getJSONArray("routes").getJSONObject(0)
                .getJSONObject("overview_polyline").getString("points");
        return decodePolyline(encoded);
    }

    public PolylineOptions insertPolyline(List<LatLng> points) {
        // Points keep their order. An empty list gives an empty polyline.
        return new PolylineOptions().addAll(points);
    }

    /**
     * Decodes an encoded polyline: each coordinate is a delta from the previous one, in 1e-5
     * degrees, zig-zag signed and written as 5-bit chunks offset by 63, low chunk first, with
     * 0x20 marking that another chunk follows.
     */
    private List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        // A one-element array, so decodeValue can advance the position it shares with this loop.
        int[] index = {0};
        // Running sums, because each decoded value is a delta from the previous point.
        int lat = 0, lng = 0;
        // A string that ends in the middle of a value throws StringIndexOutOfBoundsException from
        // charAt.
        while (index[0] < encoded.length()) {
            lat += decodeValue(encoded, index);
            lng += decodeValue(encoded, index);
            // E.g. a running lat of 3850000 becomes 38.5 degrees.
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    private int decodeValue(String encoded, int[] index) {
        int result = 0, shift = 0, chunk;
        do {
            // E.g. "_p~iF" gives chunks 32, 49, 63, 42, 7. The low 5 bits combine to 7700000, and
            // only the last chunk is below 0x20.
            chunk = encoded.charAt(index[0]++) - 63;
            result |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        // Low bit set means negative: 7 gives ~3 = -4. 7700000 gives 3850000.
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }
}
