/*
 * Wraps NotificationCompat so callers can configure a notification through setters and then post
 * it. setChannel prepares a channel object on Android O and later, buildNotification assembles the
 * builder from the stored fields, and showNotification builds and posts it under the stored id.
 * notify runs these steps in order with a default channel, id and description, while
 * getNotification builds one without posting it. All steps share the instance's fields, so
 * setChannelId must precede setChannel and buildNotification, and buildNotification must precede
 * showNotification; otherwise they work with a null channel id or a null builder.
 */
package com.lorsazo.driving.Utils.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.CONSTANTS;

import java.util.ArrayList;
import java.util.List;

public class NotificationBuilder {
    Context context;
    int notificationId;
    /**
     * Only setChannel assigns this, and only on O and later, where showNotification registers it
     * before posting.
     */
    NotificationChannel channel;
    Notification notification;
    String channelId;
    PendingIntent pendingIntent;
    /**
     * Holds the builder from the last buildNotification call; it stays null until then.
     */
    NotificationCompat.Builder notif;
    int smallIcon = R.drawable.ic_launcher_transparent;
    /**
     * Actions accumulate across builds, because addButton only appends and nothing clears the
     * list.
     */
    List<NotificationCompat.Action> action=new ArrayList<>();
    boolean isPersistent=false;
    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setPersistent(boolean presistent) {
        isPersistent = presistent;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    /**
     * The title is a string resource id resolved right away through the context's resources.
     */
    public void addButton(int iconId,int title,PendingIntent pendingIntent){
        action.add(new NotificationCompat.Action(iconId,context.getResources().getString(title),pendingIntent));
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Uses the current channelId, so that must be set first. Below Android O this does nothing and
     * channel stays null, which showNotification never reads on those versions.
     */
    public void setChannel(String channelName,String description){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            AudioAttributes audioAttributes=new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            Uri soundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationChannel notificationChannel = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setDescription(description);
            notificationChannel.setLightColor(Color.YELLOW);
            channel = notificationChannel;
        }
    }

    /**
     * Creates a fresh builder on each call from the current channel id, icon, persistence, content
     * intent and every added action. On Android O and later the channel's importance, sound and
     * vibration govern instead of the sound, lights, vibrate and priority set here.
     */
    public void buildNotification(String title,String message){
        Uri soundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notif=new NotificationCompat.Builder(context,channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setColor(context.getResources().getColor(R.color.colorAccent))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setLights(Color.BLUE,3000,3000)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                .setOngoing(isPersistent)
                .setContentText(message);
        // Without a pending intent, tapping the notification does nothing beyond the auto-cancel.
        if (pendingIntent!=null)notif.setContentIntent(pendingIntent);
        if (action.size()>0){
            for (NotificationCompat.Action act : action){
                notif.addAction(act);
            }
        }
    }

    /**
     * Throws NullPointerException if buildNotification has not run. Registering the channel on
     * every post is allowed, because creating an existing channel id again only updates its name
     * and description.
     */
    public void showNotification() {
        notification = notif.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no NotificationManager available, nothing is posted and no error is raised.
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(channel);
            }
            manager.notify(notificationId, notification);
        }
    }

    /**
     * The fixed channel id and notification id mean every call through this path replaces the
     * previous notification.
     */
    public void notify(String title,String message){
        setChannelId("Default Notification Channel");
        setNotificationId(CONSTANTS.DEFAULT_NOTIFICATION_ID);
        setChannel("Driving notification",context.getResources().getString(R.string.default_notification_desc));
        buildNotification(title,message);
        showNotification();
    }

    /**
     * Builds and returns a notification with the given title and message, without showing it.
     */
    public Notification getNotification(String title,String message){
        // No channel is registered here, so on O and later the caller must create the channel for
        // channelId before posting the result.
        buildNotification(title, message);
        return notif.build();
    }
}
