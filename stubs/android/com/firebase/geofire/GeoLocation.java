// Stand-in for GeoFire's GeoLocation (com.firebase:geofire-android).
package com.firebase.geofire;

/** A point on the earth, in degrees. */
public class GeoLocation {
    public final double latitude;
    public final double longitude;

    /**
     * No range check here; the real class throws on invalid coordinates.
     */
    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
