/*
 * Robolectric tests that run the app's ride flow against the test backend of ServerTest. They
 * cover ordering from the Drive tab through PickLocationActivity's map and order dialog,
 * re-routing after the pickup marker is dragged, and DriveWaitActivity reacting to job events that
 * the server pushes. Each test logs in first. Pickup latitude picks the backend outcome: -8.65
 * gets a driver and -6.2 gets none.
 */
package com.lorsazo.driving.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.lorsazo.driving.Activities.WaitActivities.DriveWaitActivity;
import com.lorsazo.driving.MainActivity;
import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.PickLocationActivity;
import com.lorsazo.driving.R;
import com.lorsazo.driving.ServerTest;
import com.lorsazo.driving.Utils.Commons.DriveOrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriveOrderApiCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Ordering a ride and its wait screen. */
@RunWith(RobolectricTestRunner.class)
public class RideOrderTest extends ServerTest {
    /**
     * Destination for every ride here; the first test's route from home to it is 11.754 km.
     */
    private static final LatLng AIRPORT = new LatLng(-8.7467, 115.1668);

    @Test
    public void orderRideFromDriveTab() throws Exception {
        logIn();
        allowLocation(true);
        // A null intent starts the home screen the way the launcher would.
        MainActivity main = setup(MainActivity.class, null);
        waitFor(() -> main.findViewById(R.id.flHomeScreen) != null);
        ((BottomNavigationView) main.findViewById(R.id.bnvHomeScreen)).setSelectedItemId(R.id.mnDriveHome);
        // The tile grid fills after loading, so the test waits for all three tiles before it reads
        // index 0 or clicks index 1.
        waitFor(() -> main.findViewById(R.id.glDriveHomeScreen) != null
                && ((GridLayout) main.findViewById(R.id.glDriveHomeScreen)).getChildCount() == 3);
        GridLayout tiles = main.findViewById(R.id.glDriveHomeScreen);
        assertEquals("Express Delivery", ((TextView) tiles.getChildAt(0).findViewById(R.id.tvCategory)).getText());

        tiles.getChildAt(1).performClick();
        // next(main) is the Intent the tile click started, so the pick screen opens with the same
        // extras the app sends.
        PickLocationActivity pick = setup(PickLocationActivity.class, next(main));
        GoogleMap map = mapOf(pick, R.id.frMapPickLocation);
        TextView pickup = ((TextInputLayout) pick.findViewById(R.id.tilPickupPickLocation)).getEditText();
        // With location allowed, the only marker is the pickup at the current position, and its
        // field holds that point's address.
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(addressOf(HOME_LAT, HOME_LNG), pickup.getText().toString());

        ((TextInputLayout) pick.findViewById(R.id.tilDestinationPickLocation)).getEditText().performClick();
        pickPlace(pick, "Airport", "Tuban", AIRPORT.latitude, AIRPORT.longitude);
        // The route polyline is drawn only after the destination is chosen; there are then two
        // markers, pickup and destination.
        waitFor(() -> map.getPolylines().size() == 1);
        assertEquals(2, map.getMarkers().size());

        pick.findViewById(R.id.btnCheckoutPickLocation).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        TextView button = detail.findViewById(R.id.btnLoadingButton);
        // The dialog button has no text until the fare arrives, so the fare is asserted only after
        // it fills.
        waitFor(() -> button.getText().length() > 0);
        assertEquals("Airport Tuban", ((TextView) detail.findViewById(R.id.dtDestinationOrderDetailDialog)
                .findViewById(R.id.tvDeliverTo)).getText());
        // 11.754 km shows with one decimal as 11.8 km; the fare below is 5000 + 2000 × 11.754 =
        // 28,508, which rounds to 28,500.
        assertEquals("11.8 km", ((TextView) detail.findViewById(R.id.tvDistanceOrderDetailDialog)).getText());
        assertEquals("motor", ((TextView) detail.findViewById(R.id.tvRideTypeOrderDetail)).getText());
        // The server's fare for 11.754 km by motor: 5000 + 2000 a km, to the 100.
        assertEquals("Place order - Rp.28,500", button.getText());

        // Placing the order opens DriveWaitActivity asking for a driver and finishes the pick
        // screen.
        button.performClick();
        Intent wait = next(pick);
        assertEquals(DriveWaitActivity.class.getName(), wait.getComponent().getClassName());
        assertTrue(wait.getBooleanExtra("is_driver_needed", false));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void draggedPickupIsPinnedAndRoutedAgain() throws Exception {
        logIn();
        allowLocation(true);
        PickLocationActivity pick = setup(PickLocationActivity.class, null);
        GoogleMap map = mapOf(pick, R.id.frMapPickLocation);
        waitFor(() -> map.getMarkers().size() == 1);
        ((TextInputLayout) pick.findViewById(R.id.tilDestinationPickLocation)).getEditText().performClick();
        pickPlace(pick, "Airport", "Tuban", AIRPORT.latitude, AIRPORT.longitude);
        waitFor(() -> map.getPolylines().size() == 1);
        Polyline route = map.getPolylines().get(0);

        // The pickup marker is moved to a point whose route to the airport differs from the first
        // one.
        map.drag(map.getMarkers().get(0), new LatLng(-8.66, 115.22));
        // The test compares the polyline by identity with the first route, so it waits until a new
        // route replaces it.
        waitFor(() -> map.getPolylines().get(0) != route);
        pick.findViewById(R.id.btnCheckoutPickLocation).performClick();
        // Checkout saves the order, which is read back here to check the dragged pickup.
        DriveOrderModel order = DriveOrderUtils.getOrder(app);
        // A dragged pickup is labelled "Pinned location" instead of a looked-up address.
        assertEquals("Pinned location", order.getPickupAddress());
        assertEquals(-8.66, order.getPickup().latitude, 0);
        // The route from the dragged point, not the 11754 m from the first one.
        assertEquals(11275, order.getDistance(), 0);
    }

    @Test
    public void rideWaitScreenFollowsTheJob() throws Exception {
        logIn();
        DriveWaitActivity wait = orderRide(-8.65).get();
        settle();
        // This view shows the pickup address "Jl. A" that orderRide saved.
        assertEquals("Jl. A", text(wait, R.id.tvRestaurantFoodDelivery));

        push(server.driveEvent(1, "drive_update"));
        waitFor(() -> text(wait, R.id.tvNameDriverProfile).equals("Made Test"));
        assertEquals("The driver is on the way to you", text(wait, R.id.tvStatusWait));
        // Once a driver takes the job, the saved order no longer has a pickup.
        assertNull(DriveOrderUtils.getOrder(app).getPickup());

        push(server.driveEvent(1, "drive_done"));
        waitFor(wait::isFinishing);
        // drive_done closes the wait screen and returns to MainActivity.
        assertEquals(MainActivity.class.getName(), next(wait).getComponent().getClassName());
    }

    @Test
    public void rideWaitRetriesWhenNoDriverOrRejected() throws Exception {
        logIn();
        // Far from every driver: go_order answers 404.
        DriveWaitActivity far = orderRide(-6.2).get();
        waitFor(() -> text(far, R.id.tvStatusWait).equals("No driver found"));
        // With no driver found, the retry button is offered.
        assertEquals(View.VISIBLE, far.findViewById(R.id.btnRetry).getVisibility());

        // The -6.2 order made no job, so this order is job 1, which the pushed events address.
        DriveWaitActivity wait = orderRide(-8.65).get();
        settle();
        push(server.driveEvent(1, "drive_reject"));
        waitFor(() -> wait.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE);
        wait.findViewById(R.id.btnRetry).performClick();
        // Retry puts the status back to searching before the new job's events arrive.
        assertEquals("We are looking for a driver near you", text(wait, R.id.tvStatusWait));
        settle();
        // The retry is job 2; its done ends the screen (each receiver registered would handle it).
        push(server.driveEvent(2, "drive_done"));
        waitFor(wait::isFinishing);

        // Reopened by id (an Orders-tab row), the rejected job 1 is ordered again at its own fare.
        DriveWaitActivity reopened = setup(DriveWaitActivity.class,
                new Intent(app, DriveWaitActivity.class).putExtra("id_job", 1));
        // Job 1 was rejected, so reopening it by id alone shows retry and does not order by
        // itself.
        waitFor(() -> reopened.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE);
        reopened.findViewById(R.id.btnRetry).performClick();
        settle();
        DriveOrderApiCalls jobs = RetrofitInstance.getNetworkInstance().create(DriveOrderApiCalls.class);
        String token = PreferenceUtils.getApiToken(app);
        // The retry above made job 3; its price must equal job 1's, so a re-order keeps the old
        // fare.
        assertEquals(jobs.get(token, 1).execute().body().getPrice(), jobs.get(token, 3).execute().body().getPrice(), 0);

        // Reopened by id and asked for a driver, job 1 is ordered again once it has loaded.
        setup(DriveWaitActivity.class, new Intent(app, DriveWaitActivity.class).putExtra("id_job", 1).putExtra("is_driver_needed", true));
        settle();
        // With is_driver_needed the reopened screen re-orders job 1 with no click, and this makes
        // job 4 at the same price.
        assertEquals(jobs.get(token, 1).execute().body().getPrice(), jobs.get(token, 4).execute().body().getPrice(), 0);

        // The backend cannot be reached: the order fails and says so.
        server.stop();
        // With the server stopped, the order request fails and the status shows the error text.
        DriveWaitActivity down = orderRide(-8.65).get();
        waitFor(() -> text(down, R.id.tvStatusWait).equals("Something went wrong"));
    }

    @Test
    public void rideWaitFollowsTheJobAfterBackgroundAndWhenReopened() throws Exception {
        logIn();
        // The test keeps the controller so it can move the screen through background and
        // foreground.
        ActivityController<DriveWaitActivity> controller = orderRide(-8.65);
        settle();
        controller.pause().stop();
        controller.restart().start().resume();
        settle();
        // The update is pushed only after restart, so the driver name shows that the screen still
        // follows job 1 after stop and restart.
        push(server.driveEvent(1, "drive_update"));
        waitFor(() -> text(controller.get(), R.id.tvNameDriverProfile).equals("Made Test"));
        // Destroying the screen lets the next step prove that reopening by id alone rebuilds its
        // state.
        controller.pause().stop().destroy();

        // Reopened by id (an Orders-tab row): loaded from the server, then followed.
        DriveWaitActivity reopened = setup(DriveWaitActivity.class,
                new Intent(app, DriveWaitActivity.class).putExtra("id_job", 1));
        // The reopened screen loads job 1 from the server and shows the driver that the earlier
        // update assigned.
        waitFor(() -> text(reopened, R.id.tvNameDriverProfile).equals("Made Test"));
        assertEquals("The driver is on the way to you", text(reopened, R.id.tvStatusWait));
        assertEquals("Jl. A", text(reopened, R.id.tvRestaurantFoodDelivery));
        push(server.driveEvent(1, "drive_done"));
        waitFor(reopened::isFinishing);
    }

    /** Opens the wait screen the way the order dialog does, for a motor ride saved by PickLocationActivity. */
    private ActivityController<DriveWaitActivity> orderRide(double pickupLatitude) throws Exception {
        DriveOrderModel order = new DriveOrderModel();
        // Only latitude varies between calls; 115.21 with -8.65 is near a driver and with -6.2 is
        // not.
        order.setPickup(new LatLng(pickupLatitude, 115.21));
        order.setDestination(AIRPORT);
        order.setPickupAddress("Jl. A");
        order.setDestinationAddress("Airport");
        // 11754 m is the same route length as the first test's, in metres.
        order.setDistance(11754);
        order.setJobType("motor");
        order.setIdJobType(1);
        DriveOrderUtils.saveOrder(app, order);
        // setup() takes the activity through create, start and resume; returning the controller
        // lets callers drive the lifecycle further.
        return Robolectric.buildActivity(DriveWaitActivity.class,
                new Intent(app, DriveWaitActivity.class).putExtra("is_driver_needed", true)).setup();
    }
}
