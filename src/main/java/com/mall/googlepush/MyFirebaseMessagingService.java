/*
 * Receives FCM events in a background service and relays them to the JavaScript callbacks stored
 * by GooglePushAPI.init. A new registration token goes to the token callback. Each incoming
 * message becomes a JSON object with optional "data" and "notification" parts, which goes to the
 * message callback. When the message has a notification payload, it is also shown as a system
 * notification that opens the stored Activity's class. Building that notification relies on the
 * Activity that init stored.
 */
package com.mall.googlepush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    String TAG = "GooglePushAPI";

    /**
     * Called when the FCM registration token is updated; passes it on to the registered callback.
     */
    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "onNewToken");
        super.onNewToken(token);
        // Tokens that come before init has registered a callback, or that are empty, are only
        // logged.
        if (!TextUtils.isEmpty(token) && GooglePushAPI.callback_onPushToken != null) {
            GooglePushAPI.callback_onPushToken.invokeAndKeepAlive(token);
        }
    }

    /**
     * Static counter, pre-incremented for each notification. Notifications get IDs 1, 2, 3 within
     * the process, so a new one does not replace an earlier one.
     */
    private static int idCount = 0;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        // The JSON is only built when a message callback is registered; logging and the system
        // notification below happen either way.
        if (GooglePushAPI.callback_onMsg != null) {
            JSONObject res = new JSONObject();
            // For example, data {"k":"v"} plus a notification gives
            // {"data":{"k":"v"},"notification":{"body":…,"title":…,"clickAction":…}}; an empty
            // data map leaves out the "data" key.
            if (data.size() > 0){
                JSONObject dataJson = new JSONObject();
                for (String key : data.keySet()) {
                    dataJson.put(key, data.get(key));
                }
                res.put("data",dataJson);
            }
            if (notification!=null){
                JSONObject msgJson = new JSONObject();
                msgJson.put("body",notification.getBody());
                msgJson.put("title",notification.getTitle());
                msgJson.put("clickAction",notification.getClickAction());
                res.put("notification",msgJson);
            }
            GooglePushAPI.callback_onMsg.invokeAndKeepAlive(res);
        }

        // Check if message contains a data payload.
        if (data.size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (notification != null) {
            Log.d(TAG, "Message Notification Body: " + notification.getBody());

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist from Android O (API 26). Re-creating the "default"
            // channel on each message reuses the existing channel rather than adding another.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("default", "message", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // An explicit intent for the stored Activity's class, so tapping the notification
            // brings the user back to that screen.
            Intent notificationIntent = new Intent(GooglePushAPI.act, GooglePushAPI.act.getClass());
            // FLAG_IMMUTABLE is required for pending intents on newer Android versions. Because
            // request code 0 and the same intent are shared, every notification reuses the same
            // pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(GooglePushAPI.act, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(GooglePushAPI.act, "default")
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody())
                    .setSmallIcon(GooglePushAPI.act.getApplicationInfo().icon)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis());

            notificationManager.notify(++idCount, builder.build());
        }
    }


}
