/*
 * Maps an order status to what the tracking screen shows: an animation resource and a title and
 * detail string. processStatus takes the numeric food-delivery status and processDriveStatus takes
 * a textual drive status. Both hand their result to the given callback before returning and keep
 * no state, so they can be called again for each update.
 */
package com.lorsazo.driving.Utils.Commons;

import android.content.Context;

import com.lorsazo.driving.Interfaces.DriveStatusProcessListener;
import com.lorsazo.driving.Interfaces.OnDeliveryStatusProcessed;
import com.lorsazo.driving.R;

public class DeliveryStatusUtils {

    private final static String DRIVE_STATUS_OPEN = "OPEN";
    private final static String DRIVE_STATUS_FINISH = "FINISH";
    private final static String DRIVE_STATUS_ON_PROGRESS = "ON PROGRESS";
    private final static String DRIVE_STATUS_CANCEL = "CANCEL";
    private final static String DRIVE_STATUS_CANCEL_DRIVER = "CANCEL DRIVER";

    /**
     * process delivery status
     *
     * @param context
     * @param status
     */
    public static void processStatus(Context context, int status, OnDeliveryStatusProcessed onDeliveryStatusProcessed) {
        // Unknown numeric statuses keep these nothing_to_show texts, while statuses 1 and 3 keep
        // the motor animation because they never change it.
        String text = context.getResources().getString(R.string.nothing_to_show); // text for empty cart message
        String detail = context.getResources().getString(R.string.nothing_to_show);
        int animation = R.raw.motor; // motor

        // Status values go from 0 to 4 in delivery order, so for example 2 gives
        // driver_arrived_at_shop with the cooking animation. Any other value, such as 5 or -1,
        // reaches default, which changes only the animation to empty_cart.
        switch (status) {
            // driver found
            case 1:
                text = context.getResources().getString(R.string.driver_found);
                detail = context.getResources().getString(R.string.driver_found_body);
                break;
            // food is ready
            case 3:
                text = context.getResources().getString(R.string.food_ready);
                detail = context.getResources().getString(R.string.food_ready_detail);

                break;
            // order complete / done
            case 4:
                text = context.getResources().getString(R.string.enjoy_your_meal);
                detail = context.getResources().getString(R.string.enjoy_your_meal_detail);
                animation = R.raw.check;
                break;
            // finding driver
            case 0:
                text = context.getResources().getString(R.string.finding_driver);
                detail = context.getResources().getString(R.string.finding_driver_detail);
                animation = R.raw.search;
                break;
            // driver arrived at shop
            case 2:
                text = context.getResources().getString(R.string.driver_arrived_at_shop);
                detail = context.getResources().getString(R.string.driver_arrived_at_shop_detail);
                animation = R.raw.cooking;
                break;
            // unknown status
            default:
                animation = R.raw.empty_cart;
                break;
        }

        onDeliveryStatusProcessed.onProcessed(animation, text, detail);
    }

    public static void processDriveStatus(Context context, String status, DriveStatusProcessListener listener) {
        // Every branch below, including default, overwrites these three values, so the defaults
        // only serve to give the variables a starting value.
        String text = context.getResources().getString(R.string.finding_driver);
        String detail = context.getResources().getString(R.string.finding_driver_detail);
        int animation = R.raw.search;

        // Matching is done on the upper-cased text, so "open" or "Finish" also match. A null
        // status throws NullPointerException.
        switch (status.toUpperCase()) {
            // Only OPEN, ON PROGRESS (with a space) and FINISH have cases, and the CANCEL and
            // CANCEL DRIVER values, like any other text, reach the default no-driver branch.
            case DRIVE_STATUS_OPEN:
                text = context.getResources().getString(R.string.finding_driver);
                detail = context.getResources().getString(R.string.finding_driver_detail);
                animation = R.raw.search;
                break;

            case DRIVE_STATUS_ON_PROGRESS:
                text = context.getResources().getString(R.string.driver_found);
                detail = context.getResources().getString(R.string.driver_found_drive_detail);
                animation = R.raw.motor;
                break;

            case DRIVE_STATUS_FINISH:
                text = context.getResources().getString(R.string.order_done);
                detail = context.getResources().getString(R.string.thank_you_for_using_our_service);
                animation = R.raw.check;
                break;

            default:
                text = context.getResources().getString(R.string.no_driver_found);
                detail = context.getResources().getString(R.string.no_driver_found);
                animation = R.raw.search_fail;
                break;
        }

        listener.onDriveStatusProcessed(animation, text, detail);
    }

}
