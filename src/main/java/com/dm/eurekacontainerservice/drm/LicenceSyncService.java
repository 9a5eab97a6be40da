/*
 * Runs one licence check on its own thread per start command, then stops itself for that start id.
 * When the network is up, it reads the unexpired licences from LicenceDatabase, requests the
 * status URL for each one with ActivationActivity.fetchUrl, and joins all the responses into one
 * string. If that string contains LicenseExpired, every licence in the list is marked expired
 * through updateExpiry, keyed by its text6.
 */
package com.dm.eurekacontainerservice.drm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dm.eurekacontainerservice.ActivationActivity;

import java.util.ArrayList;

import unnamed.LicenceChecker;
import unnamed.LicenceDatabase;
import unnamed.TextRecord;

/**
 * Checks the device's unexpired licences with the licence server (checkEurekaLicenseStatus, as the activation
 * screen does); when the server answers LicenseExpired every local licence is flagged expired.
 */
public class LicenceSyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncLicences();
                // stopSelf with the start id stops the service only if no newer start command has
                // arrived meanwhile.
                stopSelf(startId);
            }
        }, "LicenceSync").start();
        // START_NOT_STICKY: if the process is killed, the check is not rerun until the next
        // explicit start.
        return START_NOT_STICKY;
    }

    private void syncLicences() {
        if (!LicenceChecker.isNetworkConnected(this)) {
            return;
        }
        LicenceDatabase database = new LicenceDatabase(this);
        ArrayList<TextRecord> licences = database.getUnexpiredLicences();
        // A null list ends the check with no request sent.
        if (licences == null) {
            return;
        }
        // All responses are concatenated, so the marker is searched across every licence's answer
        // at once.
        String data = "";
        for (int i = 0; i < licences.size(); i++) {
            TextRecord licence = licences.get(i);
            // Each licence's values go into the query unencoded, in the order macId, pnpDeviceId,
            // HardDiskId, licenceId, totalDays, expiryDate.
            data += ActivationActivity.fetchUrl("http://" + LicenceChecker.serverHost + ":" + LicenceChecker.serverPort
                    + "/api/LicenceDetails/checkEurekaLicenseStatus/?licenceId="
                    + "macId=" + licence.getText1() + ";"
                    + "pnpDeviceId=" + licence.getText1() + ";"
                    + "HardDiskId=" + ";"
                    + "licenceId=" + licence.getText3() + ";"
                    + "totalDays=" + licence.getText8() + ";"
                    + "expiryDate=" + licence.getText4() + ";");
        }
        // One response containing the marker is enough to mark every listed licence expired, not
        // only the one it came from.
        if (data.contains("LicenseExpired")) {
            for (int i = 0; i < licences.size(); i++) {
                database.updateExpiry(licences.get(i).getText6(), 1);
            }
        }
    }
}
