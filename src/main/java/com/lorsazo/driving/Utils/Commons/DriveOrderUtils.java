/*
 * Keeps the one current drive order in preferences as Gson JSON under the DRIVE_ORDER key, and
 * each save replaces the previous one. When nothing is saved, getOrder parses "{}" and returns a
 * model with default field values instead of null.
 */
package com.lorsazo.driving.Utils.Commons;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lorsazo.driving.Models.DriveOrderModel;

public class DriveOrderUtils {

    public static DriveOrderModel getOrder(Context context) {
        Log.d("TAG", "getOrder: order " + PreferenceUtils.getData(context, CONSTANTS.DRIVE_ORDER, "{}"));
        return new Gson().fromJson(PreferenceUtils.getData(context, CONSTANTS.DRIVE_ORDER, "{}"), DriveOrderModel.class);
    }

    public static void saveOrder(Context context, DriveOrderModel order){
        PreferenceUtils.setData(context, CONSTANTS.DRIVE_ORDER, new Gson().toJson(order));
    }

    public static void removeOrder(Context context){
        PreferenceUtils.removePreference(context, CONSTANTS.DRIVE_ORDER);
    }

}
