/*
 * Checks DirectionUtils against one fixed Directions-style JSON answer with a single route and a
 * single leg. The distance is read both as a number of metres and as display text, and the route's
 * overview polyline is decoded into LatLng points. Robolectric supplies the Android classes these
 * calls use, such as org.json and LatLng.
 */
package com.lorsazo.driving.Utils.LocationsRelated;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * DirectionUtils reading a Directions answer: distance value and text, and polyline decoding.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectionUtilsTest {
    /**
     * One route with one leg whose distance is 2500 with the text "2.5 km", plus an encoded
     * overview polyline; the three points the assertions below expect are its decoded form.
     */
    private static final String ROUTE = "{\"status\":\"OK\",\"routes\":[{"
            + "\"legs\":[{\"distance\":{\"value\":2500,\"text\":\"2.5 km\"}}],"
            + "\"overview_polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}]}";

    private final DirectionUtils directionUtils = new DirectionUtils();

    @Test
    public void readsDistanceValueInMetres() throws Exception {
        assertEquals(2500.0, directionUtils.getDistanceValue(ROUTE), 0.0);
    }

    @Test
    public void readsDistanceText() throws Exception {
        assertEquals("2.5 km", directionUtils.getDistance(ROUTE));
    }

    @Test
    public void decodesOverviewPolyline() throws Exception {
        // Unlike the two distance getters, parse takes an already parsed JSONObject rather than
        // the raw string.
        List<LatLng> points = directionUtils.parse(new JSONObject(ROUTE));
        assertEquals(3, points.size());
        assertPoint(38.5, -120.2, points.get(0));
        assertPoint(40.7, -120.95, points.get(1));
        assertPoint(43.252, -126.453, points.get(2));
    }

    /**
     * Both coordinates are compared within 1e-6 degrees, so rounding in the decoding below that
     * does not fail the test.
     */
    private void assertPoint(double latitude, double longitude, LatLng point) {
        assertEquals(latitude, point.latitude, 1e-6);
        assertEquals(longitude, point.longitude, 1e-6);
    }
}
