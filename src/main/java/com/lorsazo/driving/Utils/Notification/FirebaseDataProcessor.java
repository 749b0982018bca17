/*
 * Turns the key-value data of an incoming message into app actions. process first checks that the
 * user is logged in, then dispatches on the type entry. Drive, express and reject events become
 * broadcast Intents, while a delivery status change is stored, shown as a notification that opens
 * the food wait screen, and broadcast. Ids arrive as strings and are parsed to ints here, so a
 * missing or non-numeric id throws NumberFormatException out of process. The class also posts
 * plain notifications and sends the device's push token to the server.
 */
package com.lorsazo.driving.Utils.Notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.lorsazo.driving.Activities.WaitActivities.FoodWaitActivity;
import com.lorsazo.driving.Utils.CartUtils;
import com.lorsazo.driving.Utils.Commons.CONSTANTS;
import com.lorsazo.driving.Utils.Commons.DeliveryStatusUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.UserApiCalls;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebaseDataProcessor {
    private static final String TAG = FirebaseDataProcessor.class.getSimpleName();

    /**
     * Entry point for each message's data map. Nothing happens unless the user is logged in and a
     * type is present, and an unknown type is only logged.
     */
    public static void process(Context context,Map<String,String> data){
        Log.i(TAG, "process: "+data);
        if (!PreferenceUtils.isLoggedIn(context)){
            Log.i(TAG, "process: not logged in, cannot take job");
            return;
        }
        String type = data.get("type");
        // A switch on a null String throws NullPointerException, so a missing type must return
        // here before the switch.
        if (type==null){
            return;
        }
        switch (type){
            case "drive_update":{
                // The action string is what the receivers filter on; changing it stops
                // delivery to them.
                updateDriveStatus(context, "com.pedped.driving:drive_update",data.get("idJob"), data.get("iddriver"));
                break;
            }
            case "express_update":{
                // Express events carry their id under express_order_id, but it still lands in the
                // idJob extra, so receivers read one key for both kinds.
                updateDriveStatus(context, "com.pedped.driving:express_update",data.get("express_order_id"),data.get("iddriver"));
                break;
            }
            case "drive_done":{
                // The done actions are bare strings without the prefix the other actions use, so a
                // receiver must register for exactly drive_done or express_done.
                updateDriveStatus(context,"drive_done",data.get("idJob"), data.get("iddriver"));
                break;
            }
            case "drive_reject":{
                updateDriveStatus(context,"com.pedped.driving:drive_reject",data.get("idJob"),data.get("iddriver"));
                break;
            }
            case "express_done":{
                updateDriveStatus(context,"express_done",data.get("express_order_id"),data.get("iddriver"));
                break;
            }
            case "express_reject":{
                updateDriveStatus(context,"com.pedped.driving:express_reject",data.get("express_order_id"),data.get("iddriver"));
                break;
            }
            // Rejections read their own keys, id_driver and id_food_order, not iddriver and idJob
            // as the cases above do.
            case "reject":{
                Log.i(TAG, "process: order is rejected "+ new Gson().toJson(data));
                rejectOrder(context,data);
                break;
            }
            case "delivery_status_update":{
                String statusStr= data.get("id_status");
                String driverStr = data.get("driver");
                String foodOrderStr=data.get("id_food_order");

                // A missing driver or order id falls back to 0, and a missing status skips the
                // update entirely. For example, id_status 3 with id_food_order 12 and no driver
                // gives driverId 0 and foodOrderId 12.
                int driverId = driverStr!=null?Integer.parseInt(driverStr):0;
                int foodOrderId = foodOrderStr!=null?Integer.parseInt(foodOrderStr):0;
                Log.d(TAG, "process: notification type delivery update");
                if (statusStr!=null){
                    deliveryUpdate(context,Integer.parseInt(statusStr),driverId, foodOrderId);
                }else {
                    Log.i(TAG, "process: update status is null");
                }
                break;
            }
            default:{
                Log.i(TAG, "process: unexpected type.");
            }
        }
    }

    /**
     * Broadcasts a job change under the given action; idJob must hold a number.
     */
    private static void updateDriveStatus(Context context,String action,String idJob,String idDriver){
        Intent intent=new Intent();
        intent.setAction(action);
        Log.d(TAG, "updateDriveStatus: "+idJob);
        // The parse runs before any extra is set, so a null or non-numeric idJob throws and
        // nothing is broadcast.
        int jobInt = Integer.parseInt(idJob);
        Log.d(TAG, "updateDriveStatus: int "+jobInt);
        // The idDriver extra is added only when the message carries one, so receivers must cope
        // with its absence.
        if (idDriver!=null){
            intent.putExtra("idDriver",Integer.parseInt(idDriver));
        }
        intent.putExtra("idJob", jobInt);
        // The Intent has no target component, so it reaches every registered receiver whose filter
        // matches the action.
        context.sendBroadcast(intent);
    }

    /**
     * The driver id is forwarded as a String extra while the order id is parsed to an int. A
     * missing id_food_order therefore throws before anything is sent.
     */
    private static void rejectOrder(Context context,Map<String,String> data){
        Intent intent = new Intent();
        intent.setAction("com.pedped.driving:order_rejected");
        intent.putExtra("reject_driver_id",data.get("id_driver"));
        intent.putExtra("id_food_order",Integer.parseInt(data.get("id_food_order")));
        context.sendBroadcast(intent);
    }

    /**
     * Saves the new status, then has DeliveryStatusUtils map it to an animation, title and
     * message. A null title from that callback is only logged, and nothing is shown or broadcast.
     */
    private static void deliveryUpdate(Context context,int status,int iddriver, int idFoodOrder){
        Intent intent = new Intent(context, FoodWaitActivity.class);
        intent.putExtra("id_order",idFoodOrder);
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with the same
        // request code, so tapping always opens the latest order id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,CONSTANTS.REQUEST_CODE_NOTIFICATION,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        // The status is stored before it is mapped, so even a status that produces no title is
        // saved.
        PreferenceUtils.setData(context, "current_food_order_status",status);

        DeliveryStatusUtils.processStatus(context, status, (animation, title, message) -> {
            if (title!=null){
                // Status 4 also removes the cart's active order before the user is notified.
                if (status == 4){
                    CartUtils.removeActiveOrder(context);
                }
                NotificationBuilder builder=new NotificationBuilder(context);
                builder.setPendingIntent(pendingIntent);
                // notify always uses the fixed default channel and notification id, so each
                // delivery update replaces the previous one on screen.
                builder.notify(title,message);

                Intent updateIntent = new Intent();
                // A driver id of 0 means none was sent, so the driver extra is left out.
                if (iddriver!=0)updateIntent.putExtra("driver",iddriver);
                updateIntent.setAction("com.pedped.driving:delivery_update");
                updateIntent.putExtra("delivery_update_message",message);
                updateIntent.putExtra("delivery_update_animation",animation);
                updateIntent.putExtra("delivery_update_status",status);
                updateIntent.putExtra("id_food_order",idFoodOrder);

                context.sendBroadcast(updateIntent);
            }else{
                Log.w(TAG, "deliveryUpdate: status is not in the range, status is "+status);
            }
        });
    }


    /**
     * Posts on the default channel and id with no tap action, replacing any notification already
     * under that id.
     */
    public static void showNotification(Context context,String title,String message){
        Log.i(TAG, "showNotification: "+title+" \n"+message);
        NotificationBuilder builder=new NotificationBuilder(context);
        builder.notify(title,message);
    }

    /**
     * Sends the push token for the given user through the PUT user endpoint. The result is only
     * logged, and a failure is not retried.
     */
    public static void saveTokenToServer(Context context,String token,int id_user){
        Log.i(TAG, "saveTokenToServer: saving token to DB "+token);

        // The API token from preferences goes in as the explicit Authorization header argument of
        // the call.
        UserApiCalls userApiCalls= RetrofitInstance.getNetworkInstanceNoHeader().create(UserApiCalls.class);
        // Only whether a token exists is logged, never its value.
        Log.i(TAG, "saveTokenToServer: api token present "+(PreferenceUtils.getApiToken(context)!=null));
        userApiCalls.settUserFBToken(PreferenceUtils.getApiToken(context),id_user,token)
        .enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.i(TAG, "onResponse: error "+response.code()+" "+response.message());
                }else {
                    Log.i(TAG, "onResponse: successfully executed");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "onFailure: ",t );
            }
        });
    }

}
