/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is forwarded to
 * SDKBridge.onFCMTokenRefresh. Each data message is serialized to a JSON string and forwarded to
 * onFCMRemoteMessage, except one whose receiver is intercom_sdk. The delete, sent and error
 * callbacks only log. It also offers a helper that posts a local notification opening AppActivity,
 * and one that flattens a map into a sorted key:value string.
 */
package com.kk.cacheta;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/* Firebase messaging service */
public class FMService extends FirebaseMessagingService {

    private static String TAG = "FMService";
    Context ctx = this;
    @Override
    public void onNewToken(String token) {
        Log.d(MyApplication.TAG, "Refreshed token: " + token);
        // Hand the refreshed FCM registration token to SDKBridge.
        SDKBridge.onFCMTokenRefresh(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Messages addressed to Intercom are not forwarded.
        if (remoteMessage.getData().containsKey("receiver")) {
            if (Objects.equals(remoteMessage.getData().get("receiver"), "intercom_sdk")) {
                Log.d(TAG, remoteMessage.getData().get("receiver"));
                return;
            }
        }
        // Only the data map is forwarded, so a message's notification payload is not part of the
        // JSON.
        JSONObject notification = new JSONObject(remoteMessage.getData());
        String notificationString = notification.toString();
        SDKBridge.onFCMRemoteMessage(notificationString);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d(MyApplication.TAG, "onDeletedMessages ");
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        Log.d(MyApplication.TAG, "onMessageSent ");
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        Log.d(MyApplication.TAG, "onSendError ");
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressLint("NewApi")
    protected void notification(Context context, String message, String title){
        NotificationManager notationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notify = new Notification.Builder(getApplicationContext());
        long when = System.currentTimeMillis();
        Intent intent = new Intent(this, AppActivity.class);//点击该通知后要跳转的Activity
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Random random = new Random(System.currentTimeMillis());
        int contentIntentRequestCode = random.nextInt();
        int notifyId = random.nextInt();
        PendingIntent pintent = PendingIntent.getActivity(context, contentIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notify.setContentIntent(pintent)
                .setTicker(message)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(when)
                .setAutoCancel(true);   //设置点击通知之后通知是否消失
        Notification noti = notify.getNotification();
        // DEFAULT_ALL adds the default sound, vibration and lights.
        noti.defaults = Notification.DEFAULT_ALL;
        notationManager.notify(notifyId, noti);
    }

    /**
     * Keys are sorted. A blank value drops its pair, but the comma after it is still added, and a
     * null value is kept as "null". For example, {b:" x ", a:" ", c:"1"} gives ",b:x,c:1".
     */
    public static String getMapToString(Map<String, String> map) {
        Set<String> keySet = map.keySet();
        String[] keyArray = keySet.toArray(new String[keySet.size()]);
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyArray.length; i++) {
            if ((String.valueOf(map.get(keyArray[i]))).trim().length() > 0) {
                sb.append(keyArray[i]).append(":").append(String.valueOf(map.get(keyArray[i])).trim());
            }
            if (i != keyArray.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
