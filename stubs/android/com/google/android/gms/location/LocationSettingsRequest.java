// Stand-in for play-services-location's LocationSettingsRequest (com.google.android.gms:play-services-location).
package com.google.android.gms.location;

/** What a settings check is about. The stand-in check only asks whether GPS is on, so nothing is kept. */
public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
