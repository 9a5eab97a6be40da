/*
 * Started service that plays the app's bundled raw/notification sound on each start request and
 * stops it when the service is destroyed.
 */
package com.dalbenia.nalandamodern.notification;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

public class RingtonePlayingService extends Service {

    private Ringtone ringtone;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The sound URI is built here from the package name, and the ringtone-uri extra in the
        // intent is not read.
        ringtone = RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + getPackageName() + "/raw/notification"));
        ringtone.play();
        return 2;
    }

    @Override
    public void onDestroy() {
        ringtone.stop();
    }

}
