// Stand-in for Google Maps' Marker (com.google.android.gms:play-services-maps). Draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a map; made by GoogleMap.addMarker, which passes the map's list of live markers. */
public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private boolean draggable;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Nothing is drawn; GoogleMap.drag plays the user's drag of a draggable marker. */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** Takes the marker off its map. */
    public void remove() {
        owner.remove(this);
    }
}
