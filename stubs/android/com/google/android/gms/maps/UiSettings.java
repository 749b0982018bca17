// Stand-in for Google Maps' UiSettings (com.google.android.gms:play-services-maps).
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    /** There is no button to show: nothing is drawn. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
