// Stand-in for the Places SDK's Autocomplete (com.google.android.libraries.places:places).
// The real one searches Google's place service; this one opens the stand-in AutocompleteActivity,
// which answers with the place it is given in its extras.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    private Autocomplete() {
    }

    /** Reads the place from a result of AutocompleteActivity. */
    public static Place getPlaceFromIntent(Intent intent) {
        LatLng latLng = null;
        if (intent.hasExtra(AutocompleteActivity.EXTRA_PLACE_LAT) && intent.hasExtra(AutocompleteActivity.EXTRA_PLACE_LNG)) {
            latLng = new LatLng(intent.getDoubleExtra(AutocompleteActivity.EXTRA_PLACE_LAT, 0),
                    intent.getDoubleExtra(AutocompleteActivity.EXTRA_PLACE_LNG, 0));
        }
        return new Place(intent.getStringExtra(AutocompleteActivity.EXTRA_PLACE_ID),
                intent.getStringExtra(AutocompleteActivity.EXTRA_PLACE_NAME),
                intent.getStringExtra(AutocompleteActivity.EXTRA_PLACE_ADDRESS),
                latLng);
    }

    /** Builds the Intent that opens the autocomplete screen. */
    public static class IntentBuilder {
        /** The stand-in screen returns every field of the place it is given, in any mode. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
