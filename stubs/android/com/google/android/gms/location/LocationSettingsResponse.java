// Stand-in for play-services-location's LocationSettingsResponse (com.google.android.gms:play-services-location).
package com.google.android.gms.location;

/** The answer of a successful settings check. The app reads nothing from it. */
public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
