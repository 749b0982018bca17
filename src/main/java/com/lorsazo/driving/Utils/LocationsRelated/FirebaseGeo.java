package com.lorsazo.driving.Utils.LocationsRelated;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Searches the GeoFire index of driver positions at driver/locations.
 */
public class FirebaseGeo {
    private static final String DRIVER_LOCATIONS = "driver/locations";

    // Search radius in km per try: 2 km, then 4 km, then 6 km.
    private static final double RADIUS_STEP_KM = 2;

    /**
     * Starts a query around target whose radius grows with tries and returns it with the listener
     * attached; the keys entering are driver ids.
     */
    public static GeoQuery findDriver(LatLng target, int tries, GeoQueryEventListener listener) {
        // A new GeoFire on each call, always on the same driver/locations path.
        GeoFire geoFire = new GeoFire(FirebaseDatabase.getInstance().getReference(DRIVER_LOCATIONS));
        // The radius is 2 km times tries, so tries 3 searches 6 km. tries 0 gives a zero radius.
        GeoQuery query = geoFire.queryAtLocation(new GeoLocation(target.latitude, target.longitude), RADIUS_STEP_KM * tries);
        // The query keeps reporting until the caller removes its listeners.
        query.addGeoQueryEventListener(listener);
        return query;
    }
}
