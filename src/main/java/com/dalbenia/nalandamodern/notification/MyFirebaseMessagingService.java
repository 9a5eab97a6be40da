/*
 * Receives Firebase push messages and handles each of their two payload kinds separately. A
 * notification payload is acted on only while the app is in the foreground: its body is
 * rebroadcast in-process under pushNotification and a sound is played. A data payload is turned
 * into JSON and shown as a system notification that opens SplashActivity with the message type
 * attached. A message carrying both payloads goes through both paths.
 */
package com.dalbenia.nalandamodern.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalbenia.nalandamodern.activity.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String LOG_TAG = MyFirebaseMessagingService.class.getSimpleName();
    private NotificationHelper notificationHelper;
    boolean handled = false;


    private void showNotification(Context context, String title, Intent intent, String url) {

        notificationHelper = new NotificationHelper(context);

        // setFlags replaces any earlier flags on the intent; NotificationHelper.showNotification
        // then adds its own flags on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationHelper.showNotification(title, intent, url);

    }

    private void handleJsonPayload(JSONObject json) {

        Log.e(MyFirebaseMessagingService.LOG_TAG, "push json: " + json.toString());

        try {

            // getString throws JSONException when message, type or ImagePath is missing, so a data
            // payload lacking any of them is only logged and shows no notification.
            String title = json.getString("message");
            String Type = json.getString("type");
            String url = json.getString("ImagePath");

            Context ctx = getApplicationContext();

            Intent resultIntent = new Intent(ctx, SplashActivity.class);

            resultIntent.putExtra("NotificationType", Type);

            // A distinct action for each message makes each intent differ under
            // Intent.filterEquals, so the pending intent of an earlier notification is not matched
            // and reused with this message's extras.
            resultIntent.setAction(Long.toString(System.currentTimeMillis()));

            showNotification(getApplicationContext(), title, resultIntent, url);

        } catch (JSONException jsonException) {
            Log.e(MyFirebaseMessagingService.LOG_TAG, "Json Exception: " + jsonException.getMessage());
        } catch (Exception exception) {
            Log.e(MyFirebaseMessagingService.LOG_TAG, "Exception: " + exception.getMessage());
        }

    }

    private void handleNotification(String message) {

        // While the app is in the background, this method does nothing.
        if (!NotificationHelper.isAppInBackground(getApplicationContext())) {

            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");

            pushNotification.putExtra("message", message);

            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationHelper notificationUtils = new NotificationHelper(getApplicationContext());

            notificationUtils.startRingtoneService();

        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(MyFirebaseMessagingService.LOG_TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            Log.e(MyFirebaseMessagingService.LOG_TAG, "Notification Body: " + remoteMessage.getNotification().getBody());

            handleNotification(remoteMessage.getNotification().getBody());

        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Log.e(MyFirebaseMessagingService.LOG_TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {

                // Converts the string-to-string data map into a JSONObject so that
                // handleJsonPayload can read its fields by key.
                JSONObject json = new JSONObject(remoteMessage.getData());

                handleJsonPayload(json);

            } catch (Exception e) {
                Log.e(MyFirebaseMessagingService.LOG_TAG, "Exception: " + e.getMessage());
            }
        }

    }
}
