// Stand-in for Google Maps' Polyline (com.google.android.gms:play-services-maps). Draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on a map; made by GoogleMap.addPolyline, which passes the map's list of live lines. */
public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        // The list is live here; the real one returns a snapshot.
        return points;
    }

    /** Takes the line off its map. */
    public void remove() {
        owner.remove(this);
    }
}
