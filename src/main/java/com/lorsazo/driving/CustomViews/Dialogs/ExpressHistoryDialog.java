/*
 * Shows a read-only, full-screen summary of a past express delivery order. The constructor stores
 * the order, then init inflates the shared express detail layout, binds its views and calls
 * setData. setData fills each text view by joining fields of the order and its nested ride record.
 * The order button is hidden, and the price comes from the stored order, not from a network
 * request.
 */
package com.lorsazo.driving.CustomViews.Dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorsazo.driving.CustomViews.Commons.FullScreenDialogBase;
import com.lorsazo.driving.CustomViews.LoadingButton;
import com.lorsazo.driving.Models.ExpressOrderModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.StringUtils;

public class ExpressHistoryDialog extends FullScreenDialogBase {

    private final Context context;

    private final ExpressOrderModel order;

    private TextView tvSender, tvRecipient, tvItem, tvPrice, tvRideType;

    private LoadingButton btnOrder;

    public ExpressHistoryDialog(Context context, ExpressOrderModel order) {
        super(context);
        this.context = context;
        this.order = order;
        init();
    }

    /**
     * createFullScreenDialog must run first, because every getRootView lookup below reads from the
     * layout it inflates.
     */
    private void init() {
        createFullScreenDialog(R.layout.express_order_detail_dialog);
        tvSender = getRootView().findViewById(R.id.tvSenderExpressDetail);
        tvRecipient = getRootView().findViewById(R.id.tvRecipientExpressDetail);
        tvItem = getRootView().findViewById(R.id.tvItemExpressDetail);
        tvPrice = getRootView().findViewById(R.id.tvPriceExpressDetail);
        tvRideType = getRootView().findViewById(R.id.tvRideTypeExpressDetail);
        btnOrder = getRootView().findViewById(R.id.btnOrderExpressDetail);
        Toolbar tbrExpress = getRootView().findViewById(R.id.tbrExpressDetail);
        tbrExpress.setNavigationOnClickListener(view -> dismiss());
        btnOrder.setVisibility(View.GONE);
        setData();
    }

    private void setData() {

        btnOrder.setLoading(true);
        // getNote must not return null, since isEmpty is called on it; an empty note is shown as
        // "-".
        String note = order.getNote().isEmpty() ? "-" : order.getNote();
        String from = order.getOrder().getUserName() + " " + StringUtils.addBrackets(order.getOrder().getUserPhone()) + "\n" + order.getOrder().getPickupAddress();
        String to = order.getRecipientName() + " " + StringUtils.addBrackets(order.getRecipientPhone()) + "\n" + order.getOrder().getDestinationAddress();
        // The weight gets the " Kg" suffix before bracketing, so a weight of 2.5 becomes the text
        // "2.5 Kg" inside addBrackets, and the localized note label follows on a new line.
        String item = order.getItem() + " " + StringUtils.addBrackets(order.getWeight() + " Kg") + "\n" + context.getResources().getString(R.string.note) + " : " + note;
        String ride = order.getOrder().getJobType() + " " + StringUtils.addBrackets(order.getOrder().getDistanceText());
        tvSender.setText(from);
        tvRecipient.setText(to);
        tvItem.setText(item);
        // The price is the one already held in the order's nested record, formatted by
        // getShowableMoney.
        tvPrice.setText(StringUtils.getShowableMoney(order.getOrder().getPrice()));
        tvRideType.setText(ride);
    }
}
