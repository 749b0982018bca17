/*
 * Shows the wait screen for a food order while the base class searches for a driver. The order
 * comes from one of two sources. One is an existing order fetched by id in getData. The other is
 * the locally saved order plus the shop and payment extras read in getBundle. When a driver is
 * found, driverFound places the order with the server and starts listenUpdateStatus.
 * listenUpdateStatus registers a broadcast receiver whose callbacks, filtered by isSameJob, update
 * the wait status, load the driver or restart the search. Once listening, onResume re-registers
 * the receiver and refetches the order by idJob, and onStop unregisters it.
 */
package com.lorsazo.driving;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsazo.driving.CustomViews.Commons.LinearLayoutCardView;
import com.lorsazo.driving.CustomViews.Commons.Payment;
import com.lorsazo.driving.CustomViews.FoodOrderViews.DeliverTo;
import com.lorsazo.driving.CustomViews.FoodOrderViews.FoodDeliveryView;
import com.lorsazo.driving.CustomViews.FoodOrderViews.MenuQuery;
import com.lorsazo.driving.Interfaces.DeliveryUpdateListener;
import com.lorsazo.driving.Models.CartModel;
import com.lorsazo.driving.Models.DriverModel;
import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.Models.OrderModel;
import com.lorsazo.driving.Models.ResultModels.PaymentResultModel;
import com.lorsazo.driving.Models.ShopModel;
import com.lorsazo.driving.Utils.Commons.ConverterUtils;
import com.lorsazo.driving.Utils.Commons.DeliveryStatusUtils;
import com.lorsazo.driving.Utils.Commons.DeliveryUpdateReceiver;
import com.lorsazo.driving.Utils.Commons.OrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.OrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;
import com.lorsazo.driving.Utils.StringUtils;

public class FoodWaitActivity extends WaitActivityBase {

    private final static String TAG = FoodWaitActivity.class.getSimpleName();
    /**
     * At most this many cart lines are drawn in the order card; any further lines are only
     * counted.
     */
    private final static int NUMBER_OF_MENU = 3;
    private PaymentResultModel payment;
    /**
     * Only ever set to true, in listenUpdateStatus. It gates the driver search in getData, the
     * refetch in onResume and the unregistering in onStop.
     */
    private boolean isListeningToUpdate = false;
    /**
     * Built once, on the first listenUpdateStatus call, and reused by every later register and
     * unregister.
     */
    private DeliveryUpdateReceiver receiver;
    private OrderModel order;
    private IntentFilter receiverFilter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter must exist before listenUpdateStatus runs, because both listenUpdateStatus
        // and onResume register the receiver with it.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.pedped.driving:order_rejected");
        receiverFilter.addAction("com.pedped.driving:delivery_update");

        getBundle();

    }

    private void initFoodOrder() {
        // Keeps the first two children of llContent and drops the rest, so each call replaces the
        // order views instead of stacking them. For example, seven children means five are removed
        // from index 2. This assumes llContent already holds at least two children.
        llContent.removeViews(2, llContent.getChildCount() - 2);
        DeliverTo itemDeliveryTo = new DeliverTo(this);
        itemDeliveryTo.setTitle(getResources().getString(R.string.destination));
        itemDeliveryTo.setDeliverTo(order.getNameDest());
        llContent.addView(itemDeliveryTo);

        FoodDeliveryView foodDeliveryView = new FoodDeliveryView(this);
        foodDeliveryView.setFrom(order.getShop().getName());
        foodDeliveryView.setDestination(order.getNameDest());
        llContent.addView(foodDeliveryView);

        LinearLayoutCardView llcMenuQueries = new LinearLayoutCardView(this);
        TextView tvOrderDetail = new TextView(this);
        tvOrderDetail.setText(getResources().getString(R.string.order_detail));
        tvOrderDetail.setTextAppearance(this, R.style.AppTheme_TextTitleStyle);
        tvOrderDetail.setTextColor(getResources().getColor(R.color.colorAccent));
        llcMenuQueries.llContent.addView(tvOrderDetail);
        // Draws min(NUMBER_OF_MENU, item count) lines. With 2 items both are shown; with 5 items
        // only the first 3 are shown.
        for (int i = 0; i < NUMBER_OF_MENU && i < order.getOrderDetail().size(); i++) {
            CartModel cart = order.getOrderDetail().get(i);
            MenuModel menu = cart.getMenu();
            MenuQuery menuQuery = new MenuQuery(this, menu.getName(), menu.getPrice(), menu.getPicture());

            menuQuery.tvMenu.setText(StringUtils.addBrackets(menu.getName(), String.valueOf(cart.getAmount())));
            menuQuery.tvPrice.setText(StringUtils.getShowableMoney(cart.getTotalPrice()));
            llcMenuQueries.llContent.addView(menuQuery.get());
        }
        // With 5 items this is 2, and a "more items" label carries that count. With 2 items it is
        // -1, so no label is added.
        int more_item = order.getOrderDetail().size() - NUMBER_OF_MENU;
        if (more_item > 0) {
            TextView tvMoreItem = new TextView(this);
            tvMoreItem.setText(getResources().getString(R.string.more_item, more_item));
            llcMenuQueries.llContent.addView(tvMoreItem);
        }

        llContent.addView(llcMenuQueries);

        Payment paymentView = new Payment(this);
        // Here the payment view only displays totals. Its place-order button is hidden, and
        // loading is turned off before the data is set.
        paymentView.getBtnPlaceOrder().setVisibility(View.GONE);
        paymentView.setLoading(false);
        paymentView.setData(payment);
        llContent.addView(paymentView);
    }

    @Override
    protected void driverNotFound() {
        showDriverNotFound();
    }

    @Override
    protected void driverFound(DriverModel foundDriver) {
        Log.d(TAG, "driverFound: foundDriver " + new Gson().toJson(foundDriver));
        // Reads the saved order from storage rather than the field. The driver id is written into
        // it and saved back before the request is sent.
        OrderModel order = OrderUtils.getSavedOrder(this);
        order.setIdDriver(foundDriver.getId());
        OrderUtils.saveOrder(this, order);
        OrderApiCalls apiCalls = RetrofitInstance.getNetworkInstance().create(OrderApiCalls.class);
        Log.d(TAG, "params : " + new Gson().toJson(order.getRequestBody()));

        apiCalls.placeOrder(PreferenceUtils.getApiToken(this),order.getRequestBody()).enqueue(new RetrofitResponseHandler<FoodOrder>(this) {
            @Override
            public void onCallSuccess(FoodOrder response) {
                // On success the server's order id becomes the job id, so isSameJob can match
                // later broadcasts. The local copy of the order is then removed.
                listenUpdateStatus();
                setIdJob(response.getId());
                OrderUtils.removeOrder(FoodWaitActivity.this);
            }

            @Override
            public void onFailed(Throwable error) {
                Log.d(TAG, "insert onFailed: " + error.getMessage());
                showError();
            }
        });

    }

    private void listenUpdateStatus() {
        Log.i(TAG, "listenUpdateStatus: listening to status update");
        // The flag is set before the early return, so repeat calls keep it true without building a
        // second receiver.
        isListeningToUpdate = true;
        if (receiver != null) return;
        DeliveryUpdateListener listener = new DeliveryUpdateListener() {
            @Override
            public void onStatusUpdate(int status, int animation, String message, int idDriver, int idOrder){
                Log.d(TAG, "onStatusUpdate: status updated to " + status);
                // Broadcasts about any other order are ignored.
                if(isSameJob(idOrder)) {
                    Log.d(TAG, "onStatusUpdate: sameid");
                    setWaitStatus(animation, message);
                    // Status 4 opens MainActivity and unregisters the receiver. Status 1 resets
                    // the finder's tries and loads the driver named in the broadcast.
                    if(status == 4) {
                        startActivity(new Intent(FoodWaitActivity.this, MainActivity.class));
                        unregisterReceiver(receiver);
                    } else if(status == 1) {
                        findDriver.resetTries();
                        Log.d(TAG, "onStatusUpdate: getting driver ");
                        getDriver(idDriver);
                        
                    }
                }
            }

            @Override
            public void onRejected(int idOrder) {
                Log.d(TAG, "onRejected: rejected");
                // A rejection of this order restarts the driver search.
                if (isSameJob(idOrder)) {
                    findDriver.find();
                }
            }
        };
        receiver = new DeliveryUpdateReceiver(listener);
        this.registerReceiver(receiver, receiverFilter);
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // With no extras nothing is loaded and no search starts.
        if (bundle != null) {
            // A nonzero "id_order" selects the fetch path. A zero or missing id selects the path
            // that uses the saved order and the extras.
            if(bundle.getInt("id_order", 0) != 0) {
                getData(bundle.getInt("id_order"));
            } else {
                String distance = bundle.getString("distance_text");

                ShopModel foodShopModel = new Gson().fromJson(bundle.getString("shop_data"), ShopModel.class);
                findDriver.setTargetLocation(foodShopModel.getLatLng());

                findDriver.setType(1);
                payment = new Gson().fromJson(bundle.getString("payment_result"), PaymentResultModel.class);
                // Stores the distance text in preferences under a fixed key.
                PreferenceUtils.setData(this, "current_food_order_distance", distance);

                order = OrderUtils.getSavedOrder(this);

                initFoodOrder();
            }

            // An order fetched by its id is searched for by getData once its target is known.
            boolean isNeeded = bundle.getBoolean("is_driver_needed");
            if (isNeeded && order != null) {
                findDriver.find();
            }

        }
    }

    private void getData(int id_order) {
        tvStatus.setText(getResources().getString(R.string.getting_order_info));
        OrderApiCalls apiCalls = RetrofitInstance.getNetworkInstance().create(OrderApiCalls.class);

        apiCalls.getFoodOrder(PreferenceUtils.getApiToken(this),id_order).enqueue(new RetrofitResponseHandler<FoodOrder>(this) {
            @Override
            public void onCallSuccess(FoodOrder response) {
                Log.d(TAG, "onCallSuccess: getdata " + new Gson().toJson(response));
                findDriver.setTargetLocation(response.getFoodOrderOnlineModel().getDest());
                findDriver.setType(1);
                // The search starts only if the intent asks for a driver and updates are not yet
                // being listened to. This keeps refetches from onResume from restarting it.
                if (!isListeningToUpdate && getIntent().getBooleanExtra("is_driver_needed", false)) findDriver.find();
                // Payment is rebuilt from the response's transport price, order total and grand
                // total.
                payment = new PaymentResultModel();
                payment.setTransportPrice(response.getFoodOrderOnlineModel().getTransportPrice());
                payment.setTotal(response.getTotalOrder());
                payment.setGrandTotal(response.getGrandTotal());

                order = ConverterUtils.foodOrderToOrder(response);
                setIdJob(response.getId());
                // If the server already assigned a driver, that driver is loaded straight away.
                if(response.getFoodOrderOnlineModel() != null && response.getFoodOrderOnlineModel().getIdDriver() != null) {
                    getDriver(response.getFoodOrderOnlineModel().getIdDriver());
                }

                // Registers the receiver on the first call only; onResume calls getData again
                // while listening.
                listenUpdateStatus();
                initFoodOrder();
                // A missing status is passed on as -1. The status callback uses the animation and
                // the detail text and ignores the plain text.
                int statusID = response.getStatus() == null ? -1 : response.getStatus().getIdStatus();
                DeliveryStatusUtils.processStatus(FoodWaitActivity.this, statusID, ((animation, text, detail) -> setWaitStatus(animation, detail)));
                
            }

            @Override
            public void onFailed(Throwable error) {
                tvStatus.setText(getResources().getString(R.string.an_error_occurred));
                error.printStackTrace();
            }
        });
    }

    @Override
    protected void onResume() {
        // The receiver is registered again on each resume. While listening, the order is refetched
        // by idJob to pick up any state missed while stopped.
        registerReceiver(receiver, receiverFilter);
        if(isListeningToUpdate) {
            getData(idJob);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if(isListeningToUpdate) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // for example after status 4 has already unregistered it. The exception is logged
                // so super.onStop still runs.
                unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.w(TAG, "onStop: cannot unregister receiver ", e);
            }
        }
        super.onStop();
    }
}
