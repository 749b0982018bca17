/*
 * Stand-in for the app's REST backend and the directions service (used by runs and tests).
 * Reading of url-encoded query strings and form bodies, and of the list values the app sends.
 */
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Form {
    private Form() {
    }

    /** Decodes "a=1&b=x+y" (application/x-www-form-urlencoded, also query strings). */
    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    static String text(Map<String, String> values, String key) {
        String value = values.get(key);
        if (value == null) throw new Backend.HttpError(400, "missing " + key);
        return value;
    }

    static int integer(Map<String, String> values, String key) {
        return Integer.parseInt(text(values, key).trim());
    }

    static int integer(Map<String, String> values, String key, int missing) {
        return values.containsKey(key) ? integer(values, key) : missing;
    }

    static double number(Map<String, String> values, String key) {
        return Double.parseDouble(text(values, key).trim());
    }

    static double number(Map<String, String> values, String key, double missing) {
        return values.containsKey(key) ? number(values, key) : missing;
    }

    /** Reads a list of ints written as "[3,7]" or "[6969, 12]"; entries that are not numbers are skipped. */
    static List<Integer> ints(String list) {
        List<Integer> result = new ArrayList<>();
        String inner = list.trim().replaceAll("^\\[|\\]$", "");
        for (String item : inner.split(",")) {
            try {
                result.add(Integer.parseInt(item.trim().replace("\"", "")));
            } catch (NumberFormatException notANumber) {
                // e.g. an empty list, or a key that is no driver id
            }
        }
        return result;
    }
}
