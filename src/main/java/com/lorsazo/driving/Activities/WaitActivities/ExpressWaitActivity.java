/*
 * Shows the waiting screen for an express order. The order comes either from the server, using a
 * job id in the intent, or as JSON in the order extra, and it may be sent to the server to find a
 * driver. After that the job is followed through broadcasts. getBundle starts the flow; getData
 * and placeOrder run asynchronously and share order, isFinding and isListeningToUpdate with the
 * broadcast listener. The receiver is registered once, after the first successful fetch or order,
 * and the refetch in onResume and the unregister in onDestroy depend on that. Accept, reject and
 * done events for the current job update the status, offer a retry, or return to MainActivity.
 */
package com.lorsazo.driving.Activities.WaitActivities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorsazo.driving.BroadcastReceiver.ExpressUpdateReceiver;
import com.lorsazo.driving.CustomViews.FoodOrderViews.FoodDeliveryView;
import com.lorsazo.driving.Interfaces.ExpressUpdateListener;
import com.lorsazo.driving.MainActivity;
import com.lorsazo.driving.Models.ExpressOrderModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.DeliveryStatusUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.ExpressOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import retrofit2.Call;
import retrofit2.Response;

public class ExpressWaitActivity extends WaitActivity {
    private static final String TAG = ExpressWaitActivity.class.getSimpleName();

    /**
     * The express order, whose nested order holds the addresses, status, driver id and distance.
     * It is replaced on every refetch.
     */
    private ExpressOrderModel order;

    /**
     * Becomes true once the receiver is registered. It gates the refetch in onResume, the
     * unregister in onDestroy and any second registration.
     */
    private boolean isListeningToUpdate = false;
    private ExpressUpdateReceiver receiver;
    /**
     * True from sending an order until it succeeds. While it is set, the fetched driver and server
     * status are not shown.
     */
    private boolean isFinding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundle();
    }

    private void initDriveOrder() {
        // Keeps the first two children of llContent and drops the rest, so each refetch replaces
        // the route view. With 3 children, removeViews(2, 1) drops only index 2.
        llContent.removeViews(2,llContent.getChildCount()-2);
        FoodDeliveryView foodDeliveryView = new FoodDeliveryView(this);
        foodDeliveryView.setFromImage(R.drawable.ic_marker);
        // getOrder() is dereferenced without a check, so the nested order must be present.
        foodDeliveryView.setFrom(order.getOrder().getPickupAddress());
        foodDeliveryView.setDestination(order.getOrder().getDestinationAddress());
        llContent.addView(foodDeliveryView);
    }

    private void getBundle() {
        Bundle data = getIntent().getExtras();
        if (data != null){
            // A missing id_job reads as the default 0, so both an absent id and 0 lead to parsing
            // the order extra.
            if (data.getInt("id_job",0) != 0){
                Log.i(TAG, "getBundle: idjob is set");
                getData(data.getInt("id_job"));
            } else {
                // Gson builds the order from the JSON string stored under the order extra.
                order = new Gson().fromJson(data.getString("order"), ExpressOrderModel.class);
                initDriveOrder();
            }
            // Runs after the branch above, so a new request is sent whichever way the order was
            // obtained. An order fetched by its id is not there yet: getData sends it on arrival.
            if (data.getBoolean("is_driver_needed") && order != null){
                placeOrder();
            }
        }
    }

    private void getData(int id_job) {
        showLoadingStatus();
        ExpressOrderApiCalls api = RetrofitInstance.getNetworkInstance().create(ExpressOrderApiCalls.class);
        // The call is only queued. order stays unset until onCallSuccess runs.
        api.get(PreferenceUtils.getApiToken(this), id_job)
                .enqueue(new RetrofitResponseHandler<ExpressOrderModel>(this) {
                    @Override
                    public void onCallSuccess(ExpressOrderModel response) {
                        order = response;
                        // The server's copy gives the distance in km; the order holds metres.
                        order.getOrder().setDistance(response.getOrder().getDistance() * 1000);
                        // A job reopened by its id is followed from here on, like a new one.
                        if (!isListeningToUpdate) {
                            setIdJob(response.getId());
                            listenToBroadcast();
                            // Only the first fetch can send an order here, because the refetches
                            // in onResume run with isListeningToUpdate already true.
                            if (getIntent().getBooleanExtra("is_driver_needed", false)) placeOrder();
                        }
                        // If placeOrder was just started above, isFinding is true, so neither the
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

    private void placeOrder(){
        isFinding = true;
        ExpressOrderApiCalls api = RetrofitInstance.getNetworkInstance().create(ExpressOrderApiCalls.class);
        api.order(PreferenceUtils.getApiToken(this), order.toParams()).enqueue(
                new RetrofitResponseHandler<ExpressOrderModel>(this) {
                    @Override
                    public void onResponse(Call<ExpressOrderModel> call, Response<ExpressOrderModel> response) {
                        // A 404 is taken as "no driver found" and answered with a retry prompt
                        // that places the same order again. Every other code is passed to the base
                        // handler.
                        if (response.code()==404){
                            showDriverNotFound(()->{
                                placeOrder();
                            });
                        }else {
                            super.onResponse(call, response);
                        }
                    }

                    @Override
                    public void onCallSuccess(ExpressOrderModel response) {
                        setIdJob(response.getId());
                        // A retry after a reject keeps the receiver that is already registered.
                        if (!isListeningToUpdate) listenToBroadcast();
                        isFinding = false;
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        showError();
                    }
                });
    }

    /**
     * Fetches the driver only when the nested order has a status other than CANCEL and OPEN and no
     * request is in progress.
     */
    private void shouldDisplayDriver(ExpressOrderModel response) {
        // A null nested status shows no driver.
        if (response.getOrder().getStatus() != null && !response.getOrder().getStatus().equals("CANCEL") &&
                !response.getOrder().getStatus().equals("OPEN") &&
                !isFinding)
            getDriver(response.getOrder().getIdDriver());
    }

    private void shouldUpdateStatus(ExpressOrderModel response) {
        if (response.getOrder().getStatus() != null) {
            // While an order is in progress, the status shown for the search is kept. Only the
            // icon and the detail from the callback are shown.
            if (!isFinding)
            DeliveryStatusUtils.processDriveStatus(this, response.getOrder().getStatus(), (icon, status, statusDetail) ->
                    setWaitStatus(icon, statusDetail));
            // Both cancel states offer a retry. Any other status calls showRetry(false).
            if (response.getOrder().getStatus().equals("CANCEL") ||
                    response.getOrder().getStatus().equals("CANCEL DRIVER"))
                showDriverNotFound(()->{ placeOrder(); });
            else
                showRetry(false);

        }
    }

    private void listenToBroadcast() {
        Log.i(TAG, "listenToBroadcast: listening to statusUpdate");
        isListeningToUpdate = true;
        ExpressUpdateListener listener = new ExpressUpdateListener() {
            @Override
            public void onAccept(int IdDriver, int idJob) {
                // Events for a different job id only show a toast.
                if (isSameJob(idJob)){
                    // Fetches the accepted driver and switches to the driver-found animation and
                    // text.
                    getDriver(IdDriver);
                    setWaitStatus(R.raw.motor,
                            getResources().getString(R.string.driver_found_drive_detail));
                } else {
                    Toast.makeText(ExpressWaitActivity.this, "not Same ID", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReject(int orderId) {
                if (isSameJob(orderId)) {
                    Log.i(TAG, "onReject: drive job rejected");
                    showDriverNotFound(()->{
                        // Checked again when the retry is chosen, since the current job may change
                        // between the prompt and the tap.
                        if (isSameJob(orderId))
                            placeOrder();
                    });
                }
            }

            @Override
            public void onDone(int orderId) {
                if (isSameJob(orderId)){
                    setWaitStatus(R.raw.check,
                            getResources().getString(R.string.drive_order_done_detail));
                    startActivity(new Intent(ExpressWaitActivity.this, MainActivity.class));
                    // Unregistered before finishing. The later onDestroy unregister is wrapped in a
                    // try because of this.
                    unregisterReceiver(receiver);
                    finish();
                }
            }
        };

        receiver  = new ExpressUpdateReceiver(listener);

        IntentFilter filter = new IntentFilter();
        // Broadcasts are matched on these exact action strings.
        filter.addAction("com.pedped.driving:express_update");
        filter.addAction("com.pedped.driving:express_reject");
        filter.addAction("express_done");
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
            // Refetches the job on return, so its latest status is shown.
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
