// Stand-in for the Places SDK's AutocompleteActivity (com.google.android.libraries.places:places).
// It shows nothing: it returns at once the place given in its extras (RESULT_OK), or
// RESULT_CANCELED when no place name is given.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AutocompleteActivity extends Activity {
    public static final String EXTRA_PLACE_ID = "place_id";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    /** Latitude, a double. */
    public static final String EXTRA_PLACE_LAT = "place_lat";
    /** Longitude, a double. */
    public static final String EXTRA_PLACE_LNG = "place_lng";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent given = getIntent();
        if (given.getStringExtra(EXTRA_PLACE_NAME) != null) {
            Intent result = new Intent()
                    .putExtra(EXTRA_PLACE_ID, given.getStringExtra(EXTRA_PLACE_ID))
                    .putExtra(EXTRA_PLACE_NAME, given.getStringExtra(EXTRA_PLACE_NAME))
                    .putExtra(EXTRA_PLACE_ADDRESS, given.getStringExtra(EXTRA_PLACE_ADDRESS));
            if (given.hasExtra(EXTRA_PLACE_LAT) && given.hasExtra(EXTRA_PLACE_LNG)) {
                result.putExtra(EXTRA_PLACE_LAT, given.getDoubleExtra(EXTRA_PLACE_LAT, 0))
                        .putExtra(EXTRA_PLACE_LNG, given.getDoubleExtra(EXTRA_PLACE_LNG, 0));
            }
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
