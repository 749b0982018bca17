/*
 * Full-screen dialog that shows the pickup, destination, distance and ride type of the drive order
 * stored by DriveOrderUtils. Its button becomes the place-order action once the server quotes a
 * price. Views are bound in the constructor, and setValues must then be called to fill them and
 * start the price request. Subclasses reuse the protected views and public setters to show other
 * orders.
 */
package com.lorsazo.driving.CustomViews.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorsazo.driving.Activities.WaitActivities.DriveWaitActivity;
import com.lorsazo.driving.CustomViews.Commons.FullScreenDialogBase;
import com.lorsazo.driving.CustomViews.FoodOrderViews.DeliverTo;
import com.lorsazo.driving.CustomViews.LoadingButton;
import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.DriveOrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriveOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;
import com.lorsazo.driving.Utils.StringUtils;

public class DriveOrderDetailDialog extends FullScreenDialogBase {
    protected DeliverTo dtPickup, dtDestination;
    protected LoadingButton btnPlaceOrder;
    protected TextView tvDistance, tvRideType;
    private final Context context;
    private DriveOrderApiCalls calls;

    public DriveOrderDetailDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        createFullScreenDialog(R.layout.layout_drive_order_detail_dialog);
        dtPickup = getRootView().findViewById(R.id.dtPickupOrderDetailDialog);
        dtDestination = getRootView().findViewById(R.id.dtDestinationOrderDetailDialog);
        tvDistance = getRootView().findViewById(R.id.tvDistanceOrderDetailDialog);
        tvRideType = getRootView().findViewById(R.id.tvRideTypeOrderDetail);
        btnPlaceOrder = getRootView().findViewById(R.id.btnPlaceOrderOrderDetailDialog);
        Toolbar tbrOrderDetail = getRootView().findViewById(R.id.tbrOrderDetailDialog);
        tbrOrderDetail.setNavigationOnClickListener(view ->
                dismiss());
        // The API proxy is created once here and reused by every getPrice call.
        calls = RetrofitInstance.getNetworkInstance().create(DriveOrderApiCalls.class);
        dtPickup.setColor(R.color.colorPrimary);
        dtDestination.setColor(R.color.colorPrimary);

        dtPickup.setTitle(context.getResources().getString(R.string.pick_up));
        dtDestination.setTitle(context.getResources().getString(R.string.destination));
    }

    /**
     * While the request runs, the button shows its loading state. On failure it shows an error
     * text instead of a price and never becomes the place-order button.
     */
    private void getPrice() {
        btnPlaceOrder.setLoading(true);
        DriveOrderModel order = DriveOrderUtils.getOrder(context);
        calls.getPrice(PreferenceUtils.getApiToken(context), order.getDistance(), order.getJobType())
                .enqueue(new RetrofitResponseHandler<Float>(context) {
                    @Override
                    public void onCallSuccess(Float response) {
                        setButtonPlaceOrder(response);
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        btnPlaceOrder.setLoading(false);
                        btnPlaceOrder.setText(context.getResources().getString(R.string.an_error_occurred));
                    }
                });
    }

    /**
     * A quoted price gives the text "<place order text> - <formatted price>". The click starts
     * DriveWaitActivity with is_driver_needed set to true and then finishes the host, so the
     * context must be an Activity or the cast fails on click.
     */
    private void setButtonPlaceOrder(Float price) {
        btnPlaceOrder.setLoading(false);
        String text = context.getResources().getString(R.string.place_order) + " - " + StringUtils.getShowableMoney(price);
        btnPlaceOrder.setText(text);
        btnPlaceOrder.setOnClickListener(view -> {
            context.startActivity(new Intent(context, DriveWaitActivity.class)
                    .putExtra("is_driver_needed", true));
            ((Activity) context).finish();
        });
    }

    /**
     * Fills the fields from the stored order first and then asks for the price, which is also
     * based on that order's distance and job type.
     */
    public void setValues() {
        DriveOrderModel order = DriveOrderUtils.getOrder(context);
        setDistanceText(order.getDistanceText());
        setPickup(order.getPickupAddress());
        setDestination(order.getDestinationAddress());
        setRideType(order.getJobType());
        getPrice();
    }

    /**
     * Public so that subclasses and callers can show an order that is not held in DriveOrderUtils.
     */
    public void setPickup(String pickup) {
        dtPickup.setDeliverTo(pickup);
    }

    public void setDestination(String destination) {
        dtDestination.setDeliverTo(destination);
    }

    public void setDistanceText(String distanceText) {
        tvDistance.setText(distanceText);
    }

    public void setRideType(String rideType) {
        tvRideType.setText(rideType);
    }


}
