// Stand-in for GeoFire (com.firebase:geofire-android): a location index kept under one node of the
// Firebase Realtime Database, here the in-memory stand-in of that database.
package com.firebase.geofire;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores key -> location under a database node and answers radius queries on it. The points of a
 * node are shared by every GeoFire made on the same reference (the database stand-in gives one
 * reference per path).
 */
public class GeoFire {
    /** Points per database node, kept for the life of the process like the database itself. */
    private static final Map<DatabaseReference, Map<String, GeoLocation>> NODES = new HashMap<>();

    private final Map<String, GeoLocation> locations;

    public GeoFire(DatabaseReference reference) {
        synchronized (NODES) {
            Map<String, GeoLocation> node = NODES.get(reference);
            if (node == null) {
                node = new LinkedHashMap<>();
                NODES.put(reference, node);
            }
            locations = node;
        }
    }

    /** Stores or replaces the point of the key. */
    public void setLocation(String key, GeoLocation location) {
        synchronized (locations) {
            // Stored at once, whereas the real GeoFire writes to the database asynchronously.
            locations.put(key, location);
        }
    }

    /** A query for the keys within radius kilometres (great-circle distance) of center. */
    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(locations, center, radius);
    }
}
