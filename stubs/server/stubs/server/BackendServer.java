/*
 * Stand-in for the app's REST backend and the directions service (used by runs and tests).
 * One small HTTP server on 127.0.0.1, in memory, seeded from /backend-seed.json on the
 * classpath. It answers every endpoint of the app's Retrofit interfaces and GET directions/json;
 * the public methods play the driver's side and return the push data the app would receive.
 */
package stubs.server;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public class BackendServer {
    /** Writes the records under the app's JSON names, leaving out what is kept on the server. */
    private static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    return field.getAnnotation(Model.Internal.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> type) {
                    return false;
                }
            })
            .create();

    private final HttpServer http;
    private final Backend backend;

    private BackendServer(HttpServer http, Backend backend) {
        this.http = http;
        this.backend = backend;
    }

    /** Starts a server with fresh seed data on 127.0.0.1 at the port (0 = any free port). */
    public static BackendServer start(int port) {
        try (InputStream seed = BackendServer.class.getResourceAsStream("/backend-seed.json")) {
            if (seed == null) throw new IllegalStateException("backend-seed.json is not on the classpath");
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer server = new BackendServer(http, new Backend(seed));
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, ending in "/": http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last one-time code sent to the phone, or null. */
    public String lastOtp(String phone) {
        return backend.lastOtp(phone);
    }

    /** The push (FCM) token last saved for the user of the phone, or null. */
    public String fbToken(String phone) {
        return backend.fbToken(phone);
    }

    /**
     * Moves a food order to a status (1 the matched driver accepts, 2 at the shop, 3 on the way,
     * 4 done, which frees the driver) and returns the push data: type "delivery_status_update",
     * id_status, driver, id_food_order.
     */
    public Map<String, String> foodStatus(int idFoodOrder, int idStatus) {
        return backend.foodStatus(idFoodOrder, idStatus);
    }

    /** The matched driver rejects the food order; push data: type "reject", id_food_order, id_driver. */
    public Map<String, String> foodReject(int idFoodOrder) {
        return backend.foodReject(idFoodOrder);
    }

    /**
     * type "drive_update" (statusjob "ON PROGRESS"), "drive_reject" ("CANCEL DRIVER") or
     * "drive_done" ("FINISH"); push data: type, idJob, iddriver.
     */
    public Map<String, String> driveEvent(int idJob, String type) {
        return backend.driveEvent(idJob, type);
    }

    /**
     * type "express_update", "express_reject" or "express_done", applied to the express order's
     * job like driveEvent; push data: type, express_order_id, iddriver.
     */
    public Map<String, String> expressEvent(int idExpress, String type) {
        return backend.expressEvent(idExpress, type);
    }

    /** Runs the server alone on args[0] (default 8080) and prints its URL. */
    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + server.url());
    }

    // ----- HTTP -----

    /** One request: method, decoded path segments, query, form fields, raw body and auth header. */
    private static final class Request {
        final String method;
        final String[] path;
        final Map<String, String> query;
        final Map<String, String> form;
        final String body;
        final String auth;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String raw = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            path = raw.isEmpty() ? new String[0] : Arrays.stream(raw.split("/"))
                    .map(s -> URLDecoder.decode(s, StandardCharsets.UTF_8)).toArray(String[]::new);
            query = Form.parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            form = Form.parse(type != null && type.contains("x-www-form-urlencoded") ? body : "");
            auth = exchange.getRequestHeaders().getFirst("Authorization");
        }

        /** Whether this is method on the path; "*" matches any one segment. */
        boolean is(String method, String... segments) {
            if (!this.method.equals(method) || path.length != segments.length) return false;
            for (int i = 0; i < segments.length; i++) {
                if (!segments[i].equals("*") && !segments[i].equals(path[i])) return false;
            }
            return true;
        }

        int intAt(int segment) {
            return Integer.parseInt(path[segment]);
        }

        Integer optInt(String key) {
            return query.containsKey(key) ? Form.integer(query, key) : null;
        }

        Double optDouble(String key) {
            return query.containsKey(key) ? Form.number(query, key) : null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        String what = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try {
            answer = route(new Request(exchange));
        } catch (Backend.HttpError e) {
            code = e.code;
            answer = Geo.obj("message", e.getMessage());
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            code = 400;
            answer = Geo.obj("message", String.valueOf(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            answer = Geo.obj("message", String.valueOf(e));
        }
        System.out.println("[backend] " + what + " -> " + code);
        byte[] bytes = answer == null ? null : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** The answer to send with 200 (null = no body); other codes are thrown as HttpError. */
    private Object route(Request r) {
        // Calls made before a session exists, and the directions service.
        if (r.is("GET", "directions", "json")) return Geo.directions(r.query.get("origin"), r.query.get("destination"));
        if (r.is("GET", "category")) return backend.categories();
        if (r.is("POST", "user")) {
            backend.register(Form.text(r.form, "name"), Form.text(r.form, "phone"), Form.text(r.form, "password"));
            return null;
        }
        if (r.is("GET", "user", "validate_phone")) {
            if (backend.phoneTaken(Form.text(r.query, "phone"))) throw new Backend.HttpError(409, "phone already registered");
            return null;
        }
        if (r.is("POST", "user", "login")) return backend.login(Form.text(r.form, "phone"), Form.text(r.form, "password"));
        if (r.is("GET", "user", "otp")) return Geo.obj("token", backend.requestOtp(Form.text(r.query, "phone")));
        if (r.is("POST", "user", "verifyOtp")) {
            return backend.verifyOtp(Form.text(r.form, "token"), Form.text(r.form, "phone"), Form.text(r.form, "otp"));
        }
        // The push token is saved with whatever token the app has stored (possibly "Bearer null"
        // or one from an earlier run), so only the user id has to exist.
        if (r.is("PUT", "user", "*") && r.form.size() == 1 && r.form.containsKey("fb_token")) {
            backend.updateUser(r.intAt(1), r.form);
            return null;
        }

        if (backend.userOfAuth(r.auth) == null) throw new Backend.HttpError(401, "unknown token");

        // Account
        if (r.is("DELETE", "user", "logout")) {
            backend.logout(r.auth);
            return null;
        }
        if (r.is("PUT", "user", "*")) {
            backend.updateUser(r.intAt(1), r.form);
            return null;
        }
        if (r.is("POST", "user", "oldpass", "*")) return backend.checkPassword(r.intAt(2), Form.text(r.form, "oldpass"));

        // Catalogue
        if (r.is("GET", "search")) {
            return backend.search(r.query.get("query"), r.optInt("id_category"), r.optDouble("lat"), r.optDouble("lng"));
        }
        if (r.is("GET", "menus", "*")) return backend.menusOf(r.intAt(1));
        if (r.is("POST", "menus", "cart")) return backend.menusByIds(Form.ints(r.body));

        // Food orders
        if (r.is("POST", "food_order", "total")) {
            return backend.total(Form.ints(Form.text(r.form, "ids")), Form.ints(Form.text(r.form, "qtys")),
                    Form.number(r.form, "distance", 0));
        }
        if (r.is("POST", "food_order", "go_order")) return backend.orderFood(r.form);
        if (r.is("GET", "food_order", "active_order")) return backend.foodOrders(Form.integer(r.query, "id_user"), true);
        if (r.is("GET", "food_order")) {
            return backend.foodOrders(Form.integer(r.query, "user"), Form.integer(r.query, "active", 0) == 1);
        }
        if (r.is("GET", "food_order", "*")) return backend.foodOrder(r.intAt(1));

        // Rides
        if (r.is("GET", "driver_type")) return backend.driverTypes();
        if (r.is("GET", "drive_job", "price")) {
            return Backend.ridePrice(Form.number(r.query, "distance"), r.query.get("type"));
        }
        if (r.is("POST", "drive_job", "go_order")) return backend.orderDrive(r.form);
        if (r.is("GET", "drive_job")) {
            return backend.driveJobs(Form.integer(r.query, "user"), Form.integer(r.query, "active", 0) == 1);
        }
        if (r.is("GET", "drive_job", "*")) return backend.driveJob(r.intAt(1));

        // Express
        if (r.is("GET", "express_weight_limit")) return backend.weightLimits();
        if (r.is("POST", "express_order", "go_order")) return backend.orderExpress(r.form);
        if (r.is("GET", "express_order")) {
            return backend.expressOrders(Form.integer(r.query, "user"), Form.integer(r.query, "active", 0) == 1);
        }
        if (r.is("GET", "express_order", "*")) return backend.expressOrder(r.intAt(1));

        // Drivers
        if (r.is("GET", "driverQr", "*")) return backend.driver(r.intAt(1));

        throw new Backend.HttpError(404, "no endpoint " + r.method + " /" + String.join("/", r.path));
    }
}
