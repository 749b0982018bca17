/*
 * Reuses the order detail layout to show a past drive order. The constructor fills pickup,
 * destination, distance and ride type from the given model and labels the button with the total
 * price. setValues is never called, so no price request is made and the button gets no place-order
 * action.
 */
package com.lorsazo.driving.CustomViews.Dialogs;

import android.content.Context;

import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.Utils.StringUtils;

public class DriveHistoryDialog extends DriveOrderDetailDialog {
    private final Context context;
    private final DriveOrderModel driveOrder;

    public DriveHistoryDialog(Context context, DriveOrderModel driveOrder) {
        super(context);
        this.context = context;
        this.driveOrder = driveOrder;
        setData();
    }

    private void setData() {
        setDestination(driveOrder.getDestinationAddress());
        setPickup(driveOrder.getPickupAddress());
        setDistanceText(driveOrder.getDistanceText());
        setRideType(driveOrder.getJobType());

        btnPlaceOrder.setText("TOTAL " + StringUtils.getShowableMoney(driveOrder.getPrice()));
    }
}
