// Stand-in for play-services-location's LocationSettingsStatusCodes (com.google.android.gms:play-services-location).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    /** Settings cannot be fixed, e.g. the device has no GPS. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
