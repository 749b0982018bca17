/*
 * Adds three helpers to ServerTest that place a food, a drive and an express order on the test
 * server. Each builds the request form and calls the app's own Retrofit interface synchronously
 * with execute, so the order exists before a test opens any screen. The forms read the logged-in
 * user's id and the calls send the saved API token, so logIn must come first. The returned ids let
 * tests push status events for those same orders.
 */
package com.lorsazo.driving.orders;

import com.lorsazo.driving.ServerTest;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriveOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.ExpressOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.OrderApiCalls;

import java.util.HashMap;
import java.util.Map;

/** Places orders as the logged-in user through the app's Retrofit interfaces. */
abstract class OrdersServerTest extends ServerTest {

    /** Two Nasi Campur from the first shop, delivered to "Jl. Test 1"; returns the order id. */
    int placeFood() throws Exception {
        Map<String, Object> form = new HashMap<>();
        form.put("order_type", "food_order");
        form.put("note", "");
        form.put("dest_name", "Jl. Test 1");
        form.put("lat_dest", -8.65);
        form.put("lng_dest", 115.22);
        form.put("id_user", userId());
        form.put("distance_in_meter", 2500);
        form.put("id_shop", 1);
        form.put("id_driver", 0);
        form.put("payment_method", 1);
        // The order detail is itself a JSON array string: menu item 101 with amount 2 and an empty
        // note.
        form.put("order_detail", "[{\"idMenu\":101,\"amount\":2,\"note\":\"\"}]");
        // execute runs the call on the calling thread. An unsuccessful response has a null body,
        // so this chain throws instead of returning an id.
        return RetrofitInstance.getNetworkInstance().create(OrderApiCalls.class)
                .order(PreferenceUtils.getApiToken(app), form).execute().body().getId();
    }

    /** A motorbike ride from "Pickup St" to "Airport", 1.5 km; returns the job id. */
    int placeDrive() throws Exception {
        // The drive order is the shared ride form as is, with job type motor and the airport as
        // destination.
        return RetrofitInstance.getNetworkInstance().create(DriveOrderApiCalls.class)
                .orderDrive(PreferenceUtils.getApiToken(app), rideForm("motor", "Airport")).execute().body().getId();
    }

    /** "Documents" for Ana at "Office" by car; returns the express order id. */
    int placeExpress() throws Exception {
        // An express order is the ride form plus recipient, weight, item, note and type fields,
        // with job type taksi.
        Map<String, Object> form = rideForm("taksi", "Office");
        form.put("recipient_name", "Ana");
        form.put("recipient_phone", "0811");
        form.put("weight", 2);
        form.put("item", "Documents");
        form.put("note", "");
        form.put("id_type", 2);
        return RetrofitInstance.getNetworkInstance().create(ExpressOrderApiCalls.class)
                .order(PreferenceUtils.getApiToken(app), form).execute().body().getId();
    }

    /**
     * Fields shared by drive and express orders: sender name and phone, pickup and destination
     * names, their coordinates as "lat,lng" strings, a fixed 1500 m distance, the job type, and
     * driver 0.
     */
    private Map<String, Object> rideForm(String type, String destination) {
        Map<String, Object> form = new HashMap<>();
        form.put("id_user", userId());
        form.put("nama_cust", "Demo");
        form.put("no_telp_cust", PHONE);
        form.put("lokasi1", "Pickup St");
        form.put("lokasi2", destination);
        form.put("kordinatlokasi1", "-8.65,115.21");
        form.put("kordinatlokasi2", "-8.66,115.22");
        form.put("distance_meter", 1500);
        form.put("jenis_job", type);
        form.put("driver", 0);
        return form;
    }

    /**
     * Reads the id from the user PreferenceUtils has stored as logged in, which requires logIn to
     * have run.
     */
    private int userId() {
        return PreferenceUtils.getLoggedInUser(app).getId();
    }
}
