package com.lorsazo.driving.ride;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for these tests: a reverse lookup answers one address line made from the
 * point, for each Geocoder the app creates (Robolectric's own shadow keeps its answer per instance).
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    /** The address line the lookup gives for a point. */
    static String addressOf(double latitude, double longitude) {
        return String.format(Locale.US, "Jl. %.4f,%.4f", latitude, longitude);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, addressOf(latitude, longitude));
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return Collections.singletonList(address);
    }
}
