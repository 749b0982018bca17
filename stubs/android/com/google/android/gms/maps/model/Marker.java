// Stand-in for Google Maps' Marker (com.google.android.gms:play-services-maps). Draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a map; made by GoogleMap.addMarker, which passes the map's list of live markers. */
public final class Marker {
    private final List<Marker> owner;
    private final LatLng position;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Nothing is drawn, so there is nothing to drag. */
    public void setDraggable(boolean draggable) {
    }

    /** Takes the marker off its map. */
    public void remove() {
        owner.remove(this);
    }
}
