package com.lorsazo.driving.CustomClasses;

import android.util.Log;

import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.firebase.database.DatabaseError;

/**
 * Does nothing on any callback except logging query errors, so subclasses override only the ones
 * they need.
 */
public class CustomGeoQueryEventListener implements GeoQueryEventListener {
    private static final String TAG = CustomGeoQueryEventListener.class.getSimpleName();

    @Override
    public void onKeyEntered(String key, GeoLocation location) {
    }

    @Override
    public void onKeyExited(String key) {
    }

    @Override
    public void onKeyMoved(String key, GeoLocation location) {
    }

    @Override
    public void onGeoQueryReady() {
    }

    @Override
    public void onGeoQueryError(DatabaseError error) {
        // Errors are only logged, not rethrown. A subclass that must react to a failed query
        // overrides this.
        Log.e(TAG, "onGeoQueryError: " + error);
    }
}
