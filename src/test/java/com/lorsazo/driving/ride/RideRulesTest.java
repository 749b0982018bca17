/*
 * Tests with no server for the ride and express order rules. They check the request maps that
 * DriveOrderModel.getParams and ExpressOrderModel.toParams build, the distance text fallback, and
 * which animation and strings DeliveryStatusUtils.processDriveStatus gives for each drive status.
 */
package com.lorsazo.driving.ride;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.Models.ExpressOrderModel;
import com.lorsazo.driving.Models.UserModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.DeliveryStatusUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The ride and express rules: request parameters, distance text, drive statuses. */
@RunWith(RobolectricTestRunner.class)
public class RideRulesTest {

    /**
     * Shared job; the user is parsed from JSON so its id 7, name and phone reach the params the
     * way a stored user would.
     */
    private static DriveOrderModel job() {
        DriveOrderModel job = new DriveOrderModel();
        job.setUser(new Gson().fromJson("{\"id\":7,\"name\":\"Ani\",\"phone\":\"0811\"}", UserModel.class));
        job.setPickup(new LatLng(-8.65, 115.21));
        job.setDestination(new LatLng(-8.7, 115.17));
        job.setPickupAddress("Jl. A");
        job.setDestinationAddress("Jl. B");
        job.setDistance(3500);
        job.setJobType("taksi");
        job.setIdJobType(2);
        return job;
    }

    @Test
    public void driveOrderSendsTheJobAndFallsBackToKmText() {
        Map<String, Object> params = job().getParams();
        // assertEquals on Objects compares boxed types, so id_user must be an Integer 7 and
        // distance_meter a Double 3500.0.
        assertEquals(7, params.get("id_user"));
        assertEquals("Ani", params.get("nama_cust"));
        assertEquals("0811", params.get("no_telp_cust"));
        assertEquals("Jl. B", params.get("lokasi2"));
        // Each coordinate is sent as "latitude,longitude" with no space.
        assertEquals("-8.65,115.21", params.get("kordinatlokasi1"));
        assertEquals("-8.7,115.17", params.get("kordinatlokasi2"));
        assertEquals(3500.0, params.get("distance_meter"));
        assertEquals("taksi", params.get("jenis_job"));
        // A new order asks for no particular driver, sent as 0.
        assertEquals(0, params.get("driver"));

        DriveOrderModel job = job();
        // With no text set, the getter uses the stored distance number followed by " KM"; a text
        // that has been set is returned as is.
        assertEquals("3500.0 KM", job.getDistanceText());
        job.setDistanceText("3.5 km");
        assertEquals("3.5 km", job.getDistanceText());
    }

    @Test
    public void expressOrderSendsParcelAndJob() {
        ExpressOrderModel order = new ExpressOrderModel();
        order.setOrder(job());
        order.setRecipientName("Budi");
        order.setRecipientPhone("0822");
        order.setItem("Fridge");
        order.setWeight(40);
        Map<String, Object> params = order.toParams();
        assertEquals("Budi", params.get("recipient_name"));
        assertEquals("0822", params.get("recipient_phone"));
        assertEquals("Fridge", params.get("item"));
        assertEquals(40.0, params.get("weight"));
        // id_type 2 comes from setIdJobType(2) on the inner job, so the express map also holds the
        // ride fields.
        assertEquals(2, params.get("id_type"));
        assertEquals("taksi", params.get("jenis_job"));
        assertEquals("-8.7,115.17", params.get("kordinatlokasi2"));
        assertEquals(7, params.get("id_user"));
    }

    @Test
    public void driveStatusesGiveTheirAnimationAndTexts() {
        assertStatus("OPEN", R.raw.search, R.string.finding_driver, R.string.finding_driver_detail);
        assertStatus("on progress", R.raw.motor, R.string.driver_found, R.string.driver_found_drive_detail);
        assertStatus("FINISH", R.raw.check, R.string.order_done, R.string.thank_you_for_using_our_service);
        // The statuses come in mixed case ("OPEN", "on progress"), and each one selects its own
        // animation and texts.
        assertStatus("CANCEL DRIVER", R.raw.search_fail, R.string.no_driver_found, R.string.no_driver_found);
    }

    private static void assertStatus(String status, int animation, int title, int detail) {
        Context context = RuntimeEnvironment.getApplication();
        DeliveryStatusUtils.processDriveStatus(context, status, (icon, text, note) -> {
            // The status is the assertion message, so a failure names which status went wrong.
            assertEquals(status, animation, icon);
            assertEquals(status, context.getString(title), text);
            assertEquals(status, context.getString(detail), note);
        });
    }
}
