/*
 * Shows the waiting screen for a food delivery order. It builds the order summary cards, places
 * the order with the server when the intent asks for a driver, and follows the order's status
 * through a broadcast receiver. The data comes from one of two places: the intent extras plus the
 * saved draft order, or a server fetch by order id that rebuilds the payment and order models.
 * Once the server accepts or returns the order, its id is stored as idJob, and each incoming
 * update is checked against it before the screen reacts. The receiver is created once and
 * registered again in onResume; while isListeningToUpdate is set, onResume also refetches the
 * order and onStop unregisters the receiver.
 */
package com.lorsazo.driving.Activities.WaitActivities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.lorsazo.driving.CustomViews.Commons.LinearLayoutCardView;
import com.lorsazo.driving.CustomViews.Commons.Payment;
import com.lorsazo.driving.CustomViews.FoodOrderViews.DeliverTo;
import com.lorsazo.driving.CustomViews.FoodOrderViews.FoodDeliveryView;
import com.lorsazo.driving.CustomViews.FoodOrderViews.MenuQuery;
import com.lorsazo.driving.Interfaces.DeliveryUpdateListener;
import com.lorsazo.driving.MainActivity;
import com.lorsazo.driving.Models.CartModel;
import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.Models.OrderModel;
import com.lorsazo.driving.Models.ResultModels.PaymentResultModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.ConverterUtils;
import com.lorsazo.driving.Utils.Commons.DeliveryStatusUtils;
import com.lorsazo.driving.Utils.Commons.DeliveryUpdateReceiver;
import com.lorsazo.driving.Utils.Commons.OrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.OrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;
import com.lorsazo.driving.Utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class FoodWaitActivity extends WaitActivity {

    private static final String TAG = FoodWaitActivity.class.getSimpleName();
    /**
     * Caps how many order lines initFoodOrder shows; the rest are counted into one "more items"
     * line. With 5 lines, 3 are shown and the text reports 2 more.
     */
    private static final int NUMBER_OF_MENU = 3;
    /**
     * isFinding becomes false once a fetched order has a driver, is not cancelled and has a
     * status, or once a rejection for this job arrives. isNotFound is set only by that rejection.
     * shouldDisplayErrorStatus reads both to pick what to show.
     */
    private boolean isNotFound = false, isFinding = true;
    private PaymentResultModel payment;
    private OrderModel order;
    private DeliveryUpdateReceiver receiver;
    private IntentFilter receiverFilter;
    /**
     * Taken from the saved order in the extras branch; getData writes this value back into the
     * order it rebuilds from the server.
     */
    private double distance;

    /**
     * Set by listenUpdateStatus. It gates the receiver unregistering in onStop, the refetch in
     * onResume and the order placement inside getData.
     */
    private boolean isListeningToUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter is built before anything can register the receiver, since both
        // listenUpdateStatus and onResume register with it.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.pedped.driving:order_rejected");
        receiverFilter.addAction("com.pedped.driving:delivery_update");
        getBundle();
    }

    /**
     * A nonzero "id_order" means the order already exists and is loaded from the server. Otherwise
     * payment and order come from the extras and saved preferences. "is_driver_needed" then also
     * places the order, whichever branch ran; a fetched order is placed by getData on arrival.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key yields the default 0, so 0 is treated as "no existing order".
            int idOrder = bundle.getInt("id_order", 0);

            if (idOrder != 0) {
                getData(bundle.getInt("id_order"));
            } else {
                String distanceText = bundle.getString("distance_text");
                // The payment totals arrive as JSON in the extras, while the order itself is read
                // from preferences.
                payment = new Gson().fromJson(bundle.getString("payment_result"), PaymentResultModel.class);
                PreferenceUtils.setData(this, "current_food_order_distance", distanceText);
                order = OrderUtils.getSavedOrder(this);
                distance = order.getDistance();
                initFoodOrder();
            }
            // In the fetch branch order is still null here because getData completes later, so
            // only the extras branch places the order at this point.
            if (bundle.getBoolean("is_driver_needed") && order != null) {
                orderFood();
            }
        }
    }

    private void orderFood() {
        RetrofitInstance.getNetworkInstance().create(OrderApiCalls.class).order(
                PreferenceUtils.getApiToken(this),
                order.getRequestBody()
        ).enqueue(new RetrofitResponseHandler<FoodOrder>(this) {
            @Override
            public void onResponse(Call<FoodOrder> call, Response<FoodOrder> response) {
                // A 404 is treated as no driver available: the not-found state and retry button
                // are shown, and pressing retry calls orderFood again. Any other code goes to
                // RetrofitResponseHandler's own handling.
                if (response.code() == 404) {
                    showDriverNotFound(() -> orderFood());
                } else {
                    super.onResponse(call, response);
                }
            }

            @Override
            public void onCallSuccess(FoodOrder response) {
                Log.d(TAG, "onCallSuccess: ordering food success");
                // Starts tracking this order; the id stored next is what later broadcasts are
                // matched against.
                listenUpdateStatus();
                setIdJob(response.getId());
                // The accepted order is the active one the home screen's card and MenuList read.
                PreferenceUtils.setData(FoodWaitActivity.this, "current_food_order_id", new Gson().toJson(response));
                // The draft order saved in preferences is cleared once the server has accepted it.
                OrderUtils.removeOrder(FoodWaitActivity.this);
            }

            @Override
            public void onFailed(Throwable t) {
                Log.e(TAG, "onFailed: ordering", t);
                Log.d(TAG, "onFailed: ordering" + t.getMessage());
                showError();
            }
        });
    }

    private void getData(int idOrder) {
        showLoadingStatus();
        RetrofitInstance.getNetworkInstance().create(OrderApiCalls.class).getFoodOrder(
                PreferenceUtils.getApiToken(this), idOrder
        ).enqueue(new RetrofitResponseHandler<FoodOrder>(this) {
            @Override
            public void onCallSuccess(FoodOrder response) {
                Log.d(TAG, "onCallSuccess: getdata " + new Gson().toJson(response));
                // The fetched order carries no PaymentResultModel, so one is rebuilt from its
                // transport price and totals for the Payment view.
                payment = new PaymentResultModel();
                payment.setTransportPrice(response.getFoodOrderOnlineModel().getTransportPrice());
                payment.setTotal(response.getTotalOrder());
                payment.setGrandTotal(response.getGrandTotal());

                order = ConverterUtils.foodOrderToOrder(response);
                order.setIdUser(PreferenceUtils.getLoggedInUser(FoodWaitActivity.this).getId());
                // The driver id is reset to 0 in the rebuilt model; any assigned driver is looked
                // up separately by shouldDisplayDriver.
                order.setIdDriver(0);
                order.setDistance(distance);

                setIdJob(response.getId());
                // Places the order only if it is not yet being tracked and the intent asked for a
                // driver. On an onResume refetch isListeningToUpdate is already true, so the order
                // is not placed a second time.
                if (!isListeningToUpdate && getIntent().getBooleanExtra("is_driver_needed", false)) orderFood();
                listenUpdateStatus();
                // Must run before shouldDisplayErrorStatus, which reads the isFinding value set
                // here.
                setFindingStatus(response);
                shouldDisplayDriver(response);
                initFoodOrder();
                shouldDisplayErrorStatus(response);
            }

            @Override
            public void onFailed(Throwable t) {
                showError();
                t.printStackTrace();
            }
        });
    }

    /**
     * Only ever moves isFinding to false. It uses the same four checks as shouldDisplayDriver, so
     * the searching state ends exactly when a driver is shown.
     */
    private void setFindingStatus(FoodOrder response) {
        if (response.getFoodOrderOnlineModel() != null &&
                response.getFoodOrderOnlineModel().getIdDriver() != null &&
                !response.getFoodOrderOnlineModel().isCancelled() &&
                response.getStatus() != null) {
            isFinding = false;
        }
    }

    private void shouldDisplayDriver(FoodOrder response) {
        if (response.getFoodOrderOnlineModel() != null &&
                response.getFoodOrderOnlineModel().getIdDriver() != null &&
                !response.getFoodOrderOnlineModel().isCancelled() &&
                response.getStatus() != null) {
            getDriver(response.getFoodOrderOnlineModel().getIdDriver());
        }
    }

    /**
     * The steps run in order, and each later one overwrites the screen set by the earlier ones:
     * the searching state (status 0) while finding, then the not-found state, then the order's
     * real status if it has one. For example, a rejected order with no status ends on the
     * not-found animation and text.
     */
    private void shouldDisplayErrorStatus(FoodOrder response) {
        if (isFinding) {
            DeliveryStatusUtils.processStatus(FoodWaitActivity.this, 0,
                    (idAnimation, status, waitStatus) ->
                            setWaitStatus(idAnimation, waitStatus)
            );
        }

        if (isNotFound) {
            setLottieAnimation(R.raw.search_fail);
            tvStatus.setText(R.string.no_driver_found);
        }

        if (response.getStatus() != null) {
            DeliveryStatusUtils.processStatus(FoodWaitActivity.this,
                    response.getStatus() == null ? -1 : response.getStatus().getIdStatus(),
                    (idAnimation, status, waitStatus) ->
                            setWaitStatus(idAnimation, waitStatus)
            );
        }
    }

    private void initFoodOrder() {
        // Keeps the first two children of llContent and removes everything an earlier call added,
        // so a refetch rebuilds the cards instead of stacking duplicates.
        llContent.removeViews(2, llContent.getChildCount() - 2);
        DeliverTo deliverTo = new DeliverTo(this);
        deliverTo.setTitle(getResources().getString(R.string.destination));
        deliverTo.setDeliverTo(order.getNameDest());
        llContent.addView(deliverTo);

        FoodDeliveryView delivery = new FoodDeliveryView(this);
        delivery.setFrom(order.getShop().getName());
        delivery.setDestination(order.getShop().getAddress());
        llContent.addView(delivery);

        LinearLayoutCardView cvList = new LinearLayoutCardView(this);

        TextView tvTitle = new TextView(this);
        tvTitle.setText(getResources().getString(R.string.order_detail));
        tvTitle.setTextAppearance(this, R.style.AppTheme_TextTitleStyle);
        tvTitle.setTextColor(this.getResources().getColor(R.color.colorAccent));
        cvList.llContent.addView(tvTitle);

        // Stops at NUMBER_OF_MENU or at the end of a shorter list. Each line shows the menu name
        // with its amount in brackets and the line's total price.
        for (int i = 0; i < NUMBER_OF_MENU && i < order.getOrderDetail().size(); i++) {
            CartModel item = order.getOrderDetail().get(i);
            MenuModel menu = item.getMenu();
            MenuQuery menuQuery = new MenuQuery(this, menu.getName(), menu.getPrice(), menu.getPicture());
            menuQuery.tvMenu.setText(
                    StringUtils.addBrackets(menu.getName(),
                            String.valueOf(item.getAmount()))
            );

            menuQuery.tvPrice.setText(StringUtils.getShowableMoney(item.getTotalPrice()));

            cvList.llContent.addView(menuQuery.get());
        }

        // Zero or negative when the order fits in NUMBER_OF_MENU lines, so then no extra line is
        // added.
        int sisa = order.getOrderDetail().size() - NUMBER_OF_MENU;
        if (sisa > 0) {
            TextView tvMoreItem = new TextView(this);
            tvMoreItem.setText(getResources().getString(R.string.more_item, sisa));
            cvList.llContent.addView(tvMoreItem);
        }

        llContent.addView(cvList);
        Payment paymentView = new Payment(this);
        // The order is already placed by this point, so the place-order button is hidden and the
        // view only shows the totals.
        paymentView.getBtnPlaceOrder().setVisibility(View.GONE);
        paymentView.setData(payment);
        paymentView.setLoading(false);
        llContent.addView(paymentView);
    }

    /**
     * Creates and registers the one receiver on the first call; after that onResume registers it
     * again and onStop unregisters it.
     */
    private void listenUpdateStatus() {
        Log.i(TAG, "listenUpdateStatus: listening to status update");
        isListeningToUpdate = true;
        // If a receiver already exists, only the flag changes, and registering is left to
        // onResume.
        if (receiver != null) return;
        DeliveryUpdateListener listener = new DeliveryUpdateListener() {
            @Override
            public void onStatusUpdate(int idStatus, int animation, String status, int idDriver, int idFoodOrder) {
                Log.d(TAG, "onStatusUpdate: status updated to " + idStatus);
                if (isSameJob(idFoodOrder)) {
                    Log.d(TAG, "onStatusUpdate: sameid");
                    setWaitStatus(animation, status);
                    // Status 4 returns to MainActivity, stops listening and ends this screen.
                    // Status 1 means a driver is assigned, so that driver is fetched.
                    if (idStatus == 4) {
                        startActivity(new Intent(FoodWaitActivity.this, MainActivity.class));
                        if (isListeningToUpdate) {
                            unregisterReceiver(receiver);
                        }
                        finish();
                    } else if (idStatus == 1) {
                        Log.d(TAG, "onStatusUpdate: getting driver ");
                        // An empty OrderModel overwrites the saved draft order once a driver has
                        // taken the job.
                        OrderUtils.saveOrder(FoodWaitActivity.this, new OrderModel());
                        getDriver(idDriver);
                    }
                }
            }

            @Override
            public void onRejected(int idJob) {
                Log.d(TAG, "onRejected: rejected " + idJob + " ajep " + FoodWaitActivity.this.idJob);
                if (isSameJob(idJob)) {
                    // Marks the search as failed, so a later refetch shows the not-found state
                    // rather than the searching one unless the order then has a status.
                    isFinding = false;
                    isNotFound = true;
                    showDriverNotFound(() -> orderFood());
                }
            }
        };
        receiver = new DeliveryUpdateReceiver(listener);
        ContextCompat.registerReceiver(this, receiver, receiverFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        // Registered before the refetch, so updates that arrive while it runs still reach the
        // listener.
        ContextCompat.registerReceiver(this, receiver, receiverFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (isListeningToUpdate) {
            // Refetches the tracked order by idJob, so the screen picks up any status or driver
            // change missed while it was stopped.
            getData(idJob);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (isListeningToUpdate) {
            // Unregistering throws when the receiver is not registered, for example after status 4
            // already unregistered it; the exception is only logged.
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.w(TAG, "onStop: cannot unregister receiver ", e);
            }
        }
        super.onStop();
    }
}
