/*
 * Stand-in for the app's REST backend and the directions service (used by runs and tests).
 * The backend's state, in memory, and the work behind each endpoint: accounts and sessions,
 * the catalogue, prices, orders matched to the nearest free driver, and the driver's side.
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubs.server.Model.Category;
import stubs.server.Model.DriveJob;
import stubs.server.Model.Driver;
import stubs.server.Model.DriverType;
import stubs.server.Model.ExpressOrder;
import stubs.server.Model.FoodOrder;
import stubs.server.Model.FoodOrderOnline;
import stubs.server.Model.LoginResult;
import stubs.server.Model.Menu;
import stubs.server.Model.OrderDetail;
import stubs.server.Model.PaymentResult;
import stubs.server.Model.Point;
import stubs.server.Model.Seed;
import stubs.server.Model.Shop;
import stubs.server.Model.Status;
import stubs.server.Model.User;
import stubs.server.Model.WeightLimit;

final class Backend {
    /** A driver farther than this from the pickup (or the shop) is not offered the order. */
    static final double MATCH_RADIUS_KM = 10.0;
    static final double TAX_RATE = 10.0;
    /** Menus shown with each shop in a search answer. */
    static final int PREVIEW_SIZE = 3;

    /** An answer other than 2xx, with a message for the body. */
    static final class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    /** Auth token -> user id. */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** OTP token -> {phone, code}. */
    private final Map<String, String[]> otpRequests = new HashMap<>();
    /** Phone -> last code sent, standing in for the message sender. */
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final Map<Integer, Shop> shops = new LinkedHashMap<>();
    private final Map<Integer, Menu> menus = new LinkedHashMap<>();
    private final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    private final List<DriverType> driverTypes;
    private final List<WeightLimit> weightLimits;
    private final Map<Integer, FoodOrder> foodOrders = new LinkedHashMap<>();
    private final Map<Integer, DriveJob> driveJobs = new LinkedHashMap<>();
    private final Map<Integer, ExpressOrder> expressOrders = new LinkedHashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private int nextUser = 1, nextFood = 1, nextJob = 1, nextExpress = 1;

    Backend(InputStream seedJson) {
        Seed seed = gson.fromJson(new InputStreamReader(seedJson, StandardCharsets.UTF_8), Seed.class);
        seed.categories.forEach(c -> categories.put(c.id, c));
        for (Shop shop : seed.shops) {
            shops.put(shop.id, shop);
            for (Menu menu : shop.menus) {
                menu.id_shop = shop.id;
                menu.categories = menu.category_ids.stream().map(categories::get).collect(Collectors.toList());
                menus.put(menu.id, menu);
            }
        }
        seed.drivers.forEach(d -> drivers.put(d.id, d));
        seed.users.forEach(u -> users.put(u.id, u));
        nextUser = users.keySet().stream().mapToInt(i -> i + 1).max().orElse(1);
        driverTypes = seed.driver_types;
        weightLimits = seed.express_weight_limits;
    }

    // ----- Users and sessions -----

    synchronized boolean phoneTaken(String phone) {
        return userByPhone(phone) != null;
    }

    synchronized void register(String name, String phone, String password) {
        if (phoneTaken(phone)) throw new HttpError(409, "phone already registered");
        User user = new User();
        user.id = nextUser++;
        user.name = name;
        user.phone = phone;
        user.password = password;
        users.put(user.id, user);
    }

    synchronized LoginResult login(String phone, String password) {
        User user = userByPhone(phone);
        if (user == null || !user.password.equals(password)) throw new HttpError(404, "wrong phone or password");
        return newSession(user);
    }

    /** Sends a 6-digit code to the phone (to the log and the outbox) and answers the OTP token. */
    synchronized String requestOtp(String phone) {
        if (userByPhone(phone) == null) throw new HttpError(404, "unknown phone");
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        String token = UUID.randomUUID().toString();
        otpRequests.put(token, new String[]{phone, code});
        outbox.put(phone, code);
        System.out.println("[backend] OTP for " + phone + ": " + code);
        return token;
    }

    synchronized LoginResult verifyOtp(String token, String phone, String otp) {
        String[] request = otpRequests.get(token);
        if (request == null || !request[0].equals(phone) || !request[1].equals(otp)) {
            throw new HttpError(500, "invalid OTP");
        }
        otpRequests.remove(token);
        return newSession(userByPhone(phone));
    }

    synchronized String lastOtp(String phone) {
        return outbox.get(phone);
    }

    synchronized String fbToken(String phone) {
        User user = userByPhone(phone);
        return user == null ? null : user.fb_token;
    }

    /** The user id named by "Bearer <token>", or null. */
    synchronized Integer userOfAuth(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        return sessions.get(authorization.substring("Bearer ".length()).trim());
    }

    synchronized void logout(String authorization) {
        sessions.remove(authorization.substring("Bearer ".length()).trim());
    }

    /** Updates any of name, phone, password, fb_token. */
    synchronized void updateUser(int id, Map<String, String> fields) {
        User user = requireUser(id);
        String phone = fields.get("phone");
        if (phone != null && !phone.equals(user.phone) && phoneTaken(phone)) {
            throw new HttpError(409, "phone already registered");
        }
        if (fields.containsKey("name")) user.name = fields.get("name");
        if (phone != null) user.phone = phone;
        if (fields.containsKey("password")) user.password = fields.get("password");
        if (fields.containsKey("fb_token")) user.fb_token = fields.get("fb_token");
    }

    synchronized boolean checkPassword(int id, String oldPassword) {
        return requireUser(id).password.equals(oldPassword);
    }

    private User userByPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    private User requireUser(int id) {
        User user = users.get(id);
        if (user == null) throw new HttpError(404, "no user " + id);
        return user;
    }

    private LoginResult newSession(User user) {
        LoginResult result = new LoginResult();
        result.token = UUID.randomUUID().toString().replace("-", "");
        result.user = user;
        sessions.put(result.token, user.id);
        return result;
    }

    // ----- Catalogue -----

    synchronized List<Category> categories() {
        return new ArrayList<>(categories.values());
    }

    /**
     * Shops whose name, menu names or menu category names contain the query, with a menu in the
     * category when one is given; nearest first when lat/lng are given. Each comes with a short
     * preview of its menu, matching menus first.
     */
    synchronized List<Shop> search(String query, Integer idCategory, Double lat, Double lng) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        Predicate<Menu> textMatches = m -> q.isEmpty() || contains(m.name, q)
                || m.categories.stream().anyMatch(c -> contains(c.name, q));
        Predicate<Menu> inCategory = m -> idCategory == null || m.category_ids.contains(idCategory);
        List<Shop> found = new ArrayList<>();
        for (Shop shop : shops.values()) {
            boolean textFound = q.isEmpty() || contains(shop.name, q) || shop.menus.stream().anyMatch(textMatches);
            if (textFound && shop.menus.stream().anyMatch(inCategory)) {
                List<Menu> preview = new ArrayList<>(shop.menus);
                preview.sort(Comparator.comparingInt(m -> textMatches.test(m) && inCategory.test(m) ? 0 : 1));
                found.add(shop.copy(new ArrayList<>(preview.subList(0, Math.min(PREVIEW_SIZE, preview.size())))));
            }
        }
        if (lat != null && lng != null) {
            found.sort(Comparator.comparingDouble(s -> Geo.km(lat, lng, s.lat, s.lng)));
        }
        return found;
    }

    synchronized List<Menu> menusOf(int idShop) {
        Shop shop = shops.get(idShop);
        if (shop == null) throw new HttpError(404, "no shop " + idShop);
        return new ArrayList<>(shop.menus);
    }

    /** The menus of the given ids in the given order; unknown ids are left out. */
    synchronized List<Menu> menusByIds(List<Integer> ids) {
        List<Menu> result = new ArrayList<>();
        for (int id : ids) {
            Menu menu = menus.get(id);
            if (menu != null) result.add(menu);
        }
        return result;
    }

    private static boolean contains(String text, String lowerQuery) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerQuery);
    }

    // ----- Prices -----

    /** Fare from the route length in metres: a base plus a per-km rate, rounded to 100. */
    static double ridePrice(double metres, String type) {
        double km = Math.max(0, metres) / 1000;
        double price = "motor".equalsIgnoreCase(type) ? 5000 + 2000 * km : 10000 + 4000 * km;
        return Math.round(price / 100) * 100.0;
    }

    /** Food delivery is carried by motorbike. */
    static double transportPrice(double metres) {
        return ridePrice(metres, "motor");
    }

    synchronized PaymentResult total(List<Integer> ids, List<Integer> qtys, double distance) {
        if (ids.size() != qtys.size()) throw new IllegalArgumentException("ids and qtys differ in length");
        double total = 0;
        for (int i = 0; i < ids.size(); i++) {
            Menu menu = menus.get(ids.get(i));
            if (menu == null) throw new HttpError(400, "no menu " + ids.get(i));
            total += menu.price * qtys.get(i);
        }
        PaymentResult result = new PaymentResult();
        result.total = total;
        // tax is money, shown by the app before the rate text tax_amount.
        result.tax = Math.round(total * TAX_RATE / 100);
        result.tax_amount = (int) TAX_RATE + "%";
        result.transport_price = transportPrice(distance);
        result.grand_total = total + result.tax + result.transport_price;
        return result;
    }

    // ----- Drivers -----

    synchronized List<DriverType> driverTypes() {
        return driverTypes;
    }

    synchronized List<WeightLimit> weightLimits() {
        return weightLimits;
    }

    synchronized Driver driver(int id) {
        Driver driver = drivers.get(id);
        if (driver == null) throw new HttpError(404, "no driver " + id);
        return driver;
    }

    private Driver nearestFree(double lat, double lng, double radiusKm, Predicate<Driver> filter) {
        return drivers.values().stream()
                .filter(d -> !d.busy && filter.test(d) && Geo.km(lat, lng, d.lat, d.lng) <= radiusKm)
                .min(Comparator.comparingDouble(d -> Geo.km(lat, lng, d.lat, d.lng)))
                .orElse(null);
    }

    private void release(int idDriver) {
        Driver driver = drivers.get(idDriver);
        if (driver != null) driver.busy = false;
    }

    // ----- Food orders -----

    /**
     * Stores a food order from the go_order form. The nearest free driver within the radius of the
     * shop gets it (404 when none).
     */
    synchronized FoodOrder orderFood(Map<String, String> form) {
        Shop shop = shops.get(Form.integer(form, "id_shop"));
        if (shop == null) throw new HttpError(400, "unknown shop");
        int idUser = Form.integer(form, "id_user");
        User user = requireUser(idUser);
        OrderDetail[] lines = gson.fromJson(Form.text(form, "order_detail"), OrderDetail[].class);
        if (lines == null || lines.length == 0) throw new HttpError(400, "empty order");
        double latDest = Form.number(form, "lat_dest");
        double lngDest = Form.number(form, "lng_dest");
        double metres = Form.number(form, "distance_in_meter", 0);
        if (metres <= 0) metres = Geo.km(shop.lat, shop.lng, latDest, lngDest) * 1000;

        Driver driver = nearestFree(shop.lat, shop.lng, MATCH_RADIUS_KM, d -> true);
        if (driver == null) throw new HttpError(404, "no driver found");

        FoodOrder order = new FoodOrder();
        order.id = nextFood++;
        order.order_number = String.format(Locale.US, "FO%06d", order.id);
        order.id_shop = shop.id;
        order.shop = shop.copy(null);
        order.payment_method = Form.integer(form, "payment_method", 1);
        order.status = new Status();
        for (OrderDetail line : lines) {
            Menu menu = menus.get(line.idMenu);
            if (menu == null || menu.id_shop != shop.id) throw new HttpError(400, "menu " + line.idMenu + " is not sold here");
            OrderDetail detail = new OrderDetail();
            detail.idMenu = menu.id;
            detail.amount = line.amount;
            detail.note = line.note == null ? "" : line.note;
            detail.menu = menu;
            order.order_details.add(detail);
            order.total_order += menu.price * line.amount;
        }
        FoodOrderOnline online = new FoodOrderOnline();
        online.id = order.id;
        online.id_food_order = order.id;
        online.id_user = idUser;
        online.user = user;
        online.lat_dest = latDest;
        online.lng_dest = lngDest;
        online.dest_name = form.getOrDefault("dest_name", "");
        online.note = form.getOrDefault("note", "");
        online.transport_price = transportPrice(metres);
        order.food_order_online = online;
        driver.busy = true;
        order.matched_driver = driver.id;
        foodOrders.put(order.id, order);
        return order;
    }

    /** A user's food orders, newest first; only the ones not done or cancelled when activeOnly. */
    synchronized List<FoodOrder> foodOrders(int idUser, boolean activeOnly) {
        List<FoodOrder> result = foodOrders.values().stream()
                .filter(o -> o.food_order_online.id_user == idUser && (!activeOnly || o.isActive()))
                .collect(Collectors.toList());
        Collections.reverse(result);
        return result;
    }

    synchronized FoodOrder foodOrder(int id) {
        return requireFood(id);
    }

    private FoodOrder requireFood(int id) {
        FoodOrder order = foodOrders.get(id);
        if (order == null) throw new HttpError(404, "no food order " + id);
        return order;
    }

    // ----- Drive jobs and express orders -----

    /**
     * Stores a drive job from the go_order form. The nearest free driver of the job's type within
     * the radius of the pickup gets it (404 when none).
     */
    synchronized DriveJob orderDrive(Map<String, String> form) {
        return newJob(form, typeIdOf(form.get("jenis_job")), false);
    }

    synchronized List<DriveJob> driveJobs(int idUser, boolean activeOnly) {
        List<DriveJob> result = driveJobs.values().stream()
                .filter(j -> !j.express && j.id_user == idUser && (!activeOnly || j.isActive()))
                .collect(Collectors.toList());
        Collections.reverse(result);
        return result;
    }

    synchronized DriveJob driveJob(int id) {
        DriveJob job = driveJobs.get(id);
        if (job == null) throw new HttpError(404, "no drive job " + id);
        return job;
    }

    /** Creates the express order and the drive job inside it, matched like a ride (404 when no driver). */
    synchronized ExpressOrder orderExpress(Map<String, String> form) {
        int idType = Form.integer(form, "id_type", 0);
        int typeId = idType > 0 ? idType : typeIdOf(form.get("jenis_job"));
        DriveJob job = newJob(form, typeId, true);
        ExpressOrder order = new ExpressOrder();
        order.id = nextExpress++;
        order.job_id = job.idjob;
        order.job = job;
        order.recipient_name = form.getOrDefault("recipient_name", "");
        order.recipient_phone = form.getOrDefault("recipient_phone", "");
        order.item = form.getOrDefault("item", "");
        order.note = form.getOrDefault("note", "");
        order.weight = Form.number(form, "weight", 0);
        expressOrders.put(order.id, order);
        return order;
    }

    synchronized List<ExpressOrder> expressOrders(int idUser, boolean activeOnly) {
        List<ExpressOrder> result = expressOrders.values().stream()
                .filter(e -> e.job.id_user == idUser && (!activeOnly || e.job.isActive()))
                .collect(Collectors.toList());
        Collections.reverse(result);
        return result;
    }

    synchronized ExpressOrder expressOrder(int id) {
        ExpressOrder order = expressOrders.get(id);
        if (order == null) throw new HttpError(404, "no express order " + id);
        return order;
    }

    private DriveJob newJob(Map<String, String> form, int typeId, boolean express) {
        double[] from = Geo.parse(form.get("kordinatlokasi1"));
        double[] to = Geo.parse(form.get("kordinatlokasi2"));
        double metres = Form.number(form, "distance_meter", 0);
        if (metres <= 0) metres = Geo.km(from[0], from[1], to[0], to[1]) * 1000;

        Driver driver = nearestFree(from[0], from[1], MATCH_RADIUS_KM, d -> d.id_type == typeId);
        if (driver == null) throw new HttpError(404, "no driver found");

        DriveJob job = new DriveJob();
        job.idjob = nextJob++;
        job.id_user = Form.integer(form, "id_user");
        job.name = form.getOrDefault("nama_cust", "");
        job.phone = form.getOrDefault("no_telp_cust", "");
        job.pickup = new Point(from[0], from[1]);
        job.destination = new Point(to[0], to[1]);
        job.lokasi1 = form.getOrDefault("lokasi1", "");
        job.lokasi2 = form.getOrDefault("lokasi2", "");
        job.jenis_job = form.get("jenis_job");
        job.idJobType = typeId;
        job.ongkosjob = ridePrice(metres, job.jenis_job);
        job.jarakjob = Math.round(metres / 10) / 100.0;
        job.statusjob = "OPEN";
        job.express = express;
        driver.busy = true;
        job.matched_driver = driver.id;
        driveJobs.put(job.idjob, job);
        return job;
    }

    private int typeIdOf(String jobType) {
        return driverTypes.stream().filter(t -> t.type.equalsIgnoreCase(jobType)).mapToInt(t -> t.id)
                .findFirst().orElse(0);
    }

    // ----- The driver's side -----

    /** Moves a food order to a status (1 accepted, 2 at the shop, 3 on the way, 4 done). */
    synchronized Map<String, String> foodStatus(int idFoodOrder, int idStatus) {
        if (idStatus < 0 || idStatus > 4) throw new IllegalArgumentException("status " + idStatus);
        FoodOrder order = requireFood(idFoodOrder);
        order.status.id_status = idStatus;
        if (idStatus >= 1 && order.food_order_online.id_driver == null && order.matched_driver != 0) {
            order.food_order_online.id_driver = order.matched_driver;
        }
        if (idStatus == 4) release(order.matched_driver);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", "delivery_status_update");
        data.put("id_status", String.valueOf(idStatus));
        if (order.matched_driver != 0) data.put("driver", String.valueOf(order.matched_driver));
        data.put("id_food_order", String.valueOf(order.id));
        return data;
    }

    /** The matched driver turns the food order down: it is cancelled and the driver is free. */
    synchronized Map<String, String> foodReject(int idFoodOrder) {
        FoodOrder order = requireFood(idFoodOrder);
        order.food_order_online.is_cancelled = true;
        release(order.matched_driver);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", "reject");
        data.put("id_food_order", String.valueOf(order.id));
        data.put("id_driver", String.valueOf(order.matched_driver));
        return data;
    }

    /** type: drive_update (accepted), drive_reject or drive_done. */
    synchronized Map<String, String> driveEvent(int idJob, String type) {
        DriveJob job = driveJob(idJob);
        applyJobEvent(job, type.substring("drive_".length()), type);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", type);
        data.put("idJob", String.valueOf(job.idjob));
        if (job.iddriver != 0) data.put("iddriver", String.valueOf(job.iddriver));
        return data;
    }

    /** type: express_update (accepted), express_reject or express_done. */
    synchronized Map<String, String> expressEvent(int idExpress, String type) {
        ExpressOrder order = expressOrder(idExpress);
        applyJobEvent(order.job, type.substring("express_".length()), type);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", type);
        data.put("express_order_id", String.valueOf(order.id));
        if (order.job.iddriver != 0) data.put("iddriver", String.valueOf(order.job.iddriver));
        return data;
    }

    private void applyJobEvent(DriveJob job, String event, String type) {
        switch (event) {
            case "update":
                job.statusjob = "ON PROGRESS";
                break;
            case "reject":
                job.statusjob = "CANCEL DRIVER";
                release(job.matched_driver);
                break;
            case "done":
                job.statusjob = "FINISH";
                release(job.matched_driver);
                break;
            default:
                throw new IllegalArgumentException("unknown event type " + type);
        }
        job.iddriver = job.matched_driver;
        job.driver = drivers.get(job.matched_driver);
    }
}
