/*
 * Stand-in for the app's REST backend and the directions service (used by runs and tests).
 * Distances on the sphere, the encoded polyline format, and the directions answer built from
 * the great-circle distance.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Geo {
    private static final double EARTH_RADIUS_KM = 6371.0;

    private Geo() {
    }

    /** Haversine distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    /** Parses "lat,lng", e.g. "-8.65,115.2". */
    static double[] parse(String latLng) {
        if (latLng == null) throw new IllegalArgumentException("missing coordinates");
        String[] parts = latLng.split(",");
        if (parts.length != 2) throw new IllegalArgumentException("bad coordinates: " + latLng);
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** The standard encoded polyline of the given points (1e-5 degrees, zig-zag, 5-bit chunks). */
    static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /**
     * The directions answer for origin and destination ("lat,lng"): one route with one leg on the
     * straight line between them.
     */
    static Map<String, Object> directions(String origin, String destination) {
        // Unlike a real directions service, whose routes follow roads, this gives one leg on the
        // great-circle line: its distance and a two-point polyline from origin to destination.
        double[] a = parse(origin);
        double[] b = parse(destination);
        long metres = Math.round(km(a[0], a[1], b[0], b[1]) * 1000);
        String polyline = encode(a, b);

        Map<String, Object> distance = obj("value", metres, "text", String.format(Locale.US, "%.1f km", metres / 1000.0));
        Map<String, Object> leg = obj("distance", distance);
        Map<String, Object> route = obj("legs", List.of(leg), "overview_polyline", obj("points", polyline));
        return obj("routes", List.of(route));
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
