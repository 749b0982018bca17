// Stand-in for GeoFire's GeoQuery (com.firebase:geofire-android).
package com.firebase.geofire;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A radius query on a GeoFire index. Each listener added gets, posted to the main looper (so never
 * before addGeoQueryEventListener returns), one onKeyEntered per key inside the radius, then
 * onGeoQueryReady. Listeners removed before or during that delivery get nothing more.
 */
public class GeoQuery {
    private static final double EARTH_RADIUS_KM = 6371.0;

    private final Map<String, GeoLocation> locations;
    private final GeoLocation center;
    private final double radius;
    private final List<GeoQueryEventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    GeoQuery(Map<String, GeoLocation> locations, GeoLocation center, double radius) {
        this.locations = locations;
        this.center = center;
        this.radius = radius;
    }

    public void addGeoQueryEventListener(GeoQueryEventListener listener) {
        listeners.add(listener);
        handler.post(() -> deliver(listener));
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    private void deliver(GeoQueryEventListener listener) {
        Map<String, GeoLocation> inside = new LinkedHashMap<>();
        synchronized (locations) {
            for (Map.Entry<String, GeoLocation> entry : locations.entrySet()) {
                // This is a one-time snapshot. Later setLocation calls, onKeyExited and onKeyMoved
                // never reach listeners, unlike real GeoFire.
                if (distanceKm(center, entry.getValue()) <= radius) {
                    inside.put(entry.getKey(), entry.getValue());
                }
            }
        }
        for (Map.Entry<String, GeoLocation> entry : inside.entrySet()) {
            if (!listeners.contains(listener)) return;
            listener.onKeyEntered(entry.getKey(), entry.getValue());
        }
        if (listeners.contains(listener)) listener.onGeoQueryReady();
    }

    /** Haversine distance in kilometres. */
    private static double distanceKm(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
