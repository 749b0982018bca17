// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message, read from the extras the push host delivers: data keys are plain string extras;
 * the notification part is under "gcm.notification.title" / "gcm.notification.body". Reserved keys
 * ("gcm.*", "google.*", "from", "collapse_key", "message_type") are not data.
 */
public class RemoteMessage {
    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !isReserved(key)) data.put(key, (String) value);
        }
        String title = extras.getString(KEY_TITLE);
        String body = extras.getString(KEY_BODY);
        notification = (title != null || body != null) ? new Notification(title, body) : null;
    }

    private static boolean isReserved(String key) {
        return key.startsWith("gcm.") || key.startsWith("google.") || key.equals("from")
                || key.equals("collapse_key") || key.equals("message_type");
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    /** The notification part, or null if the message has none. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
