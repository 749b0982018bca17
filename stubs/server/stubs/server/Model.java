/*
 * Stand-in for the app's REST backend and the directions service (used by runs and tests).
 * The records it keeps in memory. Field names are the JSON names the app's models read;
 * fields marked @Internal stay on the server and are never sent.
 */
package stubs.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

final class Model {
    private Model() {
    }

    /** Kept by the server only: read from the seed, never written to a response. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Internal {
    }

    static class User {
        int id;
        String name;
        String phone;
        @Internal String password;
        @Internal String fb_token;
    }

    static class Category {
        int id;
        String name;
        String image_url;
    }

    static class SpecialMenu {
        boolean is_popular;
        boolean is_promo;
    }

    static class Menu {
        int id;
        String name;
        String detail;
        double price;
        String picture;
        boolean is_available = true;
        SpecialMenu special_menu;
        List<Category> categories = new ArrayList<>();
        /** In the seed: the ids of the menu's categories, resolved into categories on load. */
        @Internal List<Integer> category_ids = new ArrayList<>();
        @Internal int id_shop;
    }

    static class Shop {
        int id;
        String name;
        String address;
        String detail;
        String picture;
        double lat;
        double lng;
        boolean is_open;
        /** Sent only in search answers, as a short preview. */
        List<Menu> menu;
        /** The whole menu of the shop. */
        @Internal List<Menu> menus = new ArrayList<>();

        /** A copy to send: with the given preview, or with no menu when preview is null. */
        Shop copy(List<Menu> preview) {
            Shop s = new Shop();
            s.id = id;
            s.name = name;
            s.address = address;
            s.detail = detail;
            s.picture = picture;
            s.lat = lat;
            s.lng = lng;
            s.is_open = is_open;
            s.menu = preview;
            return s;
        }
    }

    static class Driver {
        int id;
        String name;
        String plate;
        String picture;
        @Internal double lat;
        @Internal double lng;
        @Internal int id_type;
        /** Offered or carrying a job; a busy driver is not matched again. */
        @Internal boolean busy;
    }

    static class DriverType {
        int id;
        String type;
    }

    static class WeightLimit {
        int type_id;
        double limit;
    }

    static class LoginResult {
        String token;
        User user;
    }

    static class PaymentResult {
        double total;
        double transport_price;
        double tax;
        String tax_amount;
        double grand_total;
    }

    static class Status {
        int id_status;
    }

    /** One line of a food order, under the keys of the app's CartModel. */
    static class OrderDetail {
        int idMenu;
        int amount;
        String note;
        Menu menu;
    }

    static class FoodOrderOnline {
        int id;
        int id_food_order;
        int id_user;
        Integer id_driver;
        double lat_dest;
        double lng_dest;
        Object id_place_dest;
        String dest_name;
        double transport_price;
        User user;
        boolean is_cancelled;
        String note;
    }

    static class FoodOrder {
        int id;
        String order_number;
        int id_shop;
        Shop shop;
        double total_order;
        int payment_method;
        Status status;
        List<OrderDetail> order_details = new ArrayList<>();
        FoodOrderOnline food_order_online;
        /** The driver the order was given to; 0 for none. */
        @Internal int matched_driver;

        boolean isActive() {
            return status.id_status != 4 && !food_order_online.is_cancelled;
        }
    }

    /** Under the field names of the app's LatLng, which DriveOrderModel reads unannotated. */
    static class Point {
        double latitude;
        double longitude;

        Point(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    static class DriveJob {
        int idjob;
        int id_user;
        int iddriver;
        String name;
        String phone;
        Point pickup;
        Point destination;
        String lokasi1;
        String lokasi2;
        double ongkosjob;
        /** Kilometres. */
        double jarakjob;
        String jenis_job;
        int idJobType;
        String statusjob;
        Driver driver;
        /** The driver the job was given to; 0 for none. */
        @Internal int matched_driver;
        /** Part of an express order, so not listed among the rides. */
        @Internal boolean express;

        boolean isActive() {
            return "OPEN".equals(statusjob) || "ON PROGRESS".equals(statusjob);
        }
    }

    static class ExpressOrder {
        int id;
        int job_id;
        DriveJob job;
        String recipient_name;
        String recipient_phone;
        String item;
        String note;
        double weight;
    }

    /** The layout of backend-seed.json. */
    static class Seed {
        List<Category> categories = new ArrayList<>();
        List<DriverType> driver_types = new ArrayList<>();
        List<WeightLimit> express_weight_limits = new ArrayList<>();
        List<Shop> shops = new ArrayList<>();
        List<Driver> drivers = new ArrayList<>();
        List<User> users = new ArrayList<>();
    }
}
