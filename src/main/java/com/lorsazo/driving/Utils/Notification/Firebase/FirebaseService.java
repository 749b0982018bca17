/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is sent with the logged-in user's
 * id via FirebaseDataProcessor, or stored in preferences under "unsaved Token" when nobody is
 * logged in. Incoming messages go to FirebaseDataProcessor, with the data payload taking
 * precedence over the notification payload.
 */
package com.lorsazo.driving.Utils.Notification.Firebase;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Notification.FirebaseDataProcessor;

public class FirebaseService extends FirebaseMessagingService {
    private final String TAG = FirebaseService.class.getSimpleName();

    @Override
    public void onNewToken(@NonNull String token) {
        Log.i(TAG, "onNewToken: triggered");
        saveTokenToServer(token);
    }

    private void saveTokenToServer(String token) {
        Log.i(TAG, "saveTokenToServer: token received");
        // Sending needs a user id, so without a login the token is kept locally instead.
        if (PreferenceUtils.isLoggedIn(this)) {
            FirebaseDataProcessor.saveTokenToServer(this, token, PreferenceUtils.getLoggedInUser(this).getId());
        } else {
            PreferenceUtils.setData(this, "unsaved Token", token);
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.i(TAG, "onMessageReceived: message received from FCM");
        try {
            // A message with both a non-empty data map and a notification takes only this branch,
            // so its title and body are never passed to showNotification.
            if (remoteMessage.getData().size() > 0) {
                Log.i(TAG, "onMessageReceived: message is with data payload");
                FirebaseDataProcessor.process(this, remoteMessage.getData());
            } else if (remoteMessage.getNotification() != null) {
                Log.i(TAG, "onMessageReceived: message is notification");
                FirebaseDataProcessor.showNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            } else {
                Log.i(TAG, "onMessageReceived: message received but its either a message or a data payload");
            }
        } catch (Exception e) {
            Log.e(TAG, "onMessageReceived: exception", e);
        }
    }
}
