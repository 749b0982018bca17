// Stand-in for play-services-location's FusedLocationProviderClient
// (com.google.android.gms:play-services-location). The real one asks Google Play services; this one
// is fed from Android's LocationManager: the GPS provider, then the network provider.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Like the real client, every method throws SecurityException when the app holds neither
 * ACCESS_FINE_LOCATION nor ACCESS_COARSE_LOCATION.
 */
public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** Updates asked for, per callback, across all clients (the real service keys them the same way). */
    private static final Map<LocationCallback, Registration> REGISTRATIONS = new HashMap<>();

    private final Context context;
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last known fix of the GPS provider, else of the network provider; the result may be null. */
    public Task<Location> getLastLocation() {
        checkPermission();
        Location last = null;
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) last = manager.getLastKnownLocation(provider);
            if (last != null) break;
        }
        return Tasks.forResult(last);
    }

    /**
     * Each fix of the GPS or network provider goes to callback.onLocationResult on looper (the
     * main looper if null). Asking again with the same callback replaces the earlier request.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        checkPermission();
        removeLocationUpdates(callback);
        Registration registration = new Registration(manager, callback);
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.put(callback, registration);
        }
        Looper target = looper != null ? looper : Looper.getMainLooper();
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                // Only the interval is used. Priority, fastest interval and displacement are
                // ignored here, while the real client honors them.
                manager.requestLocationUpdates(provider, request.interval, 0f, registration, target);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        checkPermission();
        Registration registration;
        synchronized (REGISTRATIONS) {
            registration = REGISTRATIONS.remove(callback);
        }
        if (registration != null) registration.manager.removeUpdates(registration);
        return Tasks.forResult(null);
    }

    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
        }
    }

    /** Passes each fix of the providers to one callback. */
    private static final class Registration implements LocationListener {
        final LocationManager manager;
        final LocationCallback callback;

        Registration(LocationManager manager, LocationCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            // A fix already queued when the updates were removed is dropped.
            synchronized (REGISTRATIONS) {
                if (REGISTRATIONS.get(callback) != this) return;
            }
            List<Location> fixes = Collections.singletonList(location);
            // There is always one fix per result; the real client may batch several.
            callback.onLocationResult(new LocationResult(fixes));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
