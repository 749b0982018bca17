// Stand-in for play-services-location's LocationRequest (com.google.android.gms:play-services-location).
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 60 * 60 * 1000;

    public LocationRequest() {
    }

    /**
     * Priority is ignored in this stub; the real request keeps it.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** Wanted time between fixes, in milliseconds. */
    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /** Shortest time between fixes the app accepts, in milliseconds. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
