/*
 * Shows an express delivery order that has not been placed yet, passed in as JSON, and lets the
 * user place it once a price is known. The constructor parses the JSON with Gson. init binds the
 * views and creates the Retrofit DriveOrderApiCalls service, then setData fills the texts and asks
 * the server for a price using the saved API token, the distance and the job type. On success the
 * price is shown, and the button opens ExpressWaitActivity and then closes the host activity. On
 * failure the button shows an error message instead.
 */
package com.lorsazo.driving.CustomViews.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.lorsazo.driving.Activities.WaitActivities.ExpressWaitActivity;
import com.lorsazo.driving.CustomViews.Commons.FullScreenDialogBase;
import com.lorsazo.driving.CustomViews.LoadingButton;
import com.lorsazo.driving.Models.ExpressOrderModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriveOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;
import com.lorsazo.driving.Utils.StringUtils;

public class ExpressOrderDetailDialog extends FullScreenDialogBase {

    private final Context context;

    private final ExpressOrderModel order;

    private TextView tvSender, tvRecipient, tvItem, tvPrice, tvRideType;

    private LoadingButton btnOrder;

    private DriveOrderApiCalls driveOrderApiCalls;

    public ExpressOrderDetailDialog(Context context, String orderJson) {
        super(context);
        this.context = context;
        // This parsed copy feeds every displayed field and is serialized again into the intent
        // when the order is placed.
        this.order = new Gson().fromJson(orderJson, ExpressOrderModel.class);
        init();
    }

    private void init() {
        createFullScreenDialog(R.layout.express_order_detail_dialog);
        // The service must exist before setData runs, because setData starts the price request
        // straight away.
        driveOrderApiCalls = RetrofitInstance.getNetworkInstance().create(DriveOrderApiCalls.class);
        tvSender = getRootView().findViewById(R.id.tvSenderExpressDetail);
        tvRecipient = getRootView().findViewById(R.id.tvRecipientExpressDetail);
        tvItem = getRootView().findViewById(R.id.tvItemExpressDetail);
        tvPrice = getRootView().findViewById(R.id.tvPriceExpressDetail);
        tvRideType = getRootView().findViewById(R.id.tvRideTypeExpressDetail);
        btnOrder = getRootView().findViewById(R.id.btnOrderExpressDetail);
        Toolbar tbrExpress = getRootView().findViewById(R.id.tbrExpressDetail);
        tbrExpress.setNavigationOnClickListener(view -> dismiss());
        setData();
    }

    private void setData() {

        // The button stays in its loading state until the price request returns, and its click
        // listener is attached only in the success branch, so no order can be placed without a
        // fetched price.
        btnOrder.setLoading(true);
        String note = order.getNote().isEmpty() ? "-" : order.getNote();
        String from = order.getOrder().getUserName() + " " + StringUtils.addBrackets(order.getOrder().getUserPhone()) + "\n" + order.getOrder().getPickupAddress();
        String to = order.getRecipientName() + " " + StringUtils.addBrackets(order.getRecipientPhone()) + "\n" + order.getOrder().getDestinationAddress();
        String item = order.getItem() + " " + StringUtils.addBrackets(order.getWeight() + " Kg") + "\n" + context.getResources().getString(R.string.note) + " : " + note;
        String ride = order.getOrder().getJobType() + " " + StringUtils.addBrackets(order.getOrder().getDistanceText());
        tvSender.setText(from);
        tvRecipient.setText(to);
        tvItem.setText(item);
        tvRideType.setText(ride);

        // tvPrice stays unset until this call answers, because the price is fetched from the
        // distance and job type rather than read from the order.
        driveOrderApiCalls.getPrice(PreferenceUtils.getApiToken(context),
                order.getOrder().getDistance(),
                order.getOrder().getJobType()).enqueue(new RetrofitResponseHandler<Float>(context) {
            @Override
            public void onCallSuccess(Float response) {

                btnOrder.setLoading(false);
                // The button label is the localized place-order text followed by the bracketed
                // formatted price.
                String txt = context.getResources().getString(R.string.place_order)
                        + " " + StringUtils.addBrackets(StringUtils.getShowableMoney(response));
                tvPrice.setText(StringUtils.getShowableMoney(response));
                btnOrder.setText(txt);
                // The listener is attached only in this success branch.
                btnOrder.setOnClickListener(view -> {
                    Intent intent = new Intent(context, ExpressWaitActivity.class);
                    // ExpressWaitActivity receives the order as JSON under "order" and is told
                    // that a driver is needed.
                    intent.putExtra("order", new Gson().toJson(order));
                    intent.putExtra("is_driver_needed", true);
                    // context must be an Activity, because it is cast in order to finish it after
                    // the wait screen starts.
                    context.startActivity(intent);
                    ((Activity) context).finish();
                });
            }

            @Override
            public void onFailed(Throwable t) {
                btnOrder.setLoading(false);
                // No listener was attached on failure, so the button stays inert and just shows
                // the error text.
                btnOrder.setClickable(false);
                btnOrder.setText(context.getResources().getString(R.string.an_error_occurred));
            }
        });
    }
}
