/*
 * Shows the wait screen for a drive order: the stored order's pickup and destination are added to
 * the content. Depending on the intent extras, either a job already placed is fetched by its id,
 * or the stored order's pickup and job type go to the driver search. When a driver is found, the
 * order is stamped with that driver and the logged-in user, saved and placed on the server; on
 * success the job id is kept, a broadcast receiver is registered once and a timer of 40 is
 * started. Accept, reject and done broadcasts for that job then update the status, restart the
 * search or return to the main screen. isListeningToUpdate links these steps, guarding
 * registration, the refresh in onResume and unregistering in onDestroy.
 */
package com.lorsazo.driving;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorsazo.driving.BroadcastReceiver.DriveUpdateReceiver;
import com.lorsazo.driving.CustomViews.FoodOrderViews.FoodDeliveryView;
import com.lorsazo.driving.Interfaces.DriveUpdateListener;
import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.Models.DriverModel;
import com.lorsazo.driving.Utils.Commons.DeliveryStatusUtils;
import com.lorsazo.driving.Utils.Commons.DriveOrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriveOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

public class DriveWaitActivity extends WaitActivityBase {

    private static final String TAG = DriveWaitActivity.class.getSimpleName();
    /**
     * Created only in listenToBroadcast, so it stays null until a job has been placed or
     * registration has happened.
     */
    private DriveUpdateReceiver receiver;
    /**
     * Set true only in listenToBroadcast and never reset, so once a receiver is registered every
     * later resume refreshes the job.
     */
    private boolean isListeningToUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDriveOrder();
        getBundle();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // A missing id and an id of 0 both read as 0 here, so both take the new-order branch
            // below.
            if (bundle.getInt("id_job", 0) != 0) {
                Log.i(TAG, "getBundle: idjob is set");
                getData(bundle.getInt("id_job"));
            } else {
                // For a new order the search target and type come from the locally stored order,
                // not from the server.
                findDriver.setTargetLocation(DriveOrderUtils.getOrder(this).getPickup());
                findDriver.setType(DriveOrderUtils.getOrder(this).getIdJobType());
            }
            // The driver search only starts when the caller asks for it; with no extras at all,
            // nothing is searched or loaded. A job fetched by its id is searched for by getData.
            if (bundle.getBoolean("is_driver_needed") && bundle.getInt("id_job", 0) == 0) {
                findDriver.find();
            }
        }
    }

    private void getData(int idJob) {
        // Runs from getBundle with the intent's job id and from onResume with idJob. The reply
        // arrives asynchronously in onCallSuccess.
        RetrofitInstance.getNetworkInstance()
                        .create(DriveOrderApiCalls.class)
                        .get(PreferenceUtils.getApiToken(this), idJob)
                        .enqueue(new RetrofitResponseHandler<DriveOrderModel>(this) {
                            @Override
                            public void onCallSuccess(DriveOrderModel model) {
                                findDriver.setTargetLocation(DriveOrderUtils.getOrder(DriveWaitActivity.this).getPickup());
                                findDriver.setType(DriveOrderUtils.getOrder(DriveWaitActivity.this).getIdJobType());
                                // The search starts here only if the caller asked for a driver and
                                // no receiver is registered yet. Refreshes from onResume after an
                                // order was placed therefore never restart it.
                                if (!isListeningToUpdate && getIntent().getBooleanExtra("is_driver_needed", false)) findDriver.find();
                                getDriver(model.getIdDriver());
                                // The server status is mapped to an icon and message for the wait
                                // view. The callback's text argument is dropped.
                                DeliveryStatusUtils.processDriveStatus(DriveWaitActivity.this, model.getStatus(), (icon, text, message) -> DriveWaitActivity.this.setWaitStatus(icon, message));
                            }

                            @Override
                            public void onFailed(Throwable t) {
                            }
                        });

    }

    private void initDriveOrder() {
        // The view is built from the stored order whether or not the intent carries a job id.
        DriveOrderModel order = DriveOrderUtils.getOrder(this);
        FoodDeliveryView foodDeliveryView = new FoodDeliveryView(this);
        foodDeliveryView.setFromImage(R.drawable.ic_marker);
        foodDeliveryView.setFrom(order.getPickupAddress());
        foodDeliveryView.setDestination(order.getDestinationAddress());
        llContent.addView(foodDeliveryView);
    }

    @Override
    protected void driverNotFound() {
        showDriverNotFound();
    }

    @Override
    protected void driverFound(DriverModel driverModel) {
        // The order is stamped and saved first, then read back for getParams. The request
        // therefore carries the chosen driver and the logged-in user.
        DriveOrderModel order = DriveOrderUtils.getOrder(this);
        order.setIdDriver(driverModel.getId());
        order.setUser(PreferenceUtils.getLoggedInUser(this));
        DriveOrderUtils.saveOrder(this, order);
        RetrofitInstance.getNetworkInstance()
                .create(DriveOrderApiCalls.class)
                .placeOrder(PreferenceUtils.getApiToken(this), DriveOrderUtils.getOrder(this).getParams())
                .enqueue(new RetrofitResponseHandler<DriveOrderModel>(this) {
                    @Override
                    public void onCallSuccess(DriveOrderModel model) {
                        // The id from the server reply is what isSameJob and onResume use
                        // afterwards.
                        setIdJob(model.getId());
                        // A search after a reject keeps the receiver that is already registered.
                        if (!isListeningToUpdate) listenToBroadcast();
                        createTimer(40);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        Log.e(TAG, "onFailed: inserting data", t);
                        showError();
                    }
                });
    }

    private void listenToBroadcast() {
        Log.i(TAG, "listenToBroadcast: listening to statusUpdate");
        isListeningToUpdate = true;

        DriveUpdateListener jobUpdateListener = new DriveUpdateListener() {
            @Override
            public void onAccept(int IdDriver, int IdJob) {
                // Broadcasts for any other job id are ignored, except on accept, where only a
                // toast is shown.
                if (isSameJob(IdJob)) {
                    resetTimer();
                    getDriver(IdDriver);
                    setWaitStatus(R.raw.motor, getResources().getString(R.string.driver_found_drive_detail));
                    // Once a driver has accepted, the locally stored order is removed.
                    DriveOrderUtils.removeOrder(DriveWaitActivity.this);
                } else Toast.makeText(DriveWaitActivity.this, "not Same ID", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReject(int IdJob) {
                if (isSameJob(IdJob)) {
                    Log.i(TAG, "onReject: drive job rejected");
                    // A rejection stops the rejected order's timer and starts a new driver search
                    // for the same order.
                    resetTimer();
                    findDriver.find();
                }
            }

            @Override
            public void onDone(int IdJob) {
                if (isSameJob(IdJob)) {
                    setWaitStatus(R.raw.check, getResources().getString(R.string.drive_order_done_detail));
                    startActivity(new Intent(DriveWaitActivity.this,MainActivity.class));
                    // The receiver is unregistered here before finish; onDestroy will then also try
                    // to unregister it, and that second attempt is caught there.
                    unregisterReceiver(receiver);
                    finish();
                }
            }
        };

        receiver = new DriveUpdateReceiver(jobUpdateListener);
        IntentFilter intentFilter = new IntentFilter();
        // Three actions share one receiver. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // from reaching it.
        intentFilter.addAction("com.pedped.driving:drive_update");
        intentFilter.addAction("com.pedped.driving:drive_reject");
        intentFilter.addAction("drive_done");
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen returns to the foreground after an order was placed, the job is fetched
        // again so the driver and status shown match the server.
        if (isListeningToUpdate)
            getData(idJob);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag prevents unregistering a receiver that was never registered. The catch absorbs
        // the repeat unregister that follows onDone.
        if (isListeningToUpdate)
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.w(TAG, "onDestroy: cannot unregister receiver", e);
            }
    }
}
