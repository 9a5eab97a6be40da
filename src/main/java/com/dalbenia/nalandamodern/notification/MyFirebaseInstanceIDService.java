/*
 * Handles Firebase issuing a new push token. It stores the token in private shared preferences,
 * passes it to sendRegistrationToServer, and then broadcasts it in-process under the action
 * registrationComplete, with the token in the extra named token. Saving happens before the
 * broadcast, so a receiver that reacts by reading preferences already finds the new value.
 */
package com.dalbenia.nalandamodern.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String LOG_TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String registrationId = FirebaseInstanceId.getInstance().getToken();

        saveRegistrationId(registrationId);

        sendRegistrationToServer(registrationId);

        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");

        registrationComplete.putExtra("token", registrationId);

        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String registrationId) {
        Log.e(LOG_TAG, "sendRegistrationToServer: " + registrationId);
    }

    // Save the registration id into shared pref.
    private void saveRegistrationId(String registrationId) {

        SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("RegisterId", registrationId);

        // commit writes synchronously on this thread and returns a success flag, which is ignored
        // here.
        editor.commit();
    }

}
