/*
 * Walks through an express delivery against the test server. The flow goes from the drive tab into
 * ExpressInputActivity, picks the recipient on LocationPicker, and checks the fare on the order
 * button. The weight is then checked against the chosen vehicle's limit, and finally the detail
 * dialog and the Intent that opens ExpressWaitActivity are checked. Another test covers the form's
 * empty-field errors, with the pickup kept as the raw GPS fix when the geocoder finds no address.
 * The last two tests start ExpressWaitActivity through orderExpress and drive it with pushed
 * express events: update, rejection with retry, completion, a distant pickup, a background round
 * trip, and reopening an order by id.
 */
package com.lorsazo.driving.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.lorsazo.driving.Activities.ExpressInputActivity;
import com.lorsazo.driving.Activities.WaitActivities.ExpressWaitActivity;
import com.lorsazo.driving.LocationPicker;
import com.lorsazo.driving.MainActivity;
import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.Models.ExpressOrderModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.ServerTest;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.ExpressOrderApiCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ordering an express delivery, its wait screen, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class ExpressOrderTest extends ServerTest {

    @Test
    public void orderExpressFromDriveTab() throws Exception {
        logIn();
        allowLocation(true);
        MainActivity main = setup(MainActivity.class, null);
        // The home frame is not guaranteed to exist right after setup, so the test waits for it
        // before switching tabs.
        waitFor(() -> main.findViewById(R.id.flHomeScreen) != null);
        ((BottomNavigationView) main.findViewById(R.id.bnvHomeScreen)).setSelectedItemId(R.id.mnDriveHome);
        // The drive tab fills its grid only after loading; child 0 opens the express input, as the
        // next screen shows.
        waitFor(() -> main.findViewById(R.id.glDriveHomeScreen) != null
                && ((GridLayout) main.findViewById(R.id.glDriveHomeScreen)).getChildCount() > 0);
        ((GridLayout) main.findViewById(R.id.glDriveHomeScreen)).getChildAt(0).performClick();
        // The Intent started by the grid click is used to build the input screen.
        ExpressInputActivity input = setup(ExpressInputActivity.class, next(main));
        settle();
        // The sender fields are prefilled from the logged-in user, and the pickup from the address
        // of the GPS fix.
        assertEquals("Demo Customer", text(input, R.id.txtSenderNameExpress));
        assertEquals(PHONE, text(input, R.id.txtSenderPhoneExpress));
        assertEquals(addressOf(HOME_LAT, HOME_LNG), text(input, R.id.txtPickupExpress));
        assertEquals("Small parcels by motorcycle. Max weight 20.0 kg", text(input, R.id.tvDetailMotorRbExpress));

        type(input, R.id.txtRecipientNameExpress, "Ani");
        type(input, R.id.txtRecipientPhoneExpress, "0811");
        type(input, R.id.txtItemNameExpress, "Box");
        // 30 kg is over the 20.0 kg motor limit shown above, so the first order attempt is
        // refused.
        type(input, R.id.txtItemWeightExpress, "30");
        input.findViewById(R.id.rbMotorExpress).performClick();
        settle();
        // The recipient is pinned on the map picker: the user pans there and confirms.
        input.findViewById(R.id.ivMapRecipientExpress).performClick();
        Intent pickerRequest = next(input);
        LocationPicker picker = setup(LocationPicker.class, pickerRequest);
        // Moving the picker's map makes the picker reverse-geocode the new centre into its address
        // field, which the next line waits for.
        mapOf(picker, R.id.frMapPickDeliverTo).animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-8.7, 115.17), 17));
        waitFor(() -> text(picker, R.id.txtPickDelivery).equals(addressOf(-8.7, 115.17)));
        picker.findViewById(R.id.btnPickDelivery).performClick();
        // Delivers the picker's result to the input screen as the answer to pickerRequest.
        returnResult(input, pickerRequest, picker);

        // The server's fare for the 7.088 km route by motor.
        waitFor(() -> text(input, R.id.btnOrderExpress).equals("Confirm order (Rp.19,200)"));

        // 30 kg is over the motorcycle's 20 kg: refused, and the field is set to the limit.
        input.findViewById(R.id.btnOrderExpress).performClick();
        assertEquals("Max weight for this type is 20.0", ((TextInputLayout) input.findViewById(R.id.tilItemWeightExpress)).getError());
        assertEquals("20.0", text(input, R.id.txtItemWeightExpress));
        // No dialog yet: the first tap only corrected the form.
        assertNull(ShadowDialog.getLatestDialog());

        // The second tap, now at 20.0 kg, passes the check and opens the detail dialog.
        input.findViewById(R.id.btnOrderExpress).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        TextView button = detail.findViewById(R.id.btnLoadingButton);
        // The dialog's button text is filled only after the dialog's own load.
        waitFor(() -> button.getText().length() > 0);
        // The recipient text ends with the picked address followed by a single space.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tvRecipientExpressDetail)
                .endsWith(addressOf(-8.7, 115.17) + " "));
        // The empty note is shown as a dash.
        assertEquals("Box (20.0 Kg)\nNote : -", ((TextView) detail.findViewById(R.id.tvItemExpressDetail)).getText());
        // The dialog's fare, Rp.19,200, is the same one the form's button showed.
        assertEquals("Place order (Rp.19,200)", button.getText());

        button.performClick();
        Intent wait = next(input);
        // The wait screen is asked to find a driver and receives the whole order as JSON, whose
        // destination is the picked point.
        assertTrue(wait.getBooleanExtra("is_driver_needed", false));
        assertEquals(-8.7, new Gson().fromJson(wait.getStringExtra("order"), ExpressOrderModel.class)
                .getOrder().getDestination().latitude, 0);
        assertTrue(input.isFinishing());
    }

    @Test
    public void expressFormShowsErrorsAndUsesTheChosenTypesLimit() throws Exception {
        logIn();
        allowLocation(true);
        // The geocoder has no address for the GPS fix: the pickup is still the fix.
        GeocoderShadow.noAddresses = true;
        // A null Intent opens the input screen directly, with no extras.
        ExpressInputActivity input = setup(ExpressInputActivity.class, null);
        settle();
        assertEquals("Current location", text(input, R.id.txtPickupExpress));
        input.findViewById(R.id.btnOrderExpress).performClick();
        // Each required field reports the same error, but the pickup does not, because it holds
        // the fix.
        for (int id : new int[]{R.id.tilRecipientAddressExpress, R.id.tilRecipientNameExpress,
                R.id.tilRecipientPhoneExpress, R.id.tilItemNameExpress, R.id.tilItemWeightExpress}) {
            assertEquals("This field may not be empty", ((TextInputLayout) input.findViewById(id)).getError());
        }
        assertNull(((TextInputLayout) input.findViewById(R.id.tilPickupExpress)).getError());
        // The missing vehicle type is reported by a toast rather than by a field error.
        assertEquals("Please select a vehicle type", ShadowToast.getTextOfLatestToast());

        input.findViewById(R.id.txtRecipientAddressExpress).performClick();
        // Clicking the address field starts a place search, which pickPlace answers with a named
        // place and its coordinates.
        pickPlace(input, "Airport", "Tuban", -8.7467, 115.1668);
        type(input, R.id.txtRecipientNameExpress, "Ani");
        type(input, R.id.txtRecipientPhoneExpress, "0811");
        type(input, R.id.txtItemNameExpress, "Fridge");
        type(input, R.id.txtItemWeightExpress, "30");
        // The car carries up to 100 kg.
        input.findViewById(R.id.rbCarExpress).performClick();
        // The car's fare for the route from the fix to the airport.
        waitFor(() -> text(input, R.id.btnOrderExpress).equals("Confirm order (Rp.57,000)"));
        // A lone point is no weight: refused like an empty field.
        type(input, R.id.txtItemWeightExpress, ".");
        input.findViewById(R.id.btnOrderExpress).performClick();
        assertEquals("This field may not be empty", ((TextInputLayout) input.findViewById(R.id.tilItemWeightExpress)).getError());
        type(input, R.id.txtItemWeightExpress, "30");
        // 30 kg is within the car's 100 kg limit, so the check passes and the detail dialog opens.
        input.findViewById(R.id.btnOrderExpress).performClick();
        assertNull(((TextInputLayout) input.findViewById(R.id.tilItemWeightExpress)).getError());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void expressWaitScreenFollowsTheOrder() throws Exception {
        logIn();
        // Pickup at latitude -8.65; this is the first order in the test, so the events below use
        // id 1.
        ExpressWaitActivity wait = orderExpress(-8.65).get();
        settle();
        assertEquals("Jl. A", text(wait, R.id.tvRestaurantFoodDelivery));

        push(server.expressEvent(1, "express_update"));
        waitFor(() -> text(wait, R.id.tvNameDriverProfile).equals("Made Test"));
        assertEquals("The driver is on the way to you", text(wait, R.id.tvStatusWait));

        // A done event finishes the screen and starts MainActivity.
        push(server.expressEvent(1, "express_done"));
        waitFor(wait::isFinishing);
        assertEquals(MainActivity.class.getName(), next(wait).getComponent().getClassName());
    }

    @Test
    public void expressWaitRetriesAndFollowsTheOrderAfterBackgroundAndWhenReopened() throws Exception {
        logIn();
        // A pickup at latitude -6.2, far from the -8.65 used elsewhere, ends in the "No driver
        // found" status.
        ExpressWaitActivity far = orderExpress(-6.2).get();
        waitFor(() -> text(far, R.id.tvStatusWait).equals("No driver found"));

        // The ids pushed below follow the server's numbering in this test: the rejected order is
        // 1, its retry is 2, and orders 3 and 4 are the later re-orders of order 1.
        ActivityController<ExpressWaitActivity> controller = orderExpress(-8.65);
        ExpressWaitActivity wait = controller.get();
        settle();
        // pause and stop, then restart, start and resume, imitate a trip to the background and
        // back; the pushes that follow must still reach the screen.
        controller.pause().stop();
        controller.restart().start().resume();
        settle();
        push(server.expressEvent(1, "express_reject"));
        waitFor(() -> wait.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE);
        // Retry places a new order, id 2, which the done push then finishes.
        wait.findViewById(R.id.btnRetry).performClick();
        settle();
        push(server.expressEvent(2, "express_done"));
        waitFor(wait::isFinishing);

        // Reopened by id (an Orders-tab row): the rejected order 1 offers the retry.
        ExpressWaitActivity reopened = setup(ExpressWaitActivity.class,
                new Intent(app, ExpressWaitActivity.class).putExtra("id_job", 1));
        // Loaded by id alone, the rejected order shows the retry button and its pickup address.
        waitFor(() -> reopened.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE);
        assertEquals("Jl. A", text(reopened, R.id.tvRestaurantFoodDelivery));
        reopened.findViewById(R.id.btnRetry).performClick();
        settle();
        // Ordered again at the first order's fare.
        ExpressOrderApiCalls orders = RetrofitInstance.getNetworkInstance().create(ExpressOrderApiCalls.class);
        String token = PreferenceUtils.getApiToken(app);
        // Order 3's fare, as the server stored it, must equal order 1's fare.
        assertEquals(orders.get(token, 1).execute().body().getOrder().getPrice(),
                orders.get(token, 3).execute().body().getOrder().getPrice(), 0);
        push(server.expressEvent(3, "express_done"));
        waitFor(reopened::isFinishing);

        // Reopened by id and asked for a driver, order 1 is placed again once it has loaded.
        setup(ExpressWaitActivity.class, new Intent(app, ExpressWaitActivity.class).putExtra("id_job", 1).putExtra("is_driver_needed", true));
        settle();
        // Order 4 exists only if the screen placed it after order 1 had loaded, and its price must
        // equal order 1's.
        assertEquals(orders.get(token, 1).execute().body().getOrder().getPrice(),
                orders.get(token, 4).execute().body().getOrder().getPrice(), 0);
    }

    /** Opens the wait screen the way the detail dialog does, for a parcel by motor. */
    private ActivityController<ExpressWaitActivity> orderExpress(double pickupLatitude) {
        // Only the pickup latitude varies between calls. The 7088 m distance is the 7.088 km route
        // used in the first test.
        DriveOrderModel job = new DriveOrderModel();
        job.setUser(PreferenceUtils.getLoggedInUser(app));
        job.setPickup(new LatLng(pickupLatitude, 115.21));
        job.setDestination(new LatLng(-8.7, 115.17));
        job.setPickupAddress("Jl. A");
        job.setDestinationAddress("Jl. B");
        job.setDistance(7088);
        job.setJobType("motor");
        job.setIdJobType(1);
        ExpressOrderModel order = new ExpressOrderModel();
        order.setOrder(job);
        order.setRecipientName("Ani");
        order.setRecipientPhone("0811");
        order.setItem("Box");
        order.setNote("");
        // setup runs create, start and resume. The controller is returned so that a test can drive
        // further lifecycle steps, and the screen places the order itself because is_driver_needed
        // is true.
        return Robolectric.buildActivity(ExpressWaitActivity.class, new Intent(app, ExpressWaitActivity.class)
                .putExtra("order", new Gson().toJson(order)).putExtra("is_driver_needed", true)).setup();
    }
}
