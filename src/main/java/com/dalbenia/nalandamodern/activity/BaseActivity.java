package com.dalbenia.nalandamodern.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/** Base of the detail screens that save files: asks at run time for the storage permissions they need. */
public class BaseActivity extends AppCompatActivity {
    /**
     * The permission result comes back with this request code.
     */
    private static final int STORAGE_PERMISSIONS_REQUEST = 101;

    /** Requests read/write access to external storage when it is not granted yet. */
    public void requestRuntimePermissions() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only the permissions not yet granted are asked for, and no dialog appears when both are
        // granted.
        if (missing.size() > 0) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), STORAGE_PERMISSIONS_REQUEST);
        }
    }
}
