/*
 * Forwards express job broadcasts to the ExpressUpdateListener given at construction, and picks
 * the callback by action: the update action calls onAccept with the driver and job ids,
 * express_done calls onDone and the reject action calls onReject.
 */
package com.lorsazo.driving.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorsazo.driving.Interfaces.ExpressUpdateListener;

public class ExpressUpdateReceiver extends BroadcastReceiver {

    private final static String TAG = ExpressUpdateReceiver.class.getSimpleName();

    private final ExpressUpdateListener listener;

    public ExpressUpdateReceiver(ExpressUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Read once and shared by every branch; an absent extra gives 0, as does a missing
        // idDriver below.
        int idJob = intent.getIntExtra("idJob", 0);
        Log.i(TAG, "onReceive: received broadcast " + action);
        // A null or unknown action matches no case, so no listener method runs.
        if (action != null)
            switch (action) {
                case "com.pedped.driving:express_update":
                    listener.onAccept(intent.getIntExtra("idDriver", 0), idJob);
                    break;
                case "express_done":
                    Log.i(TAG, "onReceive: done " + idJob);
                    listener.onDone(idJob);
                    break;
                case "com.pedped.driving:express_reject":
                    listener.onReject(idJob);
                    break;
            }
    }
}
