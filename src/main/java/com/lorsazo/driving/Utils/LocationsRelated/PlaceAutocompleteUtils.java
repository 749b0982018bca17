/*
 * Launches the Places Autocomplete overlay, asking for the id, name, address and coordinates of
 * the place the user picks.
 */
package com.lorsazo.driving.Utils.LocationsRelated;

import android.app.Activity;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.lorsazo.driving.Utils.Commons.CONSTANTS;

import java.util.Arrays;
import java.util.List;

/**
 * Opens the place search; the chosen place comes back in the activity's onActivityResult with
 * REQUEST_CODE_PLACE_AUTOCOMPLETE.
 */
public class PlaceAutocompleteUtils {
    public static void startAutocompleteActivity(Activity activity) {
        // Only these fields are filled in the returned Place; any other field reads as null.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(activity);
        // The request code lets the activity's onActivityResult tell this result apart from other
        // results.
        activity.startActivityForResult(intent, CONSTANTS.REQUEST_CODE_PLACE_AUTOCOMPLETE);
    }
}
