/*
 * Single callback that delivers a found current location as a LatLng.
 */
package com.lorsazo.driving.Interfaces;

import com.google.android.gms.maps.model.LatLng;

public interface onCurrentLocationFound {
    void currentLocationFound(LatLng location);
}
