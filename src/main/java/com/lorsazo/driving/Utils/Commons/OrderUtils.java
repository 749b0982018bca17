/*
 * Keeps the order being built in preferences as Gson JSON under NEW_ORDER, so each change reads
 * the saved order, sets fields and saves it back. getLocationPickerIntent pre-fills the picker
 * with an already chosen destination, and saveFoodOrderLocationIntent writes the picker's result
 * into the saved order.
 */
package com.lorsazo.driving.Utils.Commons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.lorsazo.driving.LocationPicker;
import com.lorsazo.driving.Models.OrderModel;

import java.util.Objects;

public class OrderUtils {

    public static void saveOrder(Context context, OrderModel order) {
        PreferenceUtils.setData(context, CONSTANTS.NEW_ORDER, new Gson().toJson(order));
    }

    public static OrderModel getSavedOrder(Context context) {
        String savedOrder = PreferenceUtils.getData(context, CONSTANTS.NEW_ORDER, "{}");
        return new Gson().fromJson(savedOrder, OrderModel.class);
    }

    public static void removeOrder(Context context) {
        PreferenceUtils.removePreference(context, CONSTANTS.NEW_ORDER);
    }

    /**
     * get location picker intent
     *
     * @return Intent
     */
    public static Intent getLocationPickerIntent(Context context) {
        // With nothing saved this parses "{}", so order is a default model and not null.
        OrderModel order = getSavedOrder(context);

        Intent intent = new Intent(context, LocationPicker.class);

        // Extras are added only when a destination is already set, so on the first pick the picker
        // starts without a preset location.
        if (order.isDestinationSet()) {
            intent.putExtra(CONSTANTS.PREF_KEY_LAT, order.getLatDest());
            intent.putExtra(CONSTANTS.PREF_KEY_LNG, order.getLngDest());
            intent.putExtra(CONSTANTS.PARAMS_NOTE, order.getNote());
        }

        return intent;
    }

    public static void saveFoodOrderLocationIntent(Context context, Intent data) {
        Bundle bundle = data.getExtras();
        // Throws NullPointerException with this message when the result intent carries no extras,
        // before the saved order is touched.
        Objects.requireNonNull(bundle, "intent extras is empty");

        OrderModel orderModel = getSavedOrder(context);
        // The picker returns doubles that are narrowed to float here, and a missing key reads as
        // 0.0.
        orderModel.setLatDest((float) bundle.getDouble(CONSTANTS.PREF_KEY_LAT));
        orderModel.setLngDest((float) bundle.getDouble(CONSTANTS.PREF_KEY_LNG));
        // These literal keys have the same text as CONSTANTS.PARAMS_NAME and PARAMS_NOTE.
        orderModel.setNameDest(bundle.getString("name"));
        orderModel.setNote(bundle.getString("note"));
        orderModel.setDestinationSearched(true);
        saveOrder(context, orderModel);
    }


}
