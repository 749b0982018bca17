/*
 * Shows the waiting screen for a ride order. The order comes either from the server, using a job
 * id in the intent, or from local storage, and it may be sent to the server to find a driver.
 * After that the job is followed through broadcasts. getBundle starts the flow; getData and
 * orderDrive run asynchronously and share order, isFinding and isListeningToUpdate with the
 * broadcast listener. The refetch in onResume and the unregister in onDestroy only act once
 * listenToBroadcast has run. Accept, reject and done events for the current job update the status,
 * offer a retry, or return to MainActivity.
 */
package com.lorsazo.driving.Activities.WaitActivities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lorsazo.driving.BroadcastReceiver.DriveUpdateReceiver;
import com.lorsazo.driving.CustomViews.FoodOrderViews.FoodDeliveryView;
import com.lorsazo.driving.Interfaces.DriveUpdateListener;
import com.lorsazo.driving.MainActivity;
import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.DeliveryStatusUtils;
import com.lorsazo.driving.Utils.Commons.DriveOrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriveOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import retrofit2.Call;
import retrofit2.Response;

public class DriveWaitActivity extends WaitActivity {
    private static final String TAG = DriveWaitActivity.class.getSimpleName();

    /**
     * The order being shown and sent. It is set from storage or from the server, and it is
     * replaced on every refetch.
     */
    private DriveOrderModel order;

    /**
     * Becomes true once the receiver is registered. It gates the refetch in onResume, the
     * unregister in onDestroy and any second registration.
     */
    private boolean isListeningToUpdate = false;
    private DriveUpdateReceiver receiver;
    /**
     * True from the moment a drive request is sent until it succeeds. While it is set, the fetched
     * driver and server status are not shown.
     */
    private boolean isFinding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundle();
    }

    private void initDriveOrder() {
        // Keeps the first two children of llContent and drops the rest before the route view is
        // added, so each refetch replaces the route instead of stacking it. With 4 children,
        // removeViews(2, 2) leaves only indices 0 and 1.
        llContent.removeViews(2,llContent.getChildCount()-2);
        FoodDeliveryView foodDeliveryView = new FoodDeliveryView(this);
        foodDeliveryView.setFromImage(R.drawable.ic_marker);
        foodDeliveryView.setFrom(order.getPickupAddress());
        foodDeliveryView.setDestination(order.getDestinationAddress());
        llContent.addView(foodDeliveryView);
    }

    private void getBundle() {
        Bundle data = getIntent().getExtras();
        if (data != null){
            // A missing id_job reads as the default 0, so both an absent id and 0 lead to the
            // locally stored order.
            if (data.getInt("id_job",0) != 0){
                Log.i(TAG, "getBundle: idjob is set");
                getData(data.getInt("id_job"));
            } else {
                order = DriveOrderUtils.getOrder(this);
                initDriveOrder();
            }
            // Runs after the branch above, so a new request is sent whichever way the order was
            // loaded. An order fetched by its id is not there yet: getData sends it on arrival.
            if (data.getBoolean("is_driver_needed") && order != null){
                orderDrive();
            }
        }
    }

    private void getData(int idJob) {
        showLoadingStatus();
        DriveOrderApiCalls api = RetrofitInstance.getNetworkInstance().create(DriveOrderApiCalls.class);
        // The call is only queued. order stays unset until onCallSuccess runs.
        api.get(PreferenceUtils.getApiToken(this),idJob)
                .enqueue(new RetrofitResponseHandler<DriveOrderModel>(this) {
                    @Override
                    public void onCallSuccess(DriveOrderModel response) {
                        order = response;
                        // The server's copy gives the distance in km; the order holds metres.
                        order.setDistance(response.getDistance() * 1000);
                        // A job reopened by its id is followed from here on, like a new one.
                        if (!isListeningToUpdate) {
                            setIdJob(response.getId());
                            listenToBroadcast();
                            // Only the first fetch can send a request here, because the refetches
                            // in onResume run with isListeningToUpdate already true.
                            if (getIntent().getBooleanExtra("is_driver_needed", false)) orderDrive();
                        }
                        // If orderDrive was just started above, isFinding is true, so neither the
                        // driver nor the server status is shown for this response.
                        shouldDisplayDriver(response);
                        shouldUpdateStatus(response);
                        initDriveOrder();
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        showError();
                    }
                });
    }

    /**
     * Fetches the driver only when the order has a status other than CANCEL and OPEN and no new
     * request is in progress, since those states have no driver assigned.
     */
    private void shouldDisplayDriver(DriveOrderModel response) {
        // A null status shows no driver.
        if (response.getStatus() != null && !response.getStatus().equals("CANCEL") &&
                !response.getStatus().equals("OPEN") &&
                !isFinding)
        getDriver(response.getIdDriver());
    }

    private void shouldUpdateStatus(DriveOrderModel response) {
        if (response.getStatus() != null) {
            // While a request is in progress, the status shown for the search is kept. Of the
            // callback's values, only the icon and the detail are shown.
            if (!isFinding)
            DeliveryStatusUtils.processDriveStatus(this, response.getStatus(), (icon, status, statusDetail) ->
                    setWaitStatus(icon, statusDetail));

            // Both cancel states offer a retry that sends the same order again. Any other status
            // calls showRetry(false).
            if (response.getStatus().equals("CANCEL") || response.getStatus().equals("CANCEL DRIVER")) {
                showDriverNotFound(()->{
                    orderDrive();
                });
            } else {
                showRetry(false);
            }
        }
    }

    private void orderDrive() {
        isFinding = true;
        DriveOrderApiCalls api = RetrofitInstance.getNetworkInstance().create(DriveOrderApiCalls.class);
        // The logged-in user is set on the order before getParams is read for the request.
        order.setUser(PreferenceUtils.getLoggedInUser(this));
        api.orderDrive(PreferenceUtils.getApiToken(this), order.getParams())
                .enqueue(new RetrofitResponseHandler<DriveOrderModel>(this) {

                    @Override
                    public void onResponse(Call<DriveOrderModel> call, Response<DriveOrderModel> response) {
                        // A 404 is taken as "no driver found" and answered with a retry prompt.
                        // Every other code is passed to the base handler.
                        if (response.code() == 404){
                            showDriverNotFound(()->{
                                orderDrive();
                            });
                        }else {
                            super.onResponse(call, response);
                        }
                    }

                    @Override
                    public void onCallSuccess(DriveOrderModel response) {
                        setIdJob(response.getId());
                        // A retry after a reject keeps the receiver that is already registered.
                        if (!isListeningToUpdate) listenToBroadcast();
                        isFinding = false;
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        Log.e(TAG, "onFailed: inserting data", error );
                        showError();
                    }
                });
    }

    private void listenToBroadcast() {
        Log.i(TAG, "listenToBroadcast: listening to statusUpdate");
        isListeningToUpdate = true;
        DriveUpdateListener listener = new DriveUpdateListener() {

            @Override
            public void onAccept(int IdDriver, int idJob) {
                // Events for a different job id only show a toast.
                if (isSameJob(idJob)){
                    getDriver(IdDriver);
                    setWaitStatus(R.raw.motor,
                            getResources().getString(R.string.driver_found_drive_detail) );
                    // Once a driver accepts, the stored order is removed through DriveOrderUtils.
                    DriveOrderUtils.removeOrder(DriveWaitActivity.this);
                } else {
                    Toast.makeText(DriveWaitActivity.this, "not Same ID", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReject(int idJob) {
                if (isSameJob(idJob)) {
                    Log.i(TAG, "onReject: drive job rejected");
                    showDriverNotFound(()->{
                        // Checked again when the retry is chosen, since the current job may change
                        // between the prompt and the tap.
                        if (isSameJob(idJob))
                            orderDrive(); }
                        );
                }
            }

            @Override
            public void onDone(int idJob) {
                if (isSameJob(idJob)){
                    setWaitStatus(R.raw.check,
                            getResources().getString(R.string.drive_order_done_detail));
                    startActivity(new Intent(DriveWaitActivity.this, MainActivity.class));
                    // Unregistered here before finishing. onDestroy then runs with
                    // isListeningToUpdate still true, which is why that unregister is wrapped in a
                    // try.
                    unregisterReceiver(receiver);
                    finish();
                }
            }
        };

        receiver = new DriveUpdateReceiver(listener);

        IntentFilter filter = new IntentFilter();
        // Broadcasts are matched on these exact action strings.
        filter.addAction("com.pedped.driving:drive_update");
        filter.addAction("com.pedped.driving:drive_reject");
        filter.addAction("drive_done");
        // RECEIVER_NOT_EXPORTED exists from API 33 and limits the receiver to broadcasts sent from
        // this app. Older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate does not refetch, because the receiver is only
        // registered after an asynchronous call succeeds.
        if (isListeningToUpdate){
            // Refetches the job when returning to the screen, so its latest status is shown.
            getData(idJob);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only once this flag is set, so nothing is unregistered before then.
        if (isListeningToUpdate){
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.w(TAG, "onDestroy: cannot unregister receiver", e );
            }
        }
    }
}
