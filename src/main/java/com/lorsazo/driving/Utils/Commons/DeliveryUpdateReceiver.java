/*
 * Receives app broadcasts about a food delivery and passes them to a listener given at
 * construction. It reads the same fixed set of extras for every broadcast, then picks the listener
 * call by comparing the action with the delivery-update and order-rejected actions. Any other
 * action is only logged. The receiver has to be registered for these actions by its owner, because
 * it holds no filter itself.
 */
package com.lorsazo.driving.Utils.Commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorsazo.driving.Interfaces.DeliveryUpdateListener;

public class DeliveryUpdateReceiver extends BroadcastReceiver {

    private static final String TAG = DeliveryStatusUtils.class.getSimpleName();

    private final DeliveryUpdateListener listener;

    public DeliveryUpdateReceiver(DeliveryUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        Log.i(TAG, "onReceive: received broadcast " + action);

        // A null action cannot match either branch, so the broadcast is logged and dropped.
        if (action == null) {
            Log.w(TAG, "onReceive: action is null");
            return;
        }

        // Without extras nothing reaches the listener, even when the action matches.
        if (bundle != null) {
            // get extras message and status
            String message = bundle.getString(CONSTANTS.INTENT_KEY_DELIVERY_UPDATE_MESSAGE);
            // Bundle.getInt returns 0 for a missing key, so a broadcast that leaves out a field
            // delivers 0 instead of failing.
            int animation = bundle.getInt(CONSTANTS.INTENT_KEY_DELIVERY_UPDATE_ANIMATION);
            int status = bundle.getInt(CONSTANTS.INTENT_KEY_DELIVERY_UPDATE_STATUS);
            int idDriver = bundle.getInt(CONSTANTS.INTENT_KEY_DELIVERY_UPDATE_ID_DRIVER);
            int idFood = bundle.getInt(CONSTANTS.INTENT_KEY_DELIVERY_UPDATE_ID_FOOD);

            // A rejection passes only the food order id, and the other extras that were read are
            // not used.
            if (action.equals(CONSTANTS.BROADCAST_STRING_DELIVERY_UPDATE))
                listener.onStatusUpdate(status, animation, message, idDriver, idFood);
            else if (action.equals(CONSTANTS.BROADCAST_STRING_ORDER_REJECTED))
                listener.onRejected(idFood);
            else
                Log.i(TAG, "onReceive: received other broadcast");

        }
    }
}
